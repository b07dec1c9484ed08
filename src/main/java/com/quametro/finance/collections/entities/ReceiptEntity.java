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
 * A receipt of a payment, keyed by its receipt number (a reversal is stored as a new receipt
 * numbered with "/R" appended and a negated amount). The bank detail travels with it in
 * receiptDetail and is stored as its own BankInfoEntity row.
 */
@Entity
@Table(name = "RECEIPT")
public class ReceiptEntity extends AbstractEntity implements Serializable {

    @Id
    @Column(name = "RECEIPT_NUMBER", columnDefinition = "VARCHAR2(30)")
    private String receiptNumber;

    @Column(name = "AMOUNT", columnDefinition = "NUMBER(18,2)")
    private double amount;

    @Column(name = "UNALLOCATED_AMOUNT", columnDefinition = "NUMBER(18,2)")
    private double unallocatedAmount;

    @Column(name = "CURRENCY_CODE", columnDefinition = "VARCHAR2(3)")
    private String currencyCode;

    @Column(name = "PAYMENT_DATE", columnDefinition = "DATE")
    @Temporal(TemporalType.DATE)
    private Date paymentDate;

    @Column(name = "NARRATION", columnDefinition = "VARCHAR2(256)")
    private String narration;

    @Column(name = "PAYER", columnDefinition = "VARCHAR2(200)")
    private String payer;

    @Column(name = "PAYER_ADDRESS", columnDefinition = "VARCHAR2(300)")
    private String address;

    @Column(name = "PAYER_PHONE", columnDefinition = "VARCHAR2(30)")
    private String payerPhone;

    /** The collection mode (CollectionModeEntity) of the payment; 0 or -1 when none is chosen. */
    @Column(name = "PAYMENT_TYPE_ID", columnDefinition = "NUMBER(10)")
    private int paymentTypeID;

    /** The collection source (CollectionSourceEntity); 1 carries bank details. */
    @Column(name = "PAYMENT_CHANNEL_ID", columnDefinition = "NUMBER(10)")
    private int paymentChannelID;

    /** The business module (BusinessModuleEntity) the receipt belongs to. */
    @Column(name = "SUBSYSTEM_ID", columnDefinition = "NUMBER(10)")
    private int subsystemID;

    /** Constants.GROSS_PAYMENT_INDICATOR (1) or Constants.NET_PAYMENT_INDICATOR (2); 0 when neither. */
    @Column(name = "NET_FLAG", columnDefinition = "NUMBER(1)")
    private int netFlag;

    @Column(name = "BUDGET_ENTRY_ID", columnDefinition = "NUMBER(12)")
    private long budgetEntryID;

    @Column(name = "USER_NAME", columnDefinition = "VARCHAR2(60)")
    private String userName;

    @Column(name = "TIME_STAMP", columnDefinition = "TIMESTAMP")
    @Temporal(TemporalType.TIMESTAMP)
    private Date timeStamp;

    /** Display only: the name of the collection mode paymentTypeID. */
    private transient String paymentTypeDesc;

    /** Display only: the description of the collection source paymentChannelID. */
    private transient String paymentChannelDesc;

    /** Display only: the name of the business module subsystemID. */
    private transient String subsystemName;

    /** The receipt's bank detail, a BankInfoEntity (a new empty one at first); saved by itself. */
    private transient AbstractEntity receiptDetail;

    public ReceiptEntity() {
        receiptNumber = "";
        amount = 0;
        unallocatedAmount = 0;
        currencyCode = "";
        paymentDate = null;
        narration = "";
        payer = "";
        address = "";
        payerPhone = "";
        paymentTypeID = 0;
        paymentChannelID = 0;
        subsystemID = 0;
        netFlag = 0;
        budgetEntryID = 0;
        userName = "";
        timeStamp = null;
        paymentTypeDesc = "";
        paymentChannelDesc = "";
        subsystemName = "";
        receiptDetail = new BankInfoEntity();
    }

    /**
     * Two receipts are equal when they carry the same non-blank receipt number, so a stored
     * receipt fetched twice is listed once. A receipt not yet numbered equals only itself.
     */
    @Override
    public boolean equals(Object object) {
        return (object == this) || ((object instanceof ReceiptEntity) && !receiptNumber.trim().isEmpty()
                && receiptNumber.equals(((ReceiptEntity) object).getReceiptNumber()));
    }

    @Override
    public int hashCode() {
        return receiptNumber.trim().isEmpty() ? System.identityHashCode(this) : receiptNumber.hashCode();
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getUnallocatedAmount() {
        return unallocatedAmount;
    }

    public void setUnallocatedAmount(double unallocatedAmount) {
        this.unallocatedAmount = unallocatedAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPayerPhone() {
        return payerPhone;
    }

    public void setPayerPhone(String payerPhone) {
        this.payerPhone = payerPhone;
    }

    public int getPaymentTypeID() {
        return paymentTypeID;
    }

    public void setPaymentTypeID(int paymentTypeID) {
        this.paymentTypeID = paymentTypeID;
    }

    public int getPaymentChannelID() {
        return paymentChannelID;
    }

    public void setPaymentChannelID(int paymentChannelID) {
        this.paymentChannelID = paymentChannelID;
    }

    public int getSubsystemID() {
        return subsystemID;
    }

    public void setSubsystemID(int subsystemID) {
        this.subsystemID = subsystemID;
    }

    public int getNetFlag() {
        return netFlag;
    }

    public void setNetFlag(int netFlag) {
        this.netFlag = netFlag;
    }

    public long getBudgetEntryID() {
        return budgetEntryID;
    }

    public void setBudgetEntryID(long budgetEntryID) {
        this.budgetEntryID = budgetEntryID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPaymentTypeDesc() {
        return paymentTypeDesc;
    }

    public void setPaymentTypeDesc(String paymentTypeDesc) {
        this.paymentTypeDesc = paymentTypeDesc;
    }

    public String getPaymentChannelDesc() {
        return paymentChannelDesc;
    }

    public void setPaymentChannelDesc(String paymentChannelDesc) {
        this.paymentChannelDesc = paymentChannelDesc;
    }

    public String getSubsystemName() {
        return subsystemName;
    }

    public void setSubsystemName(String subsystemName) {
        this.subsystemName = subsystemName;
    }

    public AbstractEntity getReceiptDetail() {
        return receiptDetail;
    }

    public void setReceiptDetail(AbstractEntity receiptDetail) {
        this.receiptDetail = receiptDetail;
    }

}
