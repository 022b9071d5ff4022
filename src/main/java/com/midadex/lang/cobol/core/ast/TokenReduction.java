/*
 * Collapses runs of adjacent keyword tokens in an ASTList into one renamed element, following
 * patterns of up to four tokens that subclasses register through addPattern. Patterns are stored
 * as a tree of ReductionPatternItem maps keyed by token name, with a target name set where a
 * pattern ends. replaceTokens matches an element against its following siblings, keeps the matched
 * texts in original-text, detaches the extra tokens and repeats whole passes until one changes
 * nothing. renameParentByTokenSequence instead matches an element against its first child and that
 * child's siblings, in a single pass.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;

import org.apache.commons.lang3.StringUtils;

public abstract class TokenReduction implements CoreConstants
{
	private final ASTList initialList;
	/**
	 * Root of the pattern tree: its keys are first tokens, and an entry with no keys below it ends
	 * a pattern.
	 */
	private final ReductionPatternItem mappingContainer=new ReductionPatternItem();

	public TokenReduction(ASTList list)
	{
		super();
		initialList=list;
	}

	/**
	 * A call with no tokens is ignored. Paths share entries, so exec sql and exec cics read both
	 * hang under one exec entry.
	 */
	protected void addPattern(String name, String... tokens) 
	{
		if (tokens.length!=0)
		{
			String key1=tokens[0];
			if (!mappingContainer.containsKey(key1))
			{
				mappingContainer.put(key1,new ReductionPatternItem());
			}
			ReductionPatternItem mappingLevel1=mappingContainer.get(key1);
			if (tokens.length>1)
			{
				String key2=tokens[1];
				if (!mappingLevel1.containsKey(key2))
				{
					mappingLevel1.put(key2,new ReductionPatternItem());
				}
				if (tokens.length==2)
				{
					mappingLevel1.get(key2).setTargetName(name);
				}
				ReductionPatternItem mappingLevel2=mappingLevel1.get(key2);

				if (tokens.length>2)
				{
					String key3=tokens[2];
					if (!mappingLevel2.containsKey(key3))
					{
						mappingLevel2.put(key3,new ReductionPatternItem());
					}
					if (tokens.length==3)
					{
						mappingLevel2.get(key3).setTargetName(name);
					}
					ReductionPatternItem mappingLevel3=mappingLevel2.get(key3);
					
					if (tokens.length>3)
					{
						String key4=tokens[3];
						if (!mappingLevel3.containsKey(key4))
						{
							mappingLevel3.put(key4,new ReductionPatternItem());
						}
						if (tokens.length==4)
						{
							mappingLevel3.get(key4).setTargetName(name);
						}
						
					}
					// Also reached for four-token patterns, so the third-level entry ends up with
					// the name of the last pattern registered through it.
					mappingLevel3.setTargetName(name);
				}
				else
				{
					mappingLevel2.setTargetName(name);
				}
			}
			else
			{ 
				// A one-token pattern names the first-level entry, which replaceTokens applies by
				// renaming alone when that entry has no keys.
				mappingLevel1.setTargetName(name);
			}
		}
	}

	public void replaceTokens() 
	{
		int changeCount;
		do 
		{
			// Each pass works on the list as it now stands; a renamed element can be matched again
			// in the next pass under its new name.
			changeCount=0;
			final ASTList dropList=new ASTList();
			for (ASTElement elem:initialList.retain(mappingContainer.keySet()))
			{
				String key1=elem.getName();

				ReductionPatternItem mappingLevel1=mappingContainer.get(key1);
				// Matching stops at the first entry with no keys below it; a shorter pattern that
				// shares a prefix with a longer one is not applied on its own here.
				if (mappingLevel1.isEmpty())
				{
					// simple case 
					String newName=mappingLevel1.getNameTarget();
					elem.renameElement(newName);
					elem.setAttribute("scope","framework");
					changeCount++;
				}
				else
				{
					ASTElement next2=elem.getNext();
					// A missing follower, or one naming no key, leaves the element unchanged for
					// this pass.
					if (next2==null) continue;
					String key2=next2.getName();
					
					if (mappingLevel1.containsKey(key2))
					{
						ReductionPatternItem mappingLevel2=mappingLevel1.get(key2);
						if (mappingLevel2.isEmpty())
						{
							// getOriginalText prefers an earlier original-text, so a repeated
							// reduction keeps the full wording.
							elem.setAttribute("original-text",getOriginalText(elem)+" "+getOriginalText(next2));
							String newName=mappingLevel2.getNameTarget();
							elem.renameElement(newName);
							
							// Detached tokens are collected and removed from initialList after the
							// loop, not while it iterates.
							dropList.add(next2);
							next2.detachFromParent();
							changeCount++;
						}
						else
						{
							ASTElement next3=next2.getNext();
							if (next3==null) continue;
							String key3=next3.getName();
							
							if (mappingLevel2.containsKey(key3))
							{
								ReductionPatternItem mappingLevel3=mappingLevel2.get(key3);
								if (mappingLevel3.isEmpty())
								{
									elem.setAttribute("original-text",getOriginalText(elem)+" "+getOriginalText(next2)+" "+getOriginalText(next3));
									String newName=mappingLevel3.getNameTarget();
									elem.renameElement(newName);

									dropList.add(next2);
									dropList.add(next3);
									next2.detachFromParent();
									next3.detachFromParent();
									changeCount++;
								} 
								else
								{
									ASTElement next4=next3.getNext();
									if (next4==null) continue;
									String key4=next4.getName();

									// At this depth the fourth token has to be one of the entry's
									// keys; otherwise the element is logged and left unchanged.
									ReductionPatternItem mappingLevel4=mappingLevel3.get(key4);
									if (mappingLevel4==null)
									{
										CoreLogger.showFixMe("Reduction Pattern Expected", elem);
										continue;
									}

									elem.setAttribute("original-text",getOriginalText(elem)+" "+getOriginalText(next2)+" "+getOriginalText(next3)+"  "+getOriginalText(next4));
									
									String newName=mappingLevel4.getNameTarget();
									elem.renameElement(newName);

									dropList.add(next2);
									dropList.add(next3);
									dropList.add(next4);
									next2.detachFromParent();
									next3.detachFromParent();
									next4.detachFromParent();
									changeCount++;
								}
							}
						}
					}
				}
			}
			// Removing the detached tokens keeps later passes from matching them.
			dropList.process(new ASTCustomProcessor() {
				public void process(ASTElement element) {
					initialList.remove(element);
				}
			});
			if (changeCount>0)
			{
				CoreLogger.debug("Token Change Count :"+StringUtils.leftPad(Integer.toString(changeCount),6," "));
			}
		}
		while (changeCount!=0);
	}
	

	private String getOriginalText(ASTElement elem)
	{
		if (elem.getAttribute("original-text").isEmpty())
		{
			return elem.getAttribute("text");
		}
		else
		{
			return elem.getAttribute("original-text");
		}
	}
	
	/**
	 * Uses the same tree, but keys come from getTagOrIdentifierText of the element's first child
	 * and its following siblings, and matched children are detached from the element itself. A
	 * one-token pattern is never applied here, and initialList is not updated.
	 */
	public void renameParentByTokenSequence()
	{
		int changeCount=0;
		for (ASTElement elem:initialList.retain(mappingContainer.keySet())) 
		{
			String key1=elem.getName();
			ReductionPatternItem mappingLevel1=mappingContainer.get(key1);
			
			ASTElement next2=elem.getFirstChild();
			if (next2==null) continue;
			String key2=next2.getTagOrIdentifierText();
			if (mappingLevel1.containsKey(key2))
			{
				ReductionPatternItem mappingLevel2=mappingLevel1.get(key2);
				if (mappingLevel2.isEmpty())
				{
					elem.setAttribute("original-text",getOriginalText(elem)+" "+getOriginalText(next2));
					elem.renameElement(mappingLevel1.get(key2).getNameTarget());
					next2.detachFromParent();
					changeCount++;
				} 
				else
				{
					ASTElement next3=next2.getNext();
					if (next3==null) continue;
					String key3=next3.getTagOrIdentifierText();
					if (mappingLevel2.containsKey(key3))
					{
						ReductionPatternItem mappingLevel3=mappingLevel2.get(key3);
						if (mappingLevel3.isEmpty())
						{
							elem.setAttribute("original-text",getOriginalText(elem)+" "+getOriginalText(next2)+" "+getOriginalText(next3));
							elem.renameElement(mappingLevel2.get(key3).getNameTarget());
							next2.detachFromParent();
							next3.detachFromParent();
							changeCount++;
						} 
						else
						{
							// one more token check
							ASTElement next4=next3.getNext();
							if (next4==null) continue;
							String key4=next4.getTagOrIdentifierText();
							
							// original-text is set before the fourth key is checked, so it stays
							// even when no pattern matches.
							elem.setAttribute("original-text",getOriginalText(elem)+" "+getOriginalText(next2)+" "+getOriginalText(next3)+" "+getOriginalText(next4));
							ReductionPatternItem reductionPatternItem=mappingLevel3.get(key4);
							if (reductionPatternItem!=null)
							{
								elem.renameElement(reductionPatternItem.getNameTarget());
								next2.detachFromParent();
								next3.detachFromParent();
								next4.detachFromParent();
								changeCount++;
							}
							else
							{
								CoreLogger.showFixMe("Reduction Pattern Expected", elem);
							}
						}
					}
				}
			}
		}
		if (changeCount>0)
		{
			CoreLogger.debug("Token Change Count :"+StringUtils.leftPad(Integer.toString(changeCount),6," "));
		}
	}
	
}
