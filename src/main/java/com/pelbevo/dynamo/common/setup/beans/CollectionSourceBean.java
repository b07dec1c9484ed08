/*
 * Finds one stored collection source by id. It sends findData a criteria entity with only the id
 * set and returns the first result whose id matches.
 */
package com.pelbevo.dynamo.common.setup.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.finance.collections.entities.CollectionSourceEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Looks up the stored collection sources (payment channels).
 */
@ManagedBean(name = "collectionSourceBean")
@SessionScoped
public class CollectionSourceBean implements Serializable {

    /** The source stored with the id, or null (also when the lookup fails; the failure is printed). */
    public CollectionSourceEntity findCollectionSource(int sourceID) {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        CollectionSourceEntity criteria = new CollectionSourceEntity();
        criteria.setSourceID(sourceID);
        try {
            List<AbstractEntity> entityList = dataServer.findData(criteria);
            for (AbstractEntity entity : entityList) {
                CollectionSourceEntity source = (CollectionSourceEntity) entity;
                // The id is checked again on each result, so an entry with another id is skipped,
                // and an empty result list gives null.
                if (source.getSourceID() == sourceID)
                    return source;
            }
        } catch (SQLException ex) {
            // A failed lookup is only printed and ends in null, the same result as no match, so
            // callers cannot tell the two apart.
            ex.printStackTrace();
        }
        return null;
    }
}
