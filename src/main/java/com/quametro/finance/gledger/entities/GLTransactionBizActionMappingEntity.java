/*
 * Maps GL_TRAN_BIZ_ACTION_MAP rows, each tying one business action to a transaction type id.
 * GLTransactionTypeBean searches these rows by action and returns the first match. The
 * transactionTypeID of that match can then be passed to findTransactionTypeByID.
 */
package com.quametro.finance.gledger.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps a business action to the ledger transaction type whose journals it posts.
 */
@Entity
@Table(name = "GL_TRAN_BIZ_ACTION_MAP")
public class GLTransactionBizActionMappingEntity extends AbstractEntity implements Serializable {

    /**
     * Key of the mapping row, NUMBER(10) held in an int.
     */
    @Id
    @Column(name = "MAPPING_ID", columnDefinition = "NUMBER(10)")
    private int mappingID;

    /**
     * The id of a GLTransactionTypeEntity, the same NUMBER(10) width as that entity's key.
     */
    @Column(name = "TRANSACTION_TYPE_ID", columnDefinition = "NUMBER(10)")
    private int transactionTypeID;

    /** Stored by ordinal, so constants of GLAssociatedBizActionTypes must only be added at its end. */
    @Column(name = "BIZ_ACTION_TYPE", columnDefinition = "NUMBER(3)")
    private GLAssociatedBizActionTypes bizActionType;

    /**
     * bizActionType starts null; GLTransactionTypeBean sets it before using an instance as
     * criteria, and returns null without querying when asked for a null action.
     */
    public GLTransactionBizActionMappingEntity() {
        mappingID = 0;
        transactionTypeID = 0;
        bizActionType = null;
    }

    public int getMappingID() {
        return mappingID;
    }

    public void setMappingID(int mappingID) {
        this.mappingID = mappingID;
    }

    public int getTransactionTypeID() {
        return transactionTypeID;
    }

    public void setTransactionTypeID(int transactionTypeID) {
        this.transactionTypeID = transactionTypeID;
    }

    public GLAssociatedBizActionTypes getBizActionType() {
        return bizActionType;
    }

    public void setBizActionType(GLAssociatedBizActionTypes bizActionType) {
        this.bizActionType = bizActionType;
    }

}
