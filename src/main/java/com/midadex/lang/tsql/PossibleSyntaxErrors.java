/*
 * Rewrites T-SQL syntax trees by inserting placeholder or missing elements into the element list
 * given at construction. Each public method runs one rewrite over that shared list and changes the
 * tree in place. The code shown needs no particular order of calls between the methods.
 */
package com.midadex.lang.tsql;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;

public class PossibleSyntaxErrors implements CoreConstants
  {
    private final ASTList initialList;

    public PossibleSyntaxErrors(final ASTList initialList)
      {
        this.initialList = initialList;
      }

    public void plusPlus()
      {
        // The second retain keeps only the plus elements whose next element is also a plus, so for
        // a + + b an empty element is inserted between the two operators.
        initialList.retain("plus")
            .getNext()
            .retain("plus")
            .process(new ASTCustomProcessor()
              {
                public void process(final ASTElement elem)
                  {
                    elem.createElement("empty")
                        .insertBefore(elem);
                  }
              });
      }

    public void thenPlusString()
      {
        initialList.retain("plus")
            .process(new ASTCustomProcessor()
              {
                public void process(final ASTElement elem)
                  {
                    if (!elem.hasAncestor("then"))
                      {
                        return;
                      }
                    // Only a plus under a then that has exactly one child, as in then + 'x', gets
                    // the empty element as its first child, so that it carries two operands.
                    if (elem.getChildren()
                        .size() != 1)
                      {
                        return;
                      }
                    elem.createAndAppendAsFirstChild("empty");
                  }
              });
      }

    public void andAnd()
      {
        initialList.combineToSingleToken("and",
                "and",
                "and");
      }

    public void missingWhere()
      {
        initialList.retain("from")
            .getChildren("executable-identifier")
            .process(new ASTCustomProcessor()
              {
                public void process(final ASTElement elem)
                  {
                    if (!elem.testAttributeIgnoreCase("text",
                            "exists"))
                      {
                        return;
                      }
                    // The where is created beside the exists so that it can adopt the following
                    // siblings, and is then detached and reinserted right after the enclosing
                    // from; from t exists (...) thus ends up as from t followed by where exists
                    // (...).
                    final ASTElement from = elem.getParent("from");
                    final ASTElement where = elem.createElement("where");
                    where.insertBefore(elem);
                    where.adoptFollowingSiblingsToStoppersOrInstruction();
                    where.detachFromParent();
                    where.insertAfter(from);
                  }
              });
      }
  }
