/*
 * Lifts nested insert, select, update and delete statements out of their enclosing statements into
 * a derived-tables element that is created as the first child of the document. Each lifted
 * statement is replaced in place by an identifier carrying a generated alias, and a derived-table
 * holding the same alias takes the statement. Passes repeat until one moves nothing, and the
 * rewritten tree becomes the target stream.
 */
package com.midadex.lang.tsql.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.standalone.CobolSupport;

public class Unravel implements CoreConstants, IFrameworkGraphene
  {
    @Override
    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
            throws Exception
      {
        new CobolSupport(source, target);
        final ASTDocument ast = new ASTDocument(source.getStream());
        final ASTList initialList = ast.getElementList();
        final ASTElement derivedTables = ast.getDocumentElement()
                .createAndAppendAsFirstChild("derived-tables");
        final ASTList changed = new ASTList();
        do
          {
            changed.clear();
            // initialList is read once before the loop; each pass looks again at its lowest
            // matching leaves, and only those that still have a statement ancestor are lifted.
            initialList.getLowestLeaf("insert", "select", "update", "delete")
                    .process(new ASTCustomProcessor()
                      {
                        @Override
                        public void process(final ASTElement elem)
                          {
                            if (elem.hasAncestor("insert", "select", "update", "delete"))
                              {
                                final ASTElement root;
                                // When the statement sits directly in a left-parens element, the
                                // parentheses move with it, so the identifier replaces the whole
                                // bracketed subquery.
                                if (elem.hasParent("left-parens"))
                                  {
                                    root = elem.getParent();
                                  }
                                else
                                  {
                                    root = elem;
                                  }
                                // Aliases number from the children already collected: the first
                                // lifted statement gets [D1], the second [D2], and so on across
                                // all passes.
                                final int count = derivedTables.getChildren()
                                        .size() + 1;
                                final String alias = "[D" + count + "]";
                                final ASTElement devivedTable = derivedTables.createAndAppend("derived-table");
                                final ASTElement identifer = root.createElement("identifier");
                                devivedTable.setAttribute("text",
                                        alias);
                                identifer.setAttribute("text",
                                        alias);
                                identifer.insertBefore(root);
                                devivedTable.detachAndAppendAsChild(root);
                                // Any lift makes changed non-empty and forces another pass; a pass
                                // that lifts nothing ends the loop.
                                changed.add(derivedTables);
                              }
                          }
                      });
          }
        while (!changed.isEmpty());
        target.setStream(ast);
        return new TaskStatus();
      }
  }
