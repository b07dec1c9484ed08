/*
 * Maps one row of BUDGET_ENTRY: a department's budget on one budget line item, and the spending
 * recorded against it. BudgetEntryBean builds a criteria instance from the department and line
 * item, and keeps only the returned rows whose two ids both match. updateBudgetWithSpending adds
 * each charged amount to spending and then stores the row.
 */
package com.quametro.finance.budget.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A budget entry: the amount budgeted for a department on a budget line item, and what has been
 * spent against it so far.
 */
@Entity
@Table(name = "BUDGET_ENTRY")
public class BudgetEntryEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key of up to 12 digits; a new instance holds 0.
     */
    @Id
    @Column(name = "BUDGET_ENTRY_ID", columnDefinition = "NUMBER(12)")
    private long budgetEntryID;

    @Column(name = "DEPARTMENT_ID", columnDefinition = "NUMBER(10)")
    private int departmentID;

    @Column(name = "BUDGET_LINE_ITEM_ID", columnDefinition = "NUMBER(10)")
    private int budgetLineItemID;

    /** EXPENSE or REVENUE, stored by ordinal; null until set. */
    @Column(name = "BUDGET_TRANSACT_TYPE", columnDefinition = "NUMBER(1)")
    private BudgetTransactType budgetTransactType;

    /**
     * The column keeps two decimals, while the field is a double, so a sum can carry binary
     * rounding until it is stored.
     */
    @Column(name = "BUDGET_AMOUNT", columnDefinition = "NUMBER(18,2)")
    private double budgetAmount;

    /**
     * Each call to BudgetEntryBean.updateBudgetWithSpending raises this by its amount, for example
     * 100 plus 25.5 gives 125.5; the value is not checked against budgetAmount.
     */
    @Column(name = "SPENDING", columnDefinition = "NUMBER(18,2)")
    private double spending;

    /**
     * Gives every id and amount the value zero and leaves the transaction type null, so a criteria
     * instance starts with no department, line item or type set.
     */
    public BudgetEntryEntity() {
        budgetEntryID = 0;
        departmentID = 0;
        budgetLineItemID = 0;
        budgetTransactType = null;
        budgetAmount = 0;
        spending = 0;
    }

    public long getBudgetEntryID() {
        return budgetEntryID;
    }

    public void setBudgetEntryID(long budgetEntryID) {
        this.budgetEntryID = budgetEntryID;
    }

    public int getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(int departmentID) {
        this.departmentID = departmentID;
    }

    public int getBudgetLineItemID() {
        return budgetLineItemID;
    }

    public void setBudgetLineItemID(int budgetLineItemID) {
        this.budgetLineItemID = budgetLineItemID;
    }

    public BudgetTransactType getBudgetTransactType() {
        return budgetTransactType;
    }

    public void setBudgetTransactType(BudgetTransactType budgetTransactType) {
        this.budgetTransactType = budgetTransactType;
    }

    public double getBudgetAmount() {
        return budgetAmount;
    }

    public void setBudgetAmount(double budgetAmount) {
        this.budgetAmount = budgetAmount;
    }

    public double getSpending() {
        return spending;
    }

    public void setSpending(double spending) {
        this.spending = spending;
    }

}
