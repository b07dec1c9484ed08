package com.quametro.finance.collections.beans;

import com.quametro.finance.collections.entities.BankInfoEntity;
import com.quametro.finance.collections.entities.BusinessModuleEntity;
import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.finance.collections.entities.CollectionSourceEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptAdviceMapEntity;
import com.quametro.finance.collections.entities.ReceiptEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.crm.entities.ClientRecordEntity;
import com.pelbevo.dynamo.common.setup.beans.BankManagerBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionModeBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionSourceBean;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.dynamo.setup.entities.BankEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.common.sequences.beans.ApplicationPropertyBean;
import com.pelbevo.projects.security.bean.UserManagerBean;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Session-scoped, so the draft receipt, the receipt list and the selected payment advice persist
 * across requests in one user session.
 */
@ManagedBean(name="paymentCollectionBean")
@SessionScoped
public class PaymentCollectionBean implements Serializable{
	private ReceiptEntity receipt = new ReceiptEntity();
	
	private List<ReceiptEntity> receiptList = new ArrayList<>();
	
	private PaymentAdviceEntity paymentAdvice = new PaymentAdviceEntity();
	
	
	/**
	 * Prepares the draft receipt for a payment advice. There are three paths: a known advice ID
	 * gets only the unpaid balance, a module-reference match without an ID gets the stored advice,
	 * and no match creates and saves a new advice.
	 */
	public void savePaymentAdvice(PaymentAdviceEntity payAdvice, ClientRecordEntity client) throws SQLException, Exception{		
		UserManagerBean userManagerBean = null;
		// Each helper bean is taken from the session or created and registered there, so later
		// lookups in the same session share one instance.
		userManagerBean = (UserManagerBean)CommonBean.getBeanFromContext("#{sessionScope.userManagerBean}", UserManagerBean.class);
		if(userManagerBean == null){
			userManagerBean = new UserManagerBean();
			CommonBean.setBeanToContext("#{sessionScope.userManagerBean}", UserManagerBean.class, userManagerBean);
		}
		CollectionModeBean collectionModeBean = null;
		collectionModeBean = (CollectionModeBean)CommonBean.getBeanFromContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class);
		if(collectionModeBean == null){
			collectionModeBean = new CollectionModeBean();
			CommonBean.setBeanToContext("#{sessionScope.collectionModeBean}", CollectionModeBean.class, collectionModeBean);
		}
		BankManagerBean bankManagerBean = null;
		bankManagerBean = (BankManagerBean)CommonBean.getBeanFromContext("#{sessionScope.bankManagerBean}", BankManagerBean.class);
		if(bankManagerBean == null){
			bankManagerBean = new BankManagerBean();
			CommonBean.setBeanToContext("#{sessionScope.bankManagerBean}", BankManagerBean.class, bankManagerBean);
		}
		CollectionSourceBean collectionSourceBean = null;
		collectionSourceBean = (CollectionSourceBean)CommonBean.getBeanFromContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class);
		if(collectionSourceBean == null){
			collectionSourceBean = new CollectionSourceBean();
			CommonBean.setBeanToContext("#{sessionScope.collectionSourceBean}", CollectionSourceBean.class, collectionSourceBean);
		}
		BusinessModuleBean businessModuleBean = null;
		businessModuleBean = (BusinessModuleBean)CommonBean.getBeanFromContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class);
		if(businessModuleBean == null){
			businessModuleBean = new BusinessModuleBean();
			CommonBean.setBeanToContext("#{sessionScope.businessModuleBean}", BusinessModuleBean.class, businessModuleBean);
		}
		
		ApplicationPropertyBean appPropBean = null;		
		appPropBean = (ApplicationPropertyBean)CommonBean.getBeanFromContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class);			
		if(appPropBean == null){
			appPropBean = new ApplicationPropertyBean();
			CommonBean.setBeanToContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);	
		}
		
		ApplicationMessageBean applicationMessageBean= null;		
		applicationMessageBean = (ApplicationMessageBean)CommonBean.getBeanFromContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class);			
		if(applicationMessageBean == null){
			applicationMessageBean = new ApplicationMessageBean();
			CommonBean.setBeanToContext("#{sessionScope.applicationMessageBean}", ApplicationMessageBean.class, applicationMessageBean);	
		}
		applicationMessageBean.insertMessage("", "");
		FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
		PaymentAdviceEntity criteria = new PaymentAdviceEntity();
		criteria.setModuleReference(payAdvice.getModuleReference());
		// The ID is added to the criteria only when positive, so an ID of zero searches by module
		// reference alone.
		if(payAdvice.getPaymentAdviceID() > 0){
			criteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
		}
		List<AbstractEntity> entityList = dataServer.findData(criteria);
		// A null or empty result means no advice exists yet, and control falls to the creation
		// branch.
		if(entityList != null && entityList.size() != 0){
			if(payAdvice.getPaymentAdviceID() > 0){
				double payAdviceBalance = 0D;
				ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
				ramCriteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
				// Collects the receipts already linked to this advice through the receipt-advice
				// map, to total what has been paid.
				entityList = dataServer.findData(ramCriteria);
				//Retrieve Receipts from Receipt-Advice Map
				for(AbstractEntity entity:entityList){
					ReceiptAdviceMapEntity mapEntity = (ReceiptAdviceMapEntity)entity;
					ReceiptEntity rcptCriteria = new ReceiptEntity();
					rcptCriteria.setReceiptNumber(mapEntity.getReceiptNumber());
					List<AbstractEntity> rcptEntityList = dataServer.findData(rcptCriteria);
					for(AbstractEntity rcptEntity:rcptEntityList){
						// This local variable shadows the receipt field. Lines 151 onward write to
						// the field, not to these fetched receipts.
						ReceiptEntity receipt = (ReceiptEntity)rcptEntity;
						payAdviceBalance += receipt.getAmount();
						CollectionModeEntity paymentType = collectionModeBean.findCollectionMode(receipt.getPaymentTypeID());
						if(paymentType != null)
							receipt.setPaymentTypeDesc(paymentType.getCollectModeName());
						CollectionSourceEntity sourceEntity = collectionSourceBean.findCollectionSource(receipt.getPaymentChannelID());
						if(sourceEntity != null)
							receipt.setPaymentChannelDesc(sourceEntity.getSourceDesc());
						BusinessModuleEntity bmEntity = businessModuleBean.findBusinessModule(receipt.getSubsystemID());
						if(bmEntity != null)
							receipt.setSubsystemName(bmEntity.getBusinessModuleName());

						// Only receipts with channel ID 1 get bank details, and only the first
						// bank-info row is used.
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

					// Orders by receipt number. A receipt with a null number makes this throw.
					Collections.sort(receiptList, new Comparator<ReceiptEntity>() {

						@Override
						public int compare(ReceiptEntity o1, ReceiptEntity o2) {						
							return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
						}
					});
				}
				
				receipt.setSubsystemID(payAdvice.getBusinessModuleID());
				receipt.setSubsystemName(payAdvice.getBusinessModuleName());
				// The remaining balance is the advice amount minus what is already receipted. For
				// example, an advice of 1000 with receipts of 400 and 250 leaves 350.
				receipt.setAmount(payAdvice.getAmount() - payAdviceBalance);
				// The unallocated amount starts equal to the full receipt amount.
				receipt.setUnallocatedAmount(receipt.getAmount());
				receipt.setCurrencyCode(payAdvice.getCurrencyCode());
				receipt.setPaymentDate(new Date());
				receipt.setNarration(payAdvice.getNarration());
				receipt.setPayer(client.getClientName());
				// City and state are each appended with ", " only when not blank. For example,
				// address A, city C and a blank state give "A, C".
				receipt.setAddress(client.getClientAddress() + ((client.getClientCity() == null || client.getClientCity().trim().isEmpty())?"":", " + client.getClientCity()) + ((client.getClientState() == null || client.getClientState().trim().isEmpty())?"":", " + client.getClientState()));
				receipt.setPayerPhone(client.getContactPhone());
				paymentAdvice = payAdvice;
			}else{
				// Without an ID, only the first advice matching the module reference is used.
				AbstractEntity entity = entityList.get(0);
				PaymentAdviceEntity advice = (PaymentAdviceEntity)entity;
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
			payAdvice.setEntryDate(new Date());			
			// The next ID comes from the "pay_advice_id" property, with "1" as its default. A
			// non-numeric value makes parseLong throw NumberFormatException before anything is
			// saved.
			long payAdviceID = Long.parseLong(appPropBean.getValue("pay_advice_id", "1", true));
			payAdvice.setPaymentAdviceID(payAdviceID);
			// The number is generated from the same ID, so the ID must be set first.
			payAdvice.setPaymentAdviceNumber(generatePayAdviceNumber(payAdviceID, appPropBean));
			// The persistence unit is chosen before saving the advice.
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
			// The success message is set only when a new advice is created.
			applicationMessageBean.insertMessage("The Payment Advice has been created." ,"success-mssg");
		}
	}
	
}
