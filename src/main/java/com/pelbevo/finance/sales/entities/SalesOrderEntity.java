/*
 * Maps one row of SALES_ORDER to a JPA entity with a getter and setter per column, which
 * SalesOrderBean uses both as the current order and as a query-by-example criteria object.
 */
package com.pelbevo.finance.sales.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A sales order, found by its order number: the client, currency and total cost of sales.
 */
@Entity
@Table(name = "SALES_ORDER")
public class SalesOrderEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key; 0 on a new instance.
     */
    @Id
    @Column(name = "ORDER_ID", columnDefinition = "NUMBER(12)")
    private long orderID = 0;

    /**
     * SalesOrderBean looks orders up by this field and keeps only exact matches; it also declines
     * to store an order whose number is null or blank, and the field starts blank on a new
     * instance.
     */
    @Column(name = "ORDER_NO", columnDefinition = "VARCHAR2(30)")
    private String orderNumber = "";

    @Column(name = "CLIENT_CODE", columnDefinition = "VARCHAR2(20)")
    private String clientCode = "";

    @Column(name = "CURRENCY_CODE", columnDefinition = "VARCHAR2(3)")
    private String currencyCode = "";

    /**
     * Held to two decimal places by the column.
     */
    @Column(name = "TOTAL_COST_OF_SALES", columnDefinition = "NUMBER(18,2)")
    private double totalCostOfSales = 0.0;

    public long getOrderID() {
        return orderID;
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public double getTotalCostOfSales() {
        return totalCostOfSales;
    }

    public void setTotalCostOfSales(double totalCostOfSales) {
        this.totalCostOfSales = totalCostOfSales;
    }
}
