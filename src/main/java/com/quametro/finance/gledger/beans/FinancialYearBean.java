/*
 * Finds the financial year marked current. It asks the persistence service with a criteria entity
 * whose current-year flag is "Y", then checks that flag again on each result and returns the first
 * row that carries it.
 */
package com.quametro.finance.gledger.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.finance.gledger.entities.FinancialYearEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Finds the current financial year.
 */
@ManagedBean(name = "financialYearBean")
@SessionScoped
public class FinancialYearBean implements Serializable {

    /**
     * The one flag value that marks the current year, used both as the criteria and in the check.
     */
    private static final String CURRENT_YEAR_FLAG = "Y";

    /**
     * The first stored year whose CURRENT_YR is "Y", or null when none is or the lookup fails (the
     * failure is printed).
     */
    public FinancialYearEntity findCurrentFinancialYear() {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        FinancialYearEntity criteria = new FinancialYearEntity();
        criteria.setCurrentYear(CURRENT_YEAR_FLAG);
        try {
            for (AbstractEntity entity : dataServer.findData(criteria)) {
                FinancialYearEntity year = (FinancialYearEntity) entity;
                // The flag is checked again on each row rather than trusting the criteria alone;
                // calling equals on the constant also handles a null flag.
                if (CURRENT_YEAR_FLAG.equals(year.getCurrentYear()))
                    return year;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
