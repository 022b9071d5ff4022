package com.midadex.lang.cobol.core.xml;

import com.midadex.framework.log.CoreLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * SAX handler for the scraped page of a database table: the page's root names the table, each
 * "tabrow" of its "tab" is a row and each "tabentry" a cell (field name, description, ...). The
 * rows are collected under the table name.
 */
public class ContentParserDatenbanktabelle extends DefaultHandler2
{
	/**
	 * This map belongs to the instance, unlike the singleton used by the Beteiligte parser, so
	 * each new parser starts empty.
	 */
	private ContentMapDataenbanktebelle map = new ContentMapDataenbanktebelle();
	private String table = null;
	private List<String> row = null;
	private StringBuilder cell = null;
	
	/**
	 * Parse failures are logged and swallowed, so rows read before the failure stay in the map.
	 */
	public void parse(InputStream xmlDocument)
	{		
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(new InputSource(xmlDocument), this);
		}
		catch (Exception e)
		{
		   CoreLogger.captureException(e);
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Only the first element's name attribute is read. A missing attribute gives "", and later
		// elements never change the value.
		if (table == null)
		{
			table = attributes.getValue("name") == null ? "" : attributes.getValue("name").trim();
		}
		if (qName.equals("tabrow"))
		{
			// A new tabrow drops any row that has not been closed yet.
			row = new ArrayList<String>();
		}
		else if (qName.equals("tabentry") && row != null)
		{
			// Cells outside a tabrow are ignored, because no buffer is started for them.
			cell = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// SAX may hand one text in several pieces
		if (cell != null)
		{
			cell.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equals("tabentry") && cell != null)
		{
			row.add(cell.toString().trim());
			cell = null;
		}
		else if (qName.equals("tabrow") && row != null)
		{
			// Every row goes under the single table name read from the first element.
			if (map.containsKey(table) == false)
			{
				map.put(table, new ArrayList<List<String>>());
			}
			map.get(table).add(row);
			row = null;
		}
	}

	public Map<String, List<List<String>>> getMap()
	{
		return map.getMap();			
	}	
}
