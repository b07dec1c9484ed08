package com.quametro.finance.collections.beans;

import com.quametro.finance.collections.entities.BankInfoEntity;
import com.quametro.finance.collections.entities.BusinessModuleEntity;
import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.finance.collections.entities.CollectionSourceEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptEntity;
import com.quametro.finance.gledger.beans.FinancialYearBean;
import com.quametro.finance.gledger.beans.GLJournalEntryBean;
import com.quametro.finance.gledger.beans.GLTransactionTypeBean;
import com.quametro.finance.gledger.entities.FinancialYearEntity;
import com.quametro.finance.gledger.entities.GLAssociatedBizActionTypes;
import com.quametro.finance.gledger.entities.GLJournalEntity;
import com.quametro.finance.gledger.entities.GLTransactionBizActionMappingEntity;
import com.quametro.finance.gledger.entities.GLTransactionTypeEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.crm.beans.AgencyBean;
import com.pelbevo.crm.entities.AgencyCommissionEntity;
import com.pelbevo.crm.entities.AgencyEntity;
import com.pelbevo.dynamo.common.setup.beans.BankManagerBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionModeBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionSourceBean;
import com.pelbevo.dynamo.common.setup.beans.CurrencyBean;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.dynamo.setup.entities.BankEntity;
import com.pelbevo.finance.common.entities.BooleanSwitchType;
import com.pelbevo.finance.requisition.beans.PaymentRequisitionBean;
import com.pelbevo.finance.requisition.entities.CommissionSettlementEntity;
import com.pelbevo.finance.sales.beans.SalesOrderBean;
import com.pelbevo.finance.sales.entities.SalesOrderEntity;
import com.pelbevo.projects.common.sequences.beans.ApplicationPropertyBean;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.pelbevo.tns.util.Constants;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Session-scoped JSF bean holding the receipt being keyed in, its bank detail and its allocations,
 * so they persist across requests in one user session.
 */
@ManagedBean(name = "paymentCollectionBean")
@SessionScoped
public class PaymentCollectionBean implements Serializable {

    private ReceiptEntity receipt = new ReceiptEntity();
    private BankInfoEntity bankInfo = new BankInfoEntity();
    private List<ReceiptEntity> receiptList = new ArrayList<>();
    private PaymentAdviceEntity paymentAdvice = new PaymentAdviceEntity();
    private List<PaymentAdviceEntity> paymentAdviceList = new ArrayList<>();

    /**
     * Adds the current receipt to receiptList. It needs at least one allocation in
     * paymentAdviceList; otherwise it posts an error and returns with nothing changed. It returns
     * "" in both cases, so JSF stays on the same view.
     */
    public String addReceipt() {
        // Each helper bean is read from the session and created and stored there if absent, so
        // later requests in the session share the same instance.
        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.
                getBeanFromContext("#{sessionScope.applicationMessageBean}",
                        ApplicationMessageBean.class);
        if (applicationMessageBean == null) {
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext(
                    "#{sessionScope.applicationMessageBean}",
                    ApplicationMessageBean.class, applicationMessageBean);
        }
        // An empty message goes in before validation, so a run with no errors still leaves a
        // message entry with no text or style.
        applicationMessageBean.insertMessage("", "");

        boolean error = false;
        if (paymentAdviceList == null || paymentAdviceList.isEmpty()) {
            applicationMessageBean.insertMessage("The Amount received has not been allocated. Please Add Allocation.", "error-mssg");
            error = true;
        }

        if (error) {
            return "";
        }

        CollectionModeBean collectionModeBean = (CollectionModeBean) CommonBean.
                getBeanFromContext("#{sessionScope.collectionModeBean}",
                        CollectionModeBean.class);
        if (collectionModeBean == null) {
            collectionModeBean = new CollectionModeBean();
            CommonBean.setBeanToContext(
                    "#{sessionScope.collectionModeBean}",
                    CollectionModeBean.class, collectionModeBean);
        }
        BankManagerBean bankManagerBean = (BankManagerBean) CommonBean.
                getBeanFromContext("#{sessionScope.bankManagerBean}",
                        BankManagerBean.class);
        if (bankManagerBean == null) {
            bankManagerBean = new BankManagerBean();
            CommonBean.setBeanToContext(
                    "#{sessionScope.bankManagerBean}",
                    BankManagerBean.class, bankManagerBean);
        }

        CollectionSourceBean collectionSourceBean = (CollectionSourceBean) CommonBean.getBeanFromContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class);
        if (collectionSourceBean == null) {
            collectionSourceBean = new CollectionSourceBean();
            CommonBean.setBeanToContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class, collectionSourceBean);
        }

        BusinessModuleBean businessModuleBean = (BusinessModuleBean) CommonBean.getBeanFromContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class);
        if (businessModuleBean == null) {
            businessModuleBean = new BusinessModuleBean();
            CommonBean.setBeanToContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class, businessModuleBean);
        }

        CollectionModeEntity paymentType = collectionModeBean
                .findCollectionMode(receipt.getPaymentTypeID());
        if (paymentType != null) {
            receipt.setPaymentTypeDesc(paymentType.getCollectModeName());
        }

        // A bank ID of 0 or below means no bank was chosen, so the bank name lookup is skipped.
        if (bankInfo.getBankID() > 0) {
            BankEntity bank = bankManagerBean.findBankByBankID(bankInfo
                    .getBankID());
            if (bank != null) {
                bankInfo.setBankName(bank.getBankName());
            }
        }
        // The channel is always set to 1. Its description comes from collection source 1 only when
        // that source is found.
        receipt.setPaymentChannelID(1);
        CollectionSourceEntity sourceEntity = collectionSourceBean.findCollectionSource(1);
        if (sourceEntity != null) {
            receipt.setPaymentChannelDesc(sourceEntity.getSourceDesc());
        }

        if (paymentAdvice.getModuleReference().trim().length() > 0
                && paymentAdviceList.size() == 0) {
            receipt.setUnallocatedAmount(paymentAdvice.getAmount()
                    - receipt.getAmount());
        } else {
            BusinessModuleEntity bmEntity = businessModuleBean.findBusinessModule(receipt.getSubsystemID());
            if (bmEntity != null) {
                receipt.setSubsystemName(bmEntity.getBusinessModuleName());
            }
        }

        // The bank detail is attached to the receipt and then replaced, so the next receipt does
        // not share the same BankInfoEntity.
        receipt.setReceiptDetail(bankInfo);
        bankInfo = new BankInfoEntity();

        // contains uses ReceiptEntity's equals, so a receipt equal to one already listed is not
        // added again.
        if (!receiptList.contains(receipt)) {
            receiptList.add(receipt);
        }
        // A fresh receipt is created so further form input cannot change the one already in the
        // list.
        receipt = new ReceiptEntity();
        return "";
    }

    /**
     * Posts GL journals for a sales receipt tied to the sales order named by the advice's module
     * reference. Nothing is posted if that order or the receipt's collection mode is not found.
     * Persistence and lookup exceptions pass straight to the caller.
     */
    public void saveSalesReceiptDetail(FinultimatePersistenceRemote dataServer,
            SalesOrderBean salesOrderBean, CollectionModeBean collectionModeBean,
            GLTransactionTypeBean glTransactionTypeBean, FinancialYearBean financialYearBean,
            GLJournalEntryBean glJournalEntryBean, AgencyBean agencyBean,
            PaymentRequisitionBean paymentRequisitionBean, ApplicationPropertyBean appPropBean,
            BankManagerBean bankBean) throws SQLException, Exception {
        // The session currency bean supplies the base currency code for every journal below.
        CurrencyBean currencyBean = (CurrencyBean) CommonBean.getBeanFromContext("#{sessionScope.currencyBean}", CurrencyBean.class);
        if (currencyBean == null) {
            currencyBean = new CurrencyBean();
            CommonBean.setBeanToContext("#{sessionScope.currencyBean}", CurrencyBean.class, currencyBean);
        }

        SalesOrderEntity salesOrder = salesOrderBean.searchSalesOrderByOrderNo(paymentAdvice.getModuleReference());
        if (salesOrder != null) {
            CollectionModeEntity collectMode = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
            if (collectMode != null) {
                GLTransactionBizActionMappingEntity tranTypeBizActMap = null;
                // Mode names are matched exactly with equals. A mode other than cash, cheque or
                // transfer gets no receipt journal, but the cost-of-sales step further down still
                // runs.
                if (collectMode.getCollectModeName().equals(CollectionModeBean.CASH_MODE)) {
                    tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_CASH_RECEIPT);
                } else if (collectMode.getCollectModeName().equals(CollectionModeBean.CHEQUE_MODE)) {
                    tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_CHEQUE_RECEIPT);
                } else if (collectMode.getCollectModeName().equals(CollectionModeBean.TRANSFER_MODE)) {
                    tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_TRANSFER_RECEIPT);
                }
                if (tranTypeBizActMap != null) {
                    GLTransactionTypeEntity tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());
                    if (tranType != null) {
                        GLJournalEntity journal = new GLJournalEntity();
                        journal.setJournalPostingType(tranType.getJournalPostingType());
                        journal.setNarration(receipt.getNarration());
                        journal.setTransactAmount(paymentAdvice.getCurrentAmount());
                        // A blank or whitespace-only credit code on the transaction type means the
                        // client's account code from the advice is credited instead.
                        if (tranType.getCreditAcctCode().trim().length() > 0) {
                            journal.setAccountCodeToCredit(tranType.getCreditAcctCode());
                        } else {
                            journal.setAccountCodeToCredit(paymentAdvice.getClientCode());
                        }
                        journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
                        journal.setCurrencyCode(currencyBean.getBaseCurrency()
                                .getCurrencyCode());
                        journal.setTransactCurrencyCode(receipt.getCurrencyCode());
                        // Journals are only marked unposted and queued in glJournalEntryBean;
                        // nothing here posts them to the ledger.
                        journal.setPostedDesc(BooleanSwitchType.FALSE);
                        journal.setTransactionDate(new Date());
                        journal.setSubledgerReference(receipt.getReceiptNumber());
                        journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);
                        FinancialYearEntity finYear = financialYearBean.findCurrentFinancialYear();
                        if (finYear != null) {
                            journal.setFinancialYearID(finYear.getFinancialYearID());
                        }
                        journal.setEntryDate(new Date());
                        // The journal list is cleared first, so the receipt journal starts a new
                        // list.
                        glJournalEntryBean.clearJournalList();
                        glJournalEntryBean.addJournal(journal);
                        // ----------------------------------------------------
                        // Post Commission Payout items from Commission List.
                        // ----------------------------------------------------
                        List<AgencyCommissionEntity> commissionList = agencyBean
                                .loadAgentCommissions(salesOrder);
                        tranTypeBizActMap = glTransactionTypeBean
                                .findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_PAY_OUT);
                        tranType = glTransactionTypeBean
                                .findTransactionTypeByID(tranTypeBizActMap
                                        .getTransactionTypeID());
                        if (tranType != null) {
                            for (AgencyCommissionEntity commission : commissionList) {

                                AgencyEntity agent = agencyBean
                                        .findAgencyByAgentID(commission
                                                .getAgencyID());
                                if (agent != null) {
                                    journal.setNarration("PAYMENT OF COMMISSION OF "
                                            + commission.getCommissionRate()
                                            + "% ON SALES ORDER '"
                                            + paymentAdvice.getModuleReference()
                                            + "' TO AGENT '"
                                            + agent.getAgencyCode() + "'");
                                }
                                // The receipt's net flag picks the treatment. Gross saves each
                                // commission as a payout settlement plus a requisition. Net queues
                                // one extra journal per commission. Any other flag value does
                                // neither.
                                if (receipt.getNetFlag() == Constants.GROSS_PAYMENT_INDICATOR) {
                                    CommissionSettlementEntity settlement = new CommissionSettlementEntity();
                                    settlement.setAgencyCode(commission.getAgencyCode());
                                    settlement.setSettlementAmount(commission.getCommissionAmount());
                                    settlement.setCommissionID(commission.getAgencyCommissionID());
                                    settlement.setEntryDate(new Date());
                                    settlement.setCreditAccountCode(Constants.ACCT_COMMISSION_CODE);
                                    settlement.setDebitAccountCode(Constants.COMPANY_BANK_ACCT__CODE);
                                    dataServer.beginTransaction();
                                    // The settlement ID comes from the PAYMENT_SETTLEMT_ID
                                    // application property, with "1" as the default.
                                    // Integer.parseInt throws NumberFormatException if the stored
                                    // value is not numeric.
                                    int paySettleID = Integer.parseInt(appPropBean.getValue(AgencyBean.PAYMENT_SETTLEMT_ID, "1", true));
                                    settlement.setSettlementID(paySettleID);
                                    // The settlement code is generated from the same ID, so the ID
                                    // and the code stay paired.
                                    settlement.setSettlementCode(AgencyBean.generateSettlementNumber(paySettleID, appPropBean));
                                    settlement.setExpenseDesc("AGENT COMMISSION PAYMENT TO: " + commission.getAgencyCode());
                                    settlement.setAccountName(agent.getAgencyName());
                                    settlement.setAccountNumber(agent.getAccountNumber());
                                    // The bank code is the agent's bank ID as decimal text; for
                                    // example, bank ID 12 is stored as "12".
                                    settlement.setBankCode(String.valueOf(agent.getBankID()));
                                    BankEntity bank = bankBean.findBankByBankID(agent.getBankID());
                                    if (bank != null) {
                                        settlement.setBankName(bank.getBankName());
                                    }
                                    settlement.setAgentName(commission.getAgencyName());

                                    settlement.setPayeeTypeID(2);
                                    // The object returned by createPayoutAdviceJournal is the one
                                    // that is saved and passed on to the requisition.
                                    settlement = AgencyBean.createPayoutAdviceJournal(settlement);
                                    dataServer.saveData(settlement);
                                    paymentRequisitionBean.createAndSaveRequisitionFromCommissionSettlement(settlement);

                                } else if (receipt.getNetFlag() == Constants.NET_PAYMENT_INDICATOR) {
                                    // The net branch builds a separate journal for each commission
                                    // amount, and it is added to the list alongside the receipt
                                    // journal.
                                    journal = new GLJournalEntity();
                                    journal.setJournalPostingType(tranType.getJournalPostingType());
                                    journal.setTransactAmount(commission.getCommissionAmount());
                                    journal.setAccountCodeToCredit(tranType.getCreditAcctCode());
                                    journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
                                    journal.setCurrencyCode(currencyBean.getBaseCurrency().getCurrencyCode());
                                    journal.setTransactCurrencyCode(salesOrder.getCurrencyCode());
                                    journal.setCurrencyCode(salesOrder.getCurrencyCode());
                                    journal.setPostedDesc(BooleanSwitchType.FALSE);
                                    journal.setTransactionDate(new Date());
                                    journal.setSubledgerReference(receipt.getReceiptNumber());
                                    journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);
                                    journal.setFinancialYearID(finYear.getFinancialYearID());
                                    journal.setEntryDate(new Date());
                                    glJournalEntryBean.addJournal(journal);
                                }
                            }
                        }
                    }
                }

                // ------------------------------------------------------------
                // PRODUCT COST OF SALES ON SALES
                // ------------------------------------------------------------
                tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_INVENTORY_COST);
                // Cost of sales runs whenever the collection mode was found, whether or not the
                // receipt journal was built.
                if (tranTypeBizActMap != null) {
                    GLTransactionTypeEntity tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());
                    if (tranType != null) {
                        GLJournalEntity journal = new GLJournalEntity();
                        journal.setJournalPostingType(tranType.getJournalPostingType());
                        journal.setNarration(receipt.getNarration());
                        // The cost amount is re-read from the data store by order number, and the
                        // first match is used. If nothing matches, the transact amount stays
                        // unset.
                        SalesOrderEntity salesOrderCriteria = new SalesOrderEntity();
                        salesOrderCriteria.setOrderNumber(paymentAdvice.getModuleReference());
                        List<AbstractEntity> salesOrderList = dataServer.findData(salesOrderCriteria);
                        if (salesOrderList != null && salesOrderList.size() > 0) {
                            SalesOrderEntity salesOrderEntity = (SalesOrderEntity) salesOrderList.get(0);
                            journal.setTransactAmount(salesOrderEntity.getTotalCostOfSales());
                        }

                        // The same blank-credit-code rule as the receipt journal applies: the
                        // client code is credited when the type has none.
                        if (tranType.getCreditAcctCode().trim().length() > 0) {
                            journal.setAccountCodeToCredit(tranType.getCreditAcctCode());
                        } else {
                            journal.setAccountCodeToCredit(paymentAdvice.getClientCode());
                        }
                        journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
                        journal.setCurrencyCode(currencyBean.getBaseCurrency().getCurrencyCode());
                        journal.setTransactCurrencyCode(receipt.getCurrencyCode());
                        journal.setPostedDesc(BooleanSwitchType.FALSE);
                        journal.setTransactionDate(new Date());
                        journal.setSubledgerReference(receipt.getReceiptNumber());
                        journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);
                        FinancialYearEntity finYear = financialYearBean.findCurrentFinancialYear();
                        if (finYear != null) {
                            journal.setFinancialYearID(finYear.getFinancialYearID());
                        }
                        journal.setEntryDate(new Date());
                        glJournalEntryBean.clearJournalList();
                        glJournalEntryBean.addJournal(journal);
                    }
                }
            }
        }
    }

}
