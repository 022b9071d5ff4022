package com.ibm.quantumsafe.sca.java.task.impl;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.semantic.processor.SemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * This is the Java semantic processor class that finds patterns in the code, word by word, 
 * to classify Java syntactical elements.
 */
public class JavaSemanticProcessor extends SemanticProcessor {

	
	/**
	 * This is the constructor for the parser.
	 * 
	 * @param inputStream the input stream.
	 * @param out The print writer for output.
	 * @param prefix The prefix for output records
	 * @throws Exception if the processor cannot be set up.
	 */
	public JavaSemanticProcessor(final InputStream inputStream,final PrintWriter out,final String prefix) throws Exception {
		// Matching is case-sensitive, so patterns that need other casings build them with
		// regExAllCase.
		super(inputStream,WhitespaceProcessing.DEFAULT,CaseSensitivity.SENSITIVE,"java",out,prefix);
	}

	@Override
	protected void defineTokens() throws Exception  {
		
		// add the string match patterns that for specific items
		addMatchPattern("'[^']*'","single-quoted-string",NON_KEYWORD);
		addMatchPattern("\\/\\*(\\*(?!\\/)|[^*])*\\*\\/","block-comment",NON_KEYWORD);
		addMatchPattern("//.*","comment",NON_KEYWORD);
		
		// add the string match patterns that reshape the code to allow easier pattern matching
		// by the scanners
		addMatchPattern("[ ]+","blank-character",NON_KEYWORD);
		addMatchPattern("\\&","ampersand",NON_KEYWORD);
		// Both "&" and "&&" are registered, so the longer operators below depend on how the base
		// processor picks between overlapping matches.
		addMatchPattern("\\&\\&","and",NON_KEYWORD);
		addMatchPattern("\\*\\*","exponentiation",NON_KEYWORD);
		addMatchPattern("@","at-sign",NON_KEYWORD);
		addMatchPattern("!","not",NON_KEYWORD);
		addMatchPattern("\\^","caret",NON_KEYWORD);
		addMatchPattern("\\:","colon",NON_KEYWORD);
		// "::" is registered after ":", like "==" after "=", and "..." after ".", so the
		// multi-character forms stay distinct tokens.
		addMatchPattern("\\:\\:","class-member",NON_KEYWORD);
		addMatchPattern("\\;","semicolon",NON_KEYWORD);
		addMatchPattern("\\,","comma",NON_KEYWORD);
		addMatchPattern("/","div",NON_KEYWORD);
		addMatchPattern("\\$","dollar",NON_KEYWORD);
		addMatchPattern("\"","dquote",NON_KEYWORD);

		addMatchPattern("\\.","dot",NON_KEYWORD);
		addMatchPattern("\\.\\.\\.","ellipsis",NON_KEYWORD);
		addMatchPattern("=","eq",NON_KEYWORD);
		addMatchPattern("==","eq-compare",NON_KEYWORD);
		addMatchPattern("===","eq-identical",NON_KEYWORD);
		addMatchPattern(">","gt",NON_KEYWORD);
		addMatchPattern("#","hash",NON_KEYWORD);
		addMatchPattern("=>","implies",NON_KEYWORD);
		addMatchPattern("<","lt",NON_KEYWORD);
		addMatchPattern("-","minus",NON_KEYWORD);
		addMatchPattern("\\*","mult",NON_KEYWORD);
		addMatchPattern("\\+\\+","increment",NON_KEYWORD);
		addMatchPattern("--","decrement",NON_KEYWORD);
		addMatchPattern("!=","ne",NON_KEYWORD);
		addMatchPattern("!==","ne-identical",NON_KEYWORD);
		addMatchPattern("%","pct",NON_KEYWORD);
		addMatchPattern("\\|","pipe",NON_KEYWORD);
		addMatchPattern("\\|\\|","or",NON_KEYWORD);
		addMatchPattern("\\+","plus",NON_KEYWORD);
		addMatchPattern("'","squote",NON_KEYWORD);
		addMatchPattern("\\?","question",NON_KEYWORD);
		addMatchPattern("\\~","tilde",NON_KEYWORD);
		addMatchPattern("\\_","underscore",NON_KEYWORD);
		addMatchPattern("\\{","body",NON_KEYWORD);
		addMatchPattern("\\}","end-body",NON_KEYWORD);
		addMatchPattern("\\[","left-bracket",NON_KEYWORD);
		addMatchPattern("\\]","right-bracket",NON_KEYWORD);
		addMatchPattern("\\(","left-parens",NON_KEYWORD);
		addMatchPattern("\\)","right-parens",NON_KEYWORD);
		// The optional carriage return makes a CRLF ending a single "eol" token rather than two.
		addMatchPattern("\\r?\\n","eol",NON_KEYWORD);
		addMatchPattern("\\t+","tab",NON_KEYWORD);
		addMatchPattern("\\-\\>","pointer-reference",NON_KEYWORD);
		addMatchPattern("\\^=","not-equals",NON_KEYWORD);
		addMatchPattern("\\>\\>\\=","shift-right-equals",NON_KEYWORD);
		addMatchPattern("\\<\\<\\=","shift-left-equals",NON_KEYWORD);
		addMatchPattern("\\-=","minus-equals",NON_KEYWORD);
		addMatchPattern("\\+=","plus-equals",NON_KEYWORD);
		addMatchPattern("\\%=","modula-equals",NON_KEYWORD);
		addMatchPattern("\\*=","multiply-equals",NON_KEYWORD);
		addMatchPattern("\\/=","divide-equals",NON_KEYWORD);
		addMatchPattern("\\&=","and-equals",NON_KEYWORD);
		addMatchPattern("\\|=","or-equals",NON_KEYWORD);
	
		// define special word patterns for transform processing
		addMatchPattern(regExAllCase("advancing")+"[\\s]+"+regExAllCase("page"),"advancing-page",KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("label")+"[\\s]+"+regExAllCase("record"),"label-record",NON_KEYWORD);
		addMatchPattern(regExAllCase("data")+"[\\s]+"+regExAllCase("record"),"data-record",NON_KEYWORD);
		addMatchPattern(regExAllCase("set")+"[\\s]+"+regExAllCase("FILE"),"set-file",INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("write")+"[\\s]+"+regExAllCase("FILE"),"write-file",INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("exit")+"[\\s]+"+regExAllCase("PROGRAM"),"exit-program",INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("REPLY")+"[\\s]+"+regExAllCase("CODE"),"reply-code",KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("when")+"[\\s]+"+regExAllCase("OTHER"),"when-other",INSTRUCTION_MARKER);
		addMatchPattern(regExAllCase("from")+"[\\s]+"+regExAllCase("console"),"from-console",NON_KEYWORD);
		addMatchPattern(regExAllCase("upon")+"[\\s]+"+regExAllCase("console"),"upon-console",NON_KEYWORD);
		// Two phrases yield the "upon-console" name, so later steps treat them alike.
		addMatchPattern(regExAllCase("upon")+"[\\s]+"+regExAllCase("SYSLST"),"upon-console",NON_KEYWORD);
		addMatchPattern(regExAllCase("for")+"[\\s]+"+regExAllCase("ALL"),"for-all",NON_KEYWORD);
		
		// define multi character operator patterns
		addMatchPattern("\\!=","ne",KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("<>"),"ne",KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase(">="),"ge",KEYWORD_ONLY_FLAG);
		addMatchPattern(regExAllCase("<="),"le",KEYWORD_ONLY_FLAG);
	
		// Matches extern followed by a quoted C, with optional whitespace between them.
		addMatchPattern(regExAllCase("extern")+"[\\s]*\""+regExAllCase("C")+"\"","extern-c",INSTRUCTION_MARKER);
		
		// The first form allows an optional L suffix; the second accepts runs of digits and dots,
		// so "1.2.3" is one number.
		addMatchPattern("[+-]?[\\d]+[L]?","number");
		addMatchPattern("[+-]?[\\d\\.]+","number");
		// Only a lowercase 0x prefix is matched.
		addMatchPattern("0x[0-9ABCDEFabcdef]+","hex-value");
		// Annotations need at least three characters after "@", and "-" may appear only in the
		// middle.
		addMatchPattern("\\@[\\$_a-zA-Z_0-9]+[\\$\\-a-zA-Z_0-9]*[_~\\$a-zA-Z0-9]","annotation",NON_KEYWORD);		
		
		// Dots and "-" are allowed inside, so "java.util.List" is one identifier; a name must have
		// at least two characters, and the next pattern covers single letters.
		addMatchPattern("[_\\$a-zA-Z]+[\\.\\$\\-a-zA-Z_0-9]*[_~\\$a-zA-Z0-9]","identifier");
		addMatchPattern("[a-zA-Z]","identifier");	
		// Strings cannot span a line break, so an unclosed quote falls back to the "dquote" token.
		addMatchPattern("\"[^\"\r\n]*\"","double-quoted-string");	
		addMatchPattern("'[^'\r\n]*'","single-quoted-string");
	}

	@Override
	protected void defineKeywords() {
		//------------------------------------------------------------------
		// Name                    Description
		//------------------------------------------------------------------
		// abstract                Prevents an object from being instantiated.
		// assert                  Evaluates an assertion expression and takes action based on whether it is true or false.
		// break                   Prevents execution of a switch statement from falling through.
		// case                    Statements that are used with breaks in a switch statement.
		// catch                   Exception handler in a try block.
		// class                   Declares a class.
		// continue                Skips to loop evaluation step (looping constraint).
		// default                 Specifies a constant or expression that is compared with values in a switch statement.
		// do                      Checks constraint after executing the body of the loop (looping constraint).
		// else                    Alternative branch in an else/if statement.
		// enum=value,value...     Defines an enumerated type.
		// extends                 Defines a subclass of a superclass.
		// final                   Prevents a class from being subclassed, a method from being overridden, or a variable from being assigned a new value after it is initialized.
		// finally                 Code block that is executed when a block of code has completed execution (preceded by a corresponding try block).
		// for                     Loop constraint.
		// goto                    Undefined.
		// if                      Defines a conditional statement.
		// implements              Defines an interface implemented by a class.
		// import                  Import a package, class, or member into your program.
		// instanceof              Checks if a reference is an instance of a class.
		// interface               Declares an interface.
		// native                  Calls a method implemented in another language.
		// new                     Instantiates new object of a specified class.
		// package                 Includes a class in a package.
		// private                 Member access modifier that restricts the scope to the class in which the member is declared.
		// protected               Member access modifier that allows the member to be accessible within its package and within subclasses of its class.
		// public                  Member access modifier that allows the member to be accessible everywhere.
		// return                  Sends control back to the caller of a method.
		// static                  Stores a member at the class level.
		// strictfp                Restricts floating point calculations to ensure their portability.
		// super                   Calls a constructor or members of an immediate superclass.
		// switch                  The Java conditional statement.
		// synchronized            Defines critical code portions that can be run by only one thread at a time.
		// this                    Refers to current object.
		// throw                   Causes an exception to be thrown.
		// throws                  Declares exception.
		// transient               Instance field that is not part of the persistent state of an object.
		// try                     Code block that can be handled by exception handlers.
		// volatile                Instance field can be changed unexpectedly.
		// void                    Method that does not return a value.
		// while                   Looping statement.
		addKeyword("abstract");
		addKeyword("assert");
		// The list also has boolean, const, true and false, which the table above does not name.
		addKeyword("boolean");
		addKeyword("break");
		addKeyword("case");
		addKeyword("catch");
		addKeyword("class");
		addKeyword("const");
		addKeyword("continue");
		addKeyword("default");
		addKeyword("do");
		addKeyword("else");
		addKeyword("enum");
		addKeyword("extends");
		addKeyword("false");
		addKeyword("final");
		addKeyword("finally");
		addKeyword("for");
		addKeyword("goto");
		addKeyword("if");
		addKeyword("implements");
		addKeyword("import");
		addKeyword("instanceof");
		addKeyword("interface");
		addKeyword("native");
		addKeyword("new");
		addKeyword("package");
		addKeyword("private");
		addKeyword("protected");
		addKeyword("public");
		addKeyword("return");
		addKeyword("static");
		addKeyword("strictfp");
		addKeyword("super");
		addKeyword("switch");
		addKeyword("synchronized");
		addKeyword("this");
		addKeyword("throw");
		addKeyword("throws");
		addKeyword("transient");
		addKeyword("true");
		addKeyword("try");
		addKeyword("void");
		addKeyword("volatile");
		addKeyword("while");
	}
}
