package com.pelbevo.finance.common.entities;

/**
 * A yes/no flag stored by ordinal: FALSE is 0, TRUE is 1.
 */
public enum BooleanSwitchType {
    FALSE, TRUE
}
