package com.pelbevo.crm.beans;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.crm.entities.AgencyCommissionEntity;
import com.pelbevo.crm.entities.AgencyEntity;
import com.pelbevo.dynamo.common.setup.beans.CurrencyBean;
import com.pelbevo.dynamo.setup.entities.CurrencyEntity;
import com.pelbevo.finance.common.entities.BooleanSwitchType;
import com.pelbevo.finance.requisition.entities.CommissionSettlementEntity;
import com.pelbevo.finance.sales.entities.SalesOrderEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.common.sequences.beans.ApplicationPropertyBean;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.pelbevo.tns.util.Constants;
import com.quametro.finance.collections.beans.PaymentCollectionBean;
import com.quametro.finance.gledger.beans.FinancialYearBean;
import com.quametro.finance.gledger.beans.GLJournalEntryBean;
import com.quametro.finance.gledger.entities.FinancialYearEntity;
import com.quametro.finance.gledger.entities.GLJournalEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Agents (agencies) and their commissions on sales orders, and the payout journal of a commission
 * settlement.
 */
@ManagedBean(name = "agencyBean")
@SessionScoped
public class AgencyBean implements Serializable {

    /** Property key of the settlement id sequence; the same key as the collections bean's. */
    public static String PAYMENT_SETTLEMT_ID = PaymentCollectionBean.PAYMENT_SETTLEMT_ID;

    /** The settlement number for the serial, as the collections bean builds it ("ZAS/yy/000042"). */
    public static String generateSettlementNumber(long invNoSerial, ApplicationPropertyBean appPropBean) throws SQLException, Exception {
        return PaymentCollectionBean.generateSettlementNumber(invNoSerial, appPropBean);
    }

    /**
     * The agent commissions stored for the sales order's number; empty when there are none. A
     * failed lookup throws, so a caller's transaction can roll back.
     */
    public List<AgencyCommissionEntity> loadAgentCommissions(SalesOrderEntity salesOrder) throws SQLException {
        List<AgencyCommissionEntity> commissionList = new ArrayList<AgencyCommissionEntity>();
        if (salesOrder == null || salesOrder.getOrderNumber() == null || salesOrder.getOrderNumber().trim().isEmpty())
            return commissionList;
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        AgencyCommissionEntity criteria = new AgencyCommissionEntity();
        criteria.setOrderNumber(salesOrder.getOrderNumber());
        for (AbstractEntity entity : dataServer.findData(criteria)) {
            AgencyCommissionEntity commission = (AgencyCommissionEntity) entity;
            if (salesOrder.getOrderNumber().equals(commission.getOrderNumber()))
                commissionList.add(commission);
        }
        return commissionList;
    }

    /** The agency stored with the id, or null (also when the lookup fails; the failure is printed). */
    public AgencyEntity findAgencyByAgentID(long agencyID) {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        AgencyEntity criteria = new AgencyEntity();
        criteria.setAgencyID(agencyID);
        try {
            for (AbstractEntity entity : dataServer.findData(criteria)) {
                AgencyEntity agency = (AgencyEntity) entity;
                if (agency.getAgencyID() == agencyID)
                    return agency;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /** The first agency stored with the code, or null (also when the lookup fails; the failure is printed). */
    public AgencyEntity findAgencyByAgentCode(String agencyCode) {
        if (agencyCode == null)
            return null;
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        AgencyEntity criteria = new AgencyEntity();
        criteria.setAgencyCode(agencyCode);
        try {
            for (AbstractEntity entity : dataServer.findData(criteria)) {
                AgencyEntity agency = (AgencyEntity) entity;
                if (agencyCode.equals(agency.getAgencyCode()))
                    return agency;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Queues, in the session's GL journal entry bean, an unposted journal paying out the
     * settlement: its amount, debited to its debit account and credited to its credit account. A
     * settlement lacking either account gets no journal. Nothing is saved here; the journal is
     * stored by the entry bean's saveBizJournal. Returns the settlement.
     */
    public static CommissionSettlementEntity createPayoutAdviceJournal(CommissionSettlementEntity settlement) {
        if (settlement.getDebitAccountCode() == null || settlement.getDebitAccountCode().trim().isEmpty()
                || settlement.getCreditAccountCode() == null || settlement.getCreditAccountCode().trim().isEmpty())
            return settlement;

        GLJournalEntryBean glJournalEntryBean = (GLJournalEntryBean) CommonBean.getBeanFromContext("#{sessionScope.glJournalEntryBean}", GLJournalEntryBean.class);
        if (glJournalEntryBean == null) {
            glJournalEntryBean = new GLJournalEntryBean();
            CommonBean.setBeanToContext("#{sessionScope.glJournalEntryBean}", GLJournalEntryBean.class, glJournalEntryBean);
        }
        CurrencyBean currencyBean = (CurrencyBean) CommonBean.getBeanFromContext("#{sessionScope.currencyBean}", CurrencyBean.class);
        if (currencyBean == null) {
            currencyBean = new CurrencyBean();
            CommonBean.setBeanToContext("#{sessionScope.currencyBean}", CurrencyBean.class, currencyBean);
        }
        FinancialYearBean financialYearBean = (FinancialYearBean) CommonBean.getBeanFromContext("#{sessionScope.financialYearBean}", FinancialYearBean.class);
        if (financialYearBean == null) {
            financialYearBean = new FinancialYearBean();
            CommonBean.setBeanToContext("#{sessionScope.financialYearBean}", FinancialYearBean.class, financialYearBean);
        }

        GLJournalEntity journal = new GLJournalEntity();
        journal.setNarration(settlement.getExpenseDesc());
        journal.setTransactAmount(settlement.getSettlementAmount());
        journal.setAccountCodeToDebit(settlement.getDebitAccountCode());
        journal.setAccountCodeToCredit(settlement.getCreditAccountCode());
        CurrencyEntity baseCurrency = currencyBean.getBaseCurrency();
        if (baseCurrency != null) {
            journal.setCurrencyCode(baseCurrency.getCurrencyCode());
            journal.setTransactCurrencyCode(baseCurrency.getCurrencyCode());
        }
        journal.setPostedDesc(BooleanSwitchType.FALSE);
        journal.setTransactionDate(new Date());
        journal.setSubledgerReference(settlement.getSettlementCode());
        journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);
        FinancialYearEntity finYear = financialYearBean.findCurrentFinancialYear();
        if (finYear != null)
            journal.setFinancialYearID(finYear.getFinancialYearID());
        journal.setEntryDate(new Date());
        glJournalEntryBean.addJournal(journal);
        return settlement;
    }
}
