/*
 * Maps one row of GROUP_SETTLEMENT to a JPA entity with a getter and setter per field.
 * PaymentRequisitionBean builds one unsaved requisition from it, taking its amount and code, and
 * names it in the payee and description when the group's settlements do not share an account.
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
 * A batch of commission settlements paid together; its amount is the sum of theirs, and each
 * of them carries its settlementCode as their groupSettlementCode.
 */
@Entity
@Table(name = "GROUP_SETTLEMENT")
public class GroupSettlementEntity extends AbstractEntity implements Serializable {

    /**
     * Maps GRP_SETTLEMENT_ID, not SETTLEMENT_ID; 0 on a new instance until assigned.
     */
    @Id
    @Column(name = "GRP_SETTLEMENT_ID", columnDefinition = "NUMBER(10)")
    private int settlementID = 0;

    /**
     * Matched by each member settlement's groupSettlementCode, and copied onto the group
     * requisition's settlementCode.
     */
    @Column(name = "GRP_SETTLEMENT_CODE", columnDefinition = "VARCHAR2(30)")
    private String settlementCode = "";

    /**
     * Used as the requisition amount as it stands; the requisition code does not add up the
     * members' amounts again.
     */
    @Column(name = "SETTLEMENT_AMOUNT", columnDefinition = "NUMBER(18,2)")
    private double settlementAmount = 0.0;

    @Column(name = "ENTRY_DATE", columnDefinition = "TIMESTAMP")
    @Temporal(TemporalType.TIMESTAMP)
    private Date entryDate = null;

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

    public double getSettlementAmount() {
        return settlementAmount;
    }

    public void setSettlementAmount(double settlementAmount) {
        this.settlementAmount = settlementAmount;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }
}
