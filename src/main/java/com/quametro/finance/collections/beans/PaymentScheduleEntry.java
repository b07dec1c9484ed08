/*
 * Holds one row of an uploaded payment schedule in memory only; no field is mapped to a table.
 * Each string starts blank, each number at zero and each date null, so a column the upload leaves
 * unset keeps that default. The values that the class comment lists as not filled by the upload
 * (client name, currency, module and source name) stay at their defaults unless other code sets
 * them.
 */
package com.quametro.finance.collections.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of an uploaded payment schedule (not persisted). The upload fills the reference, group
 * reference, client code, amount and instalment dates; PaymentCollectionBean turns each row into
 * a payment advice for the sales order of the reference.
 */
public class PaymentScheduleEntry implements Serializable {

    /**
     * The sales order reference that the row's advice is raised for; blank until the upload sets
     * it.
     */
    private String referenceNumber = "";
    private String groupReferenceNumber = "";
    private String clientCode = "";
    /**
     * Not one of the values the upload fills, so it stays blank unless other code sets it.
     */
    private String clientName = "";
    /**
     * A double, so it carries the same binary rounding as the advice amount it becomes.
     */
    private double amount = 0;
    private String currencyCode = "";
    /**
     * Zero until set; it is not filled by the upload.
     */
    private int businessModuleID = 0;
    private String transactionSourceName = "";
    /**
     * Null until the upload sets it. The setter keeps the caller's Date object itself, so a later
     * change to that object also shows here.
     */
    private Date instalmentStartDate = null;
    private Date instalmentEndDate = null;

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getGroupReferenceNumber() {
        return groupReferenceNumber;
    }

    public void setGroupReferenceNumber(String groupReferenceNumber) {
        this.groupReferenceNumber = groupReferenceNumber;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public int getBusinessModuleID() {
        return businessModuleID;
    }

    public void setBusinessModuleID(int businessModuleID) {
        this.businessModuleID = businessModuleID;
    }

    public String getTransactionSourceName() {
        return transactionSourceName;
    }

    public void setInstalmentStartDate(Date instalmentStartDate) {
        this.instalmentStartDate = instalmentStartDate;
    }

    public void setInstalmentEndDate(Date instalmentEndDate) {
        this.instalmentEndDate = instalmentEndDate;
    }
}
