/*
 * Parses an XML token stream once with SAX, collecting the qualified name of every element into a
 * set as parsing runs, without keeping a tree; containsToken then tests names against that set.
 */
package com.midadex.framework.ast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a token stream once, without building a tree, and keeps the element names found.
 */
public class ASTScanner {

	private final Set<String> names = new HashSet<>();

	public ASTScanner(InputStream stream) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// These features stop the parser from resolving external entities or loading an
			// external DTD.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(stream, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					// Repeated names are stored only once.
					names.add(qName);
				}
			});
		} catch (SAXException | IOException | ParserConfigurationException e) {
			// Any parse or setup failure surfaces unchecked, keeping the cause.
			throw new IllegalStateException("Document is not well-formed: " + e.getMessage(), e);
		}
	}

	public boolean containsToken(String... tokens) {
		// True when any given name was seen; no arguments give false.
		return !Collections.disjoint(names, Set.of(tokens));
	}
}
