/*
 * Checks SSA numbering on a two-assignment AST in two ways. One test runs PL1BuildGraphModelImpl
 * through a standalone task over files below a temporary root and reads back the ssa attribute of
 * every identifier in document order. The other calls buildSSA and then reverseFindDefinition on
 * an in-memory document, asking which declaration reaches a use.
 */
package com.midadex.common.ssa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.TypeDeclaration;
import com.midadex.framework.ast.TypeDefinition;
import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.training.task.impl.PL1BuildGraphModelImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SSA graph model as PL1BuildGraphModelImpl runs it: names in execution order, the definition that reaches a use. */
class SSAGraphModelTest
{
	/**
	 * A = B, then A = A S: the second statement both reads and redefines A, so its use of A must
	 * resolve to the first assignment.
	 */
	private static final String AST = "<result><eq-assign><lhs><identifier text=\"A\"/></lhs><rhs><identifier text=\"B\"/></rhs></eq-assign>"
			+ "<eq-assign><lhs><identifier text=\"A\"/></lhs><rhs><identifier text=\"A\"/><identifier text=\"S\"/></rhs></eq-assign></result>";

	enum Keys implements StandAloneEnum
	{
		ROOT;

		@Override
		public String getName()
		{
			return "root";
		}
	}

	@Test
	void eachAssignmentTakesTheNextInstanceAfterItsRightHandSide(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("ast"));
		Files.writeString(root.resolve("ast/P.xml"), AST);
		// The path patterns are relative, and the test later reads root/out/P.xml, so output lands
		// below the configured root and keeps the source file name.
		new StandaloneTask<Keys>(Keys.class, new ConfigContainer(new String[] { "root=" + root }), HashMap::new)
		{
			@Override
			public DriverStatus execute() throws Exception
			{
				runTask(PL1BuildGraphModelImpl.class, new LocalParameterList()
				{
					@Override
					public void addLocalPrameters(final LocalParameters lparms)
					{
						lparms.addParm("source-path", "ast/*.xml");
						lparms.addParm("target-path", "out/*.xml");
						lparms.addParm("target-rdf", "out/*.rdf");
						lparms.addParm("target-graphml", "out/*.graphml");
					}
				});
				return getDriverStatus();
			}
		}.execute();

		final ASTDocument out = new ASTDocument(Files.newInputStream(root.resolve("out/P.xml")));
		final List<ASTElement> ids = out.getDescendantsOrSelf("identifier");
		// Document order is lhs A, rhs B, lhs A, rhs A, rhs S. B and S are never assigned and stay
		// at 0, and the two assignments take A_1 and A_2. The use of A on the second right-hand
		// side still reads A_1.
		assertEquals("A_1 B_0 A_2 A_1 S_0", String.join(" ", ids.stream().map(e -> e.getAttribute("ssa")).toList()));
	}

	@Test
	void aUseIsTracedToTheAssignmentBeforeIt()
	{
		final ASTDocument ast = new ASTDocument(new ByteArrayInputStream(AST.getBytes(StandardCharsets.UTF_8)));
		final SSAGraphModelImpl model = new SSAGraphModelImpl()
		{
		};
		// S is named in the list, and the last assertions expect its definition to have type
		// STATIC_FIELD.
		model.buildSSA(ast, List.of("S"));
		// The root's second child is the second eq-assign, and the first child of its rhs is the
		// use of A.
		final ASTElement use = ast.getDocumentElement().getChildren().get(1).getFirstChild("rhs").getFirstChild();
		// The search starts at the enclosing eq-assign, yet the expected answer is the earlier
		// A_1, not the A_2 this statement defines.
		final TypeDeclaration def = model.reverseFindDefinition(use.getParent().getParent(), "A", use, null);
		assertEquals(TypeDefinition.INSTANTIATION, def.getType());
		assertEquals("A_1", def.getAttribute("ssa"));
		assertEquals(TypeDefinition.STATIC_FIELD, model.reverseFindDefinition(use, "S", use, null).getType());
		assertNull(model.reverseFindDefinition(use, "B2", use, null));
	}
}
