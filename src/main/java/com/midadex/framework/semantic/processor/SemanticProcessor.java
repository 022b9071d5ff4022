/*
 * Turns a text stream into a flat XML list of tokens, one element per token, written to a
 * PrintWriter. A subclass fills the keyword tables and the regular-expression pattern list through
 * defineKeywords, defineKeywordsAI and defineTokens. tokenize then repeatedly takes the longest
 * pattern match at the current position and routes it through addToken or addTokenCaseSensitive.
 * Those look the text up in the keyword tables to choose the element name and any token-type
 * attribute. Everything runs from the constructor in a fixed order: content read, header written,
 * tables filled, tokens emitted, footer written. Ids come from one shared counter, so they rise in
 * output order.
 */
package com.midadex.framework.semantic.processor;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.SemanticProcessorMode;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.runtime.TypeDefintion;
import com.midadex.framework.semantic.processor.KeywordArray;
import com.midadex.framework.semantic.processor.KeywordFlagsArray;
import com.midadex.framework.semantic.processor.MatchPatternArray;
import com.midadex.framework.utilities.StreamUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.GraphTrace;
import com.midadex.framework.vertex.impl.VertexTraceImpl;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

public abstract class SemanticProcessor implements CoreConstants, SemanticConstants
{

    /**
     * The whole input is held here by setContent, and tokenize matches every pattern against this
     * one string.
     */
    private String _fileContent = "";

    /**
     * Maps a pattern name to its hint string; addHintPattern accepts each name once.
     */
    private HashMap<String, String> _hintMap = new HashMap<>();

    /**
     * Maps a keyword key to the text used as the element name. addToken looks keys up lower-cased,
     * while addTokenCaseSensitive tries the exact case first.
     */
    private KeywordArray _keywordArray = new KeywordArray();

    /**
     * Per-name flag bits such as HINT_MARKER, KEYWORD_ONLY_FLAG and INSTRUCTION_MARKER, read by
     * checkHint and addTokenElement.
     */
    private KeywordFlagsArray _keywordFlagArray = new KeywordFlagsArray();

    /**
     * Second flag table for names registered with a case setting. addTokenElement checks both
     * tables, and addTokenCaseSensitive needs a nonzero entry here before it accepts a lower-cased
     * keyword match.
     */
    private KeywordFlagsArray _keywordCaseArray = new KeywordFlagsArray();

    private HashMap<String, String> _keywordCategoryArray = new HashMap<>();

    /**
     * Counter behind getID, incremented before each use, so no id repeats within a run (up to the
     * eight-digit limit in getID).
     */
    private long       _id           = 0;

    private String     _idPrefix     = "";

    private MatchPatternArray _matchPatternArray = new MatchPatternArray();

    private boolean    _ignoreBlanks = true;

    /**
     * OR-ed into every Pattern.compile call in tokenize; setCaseSensitive clears it so patterns
     * match exact case.
     */
    private int        _patternCaseFlag = Pattern.CASE_INSENSITIVE;

    /**
     * Chooses between addTokenCaseSensitive and addToken in tokenize, and whether addTokenElement
     * lower-cases the name before its flag lookups.
     */
    boolean _tokenCaseSensitive = false;

    /**
     * Namespace built into every id; process replaces it with the prefix of the run-time type
     * definition when one exists.
     */
    private String _namespacePrefix = "";

    private PrintWriter _out;
    /**
     * The constructor sets this to STAND_ALONE, so process wraps the output in an XML declaration
     * and a result element.
     */
    private final SemanticProcessorMode _mode;

    public SemanticProcessor(final InputStream inputStream, final WhitespaceProcessing ignoreBlanks, final CaseSensitivity caseSensitivity, final String type, final PrintWriter out, final String preoutfix, final String tokens) throws Exception
    {
        this._out = null;
        this._mode = SemanticProcessorMode.STAND_ALONE;
        // All processing happens inside this call, so the subclass hooks run during super
        // construction, before any subclass field initializers. A hook must not depend on such
        // fields. replaceNL is passed as false, so carriage returns are left in the content.
        this.process(inputStream, ignoreBlanks, type, out, preoutfix, caseSensitivity, false, tokens);
    }

    /**
     * For tokenizers that take no keywords from a tokens list.
     */
    public SemanticProcessor(final InputStream inputStream, final WhitespaceProcessing ignoreBlanks, final CaseSensitivity caseSensitivity, final String type, final PrintWriter out, final String preoutfix) throws Exception
    {
        // A null tokens list suits the default defineKeywordsAI, which ignores it.
        this(inputStream, ignoreBlanks, caseSensitivity, type, out, preoutfix, null);
    }

    /**
     * Registers a pattern that matches text opening and closing with the same hint string, flagged
     * HINT_MARKER so checkHint later strips both ends. A name may take only one hint.
     */
    public void addHintPattern(final String hintLine, final String name) throws Exception
    {
        if (this._hintMap.get(name) != null)
        {
            throw new Exception("Hint already defined " + name + " : " + hintLine);
        }
        this._hintMap.put(name, hintLine);
        // Example: hint "##" gives the pattern "##.*##". No DOTALL flag is used when compiling, so
        // the marked text must lie on one line, and the greedy .* runs to the last "##" on that
        // line.
        this.addMatchPattern(hintLine + ".*" + hintLine, name, HINT_MARKER);
    }

    /**
     * For names flagged HINT_MARKER, removes the hint from both ends of the matched text, e.g. hint "##"
     * and text "##abc##" give "abc". Text not starting with the hint is returned unchanged.
     */
    private String checkHint(final String name, final String input) throws Exception
    {
        String value = input;
        if (this._keywordFlagArray.testState(name, HINT_MARKER))
        {
            final String hint = this._hintMap.get(name);
            // A name can carry HINT_MARKER without a hint, for example through addKeyword, and
            // that case is rejected here.
            if (hint == null)
            {
                throw new Exception("Hint expected for name : " + name);
            }
            if (value.startsWith(hint))
            {
                final int lenHint = hint.length();
                value = value.substring(lenHint);
                // Cuts as many characters from the end as the hint is long. Text matched by the
                // addHintPattern pattern ends with the hint, so this removes it.
                value = value.substring(0, value.length() - lenHint);
            }
        }
        return value;
    }

    private void process(final InputStream inputStream, final WhitespaceProcessing ignoreBlanks, final String type, final PrintWriter out, final String prefix, final CaseSensitivity caseSensitive, final boolean replaceNL, final String tokens) throws Exception
    {
        try
        {
            // Only SENSITIVE changes the settings; any other value keeps the case-insensitive
            // defaults.
            if( caseSensitive == CaseSensitivity.SENSITIVE )
            {
                this.setCaseSensitive();
            }

            this._out = out;
            this._idPrefix = prefix;
            // Only IGNORE drops blank tokens; any other value, DEFAULT included, keeps them.
            this._ignoreBlanks = (ignoreBlanks == WhitespaceProcessing.IGNORE);

            this.setContent(inputStream, replaceNL);

            final TypeDefintion typeDef = ProjectEnvironmentSettings.getRunTime().getTypeDefinition(type);
            // "sns" is the namespace whenever the type has no run-time definition.
            this._namespacePrefix = "sns";
            if (typeDef != null)
            {
                this._namespacePrefix =  typeDef.getPrefix();
            }


            if (this._mode == SemanticProcessorMode.STAND_ALONE)
            {
                this._out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                // This getID call takes the first id, N00000001, for the result element. parse
                // then resets the counter to 1, so the first token gets N00000002.
                this._out.println("<result id=\"" + this.getID() + "\" >");
            }

            this.parse(tokens);

            if (this._mode == SemanticProcessorMode.STAND_ALONE)
            {
                this._out.println("</result>");
            }

        }
        catch (Throwable e)
        {
            // Closes the result element before rethrowing, so the partial output still ends with
            // the closing tag.
            CoreLogger.showError(type, prefix, e);
            this._out.println("</result>");
            throw e;
        }
    }

    public void setCaseSensitive() {
        // Clearing the flag drops CASE_INSENSITIVE. The UNICODE_CASE flag still added in tokenize
        // has no effect without it.
        _patternCaseFlag = 0;
        _tokenCaseSensitive = true;
    }

    /**
     * Create a regular expression to search for characters regardless of the case used.
     *
     * Example: The word Hello would become [Hh][Ee][Ll][Ll][Oo]
     */
    public String regExAllCase(String string)
    {
        String uc = string.toUpperCase();
        String lc = string.toLowerCase();
        StringBuffer sb = new StringBuffer();
        for (Integer p = 0; p < string.length(); p++)
        {
            // Each character becomes a two-character class; a character with no case, such as '1',
            // gives "[11]".
            sb.append("[" + uc.charAt(p) + lc.charAt(p) + "]");
        }
        return sb.toString();
    }

    /**
     * Create a regular expression to search for characters in exactly the case given
     *
     * The word Hello would become [H][e][l][l][o]
     */
    public String regExCaseSensitive(String string)
    {
        StringBuffer sb = new StringBuffer();
        for (Integer p = 0; p < string.length(); p++)
        {
            sb.append("[" + string.charAt(p) + "]");
        }
        return sb.toString();
    }

    protected void addKeyword(final String keyword)
    {
        // The key and the element text are both trimmed and lower-cased, so " Then " is stored as
        // "then".
        final String keywordName=keyword.trim().toLowerCase();
        this._keywordFlagArray.put(keywordName, 4);
        this._keywordArray.put(keywordName, keywordName);
    }

    protected void addKeyword(final String name, final String textKeyword)
    {
        this._keywordFlagArray.put(name, 4);
        // The element text can differ from the key. Because addToken looks keys up lower-cased,
        // name must be lower-case to be found there.
        this._keywordArray.put(name, textKeyword);
    }

    /**
     * Flags with the NON_KEYWORD bit set are ignored entirely. Flags of exactly CASE_INSENSITIVE go
     * to the case table under the lower-cased name; all others go to the flag table. The SINGLE_LINE
     * bit is passed through to the keyword array.
     */
    protected void addKeyword(final String name, final int flags)
    {
        if( (flags & NON_KEYWORD) != NON_KEYWORD )
        {
            if( flags == CASE_INSENSITIVE )
            {
                this._keywordCaseArray.put(name.toLowerCase(), flags);
            }
            else
            {
                this._keywordFlagArray.put(name, flags);
            }
            this._keywordArray.put(name, name, (flags & SINGLE_LINE) == SINGLE_LINE );
        }
    }

    protected void addKeyword(final String name, final int flags, final String category)
    {
        this.addKeyword(name, flags);
        // The category is stored even when addKeyword skipped the name for carrying NON_KEYWORD.
        this._keywordCategoryArray.put(name, category);
    }


    protected void addKeyword(final String name, final String textKeyword, int caseSensitive)
    {
        this.addKeyword(name, textKeyword);
        // Stores a nonzero entry under the exact name. When that name is lower-case, this enables
        // the lower-cased fallback in addTokenCaseSensitive.
        this._keywordCaseArray.put(name, 4);
    }

    protected void addKeyword(final String name, final int flags, final int caseSensitive)
    {
        this.addKeyword(name, flags);
        // The flags are also written to the case table, so addTokenElement finds KEYWORD_ONLY_FLAG
        // or INSTRUCTION_MARKER through either table.
        this._keywordCaseArray.put(name, flags);
    }
    protected void addKeyword(final String name, final int flags, final int caseSensitive, final String category)
    {
        this.addKeyword(name, flags, caseSensitive);
        this._keywordCategoryArray.put(name, category);
    }

    private void setContent(final InputStream inputStream, final boolean replaceNL) throws Exception
    {
        // The whole stream is read into memory before any matching starts.
        this._fileContent = StreamUtilities.InputStream2String(inputStream);
        if (replaceNL)
        {
            this._fileContent = this._fileContent.replaceAll("\r", "&ret;");
        }
    }

    private void parse(final String tokens) throws Exception
    {
        // Resets the counter after the header took its id, so token ids start at N00000002.
        this._id = 1;
        defineKeywords();
        defineKeywordsAI(tokens);
        // All tables and patterns must exist before tokenize compiles the patterns; anything added
        // later is not seen.
        defineTokens();
        this.tokenize();
    }

    protected abstract void defineKeywords();

    /**
     * Tokenizers constructed without a tokens list add no keywords here; those given one override
     * this to read it.
     */
    protected void defineKeywordsAI(final String tokens)
    {
    }

    protected abstract void defineTokens() throws Exception;

    protected void tokenize() throws Exception
    {

        final int patternCount = this.getPatternCount();
        final Matcher[] matchers = new Matcher[patternCount];
        final Pattern[] patterns = new Pattern[patternCount];

        for (int p = 0; p < patternCount; p ++)
        {
            try
            {
                // The "^" prefix, together with the region set on each pass, makes a pattern match
                // only starting exactly at currPos. Matcher uses anchoring bounds by default, so
                // "^" matches at the start of the region.
                patterns[p] = Pattern.compile("^".concat(this.getPattern(p)), this._patternCaseFlag | Pattern.UNICODE_CASE );
            }
            catch(Exception e)
            {
                CoreLogger.error("exception occured.", e);
            }
        }

        final String string = this._fileContent;
        final int strLen = string.length();

        for (int p = 0; p < patternCount; p++)
        {
            // Each matcher is built once and reused; only its region changes for each position.
            matchers[p] = patterns[p].matcher(string);
        }

        int currPos = 0;
        // currPos never becomes -1, so the loop ends only through the break once the end of input
        // is reached.
        while (currPos != -1)
        {
            int maxMatch = -1;
            int maxIndex = -1;
            for (int p = 0; p < patternCount; p++)
            {
                matchers[p].region(currPos, strLen);
                try
                {
                    // The longest match wins, and a tie keeps the earlier pattern because the test
                    // is a strict >. Example: at "ab...", a pattern "a+" ending at 1 loses to a
                    // later pattern "ab" ending at 2.
                    if (matchers[p].find() && matchers[p].end() > currPos && matchers[p].end() > maxMatch)
                    {
                        maxMatch = matchers[p].end();
                        maxIndex = p;
                    }
                }
                catch (Exception e)
                {
                    CoreLogger.error("exception occured.", e);
                }
            }
            // Zero-length matches are not taken, so currPos always moves forward.
            if (maxIndex != -1)
            {
                // The matched text is encoded before the hint check, the keyword lookups and the
                // output.
                final String token = StringUtilities.internalEncode(matchers[maxIndex].group());
                final String name = this.getPatternName(maxIndex);
                /* Tests to see if case sensitivity is on, if so adds it with case sensitivity */
                if( this._tokenCaseSensitive )
                {
                    this.addTokenCaseSensitive(name, token);
                }
                /* If case sensitivity is off, then add it without case sensitivity */
                if( !this._tokenCaseSensitive )
                {
                    this.addToken(name, token);
                }

                currPos = maxMatch;
            }
            else if (currPos >= strLen)
            {
                break;
            }
            else
            {
                // One unmatched character is emitted as unknown-character and skipped, so
                // tokenizing never stops on unexpected input. For example '@' is emitted and
                // currPos moves on by one.
                this.addToken("unknown-character", string.substring(currPos, currPos + 1), new String[]{"hex-value", Integer.toHexString(string.charAt(currPos))} );
                currPos++;
            }
        }
    }

    private void addToken(final String name, final String value) throws Exception
    {
        this.addToken( name, value, new String[0]);
    }

    private void addToken(final String name, final String input, final String[] strings) throws Exception
    {
        String value = input;
        final String id = this.getID();
        value = this.checkHint(name, value);
        // A blank token is dropped only when blanks are ignored and its pattern name equals
        // "blank" ignoring case.
        if( (!this._ignoreBlanks) || (name.compareToIgnoreCase("blank") != 0) )
        {
            // A keyword matching the token text wins over one matching the pattern name. For
            // example, an identifier token "If" with keyword "if" is written under that keyword's
            // element name, and its flags are looked up under that text.
            if (this._keywordArray.get(value.toLowerCase()) != null)
            {
                final String name2 = (String) this._keywordArray.get(value.toLowerCase());
                this.addTokenElement(id, name2, name2, value);
            }
            else if (this._keywordArray.get(name.toLowerCase()) != null)
            {
                final String name2 = (String) this._keywordArray.get(name.toLowerCase());
                // Matched through the pattern name: the element is named by the keyword text,
                // while the flags are looked up under the pattern name.
                this.addTokenElement(id, name, name2, value);
            }
            else
            {
                value = value.replaceAll("&ret;", "\\r");
                // Without a keyword match, the element takes the lower-cased pattern name.
                // Characters invalid in XML are removed before the text is escaped into the
                // attribute.
                this._out.println("    <" + name.toLowerCase() + " id=\"" + id + "\" text=\"" + StringEscapeUtils.escapeXml10(stripNonValidXMLCharacters(value)) + "\" />");
            }
        }
    }

    private String getID() throws Exception
    {
        this._id++;
        // Example: _id 27 gives "1B", padded to "000000001B", and the last eight characters give
        // "N0000001B". Only eight hex digits are kept, so counts past FFFFFFFF produce repeated
        // ids.
        final String id = "00000000" + Long.toHexString(this._id).toUpperCase();

        GraphTrace trace = new VertexTraceImpl(this._namespacePrefix, _idPrefix, "N" + id.substring(id.length() - 8));
        String idUnescaped = trace.toString();

        // The id is escaped because it is written straight into an XML attribute.
        return StringEscapeUtils.escapeXml10(idUnescaped);
    }

    private void addTokenCaseSensitive(final String name, final String input) throws Exception
    {
        String value = input;
        final String id = this.getID();
        value = this.checkHint(name, value);
        if( (!this._ignoreBlanks) || (name.compareToIgnoreCase("blank") != 0) )
        {
            // Exact-case lookups come first, on the token text and then on the pattern name.
            if (this._keywordArray.get(value) != null)
            {
                final String name2 = (String) this._keywordArray.get(value);
                this.addTokenElement(id, name2, name2, value);
            }
            else if (this._keywordArray.get(name) != null)
            {
                final String name2 = (String) this._keywordArray.get(name);
                this.addTokenElement(id, name, name2, value);
            }
            else if( this._keywordArray.get(value.toLowerCase()) != null && this._keywordCaseArray.get(value.toLowerCase()) != 0 )
            {
                final String name2 = (String) this._keywordArray.get(value.toLowerCase());
                this.addTokenElement(id, name2, name2, value);
            }
            else
            {
                value = value.replaceAll("&ret;", "\\r");
                this._out.println("    <" + name.toLowerCase() + " id=\"" + id + "\" text=\"" + StringEscapeUtils.escapeXml10(stripNonValidXMLCharacters(value)) + "\"/>");
            }
        }
    }

    public static String stripNonValidXMLCharacters(String in) {
        StringBuffer out = new StringBuffer(); // Used to hold the output.
        char current; // Used to reference the current character.

        // Null and empty input both give an empty string.
        if (in == null || ("".equals(in))) return ""; // vacancy test.
        for (int i = 0; i < in.length(); i++) {
            current = in.charAt(i);
            if ((current == 0x9) ||
                (current == 0xA) ||
                (current == 0xD) ||
                ((current >= 0x20) && (current <= 0xD7FF)) ||
                ((current >= 0xE000) && (current <= 0xFFFD)) ||
                ((current >= 0x10000) && (current <= 0x10FFFF))) out.append(current);
        }
        return out.toString();
    }

    private void addTokenElement(final String id, final String elementName, final String name2, final String input) throws Exception
    {
        String value = input;
        String name = elementName;
        value = this.checkHint(name, value);
        value = value.replaceAll("&ret;", "\\r");
        // The opening tag is printed without a line end so a token-type attribute can be appended
        // before " />".
        this._out.print("    <" + name2 + " id=\"" + id + "\" text=\"" + StringEscapeUtils.escapeXml10(stripNonValidXMLCharacters(value)) + "\"");

        // In case-insensitive mode the name is lower-cased so it matches the keys stored by the
        // lower-casing addKeyword overloads.
        if(!this._tokenCaseSensitive)
        {
            name = name.toLowerCase();
        }

        // KEYWORD_ONLY_FLAG takes priority over INSTRUCTION_MARKER; with neither, no
        // token-type attribute is written.
        if( this._keywordFlagArray.testState(name, KEYWORD_ONLY_FLAG) || this._keywordCaseArray.testState(name, KEYWORD_ONLY_FLAG) )
        {
            this._out.print(" token-type=\"keyword-only\"");
        }
        else if( this._keywordFlagArray.testState(name, INSTRUCTION_MARKER) || this._keywordCaseArray.testState(name, INSTRUCTION_MARKER) )
        {
            this._out.print(" token-type=\"instruction\"");
        }

        this._out.println(" />");
    }

    public int getPatternCount()
    {
        return this._matchPatternArray.getSize();
    }

    public String getPattern(final int index)
    {
        String result = "";
        // An index at or past the end gives "" rather than an exception; the same holds in
        // getPatternName.
        if (index < this._matchPatternArray.getSize())
        {
            result = this._matchPatternArray.getPattern(index);
        }
        return result;
    }

    public String getPatternName(final int index)
    {
        String result = "";
        if (index < this._matchPatternArray.getSize())
        {
            result = this._matchPatternArray.getPatternName(index);
        }
        return result;
    }

    protected void addMatchPattern(final String pattern, final String name, final int flags) throws Exception
    {
        // Uniqueness is judged by pattern text only, so one name may own several different
        // patterns.
        if (this.uniqueMatchPattern(pattern, name) )
        {
            this._matchPatternArray.addMatchPattern(pattern, name);
        }
        else
        {
            /* A pattern that is defined more than once indicates the
             * processor has not been set up correctly.
             */
            CoreLogger.error("Pattern '" + pattern + " Named '" + name + "' is defined multiple times!");
        }
        // The flags are registered under the name even when a duplicate pattern was rejected.
        this.addKeyword(name, flags);
    }

    protected void addMatchGroup(final String[] patterns, final String[] names)
    {
        try {
            if( patterns.length != names.length )
            {
                throw new Exception("Pattern and Labels must be the same length");
            }
            // Optional whitespace surrounds every part: patterns {"a","b"} with names {"x","y"}
            // give "[\s]*a[\s]*b[\s]*" labelled "GROUP-MATCH-x-y-".
            String fullPattern = "[\\s]*";
            for( String pattern: patterns )
            {
                fullPattern = fullPattern.concat(pattern).concat("[\\s]*");
            }
            String label = "GROUP-MATCH-";
            for( String name: names )
            {
                label = label.concat(name).concat("-");
            }

            this.addMatchPattern(fullPattern, label, TOKEN_GROUP);
        } catch (Exception e) {
            // Arrays of different lengths are logged here and add no pattern.
            CoreLogger.error(e);
        }
    }

    private boolean uniqueMatchPattern(final String pattern, final String name)
    {
        if (this._matchPatternArray.getSize() > 0)
        {
            for (int i = 0; i < this._matchPatternArray.getSize(); i ++)
            {
                if (this._matchPatternArray.getPattern(i).compareTo(pattern) == 0)
                {
                    return false;
                }
            }
        }
        return true;
    }

    public void addMatchPattern(final String pattern, final String name) throws Exception
    {
        // Registers the pattern with flags 0.
        this.addMatchPattern(pattern, name, 0);
    }
}
