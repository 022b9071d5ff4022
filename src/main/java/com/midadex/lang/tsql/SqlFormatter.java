/*
 * Turns SQL text into a single-spaced, lowercase token string and lays such a string out as
 * indented, uppercased lines. formatText splits only on single spaces and matches its break
 * keywords case-sensitively in lowercase, which is the shape normalizeText returns. Both methods
 * are static and share only the read-only keyword set.
 */
package com.midadex.lang.tsql;

import com.midadex.framework.constants.CoreConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SqlFormatter implements CoreConstants
  {
    /**
     * The replacements first rejoin the bracket, comma and empty-parenthesis spacing that
     * normalizeText introduced, so [ x ] prints as [X] and a , b prints as A, B.
     */
    public static String formatText(final String textQuote)
      {
        final String text = textQuote.replace("[ ",
                "[")
                .replace(" ]",
                        "]")
                .replace(" ,",
                        ",")
                .replace("( )",
                        "()");
        final StringWriter sw = new StringWriter();
        final PrintWriter outOriginal = new PrintWriter(sw);
        // depth sets the indent at three spaces per open parenthesis; lineLength counts the
        // characters printed since the last break and decides when an ordinary token wraps.
        int depth = 0;
        int lineLength = 0;
        // Trace for select a , b from t: SELECT opens a new line, A, and B follow on it, and FROM
        // starts another line, giving a leading newline then SELECT A, B and FROM T on separate
        // lines.
        for (final String item : text.split(" "))
          {
            lineLength += item.length() + 1;
            // A parenthesis sits on its own line at the new depth, and the tokens after it
            // continue one level deeper.
            if (item.equals("("))
              {
                ++depth;
                outOriginal.println();
                outOriginal.print(StringUtils.repeat(" ",
                        depth * 3));
                outOriginal.print(item.toUpperCase());
                outOriginal.println();
                outOriginal.print(StringUtils.repeat(" ",
                        depth * 3));
                lineLength = depth * 3;
              }
            else if (item.equals(")"))
              {
                outOriginal.println();
                outOriginal.print(StringUtils.repeat(" ",
                        depth * 3));
                outOriginal.print(item.toUpperCase());
                outOriginal.println();
                outOriginal.print(StringUtils.repeat(" ",
                        depth * 3));
                // Depth is lowered only after the closing parenthesis is printed, so it lines up
                // with its matching opening one.
                --depth;
                lineLength = depth * 3;
              }
            else if (setBreakTerms.contains(item))
              {
                outOriginal.println();
                outOriginal.print(StringUtils.repeat(" ",
                        depth * 3));
                outOriginal.print(item.toUpperCase());
                outOriginal.print(" ");
                lineLength = 0;
              }
            else
              {
                // The current token is already counted, so wrapping starts once the line passes 30
                // characters; tokens of one character, such as = or a lone comma, never force a
                // wrap. Wrapped lines get one extra level of indent.
                if (lineLength > 30 && item.length() > 1)
                  {
                    outOriginal.println();
                    outOriginal.print(StringUtils.repeat(" ",
                            (depth + 1) * 3));
                    lineLength = 0;
                  }
                outOriginal.print(item.toUpperCase());
                outOriginal.print(" ");
              }
          }
        outOriginal.flush();
        sw.flush();
        final String result = sw.toString();
        outOriginal.close();
        return result;
      }

    /**
     * The set is filled in the static block below during class initialisation, so it is complete
     * before either static method can run.
     */
    private final static Set<String> setBreakTerms = new HashSet<String>();
    static
      {
        setBreakTerms.add("and");
        setBreakTerms.add("begin");
        setBreakTerms.add("case");
        setBreakTerms.add("create");
        setBreakTerms.add("commit");
        setBreakTerms.add("cross");
        setBreakTerms.add("cursor");
        setBreakTerms.add("declare");
        setBreakTerms.add("default");
        setBreakTerms.add("delete");
        setBreakTerms.add("else");
        setBreakTerms.add("end");
        setBreakTerms.add("exec");
        setBreakTerms.add("from");
        setBreakTerms.add("group");
        setBreakTerms.add("hash");
        setBreakTerms.add("having");
        setBreakTerms.add("if");
        setBreakTerms.add("inner");
        setBreakTerms.add("insert");
        setBreakTerms.add("into");
        setBreakTerms.add("join");
        setBreakTerms.add("left");
        setBreakTerms.add("or");
        setBreakTerms.add("order by");
        setBreakTerms.add("outer");
        setBreakTerms.add("select");
        setBreakTerms.add("set");
        setBreakTerms.add("then");
        setBreakTerms.add("update");
        setBreakTerms.add("when");
        setBreakTerms.add("where");
        setBreakTerms.add("while");
        setBreakTerms.add("(");
        setBreakTerms.add(")");
      }

    public static String normalizeText(final String textQuote)
      {
        // Operators, commas, brackets and braces are padded with spaces, and braces become
        // parentheses. Spaces around dots are removed, and semicolons and tildes are dropped.
        // Because < and > are padded separately, <> first becomes < followed by two spaces and >,
        // and the later replace joins it back into <>. normalizeSpace then collapses runs of
        // whitespace and trims. The as-prefix replaces run on the lowercased, single-spaced text,
        // so as select becomes select.
        return StringUtils.normalizeSpace(textQuote.replace("_AND_",
                        "AND")
                .replace("+",
                        " + ")
                .replace("-",
                        " - ")
                .replace("*",
                        " * ")
                .replace("/",
                        " / ")
                .replace(",",
                        " , ")
                .replace("(",
                        " ( ")
                .replace(")",
                        " ) ")
                .replace("[",
                        " [ ")
                .replace("]",
                        " ] ")
                .replace("}",
                        " ) ")
                .replace("{",
                        " ( ")
                .replaceAll("\\s*\\.\\s*",
                        "\\.")
                .replace(";",
                        "")
                .replace("~",
                        "")
                .replace("=",
                        " = ")
                .replace(">",
                        " > ")
                .replace("<",
                        " < ")
                .replace("<  >",
                        " <> ")
                .replace("''",
                        "' '")
                .replaceAll("(\\.) (\\d)",
                        "$1$2")
                .toLowerCase())
                .replace("as create",
                        "create")
                .replace("as exec",
                        "exec")
                .replace("as delete",
                        "delete")
                .replace("as update",
                        "update")
                .replace("as set",
                        "set")
                .replace("as if",
                        "if")
                .replace("as insert",
                        "insert")
                .replace("as select",
                        "select")
                .replace("as begin",
                        "begin")
                .replace("as declare",
                        "declare")
                .replace("##BI##",
                        "")
                .replace("distinct ,",
                        "distinct");
      }
  }
