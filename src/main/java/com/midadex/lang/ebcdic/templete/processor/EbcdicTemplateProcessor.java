/*
 * Decodes one record from a byte array into RecordElement values by walking the template fields
 * for the requested record type in order. A running position moves forward by each field's
 * template length. Each field's bytes become hex digits, EBCDIC text or both, according to its
 * type. The hex is then formatted or unpacked as comp-3, or the text is kept and an optional
 * mapping label is added.
 */
package com.midadex.lang.ebcdic.templete.processor;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.utilities.HexUtils;
import com.midadex.framework.utilities.ebcdic.EbcdicUtils;
import com.midadex.lang.cts.CtsTemplateTypes;
import com.midadex.lang.cts.DataTemplateElement;
import com.midadex.lang.cts.DataTemplates;
import com.midadex.lang.cts.TemplateDetails;

import java.util.ArrayList;
import java.util.List;

public class EbcdicTemplateProcessor implements CoreConstants {

	public EbcdicTemplateProcessor() {

	}

	public List<RecordElement> processRecord(CtsTemplateTypes recordType, byte[] ba, int startPos, TemplateDetails templateDetails){
		List<RecordElement> list = new ArrayList<RecordElement>();
		// pos is an absolute index into ba; startPos is subtracted later to give each field's
		// offset within the record.
		int pos = startPos;
		DataTemplates templates = templateDetails.getTemplates();
		DataTemplates selected = templates.getTemplatesOfRecordType(recordType);
		for (DataTemplateElement templateElem: selected.getList()) {
			String type  = templateElem.getType();
			int    length = templateElem.getLength();
			CtsTemplateTypes name  = templateElem.getName();
			StringBuffer sbHex         = new StringBuffer();
			StringBuffer sbConverted   = new StringBuffer();
			// A type matching none of these branches leaves both buffers empty, and its element
			// gets empty hex and text.
			if (type.equals("convertable-text")) {
				// The bound on ba.length lets a field cut short by the end of the array yield only
				// the bytes that exist.
				for(int r=0 ; r<length && pos+r < ba.length ; r++) {
					sbConverted.append(EbcdicUtils.getText(ba[pos+r]));
					sbHex.append(HexUtils.getHexValue(ba[pos+r]));
				}
			} else if(type.equals("computational-3")) {
				for(int r=0 ; r<length && pos+r < ba.length ; r++) {
					String hexValue = HexUtils.getHexValue(ba[pos+r]);
					sbHex.append(hexValue);
				}

			} else if(type.equals("formatted-decimal")) {
				for(int r=0 ; r<length && pos+r < ba.length ; r++) {
					sbHex.append(HexUtils.getHexValue(ba[pos+r]));
					sbConverted.append(EbcdicUtils.getText(ba[pos+r]));
				}
			}

			String hexValue = sbHex.toString();

			String convertedValue;
			String mapping ;
			if(type.equals("formatted-decimal")) {
				if (templateElem.hasFormat()) {
					convertedValue = EbcdicUtils.format(hexValue, templateElem.getFormat());
					mapping = "";
				} else {
					// formatted-decimal without a format still yields an element, with this
					// placeholder text instead of a value.
					convertedValue = "Unknown Format";
					mapping = "";
				}
			} else if(type.equals("computational-3")) {
				convertedValue = EbcdicUtils.extractComp3Value(hexValue);
				mapping = "";
			} else {
				String rawConvertedValue = sbConverted.toString();
				if(templateElem.hasMapping()) {
					// For example, raw text "A" whose mapping gives "X" stores mapping " [X]" and
					// converted value "A [X]".
					mapping = " [" + templateElem.getMapping(rawConvertedValue) + "]";
					convertedValue = rawConvertedValue + mapping;
				} else {
					mapping = "";
					convertedValue = rawConvertedValue;
				}
			}
			
			// For example, with startPos 10 and field lengths 4 then 2, the second element has
			// position 14 and offset 4.
			RecordElement re = new RecordElement(
					recordType, 
					pos, 
					pos - startPos,
					length, 
					name, 
					type,
					hexValue, 
					convertedValue,
					mapping);
			list.add(re);

			// The position advances by the full template length, even when fewer bytes were left.
			pos += length;
			// Once the bytes run out, the remaining template fields produce no elements.
			if(pos >= ba.length) {
				break;
			}
		}

		return list;
	}

}
