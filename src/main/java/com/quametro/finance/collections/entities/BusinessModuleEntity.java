/*
 * Maps one row of BUSINESS_MODULE: a module id and its name. BusinessModuleBean.findBusinessModule
 * sets only the id on a new instance as criteria and returns the returned row whose id matches, so
 * callers look modules up by their id.
 */
package com.quametro.finance.collections.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A business module (subsystem) of the application that raises payment advices, such as sales
 * orders (15), returned inventory (14) or investments (7).
 */
@Entity
@Table(name = "BUSINESS_MODULE")
public class BusinessModuleEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key, matched by value in findBusinessModule; a new instance holds 0.
     */
    @Id
    @Column(name = "BUSINESS_MODULE_ID", columnDefinition = "NUMBER(10)")
    private int businessModuleID;

    /**
     * Up to 100 characters; payment advices keep a display copy of this name.
     */
    @Column(name = "BUSINESS_MODULE_NAME", columnDefinition = "VARCHAR2(100)")
    private String businessModuleName;

    public BusinessModuleEntity() {
        businessModuleID = 0;
        businessModuleName = "";
    }

    public int getBusinessModuleID() {
        return businessModuleID;
    }

    public void setBusinessModuleID(int businessModuleID) {
        this.businessModuleID = businessModuleID;
    }

    public String getBusinessModuleName() {
        return businessModuleName;
    }

    public void setBusinessModuleName(String businessModuleName) {
        this.businessModuleName = businessModuleName;
    }

}
