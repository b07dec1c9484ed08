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
import com.pelbevo.crm.entities.PensionFundAdminEntity;
import com.pelbevo.dynamo.common.setup.beans.BankManagerBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionModeBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionSourceBean;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.dynamo.setup.entities.BankEntity;
import com.pelbevo.finance.purchases.entities.SupplierEntity;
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
 * Session-scoped JSF bean that keeps one user's payment advice, the receipt being prepared for it
 * and the receipts already taken against it between requests. The same receipt instance is
 * refilled by every call, and each call sets only the fields listed in its branch.
 */
@SessionScoped
@ManagedBean(name = "paymentCollectionBean")
public class PaymentCollectionBean implements Serializable {
    private ReceiptEntity receipt = new ReceiptEntity();
    private List<ReceiptEntity> receiptList = new ArrayList<>();
    private PaymentAdviceEntity paymentAdvice = new PaymentAdviceEntity();

    /**
     * Looks up the advice by module reference. If nothing matches, it assigns an ID and number,
     * saves the advice and prefills the receipt with the full amount. If a match exists and the
     * caller passed a positive ID, it loads the receipts mapped to that ID and prefills the
     * remaining balance. If a match exists without an ID, it shows the first stored advice. Both
     * arguments are dereferenced, so neither may be null.
     */
    public void savePaymentAdvice(PaymentAdviceEntity payAdvice, SupplierEntity supplier) throws SQLException, Exception {
        // Each helper bean is taken from the session, or created and registered there, so later
        // lookups in the same session get this same instance.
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

        // The ID joins the criteria only when positive; otherwise the lookup carries the module
        // reference alone.
        if (payAdvice.getPaymentAdviceID() > 0) {
            criteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
        }

        //Create generic entity list to accept the outcome from datastore operation
        List<AbstractEntity> entityList = null;
        entityList = dataServer.findData(criteria);
        // A null result is treated the same as an empty one, meaning no stored advice matches.
        if ((entityList == null) || entityList.size() == 0) {
            //Save Payment Advice
            //Set entry date parameter to initialize the pojo correctly.
            payAdvice.setEntryDate(new Date());
            
            //Get payment advice reference number, then create payment advice number
            long payAdviceID = Long.parseLong(appPropBean.getValue("pay_advice_id", "1", true));
            payAdvice.setPaymentAdviceID(payAdviceID);            
            String payNumber = generatePayAdviceNumber(payAdviceID, appPropBean);
            payAdvice.setPaymentAdviceNumber(payNumber);

            //Perform datastore operation
            dataServer.setSelectedTnsName("finultimatePU");
            // The save comes before the receipt prefill. If it throws, the receipt and
            // paymentAdvice fields keep whatever the previous call left in them.
            dataServer.saveData(payAdvice);

            receipt.setSubsystemID(payAdvice.getBusinessModuleID());
            receipt.setSubsystemName(payAdvice.getBusinessModuleName());
            receipt.setAmount(payAdvice.getAmount());
            receipt.setCurrencyCode(payAdvice.getCurrencyCode());
            receipt.setPaymentDate(new Date());
            receipt.setNarration(payAdvice.getNarration());
            receipt.setPayer(supplier.getSupplierName());
            // Non-blank parts are joined with ", ". For example, street "12 Main St", city
            // "Ikeja", a blank state and country "Nigeria" give "12 Main St, Ikeja, Nigeria". The
            // street is appended as-is, without the blank check.
            receipt.setAddress(supplier.getStreetAddress() + ((supplier.getSupplierCityDesc() != null && !supplier.getSupplierCityDesc().trim().isEmpty()) ? ", " + supplier.getSupplierCityDesc() : "")
                    + ((supplier.getSupplierStateDesc() != null && !supplier.getSupplierStateDesc().trim().isEmpty()) ? ", " + supplier.getSupplierStateDesc() : "")
                    + ((supplier.getSupplierCountryName() != null && !supplier.getSupplierCountryName().trim().isEmpty()) ? ", " + supplier.getSupplierCountryName() : ""));
            receipt.setPayerPhone(supplier.getSupplierPhone());

            paymentAdvice = payAdvice;
            // The success message is raised only on this new-advice path.
            applicationMessageBean.insertMessage("The Payment Advice has been created.", "success-mssg");
        } else {
            //Matching entity is already saved.
            receiptList = new ArrayList<>();
            // Running total of the amounts on receipts already mapped to this advice; it is
            // subtracted from the advice amount below.
            double payAdviceBalance = 0;
            if (payAdvice.getPaymentAdviceID() > 0) {
                //Receipt for part/full payment.
                ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
                ramCriteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
                entityList = dataServer.findData(ramCriteria);
                for (AbstractEntity entity : entityList) {
                    ReceiptAdviceMapEntity mapEntity = (ReceiptAdviceMapEntity) entity;
                    ReceiptEntity rcptCriteria = new ReceiptEntity();
                    rcptCriteria.setReceiptNumber(mapEntity.getReceiptNumber());
                    List<AbstractEntity> rcptEntityList = dataServer.findData(rcptCriteria);
                    for (AbstractEntity rcptEntity : rcptEntityList) {
                        // This local shadows the receipt field; it is a stored receipt loaded for
                        // display, not the one being prefilled.
                        ReceiptEntity receipt = (ReceiptEntity) rcptEntity;
                        payAdviceBalance += receipt.getAmount();
                        // Each description is filled only when its lookup finds a match. Otherwise
                        // the stored receipt keeps its own value.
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
                        // Bank details are fetched only for payment channel ID 1.
                        if (receipt.getPaymentChannelID() == 1) {
                            BankInfoEntity biCriteria = new BankInfoEntity();
                            biCriteria.setReceiptNumber(receipt.getReceiptNumber());
                            List<AbstractEntity> biEntityList = dataServer.findData(biCriteria);
                            if (biEntityList != null && biEntityList.size() > 0) {
                                // Only the first bank-info row for a receipt number is used.
                                BankInfoEntity receiptDet = (BankInfoEntity) biEntityList.get(0);
                                // The bank name is resolved only for a positive bank ID. The
                                // detail is attached even when no bank is found.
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
                            // A null receipt number makes this comparison throw.
                            return o1.getReceiptNumber().compareTo(o2.getReceiptNumber());
                        }
                    });
                }
                receipt.setSubsystemID(payAdvice.getBusinessModuleID());
                receipt.setSubsystemName(payAdvice.getBusinessModuleName());
                // Prefills what is still owed. For example, an advice of 1000 with receipts of 300
                // and 200 gives 500. The result goes negative when the receipts exceed the advice
                // amount.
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
                // Here entityList still holds the advice lookup result and is known to be
                // non-empty. If several advices share the module reference, the first returned
                // wins.
                AbstractEntity entity = entityList.get(0);
                PaymentAdviceEntity advice = (PaymentAdviceEntity) entity;
                //Set all details of the Payment Advice to show receipt.
                receipt.setSubsystemID(advice.getBusinessModuleID());
                receipt.setSubsystemName(advice.getBusinessModuleName());
                // No receipts are subtracted on this path, so the full stored amount is prefilled.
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
     * Same lookup and prefill flow as the supplier variant, for a pension fund administrator
     * payer. The payer's address has no country part, and the helper beans are fetched only on the
     * branch that uses them.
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
        // Clears or initializes the message area before any outcome is reported.
        applicationMessageBean.insertMessage("", "");//Initialize messaging.

        //Obtain a connection to the datastore
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        PaymentAdviceEntity criteria = new PaymentAdviceEntity();
        criteria.setModuleReference(payAdvice.getModuleReference());

        // As in the supplier variant, the ID narrows the criteria only when positive.
        if (payAdvice.getPaymentAdviceID() > 0) {
            criteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
        }

        //Create generic entity list to accept the outcome from datastore operation
        List<AbstractEntity> entityList = null;
        entityList = dataServer.findData(criteria);
        if ((entityList == null) || entityList.size() == 0) {
            //Set entry date parameter to initialize the pojo correctly.
            payAdvice.setEntryDate(new Date());
            
            //Get payment advice reference number, then create payment advice number
            ApplicationPropertyBean appPropBean = (ApplicationPropertyBean) CommonBean.getBeanFromContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class);
            if (appPropBean == null) {
                appPropBean = new ApplicationPropertyBean();
                CommonBean.setBeanToContext("#{sessionScope.applicationPropertyBean}", ApplicationPropertyBean.class, appPropBean);
            }
            // A non-numeric stored value throws NumberFormatException before the advice ID or
            // number is set.
            long payAdviceID = Long.parseLong(appPropBean.getValue("pay_advice_id", "1", true));
            payAdvice.setPaymentAdviceID(payAdviceID);            
            String payNumber = generatePayAdviceNumber(payAdviceID, appPropBean);
            payAdvice.setPaymentAdviceNumber(payNumber);

            receipt.setSubsystemID(payAdvice.getBusinessModuleID());
            receipt.setSubsystemName(payAdvice.getBusinessModuleName());
            receipt.setAmount(payAdvice.getAmount());
            receipt.setCurrencyCode(payAdvice.getCurrencyCode());
            receipt.setPaymentDate(new Date());
            receipt.setNarration(payAdvice.getNarration());
            receipt.setPayer(payer.getCompanyName());
            // Joins address, city and state, skipping a blank city or state. For example, "5
            // Marina", "Lagos" and a blank state give "5 Marina, Lagos".
            receipt.setAddress(payer.getAddress() + ((payer.getCityName() != null && !payer.getCityName().trim().isEmpty()) ? ", " + payer.getCityName() : "") + ((payer.getStateName() != null && !payer.getStateName().trim().isEmpty()) ? ", " + payer.getStateName() : ""));
            receipt.setPayerPhone(payer.getContactPhone());

            paymentAdvice = payAdvice;
        } else {
            //Matching entity is already saved.
            receiptList = new ArrayList<>();
            double payAdviceBalance = 0;
            // These beans are needed only to describe stored receipts, so they are fetched only
            // when a matching advice exists.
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
            if (payAdvice.getPaymentAdviceID() > 0) {
                //Receipt for part/full payment.
                ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
                ramCriteria.setPaymentAdviceID(payAdvice.getPaymentAdviceID());
                entityList = dataServer.findData(ramCriteria);
                for (AbstractEntity entity : entityList) {
                    ReceiptAdviceMapEntity mapEntity = (ReceiptAdviceMapEntity) entity;
                    ReceiptEntity rcptCriteria = new ReceiptEntity();
                    rcptCriteria.setReceiptNumber(mapEntity.getReceiptNumber());
                    List<AbstractEntity> rcptEntityList = dataServer.findData(rcptCriteria);
                    for (AbstractEntity rcptEntity : rcptEntityList) {
                        // Shadows the receipt field; only the loaded receipt is annotated and
                        // listed here.
                        ReceiptEntity receipt = (ReceiptEntity) rcptEntity;
                        // Sums amounts already received against this advice.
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
                        // Bank details are looked up only for payment channel ID 1, and only the
                        // first bank-info row is used.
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
                // Remaining balance: the advice amount minus the receipts summed above. It is
                // negative when those receipts exceed the advice.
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
                // entityList is still the advice lookup result here and holds at least one entry;
                // the first one is shown.
                AbstractEntity entity = entityList.get(0);
                PaymentAdviceEntity advice = (PaymentAdviceEntity) entity;
                //Set all details of the Payment Advice to show receipt.
                receipt.setSubsystemID(advice.getBusinessModuleID());
                receipt.setSubsystemName(advice.getBusinessModuleName());
                // Without an ID no mapped receipts are read, so the full stored amount is
                // prefilled.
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

}
