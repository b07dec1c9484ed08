package com.quametro.projects.query.operators;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Restricts a field to the values in the list (field IN (values)).
 */
public class QueryInclusionSet implements Serializable {

    private String fieldName = "";
    private List<Object> inclusionValueList = new ArrayList<Object>();

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public List<Object> getInclusionValueList() {
        return inclusionValueList;
    }
}
