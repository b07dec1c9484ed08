/*
 * Maps one row of INVEST_INSTITUTION to a JPA entity: a long key plus five text columns for name,
 * address, city, state and phone, each with a getter and setter. String fields start as empty
 * strings and the key as 0, so a fresh instance holds no nulls before it is filled.
 */
package com.pelbevo.finance.investment.dataobjects;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An investment institution that pays in as a payer: its name, address and phone.
 */
@Entity
@Table(name = "INVEST_INSTITUTION")
public class InvestInstitutionEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key, a long to match NUMBER(12); a new instance holds 0 until the id is assigned.
     */
    @Id
    @Column(name = "INSTITUTION_ID", columnDefinition = "NUMBER(12)")
    private long institutionID = 0;

    @Column(name = "INSTITUTION_NAME", columnDefinition = "VARCHAR2(100)")
    private String institutionName = "";

    /**
     * Street part of the address only; city and state are kept in their own columns.
     */
    @Column(name = "ADDRESS", columnDefinition = "VARCHAR2(200)")
    private String address = "";

    @Column(name = "CITY_NAME", columnDefinition = "VARCHAR2(60)")
    private String cityName = "";

    @Column(name = "STATE_NAME", columnDefinition = "VARCHAR2(60)")
    private String stateName = "";

    /**
     * Kept as text rather than a number, so leading zeros and separators in a phone are stored as
     * entered.
     */
    @Column(name = "CONTACT_PHONE", columnDefinition = "VARCHAR2(30)")
    private String contactPhone = "";

    public long getInstitutionID() {
        return institutionID;
    }

    public void setInstitutionID(long institutionID) {
        this.institutionID = institutionID;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
}
