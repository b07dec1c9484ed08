package com.quametro.finance.gledger.entities;

/**
 * The length of the accounting periods of a financial year. FinancialYearEntity stores it by
 * ordinal and maps 0 to 4 in this declared order, so the order must not change.
 */
public enum AccountingPeriodIntervalType {

    MONTHLY, QUARTERLY, FOURTHNIGHTLY, BIMONTHLY, SEMIANNUALLY;

}
