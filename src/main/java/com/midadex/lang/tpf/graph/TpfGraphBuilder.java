/*
 * Turns the lines of a TPF assembler listing into a graph of operation, variable, value and
 * transfer-target vertices. buildGraph walks the given line numbers in order and switches on each
 * op code. The private process and get helpers create or reuse vertices and add CALCULATES,
 * REFERENCES, JUMP, CALLS and READ edges. One SSAGenerator per buildGraph call carries variable
 * versions from line to line, so a write by one instruction is the version that later reads pick
 * up. Consecutive operations are then joined by NEXT_IN_SEQUENCE edges, except after B and J, and
 * op codes that yield no vertex may be reported through CoreLogger.
 */
package com.midadex.lang.tpf.graph;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.ssa.SSAGenerator;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.ast.AssemblerUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexBoundry;
import com.midadex.lang.tpf.TpfInstruction;
import com.midadex.lang.tpf.TpfLanguageDefinition;
import com.midadex.lang.tpf.comments.ListingSummary;
import com.midadex.lang.tpf.list.ListFileSegments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The only instance field is the language definition. The SSA generator and the previous-vertex
 * pointer are locals of buildGraph, so each call starts with fresh variable versions and no
 * sequence link to an earlier build.
 */
public class TpfGraphBuilder implements TpfConstants
  {
    private static final String _GLOBZ = "GLOBZ";
    
    /**
     * Consulted in two places: addDescription takes the bracketed instruction text for vertex
     * names from it, and buildGraph uses it to tell an op code that is defined but not handled
     * here from one that is not defined at all.
     */
    private final TpfLanguageDefinition tpfLanguageDefinition;

    public TpfGraphBuilder(TpfLanguageDefinition tpfLanguageDefinition)
      {
        this.tpfLanguageDefinition    = tpfLanguageDefinition;
      }

    /**
     * Lines are handled strictly in list order, so both SSA versions and NEXT_IN_SEQUENCE edges
     * follow that order. For each line that has segments, the switch produces vOp or null; a
     * non-null vOp is stamped with its operands and op code and linked after the previous
     * operation. Lines without segments are skipped. The graph is changed in place, and
     * mapLiterals is only handed on to AssemblerUtilities.isolateOperandList.
     */
    public void buildGraph(List<Integer> lines, 
                           ListingSummary listingSummary,
                           Graph graph,
                           Map<String, String> mapLiterals)
      {
        // Created per call and passed to every helper. The order in which a helper calls getName
        // and incrementName decides whether a vertex sees a variable's current version or the new
        // one it writes.
        SSAGenerator        ssaGenerator  = new SSAGenerator();
        // Holds the exit vertex of the last line that produced a vertex. It stays null until the
        // first such line, so the first operation gets no incoming sequence edge.
        ContentContainer<Vertex> ccPrevOp = new ContentContainer<>(null);
        // Label names from the listing summary; a branch whose target is in this set is treated as
        // a jump inside the program.
        Set<String>         processedOpCodes = listingSummary.getLabels();
        // Also serves as the record of op codes already reported as unprocessed, so each such op
        // code is logged once per build.
        Set<String>         unprocessedOpCodes = listingSummary.getLabels();
        
        for (Integer line : lines)
          {
            ListFileSegments lfs = listingSummary.getListFileSegments(line);
            
            if (lfs != null)
              {
                if (lfs.getStmt().contains("13279"))
                  {
                    int iStop = 1;
                  }
                
                String label = lfs.getLabel();
                String opCode = lfs.getOpCode();
                // Either " [text]" from the language definition or null for an op code it lacks.
                // It becomes part of every vertex name made for this line, so a null turns into
                // the text "null" in the name through string concatenation.
                String description = addDescription(opCode);
                String operands = lfs.getOperands();
                // The statement number is the location; getOpVertex zero-pads it to build vertex
                // names that keep one line's vertices apart from another's.
                String location = lfs.getStmt();
                // Each case below checks the size of this list against the operand forms it knows.
                // A size matching no form leaves vOp null, so the line goes to the reporting after
                // the switch as if its op code were not handled.
                List<String> operandList = AssemblerUtilities.isolateOperandList(operands, mapLiterals);
                Vertex vOp;
                // Set only by the vertex chains (BCTR, STM and the clear form of XC, SR and XR). It
                // lets the sequencing step link to the chain's first vertex and continue from its
                // last.
                ContentContainer<VertexBoundry> ccOpBoundry = new ContentContainer<>(null);
                
                // Every case assigns vOp, either to a vertex or to null. Null skips sequencing
                // and, for a defined op code not yet reported, logs "Op Code Unprocessed".
                switch (opCode)
                  {
                    case "CP" : // CP D1(L1,B1),D2(L2,B2) Compare Decimal.
                      {
                        if (operandList.size() == 2)
                          {
                            String          type = getTypeName("if");
                            OntClass        occ = OntClass.COMPUTATIONALLOGIC;

                            vOp = getOpVertex(graph, description, location, type, occ);

                            // isolateVariable cuts each operand at its first parenthesis, plus or
                            // minus. For example, AMT(4) and AMT+2 both resolve to the variable
                            // AMT.
                            String          operand1    = isolateVariable(operandList.get(0));
                            String          operand2    = isolateVariable(operandList.get(1));
                            // Both operands are only read, at their current versions.
                            String          ssaVar1   = ssaGenerator.getName(operand1);
                            String          ssaVar2   = ssaGenerator.getName(operand2);
                            Vertex          vVar1     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar1);
                            Vertex          vVar2     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar2);

                            // Same shape as processTwoParameterCompare, except that no POSITION
                            // property is set on the two operand vertices here.
                            addReferencesEdge(vOp, vVar1);
                            addReferencesEdge(vOp, vVar2);

                            // The condition text names both operands.
                            setInitialConditions(vOp, operand1, operand2);
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;

                    case "TP" :
                      {
                        if (operandList.size() == 1) // TP    D1(L1,B1)       Test Packed.
                          {
                            String          type = getTypeName("if");
                            OntClass        occ = OntClass.COMPUTATIONALLOGIC;

                            vOp = getOpVertex(graph, description, location, type, occ);

                            // The raw operand text, not the isolated variable, goes into the
                            // condition. For example, TP AMT(4) gives "Test Packed AMT(4)".
                            vOp.setProperty(VertexProperty.CONDITIONS, "Test Packed " + operands);

                            String          operand1    = isolateVariable(operandList.get(0));
                            // Only read. TP creates no new version, so later instructions see the
                            // same version of the field.
                            String          ssaVar1   = ssaGenerator.getName(operand1);
                            Vertex          vVar1     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar1);
                            vVar1.setProperty(VertexProperty.POSITION, 1);

                            addReferencesEdge(vOp, vVar1);
                            
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;  
                          
                    // Directives and macros treated as no-operations
                    case "GLOBZ" :
                    case "L7D7D" :
                    case "L7Z7Z" :
                    case "LWRIS" :
                    case "ORG" :
                    case "NOP" :    // No Operation.                     
                      {
                        // These directives still yield a vertex, so they take part in sequencing
                        // and the fall-through chain passes through them instead of skipping over
                        // them.
                        String          type = getTypeName("no-operation");
                        OntClass        occ = OntClass.COMPUTATIONALDIRECTIVE;

                        vOp = getOpVertex(graph, description, location, type, occ);
                      }
                      break;


                    case "BASR" : // BASR R1,R2 Branch and Save Register.
                    case "JASR" : // JASR R1,R2 Jump and Save Register.
                      {
                        // BASR R14,R15 form: the second operand, a register, names the call
                        // target, so the TRANSFERTARGET vertex here is keyed by a register name
                        // rather than a label.
                        if (operandList.size() == 2) 
                          {
                            String          type = getTypeName("transfer-point");
                            OntClass        occ = OntClass.TRANSFERPOINT;

                            vOp = getOpVertex(graph, description, location, type, occ);

                            String          target    = operandList.get(1);
                            Vertex          vTarget   = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target);

                            // Marking the target "call" sets it apart from label targets, which
                            // getJumpTarget and the EQU and DS cases mark "transfer-target".
                            vTarget.setProperty(VertexProperty.TYPE, "call");
                            
                            vOp.addEdge(OntProperty.CALLS, vTarget); 
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;  

                    case "BRASL" : // BRASL R1,LABEL Branch Relative and Save Long.
                    case "BRAS" :  // BRAS R1,LABEL  Branch Relative and Save.
                    case "BAS" :   // BAS  R1,LABEL  Branch and Save.
                    case "JAS" :   // JAS  R1,LABEL  Jump and Save.
                      {
                        // Same graph shape as BASR, but the second operand is a label. For
                        // example, BAS R14,SUBR adds a CALLS edge to a target named SUBR.
                        if (operandList.size() == 2) 
                          {
                            String          type = getTypeName("transfer-point");
                            OntClass        occ = OntClass.TRANSFERPOINT;

                            vOp = getOpVertex(graph, description, location, type, occ);

                            String          target    = operandList.get(1);
                            Vertex          vTarget   = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target);

                            vTarget.setProperty(VertexProperty.TYPE, "call");
                            
                            vOp.addEdge(OntProperty.CALLS, vTarget); 
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;  

                    case "EXRL" : // EXRL R,LABEL Execute Relative Long - Execute subject instruction.
                      {
                        if (operandList.size() == 2)  
                          {
                            String          type = getTypeName("transfer-point");
                            OntClass        occ = OntClass.TRANSFERPOINT;

                            vOp = getOpVertex(graph, description, location, type, occ);

                            String          target    = operandList.get(1);
                            // Unlike the other call forms, the target vertex gets no TYPE property
                            // here.
                            Vertex          vTarget   = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target);
                            vOp.addEdge(OntProperty.CALLS, vTarget); 
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;  

                    case "ENTRC" : // ENTRC NAME    Call to another program.  
                      {
                        if (operandList.size() == 1) // ENTRC NAME
                          {
                            String          type = getTypeName("transfer-point");
                            OntClass        occ = OntClass.TRANSFERPOINT;

                            vOp = getOpVertex(graph, description, location, type, occ);

                            String          target    = operandList.get(0);
                            Vertex          vTarget   = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target);
                            vOp.addEdge(OntProperty.CALLS, vTarget); 
                          }
                        else
                        if (operandList.size() == 2) // ENTRC NAME,PARAM
                          {
                            String          type = getTypeName("transfer-point");
                            OntClass        occ = OntClass.TRANSFERPOINT;

                            vOp = getOpVertex(graph, description, location, type, occ);

                            String          target    = operandList.get(0);
                            Vertex          vTarget   = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target);
                            vOp.addEdge(OntProperty.CALLS, vTarget); 
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;  

                    case "BO" :  // BO  LABEL  Branch on Overflow.
                    case "JO" :  // JO  LABEL  Jump on Overflow.
                    case "BCT" : // BCT        Branch on Count.
                    case "JCT" : // JCT        Jump on Count.
                    case "BL" :  // BL  LABEL  Branch on Low.
                    case "BNL" : // BNL LABEL  Branch on Not Low.
                    case "BH" :  // BH  LABEL  Branch on High.
                    case "BNH" : // BNH LABEL  Branch on Not High.
                    case "BNO" : // BNO LABEL  Branch on No Overflow.
                    case "JH" :  // JH  LABEL  Jump on High.
                    case "JNH" : // JNH LABEL  Jump on Not High.
                    case "JL" :  // JL  LABEL  Jump on Low.
                    case "JNL" : // JNL LABEL  Jump on Not Low.
                    case "BE" :  // BE  LABEL  Branch on Equal.
                    case "JE" :  // JE  LABEL  Jump on Equal.
                    case "BZ" :  // BZ  LABEL  Branch on Zero.
                    case "BNZ" : // BNZ LABEL  Branch on Not Zero.
                    case "JZ" :  // JZ  LABEL  Jump on Zero.
                    case "JNZ" : // JNZ LABEL  Jump on Not Zero.
                    case "BNE" : // BNE LABEL  Branch on Not Equal.
                    case "JNE" : // JNE LABEL  Jump on Not Equal.
                       {
                        // Conditional branches become jump-to vertices with a JUMP edge. The
                        // sequencing step blocks fall-through only after B and J, so these also
                        // get a NEXT_IN_SEQUENCE edge to the next instruction, and both paths
                        // appear in the graph.
                        if (operandList.size() == 1) // BNE    LABEL
                          {
                            String      target  = operandList.get(0);
                            
                            // For example, BNE LOOP with LOOP among the listing labels becomes a
                            // jump-to vertex named from the location and the op code, with a JUMP
                            // edge to the LOOP target vertex.
                            if (processedOpCodes.contains(target))
                              {
                                vOp = getJumpTarget(graph, opCode, location, target);
                              }
                            else
                              {
                                // A register name as target is read as a branch back out of the
                                // routine and is modelled as a return vertex instead of a jump.
                                if (AssemblerUtilities.isRegisterName(target))
                                  {
                                    String          type = getTypeName("return");
                                    OntClass        occ = OntClass.RETURN;

                                    vOp = getOpVertex(graph, description, location, type, occ);
                                  }
                                else
                                  {
                                    // In this one-operand form an unknown target is logged and
                                    // still yields a jump vertex plus a target vertex named after
                                    // it.
                                    CoreLogger.showError("Unknown Target", target);
                                    vOp = getJumpTarget(graph, opCode, location, target);
                                  }
                              }
                          }
                        else 
                          if (operandList.size() == 2) // JNE    R0,LABEL
                            {
                              // In the register-and-label form the branch target is the second
                              // operand.
                              String      target  = operandList.get(1);
                              
                              if (processedOpCodes.contains(target))
                                {
                                  vOp = getJumpTarget(graph, opCode, location, target);
                                }
                              else
                                {
                                  if (AssemblerUtilities.isRegisterName(target))
                                    {
                                      String          type = getTypeName("return");
                                      OntClass        occ = OntClass.RETURN;

                                      vOp = getOpVertex(graph, description, location, type, occ);
                                    }
                                  else
                                    {
                                      // Unlike the one-operand form, an unknown target here leaves
                                      // vOp null, so the line goes on to the unprocessed
                                      // reporting.
                                      CoreLogger.showError("Unknown Target", target);
                                      vOp = null;
                                    }
                                }
                            }
                        else
                          {
                            vOp = null;
                          }
                        }
                        break;

                    case "BR" :  // BR R0   Branch Register.
                    case "B"  :  // B  LABEL   Branch.
                    case "J"  :  // J  LABEL   Jump.
                      {
                        // B LABEL and J LABEL become a transfer point with a JUMP edge when the
                        // operand is a listing label. Any other operand, such as the register in
                        // BR R14, yields a return vertex.
                        if (operandList.size() == 1)
                          {
                            String             target    = operandList.get(0);
                            
                            if (processedOpCodes.contains(target))
                              {
                                // Uses the same class and label name as the EQU and DS 0H cases.
                                // When findOrCreateVertex returns an existing vertex, the jump and
                                // its label meet in one vertex.
                                Vertex          vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target);

                                String          type = getTypeName("transfer-point");
                                OntClass        occ = OntClass.TRANSFERPOINT;

                                vOp = getOpVertex(graph, description, location, type, occ);
                                vOp.addEdge(OntProperty.JUMP, vTarget);
                              }
                            else
                              {
                                // A B or J modelled as a return still has INSTRUCTIONS "B" or "J",
                                // so it also blocks fall-through. BR is not in that check and
                                // falls through.
                                String          type = getTypeName("return");
                                OntClass        occ = OntClass.RETURN;

                                vOp = getOpVertex(graph, description, location, type, occ);

                              }
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;

                    case "ICM" : // ICM    R1,M3,D2(B2)   Insert Characters under Mask.  
                      {
                        // ICM R1,M3,D2(B2) form: the mask operand is not read into the graph.
                        if (operandList.size() == 3) 
                          {
                            String          type = getTypeName("if");
                            OntClass        occ = OntClass.COMPUTATIONALLOGIC;

                            vOp = getOpVertex(graph, description, location, type, occ);

                            String          operand1    = isolateVariable(operandList.get(0));
                            String          operand3    = isolateVariable(operandList.get(2));
                            // getName runs before incrementName, so ssaVar2 is the register's
                            // version before the insert and ssaVar1 the new version ICM writes.
                            // Both get POSITION 1 because they are the same operand.
                            String          ssaVar2   = ssaGenerator.getName(operand1);
                            String          ssaVar1   = ssaGenerator.incrementName(operand1);
                            String          ssaVar3   = ssaGenerator.getName(operand3);

                            Vertex          vVar1     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar1 );
                            Vertex          vVar2     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar2 );
                            Vertex          vVar3     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar3 );


                            vVar1.setProperty(VertexProperty.POSITION, 1);
                            vVar2.setProperty(VertexProperty.POSITION, 1);
                            vVar3.setProperty(VertexProperty.POSITION, 2);

                            addCalculateEdge  (vOp, vVar1);
                            addReferencesEdge (vOp, vVar2);
                            addReferencesEdge (vOp, vVar3);

                            // The condition pairs the register with the storage operand. The
                            // SCHEMA marks the vertex as the ICM pattern among the "if" vertices.
                            setInitialConditions(vOp, operand1, operand3);
                            vOp.setProperty(VertexProperty.SCHEMA, "ICM");
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;
                      
                    case "BCTR":  
                      {
                        // BCTR R3,R14 form: the count register comes first and the branch register
                        // second.
                        if (operandList.size() == 2) 
                          {
                            String        operand1    = operandList.get(0);
                            String        operand2    = operandList.get(1);
                            
                            // Returns the test vertex and fills ccOpBoundry. Sequencing then
                            // enters at the decrement vertex and continues from the test.
                            vOp = processDecrementAndSetBranch(graph, ssaGenerator, description, operand1, operand2, location, ccOpBoundry);
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;
                      
                    case "C" :    // C   R1,D2(X2,B2)  Compare.  
                    case "TM" :   // TM  D1(B1),I2     Test under Mask.
                    case "OC" :   // OC  D1(L,B1),D2(B2) Or Characters.
                    case "CLC" :  // CLC D1(L,B1),D2(B2)  Compare Logical Characters.
                    case "CH" :   // CH  R1,D2(X2,B2)  Compare Halfword.  
                    case "CHI" :  // CHI R1,I2  Compare Halfword Immediate.  
                    case "CL" :   // CL  R1,D2(X2,B2)  Compare Logical.   
                    case "CLI" :  // CLI D1(B1),I2  Compare Logical Immediate.   
                   {
                        // All eight op codes share one model: an "if" vertex that reads both
                        // operands at their current versions and writes nothing, so the SSA state
                        // is unchanged.
                        if (operandList.size() == 2) 
                          {
                            vOp = processTwoParameterCompare(graph, ssaGenerator, description, location, operandList);
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;

                    case "STCM" : // STCM   R1,M3,D2(B2) Store Characters under Mask.  
                      {
                        if (operandList.size() == 3) 
                          {
                            
                            // A copy, so removing the mask leaves operandList itself unchanged.
                            List<String>      tempList = new ArrayList<>(operandList);
                            
                            // Drop the mask operand
                            tempList.remove(1);
                            
                            // With the mask gone the list is register then storage.
                            // processEqAssign_1_2 reads the register and writes a new version of
                            // the storage field.
                            vOp = processEqAssign_1_2(graph, ssaGenerator, description, location, tempList);
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;

                    case "PACK" : // PACK D1(L1,B1),D2(L2,B2) Pack.  
                    case "L" :    // L    R1,D2(X2,B2) Load.     
                    case "ZAP" :  // ZAP  D1(L1,B1),D2(L2,B2) Zero and Add Decimal.
                    case "MVC" :  // MVC  D1(L,B1),D2(B2) Move Characters.      
                    case "MVI" :  // MVI  D1(B1),I2  Move Immediate.   
                    case "LH" :   // LH   R1,D2(X2,B2) Load Halfword.   
                    case "ST"  :  // ST   R1,D2(X2,B2) Store.       
                    case "CVB" :  // CVB  R,D(X,B)   Convert to Binary.  
                      {
                        if (operandList.size() == 2) 
                          {
                            // Each of these writes its first operand from its second. For example,
                            // MVC OUT,IN writes a new version of OUT and reads the current version
                            // of IN.
                            vOp = processEqAssign_2_1(graph, ssaGenerator, description, location, operandList);
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;
                      
                    case "LA" : // LA  R1,D2(X2,B2)  Load Address.
                      {
                        if (operandList.size() == 2) 
                          {
                            String          operand1    = operandList.get(0);
                            String          operand2    = operandList.get(1);
                            
                            // Base-displacement form. LA R1,8(R1) becomes "8(R1", then splits into
                            // "8" and "R1". LA R2,8(R3,R1) gives "R3,R1", and the text after the
                            // comma, R1, is compared with operand 1.
                            if (operand2.contains("("))
                              {
                                String[] split = operand2.replace(")","").split("\\(");
                                
                                // More than one opening parenthesis gives more than two parts and
                                // falls back to a plain assignment.
                                if (split.length == 2)
                                  {
                                    String    subVar1 = split[0];
                                    String    subVar2;
                                    
                                    if (split[1].contains(","))
                                      {
                                        subVar2 = StringUtils.substringAfter(split[1],",");
                                      }
                                    else
                                      {
                                        subVar2 = split[1];
                                      }
                                    
                                    // LA R1,N(R1) adds N to the register itself
                                    if (operand1.equals(subVar2))
                                      {
                                        String          type = getTypeName("eq-assign");
                                        OntClass        occ = OntClass.COMPUTATIONALDIRECTIVE;

                                        vOp = getOpVertex(graph, description, location, type, occ);
    
                                        // Both inputs are looked up before incrementName, so the
                                        // vertex reads the register's old version and writes its
                                        // next one. The displacement, such as "8", is also looked
                                        // up as a variable name.
                                        String ssaIn1 = ssaGenerator.getName(subVar1);
                                        String ssaIn2 = ssaGenerator.getName(operand1);
                                        String ssaOut = ssaGenerator.incrementName(operand1);
    
                                        Vertex vVarIn1    = graph.findOrCreateVertex(OntClass.VARIABLE, ssaIn1);
                                        Vertex vVarIn2    = graph.findOrCreateVertex(OntClass.VARIABLE, ssaIn2);
                                        Vertex vVarOut1   = graph.findOrCreateVertex(OntClass.VARIABLE, ssaOut);
                                        
                                        addCalculateEdge(vOp, vVarOut1);
                                        addReferencesEdge(vOp, vVarIn1);
                                        addReferencesEdge(vOp, vVarIn2);
                                        
                                        vOp.setProperty(VertexProperty.SCHEMA, "increment");
                                      }
                                    else
                                      {
                                        // A different base register is treated as a plain load of
                                        // operand 1 from operand 2.
                                        vOp =   processEqAssign_2_1(graph, ssaGenerator, description, location, operandList);
                                      }
                                  }
                                else
                                  {
                                    vOp =   processEqAssign_2_1(graph, ssaGenerator, description, location, operandList);
                                  }
                              }
                            else
                              {
                                vOp = processEqAssign_2_1(graph, ssaGenerator, description, location, operandList);
                              }
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;

                    case "EQU" : // Assigns a symbolic term the assembly value of the evaluated expression (absolute).
                      {
                        // EQU makes the label's TRANSFERTARGET vertex itself the operation, which
                        // puts the label into the sequence chain. Neither the operands nor an
                        // empty label are checked.
                        vOp = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, label);
                        vOp.setProperty(VertexProperty.TYPE, "transfer-target");
                      }
                      break;

                    case "DS" : // label DS 0H
                      {
                        // Only the exact operand text "0H" with a non-blank label qualifies. Other
                        // DS lines produce no vertex, and the reporting below skips DS without a
                        // message.
                        if (operands.equals("0H") && !label.trim().isEmpty())
                          {
                            vOp = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, label);
                            vOp.setProperty(VertexProperty.TYPE, "transfer-target");
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;
                      
                    case "S"   :   // S  R1,D2(X2,B2) Subtract.   
                    case "OI"  :   // OI D1(B1),I2  Or Immediate.  
                    case "NI"  :   // NI D1(B1),I2  And Immediate.  
                    case "AP"  :   // AP D1(L1,B1),D2(L2,B2) Add Decimal.   
                    case "AH"  :   // AH R1,D2(X2,B2) Add Halfword.
                    case "MH"  :   // MH R1,D2(X2,B2) Multiply Halfword.
                    case "MP"  :   // MP D1(L1,B1),D2(L2,B2) Multiply Decimal.  
                      {
                        if (operandList.size() == 2) 
                          {
                           // processComputation gives every one of these the TYPE "add". The
                           // SCHEMA set below tells them apart, and S is left with no SCHEMA.
                           vOp = processComputation(graph, ssaGenerator, description, location, operandList);
                           
                           switch (opCode)
                             {
                               case "MH" : 
                               case "MP" :
                                 {
                                   vOp.setProperty(VertexProperty.SCHEMA, "multiply");
                                 }
                                 break;
                               
                               case "NI" : 
                                 {
                                   vOp.setProperty(VertexProperty.SCHEMA, "and");
                                 }
                                 break;

                               case "OI" : 
                                 {
                                   vOp.setProperty(VertexProperty.SCHEMA, "or");
                                 }
                                 break;

                               case "AP" : 
                               case "AH" : 
                                 {
                                   vOp.setProperty(VertexProperty.SCHEMA, "add");
                                 }
                                 break;
                             }
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;

                    case "DP" : // DP D1(L1,B1),D2(L2,B2)
                    case "DR" : // DR R1,R2
                    case "D" :  // D  R1,D2(X2,B2) Divide.  
                      {
                        if (operandList.size() == 2) 
                          {
                            // The remainder register is modelled only when the first operand is a
                            // register name; decimal DP on storage gets the quotient write alone.
                            vOp = processDivide(graph, ssaGenerator, description, operandList, location);
                            vOp.setProperty(VertexProperty.SCHEMA, "divide");
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;

                    case "DBRED" : // DBRED  Database Read.
                      {
                          // The vertex type is the op code itself, and the vertex is created
                          // whatever operands are present.
                          String          type = getTypeName("DBRED");
                          OntClass        occ = OntClass.COMPUTATIONALDIRECTIVE;

                          // Collects keyword operands such as REF=X; positional operands without
                          // "=" are dropped.
                          Map<String, String> mapParameters = getKeyValuePairs(operandList);
                          
                          // A fixed description replaces the language definition text in the
                          // vertex name.
                          vOp = getOpVertex(graph, "Database Read", location, type, occ);
                          
                          // Without a REF keyword the read vertex still exists, but it has no READ
                          // edge.
                          if (mapParameters.containsKey("REF"))
                            {
                              String dbName = mapParameters.get("REF");
                              Vertex vDb = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, dbName);
                              vOp.addEdge(OntProperty.READ, vDb);
                            }
                          
                          
                          break;
                      }                      
                    case "STC" : // STC R1,D2(X2,B2) Store Character.  
                    case "STH" : // STH R1,D2(X2,B2) Store Halfword.
                    case "CVD" : // CVD R,D(X,B) Convert to Decimal.  
                      {
                        if (operandList.size() == 2) 
                          {
                            // STC R1,FIELD form: reads the register and writes a new version of
                            // the storage operand.
                            vOp = processEqAssign_1_2(graph, ssaGenerator, description, location, operandList);
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;
                    
                    case "STM" :   // STM   R1,R3,D2(B2) Store Multiple.
                      {
                        // STM R14,R12,12(R13) form: a register range followed by the save area.
                        if (operandList.size() == 3) 
                          {
                           String           operand1    = operandList.get(0);
                           String           operand2    = operandList.get(1);
                           String           operand3    = operandList.get(2);
                            
                            // The third operand is used as written, without isolateVariable, so
                            // the save area name keeps its displacement and base, such as 12(R13).
                            // One new version is made before the loop, and every register vertex
                            // writes to that same version.
                            String          ssaVarSave = ssaGenerator.incrementName(operand3);
                            Vertex          vVarSave   = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVarSave);
                            vVarSave.setProperty(VertexProperty.POSITION, 3);
                            
                            ContentContainer<Vertex> ccFirstVertex = new ContentContainer<>(null);
                            ContentContainer<Vertex> ccLastVertex = new ContentContainer<>(null);
                            
                            // One chained assignment per stored register
                            for (String reg: AssemblerUtilities.getRegisterRange(operand1, operand2))
                              {
                                String            type = getTypeName("custom");
                                OntClass          occ  = OntClass.COMPUTATIONALDIRECTIVE;
                                
                                // Appending the register keeps each vertex name distinct. Location
                                // 120 with R3 gives "120R3", already five characters, so it is not
                                // padded.
                                Vertex vOpSingle = getOpVertex(graph, description, location + reg, type, occ);
                                
                                String          ssaVar1   = ssaGenerator.getName(reg  );
                                Vertex          vVar1     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar1);
                                vVar1.setProperty(VertexProperty.POSITION, 1);
                                
                                addReferencesEdge (vOpSingle, vVar1);
                                addCalculateEdge  (vOpSingle, vVarSave);

                                // Overrides the TYPE "custom" that getOpVertex set from the type
                                // name; the vertex name keeps "custom".
                                vOpSingle.setProperty(VertexProperty.TYPE, "eq-assign");
                                
                                
                                
                                // The first register's vertex becomes the chain head; each later
                                // one is linked from the previous register's vertex.
                                if (ccFirstVertex.getValue() == null)
                                  {
                                    ccFirstVertex.setValue(vOpSingle);
                                  }
                                else
                                  {
                                    ccLastVertex.getValue().addEdge(OntProperty.NEXT_IN_SEQUENCE, vOpSingle);
                                  }
                                
                                ccLastVertex.setValue(vOpSingle);
                              }
                            
                            // The last vertex of the chain is returned as vOp. The boundary lets
                            // the caller chain into the first vertex and on from the last.
                            vOp = ccLastVertex.getValue();
                            
                            // An empty register range leaves vOp null. STM then falls to the
                            // reporting below like an unhandled line.
                            if (vOp != null)
                              {
                                ccOpBoundry.setValue(new VertexBoundry(ccFirstVertex.getValue(), vOp));
                              }
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;
                     
                    case "LM" : 
                      {
                          // LM yields only a no-operation vertex. The registers it loads get no
                          // new SSA versions, so later reads of them keep the versions from before
                          // it.
                          String            type = getTypeName("no-operation");
                          OntClass          occ  = OntClass.COMPUTATIONALDIRECTIVE;
                          vOp = getOpVertex(graph, description, location, type, occ);
                      }
                      break;
                      
                    case "XC" : // XC D1(L,B1),D2(B2) Exclusive Or Characters.
                    case "SR" : // SR     R1,R2   
                    case "XR" : // XR     R1,R2   
                      {
                        if (operandList.size() == 2) 
                          {
                           String operand1 = operandList.get(0);
                           String operand2 = operandList.get(1);
                           
                           // Same operand twice clears it
                           if (operand1.equals(operand2))
                             {
                               // Like BCTR, processClear returns the test vertex and fills
                               // ccOpBoundry with its two-vertex chain.
                               vOp = processClear(graph, ssaGenerator, description, operand1, location, ccOpBoundry);
                             }
                           else
                             {
                               // Unequal operands are modelled as a computation that reads both
                               // and writes a new version of operand 1.
                               vOp = processComputation(graph, ssaGenerator, description, location, operandList);
                             }
                          }
                        else
                          {
                            vOp = null;
                          }
                      }
                      break;
                      
                    default : 
                      {
                        vOp = null;
                      }
                      break;
                  }
                
                if (vOp != null)
                  {
                    // For a vertex chain, vOp is the exit vertex, so only the exit carries these
                    // properties; the entry and middle vertices do not.
                    vOp.setProperty(VertexProperty.ASSIGNMENTS, operands);
                    vOp.setProperty(VertexProperty.INSTRUCTIONS, opCode);
                    Vertex vOpEntry;
                    Vertex vOpExit;
                    
                    if (ccOpBoundry.getValue() != null)
                      {
                        vOpEntry = ccOpBoundry.getValue().getEntry();
                        vOpExit = ccOpBoundry.getValue().getExit();
                      }
                    else
                      {
                        vOpEntry = vOp;
                        vOpExit = vOp;
                      }
                    
                    // Every vertex stored in ccPrevOp is a vOp that had INSTRUCTIONS set just
                    // above, so the previous op code can be read from it.
                    Vertex v = ccPrevOp.getValue();
                    
                    if (v != null)
                      {
                        String      prevOpCode = v.getProperty(VertexProperty.INSTRUCTIONS);
                        
                        // No fall-through after an unconditional branch
                        if (!(prevOpCode.equals("B") || prevOpCode.equals("J")))
                          {
                            // The edge goes to the entry, so a chain is entered at its first
                            // vertex, not at the exit returned as vOp.
                            v.addEdge(OntProperty.NEXT_IN_SEQUENCE, vOpEntry);
                            ccPrevOp.setValue(vOpExit);
                          }
                        else
                          {
                            // Without the edge the pointer still moves on, so the vertex after
                            // this one is linked normally. The current vertex is reached only
                            // through jumps to its label.
                            ccPrevOp.setValue(vOpExit);
                          }
                      }
                    else
                      {
                        ccPrevOp.setValue(vOpExit);
                      }
                  }
                else
                  {
                    // Only lines whose op code produced no vertex get here. Op codes already in
                    // the set have been reported before and are skipped.
                    if (!unprocessedOpCodes.contains(opCode))
                      {
                        if (opCode.isEmpty())
                          {
                            // Ignore this case.
                          }
                        else
                          if (opCode.matches("[A-Z][A-Z0-9]*"))
                            {
                              if (opCode.equals("DS"))
                                {
                                  // Ignore this case.
                                }
                              else
                                if (opCode.equals("DC"))
                                  {
                                    // Ignore this case.
                                  }
                                else
                                  {
                                    // Separates defined but unhandled op codes, which are added to
                                    // the set and so logged once, from undefined ones, which are
                                    // logged on every occurrence.
                                    TpfInstruction  instruction = tpfLanguageDefinition.getInstruction(opCode);
                                    
                                    if (instruction != null)
                                      {
                                        unprocessedOpCodes.add(opCode);
                                        CoreLogger.showError("Op Code Unprocessed", lfs.getSource());
                                      }
                                    else
                                      {
                                        CoreLogger.showError("Op Code Unknown", lfs.getSource());
                                      }
                                  }
                          }
                      }
                    
                  }
              }
          }
      }

    /**
     * Shared by C, TM, OC, CLC, CH, CHI, CL and CLI. Both operands are read at their current
     * versions and nothing is written. POSITION 1 and 2 record operand order. For example, CLC A,B
     * gives the condition "A $$OPCODE$$ B" and two REFERENCES edges into the vertex.
     */
    private Vertex processTwoParameterCompare(Graph graph, SSAGenerator ssaGenerator, String description, String location, List<String> operandList)
      {
        Vertex vOp;
        String          type = getTypeName("if");
        OntClass        occ = OntClass.COMPUTATIONALLOGIC;

        vOp = getOpVertex(graph, description, location, type, occ);

        String          operand1    = isolateVariable(operandList.get(0));
        String          operand2    = isolateVariable(operandList.get(1));
        String          ssaVar1   = ssaGenerator.getName(operand1);
        String          ssaVar2   = ssaGenerator.getName(operand2);
        Vertex          vVar1     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar1);
        Vertex          vVar2     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar2);
        
        vVar1.setProperty(VertexProperty.POSITION, 1);
        vVar2.setProperty(VertexProperty.POSITION, 2);

        setInitialConditions(vOp, operand1, operand2);

        addReferencesEdge(vOp, vVar1);
        addReferencesEdge(vOp, vVar2);
        return vOp;
      }

    /**
     * Passes the op code where other callers pass the description. Location 120 with BNE gives the
     * vertex name "00120_jump-to BNE". The target vertex is typed "transfer-target", the same type
     * the EQU and DS 0H cases give labels.
     */
    private Vertex getJumpTarget(Graph graph, String opCode, String location, String target)
      {
        Vertex vOp;
        Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target);
        vTarget.setProperty(VertexProperty.TYPE, "transfer-target");
        
        String          type = getTypeName("jump-to");
        OntClass        occ = OntClass.COMPUTATIONALLOGIC;

        vOp = getOpVertex(graph, opCode, location, type, occ);
        vOp.addEdge(OntProperty.JUMP, vTarget);
        vOp.setProperty(VertexProperty.INSTRUCTIONS, opCode);
          
        return vOp;
      }

    /**
     * The marker $$OPCODE$$ is written into the text as it stands; nothing here replaces it. Equal
     * operands, such as CLC A,A, give "A $$OPCODE$$ null", and processClear gets the same form by
     * passing "null". A null operand2 leaves operand1 alone, though no caller in this class passes
     * null.
     */
    private void setInitialConditions(Vertex vOp, String operand1, String operand2)
      {
        if (operand2 != null)
          {
            if (operand1.equals(operand2))
              {
                vOp.setProperty(VertexProperty.CONDITIONS, operand1 + " $$OPCODE$$ null");
              }
            else
              {
                vOp.setProperty(VertexProperty.CONDITIONS, operand1 + " $$OPCODE$$ " + operand2);
              }
          }
        else
          {
            vOp.setProperty(VertexProperty.CONDITIONS, operand1);
          }
      }

    /**
     * Each operand is split at its first "=", so "A=B=C" gives key A and value "B=C". A repeated
     * key keeps the value of its last occurrence, since HashMap.put replaces earlier entries.
     */
    private Map<String, String> getKeyValuePairs(List<String> operands)
      {
        Map<String, String> mapParameters = new HashMap<>();
        
        for (String operand : operands)
          {
            if (operand.contains("="))
              {
                String key    = StringUtils.substringBefore(operand, "=");
                String value  = StringUtils.substringAfter(operand, "=");
                mapParameters.put(key, value);
              }
          }
        return mapParameters;
      }

    /**
     * For BCTR R3,R14 the compute vertex reads R3's current version and writes its next one. The
     * if vertex reads that new version and a VALUE vertex named R14, with the condition "R3
     * $$OPCODE$$ R14". The second operand is a plain value, not a versioned variable, so it gets
     * no SSA lookup.
     */
    private Vertex processDecrementAndSetBranch(Graph graph, SSAGenerator ssaGenerator, String description, String operand1, String operand2, String lineNumber, ContentContainer<VertexBoundry> ccOpBoundry)
      {
        // BCTR - operand1 = Count
        // Modelled as a chain of two elements, the compute and the test.
        
        Vertex    vOp1 = getOpVertex(graph, description, lineNumber, getTypeName("compute"), OntClass.COMPUTATIONALDIRECTIVE);
        // The different type names, "compute " and "if ", keep these two vertices apart even
        // though they share location and description.
        Vertex    vOp2 = getOpVertex(graph, description, lineNumber, getTypeName("if"), OntClass.COMPUTATIONALLOGIC);
        
        setInitialConditions(vOp2, operand1, operand2);
        
        String    ssaVarIn  = ssaGenerator.getName(operand1);
        // getName must come first so the decrement reads the old version; reversing the calls
        // would make it read its own output.
        String    ssaVarOut = ssaGenerator.incrementName(operand1);
        Vertex    vVarIn    = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVarIn);
        
        Vertex    vVarOut    = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVarOut);
        Vertex    vVar2      = graph.findOrCreateVertex(OntClass.VALUE, operand2);

        addReferencesEdge(vOp1, vVarIn);
        addCalculateEdge(vOp1, vVarOut);
        // Replaces the TYPE "compute" that getOpVertex set; the vertex name keeps "compute".
        vOp1.setProperty(VertexProperty.TYPE, "decrement");
        
        addReferencesEdge(vOp2, vVar2);
        addReferencesEdge(vOp2, vVarOut);
        vOp2.setProperty(VertexProperty.TYPE, "if");

        // Only the edge inside the chain; buildGraph adds the edge into vOp1 and the one out of
        // vOp2 through the boundary.
        vOp1.addEdge(OntProperty.NEXT_IN_SEQUENCE, vOp2);
        
        ccOpBoundry.setValue(new VertexBoundry(vOp1, vOp2));
        
        return vOp2;
      }
      
    /**
     * The initialize vertex reads the VALUE vertex "null" and writes a new version of the operand.
     * The if vertex reads that same value and the new version, with the condition "X $$OPCODE$$
     * null" for XC X,X.
     */
    private  Vertex processClear(Graph graph, SSAGenerator ssaGenerator, String description, String operand1, String lineNumber, ContentContainer<VertexBoundry> ccOpBoundry)
      {
        // XC X,X / SR R,R / XR R,R clear the operand.
        // Modelled as an initialize to null followed by a test against null.
        
        Vertex          vOp1 = getOpVertex(graph, description, lineNumber, getTypeName("initialize"), OntClass.COMPUTATIONALDIRECTIVE);
        Vertex          vOp2 = getOpVertex(graph, description, lineNumber, getTypeName("if"), OntClass.COMPUTATIONALLOGIC);
        
        setInitialConditions(vOp2, operand1, "null");
        
        // Only a new version is made. The cleared operand's old version is not read, since the
        // result does not depend on it.
        String          ssaVarOut = ssaGenerator.incrementName(operand1);
        
        // Resolves the same name as vVarOut, so the test reads the version the initialize vertex
        // has just written.
        Vertex          vVarIn    = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVarOut);
        Vertex          vVarOut   = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVarOut);
        Vertex          vVarNull  = graph.findOrCreateVertex(OntClass.VALUE   , "null");

        addReferencesEdge (vOp1, vVarNull);
        addCalculateEdge  (vOp1, vVarOut);
        
        addReferencesEdge (vOp2, vVarNull);
        addReferencesEdge (vOp2, vVarIn);
        vOp2.setProperty(VertexProperty.TYPE, "if");

        vOp1.addEdge(OntProperty.NEXT_IN_SEQUENCE, vOp2);
        ccOpBoundry.setValue(new VertexBoundry(vOp1, vOp2));
        return vOp2;
      }
    
    /**
     * Divide writes the quotient into a new version of operand1 and reads operand2. When operand1
     * is a register, the remainder goes into a new version of the next register, whose current
     * version is also read.
     */
    private Vertex processDivide(Graph graph, SSAGenerator ssaGenerator, String description, List<String> operands, String lineNumber)
      {
        // DP - Divide Decimal
        // D  - Divide
        // DR - Divide Register
        
        String          operand1    = isolateVariable(operands.get(0));
        String          operand2    = isolateVariable(operands.get(1));
        
        // The type name "divide " is part of the vertex name; the TYPE property is set to "divide"
        // again at the end.
        Vertex vOp = getOpVertex(graph, description, lineNumber, getTypeName("divide"), OntClass.COMPUTATIONALDIRECTIVE);
        
        // The old version of operand 1 is not read; only its next version is written, as the
        // quotient marked "result".
        String ssaVar1Out  = ssaGenerator.incrementName(operand1);
        String ssaVar2In   = ssaGenerator.getName(operand2);
        
        Vertex vVar1Out    = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar1Out);
        Vertex vVar2In     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar2In);
        
        vVar1Out.setProperty(VertexProperty.POSITION, 1);
        vVar2In.setProperty(VertexProperty.POSITION, 2);
        
        vVar1Out.setProperty(VertexProperty.TYPE, "result");
        
        addReferencesEdge (vOp, vVar2In);
        
        addCalculateEdge  (vOp, vVar1Out);
        
        // The register following a register operand1 receives the remainder
        if (AssemblerUtilities.isRegisterName(operand1))
          {
            // For R4, removing "R" leaves 4, so operand0 is R5. R5's current version is read and
            // its next version holds the remainder.
            String value = operand1.replace("R","");
            String operand0 = "R" + (IntegerUtilities.getValue(value) + 1);
            
            String ssaVar0In   = ssaGenerator.getName(operand0);
            String ssaVar0Out  = ssaGenerator.incrementName(operand0);
            
            Vertex vVar0In     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar0In);
            Vertex vVar0Out    = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar0Out);
            
            // POSITION 0 puts the remainder register's input ahead of the two main operands at
            // positions 1 and 2.
            vVar0In.setProperty(VertexProperty.POSITION, 0);
            vVar0Out.setProperty(VertexProperty.TYPE, "remainder");
            
            addReferencesEdge (vOp, vVar0In );
            addCalculateEdge  (vOp, vVar0Out);
          }

        vOp.setProperty(VertexProperty.TYPE, "divide");
        return vOp;
      }

    /**
     * The edge runs from the operation to the variable version it writes.
     */
    private void addCalculateEdge(Vertex vOp, Vertex vVar)
      {
        vOp.addEdge(OntProperty.CALCULATES, vVar);
      }

    /**
     * The edge runs from the variable version read to the operation. Together with CALCULATES,
     * edges follow data from inputs through each operation to its outputs.
     */
    private void addReferencesEdge(Vertex vOp, Vertex vVar1)
      {
        vVar1.addEdge(OntProperty.REFERENCES, vOp);
      }


    /**
     * Operand 2 flows into operand 1. incrementName on operand 1 is called before getName on
     * operand 2, and the new version of operand 1 gets POSITION 1.
     */
    private Vertex processEqAssign_2_1(Graph graph, SSAGenerator ssaGenerator, String description, String lineNumber, List<String> operands)
      {
        String          operand1    = isolateVariable(operands.get(0));
        String          operand2    = isolateVariable(operands.get(1));
        String          type = getTypeName("eq-assign");
        OntClass        occ = OntClass.COMPUTATIONALDIRECTIVE;

        Vertex vOp = getOpVertex(graph, description, lineNumber, type, occ);
        
        String          ssaVar1 = ssaGenerator.incrementName(operand1);
        String          ssaVar2 = ssaGenerator.getName(operand2);
        Vertex          vVar1     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar1 );
        Vertex          vVar2     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar2 );
        
        vVar1.setProperty(VertexProperty.POSITION, 1);
        vVar2.setProperty(VertexProperty.POSITION, 2);
        
        addCalculateEdge  (vOp, vVar1);
        addReferencesEdge (vOp, vVar2);
        
        vOp.setProperty(VertexProperty.TYPE, "eq-assign");

        return vOp;
      }

    /**
     * With location "42", type "if " and description " [Compare]" the name is "00042_if
     * [Compare]", and TYPE becomes "if". A location already five characters or longer is neither
     * padded nor cut. The same location, type and description lead to the same name, which is why
     * the chains vary the type or append the register.
     */
    private Vertex getOpVertex(Graph graph, String description, String lineNumber, String type, OntClass occ)
      {
        final Vertex vOp = graph.findOrCreateVertex(occ, StringUtils.leftPad(lineNumber.trim(), 5, "0") + "_" + type + description);
        vOp.setProperty(VertexProperty.TYPE, type.trim());
        return vOp;
      }

    /**
     * For AP TOTAL,AMT the vertex reads the current TOTAL and AMT and writes the next version of
     * TOTAL. Operand 1's read is taken before incrementName, and operand 2's after it.
     */
    private Vertex processComputation(Graph graph, SSAGenerator ssaGenerator, String description, String lineNumber, List<String> operands)
      {
        String          operand1    = isolateVariable(operands.get(0));
        String          operand2    = isolateVariable(operands.get(1));
        String          type = getTypeName("compute");
        OntClass        occ = OntClass.COMPUTATIONALDIRECTIVE;
        
        Vertex vOp = getOpVertex(graph, description, lineNumber, type, occ);
        
        String          ssaVar1In   = ssaGenerator.getName(operand1   );
        String          ssaVar1Out  = ssaGenerator.incrementName(operand1 );
        String          ssaVar2In   = ssaGenerator.getName(operand2   );
        Vertex          vVar1In     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar1In    );
        Vertex          vVar1Out    = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar1Out   );
        Vertex          vVar2In     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar2In    );
        
        vVar1In.setProperty(VertexProperty.POSITION, 1);
        vVar2In.setProperty(VertexProperty.POSITION, 2);
        vVar1Out.setProperty(VertexProperty.POSITION, 1);
        
        addReferencesEdge(vOp, vVar1In);
        addReferencesEdge(vOp, vVar2In);
        addCalculateEdge(vOp, vVar1Out);
         
        vOp.setProperty(VertexProperty.TYPE, "add");

        return vOp;
      }

    /**
     * Operand 1 flows into operand 2, the reverse of processEqAssign_2_1. For example, STH R1,HALF
     * reads the current R1 and writes the next version of HALF.
     */
    private Vertex processEqAssign_1_2(Graph graph, SSAGenerator ssaGenerator, String description, String lineNumber, List<String> operands)
      {
        String          operand1    = isolateVariable(operands.get(0));
        String          operand2    = isolateVariable(operands.get(1));
        String          type = getTypeName("eq-assign");
        OntClass        occ = OntClass.COMPUTATIONALDIRECTIVE;

        Vertex vOp = getOpVertex(graph, description, lineNumber, type, occ);
        
        String          ssaVar1 = ssaGenerator.getName(operand1);
        String          ssaVar2 = ssaGenerator.incrementName(operand2);
        Vertex          vVar1     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar1 );
        Vertex          vVar2     = graph.findOrCreateVertex(OntClass.VARIABLE, ssaVar2 );
        
        vVar1.setProperty(VertexProperty.POSITION, 1);
        vVar2.setProperty(VertexProperty.POSITION, 2);
        
        addReferencesEdge (vOp, vVar1);
        addCalculateEdge(vOp, vVar2);
        
        vOp.setProperty(VertexProperty.TYPE, "eq-assign");

        return vOp;
      }

    /**
     * Parentheses, plus and minus become spaces, and the text before the first space is kept.
     * "12(R13)" becomes "12 R13 ", so the result is "12". Text with none of these characters and
     * no space is returned unchanged; an operand that already holds a space is also cut there.
     */
    private String isolateVariable(String s)
      {
        String test = s.replaceAll("[\\(\\)\\+\\-]", " ");
        
        if (test.contains(" "))
          {
            return StringUtils.substringBefore(test, " ");
          }
          
          return s;
      }

    /**
     * The trailing space separates the type from the description in vertex names. getOpVertex
     * trims it again when setting the TYPE property.
     */
    private String getTypeName(String name)
      {
        return name + " ";
      }
    
    /**
     * Returns " [text]" for an op code known to the language definition, and null otherwise.
     */
    private String addDescription(String opCode)
      {
        TpfInstruction  instruction = tpfLanguageDefinition.getInstruction(opCode);
        
        if (instruction != null)
          {
            return " [" + instruction.getDescription() + "]";
          }
        else
          {
            return null;
          }
      }
  }
