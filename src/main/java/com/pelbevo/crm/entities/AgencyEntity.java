/*
 * Maps one AGENCY row: an agent's id, code and name, and its account number and bank. AgencyBean
 * finds one by id or by code. Each time it returns the first result whose key equals the one asked
 * for, or null.
 */
package com.pelbevo.crm.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A sales agent (agency), with the bank account its commissions are paid into.
 */
@Entity
@Table(name = "AGENCY")
public class AgencyEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key, the same value that AgencyCommissionEntity.agencyID refers to; 0 until
     * assigned.
     */
    @Id
    @Column(name = "AGENCY_ID", columnDefinition = "NUMBER(12)")
    private long agencyID = 0;

    /**
     * findAgencyByAgentCode compares this with String.equals, so the match is case-sensitive.
     */
    @Column(name = "AGENCY_CODE", columnDefinition = "VARCHAR2(20)")
    private String agencyCode = "";

    @Column(name = "AGENCY_NAME", columnDefinition = "VARCHAR2(100)")
    private String agencyName = "";

    @Column(name = "ACCOUNT_NUMBER", columnDefinition = "VARCHAR2(20)")
    private String accountNumber = "";

    /**
     * The id of a BankEntity, the kind of value that BankManagerBean.findBankByBankID takes as an
     * int.
     */
    @Column(name = "BANK_ID", columnDefinition = "NUMBER(10)")
    private int bankID = 0;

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

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public int getBankID() {
        return bankID;
    }

    public void setBankID(int bankID) {
        this.bankID = bankID;
    }
}
