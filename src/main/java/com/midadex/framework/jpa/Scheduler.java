/*
 * Maps rows of the SCHEDULER table as a JPA entity whose id is the primary key column PK; fileName
 * and jid are String columns and every other mapped field is a Date.
 */
package com.midadex.framework.jpa;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "SCHEDULER")
public class Scheduler extends DbBase {

    @Id
    @Column(name = "PK")
    private Integer id;

    @Column(name = "FILE_NAME")
    private Date date;

    @Column(name = "JOB_NAME")
    private String fileName;

    @Column(name = "JID")
    private String jid;

    @Column(name = "TRGD_JOB")
    private Date trgdJob;

    @Column(name = "TRGD_BY")
    private Date trgdBy;

    @Column(name = "SUCC_JOB")
    private Date succJob;

    @Column(name = "RQMT_JOB")
    private Date rqmtJob;

    @Column(name = "SCHD_ID_JOB")
    private Date schdIdJob;

    @Column(name = "SCHEDULED_ID")
    private Date scheduledId;

    @Column(name = "TRIGGERED_BY_DATASET")
    private Date triggeredByDataset;

    @Column(name = "DATASET_REQUIREMENT")
    private Date datasetRequirement;

    @Column(name = "RQMT_HAS_SLASH")
    private Date rqmtHasSlash;

    /**
     * Returns a new empty list on each call, so this entity reports no key names.
     */
    @Override
    protected List<String> getKeys() {
        return new ArrayList<String>();
    }

    /**
     * Every instance counts as valid; no field is checked.
     */
    @Override
    public boolean isValid() {
        return true;
    }

}
