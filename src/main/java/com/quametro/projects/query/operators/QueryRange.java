package com.quametro.projects.query.operators;

import java.io.Serializable;

/**
 * The lower and upper bounds of a field in a query; either may be null.
 */
public class QueryRange implements Serializable {

    private QueryFieldData lowerBoundField;
    private QueryFieldData upperBoundField;

    public QueryFieldData getLowerBoundField() {
        return lowerBoundField;
    }

    public void setLowerBoundField(QueryFieldData lowerBoundField) {
        this.lowerBoundField = lowerBoundField;
    }

    public QueryFieldData getUpperBoundField() {
        return upperBoundField;
    }

    public void setUpperBoundField(QueryFieldData upperBoundField) {
        this.upperBoundField = upperBoundField;
    }
}
