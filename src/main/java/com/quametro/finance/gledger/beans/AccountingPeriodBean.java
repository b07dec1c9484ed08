/*
 * Finds the accounting period holding the current day by scanning every period the located
 * persistence service returns. Today and each period's bounds are cut back to midnight in the
 * default time zone before comparing, so the time part of a stored date cannot push a boundary day
 * out.
 */
package com.quametro.finance.gledger.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.finance.gledger.entities.AccountingPeriodEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Finds the current accounting period.
 */
@ManagedBean(name = "accountingPeriodBean")
@SessionScoped
public class AccountingPeriodBean implements Serializable {

    /**
     * The first stored period whose start and end days hold today (both inclusive), or null when
     * none does or the lookup fails (the failure is printed).
     */
    public AccountingPeriodEntity findCurrentAccountingPeriod() {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        // Truncating today lets a period ending today still match at any hour: with the end stored
        // as 30 Apr 00:00 and the clock at 30 Apr 15:00, the end would otherwise be before now and
        // the period skipped.
        Date today = startOfDay(new Date());
        try {
            // The first match returns, so if periods overlap, the order of the results decides
            // which one wins.
            for (AbstractEntity entity : dataServer.findData(new AccountingPeriodEntity())) {
                AccountingPeriodEntity period = (AccountingPeriodEntity) entity;
                // A period missing either bound is skipped rather than compared, since startOfDay
                // cannot take a null date.
                if (period.getPeriodStartDate() == null || period.getPeriodEndDate() == null)
                    continue;
                // Both bounds count as inclusive: start 1 Apr and end 30 Apr match on each day
                // from 1 Apr through 30 Apr.
                if (!startOfDay(period.getPeriodStartDate()).after(today) && !startOfDay(period.getPeriodEndDate()).before(today))
                    return period;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a new Date at midnight of the same day, leaving the argument unchanged.
     */
    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
