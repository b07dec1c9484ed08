package com.quametro.projects.field.operators;

import java.io.Serializable;

/**
 * Query operators for the payment fields: a non-blank value replaces equality for that field.
 */
public class PaymentFieldOperators implements Serializable {

    private String payer = "";

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }
}
