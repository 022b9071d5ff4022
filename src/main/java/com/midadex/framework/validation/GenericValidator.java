package com.midadex.framework.validation;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.vertex.validation.ValidationHandler;

/**
 * Checks the shape of named elements of a structured tree and hands each element that breaks a
 * rule to the handler.
 */
public class GenericValidator
{
	private final ASTList list;

	public GenericValidator(ASTList list)
	{
		// The list itself is kept, so later changes to it show in the checks.
		this.list = list;
	}

	/**
	 * An expression element must hold exactly one child, the root of its expression tree.
	 */
	public void validateSingleChild(ValidationHandler handler, String... names)
	{
		for (ASTElement elem : list.retain(names))
		{
			// No child and two or more children both count as a violation.
			if (elem.getChildren().size() != 1)
			{
				handler.reportViolation(elem);
			}
		}
	}

	/**
	 * Each child of a named element (an item of a from or into list) must hold at most one child.
	 */
	public void validateSibgleChildItems(ValidationHandler handler, String... names)
	{
		for (ASTElement elem : list.retain(names))
		{
			for (ASTElement item : elem.getChildren())
			{
				// An empty item passes; the item is reported, not its parent.
				if (item.getChildren().size() > 1)
				{
					handler.reportViolation(item);
				}
			}
		}
	}

	/**
	 * Reports each named element that has no child at all.
	 */
	public void validateHasChild(ValidationHandler handler, String... names)
	{
		for (ASTElement elem : list.retain(names))
		{
			if (!elem.hasChild())
			{
				handler.reportViolation(elem);
			}
		}
	}

	/**
	 * A binary operator must have taken its two operands as children.
	 */
	public void validateBinaryOperator(ValidationHandler handler, String... names)
	{
		for (ASTElement elem : list.retain(names))
		{
			// A missing operand or an extra one both make the count differ from 2 and give one
			// report.
			if (elem.getChildren().size() != 2)
			{
				handler.reportViolation(elem);
			}
		}
	}
}
