/*
 * Sets up a case-insensitive tokenizer for BMS map source. The constructor hands the stream,
 * default whitespace handling, the tag "bmst", the writer and the adornment to SemanticProcessor,
 * and the two overridden hooks register token patterns and keywords. Token names given here, such
 * as eol, blank, comma, eq, left-parens and identifier, are the names Transformations looks up in
 * the AST.
 */
package com.midadex.lang.bms;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

public class BMSSemanticProcessor extends SemanticProcessor {

    /**
     * Constructor
     */
    public BMSSemanticProcessor(final InputStream inputStream, final PrintWriter out, final String adornment)
            throws Exception {
        super (inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "bmst", out, adornment);
    }

    /**
     * Isolate the definitions tokens
     * 
     * @throws Exception
     */
    @Override
    protected void defineTokens() throws Exception {
        addMatchPattern("@", "at-sign");
        addMatchPattern(":", "colon");
        addMatchPattern("/", "divide");
        addMatchPattern("\"", "dquote");
        addMatchPattern("=", "eq");
        addMatchPattern(";", "semicolon");
        addMatchPattern("_", "underscore");

        // The patterns are regular expressions, so metacharacters must be escaped: "\\." matches
        // only a literal dot, while a bare "." would match any character.
        addMatchPattern("\\#", "hash");
        addMatchPattern("\\~", "tilde");
        addMatchPattern("'", "squote");
        addMatchPattern("\\&", "and");
        addMatchPattern("\\*", "asterisk");
        addMatchPattern("\\.", "dot");
        addMatchPattern("\\^", "caret");
        addMatchPattern("\\$", "dollar");
        addMatchPattern("\\|", "pipe");
        addMatchPattern("\\+", "plus");
        addMatchPattern("\\+=", "plus-equals");
        addMatchPattern("\\?", "question");
        addMatchPattern("\\{", "body");
        addMatchPattern("\\}", "end-body");
        addMatchPattern("\\[", "left-bracket");
        addMatchPattern("\\]", "right-bracket");
        addMatchPattern("\\(", "left-parens");
        addMatchPattern("\\)", "right-parens");
        // Transformations passes eol to isolateStatements, so each newline-terminated record from
        // Preprocessor marks a statement boundary.
        addMatchPattern("\\n", "eol");
        addMatchPattern("\\t", "tab");
        addMatchPattern("%", "pct");
        addMatchPattern("<", "lt");
        addMatchPattern("-", "minus");
        addMatchPattern(">", "gt");
        addMatchPattern("=>", "implies");
        addMatchPattern("!", "not");
        addMatchPattern("!=", "ne");
        // Transformations balances on comma as a stopper and then removes the comma elements while
        // keeping their children.
        addMatchPattern(",", "comma", KEYWORD_ONLY_FLAG);

        addMatchPattern("[ ]+", "blank");
        // An optional leading minus followed by digits, so "-12" and "80" are both numbers.
        addMatchPattern("[-]?[\\d]+", "number");
        // An identifier needs at least two characters, may hold dots and hyphens inside, and must
        // end in a letter or digit: "map-1.a" matches, "a-" does not, and a lone "x" is left to
        // single-identifier. Only lowercase letters are listed, alongside the
        // CaseSensitivity.INSENSITIVE setting passed in the constructor.
        addMatchPattern("[a-z_0-9]+[\\.\\-a-z_0-9]*[a-z0-9]", "identifier");
        addMatchPattern("[a-z]", "single-identifier");
        // A quoted string cannot contain a carriage return or newline, so it must close on the
        // same line.
        addMatchPattern("\"[^\"\r\n]*\"", "double-quoted-string");
        addMatchPattern("'[^'\r\n]*'", "single-quoted-string");
    }
    
    /**
     * Define the keywords
     */
    @Override
    protected void defineKeywords() {
    	// Directive Instructions
        addKeyword("dfhmsd");
        // The four directive names carry no KEYWORD_ONLY_FLAG, unlike every option keyword below;
        // dfhmsd, dfhmdi and dfhmdf are the element names Transformations collects.
        addKeyword("dfhmdi");
        addKeyword("dfhmdf");
        addKeyword("dsatts");
        
        addKeyword("inout",KEYWORD_ONLY_FLAG);
        addKeyword("cobol",KEYWORD_ONLY_FLAG);
        addKeyword("auto",KEYWORD_ONLY_FLAG);
        addKeyword("freekb",KEYWORD_ONLY_FLAG);
        addKeyword("color",KEYWORD_ONLY_FLAG);
        addKeyword("hilight",KEYWORD_ONLY_FLAG);
        addKeyword("fset",KEYWORD_ONLY_FLAG);
        addKeyword("askip",KEYWORD_ONLY_FLAG);
        addKeyword("unprot",KEYWORD_ONLY_FLAG);
        addKeyword("prot",KEYWORD_ONLY_FLAG);
        addKeyword("drk",KEYWORD_ONLY_FLAG);
        addKeyword("brt",KEYWORD_ONLY_FLAG);
        addKeyword("ic",KEYWORD_ONLY_FLAG);
        addKeyword("norm",KEYWORD_ONLY_FLAG);
        addKeyword("num",KEYWORD_ONLY_FLAG);
        addKeyword("cursor",KEYWORD_ONLY_FLAG);
        addKeyword("initial",KEYWORD_ONLY_FLAG);
        addKeyword("attrb",KEYWORD_ONLY_FLAG);
        addKeyword("picin",KEYWORD_ONLY_FLAG);
        addKeyword("picout",KEYWORD_ONLY_FLAG);

        addKeyword("colour",KEYWORD_ONLY_FLAG);
        addKeyword("type",KEYWORD_ONLY_FLAG);
        addKeyword("ctrl",KEYWORD_ONLY_FLAG);
        addKeyword("term",KEYWORD_ONLY_FLAG);
        addKeyword("lang",KEYWORD_ONLY_FLAG);
        addKeyword("mode",KEYWORD_ONLY_FLAG);
        addKeyword("lang",KEYWORD_ONLY_FLAG);
        addKeyword("tioapfx",KEYWORD_ONLY_FLAG);

        addKeyword("storate",KEYWORD_ONLY_FLAG);
        addKeyword("line",KEYWORD_ONLY_FLAG);
        addKeyword("column",KEYWORD_ONLY_FLAG);
        addKeyword("size",KEYWORD_ONLY_FLAG);
        addKeyword("justify",KEYWORD_ONLY_FLAG);
        addKeyword("print",KEYWORD_ONLY_FLAG);
        addKeyword("nogen",KEYWORD_ONLY_FLAG);
        addKeyword("length",KEYWORD_ONLY_FLAG);
        addKeyword("pos",KEYWORD_ONLY_FLAG);
    }
}
