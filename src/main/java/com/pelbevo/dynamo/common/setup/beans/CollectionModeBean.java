package com.pelbevo.dynamo.common.setup.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Looks up the stored collection modes (payment types). The receipt journals pick their business
 * action by comparing a mode's name, exactly, with the constants below, so the modes are stored
 * under these names.
 */
@ManagedBean(name = "collectionModeBean")
@SessionScoped
public class CollectionModeBean implements Serializable {

    public static final String CASH_MODE = "CASH";
    public static final String CHEQUE_MODE = "CHEQUE";
    public static final String TRANSFER_MODE = "TRANSFER";

    /** The mode stored with the id, or null (also when the lookup fails; the failure is printed). */
    public CollectionModeEntity findCollectionMode(int collectModeID) {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        CollectionModeEntity criteria = new CollectionModeEntity();
        criteria.setCollectModeID(collectModeID);
        try {
            List<AbstractEntity> entityList = dataServer.findData(criteria);
            for (AbstractEntity entity : entityList) {
                CollectionModeEntity mode = (CollectionModeEntity) entity;
                if (mode.getCollectModeID() == collectModeID)
                    return mode;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /** Every stored collection mode, for the pages' menus (empty when the lookup fails; the failure is printed). */
    public List<AbstractEntity> getCollectionModeList() {
        try {
            return FinanceServiceLocator.locateFinancePersistenceManager().findData(new CollectionModeEntity());
        } catch (SQLException ex) {
            ex.printStackTrace();
            return new ArrayList<AbstractEntity>();
        }
    }
}
