package com.quametro.finance.collections.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.finance.collections.entities.BusinessModuleEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Looks up the stored business modules (subsystems) that advices and receipts belong to.
 */
@ManagedBean(name = "businessModuleBean")
@SessionScoped
public class BusinessModuleBean implements Serializable {

    /** The module stored with the id, or null (also when the lookup fails; the failure is printed). */
    public BusinessModuleEntity findBusinessModule(int businessModuleID) {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        BusinessModuleEntity criteria = new BusinessModuleEntity();
        criteria.setBusinessModuleID(businessModuleID);
        try {
            List<AbstractEntity> entityList = dataServer.findData(criteria);
            for (AbstractEntity entity : entityList) {
                BusinessModuleEntity module = (BusinessModuleEntity) entity;
                if (module.getBusinessModuleID() == businessModuleID)
                    return module;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
