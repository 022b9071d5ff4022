package com.midadex.common.ssa;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ClassCatalog;
import com.midadex.framework.ast.ClassProperties;
import com.midadex.framework.ast.PathSelectionFilter;
import com.midadex.framework.ast.TypeDeclaration;
import com.midadex.framework.ast.TypeDefinition;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.ssa.SSAGenerator;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the tasks that build a graph model from an AST in static single assignment form: each
 * identifier gets an "ssa" attribute (name_n, n counting the assignments before it), a use is
 * traced back to the definition that reaches it, and names are resolved against the class
 * catalog.
 */
public abstract class SSAGraphModelImpl {

	/**
	 * State of one instance. Static names and the temp counter are never cleared, so they carry
	 * over from one file to the next.
	 */
	protected SSAGenerator ssaGenerator = new SSAGenerator();
	protected PathSelectionFilter pathSelectionFilter = new PathSelectionFilter();

	private ClassCatalog classCatalog = new ClassCatalog();
	private final Set<String> staticVariables = new HashSet<String>();
	private String originalFilePath = "";
	private int tempCount = 0;

	public ClassCatalog getClassCatalog() {
		return classCatalog;
	}

	/** Reads the class catalog from the JSON of the parameter; an absent file gives an empty catalog. */
	public void loadClassCatalog(final ITaskSupport support, final String name) throws IOException {
		classCatalog = support.getOrCreateSupplementalJsonSource(name, ClassCatalog.class);
	}

	/** Each import of the file becomes a class of the catalog. */
	public void addImportsToCatalog(final ASTList list, final ClassProperties cp) {
		for (final ASTElement imp : list.retain("import")) {
			final ASTElement path = imp.getFirstChild();
			if (path != null) {
				// A dotted import has child parts to join, while a single name is a leaf with its
				// own text.
				final String name = path.hasChild() ? path.resolveDottedExtression() : path.getAttribute("text");
				// An empty name is skipped, and a class already in the catalog is not replaced.
				// The import's name serves as both its short name and its path.
				if (!name.isEmpty() && !classCatalog.hasClass(name)) {
					classCatalog.addPath(name, name, new ArrayList<>(), cp, null);
				}
			}
		}
	}

	/**
	 * Gives every identifier its "ssa" name in the order of execution: the right-hand side of an
	 * assignment before its left-hand side, where the target takes the next instance. Static
	 * variables keep a single instance.
	 */
	public void buildSSA(final ASTDocument ast, final List<String> staticVariables) {
		// A null list adds nothing. Names added here stay static for every later call on this
		// instance.
		if (staticVariables != null) {
			this.staticVariables.addAll(staticVariables);
		}
		walkSSA(ast.getDocumentElement(), false);
	}

	private void walkSSA(final ASTElement elem, final boolean target) {
		if (elem.testName("identifier") && elem.hasAttribute("text")) {
			final String name = elem.getAttribute("text");
			// A static variable keeps its current instance even as a target, so it is never
			// incremented.
			if (staticVariables.contains(name)) {
				elem.setAttribute("ssa", ssaGenerator.getName(name));
			} else {
				elem.setAttribute("ssa", target ? ssaGenerator.incrementName(name) : ssaGenerator.getName(name));
			}
		}
		// The right-hand side goes first, so in x = x + 1 the x on the right keeps the earlier
		// instance before the target takes the next one.
		for (final ASTElement child : elem.getChildren("rhs")) {
			walkSSA(child, false);
		}
		for (final ASTElement child : elem.getChildren()) {
			if (!child.testName("rhs")) {
				// The target flag is passed down: everything below an lhs counts as a target.
				// Right-hand sides were walked above and are skipped here.
				walkSSA(child, target || child.testName("lhs"));
			}
		}
	}

	/**
	 * The definition of the name that reaches the element: the nearest assignment or declaration
	 * before it (INSTANTIATION), else a static variable (STATIC_FIELD), else a class of the catalog
	 * (STATIC_METHOD); null when none.
	 */
	public TypeDeclaration reverseFindDefinition(final ASTElement scope, final String name, final ASTElement from,
			final ITaskSupport support) {
		// Searches outward from the scope. At each level the earlier siblings are checked nearest
		// first, and within a sibling the descendants last to first, so the latest preceding
		// definition wins.
		for (ASTElement elem = scope; elem != null; elem = elem.getParent()) {
			for (ASTElement previous = elem.getPrevious(); previous != null; previous = previous.getPrevious()) {
				final ASTList candidates = previous.getDescendantsOrSelf();
				for (int i = candidates.size() - 1; i >= 0; i--) {
					final ASTElement def = candidates.get(i);
					// The use itself is excluded so that it cannot be its own definition.
					if (def != from && isDefinition(def, name)) {
						return new TypeDeclaration(TypeDefinition.INSTANTIATION, def.getAttribute("type"), def);
					}
				}
			}
		}
		// Without a starting element there is no tree to search. The first match in document order
		// over the whole tree is taken.
		if (staticVariables.contains(name) && from != null) {
			ASTElement root = from;
			while (root.getParent() != null) {
				root = root.getParent();
			}
			for (final ASTElement def : root.getDescendantsOrSelf()) {
				if (def.hasAttribute("ssa") && name.equals(def.getAttribute("text"))) {
					return new TypeDeclaration(TypeDefinition.STATIC_FIELD, def.getAttribute("type"), def);
				}
			}
		}
		if (classCatalog.containsClassName(name, pathSelectionFilter)) {
			return new TypeDeclaration(TypeDefinition.STATIC_METHOD, classCatalog.getClassPath(name, pathSelectionFilter), from);
		}
		return null;
	}

	private boolean isDefinition(final ASTElement elem, final String name) {
		// A definition has an ssa name, the same text, and either lies under an lhs, carries a
		// type, or directly follows a typed sibling, as in "Type name".
		return elem.hasAttribute("ssa") && name.equals(elem.getAttribute("text"))
				&& (elem.hasAncestor("lhs") || elem.hasAttribute("type") || (elem.hasPrevious() && elem.getPrevious().hasAttribute("type")));
	}

	/** The package of the file, dotted ("a.b.c"); empty without one. */
	public String getPackagePath(final ASTList list) {
		for (final ASTElement pkg : list.retain("package")) {
			final ASTElement path = pkg.getFirstChild();
			if (path != null) {
				// Only the first package element counts.
				return path.hasChild() ? path.resolveDottedExtression() : path.getAttribute("text");
			}
		}
		return "";
	}

	/** The package of the file as a folder path ("a/b/c"). */
	public String getPackagePathName(final ASTList list) {
		return getPackagePath(list).replace('.', '/');
	}

	/** The class that holds the element, else the file name. */
	public String getClassName(final ASTElement elem, final String fileName) {
		final ASTElement clazz = elem.getFirstAncestorOrSelf("class", "interface", "enum");
		if (clazz != null && clazz.hasChild()) {
			// The first child's text is taken as the class name.
			return clazz.getFirstChild().getAttribute("text");
		}
		return fileName;
	}

	/** Writes the AST to the target of the parameter, below the folder of its package. */
	public void saveAstAsClassPath(final ITaskSupport support, final ASTDocument ast, final String name) throws IOException {
		final String packagePath = getPackagePathName(ast.getElementList());
		// For example, package a.b and file X give "a/b/X". Without a package, the file goes at
		// the top of the target.
		final String fileName = packagePath.isEmpty() ? support.getFileName() : packagePath + "/" + support.getFileName();
		final PrintWriter out = support.getNamedSupplementalPrintWriter(name, fileName);
		out.print(ast.serialize(true));
		support.flushAndClose(out);
	}

	/** A new name for a temporary variable. */
	public String getTempVarName() {
		// Pre-increment, so the first call gives temp1. Numbers run on across files for this
		// instance.
		return "temp" + (++tempCount);
	}

	public String getOriginalFilePath() {
		return originalFilePath;
	}

	public void setOriginalFilePath(final String originalFilePath) {
		this.originalFilePath = originalFilePath;
	}
}
