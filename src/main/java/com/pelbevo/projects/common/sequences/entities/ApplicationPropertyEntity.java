/*
 * Maps one row of APPLICATION_PROPERTY. The key is the primary key, so each key holds at most one
 * value. ApplicationPropertyBean finds a row by setting only the key on a new instance, then
 * writes a sequence's next value back into that row.
 */
package com.pelbevo.projects.common.sequences.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A stored application property: a key and its value.
 */
@Entity
@Table(name = "APPLICATION_PROPERTY")
public class ApplicationPropertyEntity extends AbstractEntity implements Serializable {

    /**
     * Up to 60 characters, and unique as the id, so two properties cannot share a key.
     */
    @Id
    @Column(name = "PROP_KEY", columnDefinition = "VARCHAR2(60)")
    private String propertyKey = "";

    /**
     * Up to 200 characters; a sequence keeps its counter here as decimal text, such as "42".
     */
    @Column(name = "PROP_VALUE", columnDefinition = "VARCHAR2(200)")
    private String propertyValue = "";

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }
}
