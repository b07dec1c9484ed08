package com.quametro.finance.collections.entities;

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
 * The bank detail of a receipt paid through a bank (payment channel 1): the bank and the date on
 * the cheque or teller. One row per receipt, keyed by the receipt's number; a reversal's "/R"
 * receipt is a receipt of its own.
 */
@Entity
@Table(name = "RECEIPT_BANK_INFO")
public class BankInfoEntity extends AbstractEntity implements Serializable {

    @Id
    @Column(name = "RECEIPT_NUMBER", columnDefinition = "VARCHAR2(30)")
    private String receiptNumber;

    @Column(name = "BANK_ID", columnDefinition = "NUMBER(10)")
    private int bankID;

    @Column(name = "CHEQUE_TELLER_DATE", columnDefinition = "DATE")
    @Temporal(TemporalType.DATE)
    private Date chequeOrTellerDate;

    /** Display only: filled from the bank of bankID. */
    private transient String bankName;

    public BankInfoEntity() {
        receiptNumber = "";
        bankID = 0;
        chequeOrTellerDate = null;
        bankName = "";
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public int getBankID() {
        return bankID;
    }

    public void setBankID(int bankID) {
        this.bankID = bankID;
    }

    public Date getChequeOrTellerDate() {
        return chequeOrTellerDate;
    }

    public void setChequeOrTellerDate(Date chequeOrTellerDate) {
        this.chequeOrTellerDate = chequeOrTellerDate;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

}
