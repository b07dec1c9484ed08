package com.quametro.finance.collections.beans;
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
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.bi.projects.web.commons.bean.ReportFormat;
import com.pelbevo.crm.beans.AgencyBean;
import com.pelbevo.crm.beans.ClientBean;
import com.pelbevo.crm.entities.AgencyCommissionEntity;
import com.pelbevo.crm.entities.AgencyEntity;
import com.pelbevo.crm.entities.ClientRecordEntity;
import com.pelbevo.dynamo.common.setup.beans.CollectionModeBean;
import com.pelbevo.dynamo.common.setup.beans.CurrencyBean;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.finance.common.entities.BooleanSwitchType;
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
import javax.faces.event.ValueChangeEvent;
import org.primefaces.model.UploadedFile;

@SessionScoped
@ManagedBean(name = "paymentCollectionBean")
public class PaymentCollectionBean implements Serializable {

    private ReceiptEntity receipt = new ReceiptEntity();
    private BankInfoEntity bankInfo = new BankInfoEntity();
    private List<ReceiptEntity> receiptList = new ArrayList<ReceiptEntity>();
    private List<PaymentScheduleEntry> paymentScheduleList = new ArrayList<PaymentScheduleEntry>();
    private PaymentAdviceEntity paymentAdvice = new PaymentAdviceEntity();
    private List<PaymentAdviceEntity> paymentAdviceList = new ArrayList<PaymentAdviceEntity>();

    private UploadedFile uploadFile;
    private boolean cashType;
    private boolean chequeType;

    private Date paymentStartDate = null;
    private Date paymentEndDate = null;
    private String processingResourceUrl;
    private boolean allowReceipt;
    private boolean receiptGenerated;

    /**
     * Reverses the selected receipt inside one transaction: re-saves its advice map rows and the
     * receipt itself under the number plus "/R" with negated amounts, and posts a GL journal with
     * debit and credit swapped. Returns "" so JSF stays on the current view.
     */
    public String reverseReceipt() {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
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

        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
        if (applicationMessageBean == null) {
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
        }
        applicationMessageBean.insertMessage("", "");

        CollectionModeBean collectionModeBean = (CollectionModeBean) CommonBean.getBeanFromContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class);
        if (collectionModeBean == null) {
            collectionModeBean = new CollectionModeBean();
            CommonBean.setBeanToContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class, collectionModeBean);
        }
        CurrencyBean currencyBean = (CurrencyBean) CommonBean.getBeanFromContext("#{sessionScope.currencyBean}", CurrencyBean.class);
        if (currencyBean == null) {
            currencyBean = new CurrencyBean();
            CommonBean.setBeanToContext("#{sessionScope.currencyBean}", CurrencyBean.class, currencyBean);
        }
        GLTransactionTypeBean glTransactionTypeBean = (GLTransactionTypeBean) CommonBean.getBeanFromContext("#{sessionScope.glTransactionTypeBean}", GLTransactionTypeBean.class);
        if (glTransactionTypeBean == null) {
            glTransactionTypeBean = new GLTransactionTypeBean();
            CommonBean.setBeanToContext("#{sessionScope.glTransactionTypeBean}", GLTransactionTypeBean.class, glTransactionTypeBean);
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

        dataServer.beginTransaction();
        try {
            // A number already ending in "/R" is itself a reversal, so it is never reversed again.
            // For example "RC001" becomes "RC001/R", and "RC001/R" is left alone.
            if (!receipt.getReceiptNumber().endsWith("/R")) {
                // If the payment type maps to no collection mode, nothing is written and no
                // message is shown, because the message was cleared above.
                CollectionModeEntity collectMode = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
                if (collectMode != null) {
                    ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
                    ramCriteria.setReceiptNumber(receipt.getReceiptNumber() + "/R");

                    // Map rows already stored under the "/R" number mean this receipt was reversed
                    // before. In that case the whole reversal is skipped and no message is shown.
                    List<AbstractEntity> entityList = dataServer.findData(ramCriteria);
                    if (entityList == null || entityList.size() == 0) {
                        ramCriteria = new ReceiptAdviceMapEntity();
                        ramCriteria.setReceiptNumber(receipt.getReceiptNumber());
                        entityList = dataServer.findData(ramCriteria);
                        // Each advice map row of the original receipt is saved again with a new
                        // ID, the "/R" number and a negated amount. For example 250.0 becomes
                        // -250.0.
                        for (AbstractEntity entity : entityList) {
                            ReceiptAdviceMapEntity ramEntity = (ReceiptAdviceMapEntity) entity;
                            // The new ID comes from the application property rcpt_advc_mp_id, with
                            // "1" as the default.
                            long receiptAdviceMapID = Long.parseLong(appPropBean.getValue("rcpt_advc_mp_id", "1", true));
                            ramEntity.setReceiptAdviceMapID(receiptAdviceMapID);
                            ramEntity.setReceiptNumber(ramEntity.getReceiptNumber() + "/R");
                            ramEntity.setReceiptAmount(-1.0 * ramEntity.getReceiptAmount());
                            // The persistence unit is selected before every save, not once per
                            // transaction.
                            dataServer.setSelectedTnsName("finultimatePU");
                            dataServer.saveData(ramEntity);

                            PaymentAdviceEntity criteria = new PaymentAdviceEntity();
                            criteria.setPaymentAdviceID(ramEntity.getPaymentAdviceID());
                            List<AbstractEntity> payAdviceEntityList = dataServer.findData(criteria);
                            if (payAdviceEntityList != null && payAdviceEntityList.size() > 0) {
                                PaymentAdviceEntity payAdvice = (PaymentAdviceEntity) payAdviceEntityList.get(0);
                                // A GL journal is written only when the advice exists and its
                                // module reference resolves to a sales order. Otherwise only the
                                // negated map row is saved.
                                SalesOrderEntity salesOrder = salesOrderBean.searchSalesOrderByOrderNo(payAdvice.getModuleReference());
                                if (salesOrder != null) {
                                    GLTransactionTypeEntity tranType = findMatchingTransactionType(collectMode, salesOrder, glTransactionTypeBean);
                                    GLJournalEntity journal = new GLJournalEntity();
                                    journal.setJournalPostingType(tranType.getJournalPostingType());

                                    journal.setNarration(receipt.getNarration());
                                    journal.setTransactAmount(receipt.getAmount());
                                    // The account codes are swapped relative to the transaction
                                    // type, so this journal offsets the posting of the original
                                    // receipt.
                                    journal.setAccountCodeToCredit(tranType.getDebitAcctCode());
                                    journal.setAccountCodeToDebit(tranType.getCreditAcctCode());
                                    journal.setAccountCodeToCredit(tranType.getDebitAcctCode());
                                    journal.setCurrencyCode(currencyBean.getBaseCurrency().getCurrencyCode());
                                    journal.setTransactCurrencyCode(receipt.getCurrencyCode());
                                    journal.setPostedDesc(BooleanSwitchType.FALSE);

                                    journal.setTransactionDate(new Date());
                                    // The subledger reference carries the "/R" number, which ties
                                    // the journal to the reversing receipt.
                                    journal.setSubledgerReference(receipt.getReceiptNumber() + "/R");
                                    journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);
                                    FinancialYearEntity finYear = financialYearBean.findCurrentFinancialYear();
                                    // When there is no current financial year, the journal is
                                    // saved without a year ID.
                                    if (finYear != null) {
                                        journal.setFinancialYearID(finYear.getFinancialYearID());
                                    }
                                    journal.setEntryDate(new Date());
                                    // The shared session journal list is cleared before the save
                                    // so that only this journal is saved. It is cleared again
                                    // after, so the journal is not carried into the next use of
                                    // the bean.
                                    glJournalEntryBean.clearJournalList();
                                    glJournalEntryBean.addJournal(journal);
                                    glJournalEntryBean.saveBizJournal();
                                    glJournalEntryBean.clearJournalList();

                                    //Do reversing entries for agents.
                                    List<AgencyCommissionEntity> commissionList = agencyBean.loadAgentCommissions(salesOrder);
                                    // Commission reversals use the transaction type mapped to the
                                    // agent commission pay-out action.
                                    GLTransactionBizActionMappingEntity tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_PAY_OUT);

                                    tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());
                                    if (tranType != null) {
                                        // One journal per commission on the sales order, with
                                        // accounts swapped in the same way as the receipt journal.
                                        // Each journal is added to the session journal list.
                                        for (AgencyCommissionEntity commission : commissionList) {
                                            journal = new GLJournalEntity();
                                            journal.setJournalPostingType(tranType.getJournalPostingType());
                                            AgencyEntity agent = agencyBean.findAgencyByAgentID(commission.getAgencyID());
                                            if (agent != null) {
                                                // The narration is set only when the agent is found.
                                                // For example, a rate of 5.0, order SO1 and agent
                                                // AG1 give "PAYMENT OF COMMISSION OF 5.0% ON SALES
                                                // ORDER 'SO1' TO AGENT 'AG1'".
                                                journal.setNarration("PAYMENT OF COMMISSION OF " + commission.getCommissionRate()
                                                        + "% ON SALES ORDER '" + payAdvice.getModuleReference() + "' TO AGENT '"
                                                        + agent.getAgencyCode() + "'");
                                            }
                                            journal.setTransactAmount(commission.getCommissionAmount());
                                            journal.setAccountCodeToCredit(tranType.getDebitAcctCode());
                                            journal.setAccountCodeToDebit(tranType.getCreditAcctCode());
                                            journal.setCurrencyCode(currencyBean.getBaseCurrency().getCurrencyCode());
                                            journal.setTransactCurrencyCode(salesOrder.getCurrencyCode());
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

                        // The receipt itself is stored as the reversal: "/R" number, negated
                        // amount and the current time. The field is then replaced with a fresh
                        // entity so the form comes up empty.
                        receipt.setReceiptNumber(receipt.getReceiptNumber() + "/R");
                        receipt.setAmount(-1.0 * receipt.getAmount());//Make the amount gone into negative
                        receipt.setTimeStamp(new Date());
                        dataServer.setSelectedTnsName("finultimatePU");
                        dataServer.saveData(receipt);
                        receipt = new ReceiptEntity();
                        applicationMessageBean.insertMessage("The Receipt has been reversed.", "success-mssg");
                    }
                }
            }
        } catch (SQLException ex) {
            // Only SQLException rolls the transaction back. Any other exception only reports its
            // message, and the method then reaches endTransaction.
            dataServer.rollbackTransaction();
            applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
            ex.printStackTrace();
        } catch (Exception ex) {
            applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
            ex.printStackTrace();
        }
        // Runs on every path, including after a rollback and when nothing was reversed.
        dataServer.endTransaction();
        return "";
    }

    /**
     * Maps the collection mode name (cash, cheque or transfer) to the matching sales receipt
     * business action, and from there to its transaction type. Any other mode name, or an action
     * with no mapping, gives null.
     */
    public GLTransactionTypeEntity findMatchingTransactionType(CollectionModeEntity collectMode,
            SalesOrderEntity policy,
            GLTransactionTypeBean glTransactionTypeBean) {
        GLTransactionTypeEntity tranType = null;
        GLTransactionBizActionMappingEntity tranTypeBizActMap = null;
        if (collectMode.getCollectModeName().equals(CollectionModeBean.CASH_MODE)) {
            tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_CASH_RECEIPT);
        } else if (collectMode.getCollectModeName().equals(CollectionModeBean.CHEQUE_MODE)) {
            tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_CHEQUE_RECEIPT);
        } else if (collectMode.getCollectModeName().equals(CollectionModeBean.TRANSFER_MODE)) {
            tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_TRANSFER_RECEIPT);
        }
        if (tranTypeBizActMap != null) {
            tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());
        }
        return tranType;
    }

    /**
     * Keeps at most one receipt selected. On selection it builds the URL for the printable
     * receipt; on deselection it resets the current receipt.
     */
    public void receiptSelected(ValueChangeEvent vce) {
        int rowIndex = CommonBean.getComponentEventRowIndex(vce);

        // The row index from the event must lie within receiptList.
        receipt = receiptList.get(rowIndex);
        // Any new value other than "true" (case-insensitive) deselects the row.
        receipt.setSelected(Boolean.parseBoolean(vce.getNewValue().toString()));
        CommonBean.deselectOtherItems(receipt, receiptList);
        if (receipt.isSelected()) {
            String reportExportFormat = ReportFormat.PDF.toString();
            // For context root "/app" and receipt "RC1" this gives
            // "/app/DynamoServlet?Template=/app/receipt.html{S}&receiptNumber=RC1{S}&connectionName=finultimatePU{S}&OUTPUT_TYPE="
            // followed by the PDF format name and "{S}".
            processingResourceUrl = CommonBean.getContextRoot() + "/DynamoServlet"
                    + "?" + "Template" + "=" + CommonBean.getContextRoot()
                    + "/receipt.html" + "{S}" + "&" + "receiptNumber" + "="
                    + receipt.getReceiptNumber() + "{S}" + "&"
                    + "connectionName" + "=" + "finultimatePU"
                    + "{S}" + "&" + "OUTPUT_TYPE"
                    + "=" + reportExportFormat + "{S}";
        } else {
            receipt = new ReceiptEntity();
        }
    }

    /**
     * Keeps at most one payment advice selected. When one is selected with client details, it
     * loads that client into the session client bean.
     */
    public void paymentAdviceSelected(ValueChangeEvent vce) {
        int rowIndex = CommonBean.getComponentEventRowIndex(vce);

        paymentAdvice = paymentAdviceList.get(rowIndex);
        paymentAdvice.setSelected(Boolean.parseBoolean(vce.getNewValue().toString()));

        CommonBean.deselectOtherItems(paymentAdvice, paymentAdviceList);

        ClientBean clientBean = (ClientBean) CommonBean.getBeanFromContext("#{sessionScope.clientBean}", ClientBean.class);
        if (clientBean == null) {
            clientBean = new ClientBean();
            CommonBean.setBeanToContext("#{sessionScope.clientBean}", ClientBean.class, clientBean);
        }
        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
        if (applicationMessageBean == null) {
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
        }
        // Clears any earlier message before the lookup, so only this selection's error can show.
        applicationMessageBean.insertMessage("", "");

        try {
            if (paymentAdvice.isSelected() && paymentAdvice != null
                    && paymentAdvice.getClientCode() != null && !paymentAdvice.getClientName().trim().isEmpty()) {
                ClientRecordEntity client = clientBean.loadClientRecordByClientCode(paymentAdvice.getClientCode());
                if (client != null) {
                    // When no client record is found, the client bean keeps whatever record it
                    // already held.
                    clientBean.setClientRecord(client);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed lookup leaves the advice selected and only shows the exception message.
            applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
        }
    }

    public ReceiptEntity getReceipt() {
        return receipt;
    }

    public void setReceipt(ReceiptEntity receipt) {
        this.receipt = receipt;
    }

    public List<ReceiptEntity> getReceiptList() {
        return receiptList;
    }

    public void setReceiptList(List<ReceiptEntity> receiptList) {
        this.receiptList = receiptList;
    }

    public boolean isCashType() {
        return cashType;
    }

    public void setCashType(boolean cashType) {
        this.cashType = cashType;
    }

    public boolean isChequeType() {
        return chequeType;
    }

    public void setChequeType(boolean chequeType) {
        this.chequeType = chequeType;
    }

    public BankInfoEntity getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(BankInfoEntity bankInfo) {
        this.bankInfo = bankInfo;
    }

    public PaymentAdviceEntity getPaymentAdvice() {
        return paymentAdvice;
    }

    public void setPaymentAdvice(PaymentAdviceEntity paymentAdvice) {
        this.paymentAdvice = paymentAdvice;
    }

    public List<PaymentAdviceEntity> getPaymentAdviceList() {
        return paymentAdviceList;
    }

    public void setPaymentAdviceList(List<PaymentAdviceEntity> paymentAdviceList) {
        this.paymentAdviceList = paymentAdviceList;
    }

    public Date getPaymentStartDate() {
        return paymentStartDate;
    }

    public void setPaymentStartDate(Date paymentStartDate) {
        this.paymentStartDate = paymentStartDate;
    }

    public Date getPaymentEndDate() {
        return paymentEndDate;
    }

    public void setPaymentEndDate(Date paymentEndDate) {
        this.paymentEndDate = paymentEndDate;
    }

    public String getProcessingResourceUrl() {
        return processingResourceUrl;
    }

    public void setProcessingResourceUrl(String processingResourceUrl) {
        this.processingResourceUrl = processingResourceUrl;
    }

    public List<PaymentScheduleEntry> getPaymentScheduleList() {
        return paymentScheduleList;
    }

    public void setPaymentScheduleList(List<PaymentScheduleEntry> paymentScheduleList) {
        this.paymentScheduleList = paymentScheduleList;
    }

    public UploadedFile getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(UploadedFile uploadFile) {
        this.uploadFile = uploadFile;
    }

    public boolean isAllowReceipt() {
        return allowReceipt;
    }

    public void setAllowReceipt(boolean allowReceipt) {
        this.allowReceipt = allowReceipt;
    }

    public boolean isReceiptGenerated() {
        return receiptGenerated;
    }

    public void setReceiptGenerated(boolean receiptGenerated) {
        this.receiptGenerated = receiptGenerated;
    }
}
