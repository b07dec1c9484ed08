package com.quametro.finance.collections.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * How much of a receipt went to a payment advice. Each row has its own id, which
 * PaymentCollectionBean takes from the "rcpt_advc_mp_id" application property; a reversal stores
 * new rows under the "/R" receipt number with negated amounts.
 */
@Entity
@Table(name = "RECEIPT_ADVICE_MAP")
public class ReceiptAdviceMapEntity extends AbstractEntity implements Serializable {

    @Id
    @Column(name = "RECEIPT_ADVICE_MAP_ID", columnDefinition = "NUMBER(12)")
    private long receiptAdviceMapID;

    @Column(name = "RECEIPT_NUMBER", columnDefinition = "VARCHAR2(30)")
    private String receiptNumber;

    @Column(name = "PAYMENT_ADVICE_ID", columnDefinition = "NUMBER(12)")
    private long paymentAdviceID;

    @Column(name = "RECEIPT_AMOUNT", columnDefinition = "NUMBER(18,2)")
    private double receiptAmount;

    public ReceiptAdviceMapEntity() {
        receiptAdviceMapID = 0;
        receiptNumber = "";
        paymentAdviceID = 0;
        receiptAmount = 0;
    }

    public long getReceiptAdviceMapID() {
        return receiptAdviceMapID;
    }

    public void setReceiptAdviceMapID(long receiptAdviceMapID) {
        this.receiptAdviceMapID = receiptAdviceMapID;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public long getPaymentAdviceID() {
        return paymentAdviceID;
    }

    public void setPaymentAdviceID(long paymentAdviceID) {
        this.paymentAdviceID = paymentAdviceID;
    }

    public double getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(double receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

}
