package com.quametro.finance.gledger.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted ledger book row. It carries two amount/currency pairs, AMOUNT with CURRENCY_CODE and
 * TRANSACT_AMOUNT with TRAN_CURRENCY_CODE, plus an exchange rate id and value. Nothing here
 * converts between the pairs or checks that they agree.
 */
@Entity
@Table(name = "GL_ACCOUNT_BOOK")
public class GLAccountBookEntity extends AbstractEntity implements Serializable {
            
    @Id
    @Column(name = "ACCT_BOOK_ID", columnDefinition = "NUMBER(12)")
    private long accountBookID = 0;
    
    @Column(name = "GL_REF_CODE", columnDefinition = "VARCHAR2(20)")
    private String glReferenceCode = "";
    
    @Column(name = "JOURNAL_ID", columnDefinition = "NUMBER(12)")
    private long journalID = 0;
    
    /**
     * Transient enum kept beside the persisted int transactionType. Their setters are independent,
     * so changing one leaves the other as it was. The constructor starts them as NONE and 0.
     */
    private transient TransactionType transactionTypeDesc;
    @Column(name = "TRANSACTION_TYPE", columnDefinition = "Number(1)")
    private int transactionType;
    
    @Column(name = "TRANSACTION_SRC", columnDefinition = "VARCHAR2(10)")
    private String transactionSource;
    
    /**
     * Binary floating point, so sums can drift. For example, 0.1 + 0.2 gives 0.30000000000000004
     * rather than 0.3.
     */
    @Column(name = "AMOUNT", columnDefinition = "DOUBLE PRECISION")
    private double amount;
    
    @Column(name = "TRANSACT_AMOUNT", columnDefinition = "DOUBLE PRECISION")
    private double transactAmount;
    
    /**
     * Three characters at most.
     */
    @Column(name = "CURRENCY_CODE", columnDefinition = "VARCHAR2(3)")
    private String currencyCode;
    
    @Column(name = "TRAN_CURRENCY_CODE", columnDefinition = "VARCHAR2(3)")
    private String transactCurrencyCode;
    
    @Column(name = "EXCHANGE_ID", columnDefinition = "Number(12)")
    private long exchangeRateID;
    
    @Column(name = "EXCHANGE_RATE_AMT", columnDefinition = "DOUBLE PRECISION")
    private double exchangeRateAmount;
    
    @Column(name = "ACCT_CODE", columnDefinition = "VARCHAR2(12)")
    private String accountCode;
    
    @Column(name = "SUBLEDGER_REF", columnDefinition = "VARCHAR2(20)")
    private String subledgerReference;
    
    @Column(name = "NARRATION", columnDefinition = "VARCHAR2(256)")
    private String narration;
    
    /**
     * An int, matching the int id of FinancialYearEntity. ForexRevaluationEntity holds the same
     * link as a long.
     */
    @Column(name = "FIN_YEAR_ID", columnDefinition = "NUMBER(10)")
    private int financialYearID;
    
    @Column(name = "ACCT_PERIOD_ID", columnDefinition = "NUMBER(10)")
    private long accountingPeriodID;
    
    /**
     * This is java.sql.Date, so a java.util.Date must be converted before it reaches setPostDate.
     */
    @Column(name = "POST_DATE", columnDefinition = "DATE")
    private Date postDate = null;  
    
    /**
     * Not persisted. The journal link that is stored is journalID, and nothing keeps this object
     * in step with it.
     */
    private transient GLJournalEntity journalEntry;    
            
    /**
     * accountBookID, glReferenceCode, journalID and postDate take their starting values from field
     * initializers.
     */
    public GLAccountBookEntity () {
        transactionTypeDesc = TransactionType.NONE;
        transactionType = 0;
        transactionSource = "";
        amount = 0;
        transactAmount = 0;
        currencyCode = "";
        transactCurrencyCode = "";
        accountCode = "";
        subledgerReference = "";
        narration = "";
        financialYearID = 0;
        accountingPeriodID = 0;
        exchangeRateID = 0;
        exchangeRateAmount = 0;
        
        initializeTransients();
    }

    /**
     * Always replaces journalEntry with a new empty GLJournalEntity, dropping any object set
     * earlier.
     */
    public void initializeTransients() {
        setJournalEntry(new GLJournalEntity());
    }

    /**
     * Equality uses glReferenceCode only and is case-sensitive, unlike the ignore-case comparisons
     * in the other entities. Two unsaved rows that both still hold "" compare equal. A null code
     * on the argument throws NullPointerException.
     */
    @Override
    public boolean equals(Object object) {
        return (object instanceof GLAccountBookEntity) 
                && ((GLAccountBookEntity)object).getGlReferenceCode().equals(getGlReferenceCode());
    }
    
    /**
     * @return the accountBookID
     */
    public long getAccountBookID() {
        return accountBookID;
    }

    /**
     * @param accountBookID the accountBookID to set
     */
    public void setAccountBookID(long accountBookID) {
        this.accountBookID = accountBookID;
    }

    /**
     * @return the glReferenceCode
     */
    public String getGlReferenceCode() {
        return glReferenceCode;
    }

    /**
     * @param glReferenceCode the glReferenceCode to set
     */
    public void setGlReferenceCode(String glReferenceCode) {
        this.glReferenceCode = glReferenceCode;
    }

    /**
     * @return the journalID
     */
    public long getJournalID() {
        return journalID;
    }

    /**
     * @param journalID the journalID to set
     */
    public void setJournalID(long journalID) {
        this.journalID = journalID;
    }

    /**
     * @return the postDate
     */
    public Date getPostDate() {
        return postDate;
    }

    /**
     * @param postDate the postDate to set
     */
    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    /**
     * @return the journalEntry
     */
    public GLJournalEntity getJournalEntry() {
        return journalEntry;
    }

    /**
     * @param journalEntry the journalEntry to set
     */
    public void setJournalEntry(GLJournalEntity journalEntry) {
        this.journalEntry = journalEntry;
    }

    /**
     * @return the transactionTypeDesc
     */
    public TransactionType getTransactionTypeDesc() {
        return transactionTypeDesc;
    }

    /**
     * @param transactionTypeDesc the transactionTypeDesc to set
     */
    public void setTransactionTypeDesc(TransactionType transactionTypeDesc) {
        this.transactionTypeDesc = transactionTypeDesc;
    }

    /**
     * @return the transactionType
     */
    public int getTransactionType() {
        return transactionType;
    }

    /**
     * @param transactionType the transactionType to set
     */
    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * @return the transactionSource
     */
    public String getTransactionSource() {
        return transactionSource;
    }

    /**
     * @param transactionSource the transactionSource to set
     */
    public void setTransactionSource(String transactionSource) {
        this.transactionSource = transactionSource;
    }

    /**
     * @return the amount
     */
    public double getAmount() {
        return amount;
    }

    /**
     * @param amount the amount to set
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * @return the currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * @param currencyCode the currencyCode to set
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * @return the accountCode
     */
    public String getAccountCode() {
        return accountCode;
    }

    /**
     * @param accountCode the accountCode to set
     */
    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    /**
     * @return the subledgerReference
     */
    public String getSubledgerReference() {
        return subledgerReference;
    }

    /**
     * @param subledgerReference the subledgerReference to set
     */
    public void setSubledgerReference(String subledgerReference) {
        this.subledgerReference = subledgerReference;
    }

    /**
     * @return the narration
     */
    public String getNarration() {
        return narration;
    }

    /**
     * @param narration the narration to set
     */
    public void setNarration(String narration) {
        this.narration = narration;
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
     * @return the accountingPeriodID
     */
    public long getAccountingPeriodID() {
        return accountingPeriodID;
    }

    /**
     * @param accountingPeriodID the accountingPeriodID to set
     */
    public void setAccountingPeriodID(long accountingPeriodID) {
        this.accountingPeriodID = accountingPeriodID;
    }

    @Override
    public void setApprover(String approver) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the transactAmount
     */
    public double getTransactAmount() {
        return transactAmount;
    }

    /**
     * @param transactAmount the transactAmount to set
     */
    public void setTransactAmount(double transactAmount) {
        this.transactAmount = transactAmount;
    }

    /**
     * @return the transactCurrencyCode
     */
    public String getTransactCurrencyCode() {
        return transactCurrencyCode;
    }

    /**
     * @param transactCurrencyCode the transactCurrencyCode to set
     */
    public void setTransactCurrencyCode(String transactCurrencyCode) {
        this.transactCurrencyCode = transactCurrencyCode;
    }

    /**
     * @return the exchangeRateID
     */
    public long getExchangeRateID() {
        return exchangeRateID;
    }

    /**
     * @param exchangeRateID the exchangeRateID to set
     */
    public void setExchangeRateID(long exchangeRateID) {
        this.exchangeRateID = exchangeRateID;
    }

    /**
     * @return the exchangeRateAmount
     */
    public double getExchangeRateAmount() {
        return exchangeRateAmount;
    }

    /**
     * @param exchangeRateAmount the exchangeRateAmount to set
     */
    public void setExchangeRateAmount(double exchangeRateAmount) {
        this.exchangeRateAmount = exchangeRateAmount;
    }

}
