package com.quametro.finance.collections.beans;
import com.rsd.projects.menus.FinultimateCommons;
import com.quametro.finance.collections.entities.BankInfoEntity;
import com.quametro.finance.collections.entities.BusinessModuleEntity;
import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.finance.collections.entities.CollectionSourceEntity;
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
import com.pelbevo.dynamo.common.setup.beans.BankManagerBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionModeBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionSourceBean;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.dynamo.setup.entities.BankEntity;
import com.pelbevo.finance.common.entities.BooleanSwitchType;
import com.pelbevo.finance.investment.dataobjects.InvestInstitutionEntity;
import com.pelbevo.finance.sales.beans.SalesOrderBean;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.common.sequences.beans.ApplicationPropertyBean;
import com.pelbevo.projects.security.bean.UserManagerBean;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.pelbevo.tns.util.Constants;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;

/**
 * Session-scoped, so the receipt, bank info and advice fields carry over from one request to the
 * next within a user's session.
 */
@SessionScoped
@ManagedBean(name = "paymentCollectionBean")
public class PaymentCollectionBean implements Serializable {

  /**
   * The receipt being prepared. Its empty receipt number is what lets savePaymentAdvice prefill
   * it.
   */
  private ReceiptEntity receipt = new ReceiptEntity();
  private BankInfoEntity bankInfo = new BankInfoEntity();
  private List<ReceiptEntity> receiptList = new ArrayList<ReceiptEntity>();
  private PaymentAdviceEntity paymentAdvice = new PaymentAdviceEntity();
  private List<PaymentAdviceEntity> paymentAdviceList = new ArrayList<PaymentAdviceEntity>();
 

  public void savePaymentAdvice(PaymentAdviceEntity payAdvice,
          InvestInstitutionEntity institution) throws SQLException, Exception {
    // Each collaborator bean is read from its scope and, if it is absent, created and registered
    // there, so later requests in the same session use the same instance.
    UserManagerBean userManagerBean = (UserManagerBean) CommonBean.getBeanFromContext("#{sessionScope.userManagerBean}", UserManagerBean.class);
    if (userManagerBean == null) {
      userManagerBean = new UserManagerBean();
      CommonBean.setBeanToContext("#{sessionScope.userManagerBean}", UserManagerBean.class, userManagerBean);
    }
    ApplicationPropertyBean appPropBean = (ApplicationPropertyBean) CommonBean.getBeanFromContext("#{applicationScope.applicationPropertyBean}", ApplicationPropertyBean.class);
    if (appPropBean == null) {
      appPropBean = new ApplicationPropertyBean();
      CommonBean.setBeanToContext("#{applicationScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);
    }
    CollectionModeBean collectionModeBean = (CollectionModeBean) CommonBean.getBeanFromContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class);
    if (collectionModeBean == null) {
      collectionModeBean = new CollectionModeBean();
      CommonBean.setBeanToContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class, collectionModeBean);
    }
    BankManagerBean bankManagerBean = (BankManagerBean) CommonBean.getBeanFromContext("#{sessionScope.bankManagerBean}", BankManagerBean.class);
    if (bankManagerBean == null) {
      bankManagerBean = new BankManagerBean();
      CommonBean.setBeanToContext("#{sessionScope.bankManagerBean}", BankManagerBean.class, bankManagerBean);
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
    GLTransactionTypeBean glTransactionTypeBean = (GLTransactionTypeBean) CommonBean.getBeanFromContext("#{sessionScope.glTransactionTypeBean}", GLTransactionTypeBean.class);
    if (glTransactionTypeBean == null) {
      glTransactionTypeBean = new GLTransactionTypeBean();
      CommonBean.setBeanToContext("#{sessionScope.glTransactionTypeBean}", GLTransactionTypeBean.class, glTransactionTypeBean);
    }
    ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
    if (applicationMessageBean == null) {
      applicationMessageBean = new ApplicationMessageBean();
      CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
    }
    applicationMessageBean.insertMessage("", "");

    FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
    PaymentAdviceEntity criteria = new PaymentAdviceEntity();
    criteria.setModuleReference(payAdvice.getModuleReference());
    // A new advice has ID 0 and is matched by module reference alone. The ID narrows the search
    // only when it is already positive.
    if (payAdvice.getPaymentAdviceID() > 0) {
      criteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
    }
    List<AbstractEntity> entityList = dataServer.findData(criteria);
    // If any advice exists for this reference, it is loaded and prepared for a receipt. Only when
    // none exists is a new advice numbered, saved and journalled.
    if (entityList != null && entityList.size() != 0) {
      // The receipt list is rebuilt whenever an existing advice is found, even if no receipts get
      // added to it.
      receiptList = new ArrayList<ReceiptEntity>();
      if (payAdvice.getPaymentAdviceID() > 0) {
        double payAdviceBalance = 0;
        ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
        ramCriteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
        entityList = dataServer.findData(ramCriteria);
        for (AbstractEntity entity : entityList) {
          ReceiptAdviceMapEntity mapEntity = (ReceiptAdviceMapEntity) entity;
          ReceiptEntity rcptCriteria = new ReceiptEntity();
          rcptCriteria.setReceiptNumber(mapEntity.getReceiptNumber());
          List<AbstractEntity> rcptEntityList = dataServer.findData(rcptCriteria);
          for (AbstractEntity rcptEntity : rcptEntityList) {
            // This local variable shadows the field, which is why the pending receipt is reached
            // through this.receipt below.
            ReceiptEntity receipt = (ReceiptEntity) rcptEntity;
            payAdviceBalance += receipt.getAmount();
            CollectionModeEntity paymentType = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
            if (paymentType != null) {
              receipt.setPaymentTypeDesc(paymentType.getCollectModeName());
            }
            CollectionSourceEntity sourceEntity = collectionSourceBean.findCollectionSource(receipt.getPaymentChannelID());
            if (sourceEntity != null) {
              receipt.setPaymentChannelDesc(sourceEntity.getSourceDesc());
            }
            BusinessModuleEntity bmEntity = businessModuleBean.findBusinessModule(receipt.getSubsystemID());
            if (bmEntity != null) {
              receipt.setSubsystemName(bmEntity.getBusinessModuleName());
            }
            // Bank details are looked up only for receipts whose payment channel ID is 1, and only
            // the first bank info row is kept.
            if (receipt.getPaymentChannelID() == 1) {
              BankInfoEntity biCriteria = new BankInfoEntity();
              biCriteria.setReceiptNumber(receipt.getReceiptNumber());
              List<AbstractEntity> biEntityList = dataServer.findData(biCriteria);
              if (biEntityList != null && biEntityList.size() > 0) {
                BankInfoEntity receiptDet = (BankInfoEntity) biEntityList.get(0);
                // A bank name is looked up only for a positive bank ID.
                if (receiptDet.getBankID() > 0) {
                  BankEntity bank = bankManagerBean.findBankByBankID(receiptDet.getBankID());
                  if (bank != null) {
                    receiptDet.setBankName(bank.getBankName());
                  }
                }
                receipt.setReceiptDetail(receiptDet);
              }

            }
            receiptList.add(receipt);
          }
          /* Arrange the List in Order of Receipt Number */
          Collections.sort(receiptList, new Comparator<ReceiptEntity>() {
            @Override
            public int compare(ReceiptEntity o1, ReceiptEntity o2) {
              return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
            }
          });
        }
        // Prefilling happens only while the pending receipt has no number, so a receipt the user
        // has already started is not overwritten.
        if (this.receipt.getReceiptNumber().trim().length() == 0) {
          this.receipt.setSubsystemID(payAdvice.getBusinessModuleID());
          this.receipt.setSubsystemName(payAdvice.getBusinessModuleName());
          // The new receipt asks only for what is still owed: advice amount minus all receipts
          // already mapped to it. For example, an advice of 1000 with mapped receipts of 400 and
          // 250 leaves 350.
          this.receipt.setAmount(payAdvice.getAmount() - payAdviceBalance);
          this.receipt.setCurrencyCode(payAdvice.getCurrencyCode());
          this.receipt.setPaymentDate(new Date());
          this.receipt.setNarration("RECEIPT ON INVESTMENT '" + payAdvice.getModuleReference() + "' FOR CUSTOMER '" + payAdvice.getClientName() + "'");
          this.receipt.setPayer(payAdvice.getClientName());
          this.receipt.setAddress(institution.getAddress() + ((institution.getCityName() != null && !institution.getCityName().trim().isEmpty()) ? ", " : "") +
                  institution.getCityName() + ((institution.getStateName() != null && !institution.getStateName().trim().isEmpty()) ? ", " : "") + institution.getStateName());
          this.receipt.setPayerPhone(institution.getContactPhone());
          this.receipt.setUserName(userManagerBean.getUserAccount().getUserName());
        }
        paymentAdvice = payAdvice.cloneEntity();
      } else {
        AbstractEntity entity = entityList.get(0);
        PaymentAdviceEntity advice = (PaymentAdviceEntity) entity;
        if (this.receipt.getReceiptNumber().trim().length() == 0) {
          this.receipt.setSubsystemID(advice.getBusinessModuleID());
          this.receipt.setSubsystemName(advice.getBusinessModuleName());
          this.receipt.setAmount(advice.getAmount());
          this.receipt.setCurrencyCode(advice.getCurrencyCode());
          this.receipt.setPaymentDate(new Date());
          this.receipt.setNarration("RECEIPT ON INVESTMENT '" + payAdvice.getModuleReference() + "' FOR CUSTOMER '" + payAdvice.getClientName() + "'");
          this.receipt.setPayer(payAdvice.getClientName());
          this.receipt.setAddress(institution.getAddress() + ((institution.getCityName() != null && !institution.getCityName().trim().isEmpty()) ? ", " : "") +
                  institution.getCityName() + ((institution.getStateName() != null && !institution.getStateName().trim().isEmpty()) ? ", " : "") + institution.getStateName());
          this.receipt.setPayerPhone(institution.getContactPhone());
          this.receipt.setUserName(userManagerBean.getUserAccount().getUserName());
        }
        paymentAdvice = advice.cloneEntity();
      }
    } else {
      payAdvice.setEntryDate(new Date());
      // The next ID comes from the application property "pay_advice_id", which defaults to "1". A
      // non-numeric value makes parseLong throw before anything is saved.
      long payAdviceID = Long.parseLong(appPropBean.getValue("pay_advice_id", "1", true));
      payAdvice.setPaymentAdviceID(payAdviceID);
      payAdvice.setPaymentAdviceNumber(generatePayAdviceNumber(payAdviceID, appPropBean));
      // A newly created advice is always saved with agent ID 0.
      payAdvice.setAgentID((long)0);
      // The advice is saved before the receipt is prefilled and the journal is created, so both
      // see the generated ID and number.
      dataServer.saveData(payAdvice);
      if (this.receipt.getReceiptNumber().trim().length() == 0) {
        this.receipt.setSubsystemID(payAdvice.getBusinessModuleID());
        this.receipt.setSubsystemName(payAdvice.getBusinessModuleName());
        this.receipt.setAmount(payAdvice.getAmount());
        this.receipt.setCurrencyCode(payAdvice.getCurrencyCode());
        this.receipt.setPaymentDate(new Date());
        this.receipt.setNarration("RECEIPT ON INVESTMENT '" + payAdvice.getModuleReference() + "' FOR CUSTOMER '" + payAdvice.getClientCode() + "'");
        this.receipt.setPayer(payAdvice.getClientName());
        // In this branch the address and phone are set only when an institution is supplied.
        if (institution != null) {
          this.receipt.setAddress(institution.getAddress() + ((institution.getCityName() != null && !institution.getCityName().trim().isEmpty()) ? ", " : "") +
                  institution.getCityName() + ((institution.getStateName() != null && !institution.getStateName().trim().isEmpty()) ? ", " : "") + institution.getStateName());
          this.receipt.setPayerPhone(institution.getContactPhone());
        }
        this.receipt.setUserName(userManagerBean.getUserAccount().getUserName());
      }
      paymentAdvice = payAdvice.cloneEntity();
      /* Create Investment Collection Journal */
      if (paymentAdvice.getBusinessModuleID() == 7) {
        saveInvestmentAdviceJournal(paymentAdvice, glJournalEntryBean, financialYearBean, glTransactionTypeBean);
      }
      applicationMessageBean.insertMessage("The Payment Advice has been created.", "success-mssg");
    }
  }
  
  /**
   * Posts an unposted GL journal for an investment collection advice. Nothing is saved unless a
   * transaction type is mapped to INVESTMENT_COLLECTION_ADVICE and that type is found. The
   * financial year stays unset when there is no current year.
   */
  public void saveInvestmentAdviceJournal(PaymentAdviceEntity paymentAdvice, GLJournalEntryBean glJournalEntryBean, FinancialYearBean financialYearBean, GLTransactionTypeBean glTransactionTypeBean) throws SQLException, Exception {
    /* Create Investment Collection Journal */
    GLTransactionBizActionMappingEntity tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.INVESTMENT_COLLECTION_ADVICE);
    GLJournalEntity journal = null;
    FinancialYearEntity finYear = financialYearBean.findCurrentFinancialYear();
    if (tranTypeBizActMap != null) {
      GLTransactionTypeEntity tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());
      if (tranType != null) {
        journal = new GLJournalEntity();
        journal.setJournalPostingType(tranType.getJournalPostingType());
        journal.setNarration(paymentAdvice.getNarration());
        journal.setTransactAmount(paymentAdvice.getAmount());
        journal.setAccountCodeToCredit(tranType.getCreditAcctCode());
        journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
        journal.setTransactCurrencyCode(paymentAdvice.getCurrencyCode());
        journal.setPostedDesc(BooleanSwitchType.FALSE);
        journal.setTransactionDate(new java.util.Date());
        // The advice number is the subledger reference, which links the journal back to this
        // advice.
        journal.setSubledgerReference(paymentAdvice.getPaymentAdviceNumber());
        journal.setTransactionSource(Constants.INVESTMENT_TRAN_SRC_CODE);
        journal.setJournalPostingType(tranType.getJournalPostingType());
        if (finYear != null) {
          journal.setFinancialYearID(finYear.getFinancialYearID());
        }
        journal.setEntryDate(new java.util.Date());
        // The journal must be added before saveBizJournal is called.
        glJournalEntryBean.addJournal(journal);
        glJournalEntryBean.saveBizJournal();
      }
    }
  }
  
  /**
   * Validates the receipt details before moving to allocation. All three checks run, and returning
   * an empty outcome keeps the user on the current page.
   */
  public String gotoReceiptAllocationPage() {
    ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
    if (applicationMessageBean == null) {
      applicationMessageBean = new ApplicationMessageBean();
      CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
    }
    applicationMessageBean.insertMessage("", "");
    boolean error = false;
    // A payment type ID of 0 or -1 counts as not selected.
    if (receipt.getPaymentTypeID() == 0 || receipt.getPaymentTypeID() == -1) {
      applicationMessageBean.insertMessage("Please specify Receipt Details - Payment Type, Bank Name and Cheque/Teller Date", "error-mssg");
      error = true;
    }
    // A bank ID that is not positive counts as no bank selected.
    if (bankInfo.getBankID() <= 0) {
      applicationMessageBean.insertMessage("Please specify Receipt Details - Payment Type, Bank Name and Cheque/Teller Date", "error-mssg");
      error = true;
    }
    if (bankInfo.getChequeOrTellerDate() == null) {
      applicationMessageBean.insertMessage("Please specify Receipt Details - Payment Type, Bank Name and Cheque/Teller Date", "error-mssg");
      error = true;
    }
    if (error) {
      return "";
    }
    // The requesting resource is captured just before navigation, and only after validation has
    // passed.
    FinultimateCommons.captureRequestingResource();
    return "createreceiptallocation";
  }
  
  /**
   * Checks an edited receipt amount against the expected amount and, when it matches, sets how
   * much of the receipt is still unallocated.
   */
  public void receiptAmountAlteredEvent(ValueChangeEvent vce) {
    setAllowReceipt(true);
    SalesOrderBean salesOrderBean = (SalesOrderBean) CommonBean.getBeanFromContext("#{sessionScope.salesOrderBean}", SalesOrderBean.class);
    if (salesOrderBean == null) {
      salesOrderBean = new SalesOrderBean();
      CommonBean.setBeanToContext("#{sessionScope.salesOrderBean}", SalesOrderBean.class, salesOrderBean);
    }
    ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
    if (applicationMessageBean == null) {
      applicationMessageBean = new ApplicationMessageBean();
      CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
    }
    applicationMessageBean.insertMessage("", "");
    double valueEntered = 0.0, receiptAmount = receipt.getAmount();
    if (vce.getNewValue() != null && !vce.getNewValue().toString().trim().isEmpty()) {
      try {
        // Parse failures are logged and leave the value at 0.0 rather than ending the event.
        valueEntered = Double.parseDouble(vce.getNewValue().toString());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Any value that is not exactly the receipt amount is rejected, and this is an exact double
    // comparison. Blank or unparseable input counts as 0.0, so it is rejected whenever the receipt
    // amount is not 0.
    if (valueEntered > receiptAmount || valueEntered < receiptAmount) {
      setAllowReceipt(false);
      applicationMessageBean.insertMessage("For Immediate Annuity the receipt amount cannot be less or greater than the Amount on the Proposal", "information-mssg");
      try {
        FacesContext.getCurrentInstance().getExternalContext().redirect(
                FacesContext.getCurrentInstance().getExternalContext().getApplicationContextPath()
                + "/underwriting/processcollections.jsf");
        // responseComplete stops the rest of the JSF lifecycle, so the current view is not
        // rendered over the redirect.
        FacesContext.getCurrentInstance().responseComplete();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    } else {
      setAllowReceipt(true);
      // When the entered value is 0 or less, the existing receipt amount is kept.
      if (valueEntered > 0) {
        receipt.setAmount(valueEntered);
      } else {
        receipt.setAmount(receiptAmount);
      }
      // Unallocated amount is set only while it is still 0, so entering the same amount again does
      // not reset an allocation already in progress. With net flag 2, an amount of 10000 and agent
      // commission 500 give 9500, which also becomes the advice's current amount.
      if (receipt.getAmount() > 0 && receipt.getUnallocatedAmount() == 0) {
        if (receipt.getNetFlag() == 2) {
          receipt.setUnallocatedAmount(receipt.getAmount() - paymentAdvice.getAgentCommission());
          paymentAdvice.setCurrentAmount(receipt.getUnallocatedAmount());
        } else {
          receipt.setUnallocatedAmount(receipt.getAmount());
        }
      }
    }
  }
  
  /**
   * Returns true when the current advice has no number yet but advices are already listed, which
   * means allocations were added and the receipt is not yet saved.
   */
  public boolean hasAllocationBeenAdded() {
    boolean answer = false;
    ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
    if (applicationMessageBean == null) {
      applicationMessageBean = new ApplicationMessageBean();
      CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
    }
    applicationMessageBean.insertMessage("", "");

    if ((this.getPaymentAdvice().getPaymentAdviceNumber() == null || this.getPaymentAdvice().getPaymentAdviceNumber().trim().isEmpty())
            && (paymentAdviceList != null && paymentAdviceList.size() > 0)) {
      answer = true;
      applicationMessageBean.insertMessage("Add another Allocation or click Next to Add and Save Receipt", "information-mssg");
    }
    return answer;
  }
}
