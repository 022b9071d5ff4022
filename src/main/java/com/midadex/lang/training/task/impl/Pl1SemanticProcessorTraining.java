/*
 * Defines the regular-expression token patterns, hint markers and keyword list for PL/1 tokenizing
 * in the inherited SemanticProcessor. The constructor passes the stream, writer and prefix
 * straight to the superclass with default whitespace handling and case-insensitive matching.
 * defineTokens and defineKeywords are overrides, so the superclass decides when they run. Several
 * token names produced here ('dcl', 'semicolon', 'eq', 'procedure', 'colon') are the ones the
 * structure task later groups on.
 */
package com.midadex.lang.training.task.impl;

import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

public class Pl1SemanticProcessorTraining extends SemanticProcessor implements CobolConstants {



    /**
     * The constructor adds nothing of its own; everything it does happens inside the superclass
     * constructor.
     */
    public Pl1SemanticProcessorTraining(InputStream inputStream, PrintWriter out, String prefix) throws Exception {
        super(inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "cbl", out, prefix);
    }

    @Override
    protected void defineTokens() throws Exception {

        // Registered first. Because [^'] also matches newlines, this form can span lines; the
        // later 'single-quoted-string' patterns stop at a line break.
        addMatchPattern("\'[^\']*\'", "single-quoted-string");

        /*
         * Multi-line comments, followed by the hint markers for line numbers,
         * comments and trace ids.
         */
        addMatchPattern("/\\*[^\0]*?\\*/", "multiline-comment");
        // These four markers are added as hints, not as match patterns, and take no flag.
        addHintPattern("§§LINE§§", "line-number");
        addHintPattern("§§LINE_COMMENT§§", "line-comment");
        addHintPattern("§§BLOCK_COMMENT§§", "block-comment");
        addHintPattern("§§TRACE_ID§§", "trace-id");

        // A run of spaces becomes one blank-character token; tabs have their own pattern below.
        // The structure task later detaches every blank-character.
        addMatchPattern("[ ]+", "blank-character", NON_KEYWORD);
        addMatchPattern("\\&", "ampersand", NON_KEYWORD);
        // Both '*' and '**' are registered, as are '=' and '=>', '<' and '<=', and '-' and '->';
        // which one a given input produces is up to how the superclass chooses among overlapping
        // matches.
        addMatchPattern("\\*", "asterisk", NON_KEYWORD);
        addMatchPattern("\\*\\*", "exponentiation", NON_KEYWORD);
        addMatchPattern("@", "at-sign", NON_KEYWORD);
        addMatchPattern("!", "bang", NON_KEYWORD);
        addMatchPattern("\\^", "caret", NON_KEYWORD);
        // The structure task looks for a 'colon' just before 'procedure' and takes the identifier
        // before that colon as the procedure's name.
        addMatchPattern("\\:", "colon", NON_KEYWORD);
        // In the structure task, dcl statements and both sides of an assignment extend up to a
        // 'semicolon'.
        addMatchPattern("\\;", "semicolon", NON_KEYWORD);
        // Inside a dcl statement the structure task splits on 'comma' and wraps each piece in an
        // 'item'.
        addMatchPattern("\\,", "comma", NON_KEYWORD);
        addMatchPattern("/", "slash", NON_KEYWORD);
        addMatchPattern("\\$", "dollar", NON_KEYWORD);
        addMatchPattern("\"", "dquote", NON_KEYWORD);
        addMatchPattern("\\.", "dot", NON_KEYWORD);
        // A lone '=' becomes 'eq'. The structure task renames it 'eq-compare' inside a condition
        // and 'eq-assign' elsewhere.
        addMatchPattern("=", "eq", NON_KEYWORD);
        addMatchPattern(">", "gt", NON_KEYWORD);
        // "\\^>" escapes the caret, as "\\^<" below does, so the two characters "^>" form the
        // token.
        addMatchPattern("\\^>", "le", NON_KEYWORD);
        addMatchPattern("#", "hash", NON_KEYWORD);
        addMatchPattern("=>", "implies", NON_KEYWORD);
        addMatchPattern("<", "lt", NON_KEYWORD);
        addMatchPattern("\\^<", "ge", NON_KEYWORD);
        addMatchPattern("-", "minus", NON_KEYWORD);
        // Several spellings all produce 'ne': '!=' here, and '^=', 'not =' and '<>' among the
        // keyword-only patterns below, so later steps see one name.
        addMatchPattern("!=", "ne", NON_KEYWORD);
        addMatchPattern("%", "pct", NON_KEYWORD);
        addMatchPattern("\\|", "pipe", NON_KEYWORD);
        addMatchPattern("\\+", "plus", NON_KEYWORD);
        addMatchPattern("'", "squote", NON_KEYWORD);
        addMatchPattern("\\?", "question", NON_KEYWORD);
        addMatchPattern("\\~", "tilde", NON_KEYWORD);
        addMatchPattern("\\_", "underscore", NON_KEYWORD);
        addMatchPattern("\\{", "body", NON_KEYWORD);
        addMatchPattern("\\}", "end-body", NON_KEYWORD);
        addMatchPattern("\\[", "left-bracket", NON_KEYWORD);
        addMatchPattern("\\]", "right-bracket", NON_KEYWORD);
        // The structure task balances left-parens against right-parens. An identifier just before
        // '(' that is not a declared variable name becomes 'executable-identifier'.
        addMatchPattern("\\(", "left-parens", NON_KEYWORD);
        addMatchPattern("\\)", "right-parens", NON_KEYWORD);
        // The structure task detaches every 'eol' before it builds any grouping.
        addMatchPattern("\\n", "eol", NON_KEYWORD);
        // A carriage return is named 'lf' here, so a CRLF line end gives 'lf' followed by 'eol'.
        addMatchPattern("\\r", "lf", NON_KEYWORD);
        addMatchPattern("\\t+", "tab", NON_KEYWORD);

        // This pattern matches only the two dashes; it does not take the rest of the line.
        addMatchPattern("--", "inline-comment", NON_KEYWORD);


        // Abbreviations get full token names: 'pic' becomes 'picture', 'proc' becomes 'procedure'
        // and 'init' becomes 'initial', so the structure task's 'procedure' handling also covers
        // 'proc'.
        addMatchPattern(regExAllCase("pic"), "picture", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("fil"), "filler", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("def"), "definition", KEYWORD_ONLY_FLAG);
        // In the two-word forms, [\\s]+ allows any whitespace, line breaks included, between the
        // words. 'go to' here and plain 'go' below both become 'goto'.
        addMatchPattern(regExAllCase("go") + "[\\s]+" + regExAllCase("to"), "goto", 36);
        addMatchPattern("\\^=", "ne", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("="), "ne", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase(">"), "le", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("not") + "[\\s]+" + regExAllCase("<"), "ge", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("<>"), "ne", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase(">="), "ge", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("<="), "le", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("current-date"), "current-date", NON_KEYWORD);
        addMatchPattern(regExAllCase("block") + "[\\s]+" + regExAllCase("contains"), "block-contains", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("record") + "[\\s]+" + regExAllCase("contains"), "record-contains", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("assign") + "[\\s]+" + regExAllCase("to"), "assign-to", KEYWORD_ONLY_FLAG);
        // 'invalid key' and 'stop run' use INSTRUCTION_MARKER instead of KEYWORD_ONLY_FLAG, which
        // marks them as the start of a statement.
        addMatchPattern(regExAllCase("invalid") + "[\\s]+" + regExAllCase("key"), "invalid-key", INSTRUCTION_MARKER);
        addMatchPattern(regExAllCase("stop") + "[\\s]+" + regExAllCase("run"), "stop-run", INSTRUCTION_MARKER);
        addMatchPattern(regExAllCase("after") + "[\\s]+" + regExAllCase("positioning"), "after-positioning", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("with") + "[\\s]+" + regExAllCase("pointer"), "with-pointer", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("go"), "goto", 36);
        addMatchPattern(regExAllCase("comp"), "computational", KEYWORD_ONLY_FLAG);
        // 'comp' is a prefix of each 'comp-N' form registered after it.
        addMatchPattern(regExAllCase("comp-1"), "computational-1", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("comp-2"), "computational-2", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("comp-3"), "computational-3", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("comp-4"), "computational-4", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("proc"), "procedure", KEYWORD_ONLY_FLAG);
        addMatchPattern(regExAllCase("init"), "initial", KEYWORD_ONLY_FLAG);

        // Directives are '%' followed by a word, and '%' alone also matches 'pct' above. The first
        // six directives pass no flag; the rest pass KEYWORD_ONLY_FLAG.
        addMatchPattern("%" + regExAllCase("dcl"), "dcl-directive");
        addMatchPattern("%" + regExAllCase("deact"), "deactivate-directive");
        addMatchPattern("%" + regExAllCase("include"), "include-directive");
        addMatchPattern("%" + regExAllCase("line"), "line-directive");
        addMatchPattern("%" + regExAllCase("noprint"), "noprint-directive");
        addMatchPattern("%" + regExAllCase("note"), "note-directive");
        addMatchPattern("%" + regExAllCase("page"), "page-directive", KEYWORD_ONLY_FLAG);
        addMatchPattern("%" + regExAllCase("pop"), "pop-directive", KEYWORD_ONLY_FLAG);
        addMatchPattern("%" + regExAllCase("print"), "print-directive", KEYWORD_ONLY_FLAG);
        addMatchPattern("%" + regExAllCase("process"), "process-directive", KEYWORD_ONLY_FLAG);
        addMatchPattern("%" + regExAllCase("push"), "push-directive", KEYWORD_ONLY_FLAG);
        addMatchPattern("%" + regExAllCase("skip"), "skip-directive", KEYWORD_ONLY_FLAG);
        addMatchPattern("%" + regExAllCase("xinclude"), "xinclude-directive", KEYWORD_ONLY_FLAG);

        // '##' followed by letters or digits forms a macro-call; '->' just below is the 'pointer'
        // token.
        addMatchPattern("##[A-Z0-9]+", "macro-call", NON_KEYWORD);
        addMatchPattern("->", "pointer");

        // In the Java source, \\\\ becomes \\ in the regex, which matches one backslash. So these
        // match a backslash followed by DO, IF, THEN and so on, and both the SEL and SELECT forms
        // give 'select'.
        addMatchPattern("\\\\DO", "do", INSTRUCTION_MARKER);
        addMatchPattern("\\\\IF", "if", INSTRUCTION_MARKER);
        addMatchPattern("\\\\ENDIF", "end-if");
        addMatchPattern("\\\\THEN", "then", INSTRUCTION_MARKER);
        addMatchPattern("\\\\ELSE", "else", INSTRUCTION_MARKER);
        addMatchPattern("\\\\WHEN", "when", INSTRUCTION_MARKER);
        addMatchPattern("\\\\SEL", "select", INSTRUCTION_MARKER);
        addMatchPattern("\\\\SELECT", "select", INSTRUCTION_MARKER);
        addMatchPattern("\\\\ENDSEL", "end-select");
        addMatchPattern("\\\\ENDDO", "end-do");
        // A backslash on its own becomes 'back-slash'.
        addMatchPattern("\\\\", "back-slash");

        // An integer may carry a sign. A decimal needs digits on both sides of the dot, so '3.14'
        // matches the next pattern and '.5' does not.
        addMatchPattern("[+-]?[\\d]+", "number");
        addMatchPattern("[+-]?[\\d]+[\\.][\\d]+", "number");
        // This class allows Unicode other-letters, '-', '@', upper-case A to Z, digits and two
        // listed Unicode ranges, but not lower-case letters.
        addMatchPattern("[\\p{Lo}\\-\\@A-Z0-9\uff01-\uffe5\u2010-\u33cd]+", "identifier");
        // This class adds '$', '#', '_', the backslash and lower-case letters, so mixed-case names
        // match here.
        addMatchPattern("[\\$\\\\#\\\\@\\_\\\\A-Za-z_0-9]+", "identifier");

        /*
         *  Here's how we're getting Hexadecimal values from the likes of
         *  x"200D" => (9)'0'B||(12)\HEX('0200D')
         */
        addMatchPattern("[Xx][\"'][0-9abcdefABCDEF]+[\"']", "hex-value");
        // The '(n)'0'B' and '(n)\\HEX('...')' pieces become separate 'binary-value' and
        // 'hex-value' tokens.
        addMatchPattern("\\(\\d+\\)'0'B", "binary-value");
        addMatchPattern("\\(\\d+\\)\\\\HEX\\('[0-9ABCDEF]+'\\)", "hex-value");
        addMatchPattern("'[0-9ABCDEF]+'B\\d+", "binary-value");
        addMatchPattern("'[0-9ABDCEF]+'X", "hex-value");

        /*
         * PL/1 method definitions and calls:
         */
        addMatchPattern("\\#\\\\SUB", "method-declaration");
        // '#\\SUB' with or without a following MOD gives 'method-declaration', and the MOD forms
        // allow any whitespace in between; the CALL forms below work the same way for 'call'.
        addMatchPattern("\\#\\\\SUB\\s+MOD", "method-declaration");
        addMatchPattern("\\\\CALL\\s+MOD", "call");
        addMatchPattern("\\#\\\\CALL\\s+MOD", "call");
        addMatchPattern("\\#\\\\CALL", "call");
        addMatchPattern("[a-zA-Z]", "identifier");
        // These quoted strings cannot cross a line break; the form with a 'B' suffix keeps the
        // 'single-quoted-string' name.
        addMatchPattern("\"[^\"\r\n]*\"", "double-quoted-string");
        addMatchPattern("'[^'\r\n]*'", "single-quoted-string");
        addMatchPattern("'[^'\r\n]*'B", "single-quoted-string");
        // No '=' may appear between the '==' delimiters, so '==A=B==' does not match as one token.
        addMatchPattern("==[^=]+==", "copybook-replacement", KEYWORD_ONLY_FLAG);

    }
    
    /**
     * Defines a list of all the key words for parsing. 
     */
    @Override
    protected void defineKeywords() {

        // Every keyword in this list is registered with INSTRUCTION_MARKER, so each counts as a
        // possible statement start; 'goto' appears here and is also produced by the token
        // patterns.
        addKeyword("alias", INSTRUCTION_MARKER);
        addKeyword("allocate", INSTRUCTION_MARKER);
        addKeyword("assert", INSTRUCTION_MARKER);
        addKeyword("attach", INSTRUCTION_MARKER);
        addKeyword("begin", INSTRUCTION_MARKER);
        addKeyword("call", INSTRUCTION_MARKER);
        addKeyword("cancel", INSTRUCTION_MARKER);
        addKeyword("close", INSTRUCTION_MARKER);        
        // Both 'dcl' and 'declare' are listed; the structure task groups elements named 'dcl' up
        // to the next semicolon and splits them into items.
        addKeyword("dcl", INSTRUCTION_MARKER);
        addKeyword("declare", INSTRUCTION_MARKER);
        addKeyword("default", INSTRUCTION_MARKER);
        addKeyword("define", INSTRUCTION_MARKER);
        addKeyword("delay", INSTRUCTION_MARKER);
        addKeyword("delete", INSTRUCTION_MARKER);
        addKeyword("detach", INSTRUCTION_MARKER);
        addKeyword("display", INSTRUCTION_MARKER);
        // The structure task balances 'do' against 'end'. A 'do' right after 'then' or 'else' is
        // adopted by that element.
        addKeyword("do", INSTRUCTION_MARKER);
        addKeyword("else", INSTRUCTION_MARKER);
        addKeyword("end", INSTRUCTION_MARKER);
        addKeyword("entry", INSTRUCTION_MARKER);
        addKeyword("exit", INSTRUCTION_MARKER);
        addKeyword("fetch", INSTRUCTION_MARKER);
        addKeyword("flush", INSTRUCTION_MARKER);
        addKeyword("format", INSTRUCTION_MARKER);
        addKeyword("free", INSTRUCTION_MARKER);
        addKeyword("goto", INSTRUCTION_MARKER);
        addKeyword("if", INSTRUCTION_MARKER);
        addKeyword("initial", INSTRUCTION_MARKER);
        addKeyword("iterate", INSTRUCTION_MARKER);
        addKeyword("leave", INSTRUCTION_MARKER);
        addKeyword("locate", INSTRUCTION_MARKER);
        addKeyword("next", INSTRUCTION_MARKER);
        addKeyword("open", INSTRUCTION_MARKER);
        addKeyword("ordinal", INSTRUCTION_MARKER);
        addKeyword("other", INSTRUCTION_MARKER);
        addKeyword("otherwise", INSTRUCTION_MARKER);
        addKeyword("package", INSTRUCTION_MARKER);
        addKeyword("procedure", INSTRUCTION_MARKER);
        addKeyword("put", INSTRUCTION_MARKER);
        addKeyword("qualify", INSTRUCTION_MARKER);
        addKeyword("read", INSTRUCTION_MARKER);
        addKeyword("reinit", INSTRUCTION_MARKER);
        addKeyword("release", INSTRUCTION_MARKER);
        addKeyword("resignal", INSTRUCTION_MARKER);
        addKeyword("return", INSTRUCTION_MARKER);
        addKeyword("revert", INSTRUCTION_MARKER);
        addKeyword("rewrite", INSTRUCTION_MARKER);
        addKeyword("select", INSTRUCTION_MARKER);
        addKeyword("signal", INSTRUCTION_MARKER);
        addKeyword("stop", INSTRUCTION_MARKER);
        addKeyword("sentence", INSTRUCTION_MARKER);
        addKeyword("structure", INSTRUCTION_MARKER);
        addKeyword("thread", INSTRUCTION_MARKER);
        addKeyword("then", INSTRUCTION_MARKER);
        addKeyword("until", INSTRUCTION_MARKER);
        addKeyword("wait", INSTRUCTION_MARKER);
        addKeyword("when", INSTRUCTION_MARKER);
        addKeyword("while", INSTRUCTION_MARKER);
        addKeyword("write", INSTRUCTION_MARKER);
        addKeyword("xdefine", INSTRUCTION_MARKER);
        addKeyword("xprocedure", INSTRUCTION_MARKER);

    }    

}
