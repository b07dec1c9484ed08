/*
 * Maps one row of GL_JOURNAL. It holds the amount, the account codes to debit and credit, two
 * currency codes, the posting flag, the transaction and entry dates, the subledger reference and
 * source, and the financial year and accounting period the journal falls in. The constructor sets
 * every default; the accessors only read and write fields.
 */
package com.quametro.finance.gledger.entities;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.finance.common.entities.BooleanSwitchType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A general ledger journal: an amount taken from accountCodeToDebit to accountCodeToCredit for a
 * subledger reference (a receipt, advice or sales order number). Business actions queue journals
 * unposted (postedDesc FALSE) in GLJournalEntryBean, which stores them.
 */
@Entity
@Table(name = "GL_JOURNAL")
public class GLJournalEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key. It is 0 from the constructor until GLJournalEntryBean.saveBizJournal sets it
     * from the "journal_id" application property just before saving, so a journal saved any other
     * way keeps 0.
     */
    @Id
    @Column(name = "JOURNAL_ID", columnDefinition = "NUMBER(12)")
    private long journalID;

    /** Copied from the transaction type the journal is posted under (GLTransactionTypeEntity). */
    @Column(name = "JOURNAL_POSTING_TYPE", columnDefinition = "NUMBER(3)")
    private int journalPostingType;

    /**
     * Free text, at most 256 characters by the column definition.
     */
    @Column(name = "NARRATION", columnDefinition = "VARCHAR2(256)")
    private String narration;

    /**
     * The column keeps two decimal places, while the field is a double.
     */
    @Column(name = "TRANSACT_AMOUNT", columnDefinition = "NUMBER(18,2)")
    private double transactAmount;

    /**
     * Up to 20 characters, wider than the 12-character debit and credit codes of
     * GLTransactionTypeEntity, so a code taken from a transaction type always fits.
     */
    @Column(name = "DEBIT_ACCT_CODE", columnDefinition = "VARCHAR2(20)")
    private String accountCodeToDebit;

    /**
     * Same width as the debit code; nothing here checks that the two codes differ.
     */
    @Column(name = "CREDIT_ACCT_CODE", columnDefinition = "VARCHAR2(20)")
    private String accountCodeToCredit;

    /**
     * Two separate three-character currency codes are kept, this one and transactCurrencyCode;
     * nothing in this class ties them together.
     */
    @Column(name = "CURRENCY_CODE", columnDefinition = "VARCHAR2(3)")
    private String currencyCode;

    @Column(name = "TRAN_CURRENCY_CODE", columnDefinition = "VARCHAR2(3)")
    private String transactCurrencyCode;

    /** Whether the journal has been posted to the ledger (FALSE when queued); stored by ordinal, null until set. */
    @Column(name = "POSTED", columnDefinition = "NUMBER(1)")
    private BooleanSwitchType postedDesc;

    /**
     * Date only, so any time of day is dropped; the time of entry is kept in entryDate instead.
     */
    @Column(name = "TRANSACTION_DATE", columnDefinition = "DATE")
    @Temporal(TemporalType.DATE)
    private Date transactionDate;

    /**
     * Up to 30 characters, the same width as the receipt number column of RECEIPT, so a whole
     * receipt number fits.
     */
    @Column(name = "SUBLEDGER_REF", columnDefinition = "VARCHAR2(30)")
    private String subledgerReference;

    @Column(name = "TRANSACTION_SRC", columnDefinition = "VARCHAR2(10)")
    private String transactionSource;

    /**
     * Same NUMBER(10) int width as AccountingPeriodEntity.financialYearID.
     */
    @Column(name = "FIN_YEAR_ID", columnDefinition = "NUMBER(10)")
    private int financialYearID;

    /**
     * Same NUMBER(12) long width as AccountingPeriodEntity's key, so the id of the period from
     * AccountingPeriodBean can be copied straight in.
     */
    @Column(name = "ACCT_PERIOD_ID", columnDefinition = "NUMBER(12)")
    private long accountingPeriodID;

    /**
     * A timestamp, unlike transactionDate, so it keeps the time of day as well.
     */
    @Column(name = "ENTRY_DATE", columnDefinition = "TIMESTAMP")
    @Temporal(TemporalType.TIMESTAMP)
    private Date entryDate;

    /**
     * The strings start empty, not null, while postedDesc and both dates start null.
     */
    public GLJournalEntity() {
        journalID = 0;
        journalPostingType = 0;
        narration = "";
        transactAmount = 0;
        accountCodeToDebit = "";
        accountCodeToCredit = "";
        currencyCode = "";
        transactCurrencyCode = "";
        postedDesc = null;
        transactionDate = null;
        subledgerReference = "";
        transactionSource = "";
        financialYearID = 0;
        accountingPeriodID = 0;
        entryDate = null;
    }

    public long getJournalID() {
        return journalID;
    }

    public void setJournalID(long journalID) {
        this.journalID = journalID;
    }

    public int getJournalPostingType() {
        return journalPostingType;
    }

    public void setJournalPostingType(int journalPostingType) {
        this.journalPostingType = journalPostingType;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public double getTransactAmount() {
        return transactAmount;
    }

    public void setTransactAmount(double transactAmount) {
        this.transactAmount = transactAmount;
    }

    public String getAccountCodeToDebit() {
        return accountCodeToDebit;
    }

    public void setAccountCodeToDebit(String accountCodeToDebit) {
        this.accountCodeToDebit = accountCodeToDebit;
    }

    public String getAccountCodeToCredit() {
        return accountCodeToCredit;
    }

    public void setAccountCodeToCredit(String accountCodeToCredit) {
        this.accountCodeToCredit = accountCodeToCredit;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTransactCurrencyCode() {
        return transactCurrencyCode;
    }

    public void setTransactCurrencyCode(String transactCurrencyCode) {
        this.transactCurrencyCode = transactCurrencyCode;
    }

    public BooleanSwitchType getPostedDesc() {
        return postedDesc;
    }

    public void setPostedDesc(BooleanSwitchType postedDesc) {
        this.postedDesc = postedDesc;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getSubledgerReference() {
        return subledgerReference;
    }

    public void setSubledgerReference(String subledgerReference) {
        this.subledgerReference = subledgerReference;
    }

    public String getTransactionSource() {
        return transactionSource;
    }

    public void setTransactionSource(String transactionSource) {
        this.transactionSource = transactionSource;
    }

    public int getFinancialYearID() {
        return financialYearID;
    }

    public void setFinancialYearID(int financialYearID) {
        this.financialYearID = financialYearID;
    }

    public long getAccountingPeriodID() {
        return accountingPeriodID;
    }

    public void setAccountingPeriodID(long accountingPeriodID) {
        this.accountingPeriodID = accountingPeriodID;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

}
