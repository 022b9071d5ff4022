/*
 * Reads an XML document with SAX and records every listrow whose text starts with a bracketed
 * type, grouped by the label of the enclosing list element. startElement notes the current element
 * and opens a buffer for each listrow, and characters fills that buffer. endElement then hands the
 * finished row text back to characters with the buffer cleared, which triggers the parsing.
 * Results go straight into the map returned by ContentMapBeteiligte.getInstance(), as label to
 * type to set of values, and getMap reads them back from there.
 */
package com.midadex.lang.cobol.core.xml;

import com.midadex.framework.log.CoreLogger;
import com.midadex.lang.cobol.singleton.ContentMapBeteiligte;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ContentParserBeteiligte extends DefaultHandler2
{
	/**
	 * Label of the most recent list element; rows are filed under it until the next list starts.
	 */
	private String label = null;
	private String name = null;
	/**
	 * Buffer for the current listrow text. It is null when no row is open, which switches
	 * characters from collecting to parsing.
	 */
	private StringBuilder text = null;
	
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
		   // Errors are logged, not thrown, so rows recorded before the failure stay in the shared
		   // map.
		   CoreLogger.captureException(e);
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equals("list"))
		{
			label = attributes.getValue("label");
		}
		name = qName;
		if (qName.equals("listrow"))
		{
			text = new StringBuilder();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equals("listrow") && text != null)
		{
			String row = text.toString();
			text = null;
			name = qName;
			// Now that text is null, this call runs the parsing branch of characters once on the
			// whole row.
			characters(row.toCharArray(), 0, row.length());
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (name != null)
		{
			if (name.equals("listrow"))
			{
				// SAX may split one text node into several calls, so the chunks of a row are
				// collected and recorded together when the row ends.
				if (text != null)
				{
					text.append(ch, start, length);
					return;
				}
				// Example: ' [A] x ' trims to '[A] x', which gives type 'A' and value 'x'. Text
				// that does not start with '[' is dropped.
				String textDesc = String.copyValueOf(ch, start, length).trim();
				if (textDesc.startsWith("["))
				{
					String type = StringUtils.substringBefore(StringUtils.substringAfter(textDesc,  "["), "]").trim();
					String value = StringUtils.substringAfter(textDesc, "]").trim();
					
					CoreLogger.println(label + " :: "+textDesc);
					
					ContentMapBeteiligte map = ContentMapBeteiligte.getInstance();
					if (map.containsKey(label) == false)
					{
						map.put(label, new HashMap<String, Set<String>>());
					}
					Map<String, Set<String>> subMap = map.get(label);
					if (subMap.containsKey(type) == false)
					{
						subMap.put(type, new HashSet<String>());
					}
					// The value set ignores duplicates, so the same row given twice under one
					// label and type is stored once.
					subMap.get(type).add(value);
				}
			}
		}
	}

	public Map<String, Map<String, Set<String>>> getMap()
	{
		return ContentMapBeteiligte.getInstance().getMap();			
	}	
}
