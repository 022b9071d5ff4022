/*
 * Holds one row of a to-be process table whose name is given at construction, with public fields
 * marked @Expose for Gson and matching getters and setters. loadByProcessStep reads a row through
 * the inherited conn connection and copies its step, actor, to-be and gate columns into this
 * object. AREA starts as ALL.
 */
package com.midadex.framework.jpa;

import com.google.gson.annotations.Expose;
import com.midadex.framework.log.CoreLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.persistence.Column;
import javax.persistence.Id;

public class ToBeProcess extends DbBase {

    /**
     * The table name goes to DbBase and is read back through getTableName when loadByProcessStep
     * builds its query.
     */
    public ToBeProcess(String databaseTableName) {
        super(databaseTableName);
    }

    @Id
    @Column(name = "PK")
    @Expose
    public Long id;

    @Column(name = "AREA")
    @Expose
    public String AREA = "ALL";

    @Column(name = "PROCESS_STEP")
    @Expose
    public String PROCESS_STEP;

    @Column(name = "ACTOR")
    @Expose
    public String ACTOR;

    @Column(name = "TO_BE")
    @Expose
    public String TO_BE;

    @Column(name = "RTC_GATE")
    @Expose
    public String RTC_GATE;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPROCESS_STEP() {
        return PROCESS_STEP;
    }

    public void setPROCESS_STEP(String pROCESS_STEP) {
        PROCESS_STEP = pROCESS_STEP;
    }

    public String getAREA() {
        return AREA;
    }

    public void setAREA(String aREA) {
        AREA = aREA;
    }

    public String getACTOR() {
        return ACTOR;
    }

    public void setACTOR(String aCTOR) {
        ACTOR = aCTOR;
    }

    public String getRTC_GATE() {
        return RTC_GATE;
    }

    public void setRTC_GATE(String rTC_GATE) {
        RTC_GATE = rTC_GATE;
    }

    public String getTO_BE() {
        return TO_BE;
    }

    public void setTO_BE(String tO_BE) {
        TO_BE = tO_BE;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * This method retrieves a To Be given the name (process step)
     *
     * @param name
     * @return true if successful
     */
    public boolean loadByProcessStep(String name) {

        // The table name is concatenated into the SQL while the process step is bound as a
        // parameter; the stored column is compared after UCase against the name exactly as passed.
        String sql = "SELECT RTC_TO_BE.PROCESS_STEP,RTC_TO_BE.AREA,RTC_TO_BE.ACTOR,RTC_TO_BE.TO_BE,RTC_TO_BE.RTC_GATE FROM "
                + getTableName() + " WHERE UCase(PROCESS_STEP)=?";

        // Try-with-resources closes the statement on every path; conn must already be open.
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, name);
            ResultSet rs = stmt.executeQuery();
            // Only the first matching row is copied, and the method returns true right after it.
            while (rs.next()) {
                PROCESS_STEP = rs.getString("PROCESS_STEP");
                ACTOR = rs.getString("ACTOR");
                TO_BE = rs.getString("TO_BE");
                RTC_GATE = rs.getString("RTC_GATE");
                return true;
            }
        } catch (Exception e) {
            CoreLogger.warning("Unable to retrieve To Be " + name);
        }

        return false;
    }

}
