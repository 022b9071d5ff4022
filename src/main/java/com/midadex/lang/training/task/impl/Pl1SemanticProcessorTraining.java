package com.midadex.lang.training.task.impl;

import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

public class Pl1SemanticProcessorTraining extends SemanticProcessor implements CobolConstants {



    public Pl1SemanticProcessorTraining(InputStream inputStream, PrintWriter out, String prefix) throws Exception {
        // Matching is case-insensitive, and the "cbl" argument and CobolConstants are used for
        // this PL/1 tokenizer.
        super(inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "cbl", out, prefix);
    }

    @Override
    protected void defineTokens() throws Exception {

        // The first string pattern has no flag; a narrower single-line form is defined again near
        // the end.
        addMatchPattern("\'[^\']*\'", "single-quoted-string");

        /*
         * Multi-line comments, followed by the hint markers for line numbers,
         * comments and trace ids.
         */
        addMatchPattern("/\\*[^\0]*?\\*/", "multiline-comment");
        addHintPattern("§§LINE§§", "line-number");
        addHintPattern("§§LINE_COMMENT§§", "line-comment");
        addHintPattern("§§BLOCK_COMMENT§§", "block-comment");
        addHintPattern("§§TRACE_ID§§", "trace-id");

        // The flag 8192 is NON_KEYWORD in SemanticConstants: each of these symbols becomes its own
        // token.
        addMatchPattern("[ ]+", "blank-character", 8192);
        addMatchPattern("\\&", "ampersand", 8192);
        addMatchPattern("\\*", "asterisk", 8192);
        addMatchPattern("\\*\\*", "exponentiation", 8192);
        addMatchPattern("@", "at-sign", 8192);
        addMatchPattern("!", "bang", 8192);
        addMatchPattern("\\^", "caret", 8192);
        addMatchPattern("\\:", "colon", 8192);
        addMatchPattern("\\;", "semicolon", 8192);
        addMatchPattern("\\,", "comma", 8192);
        addMatchPattern("/", "slash", 8192);
        addMatchPattern("\\$", "dollar", 8192);
        addMatchPattern("\"", "dquote", 8192);
        addMatchPattern("\\.", "dot", 8192);
        addMatchPattern("=", "eq", 8192);
        addMatchPattern(">", "gt", 8192);
        // "\\^>" escapes the caret, as "\\^<" below does, so the two characters "^>" form the
        // token.
        addMatchPattern("\\^>", "le", 8192);
        addMatchPattern("#", "hash", 8192);
        addMatchPattern("=>", "implies", 8192);
        addMatchPattern("<", "lt", 8192);
        addMatchPattern("\\^<", "ge", 8192);
        addMatchPattern("-", "minus", 8192);
        addMatchPattern("!=", "ne", 8192);
        addMatchPattern("%", "pct", 8192);
        addMatchPattern("\\|", "pipe", 8192);
        addMatchPattern("\\+", "plus", 8192);
        addMatchPattern("'", "squote", 8192);
        addMatchPattern("\\?", "question", 8192);
        addMatchPattern("\\~", "tilde", 8192);
        addMatchPattern("\\_", "underscore", 8192);
        addMatchPattern("\\{", "body", 8192);
        addMatchPattern("\\}", "end-body", 8192);
        addMatchPattern("\\[", "left-bracket", 8192);
        addMatchPattern("\\]", "right-bracket", 8192);
        addMatchPattern("\\(", "left-parens", 8192);
        addMatchPattern("\\)", "right-parens", 8192);
        addMatchPattern("\\n", "eol", 8192);
        addMatchPattern("\\r", "lf", 8192);
        addMatchPattern("\\t+", "tab", 8192);

        addMatchPattern("--", "inline-comment", 8192);


        // Flag 8 is KEYWORD_ONLY_FLAG, so these abbreviations are matched only as keywords.
        addMatchPattern(regExAllCase("pic"), "picture", 8);
        addMatchPattern(regExAllCase("fil"), "filler", 8);
        addMatchPattern(regExAllCase("def"), "definition", 8);
        // Flag 36 is 32 plus 4, BRANCHABLE_MARKER and INSTRUCTION_MARKER; "go to" with any
        // whitespace and a bare "go" both yield "goto".
        addMatchPattern(regExAllCase("go") + "[\\s]+" + regExAllCase("to"), "goto", 36);
        addMatchPattern("\\^=", "ne", 8);
        addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("="), "ne", 8);
        addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase(">"), "le", 8);
        addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("<"), "ge", 8);
        addMatchPattern(regExAllCase("<>"), "ne", 8);
        addMatchPattern(regExAllCase(">="), "ge", 8);
        addMatchPattern(regExAllCase("<="), "le", 8);
        addMatchPattern(regExAllCase("current-date"), "current-date", 8192);
        addMatchPattern(regExAllCase("block") + "[\\s]+" + regExAllCase("contains"), "block-contains", 8);
        addMatchPattern(regExAllCase("record") + "[\\s]+" + regExAllCase("contains"), "record-contains", 8);
        addMatchPattern(regExAllCase("assign") + "[\\s]+" + regExAllCase("to"), "assign-to", 8);
        // Flag 4 is INSTRUCTION_MARKER: the token starts a statement.
        addMatchPattern(regExAllCase("invalid") + "[\\s]+" + regExAllCase("key"), "invalid-key", 4);
        addMatchPattern(regExAllCase("stop") + "[\\s]+" + regExAllCase("run"), "stop-run", 4);
        addMatchPattern(regExAllCase("after") + "[\\s]+" + regExAllCase("positioning"), "after-positioning", 8);
        addMatchPattern(regExAllCase("with") + "[\\s]+" + regExAllCase("pointer"), "with-pointer", 8);
        addMatchPattern(regExAllCase("go"), "goto", 36);
        addMatchPattern(regExAllCase("comp"), "computational", 8);
        addMatchPattern(regExAllCase("comp-1"), "computational-1", 8);
        addMatchPattern(regExAllCase("comp-2"), "computational-2", 8);
        addMatchPattern(regExAllCase("comp-3"), "computational-3", 8);
        addMatchPattern(regExAllCase("comp-4"), "computational-4", 8);
        addMatchPattern(regExAllCase("proc"), "procedure", 8);
        addMatchPattern(regExAllCase("init"), "initial", 8);

        addMatchPattern("%" + regExAllCase("dcl"), "dcl-directive");
        addMatchPattern("%" + regExAllCase("deact"), "deactivate-directive");
        addMatchPattern("%" + regExAllCase("include"), "include-directive");
        addMatchPattern("%" + regExAllCase("line"), "line-directive");
        addMatchPattern("%" + regExAllCase("noprint"), "noprint-directive");
        addMatchPattern("%" + regExAllCase("note"), "note-directive");
        addMatchPattern("%" + regExAllCase("page"), "page-directive", 8);
        addMatchPattern("%" + regExAllCase("pop"), "pop-directive", 8);
        addMatchPattern("%" + regExAllCase("print"), "print-directive", 8);
        addMatchPattern("%" + regExAllCase("process"), "process-directive", 8);
        addMatchPattern("%" + regExAllCase("push"), "push-directive", 8);
        addMatchPattern("%" + regExAllCase("skip"), "skip-directive", 8);
        addMatchPattern("%" + regExAllCase("xinclude"), "xinclude-directive", 8);

        addMatchPattern("##[A-Z0-9]+", "macro-call", 8192);
        addMatchPattern("->", "pointer");

        // These backslash-prefixed forms map to the same names, such as "do" and "if", that
        // PL1StructureImpl groups.
        addMatchPattern("\\\\DO", "do", 4);
        addMatchPattern("\\\\IF", "if", 4);
        addMatchPattern("\\\\ENDIF", "end-if");
        addMatchPattern("\\\\THEN", "then", 4);
        addMatchPattern("\\\\ELSE", "else", 4);
        addMatchPattern("\\\\WHEN", "when", 4);
        addMatchPattern("\\\\SEL", "select", 4);
        addMatchPattern("\\\\SELECT", "select", 4);
        addMatchPattern("\\\\ENDSEL", "end-select");
        addMatchPattern("\\\\ENDDO", "end-do");
        addMatchPattern("\\\\", "back-slash");

        addMatchPattern("[+-]?[\\d]+", "number");
        addMatchPattern("[+-]?[\\d]+[\\.][\\d]+", "number");
        // Two identifier patterns: one admits Unicode letters, fullwidth forms and '-', the other
        // '$', '#', '@', '_' and ASCII letters and digits.
        addMatchPattern("[\\p{Lo}\\-\\@A-Z0-9\uff01-\uffe5\u2010-\u33cd]+", "identifier");
        addMatchPattern("[\\$\\\\#\\\\@\\_\\\\A-Za-z_0-9]+", "identifier");

        /*
         *  Here's how we're getting Hexadecimal values from the likes of
         *  x"200D" => (9)'0'B||(12)\HEX('0200D')
         */
        addMatchPattern("[Xx][\"'][0-9abcdefABCDEF]+[\"']", "hex-value");
        addMatchPattern("\\(\\d+\\)'0'B", "binary-value");
        addMatchPattern("\\(\\d+\\)\\\\HEX\\('[0-9ABCDEF]+'\\)", "hex-value");
        addMatchPattern("'[0-9ABCDEF]+'B\\d+", "binary-value");
        addMatchPattern("'[0-9ABDCEF]+'X", "hex-value");

        /*
         * PL/1 method definitions and calls:
         */
        addMatchPattern("\\#\\\\SUB", "method-declaration");
        addMatchPattern("\\#\\\\SUB\\s+MOD", "method-declaration");
        addMatchPattern("\\\\CALL\\s+MOD", "call");
        addMatchPattern("\\#\\\\CALL\\s+MOD", "call");
        addMatchPattern("\\#\\\\CALL", "call");
        // A lone letter is also an identifier, so a single-character name still yields a token.
        addMatchPattern("[a-zA-Z]", "identifier");
        addMatchPattern("\"[^\"\r\n]*\"", "double-quoted-string");
        addMatchPattern("'[^'\r\n]*'", "single-quoted-string");
        addMatchPattern("'[^'\r\n]*'B", "single-quoted-string");
        // Text between "==" pairs, as in a copybook REPLACING clause, is one token.
        addMatchPattern("==[^=]+==", "copybook-replacement", 8);

    }
    
    /**
     * Defines a list of all the key words for parsing. 
     */
    @Override
    protected void defineKeywords() {

        // Every keyword gets flag 4, INSTRUCTION_MARKER: each one starts a statement.
        addKeyword("alias", 4);
        addKeyword("allocate", 4);
        addKeyword("assert", 4);
        addKeyword("attach", 4);
        addKeyword("begin", 4);
        addKeyword("call", 4);
        addKeyword("cancel", 4);
        addKeyword("close", 4);        
        addKeyword("dcl", 4);
        addKeyword("declare", 4);
        addKeyword("default", 4);
        addKeyword("define", 4);
        addKeyword("delay", 4);
        addKeyword("delete", 4);
        addKeyword("detach", 4);
        addKeyword("display", 4);
        addKeyword("do", 4);
        addKeyword("else", 4);
        addKeyword("end", 4);
        addKeyword("entry", 4);
        addKeyword("exit", 4);
        addKeyword("fetch", 4);
        addKeyword("flush", 4);
        addKeyword("format", 4);
        addKeyword("free", 4);
        addKeyword("goto", 4);
        addKeyword("if", 4);
        addKeyword("initial", 4);
        addKeyword("iterate", 4);
        addKeyword("leave", 4);
        addKeyword("locate", 4);
        addKeyword("next", 4);
        addKeyword("open", 4);
        addKeyword("ordinal", 4);
        addKeyword("other", 4);
        addKeyword("otherwise", 4);
        addKeyword("package", 4);
        addKeyword("procedure", 4);
        addKeyword("put", 4);
        addKeyword("qualify", 4);
        addKeyword("read", 4);
        addKeyword("reinit", 4);
        addKeyword("release", 4);
        addKeyword("resignal", 4);
        addKeyword("return", 4);
        addKeyword("revert", 4);
        addKeyword("rewrite", 4);
        addKeyword("select", 4);
        addKeyword("signal", 4);
        addKeyword("stop", 4);
        addKeyword("sentence", 4);
        addKeyword("structure", 4);
        addKeyword("thread", 4);
        addKeyword("then", 4);
        addKeyword("until", 4);
        addKeyword("wait", 4);
        addKeyword("when", 4);
        addKeyword("while", 4);
        addKeyword("write", 4);
        addKeyword("xdefine", 4);
        addKeyword("xprocedure", 4);

    }    

}
