package com.midadex.framework.ast;

/**
 * Builds the path selection filter of a source file from its import and package declarations.
 */
public class ImportFilterSelection {

	private ImportFilterSelection() {
	}

	public static PathSelectionFilter getDart(ASTList list, ClassCatalog catalog, ClassProperties cp) {
		PathSelectionFilter filter = new PathSelectionFilter();
		// Declarations without a child carry no name and are skipped.
		for (ASTElement imp : list.retain("import"))
			if (imp.hasChild())
				filter.addImport(imp.getFirstChild().resolveDottedExtression());
		for (ASTElement pkg : list.retain("package"))
			if (pkg.hasChild())
				filter.addImport(pkg.getFirstChild().resolveDottedExtression() + ".*");
		return filter;
	}
}
