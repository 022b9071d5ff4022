/*
 * Bundles the AST lists key1, key2, call and okTest with a translation item. All are set once in
 * the constructor and read back through getters or, within the package, directly from the fields.
 */
package com.midadex.lang.cobol.task.impl.elevance;

import com.midadex.framework.ast.ASTList;

public class ElevanceTimeDateParameters {

    final ASTList key1;
    final ASTList key2;
    final ASTList call;
    final ASTList okTest;
    final ElevanceTimeDateTranslationItem pattern;

    public ElevanceTimeDateParameters(final ASTList key1, final ASTList key2, final ASTList call, final ASTList okTest,
            final ElevanceTimeDateTranslationItem pattern) {
        super();
        this.key1 = key1;
        this.key2 = key2;
        this.call = call;
        this.okTest = okTest;
        this.pattern = pattern;
    }

    public ASTList getKey1() {
        return key1;
    }

    public ASTList getKey2() {
        return key2;
    }

    public ASTList getCall() {
        return call;
    }

    public ASTList getOkTest() {
        return okTest;
    }

    public ElevanceTimeDateTranslationItem getPattern() {
        return pattern;
    }

}
