package com.midadex.lang.bms;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Tokenizer definition for BMS map source, registering the punctuation, literal patterns and
 * keywords the structuring pass relies on.
 */
public class BMSSemanticProcessor extends SemanticProcessor {

    /**
     * Constructor
     */
    public BMSSemanticProcessor(final InputStream inputStream, final PrintWriter out, final String adornment)
            throws Exception {
        // Keywords and identifiers are matched without regard to case, so upper-case source text
        // still hits the lower-case patterns and keyword names below.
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
        // Registered after the single "+" pattern; whether "+=" wins depends on how the base class
        // resolves overlapping matches.
        addMatchPattern("\\+=", "plus-equals");
        addMatchPattern("\\?", "question");
        addMatchPattern("\\{", "body");
        addMatchPattern("\\}", "end-body");
        addMatchPattern("\\[", "left-bracket");
        addMatchPattern("\\]", "right-bracket");
        addMatchPattern("\\(", "left-parens");
        addMatchPattern("\\)", "right-parens");
        addMatchPattern("\\n", "eol");
        addMatchPattern("\\t", "tab");
        addMatchPattern("%", "pct");
        addMatchPattern("<", "lt");
        addMatchPattern("-", "minus");
        addMatchPattern(">", "gt");
        addMatchPattern("=>", "implies");
        addMatchPattern("!", "not");
        addMatchPattern("!=", "ne");
        // The comma carries an extra argument of 8, the same value given to most keywords below.
        addMatchPattern(",", "comma", 8);

        addMatchPattern("[ ]+", "blank");
        // An optional leading minus is part of the number pattern, which overlaps the separate
        // "minus" token.
        addMatchPattern("[-]?[\\d]+", "number");
        // Identifiers must be at least two characters and end in a letter or digit, so a
        // one-letter name falls through to single-identifier.
        addMatchPattern("[a-z_0-9]+[\\.\\-a-z_0-9]*[a-z0-9]", "identifier");
        addMatchPattern("[a-z]", "single-identifier");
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
        addKeyword("dfhmdi");
        addKeyword("dfhmdf");
        addKeyword("dsatts");
        
        addKeyword("inout",8);
        addKeyword("cobol",8);
        addKeyword("auto",8);
        addKeyword("freekb",8);
        addKeyword("color",8);
        addKeyword("hilight",8);
        addKeyword("fset",8);
        addKeyword("askip",8);
        addKeyword("unprot",8);
        addKeyword("prot",8);
        addKeyword("drk",8);
        addKeyword("brt",8);
        addKeyword("ic",8);
        addKeyword("norm",8);
        addKeyword("num",8);
        addKeyword("cursor",8);
        addKeyword("initial",8);
        addKeyword("attrb",8);
        addKeyword("picin",8);
        addKeyword("picout",8);

        addKeyword("colour",8);
        addKeyword("type",8);
        addKeyword("ctrl",8);
        addKeyword("term",8);
        addKeyword("lang",8);
        addKeyword("mode",8);
        // "lang" is registered twice.
        addKeyword("lang",8);
        addKeyword("tioapfx",8);

        addKeyword("storate",8);
        addKeyword("line",8);
        addKeyword("column",8);
        addKeyword("size",8);
        addKeyword("justify",8);
        addKeyword("print",8);
        addKeyword("nogen",8);
        addKeyword("length",8);
        addKeyword("pos",8);
    }
}
