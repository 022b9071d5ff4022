/*
 * Maps a row of the VARIABLE_DEFINITION table as a JPA entity, taking its id from DbBaseKey. The
 * remaining columns are public String fields, plus the Long FK_VARIABLE. Every column field is
 * marked @Expose so Gson includes it, and each has a getter and setter with the same spelling.
 */
package com.midadex.framework.jpa;

import com.google.gson.annotations.Expose;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "VARIABLE_DEFINITION")
public class VariableDefinition extends DbBaseKey {

    @Column(name = "VARIABLE_DEFINITION")
    @Expose
    public String VARIABLE_DEFINITION;

    @Column(name = "VARIABLE_TITLE")
    @Expose
    public String VARIABLE_TITLE;

    @Column(name = "SOURCE")
    @Expose
    public String SOURCE;

    @Column(name = "NODE_NAME")
    @Expose
    public String NODE_NAME;

    @Column(name = "FILE_NAME")
    @Expose
    public String FILE_NAME;

    @Column(name = "PATH")
    @Expose
    public String PATH;

    @Column(name = "COMMENT")
    @Expose
    public String COMMENT;

    /**
     * Held as a Long so the column can have no value, in which case the field is null.
     */
    @Column(name = "FK_VARIABLE")
    @Expose
    public Long FK_VARIABLE;

    /**
     * Every instance counts as valid; no field is checked.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Reads the id field inherited from DbBaseKey; setId below writes it.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVARIABLE_DEFINITION() {
        return VARIABLE_DEFINITION;
    }

    public void setVARIABLE_DEFINITION(String vARIABLE_DEFINITION) {
        VARIABLE_DEFINITION = vARIABLE_DEFINITION;
    }

    public Long getFK_VARIABLE() {
        return FK_VARIABLE;
    }

    public void setFK_VARIABLE(Long fK_VARIABLE) {
        FK_VARIABLE = fK_VARIABLE;
    }

    public String getVARIABLE_TITLE() {
        return VARIABLE_TITLE;
    }

    public void setVARIABLE_TITLE(String vARIABLE_TITLE) {
        VARIABLE_TITLE = vARIABLE_TITLE;
    }

    public String getSOURCE() {
        return SOURCE;
    }

    public void setSOURCE(String sOURCE) {
        SOURCE = sOURCE;
    }

    public String getNODE_NAME() {
        return NODE_NAME;
    }

    public void setNODE_NAME(String nODE_NAME) {
        NODE_NAME = nODE_NAME;
    }

    public String getFILE_NAME() {
        return FILE_NAME;
    }

    public void setFILE_NAME(String fILE_NAME) {
        FILE_NAME = fILE_NAME;
    }

    public String getPATH() {
        return PATH;
    }

    public void setPATH(String pATH) {
        PATH = pATH;
    }

    public String getCOMMENT() {
        return COMMENT;
    }

    public void setCOMMENT(String cOMMENT) {
        COMMENT = cOMMENT;
    }
}
