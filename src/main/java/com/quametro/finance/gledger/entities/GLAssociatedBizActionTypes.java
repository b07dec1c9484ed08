package com.quametro.finance.gledger.entities;

/**
 * The business actions that post ledger journals; GLTransactionBizActionMappingEntity maps each to
 * a transaction type. Stored by ordinal: add new constants only at the end.
 */
public enum GLAssociatedBizActionTypes {

    SALES_ADVICE,
    SALES_CASH_RECEIPT,
    SALES_CHEQUE_RECEIPT,
    SALES_TRANSFER_RECEIPT,
    SALES_INVENTORY_COST,
    AGENT_COMMISSION_PAY_OUT,
    AGENT_COMMISSION_CREDIT_ADVICE,
    RETURN_PURCHASE_CASH_RECEIPT,
    RETURN_PURCHASE_CHEQUE_RECEIPT,
    RETURN_PURCHASE_TRANSFER_RECEIPT,
    INVESTMENT_COLLECTION_ADVICE;

}
