package com.quametro.finance.gledger.entities;

/**
 * The description of a ledger book row's transaction type (GLAccountBookEntity starts it as NONE).
 */
public enum TransactionType {

    NONE;

}
