package com.quametro.finance.collections.beans;
import com.quametro.finance.budget.beans.BudgetEntryBean;
import com.quametro.finance.budget.entities.BudgetEntryEntity;
import com.quametro.finance.budget.entities.BudgetTransactType;
import com.quametro.finance.collections.entities.BankInfoEntity;
import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptAdviceMapEntity;
import com.quametro.finance.collections.entities.ReceiptEntity;
import com.quametro.finance.gledger.beans.FinancialYearBean;
import com.quametro.finance.gledger.beans.GLJournalEntryBean;
import com.quametro.finance.gledger.beans.GLTransactionTypeBean;
import com.quametro.finance.gledger.entities.GLAssociatedBizActionTypes;
import com.quametro.finance.gledger.entities.GLTransactionBizActionMappingEntity;
import com.quametro.finance.gledger.entities.GLTransactionTypeEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;
import com.pelbevo.crm.beans.AgencyBean;
import com.pelbevo.crm.beans.ClientBean;
import com.pelbevo.crm.entities.AgencyCommissionEntity;
import com.pelbevo.crm.entities.AgencyEntity;
import com.pelbevo.crm.entities.ClientRecordEntity;
import com.pelbevo.dynamo.common.setup.beans.BankManagerBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionModeBean;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.dynamo.setup.entities.BankEntity;
import com.pelbevo.finance.requisition.beans.PayeeTypeBean;
import com.pelbevo.finance.requisition.beans.PaymentRequisitionBean;
import com.pelbevo.finance.requisition.entities.CommissionSettlementEntity;
import com.pelbevo.finance.requisition.entities.GroupSettlementEntity;
import com.pelbevo.finance.sales.beans.SalesOrderBean;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.common.sequences.beans.ApplicationPropertyBean;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Session-scoped, so the receipt, receipt list and payment advice stay in place across requests
 * until the user's session ends.
 */
@SessionScoped
@ManagedBean(name = "paymentCollectionBean")
public class PaymentCollectionBean implements Serializable{

    
    /**
     * Property key for the sequence that numbers each single commission settlement.
     */
    public static String PAYMENT_SETTLEMT_ID = "pay_settlement_id";
    /**
     * Property key for the sequence that numbers the group settlement wrapping a batch of
     * commission settlements.
     */
    public static String GRP_PAYMENT_SETTLEMT_ID = "grp_pay_settlement_id";
    
    private ReceiptEntity receipt = new ReceiptEntity();
    
    
    private List<ReceiptEntity> receiptList = new ArrayList<>();
    private PaymentAdviceEntity paymentAdvice = new PaymentAdviceEntity();
    /**
     * When non-empty, saveReceiptList maps each receipt to every advice in this list instead of to
     * the single paymentAdvice.
     */
    private List<PaymentAdviceEntity> paymentAdviceList = new ArrayList<>();

    /**
     * Saves the unsaved receipts in the receipt list against an expense-type
     * budget line, links them to their payment advices and then saves the
     * payment advice and any agent commission settlements.
     *
     * @return an empty navigation outcome
     */
    public String saveReceiptList() {
        
        // Cleared first so the flag reads true only after the receipt loop and the steps after it
        // have finished.
        setReceiptGenerated(false);
        
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();

        // Each session bean is fetched and, if absent, created and registered, so later lookups in
        // this session reuse the same instance.
        ApplicationPropertyBean appPropBean = (ApplicationPropertyBean) CommonBean.getBeanFromContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class);

        if (appPropBean == null) {
            appPropBean = new ApplicationPropertyBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);
        }
        
        PayeeTypeBean payeeTypeBean = (PayeeTypeBean) CommonBean.getBeanFromContext("#{sessionScope.payeeTypeBean}", PayeeTypeBean.class);
        if (payeeTypeBean == null) {
            payeeTypeBean = new PayeeTypeBean();
            CommonBean.setBeanToContext("#{sessionScope.payeeTypeBean}", PayeeTypeBean.class, payeeTypeBean);
        }

        BankManagerBean bankBean = (BankManagerBean) CommonBean.getBeanFromContext("#{sessionScope.bankManagerBean}", BankManagerBean.class);
        if (bankBean == null) {
            bankBean = new BankManagerBean();
            CommonBean.setBeanToContext("#{sessionScope.bankManagerBean}", BankManagerBean.class, bankBean);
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
        
        GLTransactionTypeBean glTransactionTypeBean = (GLTransactionTypeBean) CommonBean.getBeanFromContext("#{sessionScope.glTransactionTypeBean}", GLTransactionTypeBean.class);
        if (glTransactionTypeBean == null) {
            glTransactionTypeBean = new GLTransactionTypeBean();
            CommonBean.setBeanToContext("#{sessionScope.glTransactionTypeBean}", GLTransactionTypeBean.class, glTransactionTypeBean);
        }
        
        CollectionModeBean collectionModeBean = (CollectionModeBean) CommonBean.getBeanFromContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class);
        if (collectionModeBean == null) {
            collectionModeBean = new CollectionModeBean();
            CommonBean.setBeanToContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class, collectionModeBean);
        }
        
        
        BudgetEntryBean budgetEntryBean = (BudgetEntryBean) CommonBean.getBeanFromContext("#{sessionScope.budgetEntryBean}", BudgetEntryBean.class);
        
        if(budgetEntryBean == null){
            budgetEntryBean = new BudgetEntryBean();
            CommonBean.setBeanToContext("#{sessionScope.budgetEntryBean}", BudgetEntryBean.class, budgetEntryBean);
        }
        
        PaymentRequisitionBean paymentRequisitionBean = (PaymentRequisitionBean) CommonBean.getBeanFromContext("#{sessionScope.paymentRequisitionBean}", PaymentRequisitionBean.class);
        
        if (paymentRequisitionBean == null) {
            paymentRequisitionBean = new PaymentRequisitionBean();
            CommonBean.setBeanToContext("#{sessionScope.paymentRequisitionBean}", PaymentRequisitionBean.class, paymentRequisitionBean);
        }
        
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
        
        // Clears the message area so only this save's outcome is shown.
        applicationMessageBean.insertMessage("", "");

        
        // Both department and budget line item must be non-zero. Otherwise nothing is saved and
        // the error further down is shown.
        if (budgetEntryBean.getBudgetEntry().getDepartmentID() != 0 && budgetEntryBean.getBudgetEntry().getBudgetLineItemID() != 0) {
            budgetEntryBean.findBudgetEntryByCriteria();
            // If no budget entry matches, the method returns without saving and without adding a
            // message.
            if (budgetEntryBean.getBudgetEntryList().size() > 0) {
                // The first matching entry is the one charged.
                budgetEntryBean.setBudgetEntry((BudgetEntryEntity) budgetEntryBean.getBudgetEntryList().get(0));
                // Receipts here are spending, so only an expense-type budget line is accepted.
                if (budgetEntryBean.getBudgetEntry().getBudgetTransactType() != BudgetTransactType.EXPENSE) {
                    applicationMessageBean.insertMessage("Budget Spend Error: This Is A Pay-Out Transaction, You Cannot Specify A Revenue-Type Budget Line. Please Specify An Expense-Type Budget Line.", "error-mssg");
                    return "";
                }

                // One transaction covers every receipt, the payment advice and the commission
                // settlements, committed only at the end.
                dataServer.beginTransaction();
                try {
                    for (ReceiptEntity receipt : this.receiptList) {
                        // Only receipts with a blank number are new. Numbered ones were saved
                        // earlier and are skipped, so saving again does not duplicate them.
                        if (receipt.getReceiptNumber().trim().length() == 0) {
                            ReceiptAdviceMapEntity ramEntity = new ReceiptAdviceMapEntity();
                            // A non-numeric stored value makes parseLong throw, which ends in the
                            // generic Exception handler.
                            long receiptID = Long.parseLong(appPropBean.getValue("receipt_id", "1", true));
                            // The detail gets the same number so the receipt and its bank detail
                            // rows match.
                            receipt.setReceiptNumber(generateReceiptNumber(receiptID, appPropBean));
                            ((BankInfoEntity) receipt.getReceiptDetail()).setReceiptNumber(receipt.getReceiptNumber());

                            
                            // Single-advice path: the advice has a module reference and no advice
                            // list was given. If neither path applies, the receipt is saved with
                            // no advice mapping.
                            if (this.paymentAdvice.getModuleReference().trim().length() > 0 && this.paymentAdviceList.size() == 0) {
                                long receiptAdviceMapID = Long.parseLong(appPropBean.getValue("rcpt_advc_mp_id", "1", true));
                                ramEntity.setReceiptAdviceMapID(receiptAdviceMapID);
                                ramEntity.setPaymentAdviceID(paymentAdvice.getPaymentAdviceID());
                                ramEntity.setReceiptNumber(receipt.getReceiptNumber());
                                // The map holds the advice's full amount when the receipt covers
                                // its current amount, else the receipt amount. Example: current
                                // 400, receipt 500 gives the advice amount; receipt 300 gives 300.
                                if (receipt.getAmount() >= paymentAdvice.getCurrentAmount()) {
                                    ramEntity.setReceiptAmount(paymentAdvice.getAmount());
                                } else {
                                    ramEntity.setReceiptAmount(receipt.getAmount());
                                }
                                // Business module 15: sales orders; 14: returned inventory
                                if (paymentAdvice.getBusinessModuleID() == 15) {
                                    this.saveSalesReceiptDetail(dataServer, salesOrderBean, collectionModeBean, glTransactionTypeBean,
                                            financialYearBean, glJournalEntryBean, agencyBean, paymentRequisitionBean, appPropBean, bankBean);
                                } else if (this.paymentAdvice.getBusinessModuleID() == 14) {
                                    this.saveReturnInventoryDetail(dataServer, salesOrderBean, collectionModeBean, glTransactionTypeBean,
                                            financialYearBean, glJournalEntryBean, agencyBean, paymentRequisitionBean, appPropBean, bankBean);
                                }
                                // Saves the journal entries built by the detail save, then clears
                                // them so the next receipt starts with an empty journal list.
                                glJournalEntryBean.saveBizJournal();
                                glJournalEntryBean.clearJournalList();
                            } else if (this.paymentAdviceList.size() > 0) {
                                // The collection mode depends only on the receipt, so it is looked
                                // up once and shared by every advice.
                                CollectionModeEntity collectMode = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
                                for (PaymentAdviceEntity payAdvice : this.paymentAdviceList) {
                                    this.saveSalesReceiptDetail(payAdvice, collectMode, dataServer, salesOrderBean, collectionModeBean, glTransactionTypeBean,
                                            financialYearBean, glJournalEntryBean, agencyBean, paymentRequisitionBean, appPropBean, bankBean);
                                    // Save the ReceiptAdviceMap Record...
                                    long receiptAdviceMapID = Long.parseLong(appPropBean.getValue("rcpt_advc_mp_id", "1", true));
                                    // One map entity is reused for every advice. Each pass gives
                                    // it a fresh map ID and overwrites its fields before saving.
                                    ramEntity.setReceiptAdviceMapID(receiptAdviceMapID);
                                    ramEntity.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
                                    ramEntity.setReceiptNumber(receipt.getReceiptNumber());
                                    if (receipt.getAmount() >= payAdvice.getCurrentAmount()) {
                                        ramEntity.setReceiptAmount(payAdvice.getAmount());
                                    } else {
                                        ramEntity.setReceiptAmount(receipt.getAmount());
                                    }
                                    dataServer.saveData(ramEntity);
                                }
                            }
                            receipt.setTimeStamp(new Date());
                            // The budget is charged the full receipt amount, not the mapped
                            // amounts. Example: a receipt of 500 against advices mapped at 400
                            // still adds 500 to spending.
                            budgetEntryBean.updateBudgetWithSpending(receipt.getAmount());
                            receipt.setBudgetEntryID(budgetEntryBean.getBudgetEntry().getBudgetEntryID());
                            // The detail is saved before the receipt that refers to it.
                            dataServer.saveData(receipt.getReceiptDetail());
                            dataServer.saveData(receipt);
                        }
                    }
                    
                    String message = "The Receipt has been saved.";
                    this.setReceiptGenerated(true);
                    
                    // The client comes from the sales order's client code, not from the receipt.
                    ClientRecordEntity clientEntity = clientBean.loadClientRecordByClientCode(salesOrderBean.getSalesOrder().getClientCode());
                    this.savePaymentAdvice(paymentAdvice, clientEntity);
                    
                    // Commissions and the sales order are processed only when the advice carries a
                    // number after savePaymentAdvice.
                    if(paymentAdvice.getPaymentAdviceNumber().trim().length() > 0){
                        List<AgencyCommissionEntity> commissionList = agencyBean.loadAgentCommissions(salesOrderBean.getSalesOrder());
                        if(commissionList.size() > 0){
                            // Any messages are inserted before this call, so its message reset
                            // does not erase them.
                            this.processGroupCommissionSettlement(commissionList);
                        }                        
                        salesOrderBean.saveSalesOrder();
                        applicationMessageBean.insertMessage("The Payment Advice has been created.", "success-mssg");
                    }
                    
                    // Resets the form receipt. The list keeps its entries, which now have numbers
                    // and are skipped on the next save.
                    this.receipt = new ReceiptEntity();
                    applicationMessageBean.insertMessage(message, "success-mssg");
                    
                    // Commits only after receipts, advice, commissions and the sales order are all
                    // saved.
                    dataServer.endTransaction();
                } catch (SQLException ex) {
                    // A database failure undoes every receipt and settlement saved in this
                    // transaction.
                    dataServer.rollbackTransaction();
                    applicationMessageBean.insertMessage(ex.getMessage(),"error-mssg");
                    ex.printStackTrace();
                } catch (Exception ex) {
                    applicationMessageBean.insertMessage(ex.getMessage(),"error-mssg");
                    ex.printStackTrace();
                }
            }
            
            // The empty outcome keeps the user on the current page whether the save worked or not.
            return "";
        }
        
        // Reached when the department or the budget line item is 0.
        applicationMessageBean.insertMessage("Budget Spend Error: Please Specify The Budget Spend Information.", "error-mssg");
        return "";
    }
    
    /**
     * Builds one group settlement with one child settlement per qualifying commission. The group
     * is saved and a requisition raised only if at least one child was made. Returns an empty
     * outcome.
     */
    public String processGroupCommissionSettlement(List<AgencyCommissionEntity> commissionList) throws SQLException, Exception{
        
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        
        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean)
        CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
        
        if(applicationMessageBean == null){
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
        }
        
        // Clears the message area. When called from saveReceiptList, its success messages are
        // added after this returns.
        applicationMessageBean.insertMessage("", "");
        
        ApplicationPropertyBean appPropBean = (ApplicationPropertyBean)
                 CommonBean.getBeanFromContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class);
        
        if(appPropBean == null){
            appPropBean = new ApplicationPropertyBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);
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
        
        BankManagerBean bankBean = (BankManagerBean) CommonBean.getBeanFromContext("#{sessionScope.bankManagerBean}", BankManagerBean.class);
        
        if (bankBean == null) {
            bankBean = new BankManagerBean();
            CommonBean.setBeanToContext("#{sessionScope.bankManagerBean}", BankManagerBean.class, bankBean);
        }
        
        SalesOrderBean salesOrderBean = (SalesOrderBean) CommonBean.getBeanFromContext("#{sessionScope.salesOrderBean}", SalesOrderBean.class);
        
        if(salesOrderBean == null){
            salesOrderBean = new SalesOrderBean();
            CommonBean.setBeanToContext("#{sessionScope.salesOrderBean}", SalesOrderBean.class, salesOrderBean);
        }
        
        List<CommissionSettlementEntity> settlementList = new ArrayList<>();
        
        GroupSettlementEntity groupSettlement = new GroupSettlementEntity();
        groupSettlement.setEntryDate(new Date());
        
        // The group takes its ID and code from the group sequence. The same variable is later
        // reused for each child's ID.
        int paySettleID =  Integer.parseInt(appPropBean.getValue(GRP_PAYMENT_SETTLEMT_ID, "1", true));
        groupSettlement.setSettlementID(paySettleID);
        groupSettlement.setSettlementCode(generateGroupSettlementNumber(paySettleID, appPropBean));
        
        for(AgencyCommissionEntity commission : commissionList){
            // A commission is settled only if a transaction type is mapped to
            // AGENT_COMMISSION_CREDIT_ADVICE and has both a credit and a debit account code.
            // Otherwise it is silently skipped.
            GLTransactionBizActionMappingEntity tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_CREDIT_ADVICE);
            if (tranTypeBizActMap != null) {
                GLTransactionTypeEntity tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());
                if (tranType != null && tranType.getCreditAcctCode().trim().length() > 0 && tranType.getDebitAcctCode().trim().length() > 0) {
                
                    CommissionSettlementEntity settlement = new CommissionSettlementEntity();
                    settlement.setAgencyCode(commission.getAgencyCode());
                    settlement.setCommissionID(commission.getAgencyCommissionID());
                    settlement.setSettlementAmount(commission.getCommissionAmount());
                    // The group total is the sum of its settled commissions. Example: 120 then 80
                    // gives 200 from a starting total of 0.
                    groupSettlement.setSettlementAmount( groupSettlement.getSettlementAmount() + commission.getCommissionAmount());
                    settlement.setEntryDate(new Date());
                    // Children are linked to their group by the group's settlement code.
                    settlement.setGroupSettlementCode( groupSettlement.getSettlementCode());
                    // Each child draws its own ID from the single-settlement sequence, apart from
                    // the group's ID.
                    paySettleID = Integer.parseInt( appPropBean.getValue(PAYMENT_SETTLEMT_ID, "1", true) );
                    settlement.setSettlementID(paySettleID);
                    settlement.setSettlementCode(generateSettlementNumber(paySettleID, appPropBean));
                    settlement.setExpenseDesc("COMMISSION OF " + commission.getCommissionRate() + "% ON SALES ORDER '" + salesOrderBean.getSalesOrder().getOrderNumber() + "'");
                    AgencyEntity agent = agencyBean.findAgencyByAgentCode(commission.getAgencyCode());
                    // If no agency matches the code, the name, account and bank fields stay unset.
                    if(agent != null){
                        settlement.setAgentName(agent.getAgencyName());
                        settlement.setAccountName(agent.getAgencyName());
                        settlement.setAccountNumber(agent.getAccountNumber());
                        // The bank code holds the agency's bank ID as text.
                        settlement.setBankCode(String.valueOf(agent.getBankID()));
                        BankEntity bank = bankBean.findBankByBankID(agent.getBankID());
                        if(bank != null){
                            settlement.setBankName(bank.getBankName());
                        }
                    }
                    settlement.setPayeeTypeID(2);
                    
                    settlementList.add(settlement);
                    dataServer.saveData(settlement);
                    
                    // The sales order is updated once for every commission that is settled.
                    dataServer.updateData(salesOrderBean.getSalesOrder());
                    
                }
            }
        }
        // With no qualifying commission, no group settlement or requisition is created.
        if(settlementList.size() > 0){
            dataServer.saveData(groupSettlement);
            this.makeCommissionRequisition(groupSettlement, settlementList);
        }
        
        return "";
    }
    
}
