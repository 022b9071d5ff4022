/*
 * Base for RPG syntax trees. Subclasses build the tree in buildAst, and tokenize turns an
 * expression string into child elements by running it through RpgSemanticProcessor and importing
 * the resulting document's top-level elements.
 */
package com.midadex.lang.rpg.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.log.CoreLogger;
import com.midadex.lang.rpg.RpgSemanticProcessor;
import com.midadex.lang.rpg.Statement;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public abstract class ASTRPG extends ASTDocument {

  /**
   * @param name the name
   */
  public ASTRPG(String name) {
    super(name);
  }

  public abstract void buildAst(List<Statement> rpgListingItems, String xsdSchemaName);

  /**
   * Tokenize the action node
   */
  protected void tokenize(ASTElement eval, String content) {

    if (content != null && !content.trim().isEmpty()) {

      try {
        // Content is encoded as UTF-8 both into the processor and back out of the captured text.
        ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes("UTF-8"));
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        RpgSemanticProcessor rspProcessor = new RpgSemanticProcessor(bais, out, "rpg");
        sw.flush();
        out.flush();

        // The output is read right after the processor is constructed, so only what the
        // constructor wrote is parsed.
        ASTDocument astLine = new ASTDocument(new ByteArrayInputStream(sw.toString().getBytes("UTF-8")));
        for (ASTElement elem : astLine.getDocumentElement().getChildren()) {
          eval.appendChild(eval.importElement(elem, true));
        }

      } catch (Exception e) {
        // A failure is logged and not rethrown; elements already appended stay, and the caller
        // continues.
        CoreLogger.captureException(e);
      }

    }

  }

}
