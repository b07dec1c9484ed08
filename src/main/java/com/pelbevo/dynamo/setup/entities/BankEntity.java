/*
 * Maps one BANK row of id, code and name. findBankByBankCode compares the code with String.equals,
 * and getBankList returns every row for the pages' menus.
 */
package com.pelbevo.dynamo.setup.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A bank, found by its code or its id.
 */
@Entity
@Table(name = "BANK")
public class BankEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key held as a long; findBankByBankID takes an int, which widens to long when the two
     * are compared.
     */
    @Id
    @Column(name = "BANK_ID", columnDefinition = "NUMBER(10)")
    private long bankID = 0;

    @Column(name = "BANK_CODE", columnDefinition = "VARCHAR2(20)")
    private String bankCode = "";

    @Column(name = "BANK_NAME", columnDefinition = "VARCHAR2(100)")
    private String bankName = "";

    public long getBankID() {
        return bankID;
    }

    public void setBankID(long bankID) {
        this.bankID = bankID;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
