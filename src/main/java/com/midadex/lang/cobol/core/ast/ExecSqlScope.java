package com.midadex.lang.cobol.core.ast;

/**
 * Scope named "sql" for EXEC SQL blocks: identifiers whose text is an SQL keyword become
 * "sql-keyword" elements; every other element is renamed "sql-" plus its name.
 */
public class ExecSqlScope extends ASTScopeBase {

	/**
	 * All keywords are stored in lower case, and read-only keeps its hyphen. Adding a word here
	 * makes every identifier with exactly that text inside an EXEC SQL block become a sql-keyword
	 * element instead of sql-identifier.
	 */
	public ExecSqlScope() {
		super("sql");
		setTokens.add("and");
		setTokens.add("between");
		setTokens.add("by");
		setTokens.add("call");
		setTokens.add("close");
		setTokens.add("count");
		setTokens.add("cursor");
		setTokens.add("declare");
		setTokens.add("delete");
		setTokens.add("fetch");
		setTokens.add("file");
		setTokens.add("for");
		setTokens.add("from");
		setTokens.add("in");
		setTokens.add("include");
		setTokens.add("insensitive");
		setTokens.add("insert");
		setTokens.add("into");
		setTokens.add("join");
		setTokens.add("like");
		setTokens.add("not");
		setTokens.add("null");
		setTokens.add("of");
		setTokens.add("on");
		setTokens.add("open");
		setTokens.add("or");
		setTokens.add("order");
		setTokens.add("prepare");
		setTokens.add("read");
		setTokens.add("read-only");
		setTokens.add("scroll");
		setTokens.add("select");
		setTokens.add("set");
		setTokens.add("sum");
		setTokens.add("union");
		setTokens.add("update");
		setTokens.add("using");
		setTokens.add("values");
		setTokens.add("where");
		setTokens.add("with");
	}
}
