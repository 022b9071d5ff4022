/*
 * Turns one parsed data-description node into a layout entry: the level comes from the node's text
 * attribute, and the name, redefines target, decoded initial value, picture length and numeric or
 * alphanumeric type come from its "definition" child. Entries form a tree because each one adds
 * itself to the parent given to its constructor, so children appear in construction order. A Gson
 * instance set to exclude unannotated fields writes only the @Expose fields, so the source node is
 * kept for getElement but never serialized.
 */
package com.midadex.lang.cobol.core.schema;

import com.google.gson.annotations.Expose;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StringUtilities;

import java.util.ArrayList;
import java.util.List;

public class LegacyDataElement implements CoreConstants {
	private final ASTElement elem;

	@Expose private final String name;
	@Expose private final Integer level;
	@Expose private final Integer dataLength;
	@Expose private final String initialValue;
	@Expose private final String redefines;
	@Expose private String dataType;
	@Expose private List<LegacyDataElement> childern;
	
	@SuppressWarnings("unused")
	public LegacyDataElement(ASTElement elem,LegacyDataElement parent){
		this.elem = elem;
		// The parent's list gains this entry before any field below is set.
		if(parent != null)parent.appendChild(this);
		level       = IntegerUtilities.getIntegerValue(elem.getAttribute("text"));
		ASTElement definition    = elem.getFirstChild("definition");
		if(definition != null){
			// Whatever the first child of the definition is, its text attribute is used as the
			// name.
			ASTElement idNode = definition.getFirstChild();
			if(idNode != null){
				this.name = idNode.getAttribute("text");
			}else{
				this.name = null;
			}
			ASTElement redefinesElem = definition.getFirstChild("redefines");
			if(redefinesElem != null){
				this.redefines = redefinesElem.getFirstChildText();
			}else{
				this.redefines = null;
			}
			ASTElement initialValueElem = definition.getFirstChild("value");
			if(initialValueElem != null){
				this.initialValue = StringUtilities.internalDecode(initialValueElem.getFirstChildText());
			}else{
				this.initialValue = null;
			}
			ASTElement dataLengthElem = definition.getFirstChild("picture");
			if(dataLengthElem != null){
				// The picture keeps its symbols as children and its length as data-length, repeat
				// counts expanded and the sign S and implied decimal V left out: "9(3)V99" gives 5.
				this.dataLength = dataLengthElem.getIntegerAttribute("data-length");
				// A 9 symbol makes the item numeric; a repeat count of 9, as in "X(9)", does not.
				if(!dataLengthElem.getChildren("character").retainWithAttributes("text", "9").isEmpty()){
					this.dataType = "numeric";
				}else{
					this.dataType = "alphanumeric";
				}			
			}else{
				this.dataLength = null;
				this.dataType = null;
			}
		}else{
			this.name = null;
			this.dataLength   = null;
			this.initialValue = null;
			this.redefines = null;
			this.dataType = null;
		}
	}
	
	private void appendChild(LegacyDataElement lde){
		// The list is created on the first child, so a leaf keeps null rather than an empty list.
		if(childern == null)childern = new ArrayList<>();
		childern.add(lde);
	}
	
	public ASTElement getElement(){
		return elem;
	}

	public Integer getLevel(){
		return level;
	}
	
	public String getFormat(){
		return null;
	}

	public Integer getDataLength(){
		return null;
	}
	
	public Integer getPhysicalLength(){
		return null;
	}
}
