package com.pelbevo.dynamo.common.setup.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.dynamo.setup.entities.CurrencyEntity;
import com.pelbevo.finance.common.entities.BooleanSwitchType;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Gives the base currency, the stored currency marked as base.
 */
@ManagedBean(name = "currencyBean")
@SessionScoped
public class CurrencyBean implements Serializable {

    /**
     * The first stored currency whose baseCurrency is TRUE, or null when none is stored or the
     * lookup fails (the failure is printed).
     */
    public CurrencyEntity getBaseCurrency() {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        CurrencyEntity criteria = new CurrencyEntity();
        criteria.setBaseCurrency(BooleanSwitchType.TRUE);
        try {
            List<AbstractEntity> entityList = dataServer.findData(criteria);
            for (AbstractEntity entity : entityList) {
                CurrencyEntity currency = (CurrencyEntity) entity;
                if (currency.getBaseCurrency() == BooleanSwitchType.TRUE)
                    return currency;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
