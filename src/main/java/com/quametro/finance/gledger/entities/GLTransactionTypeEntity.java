/*
 * Maps GL_TRANSACTION_TYPE rows. Each gives the account codes a journal of this type debits and
 * credits, and the posting type it carries. GLTransactionTypeBean.findTransactionTypeByID returns
 * the first row whose id matches, or null.
 */
package com.quametro.finance.gledger.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A ledger transaction type: the accounts that a journal of this type debits and credits.
 */
@Entity
@Table(name = "GL_TRANSACTION_TYPE")
public class GLTransactionTypeEntity extends AbstractEntity implements Serializable {

    /**
     * The key that GLTransactionBizActionMappingEntity.transactionTypeID refers to.
     */
    @Id
    @Column(name = "TRANSACTION_TYPE_ID", columnDefinition = "NUMBER(10)")
    private int transactionTypeID;

    @Column(name = "TRANSACTION_TYPE_NAME", columnDefinition = "VARCHAR2(100)")
    private String transactionTypeName;

    /**
     * At most 12 characters, which fits the 20-character debit column of GLJournalEntity.
     */
    @Column(name = "DEBIT_ACCT_CODE", columnDefinition = "VARCHAR2(12)")
    private String debitAcctCode;

    /**
     * Same 12-character limit as the debit code.
     */
    @Column(name = "CREDIT_ACCT_CODE", columnDefinition = "VARCHAR2(12)")
    private String creditAcctCode;

    /**
     * Same NUMBER(3) width as GLJournalEntity.journalPostingType, so the value can be copied
     * across without loss.
     */
    @Column(name = "JOURNAL_POSTING_TYPE", columnDefinition = "NUMBER(3)")
    private int journalPostingType;

    /**
     * Zero id and empty strings; GLTransactionTypeBean sets only the id on such an instance to use
     * it as criteria.
     */
    public GLTransactionTypeEntity() {
        transactionTypeID = 0;
        transactionTypeName = "";
        debitAcctCode = "";
        creditAcctCode = "";
        journalPostingType = 0;
    }

    public int getTransactionTypeID() {
        return transactionTypeID;
    }

    public void setTransactionTypeID(int transactionTypeID) {
        this.transactionTypeID = transactionTypeID;
    }

    public String getTransactionTypeName() {
        return transactionTypeName;
    }

    public void setTransactionTypeName(String transactionTypeName) {
        this.transactionTypeName = transactionTypeName;
    }

    public String getDebitAcctCode() {
        return debitAcctCode;
    }

    public void setDebitAcctCode(String debitAcctCode) {
        this.debitAcctCode = debitAcctCode;
    }

    public String getCreditAcctCode() {
        return creditAcctCode;
    }

    public void setCreditAcctCode(String creditAcctCode) {
        this.creditAcctCode = creditAcctCode;
    }

    public int getJournalPostingType() {
        return journalPostingType;
    }

    public void setJournalPostingType(int journalPostingType) {
        this.journalPostingType = journalPostingType;
    }

}
