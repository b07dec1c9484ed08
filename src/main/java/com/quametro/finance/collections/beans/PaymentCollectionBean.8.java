package com.quametro.finance.collections.beans;

import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptAdviceMapEntity;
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
import com.pelbevo.dynamo.common.setup.beans.CurrencyBean;
import com.pelbevo.finance.common.entities.BooleanSwitchType;
import com.pelbevo.finance.requisition.beans.PaymentRequisitionBean;
import com.pelbevo.finance.sales.beans.SalesOrderBean;
import com.pelbevo.finance.sales.entities.SalesOrderEntity;
import com.pelbevo.projects.common.sequences.beans.ApplicationPropertyBean;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.pelbevo.tns.util.Constants;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Session-scoped managed bean holding the receipt and payment advice being worked on. Both fields
 * start as new entities, so the methods below can read them before any form data is bound.
 */
@SessionScoped
@ManagedBean(name = "paymentCollectionBean")
public class PaymentCollectionBean implements Serializable {

    /**
     * Source of the amount, narration, currency, receipt number and net flag used by every journal
     * built here.
     */
    private ReceiptEntity receipt = new ReceiptEntity();

    private PaymentAdviceEntity paymentAdvice = new PaymentAdviceEntity();

    /**
     * Records how much of the current receipt goes to payAdvice, then posts GL journals for the
     * sales receipt. It posts one receipt journal, plus one journal per agent commission when the
     * receipt is net, and saves them as one batch. After that it builds the inventory cost
     * journal. Nothing happens when no sales order is found or collectMode is null.
     */
    public void saveSalesReceiptDetail(PaymentAdviceEntity payAdvice,
                                       CollectionModeEntity collectMode,
                                       FinultimatePersistenceRemote dataServer,
                                       SalesOrderBean salesOrderBean,
                                       CollectionModeBean collectionModeBean,
                                       GLTransactionTypeBean glTransactionTypeBean,
                                       FinancialYearBean financialYearBean,
                                       GLJournalEntryBean glJournalEntryBean,
                                       AgencyBean agencyBean,
                                       PaymentRequisitionBean paymentRequisitionBean,
                                       ApplicationPropertyBean appPropBean,
                                       BankManagerBean bankBean)
            throws SQLException, Exception {
        GLTransactionBizActionMappingEntity tranTypeBizActMap;
        GLTransactionTypeEntity tranType;
        GLJournalEntity journal;
        SalesOrderEntity salesOrder;
        ReceiptAdviceMapEntity ramEntity;
        double receiptBalance;
        // The session's currency bean is reused so the base currency matches other screens. If
        // none exists, one is created and registered so later lookups in this session get the same
        // instance.
        CurrencyBean currencyBean = (CurrencyBean) CommonBean.getBeanFromContext(
                "#{sessionScope.currencyBean}", CurrencyBean.class);
        if (currencyBean == null) {
            currencyBean = new CurrencyBean();
            CommonBean.setBeanToContext("#{sessionScope.currencyBean}",
                    CurrencyBean.class, currencyBean);
        }

        salesOrder = salesOrderBean.searchSalesOrderByOrderNo(
                paymentAdvice.getModuleReference());
        if (salesOrder != null && collectMode != null) {
            tranTypeBizActMap = null;

            // The collection mode name picks the GL business action. Any other mode leaves the
            // mapping null, which skips the advice map, receipt and commission journals, but not
            // the inventory cost step further down.
            if (collectMode.getCollectModeName().equals(
                    CollectionModeBean.CASH_MODE)) {
                tranTypeBizActMap = glTransactionTypeBean
                        .findTranTypeBizMappingByBizActType(
                                GLAssociatedBizActionTypes.SALES_CASH_RECEIPT);
            } else if (collectMode.getCollectModeName().equals(
                    CollectionModeBean.CHEQUE_MODE)) {
                tranTypeBizActMap = glTransactionTypeBean
                        .findTranTypeBizMappingByBizActType(
                                GLAssociatedBizActionTypes.SALES_CHEQUE_RECEIPT);
            } else if (collectMode.getCollectModeName().equals(
                    CollectionModeBean.TRANSFER_MODE)) {
                tranTypeBizActMap = glTransactionTypeBean
                        .findTranTypeBizMappingByBizActType(
                                GLAssociatedBizActionTypes.SALES_TRANSFER_RECEIPT);
            }

            if (tranTypeBizActMap != null) {
                // check mapped transaction type
                tranType = glTransactionTypeBean
                        .findTransactionTypeByID(tranTypeBizActMap
                                .getTransactionTypeID());

                if (tranType != null) {

                    // check receipt balance
                    receiptBalance = receipt.getAmount();

                    // A zero or negative receipt amount records no advice map and posts no receipt
                    // or commission journals.
                    if (receiptBalance > 0.0) {
                        // create advice and receipt map
                        ramEntity = new ReceiptAdviceMapEntity();

                        // The map id comes from the "rcpt_advc_mp_id" application property, with
                        // "1" as the default. Long.parseLong throws NumberFormatException if the
                        // stored value is not a whole number.
                        long receiptAdviceMapID = Long.parseLong(appPropBean
                                .getValue("rcpt_advc_mp_id", "1", true));
                        ramEntity.setReceiptAdviceMapID(receiptAdviceMapID);
                        ramEntity.setPaymentAdviceID(payAdvice
                                .getPaymentAdviceID());
                        ramEntity.setReceiptNumber(receipt.getReceiptNumber());

                        // The amount mapped to the advice is capped at the advice's current
                        // amount. For example, a receipt of 500 against an advice of 300 maps 300
                        // and leaves 200. A receipt of 200 against the same advice maps 200 and
                        // leaves 0.
                        if (receiptBalance >= payAdvice.getCurrentAmount()) {
                            ramEntity.setReceiptAmount(payAdvice
                                    .getCurrentAmount());

                            // reduce receipt balance
                            receiptBalance -= payAdvice.getCurrentAmount();
                        } else {
                            ramEntity.setReceiptAmount(receiptBalance);

                            // reduce receipt balance
                            receiptBalance = 0.0;
                        }

                        // Selects the "finultimatePU" persistence unit so the advice map is saved
                        // through it.
                        dataServer
                            .setSelectedTnsName("finultimatePU");
                        dataServer.saveData(ramEntity);

                        // post receipt journals
                        journal = new GLJournalEntity();
                        journal.setJournalPostingType(tranType.getJournalPostingType());
                        journal.setNarration(receipt.getNarration());
                        journal.setTransactAmount(payAdvice.getCurrentAmount());

                        // A blank credit account on the transaction type falls back to the
                        // client's code. A null credit code throws NullPointerException from
                        // trim().
                        if (tranType.getCreditAcctCode().trim().length() > 0) {
                            journal.setAccountCodeToCredit(tranType
                                    .getCreditAcctCode());
                        } else {
                            journal.setAccountCodeToCredit(payAdvice
                                    .getClientCode());
                        }
                        journal.setAccountCodeToDebit(tranType
                                .getDebitAcctCode());
                        journal.setCurrencyCode(currencyBean.getBaseCurrency()
                                .getCurrencyCode());
                        journal.setTransactCurrencyCode(receipt.getCurrencyCode());
                        // Journals are created as not yet posted.
                        journal.setPostedDesc(BooleanSwitchType.FALSE);
                        journal.setTransactionDate(new Date());
                        journal.setSubledgerReference(receipt
                                .getReceiptNumber());
                        journal.setTransactionSource(
                                Constants.SALES_TRAN_SRC_CODE); // sales
                                                                // transactions

                        FinancialYearEntity finYear = financialYearBean
                                .findCurrentFinancialYear();
                        // Without a current financial year the journal carries no year id instead
                        // of failing.
                        if (finYear != null) {
                            journal.setFinancialYearID(finYear
                                    .getFinancialYearID());
                        }

                        journal.setEntryDate(new Date());
                        // Clearing first means only this receipt's journals are in the batch that
                        // saveBizJournal writes below.
                        glJournalEntryBean.clearJournalList();
                        glJournalEntryBean.addJournal(journal);

                        // check net payment indication
                        if (receipt.getNetFlag() == Constants.NET_PAYMENT_INDICATOR) {

                            // For a net receipt, each commission on the sales order is added to
                            // the same batch as the receipt journal. If the
                            // AGENT_COMMISSION_PAY_OUT mapping or its transaction type is missing,
                            // no commission journals are added, but the receipt journal is still
                            // saved.
                            List<AgencyCommissionEntity> commissionList = agencyBean
                                    .loadAgentCommissions(salesOrder);

                            tranTypeBizActMap = glTransactionTypeBean
                                    .findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_PAY_OUT);

                            // Resetting here stops a missing commission mapping from reusing the
                            // receipt transaction type found above.
                            tranType = null;
                            if (tranTypeBizActMap != null) {
                                tranType = glTransactionTypeBean
                                        .findTransactionTypeByID(tranTypeBizActMap
                                                .getTransactionTypeID());
                            }

                            if (tranType != null) {
                                for (AgencyCommissionEntity commission : commissionList) {
                                    journal = new GLJournalEntity();
                                    journal.setJournalPostingType(tranType.getJournalPostingType());

                                    AgencyEntity agent = agencyBean
                                            .findAgencyByAgentID(commission
                                                    .getAgencyID());
                                    // The narration is set only when the agent is found; otherwise
                                    // the journal goes out without one.
                                    if (agent != null) {
                                        journal.setNarration(
                                                "PAYMENT OF COMMISSION OF " + commission
                                                .getCommissionRate()
                                                + "% ON SALES ORDER '"
                                                + payAdvice.getModuleReference()
                                                + "' TO AGENT '"
                                                + agent.getAgencyCode() + "'");
                                    }

                                    journal.setTransactAmount(commission
                                            .getCommissionAmount());

                                    journal.setAccountCodeToCredit(tranType
                                            .getCreditAcctCode());
                                    journal.setAccountCodeToDebit(tranType
                                            .getDebitAcctCode());
                                    journal.setCurrencyCode(currencyBean
                                            .getBaseCurrency().getCurrencyCode());
                                    // Commission journals take the sales order's currency as the
                                    // transaction currency, while the receipt journal takes the
                                    // receipt's currency.
                                    journal.setTransactCurrencyCode(salesOrder.getCurrencyCode());
                                    journal.setPostedDesc(BooleanSwitchType.FALSE);
                                    journal.setTransactionDate(new Date());
                                    journal.setSubledgerReference(receipt.getReceiptNumber());
                                    journal.setTransactionSource(
                                            Constants.SALES_TRAN_SRC_CODE); // sales
                                                                            // transactions

                                    if (finYear != null) {
                                        journal.setFinancialYearID(finYear
                                                .getFinancialYearID());
                                    }
                                    journal.setEntryDate(new Date());

                                    glJournalEntryBean.addJournal(journal);
                                }
                            }
                        }
                        // end net payment indication

                        glJournalEntryBean.saveBizJournal();
                        // Cleared after the save so these journals are not carried into the next
                        // batch.
                        glJournalEntryBean.clearJournalList();
                    }
                }
            }

            // post inventory journal in accounts
            tranTypeBizActMap = glTransactionTypeBean
                    .findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_INVENTORY_COST);

            // This step runs whenever the order and collection mode are present, whatever the
            // receipt amount or mode mapping turned out to be.
            if (tranTypeBizActMap != null) {
                // check mapped transaction type
                tranType = glTransactionTypeBean
                        .findTransactionTypeByID(tranTypeBizActMap
                                .getTransactionTypeID());

                if (tranType != null) {
                    // build inventory cost journal
                    journal = new GLJournalEntity();
                    journal.setJournalPostingType(tranType.getJournalPostingType());

                    journal.setNarration(receipt.getNarration());
                    // Get total sales cost from sales order
                    SalesOrderEntity salesOrderCriteria = new SalesOrderEntity();
                    salesOrderCriteria.setOrderNumber(payAdvice
                            .getModuleReference());
                    // The cost is read from the first sales order matching the order number. If
                    // none matches, the journal amount is left unset.
                    List<AbstractEntity> salesOrderList = dataServer
                            .findData(salesOrderCriteria);
                    if (salesOrderList != null && salesOrderList.size() > 0) {
                        SalesOrderEntity salesOrderEntity = (SalesOrderEntity) salesOrderList
                                .get(0);
                        journal.setTransactAmount(salesOrderEntity
                                .getTotalCostOfSales());
                    }

                    // Same credit account fallback as the receipt journal: a blank code on the
                    // transaction type means the client's code is used.
                    if (tranType.getCreditAcctCode().trim().length() > 0) {
                        journal.setAccountCodeToCredit(tranType.getCreditAcctCode());
                    } else {
                        journal.setAccountCodeToCredit(payAdvice.getClientCode());
                    }
                    journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
                    journal.setCurrencyCode(currencyBean.getBaseCurrency().getCurrencyCode());
                    journal.setTransactCurrencyCode(receipt.getCurrencyCode());
                    journal.setPostedDesc(BooleanSwitchType.FALSE);
                    journal.setTransactionDate(new Date());
                    journal.setSubledgerReference(receipt.getReceiptNumber());

                    // sales inventory posting code
                    journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);

                    FinancialYearEntity finYear = financialYearBean.findCurrentFinancialYear();
                    if (finYear != null) {
                        journal.setFinancialYearID(finYear.getFinancialYearID());
                    }

                    journal.setEntryDate(new Date());
                    // The list is cleared again, leaving the inventory cost journal as the only
                    // pending entry in glJournalEntryBean.
                    glJournalEntryBean.clearJournalList();
                    glJournalEntryBean.addJournal(journal);
                }
            }
        }
    }

    /**
     * Queues one receipt journal for a returned purchase, built from this bean's receipt and
     * paymentAdvice. The collection mode comes from the receipt's payment type id. The journal
     * list is cleared before the journal is added.
     */
    public void saveReturnInventoryDetail(FinultimatePersistenceRemote dataServer,
                                          SalesOrderBean salesOrderBean,
                                          CollectionModeBean collectionModeBean,
                                          GLTransactionTypeBean glTransactionTypeBean,
                                          FinancialYearBean financialYearBean,
                                          GLJournalEntryBean glJournalEntryBean,
                                          AgencyBean agencyBean,
                                          PaymentRequisitionBean paymentRequisitionBean,
                                          ApplicationPropertyBean appPropBean,
                                          BankManagerBean bankBean) throws SQLException, Exception {
        GLTransactionBizActionMappingEntity tranTypeBizActMap;
        GLTransactionTypeEntity tranType;
        GLJournalEntity journal;
        CurrencyBean currencyBean = (CurrencyBean) CommonBean.getBeanFromContext(
                "#{sessionScope.currencyBean}", CurrencyBean.class);
        if (currencyBean == null) {
            currencyBean = new CurrencyBean();
            CommonBean.setBeanToContext("#{sessionScope.currencyBean}",
                    CurrencyBean.class, currencyBean);
        }

        // An unknown payment type id gives no collection mode, and nothing is queued.
        CollectionModeEntity collectMode = collectionModeBean.findCollectionMode(
                receipt.getPaymentTypeID());
        if (collectMode != null) {
            tranTypeBizActMap = null;

            // Same mode-to-action pattern as the sales receipt, using the return purchase actions.
            // Any other mode queues nothing.
            if (collectMode.getCollectModeName().equals(
                    CollectionModeBean.CASH_MODE)) {
                tranTypeBizActMap = glTransactionTypeBean
                        .findTranTypeBizMappingByBizActType(
                                GLAssociatedBizActionTypes.RETURN_PURCHASE_CASH_RECEIPT);
            } else if (collectMode.getCollectModeName().equals(
                    CollectionModeBean.CHEQUE_MODE)) {
                tranTypeBizActMap = glTransactionTypeBean
                        .findTranTypeBizMappingByBizActType(
                                GLAssociatedBizActionTypes.RETURN_PURCHASE_CHEQUE_RECEIPT);
            } else if (collectMode.getCollectModeName().equals(
                    CollectionModeBean.TRANSFER_MODE)) {
                tranTypeBizActMap = glTransactionTypeBean
                        .findTranTypeBizMappingByBizActType(
                                GLAssociatedBizActionTypes.RETURN_PURCHASE_TRANSFER_RECEIPT);
            }

            if (tranTypeBizActMap != null) {
                // check mapped transaction type
                tranType = glTransactionTypeBean
                        .findTransactionTypeByID(tranTypeBizActMap
                                .getTransactionTypeID());

                if (tranType != null) {
                    // post receipt journals
                    journal = new GLJournalEntity();
                    journal.setJournalPostingType(tranType.getJournalPostingType());

                    journal.setNarration(receipt.getNarration());
                    // The amount is the full current amount of this bean's paymentAdvice.
                    journal.setTransactAmount(paymentAdvice.getCurrentAmount());

                    // A blank credit account on the transaction type falls back to the client code
                    // of paymentAdvice.
                    if (tranType.getCreditAcctCode().trim().length() > 0) {
                        journal.setAccountCodeToCredit(tranType
                                .getCreditAcctCode());
                    } else {
                        journal.setAccountCodeToCredit(paymentAdvice
                                .getClientCode());
                    }
                    journal.setAccountCodeToDebit(tranType
                            .getDebitAcctCode());
                    journal.setCurrencyCode(currencyBean.getBaseCurrency()
                            .getCurrencyCode());
                    journal.setTransactCurrencyCode(receipt.getCurrencyCode());
                    journal.setPostedDesc(BooleanSwitchType.FALSE);
                    journal.setTransactionDate(new Date());
                    journal.setSubledgerReference(receipt.getReceiptNumber());

                    // Returns are tagged with the sales transaction source code, the same as sales
                    // receipts.
                    journal.setTransactionSource(
                            Constants.SALES_TRAN_SRC_CODE); // sales
                                                            // transactions

                    FinancialYearEntity finYear = financialYearBean.findCurrentFinancialYear();
                    // Without a current financial year the journal carries no year id.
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
