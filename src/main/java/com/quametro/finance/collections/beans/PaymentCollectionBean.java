/*
 * Runs a JSF collections screen: it reads uploaded payment schedules, creates and numbers payment
 * advices, keys receipts against them, records how much of each receipt goes to each advice, and
 * queues general-ledger journals for receipts, agent commissions, inventory cost and reversals.
 * The handlers share the session fields receipt, bankInfo, paymentAdvice, paymentAdviceList and
 * receiptList, so one action fills what the next one reads. An advice is first loaded or saved,
 * then allocations and receipts are added, and saveReceiptList or saveReceipt stores them.
 * Journals collect in GLJournalEntryBean's list until saveBizJournal runs, so the order of clear,
 * add and save decides which journals are stored together.
 */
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
import com.quametro.finance.collections.entities.ReceiptAdviceMapEntity;
import com.pelbevo.abstractobjects.AbstractEntity;
import java.util.Collections;
import java.util.Comparator;
import com.pelbevo.crm.entities.PensionFundAdminEntity;
import com.pelbevo.finance.purchases.entities.SupplierEntity;
import com.rsd.projects.menus.FinultimateCommons;
import com.pelbevo.finance.investment.dataobjects.InvestInstitutionEntity;
import java.io.IOException;
import java.io.InputStream;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import com.quametro.projects.field.operators.PaymentFieldOperators;
import com.quametro.projects.query.operators.QueryFieldData;
import com.quametro.projects.query.operators.QueryRange;
import com.pelbevo.abstractobjects.FieldData;
import com.quametro.projects.query.operators.QueryInclusionSet;
import com.pelbevo.dynamo.common.entities.BusinessActionTrailEntity;
import com.pelbevo.crm.entities.AgencyEntity;
import com.pelbevo.dynamo.common.setup.beans.CurrencyBean;
import com.pelbevo.finance.requisition.beans.PaymentRequisitionBean;
import com.quametro.finance.budget.beans.BudgetEntryBean;
import com.quametro.finance.budget.entities.BudgetTransactType;
import com.pelbevo.finance.requisition.beans.PayeeTypeBean;
import com.pelbevo.finance.requisition.entities.GroupSettlementEntity;
import com.pelbevo.bi.projects.web.commons.bean.ReportFormat;

/*
 * Holds the payment collection state and the handlers that upload payment
 * schedules, create payment advices and allocate payments to sales orders.
 *
 * Session-scoped, so the draft receipt, the receipt list and the selected payment advice persist
 * across requests in one user session.
 *
 * Session-scoped JSF bean that keeps one user's payment advice, the receipt being prepared for it
 * and the receipts already taken against it between requests. The same receipt instance is
 * refilled by every call, and each call sets only the fields listed in its branch.
 *
 * Session-scoped, so the receipt, bank info and advice fields carry over from one request to the
 * next within a user's session.
 *
 * Session-scoped, so the form values, receipt list and advice list last across requests in one
 * user session. This is what lets viewReceiptsOfGroupAdvice add to earlier results.
 *
 * Session-scoped backing bean that keeps the current receipt, the current pay advice and both
 * result lists across requests of one user session. The search actions replace these lists and the
 * add and remove actions edit them, so pages bound to the lists see each action's outcome.
 *
 * Session-scoped JSF bean holding the receipt being keyed in, its bank detail and its allocations,
 * so they persist across requests in one user session.
 *
 * Session-scoped managed bean holding the receipt and payment advice being worked on. Both fields
 * start as new entities, so the methods below can read them before any form data is bound.
 *
 * Session-scoped, so the receipt, receipt list and payment advice stay in place across requests
 * until the user's session ends.
 *
 * Session-scoped, so paymentAdvice and paymentAdviceList keep their state between requests and
 * decide how saveReceipt allocates a receipt.
 */
@ManagedBean(name = "paymentCollectionBean")
@SessionScoped
public class PaymentCollectionBean implements Serializable{
	
	/**
	 * Key and fallback pair for the receipt serial width, passed together to
	 * ApplicationPropertyBean.getValue by generateReceiptNumber. The value returned must parse as
	 * a long; with "6", serial 42 is padded to 000042.
	 */
	private static String RCPT_NO_SERIAL_LEN = "rcpt_no_serial";
	private static String RCPT_NO_SERIAL_LEN_VALUE = "6";
	/**
	 * Key and fallback pair for the receipt number prefix. generateReceiptNumber puts the returned
	 * prefix before the year part and the padded serial.
	 */
	private static String RCPT_NO_PREFIX = "rcpt_no_prfx";
	public static String RCPT_NO_PREFIX_VALUE = "RCT";
	/**
	 * Property key for the counter that gives each commission settlement its ID in
	 * processGroupCommissionSettlement. The value read there must parse as an int.
	 */
	public static String PAYMENT_SETTLEMT_ID = "pay_settlement_id";
	/**
	 * Width key and fallback for settlement numbers, read by generateSettlementNumber, which pads
	 * each settlement ID with leading zeros up to this width.
	 */
	public static String SETTLEMENT_NO_SERIAL_LEN = "settle_no_serial";
	public static String SETTLEMENT_NO_SERIAL_LEN_VALUE = "6";
	/**
	 * Prefix key and fallback for single settlement numbers built by generateSettlementNumber.
	 */
	public static String SETTLEMENT_NO_PREFIX = "settlemt_no_prfx";
	public static String SETTLEMENT_NO_PREFIX_VALUE = "ZAS";
	/**
	 * Counter key for group settlement IDs. processGroupCommissionSettlement reads it once per
	 * call, so all settlements made in one call share one group code.
	 */
	public static String GRP_PAYMENT_SETTLEMT_ID = "grp_pay_settlement_id";
	/**
	 * Width key and fallback for group settlement numbers, used by generateGroupSettlementNumber
	 * to pad the group ID.
	 */
	public static String GRP_SETTLEMENT_NO_SERIAL_LEN = "grp_settle_no_serial";
	public static String GRP_SETTLEMENT_NO_SERIAL_LEN_VALUE = "6";
	/**
	 * Prefix key and fallback for group settlement numbers built by generateGroupSettlementNumber.
	 */
	public static String GRP_SETTLEMENT_NO_PREFIX = "grp_settlemt_no_prfx";
	public static String GRP_SETTLEMENT_NO_PREFIX_VALUE = "ZGS";
	
	/**
	 * Draft receipt bound to the form. addReceipt, processPaymentAllocation, reverseReceipt and
	 * clearCache replace it with a new entity when they finish. receiptSelected points it at a row
	 * of receiptList. saveReceiptList points it at each list entry in turn, so that the
	 * detail-save methods can read that entry from the field.
	 */
	private ReceiptEntity receipt = new ReceiptEntity();
	/**
	 * Bank detail for the receipt being keyed. addReceipt hands this object to the receipt as its
	 * receipt detail and then starts a new one, so each receipt in receiptList keeps its own
	 * BankInfoEntity. gotoReceiptAllocationPage requires its bank ID and its cheque or teller
	 * date.
	 */
	private BankInfoEntity bankInfo = new BankInfoEntity();
	/**
	 * Holds either search results or receipts keyed for saving. The search and view methods
	 * replace or fill it, addReceipt appends to it, and saveReceiptList saves only the entries
	 * whose receipt number is still blank.
	 */
	private List<ReceiptEntity> receiptList = new ArrayList<ReceiptEntity>();
	
	/**
	 * Rows read by uploadHandler. processPaymentAllocation turns each row into an advice and
	 * empties the list after a successful run.
	 */
	private List<PaymentScheduleEntry> paymentScheduleList = new ArrayList<PaymentScheduleEntry>();
	/**
	 * Advice in focus, set by savePaymentAdvice, searchForPayAdvice and paymentAdviceSelected.
	 * saveReceipt and saveReceiptList use this advice alone when its module reference is set and
	 * paymentAdviceList is empty; otherwise they spread the receipt over the list.
	 */
	private PaymentAdviceEntity paymentAdvice = new PaymentAdviceEntity();
	/**
	 * Allocations for the current receipt, also used to hold search results. Its size chooses
	 * between the single-advice path and the spread path in saveReceipt and saveReceiptList.
	 * addReceipt refuses to add a receipt while the list is empty.
	 */
	private List<PaymentAdviceEntity> paymentAdviceList = new ArrayList<PaymentAdviceEntity>();
	
	private UploadedFile uploadFile;
	
	private boolean cashType;
	private boolean chequeType;
	
	/**
	 * Bounds of the receipt date search. searchReceipt adds the date range only when both bounds
	 * are set; a single date on its own is ignored.
	 */
	private Date paymentStartDate = null;
	private Date paymentEndDate = null;
	
	/**
	 * URL for the receipt print view, rebuilt by receiptSelected each time a receipt row is
	 * selected.
	 */
	private String processingResourceUrl;
	/**
	 * Set by receiptAmountAlteredEvent: false when the keyed amount differs from the expected
	 * receipt amount, true otherwise.
	 */
	private boolean allowReceipt;
	
	/**
	 * Set to false at the start of saveReceiptList and to true only after its transaction ends
	 * without an exception, so a page can tell whether the last save went through.
	 */
	private boolean receiptGenerated;
	
	/**
	 * Starts with both type flags off and an empty print URL. The entity and list fields take
	 * their values from their initialisers.
	 */
	public PaymentCollectionBean(){
		this.cashType = false;
		this.chequeType = false;
		this.processingResourceUrl = "";
	}
	
	/**
	 * Resets the draft receipt, bank detail, advice, all three lists, the date bounds, the type
	 * flags and receiptGenerated, so the next use of the screen starts from new entities.
	 * allowReceipt, processingResourceUrl and uploadFile keep their values. Returns an empty
	 * outcome.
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
	
	/**
	 * Preselects bankInfo's bank from the client held in ClientBean. The client's bank code is
	 * looked up through BankManagerBean and the bank's ID is copied in. A missing client, a blank
	 * code or an unknown bank leaves bankInfo unchanged.
	 */
	public void setDefaultBank(){
		// Every helper bean in this class is fetched the same way. It is taken from session scope
		// by its EL name; when absent, it is created and stored there, so later calls in the same
		// session reuse one instance.
		ClientBean clientBean = (ClientBean) CommonBean.getBeanFromContext("#{sessionScope.clientBean}", ClientBean.class);
		if (clientBean == null){
			clientBean = new ClientBean();
			CommonBean.setBeanToContext("#{sessionScope.clientBean}", ClientBean.class, clientBean);
		}
		ClientRecordEntity client = clientBean.getClientRecord();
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
	
	/**
	 * Replaces paymentScheduleList with the rows of the first sheet of the uploaded workbook, read
	 * through the jxl API. Columns 0 to 5 hold the reference, group reference, client code,
	 * amount, instalment start date and instalment end date. A null event or file leaves the list
	 * empty and adds no error message.
	 */
	public void uploadHandler(FileUploadEvent event) {
		// Cleared before reading, so rows from an earlier upload never mix with this one, even
		// when the new file fails to read.
		paymentScheduleList = new ArrayList<PaymentScheduleEntry>();
		ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
		if (applicationMessageBean == null){
			applicationMessageBean = new ApplicationMessageBean();
			CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
		}
		// Starts the action with an empty message, as the other actions here do before adding
		// their own.
		applicationMessageBean.insertMessage("", "");
		if ((event != null) && (event.getFile() != null)){
			// The try-with-resources block closes the stream even when parsing throws.
			// workbook.close below runs only on the normal path.
			try (InputStream stream = event.getFile().getInputstream()){
				Workbook workbook = Workbook.getWorkbook(stream);
				Sheet sheet = workbook.getSheet(0);
				// Starts at row 1 because row 0 is the header. sheet.getRows() bounds the loop to
				// the rows that jxl reports.
				for (int i = 1; i < sheet.getRows(); i++){
					// A row with a blank reference cell is skipped, so blank lines between or
					// after the data create no empty entries.
					if (sheet.getCell(0, i).getContents().trim().length() > 0) {
						PaymentScheduleEntry paySchedUpload = new PaymentScheduleEntry();
						paySchedUpload.setReferenceNumber(sheet.getCell(0, i).getContents());
						paySchedUpload.setGroupReferenceNumber(sheet.getCell(1, i).getContents());
						paySchedUpload.setClientCode(sheet.getCell(2, i).getContents());
						if (sheet.getCell(3, i).getContents().trim().length() > 0)
							paySchedUpload.setAmount(Double.parseDouble(sheet.getCell(3, i).getContents()));
						if (sheet.getCell(4, i).getContents().trim().length() > 0)
							paySchedUpload.setInstalmentStartDate(DateUtil.toUtilDate(sheet.getCell(4, i).getContents()));
						if (sheet.getCell(5, i).getContents().trim().length() > 0)
							paySchedUpload.setInstalmentEndDate(DateUtil.toUtilDate(sheet.getCell(5, i).getContents()));
						paymentScheduleList.add(paySchedUpload);
					}
				}
				workbook.close();
			}catch(Exception ex){
				ex.printStackTrace();
				// A sheet that cannot be read leaves no schedule entries, and the user is told why.
				paymentScheduleList = new ArrayList<PaymentScheduleEntry>();
				applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
			}
		}
	}
		
	/**
	 * Key and fallback pairs for the payment advice number width and prefix, read by
	 * generatePayAdviceNumber.
	 */
	private static String PAY_ADVICE_NO_SERIAL_LEN = "pay_advc_no_serial";
	private static String PAY_ADVICE_NO_SERIAL_LEN_VALUE = "6";
	private static String PAY_ADVICE_NO_PREFIX = "pay_advc_no_prfx";
	private static String PAY_ADVICE_NO_PREFIX_VALUE = "ZAD";
	
	/**
	 * Builds a payment advice number in the form prefix, slash, the current year from its third
	 * character on, slash, then the serial left-padded with zeros to the configured width. With
	 * the fallback width 6 and prefix ZAD, serial 42 gives ZAD/yy/000042, where yy is the last two
	 * digits of a four-digit year. A serial longer than the width is kept whole, not cut.
	 */
	public static String generatePayAdviceNumber(long invNoSerial, ApplicationPropertyBean appPropBean) throws SQLException, Exception{
		long invNoCharLen = Long.parseLong(appPropBean.getValue(PAY_ADVICE_NO_SERIAL_LEN, PAY_ADVICE_NO_SERIAL_LEN_VALUE, false));
		String invNoPrefix = appPropBean.getValue(PAY_ADVICE_NO_PREFIX, PAY_ADVICE_NO_PREFIX_VALUE, false);
		String invNoStr = String.valueOf(invNoSerial);
		// Adds one zero per missing digit. Width 6 and serial 123 loop three times, giving 000123;
		// when the serial already has 6 or more digits, the loop does not run.
		for (int i = 1; i <= invNoCharLen - String.valueOf(invNoSerial).length(); i++){
			invNoStr = "0" + invNoStr;
		}
		return invNoPrefix + "/" + String.valueOf(DateUtil.getCurrentYear()).substring(2) + "/" + invNoStr;
	}
	
	/**
	 * Builds an unsaved advice from one schedule row. The amount fills both the amount and the
	 * current amount, since nothing has been received yet; the instalment count is 1 and the agent
	 * commission is 0. The module name is copied only when the module ID is found. For source name
	 * S, reference R and client C, the narration reads: Debit Advice of S 'R' for Customer 'C'.
	 */
	public PaymentAdviceEntity createNewPayAdviceFromPolicy(PaymentScheduleEntry paySched, BusinessModuleBean businessModuleBean, UserManagerBean userManagerBean){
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
	
	/**
	 * Numbers and saves the advice, then writes one SALES_ADVICE journal whose subledger reference
	 * is the sales order number. The advice ID comes from the pay_advice_id counter, and the same
	 * value is passed to generatePayAdviceNumber, so the ID and the number stay in step. This
	 * method begins no transaction of its own. salesOrder must not be null when a journal is
	 * written.
	 */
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
		// The entry date is stamped at save time, overwriting the date
		// createNewPayAdviceFromPolicy set when the advice was built.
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
		applicationMessageBean.insertMessage("", "");
		
		// The counter is read once, and that value is reused for both the ID and the number below.
		long payAdviceID = Long.parseLong(appPropBean.getValue("pay_advice_id", "1", true));
		
		// Mapping for SALES_ADVICE. When no mapping exists, the advice is still saved and only the
		// journal is skipped.
		GLTransactionBizActionMappingEntity tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_ADVICE);
		
		paymentAdvice.setPaymentAdviceID(payAdviceID);
		paymentAdvice.setPaymentAdviceNumber(this.generatePayAdviceNumber(payAdviceID, appPropBean));
		
		// Saved before the journal is built, so the advice exists even when no journal follows.
		dataServer.saveData(paymentAdvice);
		
		FinancialYearEntity finYear = null;
		AccountingPeriodEntity acctPeriod = null;
		if (tranTypeBizActMap != null){
			GLTransactionTypeEntity tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());
			// A journal needs a mapped type with non-blank credit and debit codes; otherwise
			// nothing is posted for this advice.
			if ((tranType != null) && (tranType.getCreditAcctCode().trim().length() > 0) && (tranType.getDebitAcctCode().trim().length() > 0)){
				GLJournalEntity journal = new GLJournalEntity();
				journal.setJournalPostingType(tranType.getJournalPostingType());
				journal.setNarration(paymentAdvice.getNarration());
				journal.setTransactAmount(paymentAdvice.getAmount());
				journal.setAccountCodeToCredit(tranType.getCreditAcctCode());
				journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
				// Both currency fields are set to the fixed code NGN, whatever the advice's
				// currency code is.
				journal.setCurrencyCode("NGN");
				journal.setTransactCurrencyCode("NGN");
				journal.setPostedDesc(BooleanSwitchType.FALSE);
				
				journal.setTransactionDate(new Date());
				journal.setSubledgerReference(salesOrder.getOrderNumber());
				journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);
				
				// When no current financial year or accounting period is found, the journal leaves
				// those IDs unset and is still saved.
				finYear = financialYearBean.findCurrentFinancialYear();
				if (finYear != null)
					journal.setFinancialYearID(finYear.getFinancialYearID());
				
				acctPeriod = accountingPeriodBean.findCurrentAccountingPeriod();
				if (acctPeriod != null)
					journal.setAccountingPeriodID(acctPeriod.getAccountingPeriodID());
				
				journal.setEntryDate(new Date());
				
				// The list is cleared first, so only this advice's journal is stored. Journals queued
				// earlier in the session are dropped.
				glJournalEntryBean.clearJournalList();
				glJournalEntryBean.addJournal(journal);
				glJournalEntryBean.saveBizJournal();
			}
		}
		
		// Process Agent's Commission Settlement
		List<AgencyCommissionEntity> commissionList = agencyBean.loadAgentCommissions(salesOrder);
		if (commissionList.size() > 0){
			CommissionSettlementEntity settlement = new CommissionSettlementEntity();
			//..== Create Payout Advice Journal ==//
			AgencyBean.createPayoutAdviceJournal(settlement);
		}
	}
	
	/**
	 * Turns each uploaded schedule row that matches a sales order into a saved advice and lowers
	 * the draft receipt's unallocated amount by each advice. It then saves the receipt, adds it to
	 * receiptList and starts a new draft. Rows whose reference matches no order are skipped
	 * without a message. Returns an empty outcome in every case.
	 */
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
		// One transaction spans every schedule entry and the receipt save. Any exception rolls it
		// back and is reported; endTransaction is still reached after either catch.
		dataServer.beginTransaction();
		
		try{
			SalesOrderEntity salesOrder = null;
			// Each row is looked up separately, so one schedule may mix rows for different sales
			// orders.
			for (PaymentScheduleEntry paySched : paymentScheduleList){
				// Find the sales order matching the schedule entry's reference number
				SalesOrderEntity orderCriteria = new SalesOrderEntity();
				orderCriteria.setOrderNumber(paySched.getReferenceNumber());
				List<SalesOrderEntity> orderList = salesOrderBean.loadSalesOrderList(orderCriteria);
				// When several orders share the reference number, the first one returned is used.
				if (orderList.size() > 0){
					salesOrder = orderList.get(0);
					
					payAdvice = createNewPayAdviceFromPolicy(paySched, businessModuleBean, userManagerBean);
					// The advice is numbered and saved here, together with its SALES_ADVICE
					// journal, before the receipt is touched. A later failure in this run
					// therefore reaches the rollback after this save has already happened.
					persistPayAdvice(payAdvice, salesOrder);
					
					// Deduct from Receipt's unallocated balance
					if (receipt.getUnallocatedAmount() >= payAdvice.getCurrentAmount())
						receipt.setUnallocatedAmount(receipt.getUnallocatedAmount() - payAdvice.getCurrentAmount());
					else
						receipt.setUnallocatedAmount(0.0);
					
					// Every created advice is kept, even after the balance reaches zero. With an
					// unallocated amount of 1000 and advices of 300 and 900, the balance goes to
					// 700 and then to 0: 700 is below 900, so the amount is floored at 0 rather
					// than made negative.
					paymentAdviceList.add(payAdvice);
				}
			}
			
			// Descriptions are filled before the save, so the receipt added to receiptList carries
			// readable payment type and channel names for display.
			CollectionModeEntity paymentType = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
			if (paymentType != null)
				receipt.setPaymentTypeDesc(paymentType.getCollectModeName());
			
			CollectionSourceEntity sourceEntity = collectionSourceBean.findCollectionSource(receipt.getPaymentChannelID());
			if (sourceEntity != null)
				receipt.setPaymentChannelDesc(sourceEntity.getSourceDesc());
			
			// saveReceipt takes its allocation path from the paymentAdvice field and
			// paymentAdviceList. After this loop has added advices, a non-empty list sends the
			// receipt down the spread path when saveReceipt reaches its allocation step.
			this.saveReceipt(receipt);
			
			// The saved receipt goes into receiptList before the field is replaced, so the list
			// keeps the saved object and the next receipt starts empty.
			this.receiptList.add(receipt);
			receipt = new ReceiptEntity();
			paymentScheduleList = new ArrayList<PaymentScheduleEntry>();
		} catch (SQLException ex) {
			dataServer.rollbackTransaction();
			applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
			ex.printStackTrace();
		} catch(Exception ex){
			dataServer.rollbackTransaction();
			applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
			ex.printStackTrace();
		}
		dataServer.endTransaction();
		return "";
	}
	
	
	/**
	 * Prepares the draft receipt for an advice whose payer is a client. A stored advice is looked
	 * up by module reference, and also by ID when the advice has one. With no match, the advice is
	 * numbered and saved. With a match and an ID, earlier receipts against the advice are loaded
	 * into receiptList and the draft amount is what remains owed. With a match and no ID, the
	 * first stored advice supplies the amounts.
	 */
	public void savePaymentAdvice(PaymentAdviceEntity payAdvice, ClientRecordEntity client) throws SQLException, Exception{		
		UserManagerBean userManagerBean = (UserManagerBean)CommonBean.getBeanFromContext("#{sessionScope.userManagerBean}", UserManagerBean.class);
		if(userManagerBean == null){
			userManagerBean = new UserManagerBean();
			CommonBean.setBeanToContext("#{sessionScope.userManagerBean}", UserManagerBean.class, userManagerBean);
		}
		CollectionModeBean collectionModeBean = (CollectionModeBean)CommonBean.getBeanFromContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class);
		if(collectionModeBean == null){
			collectionModeBean = new CollectionModeBean();
			CommonBean.setBeanToContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class, collectionModeBean);
		}
		BankManagerBean bankManagerBean = (BankManagerBean)CommonBean.getBeanFromContext("#{sessionScope.bankManagerBean}", BankManagerBean.class);
		if(bankManagerBean == null){
			bankManagerBean = new BankManagerBean();
			CommonBean.setBeanToContext("#{sessionScope.bankManagerBean}", BankManagerBean.class, bankManagerBean);
		}
		CollectionSourceBean collectionSourceBean = (CollectionSourceBean)CommonBean.getBeanFromContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class);
		if(collectionSourceBean == null){
			collectionSourceBean = new CollectionSourceBean();
			CommonBean.setBeanToContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class, collectionSourceBean);
		}
		BusinessModuleBean businessModuleBean = (BusinessModuleBean)CommonBean.getBeanFromContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class);
		if(businessModuleBean == null){
			businessModuleBean = new BusinessModuleBean();
			CommonBean.setBeanToContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class, businessModuleBean);
		}
		
		ApplicationPropertyBean appPropBean = (ApplicationPropertyBean)CommonBean.getBeanFromContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class);
		if(appPropBean == null){
			appPropBean = new ApplicationPropertyBean();
			CommonBean.setBeanToContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);	
		}
		
		ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean)CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
		if(applicationMessageBean == null){
			applicationMessageBean = new ApplicationMessageBean();
			CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);	
		}
		applicationMessageBean.insertMessage("", "");
		FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
		PaymentAdviceEntity criteria = new PaymentAdviceEntity();
		criteria.setModuleReference(payAdvice.getModuleReference());
		// With ID 0, only the module reference narrows the search, so any stored advice with that
		// reference matches.
		if(payAdvice.getPaymentAdviceID() > 0){
			criteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
		}
		// A null or empty result means the advice is new, and it goes to the saving branch at the
		// end.
		List<AbstractEntity> entityList = dataServer.findData(criteria);
		if(entityList != null && entityList.size() != 0){
			if(payAdvice.getPaymentAdviceID() > 0){
				// Only this branch empties receiptList; the other two keep whatever it held.
				receiptList = new ArrayList<ReceiptEntity>();
				// Running total of receipts already taken. With an advice of 1000 and earlier
				// receipts of 250 and 400, the total is 650 and the draft amount set below is 350.
				double payAdviceBalance = 0D;
				ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
				ramCriteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
				entityList = dataServer.findData(ramCriteria);
				//Retrieve Receipts from Receipt-Advice Map
				for(AbstractEntity entity:entityList){
					ReceiptAdviceMapEntity mapEntity = (ReceiptAdviceMapEntity)entity;
					ReceiptEntity rcptCriteria = new ReceiptEntity();
					rcptCriteria.setReceiptNumber(mapEntity.getReceiptNumber());
					List<AbstractEntity> rcptEntityList = dataServer.findData(rcptCriteria);
					for(AbstractEntity rcptEntity:rcptEntityList){
						// This local variable shadows the receipt field. The lines after these loops
						// write to the field, not to these fetched receipts.
						ReceiptEntity receipt = (ReceiptEntity)rcptEntity;
						payAdviceBalance += receipt.getAmount();
						CollectionModeEntity paymentType = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
						if(paymentType != null)
							receipt.setPaymentTypeDesc(paymentType.getCollectModeName());
						CollectionSourceEntity sourceEntity = collectionSourceBean.findCollectionSource(receipt.getPaymentChannelID());
						if(sourceEntity != null)
							receipt.setPaymentChannelDesc(sourceEntity.getSourceDesc());
						// The module name is refreshed from each fetched receipt's own subsystem
						// ID.
						BusinessModuleEntity bmEntity = businessModuleBean.findBusinessModule(receipt.getSubsystemID());
						if(bmEntity != null)
							receipt.setSubsystemName(bmEntity.getBusinessModuleName());

						// Only receipts with payment channel ID 1 get their BankInfoEntity,
						// fetched by receipt number. The bank name is filled from BankManagerBean
						// when the bank ID is positive.
						if(receipt.getPaymentChannelID() == 1){
							BankInfoEntity biCriteria = new BankInfoEntity();
							biCriteria.setReceiptNumber(receipt.getReceiptNumber());
							List<AbstractEntity> biEntityList = dataServer.findData(biCriteria);
							if(biEntityList != null && biEntityList.size() > 0){
								BankInfoEntity receiptDet = (BankInfoEntity)biEntityList.get(0);
								if(receiptDet.getBankID() > 0){
									BankEntity bank = bankManagerBean.findBankByBankID(receiptDet.getBankID());
									if(bank != null){
										receiptDet.setBankName(bank.getBankName());
									}
								}
								receipt.setReceiptDetail(receiptDet);
							}
							
						}

						receiptList.add(receipt);
					}

					// The list is sorted after each map row, so the final order is by receipt
					// number compared as strings. With equal prefixes and zero-padded serials,
					// RCT/yy/000009 sorts before RCT/yy/000010.
					Collections.sort(receiptList, new Comparator<ReceiptEntity>() {

						@Override
						public int compare(ReceiptEntity o1, ReceiptEntity o2) {						
							return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
						}
					});
				}
				
				receipt.setSubsystemID(payAdvice.getBusinessModuleID());
				receipt.setSubsystemName(payAdvice.getBusinessModuleName());
				// The draft amount is what the advice still needs: the advice amount minus the
				// receipts summed above.
				receipt.setAmount(payAdvice.getAmount() - payAdviceBalance);
				// The whole draft amount starts unallocated. addPayAdvice and
				// processPaymentAllocation lower it as allocations are added.
				receipt.setUnallocatedAmount(receipt.getAmount());
				receipt.setCurrencyCode(payAdvice.getCurrencyCode());
				receipt.setPaymentDate(new Date());
				receipt.setNarration(payAdvice.getNarration());
				receipt.setPayer(client.getClientName());
				// Joins the address, city and state with ", ", leaving out a city or state that is
				// null or blank. Address A with city B and a blank state gives "A, B".
				receipt.setAddress(client.getClientAddress() + ((client.getClientCity() == null || client.getClientCity().trim().isEmpty())?"":", " + client.getClientCity()) + ((client.getClientState() == null || client.getClientState().trim().isEmpty())?"":", " + client.getClientState()));
				receipt.setPayerPhone(client.getContactPhone());
				// The field now refers to the caller's object itself, so later changes made
				// through the field show in the caller's advice.
				paymentAdvice = payAdvice;
			}else{
				// With no ID given, the first stored advice with the same reference supplies the
				// amount, currency and narration, and no earlier receipts are looked up.
				PaymentAdviceEntity advice = (PaymentAdviceEntity) entityList.get(0);
				receipt.setSubsystemID(advice.getBusinessModuleID());
				receipt.setSubsystemName(advice.getBusinessModuleName());
				receipt.setAmount(advice.getAmount());
				receipt.setUnallocatedAmount(receipt.getAmount());
				receipt.setCurrencyCode(advice.getCurrencyCode());
				receipt.setPaymentDate(new Date());
				receipt.setNarration(advice.getNarration());
				receipt.setPayer(client.getClientName());
				receipt.setAddress(client.getClientAddress() + ((client.getClientCity() == null || client.getClientCity().trim().isEmpty())?"":", " + client.getClientCity()) + ((client.getClientState() == null || client.getClientState().trim().isEmpty())?"":", " + client.getClientState()));
				receipt.setPayerPhone(client.getContactPhone());
				paymentAdvice = advice;
			}
		}else{
			// New advice: it is stamped, numbered from the pay_advice_id counter and saved before
			// the draft is filled from it.
			payAdvice.setEntryDate(new Date());			
			long payAdviceID = Long.parseLong(appPropBean.getValue("pay_advice_id", "1", true));
			payAdvice.setPaymentAdviceID(payAdviceID);
			payAdvice.setPaymentAdviceNumber(generatePayAdviceNumber(payAdviceID, appPropBean));
			// The TNS name is selected right before the save, so the save goes to that persistence
			// unit.
			dataServer.setSelectedTnsName("finultimatePU");
			dataServer.saveData(payAdvice);
			
			receipt.setSubsystemID(payAdvice.getBusinessModuleID());
			receipt.setSubsystemName(payAdvice.getBusinessModuleName());
			receipt.setAmount(payAdvice.getAmount());
			receipt.setUnallocatedAmount(receipt.getAmount());
			receipt.setCurrencyCode(payAdvice.getCurrencyCode());
			receipt.setPaymentDate(new Date());
			receipt.setNarration(payAdvice.getNarration());
			receipt.setPayer(client.getClientName());
			receipt.setAddress(client.getClientAddress() + ((client.getClientCity() == null || client.getClientCity().trim().isEmpty())?"":", " + client.getClientCity()) + ((client.getClientState() == null || client.getClientState().trim().isEmpty())?"":", " + client.getClientState()));
			receipt.setPayerPhone(client.getContactPhone());
			paymentAdvice = payAdvice;
			// The success message is written only here, when a new advice is saved; the two found
			// branches add none.
			applicationMessageBean.insertMessage("The Payment Advice has been created." ,"success-mssg");
		}
	}

    /**
     * Same three-way flow as the client overload, with the supplier's name and phone, and its
     * street, city, state and country, as payer details. It never sets the draft's unallocated
     * amount. It empties receiptList in both found branches, not only in the branch with an ID.
     */
    public void savePaymentAdvice(PaymentAdviceEntity payAdvice, SupplierEntity supplier) throws SQLException, Exception {
        UserManagerBean userManagerBean = (UserManagerBean) CommonBean.getBeanFromContext("#{sessionScope.userManagerBean}", UserManagerBean.class);
        if (userManagerBean == null) {
            userManagerBean = new UserManagerBean();
            CommonBean.setBeanToContext("#{sessionScope.userManagerBean}", UserManagerBean.class, userManagerBean);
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
        ApplicationPropertyBean appPropBean = (ApplicationPropertyBean) CommonBean.getBeanFromContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class);
        if (appPropBean == null) {
            appPropBean = new ApplicationPropertyBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);
        }
        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
        if (applicationMessageBean == null) {
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
        }
        applicationMessageBean.insertMessage("", "");//Initialize messaging.

        //Obtain a connection to the datastore
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        PaymentAdviceEntity criteria = new PaymentAdviceEntity();
        criteria.setModuleReference(payAdvice.getModuleReference());

        if (payAdvice.getPaymentAdviceID() > 0) {
            criteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
        }

        //Create generic entity list to accept the outcome from datastore operation
        List<AbstractEntity> entityList = dataServer.findData(criteria);
        // No stored match: the advice is new and is numbered and saved here.
        if ((entityList == null) || entityList.size() == 0) {
            //Save Payment Advice
            //Set entry date parameter to initialize the pojo correctly.
            payAdvice.setEntryDate(new Date());
            
            //Get payment advice reference number, then create payment advice number
            long payAdviceID = Long.parseLong(appPropBean.getValue("pay_advice_id", "1", true));
            payAdvice.setPaymentAdviceID(payAdviceID);            
            // The ID and the number come from one counter value, as in the other overloads.
            String payNumber = generatePayAdviceNumber(payAdviceID, appPropBean);
            payAdvice.setPaymentAdviceNumber(payNumber);

            //Perform datastore operation
            dataServer.setSelectedTnsName("finultimatePU");
            dataServer.saveData(payAdvice);

            receipt.setSubsystemID(payAdvice.getBusinessModuleID());
            receipt.setSubsystemName(payAdvice.getBusinessModuleName());
            receipt.setAmount(payAdvice.getAmount());
            receipt.setCurrencyCode(payAdvice.getCurrencyCode());
            receipt.setPaymentDate(new Date());
            receipt.setNarration(payAdvice.getNarration());
            receipt.setPayer(supplier.getSupplierName());
            // Takes the street, then adds the city, state and country, each with ", " and only
            // when non-blank. Street S, city C, a blank state and country K give "S, C, K".
            receipt.setAddress(supplier.getStreetAddress() + ((supplier.getSupplierCityDesc() != null && !supplier.getSupplierCityDesc().trim().isEmpty()) ? ", " + supplier.getSupplierCityDesc() : "")
                    + ((supplier.getSupplierStateDesc() != null && !supplier.getSupplierStateDesc().trim().isEmpty()) ? ", " + supplier.getSupplierStateDesc() : "")
                    + ((supplier.getSupplierCountryName() != null && !supplier.getSupplierCountryName().trim().isEmpty()) ? ", " + supplier.getSupplierCountryName() : ""));
            receipt.setPayerPhone(supplier.getSupplierPhone());

            paymentAdvice = payAdvice;
            // Only the saving branch reports success; finding an existing advice is silent.
            applicationMessageBean.insertMessage("The Payment Advice has been created.", "success-mssg");
        } else {
            //Matching entity is already saved.
            receiptList = new ArrayList<>();
            // Sum of earlier receipts against the advice; the draft amount below is the advice
            // amount minus this total.
            double payAdviceBalance = 0;
            if (payAdvice.getPaymentAdviceID() > 0) {
                //Receipt for part/full payment.
                ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
                ramCriteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
                entityList = dataServer.findData(ramCriteria);
                // For each map row linking a receipt to this advice, every stored receipt with
                // that number is fetched.
                for (AbstractEntity entity : entityList) {
                    ReceiptAdviceMapEntity mapEntity = (ReceiptAdviceMapEntity) entity;
                    ReceiptEntity rcptCriteria = new ReceiptEntity();
                    rcptCriteria.setReceiptNumber(mapEntity.getReceiptNumber());
                    List<AbstractEntity> rcptEntityList = dataServer.findData(rcptCriteria);
                    for (AbstractEntity rcptEntity : rcptEntityList) {
                        ReceiptEntity receipt = (ReceiptEntity) rcptEntity;
                        // Adds the fetched receipt's stored amount to the running total.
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
                        // Receipts with channel ID 1 get their bank detail row attached, with its
                        // bank name when the bank ID is positive.
                        if (receipt.getPaymentChannelID() == 1) {
                            BankInfoEntity biCriteria = new BankInfoEntity();
                            biCriteria.setReceiptNumber(receipt.getReceiptNumber());
                            List<AbstractEntity> biEntityList = dataServer.findData(biCriteria);
                            if (biEntityList != null && biEntityList.size() > 0) {
                                BankInfoEntity receiptDet = (BankInfoEntity) biEntityList.get(0);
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
                    //Sort the Collection in order of the Receipt number.
                    Collections.sort(receiptList, new Comparator<ReceiptEntity>() {
                        @Override
                        public int compare(ReceiptEntity o1, ReceiptEntity o2) {
                            return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
                        }
                    });
                }
                receipt.setSubsystemID(payAdvice.getBusinessModuleID());
                receipt.setSubsystemName(payAdvice.getBusinessModuleName());
                // The draft amount is the advice amount minus earlier receipts: 1000 with receipts
                // of 300 and 200 leaves 500.
                receipt.setAmount(payAdvice.getAmount() - payAdviceBalance);
                receipt.setCurrencyCode(payAdvice.getCurrencyCode());
                receipt.setPaymentDate(new Date());
                receipt.setNarration(payAdvice.getNarration());
                receipt.setPayer(supplier.getSupplierName());
                receipt.setAddress(supplier.getStreetAddress() + ((supplier.getSupplierCityDesc() != null && !supplier.getSupplierCityDesc().trim().isEmpty()) ? ", " + supplier.getSupplierCityDesc() : "")
                        + ((supplier.getSupplierStateDesc() != null && !supplier.getSupplierStateDesc().trim().isEmpty()) ? ", " + supplier.getSupplierStateDesc() : "")
                        + ((supplier.getSupplierCountryName() != null && !supplier.getSupplierCountryName().trim().isEmpty()) ? ", " + supplier.getSupplierCountryName() : ""));
                receipt.setPayerPhone(supplier.getSupplierPhone());

                //Set the Paye Advice object
                paymentAdvice = payAdvice;
            } else {
                // No ID given: the first stored advice with the same reference is used, and its
                // full amount goes on the draft.
                PaymentAdviceEntity advice = (PaymentAdviceEntity) entityList.get(0);
                //Set all details of the Payment Advice to show receipt.
                receipt.setSubsystemID(advice.getBusinessModuleID());
                receipt.setSubsystemName(advice.getBusinessModuleName());
                receipt.setAmount(advice.getAmount());
                receipt.setCurrencyCode(advice.getCurrencyCode());
                receipt.setPaymentDate(new Date());
                receipt.setNarration(advice.getNarration());
                receipt.setPayer(supplier.getSupplierName());
                receipt.setAddress(supplier.getStreetAddress() + ((supplier.getSupplierCityDesc() != null && !supplier.getSupplierCityDesc().trim().isEmpty()) ? ", " + supplier.getSupplierCityDesc() : "")
                        + ((supplier.getSupplierStateDesc() != null && !supplier.getSupplierStateDesc().trim().isEmpty()) ? ", " + supplier.getSupplierStateDesc() : "")
                        + ((supplier.getSupplierCountryName() != null && !supplier.getSupplierCountryName().trim().isEmpty()) ? ", " + supplier.getSupplierCountryName() : ""));
                receipt.setPayerPhone(supplier.getSupplierPhone());

                //Set the Paye Advice object
                paymentAdvice = advice;
            }
        }
    }

    /**
     * Pension fund administrator variant of the same flow. The collection, bank and module helper
     * beans are fetched only when a stored advice is found, and ApplicationPropertyBean only when
     * a new advice must be numbered. The payer details come from the administrator's company name,
     * address, city, state and phone.
     */
    public void savePaymentAdvice(PaymentAdviceEntity payAdvice, PensionFundAdminEntity payer) throws SQLException, Exception {
        UserManagerBean userManagerBean = (UserManagerBean) CommonBean.getBeanFromContext("#{sessionScope.userManagerBean}", UserManagerBean.class);
        if (userManagerBean == null) {
            userManagerBean = new UserManagerBean();
            CommonBean.setBeanToContext("#{sessionScope.userManagerBean}", UserManagerBean.class, userManagerBean);
        }
        
        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
        if (applicationMessageBean == null) {
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
        }
        applicationMessageBean.insertMessage("", "");//Initialize messaging.

        //Obtain a connection to the datastore
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        PaymentAdviceEntity criteria = new PaymentAdviceEntity();
        criteria.setModuleReference(payAdvice.getModuleReference());

        if (payAdvice.getPaymentAdviceID() > 0) {
            criteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
        }

        //Create generic entity list to accept the outcome from datastore operation
        List<AbstractEntity> entityList = dataServer.findData(criteria);
        // No stored match: the advice is stamped, numbered and saved, and the draft takes its full
        // amount.
        if ((entityList == null) || entityList.size() == 0) {
            //Set entry date parameter to initialize the pojo correctly.
            payAdvice.setEntryDate(new Date());
            
            //Get payment advice reference number, then create payment advice number
            ApplicationPropertyBean appPropBean = (ApplicationPropertyBean) CommonBean.getBeanFromContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class);
            if (appPropBean == null) {
                appPropBean = new ApplicationPropertyBean();
                CommonBean.setBeanToContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);
            }
            long payAdviceID = Long.parseLong(appPropBean.getValue("pay_advice_id", "1", true));
            payAdvice.setPaymentAdviceID(payAdviceID);            
            String payNumber = generatePayAdviceNumber(payAdviceID, appPropBean);
            payAdvice.setPaymentAdviceNumber(payNumber);
            dataServer.saveData(payAdvice);

            // The draft takes the full advice amount, currency and narration; its unallocated
            // amount is not set here.
            receipt.setSubsystemID(payAdvice.getBusinessModuleID());
            receipt.setSubsystemName(payAdvice.getBusinessModuleName());
            receipt.setAmount(payAdvice.getAmount());
            receipt.setCurrencyCode(payAdvice.getCurrencyCode());
            receipt.setPaymentDate(new Date());
            receipt.setNarration(payAdvice.getNarration());
            receipt.setPayer(payer.getCompanyName());
            // Joins the address, city and state with ", ", leaving out a city or state that is
            // null or blank.
            receipt.setAddress(payer.getAddress() + ((payer.getCityName() != null && !payer.getCityName().trim().isEmpty()) ? ", " + payer.getCityName() : "") + ((payer.getStateName() != null && !payer.getStateName().trim().isEmpty()) ? ", " + payer.getStateName() : ""));
            receipt.setPayerPhone(payer.getContactPhone());

            paymentAdvice = payAdvice;
        } else {
            //Matching entity is already saved.
            receiptList = new ArrayList<>();
            // Total of receipts already taken against the advice, subtracted from its amount when
            // the draft is filled.
            double payAdviceBalance = 0;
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
            // An advice with an ID has its earlier receipts loaded into receiptList and sorted.
            if (payAdvice.getPaymentAdviceID() > 0) {
                //Receipt for part/full payment.
                ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
                ramCriteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
                // The map rows for this advice give the numbers of the receipts already taken.
                entityList = dataServer.findData(ramCriteria);
                for (AbstractEntity entity : entityList) {
                    ReceiptAdviceMapEntity mapEntity = (ReceiptAdviceMapEntity) entity;
                    ReceiptEntity rcptCriteria = new ReceiptEntity();
                    rcptCriteria.setReceiptNumber(mapEntity.getReceiptNumber());
                    List<AbstractEntity> rcptEntityList = dataServer.findData(rcptCriteria);
                    for (AbstractEntity rcptEntity : rcptEntityList) {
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
                        if (receipt.getPaymentChannelID() == 1) {
                            BankInfoEntity biCriteria = new BankInfoEntity();
                            biCriteria.setReceiptNumber(receipt.getReceiptNumber());
                            List<AbstractEntity> biEntityList = dataServer.findData(biCriteria);
                            if (biEntityList != null && biEntityList.size() > 0) {
                                BankInfoEntity receiptDet = (BankInfoEntity) biEntityList.get(0);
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
                    //Sort the Collection in order of the Receipt number.
                    Collections.sort(receiptList, new Comparator<ReceiptEntity>() {
                        @Override
                        public int compare(ReceiptEntity o1, ReceiptEntity o2) {
                            return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
                        }
                    });
                }
                receipt.setSubsystemID(payAdvice.getBusinessModuleID());
                receipt.setSubsystemName(payAdvice.getBusinessModuleName());
                // For an advice of 1200 with earlier receipts of 700, the draft amount is 500.
                receipt.setAmount(payAdvice.getAmount() - payAdviceBalance);
                receipt.setCurrencyCode(payAdvice.getCurrencyCode());
                receipt.setPaymentDate(new Date());
                receipt.setNarration(payAdvice.getNarration());
                receipt.setPayer(payer.getCompanyName());
                receipt.setAddress(payer.getAddress() + ((payer.getCityName() != null && !payer.getCityName().trim().isEmpty()) ? ", " + payer.getCityName() : "") + ((payer.getStateName() != null && !payer.getStateName().trim().isEmpty()) ? ", " + payer.getStateName() : ""));
                receipt.setPayerPhone(payer.getContactPhone());

                //Set the Paye Advice object
                paymentAdvice = payAdvice;
            } else {
                // Without an ID, the first stored advice with the reference supplies the amounts,
                // and no earlier receipts are subtracted.
                PaymentAdviceEntity advice = (PaymentAdviceEntity) entityList.get(0);
                //Set all details of the Payment Advice to show receipt.
                receipt.setSubsystemID(advice.getBusinessModuleID());
                receipt.setSubsystemName(advice.getBusinessModuleName());
                receipt.setAmount(advice.getAmount());
                receipt.setCurrencyCode(advice.getCurrencyCode());
                receipt.setPaymentDate(new Date());
                receipt.setNarration(advice.getNarration());
                receipt.setPayer(payer.getCompanyName());
                receipt.setAddress(payer.getAddress() + ((payer.getCityName() != null && !payer.getCityName().trim().isEmpty()) ? ", " + payer.getCityName() : "") + ((payer.getStateName() != null && !payer.getStateName().trim().isEmpty()) ? ", " + payer.getStateName() : ""));
                receipt.setPayerPhone(payer.getContactPhone());

                //Set the Paye Advice object
                paymentAdvice = advice;
            }
        }
    }
 

  /**
   * Investment variant. Here ApplicationPropertyBean comes from application scope, not session
   * scope. The draft is filled only while its receipt number is blank, so a receipt already
   * numbered is left as it is. The paymentAdvice field gets what cloneEntity returns, not the
   * argument. A newly saved advice with business module ID 7 also gets an investment collection
   * journal.
   */
  public void savePaymentAdvice(PaymentAdviceEntity payAdvice,
          InvestInstitutionEntity institution) throws SQLException, Exception {
    UserManagerBean userManagerBean = (UserManagerBean) CommonBean.getBeanFromContext("#{sessionScope.userManagerBean}", UserManagerBean.class);
    if (userManagerBean == null) {
      userManagerBean = new UserManagerBean();
      CommonBean.setBeanToContext("#{sessionScope.userManagerBean}", UserManagerBean.class, userManagerBean);
    }
    // Looked up and stored under applicationScope; the other methods use sessionScope for this
    // bean.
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
    if (payAdvice.getPaymentAdviceID() > 0) {
      criteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
    }
    List<AbstractEntity> entityList = dataServer.findData(criteria);
    if (entityList != null && entityList.size() != 0) {
      // Both found branches start receiptList afresh before the branch with an ID refills it.
      receiptList = new ArrayList<ReceiptEntity>();
      if (payAdvice.getPaymentAdviceID() > 0) {
        // Sum of earlier receipts. With an advice of 2000 and receipts of 500 and 500, the draft
        // amount set below becomes 1000.
        double payAdviceBalance = 0;
        ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
        ramCriteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
        entityList = dataServer.findData(ramCriteria);
        // Each map row is followed to its stored receipts, which are given descriptions and
        // collected into receiptList.
        for (AbstractEntity entity : entityList) {
          ReceiptAdviceMapEntity mapEntity = (ReceiptAdviceMapEntity) entity;
          ReceiptEntity rcptCriteria = new ReceiptEntity();
          rcptCriteria.setReceiptNumber(mapEntity.getReceiptNumber());
          List<AbstractEntity> rcptEntityList = dataServer.findData(rcptCriteria);
          for (AbstractEntity rcptEntity : rcptEntityList) {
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
            if (receipt.getPaymentChannelID() == 1) {
              BankInfoEntity biCriteria = new BankInfoEntity();
              biCriteria.setReceiptNumber(receipt.getReceiptNumber());
              List<AbstractEntity> biEntityList = dataServer.findData(biCriteria);
              if (biEntityList != null && biEntityList.size() > 0) {
                BankInfoEntity receiptDet = (BankInfoEntity) biEntityList.get(0);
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
        // A draft that already has a receipt number is kept untouched; only a draft with a blank
        // number is refilled from the advice.
        if (this.receipt.getReceiptNumber().trim().length() == 0) {
          this.receipt.setSubsystemID(payAdvice.getBusinessModuleID());
          this.receipt.setSubsystemName(payAdvice.getBusinessModuleName());
          this.receipt.setAmount(payAdvice.getAmount() - payAdviceBalance);
          this.receipt.setCurrencyCode(payAdvice.getCurrencyCode());
          this.receipt.setPaymentDate(new Date());
          // The narration names the module reference and the advice's client name inside the fixed
          // RECEIPT ON INVESTMENT text.
          this.receipt.setNarration("RECEIPT ON INVESTMENT '" + payAdvice.getModuleReference() + "' FOR CUSTOMER '" + payAdvice.getClientName() + "'");
          this.receipt.setPayer(payAdvice.getClientName());
          if (institution != null) {
            this.receipt.setAddress(institution.getAddress() + ((institution.getCityName() != null && !institution.getCityName().trim().isEmpty()) ? ", " : "") +
                    institution.getCityName() + ((institution.getStateName() != null && !institution.getStateName().trim().isEmpty()) ? ", " : "") + institution.getStateName());
            this.receipt.setPayerPhone(institution.getContactPhone());
          }
          // The draft records the user name of the account held in UserManagerBean.
          this.receipt.setUserName(userManagerBean.getUserAccount().getUserName());
        }
        // The field takes the value returned by cloneEntity rather than payAdvice itself.
        paymentAdvice = payAdvice.cloneEntity();
      } else {
        // Without an ID, the first stored advice with the reference gives the amount and currency,
        // while the narration and payer still come from payAdvice.
        PaymentAdviceEntity advice = (PaymentAdviceEntity) entityList.get(0);
        if (this.receipt.getReceiptNumber().trim().length() == 0) {
          this.receipt.setSubsystemID(advice.getBusinessModuleID());
          this.receipt.setSubsystemName(advice.getBusinessModuleName());
          // The full amount of the stored advice is used, since this branch looks up no earlier
          // receipts.
          this.receipt.setAmount(advice.getAmount());
          this.receipt.setCurrencyCode(advice.getCurrencyCode());
          this.receipt.setPaymentDate(new Date());
          this.receipt.setNarration("RECEIPT ON INVESTMENT '" + payAdvice.getModuleReference() + "' FOR CUSTOMER '" + payAdvice.getClientName() + "'");
          this.receipt.setPayer(payAdvice.getClientName());
          if (institution != null) {
            this.receipt.setAddress(institution.getAddress() + ((institution.getCityName() != null && !institution.getCityName().trim().isEmpty()) ? ", " : "") +
                    institution.getCityName() + ((institution.getStateName() != null && !institution.getStateName().trim().isEmpty()) ? ", " : "") + institution.getStateName());
            this.receipt.setPayerPhone(institution.getContactPhone());
          }
          this.receipt.setUserName(userManagerBean.getUserAccount().getUserName());
        }
        paymentAdvice = advice.cloneEntity();
      }
    } else {
      payAdvice.setEntryDate(new Date());
      // A new advice takes its ID from the pay_advice_id counter, and its number from that same
      // value.
      long payAdviceID = Long.parseLong(appPropBean.getValue("pay_advice_id", "1", true));
      payAdvice.setPaymentAdviceID(payAdviceID);
      payAdvice.setPaymentAdviceNumber(generatePayAdviceNumber(payAdviceID, appPropBean));
      // The agent ID is set to 0 before the first save.
      payAdvice.setAgentID(0L);
      dataServer.saveData(payAdvice);
      // Same guard as in the found branches: only a draft with a blank receipt number is filled.
      if (this.receipt.getReceiptNumber().trim().length() == 0) {
        this.receipt.setSubsystemID(payAdvice.getBusinessModuleID());
        this.receipt.setSubsystemName(payAdvice.getBusinessModuleName());
        this.receipt.setAmount(payAdvice.getAmount());
        this.receipt.setCurrencyCode(payAdvice.getCurrencyCode());
        this.receipt.setPaymentDate(new Date());
        this.receipt.setNarration("RECEIPT ON INVESTMENT '" + payAdvice.getModuleReference() + "' FOR CUSTOMER '" + payAdvice.getClientCode() + "'");
        this.receipt.setPayer(payAdvice.getClientName());
        // As in the branches above, the address and phone are set only when an institution is
        // supplied.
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
   * Adds one INVESTMENT_COLLECTION_ADVICE journal for the advice to glJournalEntryBean's list,
   * without clearing the list first, and saves it with saveBizJournal. Nothing is added or saved
   * when the mapping or its transaction type is missing. The current financial year is looked up
   * in either case.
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
        // The transaction currency comes from the advice; the base currency field is not set on
        // this journal.
        journal.setTransactCurrencyCode(paymentAdvice.getCurrencyCode());
        journal.setPostedDesc(BooleanSwitchType.FALSE);
        journal.setTransactionDate(new Date());
        // The subledger reference is the advice number, which ties the journal to the advice.
        journal.setSubledgerReference(paymentAdvice.getPaymentAdviceNumber());
        journal.setTransactionSource(Constants.INVESTMENT_TRAN_SRC_CODE);
        if (finYear != null) {
          journal.setFinancialYearID(finYear.getFinancialYearID());
        }
        journal.setEntryDate(new Date());
        glJournalEntryBean.addJournal(journal);
        glJournalEntryBean.saveBizJournal();
      }
    }
  }
  
  /**
   * Checks the draft before moving to the allocation page. It needs a payment type other than 0 or
   * -1, a positive bank ID in bankInfo and a cheque or teller date. Any failed check writes the
   * error and returns an empty outcome. On success the method records the current page and
   * navigates to createreceiptallocation.
   */
  public String gotoReceiptAllocationPage() {
    ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
    if (applicationMessageBean == null) {
      applicationMessageBean = new ApplicationMessageBean();
      CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
    }
    applicationMessageBean.insertMessage("", "");
    // Every check runs before the method returns, so the flag gathers all the failures.
    boolean error = false;
    if (receipt.getPaymentTypeID() == 0 || receipt.getPaymentTypeID() == -1) {
      applicationMessageBean.insertMessage("Please specify Receipt Details - Payment Type, Bank Name and Cheque/Teller Date", "error-mssg");
      error = true;
    }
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
    // Records this page so that backToReceiptPage, which calls retrieveLastRequestingResource, can
    // return to it.
    FinultimateCommons.captureRequestingResource();
    return "createreceiptallocation";
  }
  
  /**
   * Value-change listener for the receipt amount field. It checks the keyed value against the
   * draft amount and redirects to the collections page on a mismatch. On a match it sets the draft
   * amount and, if the unallocated amount is still zero, sets that too.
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
    // receiptAmount is the draft amount before this change, set earlier from the advice; the keyed
    // value must match it.
    double valueEntered = 0.0, receiptAmount = receipt.getAmount();
    if (vce.getNewValue() != null && !vce.getNewValue().toString().trim().isEmpty()) {
      try {
        // A value that does not parse is logged and left at 0.0.
        valueEntered = Double.parseDouble(vce.getNewValue().toString());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Any value that is not the receipt amount to the half cent is rejected, so the rounding left
    // in an amount computed from fractional receipts does not reject the right amount. Blank or
    // unparseable input counts as 0.0, so it is rejected whenever the receipt amount is not 0.
    if (Math.abs(valueEntered - receiptAmount) >= 0.005) {
      setAllowReceipt(false);
      applicationMessageBean.insertMessage("For Immediate Annuity the receipt amount cannot be less or greater than the Amount on the Proposal", "information-mssg");
      try {
        // Redirects to the collections page under the application context path. responseComplete
        // then tells JSF to skip the remaining lifecycle phases of this request.
        FacesContext.getCurrentInstance().getExternalContext().redirect(
                FacesContext.getCurrentInstance().getExternalContext().getApplicationContextPath()
                + "/underwriting/processcollections.jsf");
        FacesContext.getCurrentInstance().responseComplete();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    } else {
      setAllowReceipt(true);
      // A positive keyed value replaces the amount; zero keeps the old amount. With a draft of
      // 1500.00, keying 1500.003 passes the check and the amount becomes 1500.003.
      if (valueEntered > 0) {
        receipt.setAmount(valueEntered);
      } else {
        receipt.setAmount(receiptAmount);
      }
      // The unallocated amount is filled only while it is still zero, so an amount already reduced
      // by allocations is not reset.
      if (receipt.getAmount() > 0 && receipt.getUnallocatedAmount() == 0) {
        if (receipt.getNetFlag() == Constants.NET_PAYMENT_INDICATOR) {
          // For a net receipt the agent commission comes off first. An amount of 1000 with a
          // commission of 50 leaves 950 unallocated, and the advice's current amount also becomes
          // 950.
          receipt.setUnallocatedAmount(receipt.getAmount() - paymentAdvice.getAgentCommission());
          paymentAdvice.setCurrentAmount(receipt.getUnallocatedAmount());
        } else {
          receipt.setUnallocatedAmount(receipt.getAmount());
        }
      }
    }
  }
  
  /**
   * Tells the page whether an allocation is already in place. It returns true when the advice in
   * focus has no number but paymentAdviceList is not empty, which is the state addPayAdvice leaves
   * after moving an advice into the list. In that case it also posts a prompt to add another
   * allocation or go on.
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

    /**
     * Loads the advices that the draft receipt's number is mapped to into a new paymentAdviceList,
     * and returns the processcollections outcome even after an error. Each advice's current amount
     * is set to what this receipt gave it, not to the advice's outstanding balance.
     */
    public String viewReceiptAllocation() {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        paymentAdviceList = new ArrayList<>();
        BusinessModuleBean businessModuleBean = (BusinessModuleBean) CommonBean.getBeanFromContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class);
        if (businessModuleBean == null) {
            businessModuleBean = new BusinessModuleBean();
            CommonBean.setBeanToContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class, businessModuleBean);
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
        applicationMessageBean.insertMessage("", "");
        try {
            ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
            ramCriteria.setReceiptNumber(receipt.getReceiptNumber());
            List<AbstractEntity> entityList = dataServer.findData(ramCriteria);
            // One map row for each advice that this receipt paid towards.
            for (AbstractEntity entity : entityList) {
                ReceiptAdviceMapEntity ramEntity = (ReceiptAdviceMapEntity) entity;
                PaymentAdviceEntity criteria = new PaymentAdviceEntity();
                criteria.setPaymentAdviceID(ramEntity.getPaymentAdviceID());
                // The TNS name is selected before each advice lookup.
                dataServer.setSelectedTnsName("finultimatePU");
                List<AbstractEntity> paEntityList = dataServer.findData(criteria);
                if ((paEntityList != null) && (paEntityList.size() > 0)) {
                    PaymentAdviceEntity payAdvice = (PaymentAdviceEntity) paEntityList.get(0);
                    // If the receipt put 300 toward an advice of 1000, the advice shows 300 here.
                    payAdvice.setCurrentAmount(ramEntity.getReceiptAmount());
                    BusinessModuleEntity module = businessModuleBean.findBusinessModule(payAdvice.getBusinessModuleID());
                    if (module != null) {
                        payAdvice.setBusinessModuleName(module.getBusinessModuleName());
                    }
                    // The client name is refreshed from ClientBean by client code when a record
                    // exists.
                    ClientRecordEntity client = clientBean.loadClientRecordByClientCode(payAdvice.getClientCode());
                    if (client != null) {
                        payAdvice.setClientName(client.getClientName());
                    }
                    paymentAdviceList.add(payAdvice);
                }
            }
            // Records this page for backToReceiptPage before navigating away.
            FinultimateCommons.captureRequestingResource();

        } catch (Exception ex) {
            ex.printStackTrace();
            applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
        }
        return "processcollections";
    }

    /**
     * Shows the receipts taken against one advice. Both lists are emptied, receiptList is refilled
     * from the receipt-advice map, and paymentAdviceList stays empty. An advice with an ID of 0 or
     * less changes nothing. Returns an empty outcome; exceptions go to the caller.
     */
    public String viewReceiptsOfAdvice(PaymentAdviceEntity payAdvice) throws Exception {
        if (payAdvice.getPaymentAdviceID() > 0) {
            FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
            paymentAdviceList = new ArrayList<>();
            receiptList = new ArrayList<>();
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
            ClientBean clientBean = (ClientBean) CommonBean.getBeanFromContext("#{sessionScope.clientBean}", ClientBean.class);
            if (clientBean == null) {
                clientBean = new ClientBean();
                CommonBean.setBeanToContext("#{sessionScope.clientBean}", ClientBean.class, clientBean);
            }
            // All map rows for this advice; each one gives a receipt number to fetch.
            ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
            ramCriteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
            List<AbstractEntity> entityList = dataServer.findData(ramCriteria);
            for (AbstractEntity entity : entityList) {
                ReceiptAdviceMapEntity mapEntity = (ReceiptAdviceMapEntity) entity;
                ReceiptEntity rcptCriteria = new ReceiptEntity();
                rcptCriteria.setReceiptNumber(mapEntity.getReceiptNumber());
                List<AbstractEntity> rcptEntityList = dataServer.findData(rcptCriteria);
                for (AbstractEntity rcptEntity : rcptEntityList) {
                    ReceiptEntity receipt = (ReceiptEntity) rcptEntity;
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
                    if (receipt.getPaymentChannelID() == 1) {
                        //Bank payment channel: attach bank details
                        BankInfoEntity biCriteria = new BankInfoEntity();
                        biCriteria.setReceiptNumber(receipt.getReceiptNumber());
                        List<AbstractEntity> biEntityList = dataServer.findData(biCriteria);
                        if ((biEntityList != null) && (biEntityList.size() > 0)) {
                            BankInfoEntity receiptDet = (BankInfoEntity) biEntityList.get(0);
                            if (receiptDet.getBankID() > 0) {
                                BankEntity bank = bankManagerBean.findBankByBankID(receiptDet.getBankID());
                                if (bank != null) {
                                    receiptDet.setBankName(bank.getBankName());
                                }
                            }
                            receipt.setReceiptDetail(receiptDet);
                        }
                    }
                    // The receipts end up in the order of the sort below: by receipt number,
                    // compared as strings.
                    receiptList.add(receipt);
                }
                Collections.sort(receiptList, new Comparator<ReceiptEntity>() {
                    public int compare(ReceiptEntity o1, ReceiptEntity o2) {
                        return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
                    }
                });
            }
        }
        return "";
    }

    /**
     * Like viewReceiptsOfAdvice, but it keeps what receiptList already holds, so calling it for
     * each advice of a group collects all their receipts in one list. Neither list is emptied
     * here.
     */
    public String viewReceiptsOfGroupAdvice(PaymentAdviceEntity payAdvice) throws Exception {
        if (payAdvice.getPaymentAdviceID() > 0) {
            FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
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
            ClientBean clientBean = (ClientBean) CommonBean.getBeanFromContext("#{sessionScope.clientBean}", ClientBean.class);
            if (clientBean == null) {
                clientBean = new ClientBean();
                CommonBean.setBeanToContext("#{sessionScope.clientBean}", ClientBean.class, clientBean);
            }
            ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
            ramCriteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
            List<AbstractEntity> entityList = dataServer.findData(ramCriteria);
            for (AbstractEntity entity : entityList) {
                ReceiptAdviceMapEntity mapEntity = (ReceiptAdviceMapEntity) entity;
                ReceiptEntity rcptCriteria = new ReceiptEntity();
                rcptCriteria.setReceiptNumber(mapEntity.getReceiptNumber());
                List<AbstractEntity> rcptEntityList = dataServer.findData(rcptCriteria);
                for (AbstractEntity rcptEntity : rcptEntityList) {
                    ReceiptEntity receipt = (ReceiptEntity) rcptEntity;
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
                    if (receipt.getPaymentChannelID() == 1) {
                        //Bank payment channel: attach bank details
                        BankInfoEntity biCriteria = new BankInfoEntity();
                        biCriteria.setReceiptNumber(receipt.getReceiptNumber());
                        List<AbstractEntity> biEntityList = dataServer.findData(biCriteria);
                        if ((biEntityList != null) && (biEntityList.size() > 0)) {
                            BankInfoEntity receiptDet = (BankInfoEntity) biEntityList.get(0);
                            if (receiptDet.getBankID() > 0) {
                                BankEntity bank = bankManagerBean.findBankByBankID(receiptDet.getBankID());
                                if (bank != null) {
                                    receiptDet.setBankName(bank.getBankName());
                                }
                            }
                            receipt.setReceiptDetail(receiptDet);
                        }
                    }
                    // A receipt is added only when receiptList.contains does not already report
                    // it. Whether a refetched receipt counts as present depends on ReceiptEntity's
                    // equals.
                    if (!receiptList.contains(receipt)) {
                        receiptList.add(receipt);
                    }
                }
                Collections.sort(receiptList, new Comparator<ReceiptEntity>() {
                    public int compare(ReceiptEntity o1, ReceiptEntity o2) {
                        return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
                    }
                });
            }
        }
        return "";
    }

    /**
     * Searches receipts using the draft's fields as the search form. The number matches exactly,
     * the payer matches by Like with wildcards on both sides, the phone matches exactly, and two
     * date bounds add an inclusive payment date range. With no criterion, the list stays empty and
     * no message is given.
     */
    public String searchReceipt() {
        receiptList = new ArrayList<>();
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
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
        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
        if (applicationMessageBean == null) {
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
        }
        applicationMessageBean.insertMessage("", "");
        boolean hasCriteria = false;
        ReceiptEntity criteria = new ReceiptEntity();
        // PaymentFieldOperators lets the payer field carry its own operator, which is set to Like
        // below.
        criteria.setQueryOperators(new PaymentFieldOperators());
        if (receipt.getReceiptNumber().trim().length() > 0) {
            criteria.setReceiptNumber(receipt.getReceiptNumber());
            hasCriteria = true;
        }
        if (receipt.getPayer().trim().length() > 0) {
            ((PaymentFieldOperators) criteria.getQueryOperators()).setPayer("Like");
            // Wraps the text in % on both sides, so payer "trad" finds any payer whose name
            // contains "trad".
            criteria.setPayer("%" + receipt.getPayer() + "%");
            hasCriteria = true;
        }
        if (receipt.getPayerPhone().trim().length() > 0) {
            criteria.setPayerPhone(receipt.getPayerPhone());
            hasCriteria = true;
        }
        if ((paymentStartDate != null) && (paymentEndDate != null)) {
            QueryRange queryRange = new QueryRange();
            QueryFieldData queryFieldData = new QueryFieldData();
            FieldData fieldData = new FieldData();
            fieldData.setFieldName("paymentDate");
            // Dates are sent as strings made by DateUtil.getDateAsString, with >= for the start
            // and <= for the end, so both end days are included.
            fieldData.setFieldValue(DateUtil.getDateAsString(paymentStartDate));
            queryFieldData.setFieldData(fieldData);
            queryFieldData.setFieldOperator(">=");
            queryRange.setLowerBoundField(queryFieldData);

            queryFieldData = new QueryFieldData();
            fieldData = new FieldData();
            fieldData.setFieldName("paymentDate");
            fieldData.setFieldValue(DateUtil.getDateAsString(paymentEndDate));
            queryFieldData.setFieldData(fieldData);
            queryFieldData.setFieldOperator("<=");
            queryRange.setUpperBoundField(queryFieldData);

            // The range is stored under the field name paymentDate in the criteria's range map.
            criteria.getQueryRangeMap().put("paymentDate", queryRange);
            hasCriteria = true;
        }
        try {
            // Without a criterion, the store is not queried at all.
            if (hasCriteria) {
                List<AbstractEntity> entityList = dataServer.findData(criteria);
                for (AbstractEntity entity : entityList) {
                    ReceiptEntity receipt = (ReceiptEntity) entity;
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
                    if (receipt.getPaymentChannelID() == 1) {
                        //Bank payment channel: attach bank details
                        BankInfoEntity biCriteria = new BankInfoEntity();
                        biCriteria.setReceiptNumber(receipt.getReceiptNumber());
                        List<AbstractEntity> biEntityList = dataServer.findData(biCriteria);
                        if ((biEntityList != null) && (biEntityList.size() > 0)) {
                            BankInfoEntity receiptDet = (BankInfoEntity) biEntityList.get(0);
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
                Collections.sort(receiptList, new Comparator<ReceiptEntity>() {
                    public int compare(ReceiptEntity o1, ReceiptEntity o2) {
                        return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
        }
        return "";
    }

    /**
     * Loads the receipts stored for a business action trail, through findMasterData with an empty
     * criteria and the trail's master ID. Each receipt gets its type, channel and module names
     * and, for channel ID 1, its bank details. The list is then sorted by receipt number.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public String searchReceipt(BusinessActionTrailEntity businessActionTrail){
        receiptList = new ArrayList<ReceiptEntity>();
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();

        CollectionModeBean collectionModeBean = (CollectionModeBean) CommonBean.getBeanFromContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class);
        if(collectionModeBean == null){
            collectionModeBean = new CollectionModeBean();
            CommonBean.setBeanToContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class, collectionModeBean);
        }
        BankManagerBean bankManagerBean = (BankManagerBean) CommonBean.getBeanFromContext("#{sessionScope.bankManagerBean}", BankManagerBean.class);
        if(bankManagerBean == null){
            bankManagerBean = new BankManagerBean();
            CommonBean.setBeanToContext("#{sessionScope.bankManagerBean}", BankManagerBean.class, bankManagerBean);
        }
        CollectionSourceBean collectionSourceBean = (CollectionSourceBean) CommonBean.getBeanFromContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class);
        if(collectionSourceBean == null){
            collectionSourceBean = new CollectionSourceBean();
            CommonBean.setBeanToContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class, collectionSourceBean);
        }
        BusinessModuleBean businessModuleBean = (BusinessModuleBean) CommonBean.getBeanFromContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class);
        if(businessModuleBean == null){
            businessModuleBean = new BusinessModuleBean();
            CommonBean.setBeanToContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class, businessModuleBean);
        }

        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
        if(applicationMessageBean == null){
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
        }
        applicationMessageBean.insertMessage("", "");

        ReceiptEntity criteria = new ReceiptEntity();
        try{
            List<AbstractEntity> entityList = dataServer.findMasterData(criteria, businessActionTrail.getEntityMasterID());
            for(AbstractEntity entity : entityList){
                ReceiptEntity receipt = (ReceiptEntity)entity;
                CollectionModeEntity paymentType = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
                if(paymentType != null)
                    receipt.setPaymentTypeDesc(paymentType.getCollectModeName());
                CollectionSourceEntity sourceEntity = collectionSourceBean.findCollectionSource(receipt.getPaymentChannelID());
                if(sourceEntity != null)
                    receipt.setPaymentChannelDesc(sourceEntity.getSourceDesc());
                BusinessModuleEntity bmEntity = businessModuleBean.findBusinessModule(receipt.getSubsystemID());
                if(bmEntity != null)
                    receipt.setSubsystemName(bmEntity.getBusinessModuleName());
                // receipts on channel 1 carry bank details
                if(receipt.getPaymentChannelID() == 1){
                    BankInfoEntity biCriteria = new BankInfoEntity(); biCriteria.setReceiptNumber(receipt.getReceiptNumber());
                    List<AbstractEntity> biEntityList = dataServer.findData(biCriteria);
                    if(biEntityList != null && biEntityList.size() > 0){
                        BankInfoEntity receiptDet = (BankInfoEntity)biEntityList.get(0);
                        if(receiptDet.getBankID() > 0){
                            BankEntity bank = bankManagerBean.findBankByBankID(receiptDet.getBankID());
                            if(bank != null){
                                receiptDet.setBankName(bank.getBankName());
                            }
                        }
                        receipt.setReceiptDetail(receiptDet);
                    }

                }
                receiptList.add(receipt);
            }
            Collections.sort(receiptList, new Comparator<ReceiptEntity>() {
            	@Override
                public int compare(ReceiptEntity o1, ReceiptEntity o2) {
                    return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
                }
            });
        }catch(Exception ex){ex.printStackTrace();  applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg"); }
        return "";
    }

    /**
     * Finds one advice by the module reference or advice number keyed into the paymentAdvice
     * field, and shows it in paymentAdviceList with its outstanding balance. Without either value
     * it posts an error. The first match replaces the field, so the keyed search values are lost.
     */
    public String searchForPayAdvice(){
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        BusinessModuleBean businessModuleBean = (BusinessModuleBean) CommonBean.getBeanFromContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class);
        if(businessModuleBean == null){
            businessModuleBean = new BusinessModuleBean();
            CommonBean.setBeanToContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class, businessModuleBean);
        }
        ClientBean clientBean = (ClientBean) CommonBean.getBeanFromContext("#{sessionScope.clientBean}", ClientBean.class);
        if(clientBean == null){
            clientBean = new ClientBean();
            CommonBean.setBeanToContext("#{sessionScope.clientBean}", ClientBean.class, clientBean);
        }

        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
        if(applicationMessageBean == null){
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
        }
        applicationMessageBean.insertMessage("", "");

        try{
            // clear() empties the existing list object in place, so anything that holds that list
            // sees it emptied.
            paymentAdviceList.clear();
            PaymentAdviceEntity criteria = new PaymentAdviceEntity();
            boolean hasCriteria = false;
            // A blank module reference or advice number is ignored; either value alone is enough
            // to search.
            if(paymentAdvice.getModuleReference().trim().length() > 0){
                criteria.setModuleReference(paymentAdvice.getModuleReference());
                hasCriteria = true;
            }
            if(paymentAdvice.getPaymentAdviceNumber().trim().length() > 0){
                criteria.setPaymentAdviceNumber(paymentAdvice.getPaymentAdviceNumber());
                hasCriteria = true;
            }
            if(hasCriteria == true){
                
                List<AbstractEntity> entityList = dataServer.findData(criteria);
                if(entityList != null && entityList.size() > 0){
        			paymentAdvice = (PaymentAdviceEntity)entityList.get(0);
        			paymentAdvice.setCurrentAmount(paymentAdvice.getAmount());
        			ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
        			ramCriteria.setPaymentAdviceID(paymentAdvice.getPaymentAdviceID());
        			List<AbstractEntity> ramEntityList = dataServer.findData(ramCriteria);
        			for(AbstractEntity entity : ramEntityList){
        				ReceiptAdviceMapEntity ramEntity = (ReceiptAdviceMapEntity)entity;
        				// Adds each map row's amount to the advice's total received.
        				paymentAdvice.setTotalReceiptAmount(paymentAdvice.getTotalReceiptAmount() + ramEntity.getReceiptAmount());
        			}
        			// Outstanding balance: an amount of 1000 with map rows of 300 and 200 gives a
        			// total of 500 and a current amount of 500.
        			paymentAdvice.setCurrentAmount(paymentAdvice.getAmount() - paymentAdvice.getTotalReceiptAmount());

                    BusinessModuleEntity module = businessModuleBean.findBusinessModule(paymentAdvice.getBusinessModuleID());
                    if(module != null)
                        paymentAdvice.setBusinessModuleName(module.getBusinessModuleName());
                    ClientRecordEntity client = clientBean.loadClientRecordByClientCode(paymentAdvice.getClientCode());
                    if(client != null)
                        paymentAdvice.setClientName(client.getClientName());
                    // The list holds the same object as the field, which is what lets
                    // addPayAdvice's contains check match it.
                    paymentAdviceList.add(paymentAdvice);
                }
            }else
                applicationMessageBean.insertMessage("Please specify ORDER NUMBER or PAY ADVICE NUMBER to perform this search.", "error-mssg");
        }catch(Exception ex){ex.printStackTrace();  applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg"); }
        return "";
    }

    /**
     * Finds advices whose agent ID is in agentIDList but uses only the first one returned. Its
     * outstanding balance is worked out from its map rows, and the receipts named in those rows
     * are fetched with one receiptNumber inclusion query into a new receiptList. Both lists are
     * replaced; the paymentAdvice field is not changed.
     */
    public String searchForReceiptsOfPayAdvice(List<Long> agentIDList) throws Exception{
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        paymentAdviceList = new ArrayList<PaymentAdviceEntity>();
        receiptList = new ArrayList<ReceiptEntity>();

        BusinessModuleBean businessModuleBean = (BusinessModuleBean) CommonBean.getBeanFromContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class);
        if(businessModuleBean == null){
            businessModuleBean = new BusinessModuleBean();
            CommonBean.setBeanToContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class, businessModuleBean);
        }
        ClientBean clientBean = (ClientBean) CommonBean.getBeanFromContext("#{sessionScope.clientBean}", ClientBean.class);
        if(clientBean == null){
            clientBean = new ClientBean();
            CommonBean.setBeanToContext("#{sessionScope.clientBean}", ClientBean.class, clientBean);
        }
        CollectionModeBean collectionModeBean = (CollectionModeBean) CommonBean.getBeanFromContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class);
        if(collectionModeBean == null){
            collectionModeBean = new CollectionModeBean();
            CommonBean.setBeanToContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class, collectionModeBean);
        }
        BankManagerBean bankManagerBean = (BankManagerBean) CommonBean.getBeanFromContext("#{sessionScope.bankManagerBean}", BankManagerBean.class);
        if(bankManagerBean == null){
            bankManagerBean = new BankManagerBean();
            CommonBean.setBeanToContext("#{sessionScope.bankManagerBean}", BankManagerBean.class, bankManagerBean);
        }
        CollectionSourceBean collectionSourceBean = (CollectionSourceBean) CommonBean.getBeanFromContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class);
        if(collectionSourceBean == null){
            collectionSourceBean = new CollectionSourceBean();
            CommonBean.setBeanToContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class, collectionSourceBean);
        }

        QueryInclusionSet queryInSet = null;
        List<String> receiptNoList = new ArrayList<String>();
        PaymentAdviceEntity criteria = new PaymentAdviceEntity();
        // An inclusion set on agentID, filled with every ID given, limits the advice query to
        // those agents.
        queryInSet = new QueryInclusionSet(); queryInSet.setFieldName("agentID"); 
        for(Long agentID : agentIDList)
            queryInSet.getInclusionValueList().add(agentID);
        criteria.getQueryInclusionSetList().add(queryInSet);

        List<AbstractEntity> entityList = dataServer.findData(criteria);
        if(entityList != null && entityList.size() > 0){
        	// Local variable; it shadows the paymentAdvice field, which keeps its value.
        	PaymentAdviceEntity paymentAdvice = (PaymentAdviceEntity)entityList.get(0);
			paymentAdvice.setCurrentAmount(paymentAdvice.getAmount());
			ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
			ramCriteria.setPaymentAdviceID(paymentAdvice.getPaymentAdviceID());
			List<AbstractEntity> ramEntityList = dataServer.findData(ramCriteria);
			for(AbstractEntity entity : ramEntityList){
				ReceiptAdviceMapEntity ramEntity = (ReceiptAdviceMapEntity)entity;
				// Each map row is subtracted: an amount of 800 with rows of 500 and 300 leaves 0.
				paymentAdvice.setCurrentAmount(paymentAdvice.getCurrentAmount() - ramEntity.getReceiptAmount());
                receiptNoList.add(ramEntity.getReceiptNumber());
			}
            BusinessModuleEntity module = businessModuleBean.findBusinessModule(paymentAdvice.getBusinessModuleID());
            if(module != null)
                paymentAdvice.setBusinessModuleName(module.getBusinessModuleName());
            ClientRecordEntity client = clientBean.loadClientRecordByClientCode(paymentAdvice.getClientCode());
            if(client != null)
                paymentAdvice.setClientName(client.getClientName());
            paymentAdviceList.add(paymentAdvice);

            // One inclusion set on receiptNumber, so all of the advice's receipts come back from a
            // single query.
            queryInSet = new QueryInclusionSet();
            queryInSet.setFieldName("receiptNumber");
            for(String receiptNo : receiptNoList)
                queryInSet.getInclusionValueList().add(receiptNo);
            ReceiptEntity rcptCriteria = new ReceiptEntity();
            rcptCriteria.getQueryInclusionSetList().add(queryInSet);
            List<AbstractEntity> rcptEntityList = dataServer.findData(rcptCriteria);
            for(AbstractEntity rcptEntity : rcptEntityList){
                ReceiptEntity receipt = (ReceiptEntity)rcptEntity;
                CollectionModeEntity paymentType = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
                if(paymentType != null)
                    receipt.setPaymentTypeDesc(paymentType.getCollectModeName());
                CollectionSourceEntity sourceEntity = collectionSourceBean.findCollectionSource(receipt.getPaymentChannelID());
                if(sourceEntity != null)
                    receipt.setPaymentChannelDesc(sourceEntity.getSourceDesc());
                BusinessModuleEntity bmEntity = businessModuleBean.findBusinessModule(receipt.getSubsystemID());
                if(bmEntity != null)
                    receipt.setSubsystemName(bmEntity.getBusinessModuleName());
                // receipts on channel 1 carry bank details
                if(receipt.getPaymentChannelID() == 1){
                    BankInfoEntity biCriteria = new BankInfoEntity(); biCriteria.setReceiptNumber(receipt.getReceiptNumber());
                    List<AbstractEntity> biEntityList = dataServer.findData(biCriteria);
                    if(biEntityList != null && biEntityList.size() > 0){
                        BankInfoEntity receiptDet = (BankInfoEntity)biEntityList.get(0);
                        if(receiptDet.getBankID() > 0){
                            BankEntity bank = bankManagerBean.findBankByBankID(receiptDet.getBankID());
                            if(bank != null){
                                receiptDet.setBankName(bank.getBankName());
                            }
                        }
                        receipt.setReceiptDetail(receiptDet);
                    }
                }
                receiptList.add(receipt);
            }
            Collections.sort(receiptList, new Comparator<ReceiptEntity>() {
            	@Override
                public int compare(ReceiptEntity o1, ReceiptEntity o2) {
                    return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
                }
            });
        }
        return "";
    }

    /**
     * Reduces the receipt's unallocated amount by the advice amount, floored at zero. For example,
     * 1000 less 300 leaves 700, and 500 less 800 gives 0. The reduction happens only when the
     * advice is added, or when it is the advice that Find Pay Advice put into the list.
     */
    public String addPayAdvice(){
        if(paymentAdviceList.isEmpty() || paymentAdviceList.contains(paymentAdvice)){
            if(receipt.getUnallocatedAmount() >= paymentAdvice.getAmount())
                receipt.setUnallocatedAmount(receipt.getUnallocatedAmount() - paymentAdvice.getAmount());
            else
                receipt.setUnallocatedAmount(0.00);
        }
        // The advice joins the list only when the list is empty. The field then becomes a new
        // entity, which is the state that hasAllocationBeenAdded looks for.
        if(paymentAdviceList.isEmpty()){
            paymentAdviceList.add(paymentAdvice);
            paymentAdvice = new PaymentAdviceEntity();
        }
        return "";
    }

    /**
     * Deletes the selected advice in focus when no receipt is mapped to it, then drops it from
     * paymentAdviceList and resets the field. An advice that has receipts is kept, with an
     * information message. An unselected or null advice gives an error message.
     */
    public String removePayAdvice(){
        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
        if(applicationMessageBean == null){
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
        }
        applicationMessageBean.insertMessage("", "");
        try{
            if(paymentAdvice != null && paymentAdvice.isSelected() == true){
                FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
    			ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
    			ramCriteria.setPaymentAdviceID(paymentAdvice.getPaymentAdviceID());
    			List<AbstractEntity> entityList = dataServer.findData(ramCriteria);
    			// Any map row for the advice means receipts were taken against it, which blocks
    			// the delete.
    			if(entityList == null || entityList.isEmpty()){
    				// The delete runs in its own short transaction.
    				dataServer.beginTransaction();
                	dataServer.deleteData(paymentAdvice);
    				dataServer.endTransaction();
    				// List removal uses the advice's equals, so the list entry must match the
    				// field.
    				paymentAdviceList.remove(paymentAdvice);
                	paymentAdvice = new PaymentAdviceEntity();
    			}else
    				applicationMessageBean.insertMessage("There are Receipts against this Allocation. It cannot be deleted.", "information-mssg");
            }else
                applicationMessageBean.insertMessage("Select the Allocation to remove", "error-mssg");
        }catch(Exception ex){
            ex.printStackTrace();
            applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
        }
        return "";
    }

    /**
     * Returns the outcome that gotoReceiptAllocationPage or viewReceiptAllocation recorded with
     * captureRequestingResource.
     */
    public String backToReceiptPage(){
        return FinultimateCommons.retrieveLastRequestingResource();
    }

    /**
     * Adds the draft receipt to receiptList for saving later, and needs at least one allocation in
     * paymentAdviceList. The draft gets its payment type and channel descriptions, its module name
     * and bankInfo as its detail; then both draft fields start over.
     */
    public String addReceipt() {
        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean) CommonBean.
                getBeanFromContext("#{sessionScope.applicationMessageBean}",
                        ApplicationMessageBean.class);
        if (applicationMessageBean == null) {
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext(
                    "#{sessionScope.applicationMessageBean}",
                    ApplicationMessageBean.class, applicationMessageBean);
        }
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

        // Descriptions and the bank name are filled so the list shows readable values before
        // anything is saved.
        CollectionModeEntity paymentType = collectionModeBean
                .findCollectionMode(receipt.getPaymentTypeID());
        if (paymentType != null) {
            receipt.setPaymentTypeDesc(paymentType.getCollectModeName());
        }

        if (bankInfo.getBankID() > 0) {
            BankEntity bank = bankManagerBean.findBankByBankID(bankInfo
                    .getBankID());
            if (bank != null) {
                bankInfo.setBankName(bank.getBankName());
            }
        }
        // The channel is always set to ID 1 here. Later bank-detail lookups, and the
        // BankInfoEntity casts in saveReceipt and saveReceiptList, therefore apply to every
        // receipt added this way.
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
            // The module name is looked up from the receipt's subsystem ID, which
            // savePaymentAdvice set earlier.
            BusinessModuleEntity bmEntity = businessModuleBean.findBusinessModule(receipt.getSubsystemID());
            if (bmEntity != null) {
                receipt.setSubsystemName(bmEntity.getBusinessModuleName());
            }
        }

        // The bank detail object moves to the receipt and bankInfo starts fresh, so the next
        // receipt neither shares nor overwrites this receipt's detail.
        receipt.setReceiptDetail(bankInfo);
        bankInfo = new BankInfoEntity();

        // Skipped when receiptList.contains already reports the draft, so repeating the action
        // with an equal receipt does not add it twice.
        if (!receiptList.contains(receipt)) {
            receiptList.add(receipt);
        }
        // A new draft, so that keying the next receipt does not change the one just listed.
        receipt = new ReceiptEntity();
        return "";
    }

    /**
     * Posts the ledger side of a receipt against the single sales advice in paymentAdvice, reading
     * the receipt field. When the collection mode maps to a receipt transaction type, it queues
     * the receipt journal. Then, for each agent commission, it either saves a settlement and a
     * requisition (gross receipt) or queues a commission journal (net receipt). For any collection
     * mode that is found, a sales inventory cost journal follows.
     */
    public void saveSalesReceiptDetail(FinultimatePersistenceRemote dataServer,
            SalesOrderBean salesOrderBean, CollectionModeBean collectionModeBean,
            GLTransactionTypeBean glTransactionTypeBean, FinancialYearBean financialYearBean,
            GLJournalEntryBean glJournalEntryBean, AgencyBean agencyBean,
            PaymentRequisitionBean paymentRequisitionBean, ApplicationPropertyBean appPropBean,
            BankManagerBean bankBean) throws SQLException, Exception {
        CurrencyBean currencyBean = (CurrencyBean) CommonBean.getBeanFromContext("#{sessionScope.currencyBean}", CurrencyBean.class);
        if (currencyBean == null) {
            currencyBean = new CurrencyBean();
            CommonBean.setBeanToContext("#{sessionScope.currencyBean}", CurrencyBean.class, currencyBean);
        }

        // The advice's module reference is taken as the sales order number; if no order matches,
        // nothing is posted.
        SalesOrderEntity salesOrder = salesOrderBean.searchSalesOrderByOrderNo(paymentAdvice.getModuleReference());
        if (salesOrder != null) {
            CollectionModeEntity collectMode = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
            if (collectMode != null) {
                GLTransactionBizActionMappingEntity tranTypeBizActMap = null;
                // Mode names are compared with the CASH, CHEQUE and TRANSFER constants. Any other
                // name gets no receipt journal, but the inventory cost journal below is still
                // queued.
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
                        // The amount received, up to the advice's current amount.
                        journal.setTransactAmount(Math.min(receipt.getAmount(), paymentAdvice.getCurrentAmount()));
                        if (tranType.getCreditAcctCode().trim().length() > 0) {
                            journal.setAccountCodeToCredit(tranType.getCreditAcctCode());
                        } else {
                            // When the type has no credit account, the advice's client code is
                            // used as the credit account.
                            journal.setAccountCodeToCredit(paymentAdvice.getClientCode());
                        }
                        journal.setAccountCodeToDebit(tranType.getDebitAcctCode());
                        journal.setCurrencyCode(currencyBean.getBaseCurrency()
                                .getCurrencyCode());
                        journal.setTransactCurrencyCode(receipt.getCurrencyCode());
                        // Journals are marked unposted and queued in glJournalEntryBean, which
                        // stores them unposted.
                        journal.setPostedDesc(BooleanSwitchType.FALSE);
                        journal.setTransactionDate(new Date());
                        journal.setSubledgerReference(receipt.getReceiptNumber());
                        journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);
                        FinancialYearEntity finYear = financialYearBean.findCurrentFinancialYear();
                        if (finYear != null) {
                            journal.setFinancialYearID(finYear.getFinancialYearID());
                        }
                        journal.setEntryDate(new Date());
                        // The list is cleared first, so only this receipt's journals are in it
                        // when it is saved.
                        glJournalEntryBean.clearJournalList();
                        glJournalEntryBean.addJournal(journal);
                        // ----------------------------------------------------
                        // Post Commission Payout items from Commission List.
                        // ----------------------------------------------------
                        List<AgencyCommissionEntity> commissionList = agencyBean
                                .loadAgentCommissions(salesOrder);
                        tranTypeBizActMap = glTransactionTypeBean
                                .findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_PAY_OUT);
                        // Without a pay-out mapping no commission is posted.
                        tranType = null;
                        if (tranTypeBizActMap != null) {
                            tranType = glTransactionTypeBean
                                    .findTransactionTypeByID(tranTypeBizActMap
                                            .getTransactionTypeID());
                        }
                        if (tranType != null) {
                            for (AgencyCommissionEntity commission : commissionList) {
                                // Each commission gets its own journal, so its narration does not
                                // overwrite the receipt journal's.
                                journal = new GLJournalEntity();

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
                                // A gross receipt settles each commission separately. The
                                // settlement is numbered, filled with the agent's bank details,
                                // passed through AgencyBean.createPayoutAdviceJournal, saved and
                                // turned into a payment requisition.
                                if (receipt.getNetFlag() == Constants.GROSS_PAYMENT_INDICATOR) {
                                    CommissionSettlementEntity settlement = new CommissionSettlementEntity();
                                    settlement.setAgencyCode(commission.getAgencyCode());
                                    settlement.setSettlementAmount(commission.getCommissionAmount());
                                    settlement.setCommissionID(commission.getAgencyCommissionID());
                                    settlement.setEntryDate(new Date());
                                    settlement.setCreditAccountCode(Constants.ACCT_COMMISSION_CODE);
                                    settlement.setDebitAccountCode(Constants.COMPANY_BANK_ACCT__CODE);
                                    dataServer.beginTransaction();
                                    // The settlement ID comes from AgencyBean's counter key, and
                                    // the number from AgencyBean.generateSettlementNumber, not
                                    // from this class's method of the same name.
                                    int paySettleID = Integer.parseInt(appPropBean.getValue(AgencyBean.PAYMENT_SETTLEMT_ID, "1", true));
                                    settlement.setSettlementID(paySettleID);
                                    settlement.setSettlementCode(AgencyBean.generateSettlementNumber(paySettleID, appPropBean));
                                    settlement.setExpenseDesc("AGENT COMMISSION PAYMENT TO: " + commission.getAgencyCode());
                                    // An agent that is not found leaves the account and bank unset.
                                    if (agent != null) {
                                        settlement.setAccountName(agent.getAgencyName());
                                        settlement.setAccountNumber(agent.getAccountNumber());
                                        // The bank code holds the agent's bank ID written as text.
                                        settlement.setBankCode(String.valueOf(agent.getBankID()));
                                        BankEntity bank = bankBean.findBankByBankID(agent.getBankID());
                                        if (bank != null) {
                                            settlement.setBankName(bank.getBankName());
                                        }
                                    }
                                    settlement.setAgentName(commission.getAgencyName());

                                    settlement.setPayeeTypeID(2);
                                    // The settlement returned by createPayoutAdviceJournal
                                    // replaces the local one before it is saved.
                                    settlement = AgencyBean.createPayoutAdviceJournal(settlement);
                                    dataServer.saveData(settlement);
                                    paymentRequisitionBean.createAndSaveRequisitionFromCommissionSettlement(settlement);

                                } else if (receipt.getNetFlag() == Constants.NET_PAYMENT_INDICATOR) {
                                    // The net branch fills the commission's own journal, and it is
                                    // added to the list alongside the receipt journal.
                                    journal.setJournalPostingType(tranType.getJournalPostingType());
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
                    }
                }

                // ------------------------------------------------------------
                // PRODUCT COST OF SALES ON SALES
                // ------------------------------------------------------------
                tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_INVENTORY_COST);
                if (tranTypeBizActMap != null) {
                    GLTransactionTypeEntity tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());
                    if (tranType != null) {
                        GLJournalEntity journal = new GLJournalEntity();
                        journal.setJournalPostingType(tranType.getJournalPostingType());
                        journal.setNarration(receipt.getNarration());
                        SalesOrderEntity salesOrderCriteria = new SalesOrderEntity();
                        salesOrderCriteria.setOrderNumber(paymentAdvice.getModuleReference());
                        List<AbstractEntity> salesOrderList = dataServer.findData(salesOrderCriteria);
                        // The cost comes from the first order with that number; if there is none,
                        // the journal's amount stays unset.
                        if (salesOrderList != null && salesOrderList.size() > 0) {
                            SalesOrderEntity salesOrderEntity = (SalesOrderEntity) salesOrderList.get(0);
                            journal.setTransactAmount(salesOrderEntity.getTotalCostOfSales());
                        }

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
                        // The receipt and commission journals queued above are stored first, so
                        // the cost journal starts a batch of its own.
                        glJournalEntryBean.saveBizJournal();
                        glJournalEntryBean.addJournal(journal);
                    }
                }
            }
        }
    }

    /**
     * Records how much of the current receipt goes to payAdvice, then posts GL journals for the
     * sales receipt. It posts one receipt journal, plus one journal per agent commission when the
     * receipt is net, and saves them as one batch. After that it queues the inventory cost
     * journal, which the caller stores. Nothing happens when no sales order is found or
     * collectMode is null.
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
        CurrencyBean currencyBean = (CurrencyBean) CommonBean.getBeanFromContext(
                "#{sessionScope.currencyBean}", CurrencyBean.class);
        if (currencyBean == null) {
            currencyBean = new CurrencyBean();
            CommonBean.setBeanToContext("#{sessionScope.currencyBean}",
                    CurrencyBean.class, currencyBean);
        }

        salesOrder = salesOrderBean.searchSalesOrderByOrderNo(
                payAdvice.getModuleReference());
        // Nothing is posted unless there is both a sales order for the advice's module reference
        // and a collection mode.
        if (salesOrder != null && collectMode != null) {
            tranTypeBizActMap = null;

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

                    // A receipt amount of zero or less saves no map row and no receipt journal,
                    // though the inventory cost journal is still queued.
                    if (receiptBalance > 0.0) {
                        // create advice and receipt map
                        ramEntity = new ReceiptAdviceMapEntity();

                        // Each map row gets its own ID from the rcpt_advc_mp_id counter.
                        long receiptAdviceMapID = Long.parseLong(appPropBean
                                .getValue("rcpt_advc_mp_id", "1", true));
                        ramEntity.setReceiptAdviceMapID(receiptAdviceMapID);
                        ramEntity.setPaymentAdviceID(payAdvice
                                .getPaymentAdviceID());
                        ramEntity.setReceiptNumber(receipt.getReceiptNumber());

                        // The map takes the advice's current amount when the receipt covers it,
                        // and the whole receipt otherwise. With a current amount of 400, a receipt
                        // of 1000 records 400 and a receipt of 300 records 300.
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

                        dataServer
                            .setSelectedTnsName("finultimatePU");
                        dataServer.saveData(ramEntity);

                        // post receipt journals
                        journal = new GLJournalEntity();
                        journal.setJournalPostingType(tranType.getJournalPostingType());
                        journal.setNarration(receipt.getNarration());
                        // The journal posts the amount mapped to this advice.
                        journal.setTransactAmount(ramEntity.getReceiptAmount());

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
                        journal.setPostedDesc(BooleanSwitchType.FALSE);
                        journal.setTransactionDate(new Date());
                        journal.setSubledgerReference(receipt
                                .getReceiptNumber());
                        journal.setTransactionSource(
                                Constants.SALES_TRAN_SRC_CODE); // sales
                                                                // transactions

                        FinancialYearEntity finYear = financialYearBean
                                .findCurrentFinancialYear();
                        if (finYear != null) {
                            journal.setFinancialYearID(finYear
                                    .getFinancialYearID());
                        }

                        journal.setEntryDate(new Date());
                        // Clearing before adding keeps journals queued earlier out of this batch.
                        glJournalEntryBean.clearJournalList();
                        glJournalEntryBean.addJournal(journal);

                        // check net payment indication
                        if (receipt.getNetFlag() == Constants.NET_PAYMENT_INDICATOR) {

                            List<AgencyCommissionEntity> commissionList = agencyBean
                                    .loadAgentCommissions(salesOrder);

                            tranTypeBizActMap = glTransactionTypeBean
                                    .findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_PAY_OUT);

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
                        // Cleared after the save, so the next call starts with an empty list.
                        glJournalEntryBean.clearJournalList();
                    }
                }
            }

            // post inventory journal in accounts
            tranTypeBizActMap = glTransactionTypeBean
                    .findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.SALES_INVENTORY_COST);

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
                    List<AbstractEntity> salesOrderList = dataServer
                            .findData(salesOrderCriteria);
                    if (salesOrderList != null && salesOrderList.size() > 0) {
                        SalesOrderEntity salesOrderEntity = (SalesOrderEntity) salesOrderList
                                .get(0);
                        journal.setTransactAmount(salesOrderEntity
                                .getTotalCostOfSales());
                    }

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
                    // Left queued, not saved; saveReceiptList saves it right after this call
                    // returns.
                    glJournalEntryBean.clearJournalList();
                    glJournalEntryBean.addJournal(journal);
                }
            }
        }
    }

    /**
     * Queues one journal for a receipt against a returned-purchase advice. The collection mode
     * picks the RETURN_PURCHASE cash, cheque or transfer mapping, and the amount is
     * paymentAdvice's current amount. The list is cleared first; the journal is not saved here but
     * by the caller.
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

        // The mode comes from the draft receipt's payment type; an unknown type queues nothing.
        CollectionModeEntity collectMode = collectionModeBean.findCollectionMode(
                receipt.getPaymentTypeID());
        if (collectMode != null) {
            tranTypeBizActMap = null;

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
                    // Uses the advice's current amount, not the receipt amount.
                    journal.setTransactAmount(paymentAdvice.getCurrentAmount());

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

                    journal.setTransactionSource(
                            Constants.SALES_TRAN_SRC_CODE); // sales
                                                            // transactions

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

    /**
     * Saves the unsaved receipts in the receipt list against an expense-type
     * budget line, links them to their payment advices and then saves the
     * payment advice and any agent commission settlements.
     *
     * @return an empty navigation outcome
     */
    public String saveReceiptList() {
        
        // Cleared first, so the flag is true only when this call succeeds.
        setReceiptGenerated(false);
        
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();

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
        
        applicationMessageBean.insertMessage("", "");

        
        // Both a department and a budget line must be chosen; otherwise the error after this block
        // is shown. If they match no budget entry, the method returns with nothing saved and no
        // message.
        if (budgetEntryBean.getBudgetEntry().getDepartmentID() != 0 && budgetEntryBean.getBudgetEntry().getBudgetLineItemID() != 0) {
            budgetEntryBean.findBudgetEntryByCriteria();
            if (budgetEntryBean.getBudgetEntryList().size() > 0) {
                // The first matching entry becomes the budget entry that the receipts are charged
                // to.
                budgetEntryBean.setBudgetEntry(budgetEntryBean.getBudgetEntryList().get(0));
                // Only an expense-type budget line is accepted. A revenue-type line stops the save
                // before any transaction begins.
                if (budgetEntryBean.getBudgetEntry().getBudgetTransactType() != BudgetTransactType.EXPENSE) {
                    applicationMessageBean.insertMessage("Budget Spend Error: This Is A Pay-Out Transaction, You Cannot Specify A Revenue-Type Budget Line. Please Specify An Expense-Type Budget Line.", "error-mssg");
                    return "";
                }

                dataServer.beginTransaction();
                try {
                    // Receipts that already have a number are skipped, so saving twice does not
                    // store them again.
                    for (ReceiptEntity receipt : this.receiptList) {
                        if (receipt.getReceiptNumber().trim().length() == 0) {
                            // The detail saves below read the receipt being saved from the field.
                            this.receipt = receipt;
                            ReceiptAdviceMapEntity ramEntity = new ReceiptAdviceMapEntity();
                            // The receipt_id counter gives the serial for the new receipt number.
                            long receiptID = Long.parseLong(appPropBean.getValue("receipt_id", "1", true));
                            receipt.setReceiptNumber(generateReceiptNumber(receiptID, appPropBean));
                            ((BankInfoEntity) receipt.getReceiptDetail()).setReceiptNumber(receipt.getReceiptNumber());

                            
                            // Single-advice path: an advice in focus with a module reference, and
                            // an empty list. Otherwise a non-empty list takes the path below; with
                            // neither, no map row or journal is written.
                            if (this.paymentAdvice.getModuleReference().trim().length() > 0 && this.paymentAdviceList.size() == 0) {
                                long receiptAdviceMapID = Long.parseLong(appPropBean.getValue("rcpt_advc_mp_id", "1", true));
                                ramEntity.setReceiptAdviceMapID(receiptAdviceMapID);
                                ramEntity.setPaymentAdviceID(paymentAdvice.getPaymentAdviceID());
                                ramEntity.setReceiptNumber(receipt.getReceiptNumber());
                                // The map holds the advice's current amount when the receipt covers
                                // it, else the receipt amount. Example: current 400, receipt 500
                                // gives 400; receipt 300 gives 300.
                                if (receipt.getAmount() >= paymentAdvice.getCurrentAmount()) {
                                    ramEntity.setReceiptAmount(paymentAdvice.getCurrentAmount());
                                } else {
                                    ramEntity.setReceiptAmount(receipt.getAmount());
                                }
                                // The map row links this receipt to the advice, with the amount
                                // worked out above.
                                dataServer.saveData(ramEntity);
                                // Business module 15: sales orders; 14: returned inventory
                                if (paymentAdvice.getBusinessModuleID() == 15) {
                                    this.saveSalesReceiptDetail(dataServer, salesOrderBean, collectionModeBean, glTransactionTypeBean,
                                            financialYearBean, glJournalEntryBean, agencyBean, paymentRequisitionBean, appPropBean, bankBean);
                                } else if (this.paymentAdvice.getBusinessModuleID() == 14) {
                                    this.saveReturnInventoryDetail(dataServer, salesOrderBean, collectionModeBean, glTransactionTypeBean,
                                            financialYearBean, glJournalEntryBean, agencyBean, paymentRequisitionBean, appPropBean, bankBean);
                                }
                                // Saves the journals the detail method queued, then clears the
                                // list for the next receipt.
                                glJournalEntryBean.saveBizJournal();
                                glJournalEntryBean.clearJournalList();
                            } else if (this.paymentAdviceList.size() > 0) {
                                // The collection mode is looked up once and passed in for every
                                // advice in the list.
                                CollectionModeEntity collectMode = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
                                for (PaymentAdviceEntity payAdvice : this.paymentAdviceList) {
                                    this.saveSalesReceiptDetail(payAdvice, collectMode, dataServer, salesOrderBean, collectionModeBean, glTransactionTypeBean,
                                            financialYearBean, glJournalEntryBean, agencyBean, paymentRequisitionBean, appPropBean, bankBean);
                                    // Saves the inventory cost journal that the detail save queued.
                                    glJournalEntryBean.saveBizJournal();
                                }
                            }
                            receipt.setTimeStamp(new Date());
                            // Each saved receipt adds its full amount to the budget entry's
                            // spending, and the receipt records which entry it was charged to.
                            budgetEntryBean.updateBudgetWithSpending(receipt.getAmount());
                            receipt.setBudgetEntryID(budgetEntryBean.getBudgetEntry().getBudgetEntryID());
                            // The detail is saved before the receipt itself.
                            dataServer.saveData(receipt.getReceiptDetail());
                            dataServer.saveData(receipt);
                        }
                    }
                    
                    String message = "The Receipt has been saved.";
                    
                    // savePaymentAdvice fills the receipt field, so the field is reset first. That
                    // call also sets paymentAdvice and, when the advice has an ID, reloads
                    // receiptList.
                    this.receipt = new ReceiptEntity();
                    // The client comes from the sales order currently held by SalesOrderBean.
                    ClientRecordEntity clientEntity = clientBean.loadClientRecordByClientCode(salesOrderBean.getSalesOrder().getClientCode());
                    this.savePaymentAdvice(paymentAdvice, clientEntity);
                    
                    if(paymentAdvice.getPaymentAdviceNumber().trim().length() > 0){
                        List<AgencyCommissionEntity> commissionList = agencyBean.loadAgentCommissions(salesOrderBean.getSalesOrder());
                        if(commissionList.size() > 0){
                            // Commissions on the current sales order are grouped into one
                            // settlement and one requisition.
                            this.processGroupCommissionSettlement(commissionList);
                        }                        
                        salesOrderBean.saveSalesOrder();
                        applicationMessageBean.insertMessage("The Payment Advice has been created.", "success-mssg");
                    }
                    
                    // Reset again, so the draft filled by savePaymentAdvice does not stay on the
                    // form.
                    this.receipt = new ReceiptEntity();
                    applicationMessageBean.insertMessage(message, "success-mssg");
                    
                    dataServer.endTransaction();
                    // Set only after endTransaction returns; an exception skips this line and
                    // leaves the flag false.
                    this.setReceiptGenerated(true);
                } catch (SQLException ex) {
                    dataServer.rollbackTransaction();
                    applicationMessageBean.insertMessage(ex.getMessage(),"error-mssg");
                    ex.printStackTrace();
                } catch (Exception ex) {
                    dataServer.rollbackTransaction();
                    applicationMessageBean.insertMessage(ex.getMessage(),"error-mssg");
                    ex.printStackTrace();
                }
            }
            
            return "";
        }
        
        applicationMessageBean.insertMessage("Budget Spend Error: Please Specify The Budget Spend Information.", "error-mssg");
        return "";
    }
    
    /**
     * Creates one group settlement for a sales order's commissions, plus one commission settlement
     * for each commission whose AGENT_COMMISSION_CREDIT_ADVICE type has both account codes. The
     * group amount is the sum of those settlements: commissions of 50 and 30 give 80. The group is
     * saved and turned into a requisition only when at least one settlement was made.
     */
    public String processGroupCommissionSettlement(List<AgencyCommissionEntity> commissionList) throws SQLException, Exception{
        
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        
        ApplicationMessageBean applicationMessageBean = (ApplicationMessageBean)
        CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);
        
        if(applicationMessageBean == null){
            applicationMessageBean = new ApplicationMessageBean();
            CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);
        }
        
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
        
        // The group ID is read from GRP_PAYMENT_SETTLEMT_ID before the loop, and its code is
        // copied to each settlement as the link to the group.
        int paySettleID =  Integer.parseInt(appPropBean.getValue(GRP_PAYMENT_SETTLEMT_ID, "1", true));
        groupSettlement.setSettlementID(paySettleID);
        groupSettlement.setSettlementCode(generateGroupSettlementNumber(paySettleID, appPropBean));
        
        for(AgencyCommissionEntity commission : commissionList){
            // The mapping is looked up for each commission. A missing mapping, or a type with a
            // blank account code, skips that commission.
            GLTransactionBizActionMappingEntity tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_CREDIT_ADVICE);
            if (tranTypeBizActMap != null) {
                GLTransactionTypeEntity tranType = glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());
                if (tranType != null && tranType.getCreditAcctCode().trim().length() > 0 && tranType.getDebitAcctCode().trim().length() > 0) {
                
                    CommissionSettlementEntity settlement = new CommissionSettlementEntity();
                    settlement.setAgencyCode(commission.getAgencyCode());
                    settlement.setCommissionID(commission.getAgencyCommissionID());
                    settlement.setSettlementAmount(commission.getCommissionAmount());
                    groupSettlement.setSettlementAmount( groupSettlement.getSettlementAmount() + commission.getCommissionAmount());
                    settlement.setEntryDate(new Date());
                    settlement.setGroupSettlementCode( groupSettlement.getSettlementCode());
                    // Each settlement gets its own ID from PAYMENT_SETTLEMT_ID. Reusing the
                    // variable does not change the group's ID, which is already stored in the
                    // group entity.
                    paySettleID = Integer.parseInt( appPropBean.getValue(PAYMENT_SETTLEMT_ID, "1", true) );
                    settlement.setSettlementID(paySettleID);
                    settlement.setSettlementCode(generateSettlementNumber(paySettleID, appPropBean));
                    settlement.setExpenseDesc("COMMISSION OF " + commission.getCommissionRate() + "% ON SALES ORDER '" + salesOrderBean.getSalesOrder().getOrderNumber() + "'");
                    // Here the agent is found by agency code. Without a match, the name and bank
                    // fields stay unset.
                    AgencyEntity agent = agencyBean.findAgencyByAgentCode(commission.getAgencyCode());
                    if(agent != null){
                        settlement.setAgentName(agent.getAgencyName());
                        settlement.setAccountName(agent.getAgencyName());
                        settlement.setAccountNumber(agent.getAccountNumber());
                        settlement.setBankCode(String.valueOf(agent.getBankID()));
                        BankEntity bank = bankBean.findBankByBankID(agent.getBankID());
                        if(bank != null){
                            settlement.setBankName(bank.getBankName());
                        }
                    }
                    settlement.setPayeeTypeID(2);
                    
                    settlementList.add(settlement);
                    dataServer.saveData(settlement);
                    
                    dataServer.updateData(salesOrderBean.getSalesOrder());
                    
                }
            }
        }
        // When no settlement was made, nothing is saved for the group and no requisition is
        // created.
        if(settlementList.size() > 0){
            dataServer.saveData(groupSettlement);
            this.makeCommissionRequisition(groupSettlement, settlementList);
        }
        
        return "";
    }

    /**
     * Numbers and saves one receipt with its bank detail and advice map rows, and posts the
     * receipt journals and, for a net receipt, the commission journals. The receipt is the
     * argument; the advice, the list and the sales order come from the fields. Nothing is saved
     * when the receipt already has a number, when no sales order matches paymentAdvice's module
     * reference, when the collection mode is unknown, or when its transaction type is missing.
     */
    public String saveReceipt(ReceiptEntity receipt) throws SQLException, Exception {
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

        // A numbered receipt is treated as already saved and left alone.
        if (receipt.getReceiptNumber().trim().length() == 0) {

            CollectionModeEntity collectMode = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());

            SalesOrderEntity salesOrder = salesOrderBean.searchSalesOrderByOrderNo(paymentAdvice.getModuleReference());

            if (salesOrder != null && collectMode != null) {

                GLTransactionBizActionMappingEntity tranTypeBizActMap = null;
                // Only cash, cheque and transfer modes map to a transaction type; for any other
                // mode nothing is saved.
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

                        // The serial for the receipt number comes from the receipt_id counter.
                        long receiptID = Long.parseLong(appPropBean.getValue("receipt_id", "1", true));

                        //GENERATE RECEIPT NUMBER
                        receipt.setReceiptNumber(generateReceiptNumber(receiptID, appPropBean));

                        ((BankInfoEntity) receipt.getReceiptDetail()).setReceiptNumber(receipt.getReceiptNumber());

                        // Single-advice path: one map row against paymentAdvice, saved further
                        // down.
                        if (paymentAdvice.getModuleReference().trim().length() > 0 && paymentAdviceList.size() == 0) {

                            long receiptAdviceMapID = Long.parseLong(appPropBean.getValue("rcpt_advc_mp_id", "1", true));
                            ramEntity.setReceiptAdviceMapID(receiptAdviceMapID);
                            ramEntity.setPaymentAdviceID(paymentAdvice.getPaymentAdviceID());
                            ramEntity.setReceiptNumber(receipt.getReceiptNumber());
                            // If the receipt covers the advice's current amount, that amount is
                            // recorded; otherwise the receipt amount is. For example, with current
                            // amount 400 and amount 1000, a receipt of 500 records 400 and a
                            // receipt of 300 records 300.
                            if (receipt.getAmount() >= paymentAdvice.getCurrentAmount()) {
                                ramEntity.setReceiptAmount(paymentAdvice.getCurrentAmount());
                            } else {
                                ramEntity.setReceiptAmount(receipt.getAmount());
                            }

                            GLJournalEntity journal = new GLJournalEntity();
                            journal.setJournalPostingType(tranType.getJournalPostingType());
                            journal.setNarration(receipt.getNarration());
                            // The journal is posted for the amount recorded against the advice.
                            journal.setTransactAmount(ramEntity.getReceiptAmount());

                            if (tranType.getCreditAcctCode().trim().length() > 0) {
                                journal.setAccountCodeToCredit(tranType.getCreditAcctCode());
                            } else {//if no credit account code has been mapped, then get the credit account code from the supplier/customer
                                journal.setAccountCodeToCredit(paymentAdvice.getClientCode());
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

                            // Clearing first keeps journals left over from earlier actions out of
                            // this batch. For a net receipt, commission journals join the batch
                            // before the save.
                            glJournalEntryBean.clearJournalList();
                            glJournalEntryBean.addJournal(journal);

                            //SAVE COMMISSION JOURNAL 
                            if (receipt.getNetFlag() == Constants.NET_PAYMENT_INDICATOR) {

                                List<AgencyCommissionEntity> commissionList = agencyBean.loadAgentCommissions(salesOrder);

                                // Without an AGENT_COMMISSION_PAY_OUT mapping no commission is
                                // journaled.
                                tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_PAY_OUT);

                                tranType = (tranTypeBizActMap == null) ? null : glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());

                                if (tranType != null) {
                                    for (AgencyCommissionEntity commission : commissionList) {
                                        journal = new GLJournalEntity();
                                        journal.setJournalPostingType(tranType.getJournalPostingType());

                                        AgencyEntity agent = agencyBean.findAgencyByAgentID(commission.getAgencyID());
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

                            // Cleared after saving, so the next batch starts empty.
                            glJournalEntryBean.clearJournalList();

                        } else if (paymentAdviceList.size() > 0) {//if the receipt has to be spread over multiple payment advices

                            // Spread path: the receipt is shared out in list order. With a receipt
                            // of 1000 and advices owing 600 and 700, the map rows take 600 and
                            // 400, and a third advice would get nothing.
                            double receiptBalance = receipt.getAmount();
                            // The advices share the one sales order, so its commissions are
                            // journaled once for the receipt.
                            boolean commissionJournaled = false;
                            for (PaymentAdviceEntity payAdvice : paymentAdviceList) {

                                // Once the balance reaches zero, the remaining advices get no map
                                // row and no journal.
                                if (receiptBalance > 0) {
                                    ramEntity = new ReceiptAdviceMapEntity();

                                    long receiptAdviceMapID = Long.parseLong(appPropBean.getValue("rcpt_advc_mp_id", "1", true));

                                    ramEntity.setReceiptAdviceMapID(receiptAdviceMapID);
                                    ramEntity.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
                                    ramEntity.setReceiptNumber(receipt.getReceiptNumber());
                                    // Each advice takes its full current amount while the balance
                                    // covers it; the advice where the balance runs short takes
                                    // what is left.
                                    if (receiptBalance >= payAdvice.getCurrentAmount()) {
                                        ramEntity.setReceiptAmount(payAdvice.getCurrentAmount());
                                        receiptBalance -= payAdvice.getCurrentAmount();
                                    } else {
                                        ramEntity.setReceiptAmount(receiptBalance);
                                        receiptBalance = 0;
                                    }

                                    //SAVE RECEIPT ADVICE MAP***********************
                                    dataServer.setSelectedTnsName("finultimatePU");

                                    dataServer.saveData(ramEntity);

                                    //GENERATE JOURNAL WHEN ALLOCATION HAS BEEN MADE
                                    GLJournalEntity journal = new GLJournalEntity();
                                    journal.setJournalPostingType(tranType.getJournalPostingType());
                                    journal.setNarration(receipt.getNarration());
                                    journal.setTransactAmount(ramEntity.getReceiptAmount());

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

                                    // Each advice's receipt journal is saved as its own batch
                                    // below.
                                    glJournalEntryBean.clearJournalList();
                                    glJournalEntryBean.addJournal(journal);

                                    //SAVE COMMISSION JOURNAL 
                                    if (receipt.getNetFlag() == Constants.NET_PAYMENT_INDICATOR && !commissionJournaled) {
                                        // The flag is set before posting, so later advices in the
                                        // list skip the commissions even when the pay-out mapping
                                        // is missing.
                                        commissionJournaled = true;

                                        List<AgencyCommissionEntity> commissionList = agencyBean.loadAgentCommissions(salesOrder);

                                        tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_PAY_OUT);

                                        // A type of its own, so the next advice's receipt journal
                                        // keeps the receipt transaction type.
                                        GLTransactionTypeEntity commissionType = (tranTypeBizActMap == null) ? null : glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());

                                        if (commissionType != null) {
                                            for (AgencyCommissionEntity commission : commissionList) {
                                                journal = new GLJournalEntity();
                                                journal.setJournalPostingType(commissionType.getJournalPostingType());

                                                AgencyEntity agent = agencyBean.findAgencyByAgentID(commission.getAgencyID());
                                                if (agent != null) {
                                                    journal.setNarration("PAYMENT OF COMMISSION OF " + commission.getCommissionRate() + "% ON SALES ORDER '" + payAdvice.getModuleReference() + "' TO AGENT '" + agent.getAgencyCode() + "'");
                                                }
                                                journal.setTransactAmount(commission.getCommissionAmount());
                                                journal.setAccountCodeToCredit(commissionType.getCreditAcctCode());

                                                journal.setAccountCodeToDebit(commissionType.getDebitAcctCode());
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

                                }
                            }
                        }

                        //SAVE DATA USING PERSISTENCE HANDLER

                        dataServer.setSelectedTnsName("finultimatePU");

                        //SAVE DATA

                        if (paymentAdvice.getModuleReference().trim().length() > 0 && paymentAdviceList.size() == 0) {

                            dataServer.saveData(ramEntity);
                            paymentAdvice = new PaymentAdviceEntity();//reset the payment advice after saving
                        }

                        // The time stamp is set just before the receipt and its detail are saved.
                        receipt.setTimeStamp(new Date());
                        //saves the payment detail
                        dataServer.saveData(receipt.getReceiptDetail());
                        // The receipt row is saved last, after its map rows and its bank detail.
                        dataServer.saveData(receipt);

                    }
                }
            }
        }

        return "";
    }

    /**
     * Builds a payment requisition from a group commission settlement and saves it. Any exception
     * from either step is printed and rethrown, so the caller can roll back.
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
            throw ex;
        }
    }

    /**
     * Builds the receipt number the same way as generatePayAdviceNumber, from the receipt width
     * and prefix keys. With the fallback width 6 and prefix RCT, serial 7 gives RCT/yy/000007. It
     * is an instance method, while the two settlement builders below are static.
     */
    public String generateReceiptNumber(long rcptNoSerial, ApplicationPropertyBean appPropBean) throws SQLException, Exception {

        long invNoCharLen = Long.parseLong(appPropBean.getValue(RCPT_NO_SERIAL_LEN, RCPT_NO_SERIAL_LEN_VALUE, false));

        String invNoPrefix = appPropBean.getValue(RCPT_NO_PREFIX, RCPT_NO_PREFIX_VALUE, false);

        String invNoStr = String.valueOf(rcptNoSerial);

        for (int i = 1; i <= (invNoCharLen - String.valueOf(rcptNoSerial).length()); i++) {
            invNoStr = "0" + invNoStr;
        }

        return invNoPrefix + "/" + String.valueOf(DateUtil.getCurrentYear()).substring(2) + "/" + invNoStr;
    }

    /**
     * Group settlement number, built like the other numbers: with the fallback prefix ZGS and
     * width 6, serial 15 gives ZGS/yy/000015.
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
     * Single settlement number, built like the other numbers: with the fallback prefix ZAS and
     * width 6, serial 310 gives ZAS/yy/000310.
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

    /**
     * Reverses the receipt in the field, all within one transaction. Each of its map rows is saved
     * again under a new map ID, with /R added to the receipt number and the amount negated. For
     * each advice tied to a sales order, a journal with credit and debit swapped is posted.
     * Finally the receipt is saved under its /R number with a negated amount, and the field is
     * reset.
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
            // A receipt whose number already ends in /R is itself a reversal and is not reversed
            // again.
            if (!receipt.getReceiptNumber().endsWith("/R")) {
                CollectionModeEntity collectMode = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
                if (collectMode != null) {
                    ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
                    ramCriteria.setReceiptNumber(receipt.getReceiptNumber() + "/R");

                    List<AbstractEntity> entityList = dataServer.findData(ramCriteria);
                    // Any map row already stored under the /R number means the receipt was
                    // reversed before; then nothing is done and no message is shown.
                    if (entityList == null || entityList.size() == 0) {
                        ramCriteria = new ReceiptAdviceMapEntity();
                        ramCriteria.setReceiptNumber(receipt.getReceiptNumber());
                        entityList = dataServer.findData(ramCriteria);
                        // The orders whose commissions are already reversed, so advices of one
                        // order reverse its commissions once.
                        List<String> commissionOrders = new ArrayList<String>();
                        for (AbstractEntity entity : entityList) {
                            ReceiptAdviceMapEntity ramEntity = (ReceiptAdviceMapEntity) entity;
                            // A new ID from the rcpt_advc_mp_id counter, so the reversed row is
                            // saved under its own key.
                            long receiptAdviceMapID = Long.parseLong(appPropBean.getValue("rcpt_advc_mp_id", "1", true));
                            ramEntity.setReceiptAdviceMapID(receiptAdviceMapID);
                            ramEntity.setReceiptNumber(ramEntity.getReceiptNumber() + "/R");
                            // A row of 400 is saved as -400 under the /R number.
                            ramEntity.setReceiptAmount(-1.0 * ramEntity.getReceiptAmount());
                            dataServer.setSelectedTnsName("finultimatePU");
                            dataServer.saveData(ramEntity);

                            PaymentAdviceEntity criteria = new PaymentAdviceEntity();
                            criteria.setPaymentAdviceID(ramEntity.getPaymentAdviceID());
                            List<AbstractEntity> payAdviceEntityList = dataServer.findData(criteria);
                            if (payAdviceEntityList != null && payAdviceEntityList.size() > 0) {
                                PaymentAdviceEntity payAdvice = (PaymentAdviceEntity) payAdviceEntityList.get(0);
                                // A GL journal is written only when the advice exists, its module
                                // reference resolves to a sales order and the collection mode has a
                                // transaction type. Otherwise only the negated map row is saved.
                                SalesOrderEntity salesOrder = salesOrderBean.searchSalesOrderByOrderNo(payAdvice.getModuleReference());
                                GLTransactionTypeEntity tranType = findMatchingTransactionType(collectMode, salesOrder, glTransactionTypeBean);
                                if (salesOrder != null && tranType != null) {
                                    GLJournalEntity journal = new GLJournalEntity();
                                    journal.setJournalPostingType(tranType.getJournalPostingType());

                                    journal.setNarration(receipt.getNarration());
                                    // The amount this row mapped to the advice.
                                    journal.setTransactAmount(-1.0 * ramEntity.getReceiptAmount());
                                    // Credit and debit are swapped. With the amount made positive
                                    // again (-1 times -400 is 400), the journal runs opposite to
                                    // the original receipt journal.
                                    journal.setAccountCodeToCredit(tranType.getDebitAcctCode());
                                    journal.setAccountCodeToDebit(tranType.getCreditAcctCode());
                                    journal.setCurrencyCode(currencyBean.getBaseCurrency().getCurrencyCode());
                                    journal.setTransactCurrencyCode(receipt.getCurrencyCode());
                                    journal.setPostedDesc(BooleanSwitchType.FALSE);

                                    journal.setTransactionDate(new Date());
                                    journal.setSubledgerReference(receipt.getReceiptNumber() + "/R");
                                    journal.setTransactionSource(Constants.SALES_TRAN_SRC_CODE);
                                    FinancialYearEntity finYear = financialYearBean.findCurrentFinancialYear();
                                    if (finYear != null) {
                                        journal.setFinancialYearID(finYear.getFinancialYearID());
                                    }
                                    journal.setEntryDate(new Date());
                                    glJournalEntryBean.clearJournalList();
                                    glJournalEntryBean.addJournal(journal);
                                    glJournalEntryBean.saveBizJournal();
                                    glJournalEntryBean.clearJournalList();

                                    //Do reversing entries for agents.
                                    List<AgencyCommissionEntity> commissionList = agencyBean.loadAgentCommissions(salesOrder);
                                    GLTransactionBizActionMappingEntity tranTypeBizActMap = glTransactionTypeBean.findTranTypeBizMappingByBizActType(GLAssociatedBizActionTypes.AGENT_COMMISSION_PAY_OUT);

                                    tranType = (tranTypeBizActMap == null) ? null : glTransactionTypeBean.findTransactionTypeByID(tranTypeBizActMap.getTransactionTypeID());
                                    if (tranType != null && !commissionOrders.contains(salesOrder.getOrderNumber())) {
                                        commissionOrders.add(salesOrder.getOrderNumber());
                                        // One journal per commission on the sales order, once for
                                        // each order, with accounts swapped in the same way as the
                                        // receipt journal.
                                        // Each journal is added to the session journal list.
                                        for (AgencyCommissionEntity commission : commissionList) {
                                            journal = new GLJournalEntity();
                                            journal.setJournalPostingType(tranType.getJournalPostingType());
                                            AgencyEntity agent = agencyBean.findAgencyByAgentID(commission.getAgencyID());
                                            if (agent != null) {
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
                                            if (finYear != null) {
                                                journal.setFinancialYearID(finYear.getFinancialYearID());
                                            }
                                            journal.setEntryDate(new Date());
                                            glJournalEntryBean.addJournal(journal);
                                        }
                                        // The commission journals for this order are saved
                                        // together, after the receipt journal above was saved on
                                        // its own.
                                        glJournalEntryBean.saveBizJournal();
                                    }
                                }
                            }
                        }

                        // The receipt is saved under its /R number with a negated amount: 1000
                        // becomes -1000.
                        receipt.setReceiptNumber(receipt.getReceiptNumber() + "/R");
                        receipt.setAmount(-1.0 * receipt.getAmount());//Make the amount gone into negative
                        receipt.setTimeStamp(new Date());
                        dataServer.setSelectedTnsName("finultimatePU");
                        dataServer.saveData(receipt);
                        // The field is reset after a reversal; on any path that is skipped, the
                        // field keeps the selected receipt.
                        receipt = new ReceiptEntity();
                        applicationMessageBean.insertMessage("The Receipt has been reversed.", "success-mssg");
                    }
                }
            }
        } catch (SQLException ex) {
            // Any exception rolls the transaction back and reports its message; the method then
            // reaches endTransaction.
            dataServer.rollbackTransaction();
            applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
            ex.printStackTrace();
        } catch (Exception ex) {
            dataServer.rollbackTransaction();
            applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
            ex.printStackTrace();
        }
        dataServer.endTransaction();
        return "";
    }

    /**
     * Maps a collection mode to its sales receipt transaction type: cash, cheque and transfer each
     * have their own business action mapping. Any other mode name, or a missing mapping, gives
     * null. collectMode must not be null; reverseReceipt checks this before calling.
     */
    public GLTransactionTypeEntity findMatchingTransactionType(CollectionModeEntity collectMode,
            SalesOrderEntity salesOrder,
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
     * Selection handler for a receipt row. The row's receipt becomes the field and the other rows
     * are deselected. A selected receipt gets a print URL to DynamoServlet carrying the receipt
     * template, the receipt number, the connection name and PDF as the output type. Deselecting
     * resets the field.
     */
    public void receiptSelected(ValueChangeEvent vce) {
        int rowIndex = CommonBean.getComponentEventRowIndex(vce);

        // The field now refers to the list element itself, so reverseReceipt and any edits act on
        // that row.
        receipt = receiptList.get(rowIndex);
        receipt.setSelected(Boolean.parseBoolean(vce.getNewValue().toString()));
        CommonBean.deselectOtherItems(receipt, receiptList);
        if (receipt.isSelected()) {
            String reportExportFormat = ReportFormat.PDF.toString();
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
     * Selection handler for an advice row. The row's advice becomes the field and the other rows
     * are deselected. For a selected advice with a client code, the client record is loaded into
     * ClientBean, where setDefaultBank and the client pages can read it.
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
        applicationMessageBean.insertMessage("", "");

        try {
            // Only a selected advice with a non-blank client code triggers the client lookup. An
            // unknown code leaves ClientBean's record as it was.
            if (paymentAdvice.isSelected() && paymentAdvice != null
                    && paymentAdvice.getClientCode() != null && !paymentAdvice.getClientCode().trim().isEmpty()) {
                ClientRecordEntity client = clientBean.loadClientRecordByClientCode(paymentAdvice.getClientCode());
                if (client != null) {
                    clientBean.setClientRecord(client);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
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
