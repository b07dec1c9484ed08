/*
 * Maps one PENSION_FUND_ADMIN row: an id key plus the administrator's company name, address, city,
 * state and phone as text. It inherits AbstractEntity's transient selection flag and query
 * settings. Because findData takes any AbstractEntity, an instance can also serve as search
 * criteria there.
 */
package com.pelbevo.crm.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A pension fund administrator that pays in as a payer: its name, address and phone.
 */
@Entity
@Table(name = "PENSION_FUND_ADMIN")
public class PensionFundAdminEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key stored in PFA_ID; 0 until a value is assigned.
     */
    @Id
    @Column(name = "PFA_ID", columnDefinition = "NUMBER(12)")
    private long pensionFundAdminID = 0;

    /**
     * Each text field starts as an empty string, so its getter gives "" rather than null before a
     * value is set.
     */
    @Column(name = "COMPANY_NAME", columnDefinition = "VARCHAR2(100)")
    private String companyName = "";

    @Column(name = "ADDRESS", columnDefinition = "VARCHAR2(200)")
    private String address = "";

    @Column(name = "CITY_NAME", columnDefinition = "VARCHAR2(60)")
    private String cityName = "";

    @Column(name = "STATE_NAME", columnDefinition = "VARCHAR2(60)")
    private String stateName = "";

    /**
     * The phone is kept as text, so leading zeros and a leading '+' survive; up to 30 characters.
     */
    @Column(name = "CONTACT_PHONE", columnDefinition = "VARCHAR2(30)")
    private String contactPhone = "";

    public long getPensionFundAdminID() {
        return pensionFundAdminID;
    }

    public void setPensionFundAdminID(long pensionFundAdminID) {
        this.pensionFundAdminID = pensionFundAdminID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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
