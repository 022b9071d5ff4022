/*
 * Configures a token reducer for COBOL source: the constructor hands the AST list to the
 * TokenReduction superclass and then registers patterns, each given as a result name followed by
 * the token names it stands for. The patterns fold multi-word phrases and synonyms into one token.
 * Relational words end as eq, gt, ge, lt, le or ne, figurative constants and intrinsic functions
 * end as identifier kinds, and compound clauses such as go to or with test after become one
 * hyphenated token. Some patterns take as input a name that another pattern produces.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTList;

/**
 * Reduction of (multi-)tokens
 */
public class TokenReductionGeneral extends TokenReduction {
    /**
     * The superclass receives the list first; each addPattern call after it adds one rule, with
     * the first argument naming the resulting token and the remaining arguments giving the tokens
     * to match.
     */
    public TokenReductionGeneral(ASTList list) {
        super(list);
        addPattern("address-of","address","of");
        addPattern("after-advancing","after","advancing");
        // A single also token yields and, so a list joined with also ends as the same token as one
        // joined with and.
        addPattern("and","also");
        addPattern("alphabetic","is","alphabetic");
        addPattern("before-advancing","before","advancing");
        addPattern("current-date","current","date");
        addPattern("decimal-point-is-comma","decimal-point","is","comma");
        // Relational phrases map onto the short forms: full words such as equal or greater map to
        // eq or gt, and is, to or than around a short form are absorbed into it.
        addPattern("eq","eq","to");
        addPattern("eq","eq","to");
        addPattern("eq","equal");
        addPattern("eq","equals");
        addPattern("eq","is","eq");
        // Exit and each function call naming one of the listed intrinsic functions share one
        // result name, executable-identifier, so they end as the same token.
        addPattern("executable-identifier","exit");
        addPattern("executable-identifier","function","acos");
        addPattern("executable-identifier","function","annuity");
        addPattern("executable-identifier","function","asin");
        addPattern("executable-identifier","function","atan");
        addPattern("executable-identifier","function","char");
        addPattern("executable-identifier","function","cos");
        addPattern("executable-identifier","function","current-date");
        addPattern("executable-identifier","function","date-of-integer");
        addPattern("executable-identifier","function","date-to-yyyymmdd");
        addPattern("executable-identifier","function","day-of-integer");
        addPattern("executable-identifier","function","day-to-yyyyddd");
        addPattern("executable-identifier","function","display-of");
        addPattern("executable-identifier","function","factorial");
        addPattern("executable-identifier","function","identifier");
        addPattern("executable-identifier","function","integer-of-date");
        addPattern("executable-identifier","function","integer-of-day");
        addPattern("executable-identifier","function","integer-part");
        addPattern("executable-identifier","function","integer");
        addPattern("executable-identifier","function","length");
        addPattern("executable-identifier","function","log");
        addPattern("executable-identifier","function","log10");
        addPattern("executable-identifier","function","lower-case");
        addPattern("executable-identifier","function","max");
        addPattern("executable-identifier","function","mean");
        addPattern("executable-identifier","function","median");
        addPattern("executable-identifier","function","midrange");
        addPattern("executable-identifier","function","min");
        addPattern("executable-identifier","function","mod");
        addPattern("executable-identifier","function","national-of");
        addPattern("executable-identifier","function","numval-c");
        addPattern("executable-identifier","function","numval");
        addPattern("executable-identifier","function","ord-max");
        addPattern("executable-identifier","function","ord-min");
        addPattern("executable-identifier","function","ord");
        addPattern("executable-identifier","function","present-value");
        addPattern("executable-identifier","function","random");
        addPattern("executable-identifier","function","range");
        addPattern("executable-identifier","function","rem");
        addPattern("executable-identifier","function","reverse");
        addPattern("executable-identifier","function","sin");
        addPattern("executable-identifier","function","sqrt");
        addPattern("executable-identifier","function","standard-deviation");
        addPattern("executable-identifier","function","sum");
        addPattern("executable-identifier","function","tan");
        addPattern("executable-identifier","function","ulength");
        addPattern("executable-identifier","function","upos");
        addPattern("executable-identifier","function","upper-case");
        addPattern("executable-identifier","function","usubstr");
        addPattern("executable-identifier","function","usupplementary");
        addPattern("executable-identifier","function","uvalid");
        addPattern("executable-identifier","function","uwidth");
        addPattern("executable-identifier","function","variance");
        addPattern("executable-identifier","function","when-compiled");
        addPattern("executable-identifier","function","year-to-yyyy");
        // Negated and combined comparisons get their own short form: gt eq, gt or eq and not lt
        // all give ge, and the le, gt and lt groups below follow the same scheme.
        addPattern("ge","gt","eq");
        addPattern("ge","gt","or","eq");
        addPattern("ge","is","ge");
        addPattern("ge","not","lt");
        addPattern("goto","go","to");
        addPattern("gt","greater");
        addPattern("gt","gt","than");
        addPattern("gt","is","gt");
        addPattern("gt","not","le");
        addPattern("identification-division","id","div");
        addPattern("identification-division","id","division");
        addPattern("identification-division","identification","div");
        addPattern("identification-division","identification","division");
        // Figurative constants (high and low values, spaces, zeros) and send-message all reduce to
        // plain identifier.
        addPattern("identifier","high-value");
        addPattern("identifier","high-values");
        addPattern("identifier","low-value");
        addPattern("identifier","low-values");
        // The result has the same name as the first and last input tokens, so if results are
        // matched again, a chain such as a of b of c can reduce step by step to one identifier.
        addPattern("identifier","identifier","of","identifier");
        addPattern("identifier","send-message");
        addPattern("identifier","space");
        addPattern("identifier","spaces");
        addPattern("identifier","zero");
        addPattern("identifier","zeros");
        addPattern("identifier","zeroes");
        addPattern("le","is","le");
        addPattern("le","lt","or","eq");
        addPattern("le","lt","eq");
        addPattern("le","not","gt");
        addPattern("le","not","greater","than");
        addPattern("length-of","length","of");
        addPattern("lt","is","lt");
        addPattern("lt","less");
        addPattern("lt","lt","than");
        addPattern("lt","not","ge");
        // set address of maps onto move, and move all folds into plain move, so both end as the
        // same token as an ordinary move.
        addPattern("move","set","address","of");
        addPattern("move","move","all");
        addPattern("ne","is","ne");
        addPattern("ne","ne","to");
        addPattern("ne","not","eq");
        addPattern("ne","not","equal","to");
        addPattern("negative","is","negative");
        addPattern("negative","not","positive");
        // The pattern after this one takes next-sentence, the name produced here, as its input and
        // yields continue.
        addPattern("next-sentence","next","sentence");
        addPattern("continue","next-sentence");
        // is not becomes not, the token that the not lt, not gt, not eq and similar patterns start
        // with.
        addPattern("not","is","not");
        addPattern("not-at-end","not","at-end");
        addPattern("not-alphabetic","not","alphabetic");
        addPattern("not-numeric","not","numeric");
        addPattern("numeric","is","numeric");
        addPattern("order-by","order","by");
        // Consecutive plus tokens, also with a trace-id token between them, collapse into a single
        // plus.
        addPattern("plus","plus","plus");
        addPattern("plus","plus","trace-id","plus");
        addPattern("positive","is","positive");
        addPattern("positive","not","negative");
        addPattern("replacing-all","replacing","all");
        addPattern("replacing-leading","replacing","leading");
        addPattern("tallying-all","tallying","all");
        addPattern("upon-console","upon","console");
        // Both the form with the noise word with and the bare form map to test-after or
        // test-before; the longer form is registered first.
        addPattern("test-after","with","test","after");
        addPattern("test-before","with","test","before");
        addPattern("test-after","test","after");
        addPattern("test-before","test","before");
        // is zero yields zero, which the figurative-constant pattern above also takes as input to
        // give identifier.
        addPattern("zero","is","zero");
    }
}
