package com.quametro.finance.collections.beans;

import com.codrellica.projects.commons.DateUtil;
import com.quametro.finance.collections.entities.BankInfoEntity;
import com.quametro.finance.collections.entities.BusinessModuleEntity;
import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.finance.collections.entities.CollectionSourceEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptEntity;
import com.quametro.finance.gledger.beans.AccountingPeriodBean;
import com.quametro.finance.gledger.beans.FinancialYearBean;
import com.quametro.finance.gledger.beans.GLJournalEntryBean;
import com.quametro.finance.gledger.beans.GLTransactionTypeBean;
import com.quametro.finance.gledger.entities.AccountingPeriodEntity;
import com.quametro.finance.gledger.entities.FinancialYearEntity;
import com.quametro.finance.gledger.entities.GLAssociatedBizActionTypes;
import com.quametro.finance.gledger.entities.GLJournalEntity;
import com.quametro.finance.gledger.entities.GLTransactionBizActionMappingEntity;
import com.quametro.finance.gledger.entities.GLTransactionTypeEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;
import com.pelbevo.crm.beans.AgencyBean;
import com.pelbevo.crm.beans.ClientBean;
import com.pelbevo.crm.entities.AgencyCommissionEntity;
import com.pelbevo.crm.entities.ClientRecordEntity;
import com.pelbevo.dynamo.common.setup.beans.BankManagerBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionModeBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionSourceBean;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.dynamo.setup.entities.BankEntity;
import com.pelbevo.finance.common.entities.BooleanSwitchType;
import com.pelbevo.finance.requisition.entities.CommissionSettlementEntity;
import com.pelbevo.finance.sales.beans.SalesOrderBean;
import com.pelbevo.finance.sales.entities.SalesOrderEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.common.sequences.beans.ApplicationPropertyBean;
import com.pelbevo.projects.security.bean.UserManagerBean;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.pelbevo.tns.util.Constants;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import jxl.Sheet;
import jxl.Workbook;

import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.UploadedFile;

/*
 * Holds the payment collection state and the handlers that upload payment
 * schedules, create payment advices and allocate payments to sales orders.
 */
@ManagedBean(name = "paymentCollectionBean")
@SessionScoped
public class PaymentCollectionBean implements Serializable{
	
	/**
	 * Each key names an application property, and the matching _VALUE constant is the default used
	 * when that property is not set.
	 */
	private static String RCPT_NO_SERIAL_LEN = "rcpt_no_serial";
	private static String RCPT_NO_SERIAL_LEN_VALUE = "6";
	private static String RCPT_NO_PREFIX = "rcpt_no_prfx";
	public static String RCPT_NO_PREFIX_VALUE = "RCT";
	public static String PAYMENT_SETTLEMT_ID = "pay_settlement_id";
	public static String SETTLEMENT_NO_SERIAL_LEN = "settle_no_serial";
	public static String SETTLEMENT_NO_SERIAL_LEN_VALUE = "6";
	public static String SETTLEMENT_NO_PREFIX = "settlemt_no_prfx";
	public static String SETTLEMENT_NO_PREFIX_VALUE = "ZAS";
	public static String GRP_PAYMENT_SETTLEMT_ID = "grp_pay_settlement_id";
	public static String GRP_SETTLEMENT_NO_SERIAL_LEN = "grp_settle_no_serial";
	public static String GRP_SETTLEMENT_NO_SERIAL_LEN_VALUE = "6";
	public static String GRP_SETTLEMENT_NO_PREFIX = "grp_settlemt_no_prfx";
	public static String GRP_SETTLEMENT_NO_PREFIX_VALUE = "ZGS";
	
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
	
	public PaymentCollectionBean(){
		this.cashType = false;
		this.chequeType = false;
		this.processingResourceUrl = "";
	}
	
	/**
	 * Resets the receipt, schedules, advices and filters. uploadFile, processingResourceUrl and
	 * allowReceipt are kept.
	 */
	public String clearCache(){
		this.receipt = new ReceiptEntity();
		this.bankInfo = new BankInfoEntity();
		this.receiptList = new ArrayList<ReceiptEntity>();
		this.paymentScheduleList = new ArrayList<PaymentScheduleEntry>();
		this.paymentAdvice = new PaymentAdviceEntity();
		this.paymentAdviceList = new ArrayList<PaymentAdviceEntity>();
		this.paymentStartDate = null;
		this.paymentEndDate = null;
		this.cashType = false;
		this.chequeType = false;
		this.receiptGenerated = false;
		return "";
	}
	
	public void setDefaultBank(){
		// Each session bean is fetched from the session and, when absent, created and registered
		// there. Later lookups in the same session then share the one instance.
		ClientBean clientBean = (ClientBean) CommonBean.getBeanFromContext("#{sessionScope.clientBean}", ClientBean.class);
		if (clientBean == null){
			clientBean = new ClientBean();
			CommonBean.setBeanToContext("#{sessionScope.clientBean}", ClientBean.class, clientBean);
		}
		ClientRecordEntity client = (ClientRecordEntity) clientBean.getClientRecord();
		// The bank is set only when the client has a non-blank bank code that matches a known
		// bank. Otherwise bankInfo keeps its current bank ID.
		if ((client != null) && (client.getBankCode() != null) && (!client.getBankCode().trim().isEmpty())){
			BankManagerBean bankBean = (BankManagerBean) CommonBean.getBeanFromContext("#{sessionScope.bankManagerBean}", BankManagerBean.class);
			if (bankBean == null){
				bankBean = new BankManagerBean();
				CommonBean.setBeanToContext("#{sessionScope.bankManagerBean}", BankManagerBean.class, bankBean);
			}
			BankEntity bank = bankBean.findBankByBankCode(client.getBankCode());
			if (bank != null)
				bankInfo.setBankID((int) bank.getBankID());
		}
	}
	
	public void uploadHandler(FileUploadEvent event) {
		// The list is replaced before the null checks, so an empty or missing upload leaves no
		// schedule entries.
		paymentScheduleList = new ArrayList<PaymentScheduleEntry>();
		if ((event != null) && (event.getFile() != null)){
			try{
				Workbook workbook = Workbook.getWorkbook(event.getFile().getInputstream());
				Sheet sheet = workbook.getSheet(0);
				// Row 0 is a header and is skipped. Rows with a blank reference in column 0 are
				// skipped too. Columns 0 to 5 hold reference, group reference, client code,
				// amount, instalment start date and end date.
				for (int i = 1; i < sheet.getRows(); i++){
					if (sheet.getCell(0, i).getContents().trim().length() > 0) {
						PaymentScheduleEntry paySchedUpload = new PaymentScheduleEntry();
						paySchedUpload.setReferenceNumber(sheet.getCell(0, i).getContents());
						paySchedUpload.setGroupReferenceNumber(sheet.getCell(1, i).getContents());
						paySchedUpload.setClientCode(sheet.getCell(2, i).getContents());
						// Blank amount or date cells leave those fields at their defaults instead
						// of failing to parse.
						if (sheet.getCell(3, i).getContents().trim().length() > 0)
							paySchedUpload.setAmount(Double.parseDouble(sheet.getCell(3, i).getContents()));
						if (sheet.getCell(4, i).getContents().trim().length() > 0)
							paySchedUpload.setInstalmentStartDate(DateUtil.toUtilDate(sheet.getCell(4, i).getContents()));
						if (sheet.getCell(5, i).getContents().trim().length() > 0)
							paySchedUpload.setInstalmentEndDate(DateUtil.toUtilDate(sheet.getCell(5, i).getContents()));
						paymentScheduleList.add(paySchedUpload);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
		
	private static String PAY_ADVICE_NO_SERIAL_LEN = "pay_advc_no_serial";
	private static String PAY_ADVICE_NO_SERIAL_LEN_VALUE = "6";
	private static String PAY_ADVICE_NO_PREFIX = "pay_advc_no_prfx";
	private static String PAY_ADVICE_NO_PREFIX_VALUE = "ZAD";
	
	public static String generatePayAdviceNumber(long invNoSerial, ApplicationPropertyBean appPropBean) throws SQLException, Exception{
		long invNoCharLen = (long) Long.parseLong(appPropBean.getValue(PAY_ADVICE_NO_SERIAL_LEN, PAY_ADVICE_NO_SERIAL_LEN_VALUE, false));
		String invNoPrefix = appPropBean.getValue(PAY_ADVICE_NO_PREFIX, PAY_ADVICE_NO_PREFIX_VALUE, false);
		String invNoStr = String.valueOf(invNoSerial);
		// Left-pads the serial with zeros to the configured length, which defaults to 6, so serial
		// 42 becomes "000042". A serial already at or over that length is kept whole, never cut,
		// so 1234567 stays seven digits.
		for (int i = 1; i <= invNoCharLen - String.valueOf(invNoSerial).length(); i++){
			invNoStr = "0" + invNoStr;
		}
		// The middle part is the last two digits of the current year, and the prefix defaults to
		// "ZAD". Serial 42 therefore gives "ZAD/" + two-digit year + "/000042". The substring
		// assumes a four-digit year.
		return invNoPrefix + "/" + String.valueOf(DateUtil.getCurrentYear()).substring(2) + "/" + invNoStr;
	}
	
	public PaymentAdviceEntity createNewPayAdviceFromPolicy(PaymentScheduleEntry paySched, BusinessModuleBean businessModuleBean, UserManagerBean userManagerBean){
		// Builds an unsaved advice for a single instalment with zero agent commission. The
		// business module name stays unset when the module ID is not found.
		PaymentAdviceEntity paymentAdvice = new PaymentAdviceEntity();
		paymentAdvice.setAmount(paySched.getAmount());
		paymentAdvice.setCurrentAmount(paySched.getAmount());
		paymentAdvice.setBusinessModuleID(paySched.getBusinessModuleID());
		BusinessModuleEntity bmEntity = businessModuleBean.findBusinessModule(paySched.getBusinessModuleID());
		if (bmEntity != null)
			paymentAdvice.setBusinessModuleName(bmEntity.getBusinessModuleName());
		paymentAdvice.setClientCode(paySched.getClientCode());
		paymentAdvice.setClientName(paySched.getClientName());
		paymentAdvice.setCurrencyCode(paySched.getCurrencyCode());
		paymentAdvice.setEntryDate(new Date());
		paymentAdvice.setInstalmentCount(1);
		paymentAdvice.setModuleReference(paySched.getReferenceNumber());
		paymentAdvice.setNarration("Debit Advice of " + paySched.getTransactionSourceName() + " '" + paySched.getReferenceNumber()
													+ "' for Customer '" + paySched.getClientCode() + "'");
		paymentAdvice.setAgentCommission(0.0);
		return paymentAdvice;
	}
	
	public void persistPayAdvice(PaymentAdviceEntity paymentAdvice, SalesOrderEntity salesOrder) throws SQLException, Exception{
		FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
		
		FinancialYearBean financialYearBean = (FinancialYearBean) CommonBean.getBeanFromContext("#{sessionScope.financialYearBean}", FinancialYearBean.class);
		if (financialYearBean == null){
			financialYearBean = new FinancialYearBean();
			CommonBean.setBeanToContext("#{sessionScope.financialYearBean}", FinancialYearBean.class, financialYearBean);
		}
		GLJournalEntryBean glJournalEntryBean = (GLJournalEntryBean) CommonBean.getBeanFromContext("#{sessionScope.glJournalEntryBean}", GLJournalEntryBean.class);
		if (glJournalEntryBean == null){
			glJournalEntryBean = new GLJournalEntryBean();
			CommonBean.setBeanToContext("#{sessionScope.glJournalEntryBean}", GLJournalEntryBean.class, glJournalEntryBean);
		}
		AccountingPeriodBean accountingPeriodBean = (AccountingPeriodBean) CommonBean.getBeanFromContext("#{sessionScope.accountingPeriodBean}", AccountingPeriodBean.class);
		if (accountingPeriodBean == null){
			accountingPeriodBean = new AccountingPeriodBean();
			CommonBean.setBeanToContext("#{sessionScope.accountingPeriodBean}", AccountingPeriodBean.class, accountingPeriodBean);
		}
		AgencyBean agencyBean = (AgencyBean) CommonBean.getBeanFromContext("#{sessionScope.agencyBean}", AgencyBean.class);
		if (agencyBean == null){
			agencyBean = new AgencyBean();
			CommonBean.setBeanToContext("#{sessionScope.agencyBean}", AgencyBean.class, agencyBean);
		}
		paymentAdvice.setEntryDate(new Date());
		ApplicationPropertyBean appPropBean = (ApplicationPropertyBean) CommonBean.getBeanFromContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class);
		if (appPropBean == null){
			appPropBean = new ApplicationPropertyBean();
			CommonBean.setBeanToContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);
		}
		GLTransactionTypeBean glTransactionTypeBean = (GLTransactionTypeBean) CommonBean.getBeanFromContext("#{sessionScope.glTransactionTypeBean}", GLTransactionTypeBean.class);
		if (glTransactionTypeBean == null){
			glTransactionTypeBean = new GLTransactionTypeBean();
			CommonBean.setBeanToContext("#{sessionScope.glTransactionTypeBean}", GLTransactionTypeBean.class, glTransactionTypeBean);
		}
		ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
		if (applicationMessageBean == null){
			applicationMessageBean = new ApplicationMessageBean();
			CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
		}
		// Clears any earlier message so only this run's outcome is shown.
		applicationMessageBean.insertMessage("", "");
		
		long payAdviceID = 0;
		// The ID is read once and used both as the entity key and as the serial in the advice
		// number, so the two always agree.
		payAdviceID = Long.parseLong((String) appPropBean.getValue("pay_advice_id", "1", true));
		
		GLTransactionBizActionMappingEntity tranTypeBizActMap = null;
		tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_ADVICE);
		
		paymentAdvice.setPaymentAdviceID(payAdviceID);
		paymentAdvice.setPaymentAdviceNumber(this.generatePayAdviceNumber(payAdviceID, appPropBean));
		
		// The advice is saved before any journal is built. It is still saved when no transaction
		// type is mapped or an account code is blank; in that case no journal is added.
		dataServer.saveData(paymentAdvice);
		
		FinancialYearEntity finYear = null;
		AccountingPeriodEntity acctPeriod = null;
		if (tranTypeBizActMap != null){
			GLTransactionTypeEntity tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());
			// A journal needs both a credit and a debit account, so a type with either code blank
			// produces no journal.
			if ((tranType != null) && (tranType.getCreditAcctCode().trim().length() > 0) && (tranType.getDebitAcctCode().trim().length() > 0)){
				GLJournalEntity journal = new GLJournalEntity();
				journal.setJournalPostingType(tranType.getJournalPostingType());
				journal.setNarration(paymentAdvice.getNarration());
				journal.setTransactAmount(paymentAdvice.getAmount());
				journal.setAccountCodeToCredit(tranType.getCreditAcctCode());
				journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
				journal.setCurrencyCode("NGN");
				journal.setTransactCurrencyCode("NGN");
				journal.setPostedDesc(BooleanSwitchType.FALSE);
				
				journal.setTransactionDate(new Date());
				journal.setSubledgerReference(salesOrder.getOrderNumber());
				journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);
				
				finYear = financialYearBean.findCurrentFinancialYear();
				// The financial year and accounting period IDs stay unset when no current year or
				// period is found.
				if (finYear != null)
					journal.setFinancialYearID(finYear.getFinancialYearID());
				
				acctPeriod = accountingPeriodBean.findCurrentAccountingPeriod();
				if (acctPeriod != null)
					journal.setAccountingPeriodID(acctPeriod.getAccountingPeriodID());
				
				journal.setEntryDate(new Date());
				
				// The list is cleared first, so the entry bean afterwards holds only this advice's
				// journal. Journals queued earlier in the session are dropped.
				glJournalEntryBean.clearJournalList();
				glJournalEntryBean.addJournal(journal);
			}
		}
		
		// Process Agent's Commission Settlement
		List<AgencyCommissionEntity> commissionList = (List<AgencyCommissionEntity>) agencyBean.loadAgentCommissions(salesOrder);
		// Commission settlement runs only when the sales order has at least one agent commission.
		if (commissionList.size() > 0){
			CommissionSettlementEntity settlement = new CommissionSettlementEntity();
			//..== Create Payout Advice Journal ==//
			AgencyBean.createPayoutAdviceJournal(settlement);
		}
	}
	
	public String processPaymentAllocation(){
		PaymentAdviceEntity payAdvice = null;
		UserManagerBean userManagerBean = (UserManagerBean) CommonBean.getBeanFromContext("#{sessionScope.userManagerBean}", UserManagerBean.class);
		if (userManagerBean == null){
			userManagerBean = new UserManagerBean();
			CommonBean.setBeanToContext("#{sessionScope.userManagerBean}", UserManagerBean.class, userManagerBean);
		}
		CollectionModeBean collectionModeBean = (CollectionModeBean) CommonBean.getBeanFromContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class);
		if (collectionModeBean == null){
			collectionModeBean = new CollectionModeBean();
			CommonBean.setBeanToContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class, collectionModeBean);
		}
		CollectionSourceBean collectionSourceBean = (CollectionSourceBean) CommonBean.getBeanFromContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class);
		if (collectionSourceBean == null){
			collectionSourceBean = new CollectionSourceBean();
			CommonBean.setBeanToContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class, collectionSourceBean);
		}
		BusinessModuleBean businessModuleBean = (BusinessModuleBean) CommonBean.getBeanFromContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class);
		if (businessModuleBean == null){
			businessModuleBean = new BusinessModuleBean();
			CommonBean.setBeanToContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class, businessModuleBean);
		}
		ClientBean clientBean = (ClientBean) CommonBean.getBeanFromContext("#{sessionScope.clientBean}", ClientBean.class);
		if (clientBean == null){
			clientBean = new ClientBean();
			CommonBean.setBeanToContext("#{sessionScope.clientBean}", ClientBean.class, clientBean);
		}
		SalesOrderBean salesOrderBean = (SalesOrderBean) CommonBean.getBeanFromContext("#{sessionScope.salesOrderBean}", SalesOrderBean.class);
		if (salesOrderBean == null){
			salesOrderBean = new SalesOrderBean();
			CommonBean.setBeanToContext("#{sessionScope.salesOrderBean}", SalesOrderBean.class, salesOrderBean);
		}
		ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
		if (applicationMessageBean == null){
			applicationMessageBean = new ApplicationMessageBean();
			CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
		}
		applicationMessageBean.insertMessage("", "");
		
		FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
		// One transaction spans every schedule entry and the receipt save. Only an SQLException
		// rolls it back. Any other exception is only reported, and endTransaction is still reached
		// after either catch.
		dataServer.beginTransaction();
		
		try{
			SalesOrderEntity salesOrder = null;
			for (PaymentScheduleEntry paySched : paymentScheduleList){
				// Find the sales order matching the schedule entry's reference number
				SalesOrderEntity criteria1 = new SalesOrderEntity();
				criteria1.setOrderNumber(paySched.getReferenceNumber());
				List<SalesOrderEntity> orderList = salesOrderBean.loadSalesOrderList(criteria1);
				// Only the first order returned for a reference is used. Entries whose reference
				// matches no order are skipped with no message, and no advice is created for them.
				if (orderList.size() > 0){
					salesOrder = orderList.get(0);
					
					// The advice's current amount starts equal to the schedule amount and is what
					// gets taken off the receipt below. The unallocated balance never goes
					// negative: 1000 less 400 leaves 600, but 1000 less 1500 leaves 0.
					payAdvice = createNewPayAdviceFromPolicy(paySched, businessModuleBean, userManagerBean);
					persistPayAdvice(payAdvice, salesOrder);
					
					// Deduct from Receipt's unallocated balance
					if (receipt.getUnallocatedAmount() >= payAdvice.getCurrentAmount())
						receipt.setUnallocatedAmount(receipt.getUnallocatedAmount() - payAdvice.getCurrentAmount());
					else
						receipt.setUnallocatedAmount(0.0);
					
					paymentAdviceList.add(payAdvice);
				}
			}
			
			// Payment type and channel descriptions are copied onto the receipt only when the IDs
			// resolve. Otherwise the receipt keeps its existing descriptions.
			CollectionModeEntity paymentType = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
			if (paymentType != null)
				receipt.setPaymentTypeDesc(paymentType.getCollectModeName());
			
			CollectionSourceEntity sourceEntity = collectionSourceBean.findCollectionSource(receipt.getPaymentChannelID());
			if (sourceEntity != null)
				receipt.setPaymentChannelDesc(sourceEntity.getSourceDesc());
			
			this.saveReceipt(receipt);
			
			// The receipt and schedule list are reset only when the loop and the save complete.
			// After a failure they keep their values, while paymentAdviceList keeps any advices
			// added before the failure.
			this.receiptList.add(receipt);
			receipt = new ReceiptEntity();
			paymentScheduleList = new ArrayList<PaymentScheduleEntry>();
		} catch (SQLException ex) {
			dataServer.rollbackTransaction();
			applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
			ex.printStackTrace();
		} catch(Exception ex){
			applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
			ex.printStackTrace();
		}
		dataServer.endTransaction();
		return "";
	}
}
