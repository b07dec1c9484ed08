/*
 * Maps one row of PAYMENT_ADVICE and also carries four values that are not stored: two display
 * names and two working amounts. The stored fields hold the advice number, the business module and
 * the reference within it, the client, the agent and commission, the amount owed, the currency,
 * the instalment count, the narration and the entry time. cloneEntity gives a separate working
 * copy, so a caller can change the copy's working amounts while the listed advice keeps its own.
 */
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
 * A payment advice: what a client owes on a business module's reference (a sales order number,
 * an investment ...). Receipts are tied to it through ReceiptAdviceMapEntity rows.
 */
@Entity
@Table(name = "PAYMENT_ADVICE")
public class PaymentAdviceEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key of up to 12 digits; a new instance holds 0.
     */
    @Id
    @Column(name = "PAYMENT_ADVICE_ID", columnDefinition = "NUMBER(12)")
    private long paymentAdviceID;

    /**
     * The advice's text number of up to 30 characters, kept apart from the numeric key.
     */
    @Column(name = "PAYMENT_ADVICE_NUMBER", columnDefinition = "VARCHAR2(30)")
    private String paymentAdviceNumber;

    /**
     * Up to 50 characters. It is read together with businessModuleID, because a reference belongs
     * to the module that raised it.
     */
    @Column(name = "MODULE_REFERENCE", columnDefinition = "VARCHAR2(50)")
    private String moduleReference;

    /**
     * The module that raised the advice, using BusinessModuleEntity ids such as 15 for sales
     * orders.
     */
    @Column(name = "BUSINESS_MODULE_ID", columnDefinition = "NUMBER(10)")
    private int businessModuleID;

    @Column(name = "CLIENT_CODE", columnDefinition = "VARCHAR2(20)")
    private String clientCode;

    /**
     * A boxed Long, so unlike the primitive ids it can be null, and it is stored as SQL NULL then.
     * A new instance starts at 0L rather than null, so code that unboxes it only fails once null
     * has been set.
     */
    @Column(name = "AGENT_ID", columnDefinition = "NUMBER(12)")
    private Long agentID;

    @Column(name = "AMOUNT", columnDefinition = "NUMBER(18,2)")
    private double amount;

    /**
     * Stored with two decimals. Under the gross and net indicators in Constants, a receipt either
     * pays this out separately or deducts it.
     */
    @Column(name = "AGENT_COMMISSION", columnDefinition = "NUMBER(18,2)")
    private double agentCommission;

    @Column(name = "CURRENCY_CODE", columnDefinition = "VARCHAR2(3)")
    private String currencyCode;

    /**
     * Up to five digits; a new instance holds 0.
     */
    @Column(name = "INSTALMENT_COUNT", columnDefinition = "NUMBER(5)")
    private int instalmentCount;

    @Column(name = "NARRATION", columnDefinition = "VARCHAR2(256)")
    private String narration;

    /**
     * Stored as a full timestamp, so unlike the date-only columns it keeps the time of entry.
     */
    @Column(name = "ENTRY_DATE", columnDefinition = "TIMESTAMP")
    @Temporal(TemporalType.TIMESTAMP)
    private Date entryDate;

    /** Display only: the name of businessModuleID. */
    private transient String businessModuleName;

    /** Display only: the name of the client of clientCode. */
    private transient String clientName;

    /** Working value: the part of the advice a receipt or allocation deals with now. */
    private transient double currentAmount;

    /** Working value: the total already receipted against the advice. */
    private transient double totalReceiptAmount;

    /**
     * Starts every string blank, every id and amount at zero (agentID as 0L) and the entry date
     * null. The four unstored values start the same way.
     */
    public PaymentAdviceEntity() {
        paymentAdviceID = 0;
        paymentAdviceNumber = "";
        moduleReference = "";
        businessModuleID = 0;
        clientCode = "";
        agentID = 0L;
        amount = 0;
        agentCommission = 0;
        currencyCode = "";
        instalmentCount = 0;
        narration = "";
        entryDate = null;
        businessModuleName = "";
        clientName = "";
        currentAmount = 0;
        totalReceiptAmount = 0;
    }

    /**
     * A new advice holding the same value in every field of this one, persistent and display-only
     * alike, and the same selection flag. Changing the copy leaves this advice as it was.
     */
    public PaymentAdviceEntity cloneEntity() {
        PaymentAdviceEntity copy = new PaymentAdviceEntity();
        copy.setPaymentAdviceID(paymentAdviceID);
        copy.setPaymentAdviceNumber(paymentAdviceNumber);
        copy.setModuleReference(moduleReference);
        copy.setBusinessModuleID(businessModuleID);
        copy.setClientCode(clientCode);
        // Long is immutable, so sharing the same boxed object with the copy cannot leak a change
        // back to this advice.
        copy.setAgentID(agentID);
        copy.setAmount(amount);
        copy.setAgentCommission(agentCommission);
        copy.setCurrencyCode(currencyCode);
        copy.setInstalmentCount(instalmentCount);
        copy.setNarration(narration);
        // Date is mutable, so a new Date with the same time is made; a shared Date would let a
        // change to the copy's date alter this advice too.
        copy.setEntryDate(entryDate == null ? null : new Date(entryDate.getTime()));
        copy.setBusinessModuleName(businessModuleName);
        copy.setClientName(clientName);
        // The working amounts carry over, so a copy made partway through an allocation starts from
        // the same current and receipted figures.
        copy.setCurrentAmount(currentAmount);
        copy.setTotalReceiptAmount(totalReceiptAmount);
        // The selection flag is kept by the parent class and copied through its accessors. The
        // strings are shared, which cannot leak changes because String is immutable.
        copy.setSelected(isSelected());
        return copy;
    }

    public long getPaymentAdviceID() {
        return paymentAdviceID;
    }

    public void setPaymentAdviceID(long paymentAdviceID) {
        this.paymentAdviceID = paymentAdviceID;
    }

    public String getPaymentAdviceNumber() {
        return paymentAdviceNumber;
    }

    public void setPaymentAdviceNumber(String paymentAdviceNumber) {
        this.paymentAdviceNumber = paymentAdviceNumber;
    }

    public String getModuleReference() {
        return moduleReference;
    }

    public void setModuleReference(String moduleReference) {
        this.moduleReference = moduleReference;
    }

    public int getBusinessModuleID() {
        return businessModuleID;
    }

    public void setBusinessModuleID(int businessModuleID) {
        this.businessModuleID = businessModuleID;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public Long getAgentID() {
        return agentID;
    }

    public void setAgentID(Long agentID) {
        this.agentID = agentID;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAgentCommission() {
        return agentCommission;
    }

    public void setAgentCommission(double agentCommission) {
        this.agentCommission = agentCommission;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public int getInstalmentCount() {
        return instalmentCount;
    }

    public void setInstalmentCount(int instalmentCount) {
        this.instalmentCount = instalmentCount;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    /**
     * Keeps the caller's Date object itself; only cloneEntity makes a separate copy.
     */
    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public String getBusinessModuleName() {
        return businessModuleName;
    }

    public void setBusinessModuleName(String businessModuleName) {
        this.businessModuleName = businessModuleName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Not stored, so after each load it is 0 until a caller sets the part being dealt with.
     */
    public double getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(double currentAmount) {
        this.currentAmount = currentAmount;
    }

    /**
     * Not stored either: after a load it is 0 until a caller adds up the advice's receipts into
     * it, for example two receipts of 40 and 60 give 100.
     */
    public double getTotalReceiptAmount() {
        return totalReceiptAmount;
    }

    public void setTotalReceiptAmount(double totalReceiptAmount) {
        this.totalReceiptAmount = totalReceiptAmount;
    }

}
