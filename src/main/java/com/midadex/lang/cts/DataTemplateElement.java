package com.midadex.lang.cts;

import com.google.gson.annotations.Expose;

/**
 * An element of a data document fragment
 */
public class DataTemplateElement {

    /*
        the data fragment associated with
     */
    @Expose
    private CtsTemplateTypes documentType;

    /*
        the record within the document the element belongs to
     */
    @Expose
    private final CtsTemplateTypes recordType;

    /*
        the offset of the field with the record
     */
    @Expose
    private final int offset;

    /*
        the length in bytes of the field
    */
    @Expose
    private final int length;

    /*
        the datatype of the field in the internal format type
     */
    @Expose
    private final String type;

    /*
        an identifier of the element used within the processor
     */
    @Expose
    private final CtsTemplateTypes name;

    /*
        optionally a set of key:value pairs for the field. Note that this is occasional. For example, a CTS comparison
        element may as a field have an identifier, this is not mappable.

     */
    @Expose
    private final DataTemplateField dtct;


    public DataTemplateElement(final CtsTemplateTypes documentType,
                               final CtsTemplateTypes recordType,
                               final int offset,
                               final int length,
                               final String type,
                               final CtsTemplateTypes name,
                               final DataTemplateField dtct) {

        this.documentType = documentType;
        this.recordType = recordType;
        this.offset = offset;
        this.length = length;
        this.type = type;
        this.name = name;
        this.dtct = dtct;
    }

    public CtsTemplateTypes getDocumentType() {
        return documentType;
    }

    public void setDocumentType(CtsTemplateTypes documentType) {
        this.documentType = documentType;
    }

    public CtsTemplateTypes getRecordType() {
        return recordType;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public String getType() {
        return type;
    }

    public CtsTemplateTypes getName() {
        return name;
    }

    /**
     * This is also true when the field holds only a format and no key mappings, as for the numeric
     * literal value.
     */
    public boolean hasMapping() {
        if (dtct != null) {
            return true;
        }

        return false;
    }

    /**
     * This must only be called when hasMapping is true. With no field attached, dtct is null and
     * the call throws a NullPointerException.
     */
    public String getMapping(final String key) {
        return dtct.getMapping(key);
    }

    public boolean hasFormat() {
        if (dtct == null) {
            return false;
        }
        if (dtct.getFormat() == null) {
            return false;
        }

        return true;
    }

    /**
     * This returns null both when no field is attached and when the field has no format, so a null
     * result does not tell the two apart.
     */
    public String getFormat() {
        if (dtct == null) {
            return null;
        }
        return dtct.getFormat();
    }
}
