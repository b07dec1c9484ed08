package com.quametro.finance.budget.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.finance.budget.entities.BudgetEntryEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * The budget entry a payment is charged to. The page binds the entry's department and budget line
 * item; findBudgetEntryByCriteria loads the stored entries of that pair.
 */
@ManagedBean(name = "budgetEntryBean")
@SessionScoped
public class BudgetEntryBean implements Serializable {

    private BudgetEntryEntity budgetEntry = new BudgetEntryEntity();
    private List<BudgetEntryEntity> budgetEntryList = new ArrayList<BudgetEntryEntity>();

    /**
     * Replaces the budget entry list with the stored entries of the bound department and budget
     * line item. A failed lookup is printed and leaves the list empty.
     */
    public void findBudgetEntryByCriteria() {
        budgetEntryList = new ArrayList<BudgetEntryEntity>();
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        BudgetEntryEntity criteria = new BudgetEntryEntity();
        criteria.setDepartmentID(budgetEntry.getDepartmentID());
        criteria.setBudgetLineItemID(budgetEntry.getBudgetLineItemID());
        try {
            for (AbstractEntity entity : dataServer.findData(criteria)) {
                BudgetEntryEntity entry = (BudgetEntryEntity) entity;
                if (entry.getDepartmentID() == budgetEntry.getDepartmentID()
                        && entry.getBudgetLineItemID() == budgetEntry.getBudgetLineItemID())
                    budgetEntryList.add(entry);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the amount to the current entry's spending and stores the entry. A failed update
     * throws, so a caller's transaction can roll back.
     */
    public void updateBudgetWithSpending(double amount) throws SQLException {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        budgetEntry.setSpending(budgetEntry.getSpending() + amount);
        dataServer.updateData(budgetEntry);
    }

    public BudgetEntryEntity getBudgetEntry() {
        return budgetEntry;
    }

    public void setBudgetEntry(BudgetEntryEntity budgetEntry) {
        this.budgetEntry = budgetEntry;
    }

    public List<BudgetEntryEntity> getBudgetEntryList() {
        return budgetEntryList;
    }
}
