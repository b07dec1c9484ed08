package com.pelbevo.finance.requisition.beans;

import com.codrellica.projects.commons.DateUtil;
import com.pelbevo.finance.requisition.entities.CommissionSettlementEntity;
import com.pelbevo.finance.requisition.entities.GroupSettlementEntity;
import com.pelbevo.finance.requisition.entities.PaymentRequisitionEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.common.sequences.beans.ApplicationPropertyBean;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Payment requisitions raised from commission settlements. Each requisition takes its id from the
 * "requisition_id" sequence and its number ("REQ/yy/000042") from that id.
 */
@ManagedBean(name = "paymentRequisitionBean")
@SessionScoped
public class PaymentRequisitionBean implements Serializable {

    private static final String REQUISITION_ID = "requisition_id";
    private static final String REQUISITION_NO_PREFIX = "REQ";
    private static final int REQUISITION_NO_SERIAL_LEN = 6;

    /** The requisition being prepared, stored by saveEnterpriseRequisition. */
    private PaymentRequisitionEntity requisition = new PaymentRequisitionEntity();

    /**
     * Builds a requisition paying the settlement's amount to its agent's account and saves it at
     * once. A failed save throws, so a caller's transaction can roll back.
     */
    public PaymentRequisitionEntity createAndSaveRequisitionFromCommissionSettlement(CommissionSettlementEntity settlement) throws SQLException {
        PaymentRequisitionEntity newRequisition = newRequisition();
        newRequisition.setPayee(settlement.getAgentName());
        newRequisition.setAccountName(settlement.getAccountName());
        newRequisition.setAccountNumber(settlement.getAccountNumber());
        newRequisition.setBankCode(settlement.getBankCode());
        newRequisition.setBankName(settlement.getBankName());
        newRequisition.setAmount(settlement.getSettlementAmount());
        newRequisition.setDescription(settlement.getExpenseDesc());
        newRequisition.setSettlementCode(settlement.getSettlementCode());
        FinanceServiceLocator.locateFinancePersistenceManager().saveData(newRequisition);
        return newRequisition;
    }

    /**
     * Builds one requisition for the group settlement, held as the current requisition and not
     * saved: the group's amount and code, and the payee and account of the settlements when they
     * all pay the same account (otherwise the payee names the group and the account stays blank).
     */
    public PaymentRequisitionEntity createRequisitionFromCommissionSettlement(GroupSettlementEntity groupSettlement,
            List<CommissionSettlementEntity> settlementList) throws SQLException {
        PaymentRequisitionEntity newRequisition = newRequisition();
        CommissionSettlementEntity payee = null;
        for (CommissionSettlementEntity settlement : settlementList) {
            if (payee == null) {
                payee = settlement;
            } else if (!String.valueOf(payee.getAccountNumber()).equals(String.valueOf(settlement.getAccountNumber()))
                    || !String.valueOf(payee.getBankCode()).equals(String.valueOf(settlement.getBankCode()))) {
                payee = null;
                break;
            }
        }
        if (payee != null) {
            newRequisition.setPayee(payee.getAgentName());
            newRequisition.setAccountName(payee.getAccountName());
            newRequisition.setAccountNumber(payee.getAccountNumber());
            newRequisition.setBankCode(payee.getBankCode());
            newRequisition.setBankName(payee.getBankName());
        } else {
            newRequisition.setPayee("AGENTS OF GROUP SETTLEMENT '" + groupSettlement.getSettlementCode() + "'");
        }
        newRequisition.setAmount(groupSettlement.getSettlementAmount());
        newRequisition.setDescription("PAYMENT OF " + settlementList.size() + " AGENT COMMISSION SETTLEMENT(S) OF GROUP SETTLEMENT '"
                + groupSettlement.getSettlementCode() + "'");
        newRequisition.setSettlementCode(groupSettlement.getSettlementCode());
        requisition = newRequisition;
        return newRequisition;
    }

    /** Saves the current requisition; one never built (id 0) is not saved. A failed save throws. */
    public void saveEnterpriseRequisition() throws SQLException {
        if (requisition == null || requisition.getRequisitionID() == 0)
            return;
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        dataServer.saveData(requisition);
    }

    /** A requisition with its id and number from the sequence and today's entry date. */
    private PaymentRequisitionEntity newRequisition() throws SQLException {
        ApplicationPropertyBean appPropBean = (ApplicationPropertyBean) CommonBean.getBeanFromContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class);
        if (appPropBean == null) {
            appPropBean = new ApplicationPropertyBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);
        }
        long requisitionID = Long.parseLong(appPropBean.getValue(REQUISITION_ID, "1", true));
        String serial = String.valueOf(requisitionID);
        while (serial.length() < REQUISITION_NO_SERIAL_LEN)
            serial = "0" + serial;
        PaymentRequisitionEntity newRequisition = new PaymentRequisitionEntity();
        newRequisition.setRequisitionID(requisitionID);
        newRequisition.setRequisitionNumber(REQUISITION_NO_PREFIX + "/" + String.valueOf(DateUtil.getCurrentYear()).substring(2) + "/" + serial);
        newRequisition.setEntryDate(new Date());
        return newRequisition;
    }

}
