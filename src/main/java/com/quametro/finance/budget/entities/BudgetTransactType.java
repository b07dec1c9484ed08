package com.quametro.finance.budget.entities;

/**
 * Whether a budget line is spent (EXPENSE) or earned (REVENUE). Stored by ordinal.
 */
public enum BudgetTransactType {

    EXPENSE, REVENUE;

}
