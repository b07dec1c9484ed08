package com.quametro.finance.gledger.entities;

/**
 * The description of where an account of the chart appears in reports (GLAccountChartEntity
 * starts it as NONE).
 */
public enum ReportAppearanceType {

    NONE;

}
