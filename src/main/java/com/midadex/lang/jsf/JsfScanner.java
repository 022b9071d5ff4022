/*
 * SAX handler that turns an XML document into an HTML-like tree of bordered tables, one for each
 * element that carries an id attribute; elements without an id add nothing. startElement nests a
 * table in the current cell and makes that cell current, and endElement moves the cursor back up.
 * A stack of flags keeps the two in step, so only elements that opened a table move the cursor
 * back. getDOM returns the tree once parse has run.
 */
package com.midadex.lang.jsf;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class JsfScanner extends DefaultHandler2 implements CoreConstants
{
	private ASTDocument _dom;
	private ASTElement elem;
	private String value;
	/**
	 * One flag per open element, true when that element opened a table.
	 */
	private final Deque<Boolean> opened = new ArrayDeque<>();

	public JsfScanner()
	{
		// Root of the tree; elem is the cursor where the next table is appended.
		_dom = new ASTDocument("html");
		elem = _dom.getDocumentElement();
	}

	/**
	 * Any setup or parse exception is logged and swallowed, so the DOM keeps whatever was built
	 * before the failure.
	 */
	public void parse(InputStream xmlDocument)
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// external general entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(new InputSource(xmlDocument), this);
		} catch (Exception e)
		{
			CoreLogger.captureException(e);
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		int index = attributes.getIndex("id");
		opened.push(index != -1);
		if (index != -1)
		{
			value = attributes.getValue(index);
			ASTElement table = elem.createAndAppend("table");
			table.setAttribute("border", "1");
			table.setAttribute("width", "100%");
			ASTElement tr = table.createAndAppend("tr");
			ASTElement td = tr.createAndAppend("td");
			// For <h:form id="f1"> the cell text is "h:form:: id='f1 '".
			td.setText(qName + ":: id='" + value + " '");		
			elem = td;	
		} 
		else 
		{
			// Cleared because this element carries no id.
			value = null;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		ASTElement table = elem.getFirstAncestor("table");
		// pop is evaluated first, so every end tag removes its flag even when no table ancestor is
		// found.
		if (opened.pop() && table != null)
		{
			elem = table;
		}
	}
		
	public ASTDocument getDOM()
	{
		return _dom;
	}
}
