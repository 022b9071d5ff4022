/*
 * Turns an XMI stream into a GraphML graph using a SAX callback. During parsing, each element with
 * a non-empty name or description becomes a node labelled "name description". Its xmi:id is
 * recorded against that label, and its id is filed under the element, parent and tvsTarget keys in
 * three relation maps. Edges are written only after the whole stream is read, so an id can be
 * referenced before the element that declares it. The GraphML is opened before parsing starts and
 * closed after the edges are written.
 */
package com.midadex.lang.xmi;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphExporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMIReader extends DefaultHandler implements CoreConstants {

        private final GraphExporter callGraph = new GraphExporter();

        private PrintWriter out;

        /**
         * Maps each non-empty xmi:id or tvsSource value to the node label it was recorded with;
         * addEdge resolves both ends of every edge through it.
         */
        private Map<String, String> mapNameId = new HashMap<>();

        /**
         * Each map goes from a referenced key (a parent, element or tvsTarget value) to the set of
         * ids that named it, so a repeated pair yields one edge.
         */
        private Map<String, Set<String>> mapParentChild = new HashMap<>();
        private Map<String, Set<String>> mapElement = new HashMap<>();
        private Map<String, Set<String>> mapTVS = new HashMap<>();

        public void parse(InputStream file, PrintWriter out)
                throws ParserConfigurationException, SAXException, IOException {
            this.out = out;
            SAXParserFactory spf
                    = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            // do not resolve external entities or DTDs
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser saxParser = spf.newSAXParser();
            // Opening must come before parse, because startElement writes nodes while the stream
            // is read.
            callGraph.openGraphML(out);
            saxParser.parse(file, this);

            // Edges are written only now that every id has been mapped, so forward references
            // still resolve to a label.
            addEdge(out, "p-c", mapParentChild);
            addEdge(out, "elem", mapElement);
            addEdge(out, "tvs", mapTVS);

            callGraph.closeGraphML(out);
        }

        /**
         * For each key and each member of its set, writes an edge from the key's label to the
         * member's label, tagged with type. A key that never appeared as an xmi:id or tvsSource,
         * including the empty string, has no label and is skipped.
         */
        private void addEdge(PrintWriter out, String type, Map<String, Set<String>> map) {
            for (String parent : map.keySet()) {

                for (String child : map.get(parent)) {
                    String parentName = mapNameId.get(parent);
                    if (parentName != null) {
                        // A child without a key (no xmi:id or tvsSource) has no label and
                        // produces no edge.
                        String childName = mapNameId.get(child);
                        if (childName != null) {
                            callGraph.addEdge(out, parentName, childName, type);
                        }
                    }
                }

            }
        }

        @Override
        public void startElement(String uri,
                String localName,
                String qName,
                Attributes attributes)
                throws SAXException {
            // Each attribute is read as "" when absent, so the length checks below never see null.
            String name = getAttribute(attributes, "name");
            String description = getAttribute(attributes, "description");

            String id = getAttribute(attributes, "xmi:id");

            String parent = getAttribute(attributes, "parent");

            String element = getAttribute(attributes, "element");

            // An element with name "Order" and no description gets the label "Order " with a
            // trailing space.
            String fullName = name + " " + description;

            String tvsSource = getAttribute(attributes, "tvsSource");
            String tvsTarget = getAttribute(attributes, "tvsTarget");

            if (name.length() != 0 || description.length() != 0) {
                // A node is written each time such an element is seen, whether or not an element
                // with the same label came before.
                callGraph.addNode(out, fullName, ViewMode.FULL_NAME, "FFCC00");

                addToRelMap(id, element, fullName, mapElement);
                addToRelMap(id, parent, fullName, mapParentChild);

                // Here tvsSource plays the id role and tvsTarget the key, so the edge runs from
                // the target's label to the source's label.
                addToRelMap(tvsSource, tvsTarget, fullName, mapTVS);
            }
            super.startElement(uri, localName, qName, attributes);
        }

        /**
         * Does nothing when both values are empty. Otherwise it records a non-empty id against
         * fullName and adds id to the set under parent. Either value may be "", and addEdge later
         * drops such entries because "" is never put into mapNameId.
         */
        private void addToRelMap(String id, String parent, String fullName, Map<String, Set<String>> map) {

            if (id.length() != 0 || parent.length() != 0) {
                if (id.length() != 0) {
                    mapNameId.put(id, fullName);
                }

                if (!map.containsKey(parent)) {
                    map.put(parent, new HashSet<>());
                }

                map.get(parent).add(id);

            }

        }

        /**
         * Matches on the qualified name, so "xmi:id" only matches when the document uses exactly
         * that prefix. The first match wins, and "" is returned when nothing matches.
         */
        private String getAttribute(Attributes attributes, String attributeName) {
            for (int index = 0; index < attributes.getLength(); index++) {
                if (attributes.getQName(index).equals(attributeName)) {
                    return attributes.getValue(index);
                }
            }
            return "";
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
        }

    }
