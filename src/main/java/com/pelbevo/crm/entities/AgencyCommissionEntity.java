/*
 * Maps one AGENCY_COMMISSION row, which holds one agency's commission on one sales order with its
 * rate and amount. AgencyBean.loadAgentCommissions puts only orderNumber on a new instance as
 * search criteria. It then keeps only the results whose orderNumber equals the order's exactly, so
 * one order can have several commission rows. The transient query fields inherited from
 * AbstractEntity are not mapped to columns.
 */
package com.pelbevo.crm.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Commission an agent earns on a sales order. The commissions of an order are found by its
 * order number; agencyID is the key of the AgencyEntity that earns it.
 */
@Entity
@Table(name = "AGENCY_COMMISSION")
public class AgencyCommissionEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key; 0 until a value is assigned.
     */
    @Id
    @Column(name = "AGENCY_COMMISSION_ID", columnDefinition = "NUMBER(12)")
    private long agencyCommissionID = 0;

    /**
     * Matched with String.equals, so case and surrounding spaces must agree with the sales order's
     * number; up to 30 characters.
     */
    @Column(name = "ORDER_NO", columnDefinition = "VARCHAR2(30)")
    private String orderNumber = "";

    /**
     * Holds the AGENCY_ID key of the earning AgencyEntity, the same kind of value that
     * findAgencyByAgentID takes.
     */
    @Column(name = "AGENCY_ID", columnDefinition = "NUMBER(12)")
    private long agencyID = 0;

    @Column(name = "AGENCY_CODE", columnDefinition = "VARCHAR2(20)")
    private String agencyCode = "";

    @Column(name = "AGENCY_NAME", columnDefinition = "VARCHAR2(100)")
    private String agencyName = "";

    /**
     * NUMBER(7,2) keeps two decimal places, so the largest rate the column holds is 99999.99.
     */
    @Column(name = "COMMISSION_RATE", columnDefinition = "NUMBER(7,2)")
    private double commissionRate = 0.0;

    @Column(name = "COMMISSION_AMOUNT", columnDefinition = "NUMBER(18,2)")
    private double commissionAmount = 0.0;

    public long getAgencyCommissionID() {
        return agencyCommissionID;
    }

    public void setAgencyCommissionID(long agencyCommissionID) {
        this.agencyCommissionID = agencyCommissionID;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public long getAgencyID() {
        return agencyID;
    }

    public void setAgencyID(long agencyID) {
        this.agencyID = agencyID;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public double getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(double commissionRate) {
        this.commissionRate = commissionRate;
    }

    public double getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(double commissionAmount) {
        this.commissionAmount = commissionAmount;
    }
}
