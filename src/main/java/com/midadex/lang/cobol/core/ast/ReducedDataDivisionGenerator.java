/*
 * Rewrites a parsed COBOL data-division AST into a class-shaped AST. The document root becomes
 * template-parameters, holding a package, a class, an extends entry, and one flat field or copy
 * element for each original data-description-entry or copy statement. The public reduce method
 * parses the input and decides whether the copybook hint applies. It then runs reduceAST to build
 * the new tree and testRedefines to tag redefinitions of undeclared names, and finally carries the
 * decimal-point-is-comma flag onto the new root before serializing. Fields are not nested here;
 * each field only records its level number.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.enumeration.CustomNamingBehaviour;
import com.midadex.framework.helper.NamingFrameworkDef;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.vertex.Vertex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class takes the AST from the data-divison and transforms it into a class
 * AST that is more human readable and conform to well known naming conventions.<br/>
 */
public class ReducedDataDivisionGenerator extends AnalyzeLegacyStructureBase {
    /**
     * Attribute key under which a VALUE child's original-type is stored on the generated field.
     */
    private static final String	VALUE_BEHAVIOUR	= "value-behaviour";
    
	/**
	 * Creates a new generator.
	 * 
	 * @throws FileNotFoundException
	 */
	public ReducedDataDivisionGenerator() throws FileNotFoundException {	
		super();
	}
	
    /**
     * Returns the reduced document as a new stream. fileName becomes the class name and
     * original-name, and customCodeNaming supplies the naming filters and, outside copybook mode,
     * the package path.
     */
    public InputStream reduce(final InputStream isSource,
	                          final String fileName,
	                          final boolean testParameters,
	                          final Vertex copyBookVertex,
	                          final NamingFrameworkDef customCodeNaming) throws ParserConfigurationException,
	                                                                     SAXException,
	                                                                     IOException {
		Vertex vertexCopyBook = copyBookVertex;
		final ASTDocument       dom = new ASTDocument(isSource);
		final ASTElement        elem = dom.getFirstDescendantOrSelf(new String[] {"data-division"});
		
		// The hint is dropped only when a data division exists, carries a source attribute, and
		// that source differs from the vertex base name. For example, source "CUSTREC" with base
		// name "ORDREC" discards the hint, while a missing source attribute keeps it.
		if (vertexCopyBook != null && elem != null && elem.hasAttribute("source") && !elem.getAttribute("source").equals(vertexCopyBook.getBaseName()))
		    vertexCopyBook = null; // The data division does not match the hinted copybook.
		
		reduceAST(dom, customCodeNaming, vertexCopyBook, fileName);
		// Read after reduceAST, which sets the decimal-point setting on the data division.
		final boolean           commaBehaviour = elem != null && elem.hasAttribute("decimal-point-is-comma");
		// Must run after reduceAST, because it reads the field elements and their redefines and
		// original-name attributes that reduceAST creates.
		testRedefines(dom);
		
        if (commaBehaviour) // carry the decimal-point setting over to the new root
            dom.getDocumentElement().setAttribute("decimal-point-is-comma",
                                                  elem.getAttribute("decimal-point-is-comma"));
		
		return (dom.toInputStream());
	}
	
    /**
     * All original names are gathered in a first pass, so the check does not depend on field
     * order. For example, a field that redefines WS-OLD gets source set to import when no field
     * has original-name WS-OLD.
     */
    private void testRedefines(final ASTDocument dom) {
        final Vector<String> names = new Vector<String>();
        
        for (final ASTElement elem : dom.getDescendantsOrSelf(new String[] {"field"}))
            names.add(elem.getAttribute("original-name"));
        
        for (final ASTElement elem : dom.getDescendantsOrSelf(new String[] {"field"}))
            if (elem.hasAttribute("redefines"))
                if (!names.contains(elem.getAttribute("redefines")))
                    elem.setAttribute("source", "import");
    }

    /**
     * Does nothing when the document has no data-division element. Each converted copy or
     * data-description-entry is detached after conversion, so the original entries disappear as
     * their replacements are appended under the single class element.
     */
    private void reduceAST(final ASTDocument dom,
                           final NamingFrameworkDef customCodeNaming,
                           final Vertex vertexCopyBook,
                           final String fileName) {
        final ASTElement dataDiv = dom.getFirstDescendantOrSelf(new String[]{"data-division"});

        if (dataDiv != null) {
            // The comma setting is searched for anywhere in the document, not only inside the data
            // division, and is recorded as the value "true".
            if (dom.getDocumentElement().getFirstDescendantOrSelf(new String[]{"decimal-point-is-comma"})!= null)
                dataDiv.setAttribute("decimal-point-is-comma", "true");
            
            // Outside copybook mode, the module name selects the application path and also
            // supplies the last package segment.
            final String moduleName = dataDiv.getAttribute("source");
            final ASTElement root = dom.getDocumentElement();
            
            root.renameElement("template-parameters");

            final ASTElement packageElem = root.createAndAppend("package");

            // In copybook mode the root is tagged source=copybook and a fixed package path is
            // used. Otherwise the path is the module's application path plus the lowercase module
            // name; for example, path "app.batch" and module "PAYROLL" give "app.batch.payroll".
            if (vertexCopyBook != null) {
                root.setAttribute("source", "copybook");
                packageElem.setAttribute("path", "com.example.legacyapp.copybook");
            }
            else
                packageElem.setAttribute("path", customCodeNaming.getApplicationPath(moduleName) +
                                                 "." + moduleName.toLowerCase());
            
            final ASTElement classElem = packageElem.createAndAppend("class");
            
            classElem.setAttribute("name", customCodeNaming.filterFieldName(null, fileName));
            classElem.setAttribute("original-name", fileName);
            
            final ASTElement extendsElem = classElem.createAndAppend("extends");

            extendsElem.setAttribute("name",  "com.example.legacyapp.common.base.Data-Field");
            
            // Entries and copy statements are handled in one pass, so fields and copy markers keep
            // their relative source order inside the class.
            for (final ASTElement elem : root.getDescendantsOrSelf(new String[] {"data-description-entry", "copy"})) {
                if (elem.testName(new String[] {"copy"})) {
                    // A copy statement without an identifier child is left in place and produces
                    // no copy element.
                    final ASTElement child = elem.getFirstChild(new String[] {"identifier"});

                    if (child != null) {
                        final ASTElement copy = classElem. createAndAppend("copy");
                        final String name = child.getAttribute("text");
                        
                        copy.setAttribute("name", name);
                        
                        elem.detachFromParent();
                    }
                }
                else {
                    // By definition, data-description-entry must have a number
                    
                    final ASTElement number = elem.getFirstChild(new String[] {"number"});
                    
                    // An entry without a number child produces no field and stays attached.
                    if (number != null) {
                        final ASTElement    field = classElem.createAndAppend("field");

                        // Copy all data from the data-descriptor-entry to the new field
                        
                        field.setAttribute("comment", getDefinitionAsComment(elem));
                        // name and mutator come from the same filter call on field-name, while
                        // original-name keeps the raw COBOL name.
                        field.setAttribute("name", customCodeNaming.filterClassName(null, elem.getAttribute("field-name"), null, CustomNamingBehaviour.USE_GIVEN_NAME, null));
                        field.setAttribute("mutator", customCodeNaming.filterClassName(null, elem.getAttribute("field-name"), null, CustomNamingBehaviour.USE_GIVEN_NAME, null));
                        field.setAttribute("original-name", elem.getAttribute("field-name"));
                        
                        final ASTElement picture = elem.getFirstDescendantOrSelf(new String[] {"picture-format"});
                        
                        if (picture != null)
                            field.setAttribute("picture", picture.getAttribute("text"));
                        
                        final ASTElement    blankWhenZero = elem.getFirstDescendantOrSelf(new String[] {"data-blank-when-zero-clause"});
                                
                        if (blankWhenZero != null)
                            field.setAttribute("blank-when-zero", "true");

                        // data-usage and sub-type are copied here before the branches below.
                        // copyAttributes copies sub-type again with the same value.
                        if (elem.hasAttribute("data-usage"))
                            field.setAttribute("data-usage", elem.getAttribute("data-usage"));

                        if (elem.hasAttribute("sub-type"))
                            field.setAttribute("sub-type", elem. getAttribute("sub-type"));  
                        
                        // The level is taken from the number's text. ReducedDataDivisionStructure
                        // later nests fields by this value.
                        field.setAttribute("level", IntegerUtilities.getValue(number.getAttribute("text")));
                        
                        final ASTElement occurs = elem.getFirstDescendantOrSelf(new String[] {"occurs"});

                        // The occurs count is set only when the occurs clause has a number child,
                        // and it stores that child's raw text.
                        if (occurs != null) {
                            final ASTElement child = occurs.getFirstChild(new String[] {"number"});
                            
                            if (child != null)
                                field.setAttribute("occurs", child.getAttribute("text"));
                        }

                        final ASTElement redefines = elem.getFirstDescendantOrSelf(new String[] {"redefines"});
                        
                        // A redefining field gets only the redefined name and its size and type
                        // attributes. It never receives an initial value, because value handling
                        // sits in the else branch.
                        if (redefines != null) {
                            final ASTElement child = redefines.getFirstChild(new String[] {"identifier", "filler"});

                            // Only add the redefined name.
                            
                            field.setAttribute("redefines", child.getAttribute("text"));
                            
                            copyAttributes(elem, field);
                        }
                        else {
                            copyAttributes(elem, field);
                            
                            // Initialize the field
                            
                            final ASTElement value = elem.getFirstDescendantOrSelf(new String[] {"value"});

                            if (value != null) {
                                final ASTElement child = value.getFirstChild(new String[] {});
                                
                                if (child != null) {
                                    final String text = child.getAttribute("text");

                                    // An identifier becomes value-initializer, a reference to
                                    // another name. Any other child, such as a literal, becomes
                                    // initial-value as its text.
                                    if (child.testName(new String[] {"identifier"}))
                                        field.setAttribute("value-initializer", text);
                                    else
                                        field.setAttribute("initial-value", text);
                                    
                                    if (child.hasAttribute("original-type"))
                                        field.setAttribute(VALUE_BEHAVIOUR, child.getAttribute("original-type"));
                                }
                            }
                        }
                        
                        elem.detachFromParent();
                    } // if
                } // else
            } // for
        } // If Data Div
    }

    /**
     * Copies field attribute relevant attributes to the field
     * 
     * @param elem  Original element holding the data
     * @param field Reduced field element where the data will be added
     */
    private void copyAttributes(final ASTElement elem, final ASTElement field) {
        // Several attributes are renamed on copy: data-length becomes byte-length, field-type
        // becomes type, and field-print-format becomes format. Attributes absent on the source
        // stay unset on the field.
        if (elem.hasAttribute("data-length"))
            field.setAttribute("byte-length", elem.getAttribute("data-length"));
        
        if (elem.hasAttribute("physical-field-length"))
            field.setAttribute("physical-field-length", elem.getAttribute("physical-field-length"));
        
        if (elem.hasAttribute("field-type"))
            field.setAttribute("type", elem.getAttribute("field-type"));

        if (elem.hasAttribute("sub-type"))
            field.setAttribute("sub-type", elem.getAttribute("sub-type"));  

        if (elem.hasAttribute("field-print-format"))
            field.setAttribute("format", elem.getAttribute("field-print-format"));
    }

    /**
     * Rebuilds a COBOL-like declaration from the entry's children, in the order number, name or
     * FILLER, REDEFINES, PIC, OCCURS, usage, VALUE. For example, number "05", field-name
     * "WS-TOTAL", picture "9(5)" and value "0" give "05 WS-TOTAL PIC 9(5) VALUE 0".
     */
    private String getDefinitionAsComment(final ASTElement elem) {
        final ASTElement number = elem.getFirstChild(new String[] {"number"});
        final StringBuilder sb = new StringBuilder();
        
        if (number != null) {
            sb.append(number.getAttribute("text"));
            sb.append(" ");
        }
        
        // A filler entry is written as FILLER in place of its field-name.
        if (elem.getAttribute("sub-type").equals("filler"))
            sb.append("FILLER ");
        else {
            sb.append(elem.getAttribute("field-name"));
            sb.append(" ");
        }
        
        final ASTElement redefines = elem.getFirstDescendantOrSelf(new String[] {"redefines"});
        
        if (redefines != null) {
            final ASTElement identifier = redefines.getFirstChild(new String[] {"identifier", "filler"});
            
            sb.append(" REDEFINES ");
            sb.append(identifier.getAttribute("text"));
        }
        
        final ASTElement picture = elem.getFirstDescendantOrSelf(new String[] {"picture-format"});
                
        if (picture != null) {
            sb.append("PIC ");
            sb.append(picture.getAttribute("text"));
            sb.append(" ");
        }
        
        final ASTElement occurs = elem.getFirstDescendantOrSelf(new String[] {"occurs"});

        if (occurs != null) {
            final ASTElement child = occurs.getFirstChild(new String[] {});
            
            if (child != null) {
                sb.append("OCCURS ");
                sb.append(child.getAttribute("text"));
                sb.append(" ");
            }
        }
        
        if (elem.hasAttribute("data-usage")) {
            sb.append(" ");
            sb.append(elem.getAttribute("data-usage"));
            sb.append(" ");
        }
        
        final ASTElement value = elem.getFirstDescendantOrSelf(new String[] {"value"});

        if (value != null) {
            final ASTElement child = value.getFirstChild(new String[] {});
            
            if (child != null) {
                sb.append("VALUE ");

                // String literals are wrapped in single quotes so the comment reads like the
                // source clause; other values are appended as bare text.
                if (child.testName(new String[] {"string"})) {
                    sb.append("'");
                    sb.append(child.getAttribute("text"));
                    sb.append("'");
                }
                else
                    sb.append(child.getAttribute("text"));
            }
        }
        
        return (sb.toString());
    }

} // class
