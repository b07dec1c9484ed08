package com.pelbevo.tns.util;

/**
 * Codes shared by the finance modules.
 */
public class Constants {

    /** Transaction source codes of journals (10 characters at most). */
    public static final String SALES_TRAN_SRC_CODE = "SALES";
    public static final String INVESTMENT_TRAN_SRC_CODE = "INVESTMENT";

    /** A receipt's net flag: gross pays commissions out separately, net deducts them. */
    public static final int GROSS_PAYMENT_INDICATOR = 1;
    public static final int NET_PAYMENT_INDICATOR = 2;

    /** Ledger account codes (12 characters at most). */
    public static final String ACCT_COMMISSION_CODE = "COMMISSION";
    public static final String COMPANY_BANK_ACCT__CODE = "COMPANY_BANK";
}
