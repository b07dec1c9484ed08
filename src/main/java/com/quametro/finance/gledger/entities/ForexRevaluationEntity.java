/*
 * Maps one row of FX_REVALUATION, holding a description, a financial year ID, a revaluation date,
 * a period start and end date, and an approval status and approver. The constructor and field
 * initializers give every column a default, so a new instance can be compared or tested before
 * anything is set. The equals method matches on the description, ignoring case, and on both period
 * dates through DateUtil.isSameDate. The isEmpty method tests those same three fields. The
 * financial year number and the action trail are transient and are never read from or written to
 * the table.
 */
package com.quametro.finance.gledger.entities;

import com.codrellica.projects.commons.DateUtil;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.dynamo.common.entities.BusinessActionTrailEntity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "FX_REVALUATION")
public class ForexRevaluationEntity extends AbstractEntity implements Serializable {
            
    /**
     * Primary key as a long; it stays 0 until a caller assigns it, because no generation strategy
     * is declared.
     */
    @Id
    @Column(name = "FX_REVALUATION_ID", columnDefinition = "Number(12)")
    private long forexRevaluationID;
    
    @Column(name = "DESCRIPTION", columnDefinition = "VARCHAR2(100)")
    private String description;
    
    /**
     * Stored as a long here, while FinancialYearEntity declares its own ID as an int, so callers
     * copying between them must convert.
     */
    @Column(name = "FINANCIAL_YR_ID", columnDefinition = "Number(12)")
    private long financialYearID;
    
    /**
     * TemporalType.DATE keeps only the calendar date, so any time of day on the Date is not
     * stored.
     */
    @Column(name = "REVALUATION_DATE", columnDefinition = "DATE")
    @Temporal(TemporalType.DATE)
    private Date revaluationDate;
    
    @Column(name = "PERIOD_START_DATE", columnDefinition = "DATE")
    @Temporal(TemporalType.DATE)
    private Date periodStartDate;
    
    @Column(name = "PERIOD_END_DATE", columnDefinition = "DATE")
    @Temporal(TemporalType.DATE)
    private Date periodEndDate;
    
    /**
     * Defaults come from the field initializers, not the constructor, so a new record starts with
     * status 0 and an empty approver.
     */
    @Column(name = "APPROVAL_STATUS_ID", columnDefinition = "NUMBER(3)")
    private int approvalStatusID = 0;
    
    @Column(name = "APPROVER_NAME", columnDefinition = "Varchar2(60)")
    private String approver = "";
    
    /**
     * Transient, so it reads 0 after a load until a caller sets it from the linked financial year.
     */
    private transient int financialYearNumber;
    
    /**
     * Java serialization also skips transient fields, so a deserialized copy has a null action
     * trail.
     */
    private transient BusinessActionTrailEntity actionTrail;
            
    public ForexRevaluationEntity () {
        // Gives each new instance its own trail, so getActionTrail is non-null before any setter
        // runs.
        actionTrail = new BusinessActionTrailEntity();
        
        forexRevaluationID = 0;
        // Starts as "" rather than null because equals and isEmpty call methods on the
        // description; callers must not set it to null.
        description = "";
        financialYearID = 0;
        revaluationDate = null;
        periodStartDate = null;        
        periodEndDate = null;
        
        financialYearNumber = 0;
    }
        
    @Override
    public boolean equals(Object object) {
        // The ID and revaluation date are ignored, so "Q1 Reval" and "q1 reval" with the same
        // start and end dates count as equal even with different IDs.
        return (object instanceof ForexRevaluationEntity) 
                && ((ForexRevaluationEntity)object).getDescription().equalsIgnoreCase(getDescription())
                && DateUtil.isSameDate(((ForexRevaluationEntity)object).getPeriodStartDate(), getPeriodStartDate())
                && DateUtil.isSameDate(((ForexRevaluationEntity)object).getPeriodEndDate(), getPeriodEndDate());
    }

    /**
     * True only when the description is blank or whitespace and both period dates are null. For
     * example, "  " with no dates gives true, while the same text with a start date gives false.
     */
    public boolean isEmpty() {
        return (description.trim().length() == 0)
                && (periodStartDate == null)
                && (periodEndDate == null);
    }
    
    /**
     * @return the forexRevaluationID
     */
    public long getForexRevaluationID() {
        return forexRevaluationID;
    }

    /**
     * @param forexRevaluationID the forexRevaluationID to set
     */
    public void setForexRevaluationID(long forexRevaluationID) {
        this.forexRevaluationID = forexRevaluationID;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the revaluationDate
     */
    public Date getRevaluationDate() {
        return revaluationDate;
    }

    /**
     * @param revaluationDate the revaluationDate to set
     */
    public void setRevaluationDate(Date revaluationDate) {
        this.revaluationDate = revaluationDate;
    }

    /**
     * @return the periodStartDate
     */
    public Date getPeriodStartDate() {
        return periodStartDate;
    }

    /**
     * @param periodStartDate the periodStartDate to set
     */
    public void setPeriodStartDate(Date periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    /**
     * @return the periodEndDate
     */
    public Date getPeriodEndDate() {
        return periodEndDate;
    }

    /**
     * @param periodEndDate the periodEndDate to set
     */
    public void setPeriodEndDate(Date periodEndDate) {
        this.periodEndDate = periodEndDate;
    }

    /**
     * @return the approvalStatusID
     */
    public int getApprovalStatusID() {
        return approvalStatusID;
    }

    /**
     * @param approvalStatusID the approvalStatusID to set
     */
    public void setApprovalStatusID(int approvalStatusID) {
        this.approvalStatusID = approvalStatusID;
    }

    /**
     * @return the approver
     */
    public String getApprover() {
        return approver;
    }

    /**
     * @param approver the approver to set
     */
    @Override
    public void setApprover(String approver) {
        this.approver = approver;
    }

    /**
     * @return the actionTrail
     */
    public BusinessActionTrailEntity getActionTrail() {
        return actionTrail;
    }

    /**
     * @param actionTrail the actionTrail to set
     */
    public void setActionTrail(BusinessActionTrailEntity actionTrail) {
        this.actionTrail = actionTrail;
    }

    /**
     * @return the financialYearID
     */
    public long getFinancialYearID() {
        return financialYearID;
    }

    /**
     * @param financialYearID the financialYearID to set
     */
    public void setFinancialYearID(long financialYearID) {
        this.financialYearID = financialYearID;
    }

    /**
     * @return the financialYearNumber
     */
    public int getFinancialYearNumber() {
        return financialYearNumber;
    }

    /**
     * @param financialYearNumber the financialYearNumber to set
     */
    public void setFinancialYearNumber(int financialYearNumber) {
        this.financialYearNumber = financialYearNumber;
    }
    
}
