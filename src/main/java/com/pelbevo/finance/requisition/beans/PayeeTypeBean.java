package com.pelbevo.finance.requisition.beans;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Payee types of requisitions. The collections code only places it in the session.
 */
@ManagedBean(name = "payeeTypeBean")
@SessionScoped
public class PayeeTypeBean implements Serializable {
}
