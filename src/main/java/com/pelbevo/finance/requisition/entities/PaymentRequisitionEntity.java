/*
 * Maps one row of PAYMENT_REQUISITION to a JPA entity with a getter and setter per column.
 * PaymentRequisitionBean creates each one with its id, number and entry date already set, then
 * copies the payee, bank details, amount, description and settlement code from a single commission
 * settlement or from a group. Its requisitionID also serves as a marker: the bean skips saving a
 * requisition whose id is still 0.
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
 * A request to pay a payee: the amount, the account and bank it goes to, what it is for and the
 * code of the settlement it pays.
 */
@Entity
@Table(name = "PAYMENT_REQUISITION")
public class PaymentRequisitionEntity extends AbstractEntity implements Serializable {

    /**
     * Filled from the requisition_id sequence when the bean creates the requisition; it is 0 only
     * on an instance built directly, which saveEnterpriseRequisition does not save.
     */
    @Id
    @Column(name = "REQUISITION_ID", columnDefinition = "NUMBER(12)")
    private long requisitionID = 0;

    /**
     * Built from the prefix, a two-digit year and the id padded with zeros to six digits: id 42
     * gives REQ/yy/000042, while id 1234567 keeps all seven digits, because padding never
     * shortens.
     */
    @Column(name = "REQUISITION_NO", columnDefinition = "VARCHAR2(30)")
    private String requisitionNumber = "";

    /**
     * An agent's name, or, for a group without one shared account, a text naming the group
     * settlement.
     */
    @Column(name = "PAYEE", columnDefinition = "VARCHAR2(100)")
    private String payee = "";

    @Column(name = "ACCOUNT_NAME", columnDefinition = "VARCHAR2(100)")
    private String accountName = "";

    /**
     * Left empty, as are account name, bank code and bank name, when a group's settlements pay
     * different accounts.
     */
    @Column(name = "ACCOUNT_NUMBER", columnDefinition = "VARCHAR2(20)")
    private String accountNumber = "";

    @Column(name = "BANK_CODE", columnDefinition = "VARCHAR2(20)")
    private String bankCode = "";

    @Column(name = "BANK_NAME", columnDefinition = "VARCHAR2(100)")
    private String bankName = "";

    @Column(name = "AMOUNT", columnDefinition = "NUMBER(18,2)")
    private double amount = 0.0;

    @Column(name = "DESCRIPTION", columnDefinition = "VARCHAR2(200)")
    private String description = "";

    @Column(name = "SETTLEMENT_CODE", columnDefinition = "VARCHAR2(30)")
    private String settlementCode = "";

    /**
     * Set when the bean creates the requisition, not when it is saved.
     */
    @Column(name = "ENTRY_DATE", columnDefinition = "TIMESTAMP")
    @Temporal(TemporalType.TIMESTAMP)
    private Date entryDate = null;

    public long getRequisitionID() {
        return requisitionID;
    }

    public void setRequisitionID(long requisitionID) {
        this.requisitionID = requisitionID;
    }

    public String getRequisitionNumber() {
        return requisitionNumber;
    }

    public void setRequisitionNumber(String requisitionNumber) {
        this.requisitionNumber = requisitionNumber;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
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

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSettlementCode() {
        return settlementCode;
    }

    public void setSettlementCode(String settlementCode) {
        this.settlementCode = settlementCode;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }
}
