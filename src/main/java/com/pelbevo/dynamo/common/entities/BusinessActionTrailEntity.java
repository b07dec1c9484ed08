package com.pelbevo.dynamo.common.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

/**
 * Not persisted. Entities hold it in transient fields; entityMasterID names the master row an
 * action works on (for searchReceipt, a receipt number).
 */
public class BusinessActionTrailEntity extends AbstractEntity implements Serializable {

    private String entityMasterID = "";

    public String getEntityMasterID() {
        return entityMasterID;
    }

    public void setEntityMasterID(String entityMasterID) {
        this.entityMasterID = entityMasterID;
    }
}
