/*
 * Maps one row of the CURRENCY table to a JPA entity with a getter and setter per column, whose
 * fields start at 0, empty strings and FALSE, so a new instance holds no nulls.
 */
package com.pelbevo.dynamo.setup.entities;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.finance.common.entities.BooleanSwitchType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A currency. The one whose baseCurrency is TRUE is the base currency of the books.
 */
@Entity
@Table(name = "CURRENCY")
public class CurrencyEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key; a new instance holds 0 until an id is set.
     */
    @Id
    @Column(name = "CURRENCY_ID", columnDefinition = "NUMBER(10)")
    private int currencyID = 0;

    /**
     * Sized for a three-character code; a longer value does not fit the column.
     */
    @Column(name = "CURRENCY_CODE", columnDefinition = "VARCHAR2(3)")
    private String currencyCode = "";

    @Column(name = "CURRENCY_NAME", columnDefinition = "VARCHAR2(60)")
    private String currencyName = "";

    @Column(name = "BASE_CURRENCY", columnDefinition = "NUMBER(1)")
    private BooleanSwitchType baseCurrency = BooleanSwitchType.FALSE;

    public int getCurrencyID() {
        return currencyID;
    }

    public void setCurrencyID(int currencyID) {
        this.currencyID = currencyID;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public BooleanSwitchType getBaseCurrency() {
        return baseCurrency;
    }

    public void setBaseCurrency(BooleanSwitchType baseCurrency) {
        this.baseCurrency = baseCurrency;
    }
}
