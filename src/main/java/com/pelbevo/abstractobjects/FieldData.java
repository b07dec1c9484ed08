/*
 * Pairs a field's name with its value as text; both start as empty strings, so a new instance
 * returns "" rather than null from either getter.
 */
package com.pelbevo.abstractobjects;

import java.io.Serializable;

/**
 * A field's name and its value as text.
 */
public class FieldData implements Serializable {

    private String fieldName = "";
    private String fieldValue = "";

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}
