package com.quametro.finance.collections.beans;

import com.rsd.projects.menus.FinultimateCommons;
import com.quametro.finance.collections.entities.BankInfoEntity;
import com.quametro.finance.collections.entities.BusinessModuleEntity;
import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.finance.collections.entities.CollectionSourceEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptAdviceMapEntity;
import com.quametro.finance.collections.entities.ReceiptEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;
import com.quametro.projects.query.operators.QueryInclusionSet;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.crm.beans.ClientBean;
import com.pelbevo.crm.entities.ClientRecordEntity;
import com.pelbevo.dynamo.common.entities.BusinessActionTrailEntity;
import com.pelbevo.dynamo.common.setup.beans.BankManagerBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionModeBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionSourceBean;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.dynamo.setup.entities.BankEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Session-scoped backing bean that keeps the current receipt, the current pay advice and both
 * result lists across requests of one user session. The search actions replace these lists and the
 * add and remove actions edit them, so pages bound to the lists see each action's outcome.
 */
@ManagedBean(name = "paymentCollectionBean")
@SessionScoped
public class PaymentCollectionBean implements Serializable{
    private ReceiptEntity receipt = new ReceiptEntity();
    private List<ReceiptEntity> receiptList = new ArrayList<ReceiptEntity>();
    private PaymentAdviceEntity paymentAdvice = new PaymentAdviceEntity();
    private List<PaymentAdviceEntity> paymentAdviceList = new ArrayList<PaymentAdviceEntity>();

    /**
     * Loads every receipt stored under the trail's entity master ID, since the criteria entity is
     * left blank. It fills in the display names and bank details and sorts the list by receipt
     * number. Any failure, including a null receipt number during the sort, is caught and shown as
     * an error message. Receipts already added stay in the list.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public String searchReceipt(BusinessActionTrailEntity businessActionTrail){
        receiptList = new ArrayList<ReceiptEntity>();
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();

        // The lookup beans are taken from the session, or created and registered there when
        // absent, so later actions in the same session reuse the same instances.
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
                // A description stays unset when its lookup returns null, so an unknown ID still
                // lets the receipt be listed.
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
                        // Only the first bank-info row for the receipt number is used.
                        BankInfoEntity receiptDet = (BankInfoEntity)biEntityList.get(0);
                        // The bank name is looked up only for a positive bank ID. The detail is
                        // still attached without a name when the ID is zero or the bank is not
                        // found.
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
            // The sort runs after the whole list is built. A null receipt number on the left-hand
            // receipt makes it throw.
            Collections.sort(receiptList, new Comparator<ReceiptEntity>() {
            	@Override
                public int compare(ReceiptEntity o1, ReceiptEntity o2) {
                    return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
                }
            });
        }catch(Exception ex){ex.printStackTrace();  applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg"); }
        // An empty outcome matches no navigation case, so the same view is shown again with the
        // updated lists and messages.
        return "";
    }

    /**
     * Searches by order reference and/or pay advice number. At least one must be non-blank,
     * otherwise only a message is posted. A null field makes trim throw, which is caught and shown
     * as an error. Only the first match is kept, and it replaces the bound paymentAdvice.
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
            // The list is cleared before the criteria check, so a rejected or empty search leaves
            // no stale result.
            paymentAdviceList.clear();
            PaymentAdviceEntity criteria = new PaymentAdviceEntity();
            boolean hasCriteria = false;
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
        				// Each mapped receipt amount is added to the total the loaded advice
        				// already carries.
        				paymentAdvice.setTotalReceiptAmount(paymentAdvice.getTotalReceiptAmount() + ramEntity.getReceiptAmount());
        			}
        			// This overwrites the value set just after loading. For example, amount 1000
        			// with a loaded total of 0 and receipts of 300 and 200 gives a current amount
        			// of 500.
        			paymentAdvice.setCurrentAmount(paymentAdvice.getAmount() - paymentAdvice.getTotalReceiptAmount());

                    BusinessModuleEntity module = businessModuleBean.findBusinessModule(paymentAdvice.getBusinessModuleID());
                    if(module != null)
                        paymentAdvice.setBusinessModuleName(module.getBusinessModuleName());
                    ClientRecordEntity client = clientBean.loadClientRecordByClientCode(paymentAdvice.getClientCode());
                    if(client != null)
                        paymentAdvice.setClientName(client.getClientName());
                    paymentAdviceList.add(paymentAdvice);
                }
            }else
                applicationMessageBean.insertMessage("Please specify ORDER NUMBER or PAY ADVICE NUMBER to perform this search.", "error-mssg");
        }catch(Exception ex){ex.printStackTrace();  applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg"); }
        return "";
    }

    /**
     * Finds pay advices whose agentID is in the given list, but only the first one is used. It
     * then loads the receipts mapped to that advice. Unlike the other searches, exceptions reach
     * the caller. Both lists have already been reset by then, so a failure leaves them empty or
     * partly filled.
     */
    public String searchForReceiptsOfPayAdvice(List<Long> agentIDList) throws Exception{
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        // New lists are assigned, not cleared, so any list object a caller took earlier keeps its
        // old contents.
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
        queryInSet = new QueryInclusionSet(); queryInSet.setFieldName("agentID"); 
        for(Long agentID : agentIDList)
            queryInSet.getInclusionValueList().add(agentID);
        criteria.getQueryInclusionSetList().add(queryInSet);

        List<AbstractEntity> entityList = dataServer.findData(criteria);
        if(entityList != null && entityList.size() > 0){
        	PaymentAdviceEntity paymentAdvice = (PaymentAdviceEntity)entityList.get(0);
			paymentAdvice.setCurrentAmount(paymentAdvice.getAmount());
			ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
			ramCriteria.setPaymentAdviceID(paymentAdvice.getPaymentAdviceID());
			List<AbstractEntity> ramEntityList = dataServer.findData(ramCriteria);
			for(AbstractEntity entity : ramEntityList){
				ReceiptAdviceMapEntity ramEntity = (ReceiptAdviceMapEntity)entity;
				// Here the current amount is reduced receipt by receipt from the full amount, and
				// totalReceiptAmount is not touched. For example, 1000 with receipts of 300 and
				// 200 leaves 500.
				paymentAdvice.setCurrentAmount(paymentAdvice.getCurrentAmount() - ramEntity.getReceiptAmount());
                // These numbers become the inclusion set for the receipt query below, so only
                // receipts mapped to this advice are listed.
                receiptNoList.add(ramEntity.getReceiptNumber());
			}
            BusinessModuleEntity module = businessModuleBean.findBusinessModule(paymentAdvice.getBusinessModuleID());
            if(module != null)
                paymentAdvice.setBusinessModuleName(module.getBusinessModuleName());
            ClientRecordEntity client = clientBean.loadClientRecordByClientCode(paymentAdvice.getClientCode());
            if(client != null)
                paymentAdvice.setClientName(client.getClientName());
            paymentAdviceList.add(paymentAdvice);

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
            // The ordering is the same as in searchReceipt. A null receipt number here throws to
            // the caller.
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
     * 1000 less 300 leaves 700, and 500 less 800 gives 0. The reduction happens even when the
     * advice is not added.
     */
    public String addPayAdvice(){
        if(receipt.getUnallocatedAmount() >= paymentAdvice.getAmount())
            receipt.setUnallocatedAmount(receipt.getUnallocatedAmount() - paymentAdvice.getAmount());
        else
            receipt.setUnallocatedAmount(0.00);
        // Adds the advice only while the list is empty, so this action never puts a second advice
        // into the list. After adding, the form gets a fresh entity.
        if(paymentAdviceList.isEmpty()){
            paymentAdviceList.add(paymentAdvice);
            paymentAdvice = new PaymentAdviceEntity();
        }
        return "";
    }

    /**
     * Deletes the selected advice only when no receipt-advice map rows point at it. Otherwise an
     * information message is posted and nothing changes.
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
    			// A null or empty map result both count as having no receipts.
    			if(entityList == null || entityList.isEmpty()){
    				// The delete runs between beginTransaction and endTransaction. The in-memory
    				// list and the form entity are changed only after endTransaction returns. A
    				// failure is caught and shown, and it leaves both as they were.
    				dataServer.beginTransaction();
                	dataServer.deleteData(paymentAdvice);
    				dataServer.endTransaction();
    				// Removal from the list depends on the entity's equals, since the bound
    				// instance is passed rather than an index.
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

    public String backToReceiptPage(){
        return FinultimateCommons.retrieveLastRequestingResource();
    }
    
}
