/*
 * Maps one row of COMMISSION_SETTLEMENT to a JPA entity with a getter and setter per field, plus
 * two transient fields that callers fill in. PaymentRequisitionBean reads it as the source of a
 * payment requisition, copying agent name, account name and number, bank code and name, amount,
 * expense description and settlement code onto it. When several settlements are paid as one group,
 * that bean compares their accountNumber and bankCode as text to decide whether the group has a
 * single payee.
 */
package com.pelbevo.finance.requisition.entities;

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
 * Payout of one agent commission: the amount, the accounts it moves between and the agent's
 * bank account. Settlements of one group carry the group's settlement code. agentName and bankName
 * are filled from lookups and not stored.
 */
@Entity
@Table(name = "COMMISSION_SETTLEMENT")
public class CommissionSettlementEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key; 0 on a new instance until an id is assigned.
     */
    @Id
    @Column(name = "SETTLEMENT_ID", columnDefinition = "NUMBER(10)")
    private int settlementID = 0;

    /**
     * Copied onto the requisition's settlementCode when this settlement is paid on its own.
     */
    @Column(name = "SETTLEMENT_CODE", columnDefinition = "VARCHAR2(30)")
    private String settlementCode = "";

    /**
     * Links this settlement to its GroupSettlementEntity through that entity's settlementCode;
     * empty by default.
     */
    @Column(name = "GRP_SETTLEMENT_CODE", columnDefinition = "VARCHAR2(30)")
    private String groupSettlementCode = "";

    @Column(name = "COMMISSION_ID", columnDefinition = "NUMBER(12)")
    private long commissionID = 0;

    @Column(name = "AGENCY_CODE", columnDefinition = "VARCHAR2(20)")
    private String agencyCode = "";

    /**
     * Held to two decimal places by the column; this is the amount a single-settlement requisition
     * pays.
     */
    @Column(name = "SETTLEMENT_AMOUNT", columnDefinition = "NUMBER(18,2)")
    private double settlementAmount = 0.0;

    @Column(name = "CREDIT_ACCT_CODE", columnDefinition = "VARCHAR2(12)")
    private String creditAccountCode = "";

    @Column(name = "DEBIT_ACCT_CODE", columnDefinition = "VARCHAR2(12)")
    private String debitAccountCode = "";

    @Column(name = "EXPENSE_DESC", columnDefinition = "VARCHAR2(200)")
    private String expenseDesc = "";

    @Column(name = "ACCOUNT_NAME", columnDefinition = "VARCHAR2(100)")
    private String accountName = "";

    /**
     * Together with bankCode this decides whether the settlements of a group share one payee; both
     * are compared as text through String.valueOf, so two nulls count as equal.
     */
    @Column(name = "ACCOUNT_NUMBER", columnDefinition = "VARCHAR2(20)")
    private String accountNumber = "";

    @Column(name = "BANK_CODE", columnDefinition = "VARCHAR2(20)")
    private String bankCode = "";

    @Column(name = "PAYEE_TYPE_ID", columnDefinition = "NUMBER(3)")
    private int payeeTypeID = 0;

    @Column(name = "ENTRY_DATE", columnDefinition = "TIMESTAMP")
    @Temporal(TemporalType.TIMESTAMP)
    private Date entryDate = null;

    /**
     * The Java transient keyword keeps this out of both the JPA mapping and serialization, so it
     * has to be set after each load, and after deserialization it is null rather than the empty
     * string, because field initializers do not run then.
     */
    private transient String agentName = "";

    /**
     * Like agentName, not stored; the requisition's bankName is copied from it.
     */
    private transient String bankName = "";

    public int getSettlementID() {
        return settlementID;
    }

    public void setSettlementID(int settlementID) {
        this.settlementID = settlementID;
    }

    public String getSettlementCode() {
        return settlementCode;
    }

    public void setSettlementCode(String settlementCode) {
        this.settlementCode = settlementCode;
    }

    public String getGroupSettlementCode() {
        return groupSettlementCode;
    }

    public void setGroupSettlementCode(String groupSettlementCode) {
        this.groupSettlementCode = groupSettlementCode;
    }

    public long getCommissionID() {
        return commissionID;
    }

    public void setCommissionID(long commissionID) {
        this.commissionID = commissionID;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public double getSettlementAmount() {
        return settlementAmount;
    }

    public void setSettlementAmount(double settlementAmount) {
        this.settlementAmount = settlementAmount;
    }

    public String getCreditAccountCode() {
        return creditAccountCode;
    }

    public void setCreditAccountCode(String creditAccountCode) {
        this.creditAccountCode = creditAccountCode;
    }

    public String getDebitAccountCode() {
        return debitAccountCode;
    }

    public void setDebitAccountCode(String debitAccountCode) {
        this.debitAccountCode = debitAccountCode;
    }

    public String getExpenseDesc() {
        return expenseDesc;
    }

    public void setExpenseDesc(String expenseDesc) {
        this.expenseDesc = expenseDesc;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public int getPayeeTypeID() {
        return payeeTypeID;
    }

    public void setPayeeTypeID(int payeeTypeID) {
        this.payeeTypeID = payeeTypeID;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
