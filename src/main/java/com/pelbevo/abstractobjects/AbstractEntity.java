package com.pelbevo.abstractobjects;

import com.quametro.projects.query.operators.QueryInclusionSet;
import com.quametro.projects.query.operators.QueryRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every entity. It holds no persistent state: its fields carry the selection flag of a
 * listed row and the query settings that findData reads from a criteria entity.
 */
public abstract class AbstractEntity implements Serializable {

    private transient boolean selected;

    /**
     * An object whose String fields, named after the entity's fields, give the operator (such as
     * "Like") used for that field instead of equality.
     */
    private transient Object queryOperators;

    private transient Map<String, QueryRange> queryRangeMap = new HashMap<String, QueryRange>();

    private transient List<QueryInclusionSet> queryInclusionSetList = new ArrayList<QueryInclusionSet>();

    public void setApprover(String approver) {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Object getQueryOperators() {
        return queryOperators;
    }

    public void setQueryOperators(Object queryOperators) {
        this.queryOperators = queryOperators;
    }

    public Map<String, QueryRange> getQueryRangeMap() {
        return queryRangeMap;
    }

    public List<QueryInclusionSet> getQueryInclusionSetList() {
        return queryInclusionSetList;
    }
}
