/*
 * Maps one CLIENT_RECORD row for a customer. ClientBean.loadClientRecordByClientCode puts only
 * clientCode on a new instance as criteria and returns the first result whose code equals it
 * exactly. ClientBean also keeps a new, empty instance as its starting record. Each text field
 * starts as an empty string, so its getter gives "" rather than null on a record not yet filled.
 */
package com.pelbevo.crm.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A client (customer): its code, name, address, phone and the code of its bank.
 */
@Entity
@Table(name = "CLIENT_RECORD")
public class ClientRecordEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key; 0 until a value is assigned.
     */
    @Id
    @Column(name = "CLIENT_ID", columnDefinition = "NUMBER(12)")
    private long clientID = 0;

    /**
     * The lookup key of loadClientRecordByClientCode, compared with String.equals, so case and
     * spaces must match exactly.
     */
    @Column(name = "CLIENT_CODE", columnDefinition = "VARCHAR2(20)")
    private String clientCode = "";

    @Column(name = "CLIENT_NAME", columnDefinition = "VARCHAR2(100)")
    private String clientName = "";

    @Column(name = "CLIENT_ADDRESS", columnDefinition = "VARCHAR2(200)")
    private String clientAddress = "";

    @Column(name = "CLIENT_CITY", columnDefinition = "VARCHAR2(60)")
    private String clientCity = "";

    @Column(name = "CLIENT_STATE", columnDefinition = "VARCHAR2(60)")
    private String clientState = "";

    /**
     * The phone is kept as text, so leading zeros and symbols such as '+' survive.
     */
    @Column(name = "CONTACT_PHONE", columnDefinition = "VARCHAR2(30)")
    private String contactPhone = "";

    /**
     * Refers to a bank by its BankEntity code; findBankByBankCode looks it up with an exact,
     * case-sensitive match.
     */
    @Column(name = "BANK_CODE", columnDefinition = "VARCHAR2(20)")
    private String bankCode = "";

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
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

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public String getClientCity() {
        return clientCity;
    }

    public void setClientCity(String clientCity) {
        this.clientCity = clientCity;
    }

    public String getClientState() {
        return clientState;
    }

    public void setClientState(String clientState) {
        this.clientState = clientState;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
