/*
 * Maps one row of SUPPLIER to a JPA entity: a long key, the supplier's name and phone, and its
 * address split into street, city, state and country columns, each with a getter and setter.
 * Strings start empty and the key at 0, so a new instance holds no nulls before it is filled.
 */
package com.pelbevo.finance.purchases.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A supplier that pays in as a payer: its name, address and phone.
 */
@Entity
@Table(name = "SUPPLIER")
public class SupplierEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key, a long to match NUMBER(12); 0 on a new instance until assigned.
     */
    @Id
    @Column(name = "SUPPLIER_ID", columnDefinition = "NUMBER(12)")
    private long supplierID = 0;

    @Column(name = "SUPPLIER_NAME", columnDefinition = "VARCHAR2(100)")
    private String supplierName = "";

    /**
     * Street line only; city, state and country are kept in separate columns.
     */
    @Column(name = "STREET_ADDRESS", columnDefinition = "VARCHAR2(200)")
    private String streetAddress = "";

    /**
     * The field names differ from their columns here (CITY_DESC, STATE_DESC, COUNTRY_NAME): JPQL
     * queries use the field names, plain SQL uses the column names.
     */
    @Column(name = "CITY_DESC", columnDefinition = "VARCHAR2(60)")
    private String supplierCityDesc = "";

    @Column(name = "STATE_DESC", columnDefinition = "VARCHAR2(60)")
    private String supplierStateDesc = "";

    @Column(name = "COUNTRY_NAME", columnDefinition = "VARCHAR2(60)")
    private String supplierCountryName = "";

    /**
     * Text rather than a number, so leading zeros and separators are kept as entered.
     */
    @Column(name = "SUPPLIER_PHONE", columnDefinition = "VARCHAR2(30)")
    private String supplierPhone = "";

    public long getSupplierID() {
        return supplierID;
    }

    public void setSupplierID(long supplierID) {
        this.supplierID = supplierID;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getSupplierCityDesc() {
        return supplierCityDesc;
    }

    public void setSupplierCityDesc(String supplierCityDesc) {
        this.supplierCityDesc = supplierCityDesc;
    }

    public String getSupplierStateDesc() {
        return supplierStateDesc;
    }

    public void setSupplierStateDesc(String supplierStateDesc) {
        this.supplierStateDesc = supplierStateDesc;
    }

    public String getSupplierCountryName() {
        return supplierCountryName;
    }

    public void setSupplierCountryName(String supplierCountryName) {
        this.supplierCountryName = supplierCountryName;
    }

    public String getSupplierPhone() {
        return supplierPhone;
    }

    public void setSupplierPhone(String supplierPhone) {
        this.supplierPhone = supplierPhone;
    }
}
