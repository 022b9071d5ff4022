/*
 * Builds a structured syntax tree from one Unibasic source file by running a fixed chain of
 * rewriting passes over a shared token list, then derives a local call graph of labels and
 * modules, a global CRUD graph linking modules to opened files, and per-file metrics. The passes
 * depend on their order: line labels and one-line then/else branches are resolved before block
 * balancing, goto and gosub targets are mapped to label names before call edges are drawn, and
 * call edges are drawn before branches that follow a call are rewrapped as assignments to
 * "result". State builds up across files through the metrics report singleton, the support's main
 * and CRUD graphs, and a singleton open-file map. When the support reports the last file,
 * spreadsheets for module CRUD, table CRUD and metrics are written. Every call saves the tree and
 * writes RDF and GraphML for the local call graph.
 */
package com.midadex.lang.unibasic.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.comments.CommentAccess;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.MetricsReport;
import com.midadex.framework.metrics.MetricsRow;
import com.midadex.framework.singleton.SingletonListMap;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;
import com.midadex.lang.poi.utils.ExcelUtils;
import com.midadex.lang.unibasic.UnibasicConstants;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Standalone task that is run once per source file; everything it learns about the file is
 * gathered inside execute.
 */
public class UnibasicStructureImpl implements IStandaloneTask, UnibasicConstants  {
	
	/**
	 * Statement keywords that take every following sibling up to the next instruction as their
	 * children (see the retain call in execute).
	 */
	private final String[] instructions = new String[] {
			"sort","delete","format","print","goto", "gosub", 
			"locate","input","return","echo"
		};

    /**
     * The method works in stages: it parses the source into an AST, reshapes the element list pass
     * by pass, reads call and file-access facts from the reshaped tree, records metrics, and
     * writes its outputs. Because passes rename and re-parent elements, each pass relies on the
     * names left behind by the passes before it.
     */
    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        TaskStatus result = new TaskStatus();
        MetricsReport mr = MetricsReport.getInstance();
        MetricsRow metrics = mr.addRow();
        // Maps each "source-text" path that contains a slash to the set of directories it belongs
        // to. For example, "a/b/PROG" is keyed by "a/b/PROG" and gets the group "a/b".
        // generateMetrics1 looks metric rows up by this key.
        SortedMap<String,SortedSet<String>> mapGroups = new TreeMap<String,SortedSet<String>>();
        for (String path : support.getSupplementalTextAsList("source-text")) {
            if (path.contains("/")) {
                String fileName = StringUtils.substringAfterLast(path,"/");
                String groupName = StringUtils.substringBeforeLast(path,"/");
                if (!mapGroups.containsKey(fileName)) mapGroups.put(path, new TreeSet<String>());
                mapGroups.get(path).add(groupName);
            }
        }
        // A process-wide map of open-statement names that grows across all files; it is printed as
        // JSON on the last file.
        Map<String,Set<String>> mapGlobalOpenFiles = SingletonListMap.getInstance().getMap();
        // A per-file map from an opened file variable (upper-cased) to the statement texts that
        // opened it; its keys later choose which elements produce CRUD edges.
        Map<String,Set<String>> mapOpenFiles = new TreeMap<String,Set<String>>();
        final CommentAccess comments;
        if (support.supplimentantalFileExists("source-comments")) {
            comments = new CommentAccess(
                    support.getSupplementalFileInputStream("source-comments"),
                    support.getParameterValue("comment-processor")
            );
        } else {
            // With no comment file, an "empty" processor is used so that getTextAt in the
            // numeric-label pass can still be called.
            comments = new CommentAccess(null,"empty");
        }
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        Graph graphGlobalCall = support.getGraphMain();
        // The main graph stores the module under its file name with "__" turned into ".", while
        // the CRUD graph below uses the raw file name.
        graphGlobalCall.findOrCreateVertex(OntClass.MODULE,support.getFileName().replace("__","."));
        Graph graphGlobalCRUD = support.getGraphCrud();
        Vertex vModuleCrud = graphGlobalCRUD.findOrCreateVertex(OntClass.MODULE,support.getFileName());
        final Graph graph = support.getGraphLocalCall();
        // The local graph is cleared so that this file's RDF and GraphML hold only its own labels
        // and modules.
        graph.reset();

        // Initial List is used to balance open and close items
        // thye may vansh in the filtered list.
        ASTList initialList = ast.getElementList();
        // Lines of code come from the line-count attribute of the last element, so this step
        // expects a non-empty element list.
        int loc = initialList.getLastElement().getIntegerAttribute("line-count");
        metrics.setLinesOfCode(loc);
        metrics.setName(support.getFileName());
        // Maps a label key, either a line label's own text or a numeric label, to the label name
        // shown in the tree and graph; the goto/gosub pass uses it to resolve targets.
        final SortedMap<String,String> methodMap = new TreeMap<String,String>();  

        // A "pct" token followed by an identifier, "macro" or "mend" is merged into one token, so
        // that macro and macro-end can then be paired.
        initialList
            .combineToSingleToken("macro-call","pct","identifier")
            .combineToSingleToken("macro","pct","macro")
            .combineToSingleToken("macro-end","pct","mend");
        initialList
            .balanceInstruction("macro","macro-end");

        // Line feeds and blanks are removed so that getNext and getPrevious checks in later passes
        // only see meaningful tokens.
        initialList
            .retain("lf","blank-character")
            .removeElement();

        initialList
            .balanceInstruction("begin-case", "end-case");
        // This finds colons followed by eol and steps back to the token before the colon. If that
        // token itself follows an eol, it is a line label such as "START:" standing alone on its
        // line. It is renamed "label", marked as an instruction, its colon is removed, a
        // transfer-target vertex is created, and it is mapped to itself in methodMap.
        initialList
            .retain("colon").getNext().retain("eol")
            .getFirstPrevious().getFirstPrevious()
            .process(new ASTCustomProcessor() {
                public void process(ASTElement elem) {
                    ASTElement previous = elem.getPrevious();
                    if (previous.testName("eol")) {
                        elem.renameElement(
                                "label"
                            )
                            .setInstruction();
                        elem.getNext().detachFromParent();
                        String label = elem.getAttribute("text");                        
                        graph.findOrCreateVertex(OntClass.TRANSFERTARGET, label);
                        methodMap.put(label, label);
                    }
                }
            });

        // Test for a one line then or else to avoid balancing problems
        initialList.retain("then","else").process(new ASTCustomProcessor() {
            // A then/else that is followed by anything other than eol or semicolon is a one-line
            // branch. It takes the rest of the line as children and is renamed "single-line-…", so
            // the block-balancing pass, which only selects "then" and "else", skips it.
            @Override public void process(ASTElement elem) {
                ASTElement next = elem.getNext();
                if ((next != null) && !next.testName("eol","semicolon")) {
                    elem.adoptFollowingSiblingsToStopper("eol");
                    String name = "single-line-"+elem.getName();
                    elem.renameElement(name);
                    elem.setAttribute("classification",name);
                }
            }
        });

        // Block branches are balanced by looking ahead for the next then, else or end. If that is
        // an end, the branch adopts everything up to it and the end is removed. Otherwise a
        // counter goes up for each then/else and down for each end until it reaches zero. For
        // example, THEN … ELSE … END … END takes the counter 2, 1, 0, and the branch adopts up to
        // the second END. If no later then/else/end exists, nothing is adopted.
        initialList.retain("then","else").process(new ASTCustomProcessor() {
            @Override public void process(ASTElement elem) { 
                if (elem.getAttribute("line-count").equals("594")) {
                    int i = 1;
                }
                // Detect -- then -- else -- while -- end while
                ContentContainer<Integer> ccCount = new ContentContainer<Integer>(0);
                ccCount.increment();
                ASTElement next = elem.getNext("then","else","end");
                if (next != null) {
                    if (!next.testName("end")) {
                        ccCount.increment();
                        while (next != null) {
                            if (next != null) {
                                if (ccCount.getCount() == 0) {
                                    elem.adoptFollowingSiblingsToElement(next);
                                    next.detachFromParent();
                                    elem.setAttribute("balanced",next.getElementLocator());
                                    return;
                                }
                                next = next.getNext("then","else","end");
                                if (next == null) return;
                                if (next.testName("end")) {
                                    ccCount.decrement();
                                } else {
                                    ccCount.increment();
                                }
                            }
                        }
                        return; // Should never get here, else is a syntax error
                    }
                    // This may be an incomplete if. Assume goes to the end
                    elem.adoptFollowingSiblingsToElement(next);
                    next.detachFromParent();
                    elem.setAttribute("balanced",next.getElementLocator());
                }
            }
        });

        // After balancing, the one-line forms get their plain names back so that later passes
        // treat both forms alike.
        initialList.retain("single-line-then").renameElement("then");
        initialList.retain("single-line-else").renameElement("else");

        // Each if gets a new condition element holding the tokens up to the next then, else or if.
        // The if then adopts that condition and, if they are present, the then and else branches
        // that follow it.
        initialList.retain("if").process(new ASTCustomProcessor() {
            @Override public void process(ASTElement elem) {
                ASTElement condition = elem.createElement("condition");
                condition.insertAfter(elem);
                condition.adoptFollowingSiblingsToStopper("then","else","if");
                elem.adoptFollowingSibling();
                if ((elem.getNext() != null) && elem.getNext().testName("then")) {                    
                    elem.adoptFollowingSibling();
                }
                if ((elem.getNext() != null) && elem.getNext().testName("else")) {
                    elem.adoptFollowingSibling();
                }
            }
        });

        // File and lookup statements get the same shape: an "action" element holds their arguments
        // up to then, else, open or read, and the statement then owns its trailing then/else
        // branches. The then-rewrite pass later turns such statements into result assignments.
        initialList.retain(
                "read",
                "readu",
                "readv",
                "write",
                "writeu",
                "writev",
                "open",
                "locate",
                "find"
            ).process(new ASTCustomProcessor() {
                @Override public void process(ASTElement elem) {
                    ASTElement condition = elem.createElement("action");
                    condition.insertAfter(elem);
                    condition.adoptFollowingSiblingsToStopper("then","else","open","read");
                    elem.adoptFollowingSibling();
                    if ((elem.getNext() != null) && elem.getNext().testName("then")) {
                        elem.adoptFollowingSibling();
                    }
                    if ((elem.getNext() != null) && elem.getNext().testName("else")) {
                        elem.adoptFollowingSibling();
                    }
                }
            });
            
        // Each case takes every sibling up to the next case, so it forms its own branch body.
        initialList.retain("case").adoptFollowingSiblingsToStopper("case");
        // End-of-line tokens are removed only here, because the earlier passes used eol as their
        // line boundary and stopper.
        initialList.retain("eol").detachFromParent();
        // Next takes its loop variable first, so that the for/next balancing that follows sees one
        // next element per loop.
        initialList.retain("next").adoptFollowingSibling();
        initialList.balanceInstruction("for", "next");
        initialList.balanceInstruction("left-parens","right-parens");
        // A bracketed group is attached to the sibling before it, the element it subscripts.
        initialList.balanceInstruction("left-bracket","right-bracket").
            adoptByPreviousSibling();
        // A colon at the end of a list or in front of an instruction is only a statement separator
        // and is dropped. Any other colon is kept for grouping.
        initialList.retain("colon").process(new ASTCustomProcessor() {
            @Override public void process(ASTElement elem) {
                if (!elem.hasNextElement()) {
                    elem.detachFromParent();
                } else if (elem.getNext().isInstruction()) {
                    // No else labels in BASIC
                    elem.detachFromParent();
                }
            }
        });
        // A lt that is followed only by identifiers, numbers, commas and a gt becomes a "range".
        // For example, lt 1 comma 2 gt becomes a range holding 1, comma, 2, with the gt removed.
        initialList.retain("lt").process(new ASTCustomProcessor() {
            @Override public void process(ASTElement elem) {               
                ASTElement next = elem.getNext();
                while ((next != null) && next.testName("identifier","number","comma","gt")) {
                    if (next.testName("gt")) {
                        elem.adoptFollowingSiblingsToStopper("gt");
                        elem.setAttribute("balanced", "gt");
                        next.detachFromParent();
                        elem.renameElement("range");
                    }
                    next = next.getNext();
                }
            }
        });
        // A parenthesised group is attached to the element before it, and where that element is an
        // identifier it becomes an executable-identifier, the form that call edges are read from.
        initialList.retain("left-parens").adoptByPreviousSibling()
            .retain("identifier").renameElement("executable-identifier");
        initialList.retain("range").adoptByPreviousSibling();
        initialList.retain("call").adoptFollowingSibling();
        
        // Group labels around colons for sentence detection
        initialList.groupOperator("colon");
        
        // Arithmetic operators are grouped after colons and before comparisons, so that comparison
        // groups can contain arithmetic groups.
        initialList.groupOperator("plus","minus","asterisk","slash");
        
        // Inside each if, a condition element takes the tokens up to then/else and groups its
        // comparison operators. This condition can sit inside the one made earlier; the two are
        // merged after the list is rebuilt.
        initialList.retain("if")
            .createAndAppendAsFirstChild("condition")
            .adoptFollowingSiblingsToStopper("then","else")
            .getDescendants("eq-compare","eq","ne","lt","le","gt","ge","hash","matches")
            .groupOperator("eq-compare","eq","ne","lt","le","gt","ge","hash","matches");
        
        // An eq inside an if condition is a comparison. Renaming it first means the next step
        // turns only the remaining eq tokens into assignments.
        initialList.retain("if").getFirstChild("condition")
            .getDescendants("eq").renameElement("eq-compare");
        
        // The remaining eq tokens become eq-assign instructions. Each takes its previous sibling
        // wrapped as "lhs" and, on the next line, its following sibling wrapped as "rhs".
        initialList.retain("eq").renameElement("eq-assign").setInstruction()
                .adoptPreviousSibling().getParent().wrapAllChildren("lhs");
        initialList.retain("eq-assign").adoptFollowingSibling().wrap("rhs");
        
        // And/or are grouped last so that they combine whole comparison groups.
        initialList.getDescendants("and","or").groupOperator("and","or");
        
        // A number that stands before a null token may be a numeric label. The comment text on its
        // own line and the three lines above it is searched for a dashed rule. When one is found,
        // the number becomes a label named after the comment on the line above the rule: letters
        // and digits kept, upper-cased, spaces turned into dots, then "_" and the number. For
        // example, root INIT with number 100 gives INIT_100, and "100" is mapped to it.
        initialList
            .retain("null").getFirstPrevious().retain("number").process(new ASTCustomProcessor() {
                @Override
                public void process(ASTElement elem) {
                    final String number = elem.getAttribute("text");
                    int position = elem.getIntegerAttribute("line-count");
                    int p = position;
                    // p starts at position and goes down, so the loop checks position, position-1,
                    // position-2 and position-3, then stops.
                    while ((position-p < 4)) {
                        String textAt = comments.getTextAt(p);
                        if (textAt.contains("--------")) {
                            elem.renameElement("label").setInstruction();
                            elem.setAttribute("original-text", position);
                            String comment = comments.getTextAt(p-1);
                            String commentClean = StringUtilities.removeAllExcluding(comment, "[A-Za-z0-9]");
                            elem.setAttribute("comment",comment);
                            String labelRoot = StringUtils.normalizeSpace(commentClean.toUpperCase())
                                .trim().replace(" ", ".").
                                replace("..",".");
                            String label = labelRoot+"_"+number;
                            elem.setAttribute("text",label);
                            methodMap.put(number, label);
                            break;
                        }
                        p--;
                    }
                }
            });
        // Each label takes everything up to the next label as its body, gets a return appended if
        // it has none, and gets a transfer-target vertex. Numeric labels get their vertex here for
        // the first time.
        initialList.retain("label").process(new ASTCustomProcessor() {
                public void process(ASTElement elem) {
                    elem.adoptFollowingSiblingsToStopper("label");
                    if (!elem.hasChild("return")) elem.createAndAppend("return");
                    graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text"));
                }
            });
        // Instruction keywords take their operands, meaning every sibling up to the next
        // instruction.
        initialList.retain(this.instructions).adoptFollowingSiblingsToInstruction();
        // The first child of a goto/gosub is its target. If methodMap knows it, the statement
        // becomes an executable-identifier named after the label, so "goto 100" takes the name
        // INIT_100. Unknown targets are left as they are.
        initialList.retain("gosub","goto").getFirstChild().process(new ASTCustomProcessor() {
                public void process(ASTElement elem) {
                    String number = elem.getAttribute("text");
                    String name = methodMap.get(number);
                    if (name != null) {
                        ASTElement gosub = elem.getParent();
                        gosub.renameElement("executable-identifier");
                        gosub.setAttribute("text", name);
                    }
                }
            });

        // Must preceed 'then' processor to capture 'result'
        initialList.retain("executable-identifier").process(new ASTCustomProcessor() {
                @Override
                public void process(ASTElement elem) {
                    // If the callee is a known label, the caller is the enclosing label, or the
                    // module when there is none. The edge is JUMP for an original goto and CALLS
                    // otherwise, and self-edges are skipped. A callee that is not a known label is
                    // treated as an external module and gets a module-to-module CALLS edge.
                    Vertex vTarget = graph.findVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text"));
                    String fileName = support.getFileName();
                    if (vTarget != null) {
                        Vertex vSource = null;
                        ASTElement label = elem.getFirstAncestor("label");
                        if (label != null) {
                            vSource = graph.findVertex(OntClass.TRANSFERTARGET, label.getAttribute("text"));
                        } else {                                    
                            vSource = graph.findOrCreateVertex(OntClass.MODULE,fileName);
                        }
                        if (!vSource.equals(vTarget)) {
                            if (elem.testAttribute("original-name", "goto")) {
                                vSource.addEdge(OntProperty.JUMP,vTarget);
                            } else {
                                vSource.addEdge(OntProperty.CALLS,vTarget);
                            }
                        }
                    } else {
                        Vertex vTargetModule = graph.findOrCreateVertex(OntClass.MODULE,elem.getAttribute("text"));
                        Vertex vSourceModule = graph.findOrCreateVertex(OntClass.MODULE,fileName);
                        vSourceModule.addEdge(OntProperty.CALLS, vTargetModule);
                    }
                }
            });

        initialList.retain("label").process(new ASTCustomProcessor() {
                @Override
                public void process(ASTElement elem) {
                    // A label whose body does not end in return or goto falls through to the next
                    // label. A NEXT_IN_SEQUENCE edge is added only when the label's vertex already
                    // has a JUMP_FROM edge. The last label has no next label and gets no edge.
                    ASTElement nextLabel = elem.getNext("label");
	                if (nextLabel != null) {
	                    ASTElement lastElem = elem.getLastChild();
	                    if ((lastElem == null) || !lastElem.testName("return","goto")) {
		                    Vertex vSource = graph.findVertex(OntClass.TRANSFERTARGET,elem.getAttribute("text"));
		                    if (vSource.hasEdge(OntProperty.JUMP_FROM)) {
		                    	Vertex vTarget = graph.findVertex(OntClass.TRANSFERTARGET,nextLabel.getAttribute("text"));
		                    	vSource.addEdge(OntProperty.NEXT_IN_SEQUENCE, vTarget);
		                    }
	                    }
	                }
	            }
            });

        initialList.retain("then").process(new ASTCustomProcessor() {
                @Override
                public void process(ASTElement elem) {
                    // A then outside an if belongs to a statement such as READ … THEN … ELSE. The
                    // statement is rewritten as "result = statement(args)" followed by a new if on
                    // "result" that takes over its then/else branches, and its action child
                    // becomes the argument list. The new if and the assignment copy the
                    // statement's line-count.
                    if (!elem.hasParent("if")) {
                        ASTElement method = elem.getParent();
                        ASTElement ifElem = method.createElement("if").setAttribute("line-count", method.getAttribute("line-count"));
                        ifElem.insertAfter(method);
                        ifElem.createAndAppend("condition").createAndAppend("identifier").setAttribute("text", "result");
                        method.getChildren("then","else").process(new ASTCustomProcessor() {
                            public void process(ASTElement elem) {
                                elem.detachFromParent();
                                ifElem.appendChild(elem);
                            }
                        });
                        method.renameElement("executable-identifier").wrap("rhs")
                            .wrap("eq-assign").createAndAppendAsFirstChild("lhs")
                            .createAndAppend("identifier").setAttribute("text", "result")
                            .getFirstAncestor("eq-assign")
                            .setAttribute("line-count", method.getAttribute("line-count"));
                        if (method.hasChild("action")) {
                            method.getFirstChild("action").renameElement("left-parens");
                        }
                    }
                }
            }
        );
        
        // The passes created elements such as condition, lhs, rhs and if that are not in the
        // initial list, so the list is rebuilt before anything is counted.
        ast.updateElementList();
        ASTList updatedList = ast.getElementList();
        // A condition that contains another condition is dissolved into its children, so each if
        // keeps one condition and the metric counts each if's condition once.
        updatedList.retain("condition").process(new ASTCustomProcessor() {
            @Override public void process(ASTElement elem) {
                if (elem.hasChild("condition")) {
                    elem.removeElementPreserveChildren();
                } 
            }
        });
        // Any element whose text starts with "open" (in any case) records its upper-cased text
        // globally. Its last identifier, upper-cased, is taken as the file variable; for example,
        // a last identifier f.cust maps F.CUST to the set holding that element's text.
        initialList.process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                String methodName = elem.getAttribute("text");
                if (methodName.toLowerCase().startsWith("open")) {
                    mapGlobalOpenFiles.put(methodName.toUpperCase(), new TreeSet<String>());
                    ASTElement nameElen = elem.getLastDescendantOrSelf("identifier");
                    if (nameElen != null) {
	                    String name = nameElen.getAttribute("text").toUpperCase();
	                    if (!mapOpenFiles.containsKey(name)) mapOpenFiles.put(name, new TreeSet<String>());
	                    mapOpenFiles.get(name).add(methodName);
                    }
                }
            }
        });
        // Uses of an opened file variable inside a call or delete become CRUD edges from this
        // module to a table vertex named after the variable. The property is chosen by the nearest
        // enclosing call or delete's text; names not listed are logged and recorded as ACCESSES.
        initialList.retainWithAttributes("text",mapOpenFiles.keySet()).process(new ASTCustomProcessor() {
            @Override public void process(ASTElement elem) {
                if (elem.hasAncestor("executable-identifier","delete")) {
                    String fileName = elem.getAttribute("text");
                    String methodName = elem.getFirstAncestor("executable-identifier","delete").getAttribute("text");
                    OntProperty prop=null;
                    switch (methodName) {
                        case "OPEN":
                        case "OPEN.FILE":
                            prop = OntProperty.ACCESSES; break;
                        case "DELETE":
                            prop = OntProperty.DELETE; break;
                        case "WRITE":
                        case "WRITEU":
                        case "WRITEV":
                            prop = OntProperty.CREATE; break;
                        case "READ":
                        case "STDAPPEL":
                        case "READU":
                        case "READV":
                        case "FILEINFO":
                        case "STDSCROLL":
                            prop = OntProperty.READ; break;
                        default:
                            CoreLogger.println(fileName+" -->"+methodName);
                            prop = OntProperty.ACCESSES; break;
                    }
                    Vertex vTable = graphGlobalCRUD.findOrCreateVertex(OntClass.COMPOUNDTYPE,fileName);
                    vModuleCrud.addEdge(prop, vTable);
                }
            }
        });

        // Module CRUD sheet: one row for each module vertex with at least one create, read, update
        // or delete edge, with each cell listing its target tables.
        if (support.isLastFile()) {
            String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx-2");
            XlsxContent csvContent = new XlsxContent();
            XlsxContentRow title = csvContent.addRow();
            title.add("Module Name");
            title.add("Create");
            title.add("Read");
            title.add("Update");
            title.add("Delete");
            for (Vertex v : graphGlobalCRUD.getVertexList(OntClass.MODULE)) {
                if (v.hasEdge(OntProperty.CREATE,OntProperty.READ,OntProperty.UPDATE,OntProperty.DELETE)) {
                    XlsxContentRow row = csvContent.addRow();
                    row.add(v.getBaseName());
                    row.add(addAccess(v,OntProperty.CREATE,OntClass.COMPOUNDTYPE));
                    row.add(addAccess(v,OntProperty.READ,OntClass.COMPOUNDTYPE));
                    row.add(addAccess(v,OntProperty.UPDATE,OntClass.COMPOUNDTYPE));
                    row.add(addAccess(v,OntProperty.DELETE,OntClass.COMPOUNDTYPE));
                }
            }
            Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
            csv2Xlsx.generateXSSFExcel(csvContent.getContent(),pathXlsx,new ExcelParameters("Module CRUD"));

            // Table CRUD sheet: the same layout seen from each table, using its *_BY edges and
            // module targets.
            String tablePathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx-3");
            XlsxContent tableContent = new XlsxContent();
            XlsxContentRow tableTitle = tableContent.addRow();
            tableTitle.add("Table Name");
            tableTitle.add("Create");
            tableTitle.add("Read");
            tableTitle.add("Update");
            tableTitle.add("Delete");
            for (Vertex v : graphGlobalCRUD.getVertexList(OntClass.COMPOUNDTYPE)) {
                if (v.hasEdge(OntProperty.CREATED_BY,OntProperty.READ_BY,OntProperty.UPDATED_BY,OntProperty.DELETED_BY)) {
                    XlsxContentRow row = tableContent.addRow();
                    row.add(v.getBaseName());
                    row.add(addAccess(v,OntProperty.CREATED_BY,OntClass.MODULE));
                    row.add(addAccess(v,OntProperty.READ_BY,OntClass.MODULE));
                    row.add(addAccess(v,OntProperty.UPDATED_BY,OntClass.MODULE));
                    row.add(addAccess(v,OntProperty.DELETED_BY,OntClass.MODULE));
                }
            }
            Csv2XlsxImpl tableCsv2Xlsx = new Csv2XlsxImpl();
            tableCsv2Xlsx.generateXSSFExcel(tableContent.getContent(),tablePathXlsx,new ExcelParameters("Table CRUD"));

            CoreLogger.println(GsonHelper.toJsonFormatted(mapGlobalOpenFiles));
        }
        
	    // Metrics
	    int conditions = updatedList.retain("condition").size();
	    // A module counts as UI if either of the two patterns in getIsUI matches.
	    boolean isUI=getIsUI(initialList);
	    metrics.setUI(isUI);
	    metrics.setConditions(conditions);
	    // Counts come from the rebuilt list so that elements added by the passes, such as the
	    // eq-assign wrappers around rewritten calls, are included.
	    metrics.setAssignments(updatedList.retain("eq-assign").size());
	    metrics.setInstructions(updatedList.retainWithAttributes("token-type","instruction").size());
	    // Adds this file's row to the report and, on the last file, writes the summary sheet.
	    generateMetrics1(support, mr, mapGroups); 
        
        support.getTarget().save(ast); 
        
        // The local call graph is written for every file; the global call graph below is written
        // only on the last file, once every module has been added.
        PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-1");
        graph.toRDF(outRdf);
        
        PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");
        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        GraphmlUtils.buildGraphmlForwardFromGraph(graph,outGraphml,filter);
        if (support.isLastFile()) {
            PrintWriter outRdfGlobal = support.getSupplementalPrintWriter("target-rdf-2");
            graphGlobalCall.toRDF(outRdfGlobal);
            support.flushAndClose(outRdfGlobal);
        }
        support.flushAndClose(outGraphml);
        support.flushAndClose(outRdf);
        return result;
    }

	/**
	 * Pattern 2 is tested only when pattern 1 finds nothing. The ContentContainer lets the
	 * anonymous processors set the result.
	 */
	private boolean getIsUI(ASTList initialList) {
		ContentContainer<Boolean> ccUI=new ContentContainer<Boolean>(false);
		testUIPattern1(initialList,ccUI);
		if (!ccUI.getValue()) testUIPattern2(initialList,ccUI);
		return ccUI.getValue();
	}

	/**
	 * This matches an identifier whose text is STDINCL and whose next element is an identifier
	 * with text containing STDDEBUT.
	 */
	private void testUIPattern1(ASTList initialList, final ContentContainer<Boolean> ccUI) {
		Collection<String> values = new HashSet<String>();
		values.add("STDDEBUT");
		initialList.retainWithAttributes("text", "STDINCL")
			.retain("identifier").getNext()
			.retainWithAttributesContaining("text", values)
			.retain("identifier")
			.process(new ASTCustomProcessor() {
			public void process(ASTElement elem) {
				ccUI.setValue(true);				
			}
		});		
	}

	/**
	 * This matches a print whose first child is an identifier with text CLR.MSG.
	 */
	private void testUIPattern2(ASTList initialList, final ContentContainer<Boolean> ccUI) {
		initialList.retain("print").getFirstChild()
		.retainWithAttributes("text", "CLR.MSG")
		.retain("identifier")
		.process(new ASTCustomProcessor() {
		public void process(ASTElement elem) {
			ccUI.setValue(true);				
		}
	});		
	}

	/**
	 * Runs only on the last file, when the report holds every file's row. Complexity is
	 * 100*conditions/maxConditions in integer arithmetic, so 7 of a maximum of 20 gives 35; a
	 * maximum of 0 gives 0 and avoids dividing by zero. Row names have "--" turned into "/" and
	 * "__" into "." to match mapGroups keys, so "a--b--PROG__X" looks up "a/b/PROG.X". Rows
	 * without a name are skipped, and names not found in the map are logged as errors.
	 */
	private void generateMetrics1(ITaskSupport support, MetricsReport mr,
    		SortedMap<String,SortedSet<String>> mapGroups) throws IOException {
        if (support.isLastFile()) {
            XlsxContent csvContent = new XlsxContent();
            XlsxContentRow title = csvContent.addRow();
            title.add("Group Name");
            title.add("Module Name");
            title.add("User Interface");
            title.add("Lines Of Code");
            title.add("Conditions");
            title.add("Assignment Count");
            title.add("Instruction Count");
            title.add("Complexity (Percentage of Maximum)");
            int maxConditions=0;
            for (MetricsRow metricsRow : mr.getList()) {
                maxConditions = Math.max(maxConditions, metricsRow.getConditions());
            }
            List<MetricsRow> list = mr.getList();
            CoreLogger.showStatus("Mertic Summary Contains", list.size()+" Entries");
            Collections.sort(list, new Comparator<MetricsRow>() {
                @Override
                public int compare(MetricsRow o1, MetricsRow o2) {
                    // Rows without a name sort first
                    if (o1.getName() == null) return (o2.getName() == null) ? 0 : -1;
                    if (o2.getName() == null) return 1;
                    return (o1.getName().compareTo(o2.getName()));
                }}
            );
            for (MetricsRow metricsRow : list) {
                int complexity = (maxConditions == 0) ? 0 : 100*metricsRow.getConditions()/maxConditions;
                if (metricsRow.getName() != null) {
                    String name = metricsRow.getName().replace("--","/").replace("__",".");
                    if (mapGroups.containsKey(name)) {
	                    XlsxContentRow row = csvContent.addRow();
                        row.add(ExcelUtils.formatMultiline(mapGroups.get(name)));
                        if (name.contains("/")) {
                            row.add(StringUtils.substringAfterLast(name, "/"));
                        } else {
                            row.add(name);
                        }
                        if (metricsRow.isUI()) {
                            row.addColor("true","green");
                        } else {
                            row.add("false");
                        }
                        row.add(metricsRow.getLinesOfCode());
                        row.add(metricsRow.getConditions());
                        row.add(metricsRow.getAssignments());
                        row.add(metricsRow.getInstructions());
                        row.add(complexity);
                    } else {
                        CoreLogger.showError("Unable to find file in group map", name);
                    }
                }
            }
            Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
            String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx-1");
            csv2Xlsx.generateXSSFExcel(
                    csvContent.getContent(), pathXlsx, new ExcelParameters("Metrics Summary")); 
        }
	}

	/**
	 * Joins, with " \n", the base names of the targets of prop edges whose type is occ. For
	 * example, two tables A and B give "A \nB", and no matching edge gives an empty string.
	 */
	private String addAccess(Vertex v, OntProperty prop, OntClass occ) {
        StringBuffer set = new StringBuffer();
        for (Edge e : v.getEdgeList(prop)) {
            if (e.getTargetType().equals(occ)) {
                if (set.length() != 0) set.append(" \n");
                set.append(e.getTargetBaseName());
            }
        }
        return set.toString();
    }

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }

}
