/*
 * Maps one row of ANNUITY_FREQUENCY_TYPE to a JPA entity holding an int key and a frequency name,
 * each with a getter and setter.
 */
package com.pelbevo.insure.underwriting.dataobjects;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An annuity payment frequency (a stored row, despite the name), listed in the annuity frequency
 * menu.
 */
@Entity
@Table(name = "ANNUITY_FREQUENCY_TYPE")
public class AnnuityFrequencyType extends AbstractEntity implements Serializable {

    /**
     * Primary key; a new instance holds 0 until an id is assigned.
     */
    @Id
    @Column(name = "FREQUENCY_TYPE_ID", columnDefinition = "NUMBER(10)")
    private int frequencyTypeID = 0;

    /**
     * The frequency's display text, up to 60 characters; it starts as the empty string, not null.
     */
    @Column(name = "FREQUENCY_TYPE_NAME", columnDefinition = "VARCHAR2(60)")
    private String frequencyTypeName = "";

    public int getFrequencyTypeID() {
        return frequencyTypeID;
    }

    public void setFrequencyTypeID(int frequencyTypeID) {
        this.frequencyTypeID = frequencyTypeID;
    }

    public String getFrequencyTypeName() {
        return frequencyTypeName;
    }

    public void setFrequencyTypeName(String frequencyTypeName) {
        this.frequencyTypeName = frequencyTypeName;
    }
}
