/*
 * Maps the ACCOUNTING_PERIOD table: a period id, the id of its financial year, a name, and start
 * and end dates kept as date-only columns. A new instance holds zeros, an empty name and null
 * dates. That is the state AccountingPeriodBean passes as search criteria, and it skips periods
 * whose dates are null when matching today.
 */
package com.quametro.finance.gledger.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An accounting period of a financial year, from periodStartDate to periodEndDate, both days
 * inclusive.
 */
@Entity
@Table(name = "ACCOUNTING_PERIOD")
public class AccountingPeriodEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key; its NUMBER(12) width is why it is a long.
     */
    @Id
    @Column(name = "ACCT_PERIOD_ID", columnDefinition = "NUMBER(12)")
    private long accountingPeriodID;

    /**
     * The owning financial year, by id; NUMBER(10) fits in an int.
     */
    @Column(name = "FIN_YEAR_ID", columnDefinition = "NUMBER(10)")
    private int financialYearID;

    @Column(name = "PERIOD_NAME", columnDefinition = "VARCHAR2(60)")
    private String periodName;

    /**
     * TemporalType.DATE keeps only the day, yet AccountingPeriodBean still truncates to midnight
     * before it compares.
     */
    @Column(name = "PERIOD_START_DATE", columnDefinition = "DATE")
    @Temporal(TemporalType.DATE)
    private Date periodStartDate;

    /**
     * The last day of the period; the period counts as current through all of this day.
     */
    @Column(name = "PERIOD_END_DATE", columnDefinition = "DATE")
    @Temporal(TemporalType.DATE)
    private Date periodEndDate;

    /**
     * The dates start null rather than today, so a period whose bounds were never set is never
     * picked as current.
     */
    public AccountingPeriodEntity() {
        accountingPeriodID = 0;
        financialYearID = 0;
        periodName = "";
        periodStartDate = null;
        periodEndDate = null;
    }

    public long getAccountingPeriodID() {
        return accountingPeriodID;
    }

    public void setAccountingPeriodID(long accountingPeriodID) {
        this.accountingPeriodID = accountingPeriodID;
    }

    public int getFinancialYearID() {
        return financialYearID;
    }

    public void setFinancialYearID(int financialYearID) {
        this.financialYearID = financialYearID;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public Date getPeriodStartDate() {
        return periodStartDate;
    }

    public void setPeriodStartDate(Date periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    public Date getPeriodEndDate() {
        return periodEndDate;
    }

    public void setPeriodEndDate(Date periodEndDate) {
        this.periodEndDate = periodEndDate;
    }

}
