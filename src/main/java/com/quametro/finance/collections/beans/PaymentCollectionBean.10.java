package com.quametro.finance.collections.beans;

import com.codrellica.projects.commons.DateUtil;
import com.quametro.finance.collections.entities.BankInfoEntity;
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
import com.pelbevo.crm.beans.AgencyBean;
import com.pelbevo.crm.entities.AgencyCommissionEntity;
import com.pelbevo.crm.entities.AgencyEntity;
import com.pelbevo.dynamo.common.setup.beans.CollectionModeBean;
import com.pelbevo.dynamo.common.setup.beans.CurrencyBean;
import com.pelbevo.finance.common.entities.BooleanSwitchType;
import com.pelbevo.finance.requisition.beans.PaymentRequisitionBean;
import com.pelbevo.finance.requisition.entities.CommissionSettlementEntity;
import com.pelbevo.finance.requisition.entities.GroupSettlementEntity;
import com.pelbevo.finance.sales.beans.SalesOrderBean;
import com.pelbevo.finance.sales.entities.SalesOrderEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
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
 * Session-scoped, so paymentAdvice and paymentAdviceList keep their state between requests and
 * decide how saveReceipt allocates a receipt.
 */
@SessionScoped
@ManagedBean(name = "paymentCollectionBean")
public class PaymentCollectionBean implements Serializable {

    /**
     * Each *_LEN and *_PREFIX field holds a property key, and the matching *_VALUE field is passed
     * as the default alongside that key.
     */
    private static String RCPT_NO_SERIAL_LEN = "rcpt_no_serial";
    private static String RCPT_NO_SERIAL_LEN_VALUE = "6";

    private static String RCPT_NO_PREFIX = "rcpt_no_prfx";
    public static String RCPT_NO_PREFIX_VALUE = "RCT";

    public static String SETTLEMENT_NO_SERIAL_LEN = "settle_no_serial";
    public static String SETTLEMENT_NO_SERIAL_LEN_VALUE = "6";

    public static String SETTLEMENT_NO_PREFIX = "settlemt_no_prfx";
    public static String SETTLEMENT_NO_PREFIX_VALUE = "ZAS";

    public static String GRP_SETTLEMENT_NO_SERIAL_LEN = "grp_settle_no_serial";
    public static String GRP_SETTLEMENT_NO_SERIAL_LEN_VALUE = "6";

    public static String GRP_SETTLEMENT_NO_PREFIX = "grp_settlemt_no_prfx";
    public static String GRP_SETTLEMENT_NO_PREFIX_VALUE = "ZGS";

    /**
     * This advice is used when saving a receipt against one advice. It is replaced with a fresh
     * instance after that save.
     */
    private PaymentAdviceEntity paymentAdvice = new PaymentAdviceEntity();
    /**
     * When this list is non-empty, the receipt is spread over its advices instead of
     * paymentAdvice.
     */
    private List<PaymentAdviceEntity> paymentAdviceList = new ArrayList();

    /**
     * Does nothing unless the receipt number is blank, so once a number has been assigned, calling
     * again with the same receipt skips all work. The receipt number must be non-null because it
     * is trimmed directly. Always returns an empty outcome.
     */
    public String saveReceipt(ReceiptEntity receipt) throws SQLException, Exception {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        // Each helper bean is fetched from the session, and if absent it is created and stored
        // there, so later lookups share one instance.
        ApplicationPropertyBean appPropBean = (ApplicationPropertyBean) CommonBean.getBeanFromContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class);

        if (appPropBean == null) {
            appPropBean = new ApplicationPropertyBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);
        }

        GLJournalEntryBean glJournalEntryBean = (GLJournalEntryBean) CommonBean.getBeanFromContext("#{sessionScope.glJournalEntryBean}", GLJournalEntryBean.class);
        if (glJournalEntryBean == null) {
            glJournalEntryBean = new GLJournalEntryBean();
            CommonBean.setBeanToContext("#{sessionScope.glJournalEntryBean}", GLJournalEntryBean.class, glJournalEntryBean);
        }

        FinancialYearBean financialYearBean = (FinancialYearBean) CommonBean.getBeanFromContext("#{sessionScope.financialYearBean}", FinancialYearBean.class);
        if (financialYearBean == null) {
            financialYearBean = new FinancialYearBean();
            CommonBean.setBeanToContext("#{sessionScope.financialYearBean}", FinancialYearBean.class, financialYearBean);
        }

        AgencyBean agencyBean = (AgencyBean) CommonBean.getBeanFromContext("#{sessionScope.agencyBean}", AgencyBean.class);
        if (agencyBean == null) {
            agencyBean = new AgencyBean();
            CommonBean.setBeanToContext("#{sessionScope.agencyBean}", AgencyBean.class, agencyBean);
        }

        SalesOrderBean salesOrderBean = (SalesOrderBean) CommonBean.getBeanFromContext("#{sessionScope.salesOrderBean}", SalesOrderBean.class);
        if (salesOrderBean == null) {
            salesOrderBean = new SalesOrderBean();
            CommonBean.setBeanToContext("#{sessionScope.salesOrderBean}", SalesOrderBean.class, salesOrderBean);
        }

        CurrencyBean currencyBean = (CurrencyBean) CommonBean.getBeanFromContext("#{sessionScope.currencyBean}", CurrencyBean.class);
        if (currencyBean == null) {
            currencyBean = new CurrencyBean();
            CommonBean.setBeanToContext("#{sessionScope.currencyBean}", CurrencyBean.class, currencyBean);
        }

        CollectionModeBean collectionModeBean = (CollectionModeBean) CommonBean.getBeanFromContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class);
        if (collectionModeBean == null) {
            collectionModeBean = new CollectionModeBean();
            CommonBean.setBeanToContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class, collectionModeBean);
        }

        GLTransactionTypeBean glTransactionTypeBean = (GLTransactionTypeBean) CommonBean.getBeanFromContext("#{sessionScope.glTransactionTypeBean}", GLTransactionTypeBean.class);
        if (glTransactionTypeBean == null) {
            glTransactionTypeBean = new GLTransactionTypeBean();
            CommonBean.setBeanToContext("#{sessionScope.glTransactionTypeBean}", GLTransactionTypeBean.class, glTransactionTypeBean);
        }

        if (receipt.getReceiptNumber().trim().length() == 0) {

            CollectionModeEntity collectMode = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());

            // The sales order always comes from the single paymentAdvice's module reference, even
            // when the receipt is spread over paymentAdviceList. If it does not resolve, nothing
            // is saved in either branch.
            SalesOrderEntity salesOrder = salesOrderBean.searchSalesOrderByOrderNo(paymentAdvice.getModuleReference());

            // A missing sales order or collection mode ends the call without saving or reporting
            // anything.
            if (salesOrder != null && collectMode != null) {

                GLTransactionBizActionMappingEntity tranTypeBizActMap = null;
                // Only the cash, cheque and transfer modes are mapped here. Any other mode name
                // leaves the mapping null, and nothing is saved.
                if (collectMode.getCollectModeName().equals(CollectionModeBean.CASH_MODE)) {

                    tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_CASH_RECEIPT);

                } else if (collectMode.getCollectModeName().equals(CollectionModeBean.CHEQUE_MODE)) {

                    tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_CHEQUE_RECEIPT);

                } else if (collectMode.getCollectModeName().equals(CollectionModeBean.TRANSFER_MODE)) {

                    tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_TRANSFER_RECEIPT);

                }

                if (tranTypeBizActMap != null) {//if tran type and biz action has been mapped

                    GLTransactionTypeEntity tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());

                    if (tranType != null) {

                        ReceiptAdviceMapEntity ramEntity = new ReceiptAdviceMapEntity();

                        long receiptID = Long.parseLong(appPropBean.getValue("receipt_id", "1", true));

                        //GENERATE RECEIPT NUMBER
                        receipt.setReceiptNumber(generateReceiptNumber(receiptID, appPropBean));

                        ((BankInfoEntity) receipt.getReceiptDetail()).setReceiptNumber(receipt.getReceiptNumber());

                        // This is the single-advice path: a module reference is set and no list is
                        // loaded. The same test is repeated before the final save, so ramEntity is
                        // persisted there only on this path.
                        if (paymentAdvice.getModuleReference().trim().length() > 0 && paymentAdviceList.size() == 0) {

                            long receiptAdviceMapID = Long.parseLong(appPropBean.getValue("rcpt_advc_mp_id", "1", true));
                            ramEntity.setReceiptAdviceMapID(receiptAdviceMapID);
                            ramEntity.setPaymentAdviceID(paymentAdvice.getPaymentAdviceID());
                            ramEntity.setReceiptNumber(receipt.getReceiptNumber());
                            // If the receipt covers the advice's current amount, the advice's full
                            // amount is recorded; otherwise the receipt amount is. For example,
                            // with current amount 400 and amount 1000, a receipt of 500 records
                            // 1000 and a receipt of 300 records 300.
                            if (receipt.getAmount() >= paymentAdvice.getCurrentAmount()) {
                                ramEntity.setReceiptAmount(paymentAdvice.getAmount());
                            } else {
                                ramEntity.setReceiptAmount(receipt.getAmount());
                            }

                            GLJournalEntity journal = new GLJournalEntity();
                            journal.setJournalPostingType(tranType.getJournalPostingType());
                            journal.setNarration(receipt.getNarration());
                            // The journal is posted for the advice's current amount, not for the
                            // receipt amount.
                            journal.setTransactAmount(paymentAdvice.getCurrentAmount());

                            if (tranType.getCreditAcctCode().trim().length() > 0) {
                                journal.setAccountCodeToCredit(tranType.getCreditAcctCode());
                            } else {//if no credit account code has been mapped, then get the credit account code from the supplier/customer
                                journal.setAccountCodeToCredit(paymentAdvice.getClientCode());
                            }

                            journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
                            // The journal carries the base currency and the receipt's own currency
                            // separately.
                            journal.setCurrencyCode(currencyBean.getBaseCurrency().getCurrencyCode());
                            journal.setTransactCurrencyCode(receipt.getCurrencyCode());
                            journal.setPostedDesc(BooleanSwitchType.FALSE);
                            journal.setTransactionDate(new Date());
                            journal.setSubledgerReference(receipt.getReceiptNumber());
                            journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);

                            //RETRIEVE THE CURRENT FINANCIAL YEAR ID
                            FinancialYearEntity finYear = financialYearBean.findCurrentFinancialYear();
                            // With no current financial year, the journal is saved without a
                            // financial year ID.
                            if (finYear != null) {
                                journal.setFinancialYearID(finYear.getFinancialYearID());
                            }

                            journal.setEntryDate(new Date());

                            // Clearing first keeps journals left from an earlier call out of this
                            // save.
                            glJournalEntryBean.clearJournalList();
                            glJournalEntryBean.addJournal(journal);

                            //SAVE COMMISSION JOURNAL 
                            if (receipt.getNetFlag() == Constants.NET_PAYMENT_INDICATOR) {

                                List<AgencyCommissionEntity> commissionList = agencyBean.loadAgentCommissions(salesOrder);

                                // When the net flag is set, AGENT_COMMISSION_PAY_OUT must be
                                // mapped, because the result is dereferenced without a null check.
                                tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_PAY_OUT);

                                tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());

                                if (tranType != null) {
                                    for (AgencyCommissionEntity commission : commissionList) {
                                        journal = new GLJournalEntity();
                                        journal.setJournalPostingType(tranType.getJournalPostingType());

                                        AgencyEntity agent = agencyBean.findAgencyByAgentID(commission.getAgencyID());
                                        // If the agent cannot be found, the commission journal is
                                        // saved with no narration.
                                        if (agent != null) {
                                            journal.setNarration("PAYMENT OF COMMISSION OF " + commission.getCommissionRate() + "% ON SALES ORDER '" + paymentAdvice.getModuleReference() + "' TO AGENT '" + agent.getAgencyCode() + "'");
                                        }
                                        journal.setTransactAmount(commission.getCommissionAmount());
                                        journal.setAccountCodeToCredit(tranType.getCreditAcctCode());

                                        journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
                                        journal.setCurrencyCode(currencyBean.getBaseCurrency().getCurrencyCode());
                                        journal.setTransactCurrencyCode(salesOrder.getCurrencyCode());
                                        journal.setPostedDesc(BooleanSwitchType.FALSE);
                                        journal.setTransactionDate(new Date());
                                        journal.setSubledgerReference(receipt.getReceiptNumber());
                                        journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);
                                        if (finYear != null) {
                                            journal.setFinancialYearID(finYear.getFinancialYearID());
                                        }

                                        journal.setEntryDate(new Date());

                                        glJournalEntryBean.addJournal(journal);

                                    }
                                }
                            }

                            //SAVE JOURNALS
                            glJournalEntryBean.saveBizJournal();

                            glJournalEntryBean.clearJournalList();

                        } else if (paymentAdviceList.size() > 0) {//if the receipt has to be spread over multiple payment advices

                            // The receipt is allocated to the advices in list order until it runs
                            // out. For example, a receipt of 1000 against advices of 600, 300 and
                            // 400 maps 600, 300 and then 100. Any later advices get nothing.
                            double receiptBalance = receipt.getAmount();
                            for (PaymentAdviceEntity payAdvice : paymentAdviceList) {

                                // Advices reached after the balance is zero get no map entry and
                                // no journal.
                                if (receiptBalance > 0) {
                                    ramEntity = new ReceiptAdviceMapEntity();

                                    long receiptAdviceMapID = Long.parseLong(appPropBean.getValue("rcpt_advc_mp_id", "1", true));

                                    ramEntity.setReceiptAdviceMapID(receiptAdviceMapID);
                                    ramEntity.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
                                    ramEntity.setReceiptNumber(receipt.getReceiptNumber());
                                    if (receiptBalance >= payAdvice.getCurrentAmount()) {
                                        ramEntity.setReceiptAmount(payAdvice.getCurrentAmount());
                                        receiptBalance -= payAdvice.getCurrentAmount();
                                    } else {
                                        ramEntity.setReceiptAmount(receiptBalance);
                                        receiptBalance = 0;
                                    }

                                    //SAVE RECEIPT ADVICE MAP***********************
                                    dataServer.setSelectedTnsName("finultimatePU");

                                    // On this path each map entry is saved as soon as it is
                                    // allocated, rather than after the loop.
                                    dataServer.saveData(ramEntity);

                                    //GENERATE JOURNAL WHEN ALLOCATION HAS BEEN MADE
                                    GLJournalEntity journal = new GLJournalEntity();
                                    journal.setJournalPostingType(tranType.getJournalPostingType());
                                    journal.setNarration(receipt.getNarration());
                                    journal.setTransactAmount(payAdvice.getCurrentAmount());

                                    if (tranType.getCreditAcctCode().trim().length() > 0) {
                                        journal.setAccountCodeToCredit(tranType.getCreditAcctCode());
                                    } else {//if no credit account code has been mapped, then get the credit account code from the supplier/customer
                                        journal.setAccountCodeToCredit(payAdvice.getClientCode());
                                    }

                                    journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
                                    journal.setCurrencyCode(currencyBean.getBaseCurrency().getCurrencyCode());
                                    journal.setTransactCurrencyCode(receipt.getCurrencyCode());
                                    journal.setPostedDesc(BooleanSwitchType.FALSE);
                                    journal.setTransactionDate(new Date());
                                    journal.setSubledgerReference(receipt.getReceiptNumber());
                                    journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);

                                    //RETRIEVE THE CURRENT FINANCIAL YEAR ID
                                    FinancialYearEntity finYear = financialYearBean.findCurrentFinancialYear();
                                    if (finYear != null) {
                                        journal.setFinancialYearID(finYear.getFinancialYearID());
                                    }

                                    journal.setEntryDate(new Date());

                                    // Clearing per advice means each saveBizJournal call posts
                                    // only this advice's receipt and commission journals.
                                    glJournalEntryBean.clearJournalList();
                                    glJournalEntryBean.addJournal(journal);

                                    //SAVE COMMISSION JOURNAL 
                                    if (receipt.getNetFlag() == Constants.NET_PAYMENT_INDICATOR) {

                                        List<AgencyCommissionEntity> commissionList = agencyBean.loadAgentCommissions(salesOrder);

                                        tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_PAY_OUT);

                                        tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());

                                        if (tranType != null) {
                                            for (AgencyCommissionEntity commission : commissionList) {
                                                journal = new GLJournalEntity();
                                                journal.setJournalPostingType(tranType.getJournalPostingType());

                                                AgencyEntity agent = agencyBean.findAgencyByAgentID(commission.getAgencyID());
                                                if (agent != null) {
                                                    journal.setNarration("PAYMENT OF COMMISSION OF " + commission.getCommissionRate() + "% ON SALES ORDER '" + payAdvice.getModuleReference() + "' TO AGENT '" + agent.getAgencyCode() + "'");
                                                }
                                                journal.setTransactAmount(commission.getCommissionAmount());
                                                journal.setAccountCodeToCredit(tranType.getCreditAcctCode());

                                                journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
                                                journal.setCurrencyCode(currencyBean.getBaseCurrency().getCurrencyCode());
                                                journal.setTransactCurrencyCode(salesOrder.getCurrencyCode());
                                                journal.setPostedDesc(BooleanSwitchType.FALSE);
                                                journal.setTransactionDate(new Date());
                                                journal.setSubledgerReference(receipt.getReceiptNumber());
                                                journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);
                                                if (finYear != null) {
                                                    journal.setFinancialYearID(finYear.getFinancialYearID());
                                                }

                                                journal.setEntryDate(new Date());

                                                glJournalEntryBean.addJournal(journal);

                                            }
                                        }
                                    }

                                    //SAVE JOURNALS
                                    glJournalEntryBean.saveBizJournal();
                                    // Emptying the list after saving keeps these journals out of
                                    // the next advice's save.
                                    glJournalEntryBean.clearJournalList();

                                }
                            }
                        }

                        //SAVE DATA USING PERSISTENCE HANDLER

                        dataServer.setSelectedTnsName("finultimatePU");

                        //SAVE DATA

                        if (paymentAdvice.getModuleReference().trim().length() > 0 && paymentAdviceList.size() == 0) {

                            // On the multi-advice path the map entries were already saved inside
                            // the loop, so only the single-advice entry is saved here.
                            dataServer.saveData(ramEntity);
                            paymentAdvice = new PaymentAdviceEntity();//reset the payment advice after saving
                        }

                        // The receipt detail is saved before the receipt itself.
                        receipt.setTimeStamp(new Date());
                        //saves the payment detail
                        dataServer.saveData(receipt.getReceiptDetail());
                        dataServer.saveData(receipt);

                    }
                }
            }
        }

        return "";
    }

    /**
     * Builds a payment requisition from a group commission settlement and saves it. Any exception
     * from either step is printed and not rethrown, so the caller sees no failure.
     */
    public void makeCommissionRequisition(GroupSettlementEntity groupSettlement, List<CommissionSettlementEntity> settlementList) throws SQLException, Exception {

        PaymentRequisitionBean paymentRequisitionBean = (PaymentRequisitionBean) CommonBean.getBeanFromContext("#{sessionScope.paymentRequisitionBean}", PaymentRequisitionBean.class);

        if (paymentRequisitionBean == null) {
            paymentRequisitionBean = new PaymentRequisitionBean();
            CommonBean.setBeanToContext("#{sessionScope.paymentRequisitionBean}", PaymentRequisitionBean.class, paymentRequisitionBean);
        }

        try {
            paymentRequisitionBean.createRequisitionFromCommissionSettlement(groupSettlement, settlementList);

            paymentRequisitionBean.saveEnterpriseRequisition();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds "prefix/yy/serial", with the serial left-padded with zeros to the configured length.
     * For example, serial 42 with length 6 and the default prefix gives "RCT/yy/000042". A serial
     * with more digits than the length is kept whole, not truncated.
     */
    public String generateReceiptNumber(long rcptNoSerial, ApplicationPropertyBean appPropBean) throws SQLException, Exception {

        // The length property must parse as a long, or Long.parseLong throws
        // NumberFormatException.
        long invNoCharLen = Long.parseLong(appPropBean.getValue(RCPT_NO_SERIAL_LEN, RCPT_NO_SERIAL_LEN_VALUE, false));

        String invNoPrefix = appPropBean.getValue(RCPT_NO_PREFIX, RCPT_NO_PREFIX_VALUE, false);

        String invNoStr = String.valueOf(rcptNoSerial);

        // When the serial already has at least the configured number of digits, the bound is zero
        // or negative and no zeros are added.
        for (int i = 1; i <= (invNoCharLen - String.valueOf(rcptNoSerial).length()); i++) {
            invNoStr = "0" + invNoStr;
        }

        // substring(2) keeps the last two digits of a four-digit year.
        return invNoPrefix + "/" + String.valueOf(DateUtil.getCurrentYear()).substring(2) + "/" + invNoStr;
    }

    /**
     * Same format as receipt numbers but with the group settlement prefix and length properties.
     * For example, serial 7 gives "ZGS/yy/000007" with the defaults.
     */
    public static String generateGroupSettlementNumber(long invNoSerial, ApplicationPropertyBean appPropBean) throws SQLException, Exception {

        long invNoCharLen = Long.parseLong(appPropBean.getValue(GRP_SETTLEMENT_NO_SERIAL_LEN, GRP_SETTLEMENT_NO_SERIAL_LEN_VALUE, false));

        String invNoPrefix = appPropBean.getValue(GRP_SETTLEMENT_NO_PREFIX, GRP_SETTLEMENT_NO_PREFIX_VALUE, false);

        String invNoStr = String.valueOf(invNoSerial);

        for (int i = 1; i <= (invNoCharLen - String.valueOf(invNoSerial).length()); i++) {
            invNoStr = "0" + invNoStr;
        }

        return invNoPrefix + "/" + String.valueOf(DateUtil.getCurrentYear()).substring(2) + "/" + invNoStr;
    }

    /**
     * Same format as receipt numbers but with the settlement prefix and length properties. For
     * example, serial 123 gives "ZAS/yy/000123" with the defaults.
     */
    public static String generateSettlementNumber(long invNoSerial, ApplicationPropertyBean appPropBean) throws SQLException, Exception {

        long invNoCharLen = Long.parseLong(appPropBean.getValue(SETTLEMENT_NO_SERIAL_LEN, SETTLEMENT_NO_SERIAL_LEN_VALUE, false));

        String invNoPrefix = appPropBean.getValue(SETTLEMENT_NO_PREFIX, SETTLEMENT_NO_PREFIX_VALUE, false);

        String invNoStr = String.valueOf(invNoSerial);

        for (int i = 1; i <= (invNoCharLen - String.valueOf(invNoSerial).length()); i++) {
            invNoStr = "0" + invNoStr;
        }

        return invNoPrefix + "/" + String.valueOf(DateUtil.getCurrentYear()).substring(2) + "/" + invNoStr;
    }
}
