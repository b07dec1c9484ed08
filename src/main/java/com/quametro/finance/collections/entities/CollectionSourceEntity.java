/*
 * Maps one row of COLLECTION_SOURCE: a source id and its description. An instance built with no
 * arguments holds 0 and a blank description.
 */
package com.quametro.finance.collections.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A source (payment channel) through which a payment is received; receipts on source 1 carry
 * bank details.
 */
@Entity
@Table(name = "COLLECTION_SOURCE")
public class CollectionSourceEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key; receipts on source 1 are the ones that carry a RECEIPT_BANK_INFO row.
     */
    @Id
    @Column(name = "SOURCE_ID", columnDefinition = "NUMBER(10)")
    private int sourceID;

    /**
     * Up to 100 characters describing the source.
     */
    @Column(name = "SOURCE_DESC", columnDefinition = "VARCHAR2(100)")
    private String sourceDesc;

    public CollectionSourceEntity() {
        sourceID = 0;
        sourceDesc = "";
    }

    public int getSourceID() {
        return sourceID;
    }

    public void setSourceID(int sourceID) {
        this.sourceID = sourceID;
    }

    public String getSourceDesc() {
        return sourceDesc;
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

}
