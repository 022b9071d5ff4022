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
		addMatchPattern("'[^']*'","single-quoted-string",8192);
		addMatchPattern("\\/\\*(\\*(?!\\/)|[^*])*\\*\\/","block-comment",8192);
		addMatchPattern("//.*","comment",8192);
		
		// add the string match patterns that reshape the code to allow easier pattern matching
		// by the scanners
		addMatchPattern("[ ]+","blank-character",8192);
		addMatchPattern("\\&","ampersand",8192);
		// Both "&" and "&&" are registered, so the longer operators below depend on how the base
		// processor picks between overlapping matches.
		addMatchPattern("\\&\\&","and",8192);
		addMatchPattern("\\*\\*","exponentiation",8192);
		addMatchPattern("@","at-sign",8192);
		addMatchPattern("!","not",8192);
		addMatchPattern("\\^","caret",8192);
		addMatchPattern("\\:","colon",8192);
		// "::" is registered after ":", like "==" after "=", and "..." after ".", so the
		// multi-character forms stay distinct tokens.
		addMatchPattern("\\:\\:","class-member",8192);
		addMatchPattern("\\;","semicolon",8192);
		addMatchPattern("\\,","comma",8192);
		addMatchPattern("/","div",8192);
		addMatchPattern("\\$","dollar",8192);
		addMatchPattern("\"","dquote",8192);

		addMatchPattern("\\.","dot",8192);
		addMatchPattern("\\.\\.\\.","ellipsis",8192);
		addMatchPattern("=","eq",8192);
		addMatchPattern("==","eq-compare",8192);
		addMatchPattern("===","eq-identical",8192);
		addMatchPattern(">","gt",8192);
		addMatchPattern("#","hash",8192);
		addMatchPattern("=>","implies",8192);
		addMatchPattern("<","lt",8192);
		addMatchPattern("-","minus",8192);
		addMatchPattern("\\*","mult",8192);
		addMatchPattern("\\+\\+","increment",8192);
		addMatchPattern("--","decrement",8192);
		addMatchPattern("!=","ne",8192);
		addMatchPattern("!==","ne-identical",8192);
		addMatchPattern("%","pct",8192);
		addMatchPattern("\\|","pipe",8192);
		addMatchPattern("\\|\\|","or",8192);
		addMatchPattern("\\+","plus",8192);
		addMatchPattern("'","squote",8192);
		addMatchPattern("\\?","question",8192);
		addMatchPattern("\\~","tilde",8192);
		addMatchPattern("\\_","underscore",8192);
		addMatchPattern("\\{","body",8192);
		addMatchPattern("\\}","end-body",8192);
		addMatchPattern("\\[","left-bracket",8192);
		addMatchPattern("\\]","right-bracket",8192);
		addMatchPattern("\\(","left-parens",8192);
		addMatchPattern("\\)","right-parens",8192);
		// The optional carriage return makes a CRLF ending a single "eol" token rather than two.
		addMatchPattern("\\r?\\n","eol",8192);
		addMatchPattern("\\t+","tab",8192);
		addMatchPattern("\\-\\>","pointer-reference",8192);
		addMatchPattern("\\^=","not-equals",8192);
		addMatchPattern("\\>\\>\\=","shift-right-equals",8192);
		addMatchPattern("\\<\\<\\=","shift-left-equals",8192);
		addMatchPattern("\\-=","minus-equals",8192);
		addMatchPattern("\\+=","plus-equals",8192);
		addMatchPattern("\\%=","modula-equals",8192);
		addMatchPattern("\\*=","multiply-equals",8192);
		addMatchPattern("\\/=","divide-equals",8192);
		addMatchPattern("\\&=","and-equals",8192);
		addMatchPattern("\\|=","or-equals",8192);
	
		// define special word patterns for transform processing
		addMatchPattern(regExAllCase("advancing")+"[\\s]+"+regExAllCase("page"),"advancing-page",8);
		addMatchPattern(regExAllCase("label")+"[\\s]+"+regExAllCase("record"),"label-record",8192);
		addMatchPattern(regExAllCase("data")+"[\\s]+"+regExAllCase("record"),"data-record",8192);
		addMatchPattern(regExAllCase("set")+"[\\s]+"+regExAllCase("FILE"),"set-file",4);
		addMatchPattern(regExAllCase("write")+"[\\s]+"+regExAllCase("FILE"),"write-file",4);
		addMatchPattern(regExAllCase("exit")+"[\\s]+"+regExAllCase("PROGRAM"),"exit-program",4);
		addMatchPattern(regExAllCase("REPLY")+"[\\s]+"+regExAllCase("CODE"),"reply-code",8);
		addMatchPattern(regExAllCase("when")+"[\\s]+"+regExAllCase("OTHER"),"when-other",4);
		addMatchPattern(regExAllCase("from")+"[\\s]+"+regExAllCase("console"),"from-console",8192);
		addMatchPattern(regExAllCase("upon")+"[\\s]+"+regExAllCase("console"),"upon-console",8192);
		// Two phrases yield the "upon-console" name, so later steps treat them alike.
		addMatchPattern(regExAllCase("upon")+"[\\s]+"+regExAllCase("SYSLST"),"upon-console",8192);
		addMatchPattern(regExAllCase("for")+"[\\s]+"+regExAllCase("ALL"),"for-all",8192);
		
		// define multi character operator patterns
		addMatchPattern("\\!=","ne",8);
		addMatchPattern(regExAllCase("<>"),"ne",8);
		addMatchPattern(regExAllCase(">="),"ge",8);
		addMatchPattern(regExAllCase("<="),"le",8);
	
		// Matches extern followed by a quoted C, with optional whitespace between them.
		addMatchPattern(regExAllCase("extern")+"[\\s]*\""+regExAllCase("C")+"\"","extern-c",4);
		
		// The first form allows an optional L suffix; the second accepts runs of digits and dots,
		// so "1.2.3" is one number.
		addMatchPattern("[+-]?[\\d]+[L]?","number");
		addMatchPattern("[+-]?[\\d\\.]+","number");
		// Only a lowercase 0x prefix is matched.
		addMatchPattern("0x[0-9ABCDEFabcdef]+","hex-value");
		// Annotations need at least three characters after "@", and "-" may appear only in the
		// middle.
		addMatchPattern("\\@[\\$_a-zA-Z_0-9]+[\\$\\-a-zA-Z_0-9]*[_~\\$a-zA-Z0-9]","annotation",8192);		
		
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
