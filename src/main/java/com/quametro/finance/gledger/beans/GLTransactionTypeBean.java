package com.quametro.finance.gledger.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.finance.gledger.entities.GLAssociatedBizActionTypes;
import com.quametro.finance.gledger.entities.GLTransactionBizActionMappingEntity;
import com.quametro.finance.gledger.entities.GLTransactionTypeEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Finds GL transaction types and the mapping of a business action to its transaction type.
 */
@ManagedBean(name = "glTransactionTypeBean")
@SessionScoped
public class GLTransactionTypeBean implements Serializable {

    /**
     * The first stored mapping of the business action, or null when none is or the lookup fails
     * (the failure is printed).
     */
    public GLTransactionBizActionMappingEntity findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes bizActionType) {
        if (bizActionType == null)
            return null;
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        GLTransactionBizActionMappingEntity criteria = new GLTransactionBizActionMappingEntity();
        criteria.setBizActionType(bizActionType);
        try {
            for (AbstractEntity entity : dataServer.findData(criteria)) {
                GLTransactionBizActionMappingEntity mapping = (GLTransactionBizActionMappingEntity) entity;
                if (mapping.getBizActionType() == bizActionType)
                    return mapping;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /** The transaction type stored with the id, or null (also when the lookup fails; the failure is printed). */
    public GLTransactionTypeEntity findTransactionTypeByID(int transactionTypeID) {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        GLTransactionTypeEntity criteria = new GLTransactionTypeEntity();
        criteria.setTransactionTypeID(transactionTypeID);
        try {
            for (AbstractEntity entity : dataServer.findData(criteria)) {
                GLTransactionTypeEntity tranType = (GLTransactionTypeEntity) entity;
                if (tranType.getTransactionTypeID() == transactionTypeID)
                    return tranType;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
