package com.quametro.finance.gledger.entities;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.dynamo.common.entities.BusinessActionTrailEntity;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted financial year. START_DATE, END_DATE and CURRENT_YR each have a transient "TO" twin of
 * a different type, and no code here copies values between a column and its twin.
 */
@Entity
@Table(name="FINANCIAL_YAER")
public class FinancialYearEntity extends AbstractEntity implements Serializable {
    
    /**
     * The id is a primitive int, so an unsaved year carries 0 rather than null.
     */
    @Id
    @Column(name = "FIN_YEAR_ID", columnDefinition = "NUMBER(10)")
    private int financialYearID;
    
    @Column(name = "FIN_YEAR_NUMBER", columnDefinition = "NUMBER(4)")
    private int financialYearNumber;
    
    /**
     * One-character text column that starts as "". The boolean currentYearTO is kept separately
     * and is never derived from it.
     */
    @Column(name = "CURRENT_YR", columnDefinition = "VARCHAR2(1)")
    private String currentYear;
    
    @Column(name = "START_DATE", columnDefinition = "DATE")
    private Date startDate;
    
    @Column(name = "END_DATE", columnDefinition = "DATE")
    private Date endDate;
    
    /**
     * Stored by ordinal, so reordering or inserting constants in AccountingPeriodIntervalType
     * changes what existing rows read back as. The int setter below has its own 0 to 4 table,
     * which must agree with that declared order.
     */
    @Column(name = "ACCTING_PERIOD_INTERVAL", columnDefinition = "NUMBER(1)")
    @Enumerated(EnumType.ORDINAL)
    private AccountingPeriodIntervalType accountingPeriodInterval;
    
    @Column(name = "APPROVAL_STATUS_ID", columnDefinition = "NUMBER(3)")
    private int approvalStatusID;
    
    @Column(name = "APPROVER_NAME", columnDefinition = "Varchar2(60)")
    private String approver ;
    
    /**
     * Java transient fields are neither persisted by JPA nor serialized. After loading they hold
     * Java defaults until initializeTransients runs.
     */
    private transient boolean currentYearTO;
    
    private transient java.util.Date startDateTO;
    
    private transient java.util.Date endDateTO;
    
    private transient BusinessActionTrailEntity actionTrail;
        
    /**
     * Every field starts as zero, "" or null. accountingPeriodInterval stays null until one of its
     * setters runs.
     */
    public FinancialYearEntity() {
        actionTrail = new BusinessActionTrailEntity();
        
        financialYearID = 0;
        financialYearNumber = 0;
        currentYear = "";
        startDate = null;
        endDate = null;
        accountingPeriodInterval = null;
        approver = "";
        
        initializeTransients();
    }

    /**
     * Resets only the three TO fields. actionTrail is left as it is.
     */
    public void initializeTransients() {
        setCurrentYearTO(false);
        setStartDateTO(null);
        setEndDateTO(null);
    }
    
    /**
     * Equality uses the year number alone, not the id. Two unsaved years both still numbered 0
     * therefore compare equal.
     */
    @Override
    public boolean equals(Object object) {
        return (object instanceof FinancialYearEntity) 
                && ((FinancialYearEntity)object).getFinancialYearNumber() == getFinancialYearNumber();
    }

    /**
     * @return the financialYearID
     */
    public int getFinancialYearID() {
        return financialYearID;
    }

    /**
     * @param financialYearID the financialYearID to set
     */
    public void setFinancialYearID(int financialYearID) {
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

    /**
     * @return the currentYear
     */
    public String getCurrentYear() {
        return currentYear;
    }

    /**
     * @param currentYear the currentYear to set
     */
    public void setCurrentYear(String currentYear) {
        this.currentYear = currentYear;
    }

    /**
     * @return the startDate
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * @return the endDate
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * @return the currentYearTO
     */
    public boolean isCurrentYearTO() {
        return currentYearTO;
    }

    /**
     * @param currentYearTO the currentYearTO to set
     */
    public void setCurrentYearTO(boolean currentYearTO) {
        this.currentYearTO = currentYearTO;
    }

    /**
     * @return the startDateTO
     */
    public java.util.Date getStartDateTO() {
        return startDateTO;
    }

    /**
     * @param startDateTO the startDateTO to set
     */
    public void setStartDateTO(java.util.Date startDateTO) {
        this.startDateTO = startDateTO;
    }

    /**
     * @return the endDateTO
     */
    public java.util.Date getEndDateTO() {
        return endDateTO;
    }

    /**
     * @param endDateTO the endDateTO to set
     */
    public void setEndDateTO(java.util.Date endDateTO) {
        this.endDateTO = endDateTO;
    }

    /**
     * @return the accountingPeriodInterval
     */
    public AccountingPeriodIntervalType getAccountingPeriodInterval() {
        return accountingPeriodInterval;
    }

    /**
     * @param periodInterval the ordinal of the accountingPeriodInterval to set; unknown values are ignored
     */
    public void setAccountingPeriodInterval(int periodInterval) {
        // A value outside 0 to 4 leaves the field unchanged, so on a fresh entity it stays null.
        if (periodInterval == 0) {//MONTHLY
            accountingPeriodInterval = AccountingPeriodIntervalType.MONTHLY;
        } else
        if (periodInterval == 1) {//QUARTERLY
            accountingPeriodInterval = AccountingPeriodIntervalType.QUARTERLY;
        } else
        if (periodInterval == 2) {//FOURTH NIGHTLY
            accountingPeriodInterval = AccountingPeriodIntervalType.FOURTHNIGHTLY;
        } else
        if (periodInterval == 3) {//BIMONTHLY
            accountingPeriodInterval = AccountingPeriodIntervalType.BIMONTHLY;
        } else
        if (periodInterval == 4) {//SEMI-ANNUALLY
            accountingPeriodInterval = AccountingPeriodIntervalType.SEMIANNUALLY;
        }
    }             

    /**
     * @param accountingPeriodInterval the accountingPeriodInterval to set
     */
    public void setAccountingPeriodInterval(AccountingPeriodIntervalType accountingPeriodInterval) {
        this.accountingPeriodInterval = accountingPeriodInterval;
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

}
