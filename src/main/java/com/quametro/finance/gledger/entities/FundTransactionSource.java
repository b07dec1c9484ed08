/*
 * Lists NONE, four *_FUND constants, four *_TRAN constants and ANNUITY, in declaration order.
 */
package com.quametro.finance.gledger.entities;

public enum FundTransactionSource {
    
    NONE, 
    
    EQUITY_FUND, MONEY_MARKET_FUND, BOND_FUND, PROPERTY_FUND,    
    
    EQUITY_TRAN, MONEY_MARKET_TRAN, BOND_TRAN, PROPERTY_TRAN,
    
    ANNUITY;

}
