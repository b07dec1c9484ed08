package com.quametro.finance.collections.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A mode of collecting a payment (the receipt's payment type), such as cash, cheque or
 * transfer. PCB matches collectModeName against CollectionModeBean's mode names.
 */
@Entity
@Table(name = "COLLECTION_MODE")
public class CollectionModeEntity extends AbstractEntity implements Serializable {

    @Id
    @Column(name = "COLLECT_MODE_ID", columnDefinition = "NUMBER(10)")
    private int collectModeID;

    @Column(name = "COLLECT_MODE_NAME", columnDefinition = "VARCHAR2(60)")
    private String collectModeName;

    public CollectionModeEntity() {
        collectModeID = 0;
        collectModeName = "";
    }

    public int getCollectModeID() {
        return collectModeID;
    }

    public void setCollectModeID(int collectModeID) {
        this.collectModeID = collectModeID;
    }

    public String getCollectModeName() {
        return collectModeName;
    }

    public void setCollectModeName(String collectModeName) {
        this.collectModeName = collectModeName;
    }

}
