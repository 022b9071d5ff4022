/*
 * Stand-in for the generative AI service that KeywordsGenAppAI asks for keywords.
 * It is no language model: it answers the two prompts the project sends from the reserved-word
 * lists below. A prompt naming SQL and ending in a bracketed word list gets a JSON object with
 * "true" or "false" for each word; a prompt naming Visual Basic gets a JSON object whose keys are
 * the Visual Basic keywords. A prompt asking to summarize pseudo code (PseudoLogicGenAppAI)
 * gets a plain-text summary counted from the pseudo-code lines that follow the prompt's first line; of a
 * business-rule line ("Rule N<TAB>VARIABLE<TAB>IF ... THEN ...", ConvertRuleToSummary) it reads the rule's text.
 * Start: java stubs/GenAppAIStub.java [port]   (default 8089; the client reads genai.url / GENAI_URL)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GenAppAIStub {

	static final Set<String> SQL = new TreeSet<>(Arrays.asList(("SELECT FROM WHERE INSERT INTO VALUES UPDATE SET DELETE "
			+ "CREATE TABLE VIEW INDEX DROP ALTER AND OR NOT NULL IS IN LIKE BETWEEN EXISTS JOIN INNER OUTER LEFT RIGHT ON AS "
			+ "ORDER BY GROUP HAVING DISTINCT UNION ALL BEGIN END DECLARE IF THEN ELSE ELSIF LOOP WHILE FOR RETURN RETURNS "
			+ "PROCEDURE FUNCTION PACKAGE BODY CURSOR OPEN FETCH CLOSE COMMIT ROLLBACK EXCEPTION WHEN OTHERS RAISE EXIT "
			+ "REPLACE TYPE RECORD VARCHAR2 VARCHAR NUMBER INTEGER DATE CHAR BOOLEAN TRUE FALSE CASE DEFAULT CONSTANT OUT "
			+ "INOUT GRANT REVOKE PRIMARY KEY FOREIGN REFERENCES CHECK UNIQUE COUNT SUM MIN MAX AVG").split(" ")));

	static final String[] VB = ("AddHandler AndAlso Boolean ByRef Byte ByVal Call Case Catch CBool CByte CChar CDate CDbl "
			+ "CDec Char CInt Class CLng CObj Const Continue CShort CSng CStr CType Date Decimal Declare Default Delegate Dim "
			+ "Do Double Each Else ElseIf End Enum Erase Error Event Exit False Finally For Friend Function Get GoTo Handles "
			+ "If Implements Imports In Inherits Integer Interface Is IsNot Let Lib Like Long Loop Me Mod Module MustInherit "
			+ "MustOverride MyBase New Next Not Nothing Object Of On Option Optional Or OrElse Overloads Overridable "
			+ "Overrides ParamArray Private Property Protected Public RaiseEvent ReadOnly ReDim Resume Return Select Set "
			+ "Shadows Shared Short Single Static Step Stop String Structure Sub SyncLock Then Throw To True Try TypeOf "
			+ "Until Variant Wend When While With WithEvents WriteOnly Xor And As").split(" ");

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/generate", exchange -> {
			String prompt = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer = answer(prompt);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(answer.isEmpty() ? 400 : 200, answer.isEmpty() ? -1 : body.length);
			if (!answer.isEmpty()) {
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		System.out.println("GenAppAIStub listening on http://localhost:" + port + "/generate");
	}

	static String answer(String prompt) {
		Map<String, String> result = new LinkedHashMap<>();
		int open = prompt.lastIndexOf('[');
		int close = prompt.lastIndexOf(']');
		if (prompt.contains("SQL") && open >= 0 && close > open) {
			for (String word : prompt.substring(open + 1, close).split(",")) {
				String w = word.trim();
				if (!w.isEmpty()) {
					result.put(w, String.valueOf(SQL.contains(w.toUpperCase(Locale.ROOT))));
				}
			}
		} else if (prompt.contains("Visual Basic")) {
			for (String word : VB) {
				result.put(word, "true");
			}
		} else if (prompt.toLowerCase(Locale.ROOT).contains("summar")) {
			return summary(prompt);
		} else {
			return "";
		}
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : result.entrySet()) {
			if (sb.length() > 1) {
				sb.append(",");
			}
			sb.append("\"").append(e.getKey().replace("\\", "\\\\").replace("\"", "\\\"")).append("\":\"").append(e.getValue()).append("\"");
		}
		return sb.append("}").toString();
	}

	static String summary(String prompt) {
		String[] lines = prompt.split("\\R");
		int conditions = 0, calls = 0, moves = 0, statements = 0;
		for (int i = 1; i < lines.length; i++) {
			String[] cells = lines[i].split("\t");
			String line = (lines[i].startsWith("Rule ") && cells.length > 2 ? cells[2] : lines[i]).trim().toUpperCase(Locale.ROOT);
			if (line.isEmpty()) {
				continue;
			}
			statements++;
			if (line.startsWith("IF") || line.startsWith("WHEN") || line.startsWith("DECIDE") || line.startsWith("CASE")) {
				conditions++;
			} else if (line.startsWith("PERFORM") || line.startsWith("CALL") || line.startsWith("FETCH")) {
				calls++;
			} else if (line.startsWith("MOVE") || line.startsWith("SET") || line.startsWith("COMPUTE") || line.contains(":=")) {
				moves++;
			}
		}
		return "The logic has " + statements + " statements: " + conditions + " conditions, " + calls + " calls and "
				+ moves + " assignments.";
	}
}
