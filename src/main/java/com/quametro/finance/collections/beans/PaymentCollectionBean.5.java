package com.quametro.finance.collections.beans;

import com.codrellica.projects.commons.DateUtil;
import com.rsd.projects.menus.FinultimateCommons;
import com.quametro.finance.collections.entities.BankInfoEntity;
import com.quametro.finance.collections.entities.BusinessModuleEntity;
import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.finance.collections.entities.CollectionSourceEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptAdviceMapEntity;
import com.quametro.finance.collections.entities.ReceiptEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;
import com.quametro.projects.field.operators.PaymentFieldOperators;
import com.quametro.projects.query.operators.QueryFieldData;
import com.quametro.projects.query.operators.QueryRange;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.abstractobjects.FieldData;
import com.pelbevo.crm.beans.ClientBean;
import com.pelbevo.crm.entities.ClientRecordEntity;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Session-scoped, so the form values, receipt list and advice list last across requests in one
 * user session. This is what lets viewReceiptsOfGroupAdvice add to earlier results.
 */
@ManagedBean(name = "paymentCollectionBean")
@SessionScoped
public class PaymentCollectionBean implements Serializable {

    /**
     * Holds the search form values for searchReceipt and the receipt whose allocation
     * viewReceiptAllocation shows.
     */
    private ReceiptEntity receipt = new ReceiptEntity();
    private List<ReceiptEntity> receiptList = new ArrayList<>();
    private List<PaymentAdviceEntity> paymentAdviceList = new ArrayList<>();
    /**
     * Both dates must be set for searchReceipt to filter by payment date.
     */
    private Date paymentStartDate = null;
    private Date paymentEndDate = null;

    /**
     * Loads the advices that receipt.getReceiptNumber() is mapped to. It always returns
     * "processcollections", even after an error, so the page opens with whatever advices were
     * added before a failure.
     */
    public String viewReceiptAllocation() {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        paymentAdviceList = new ArrayList<>();
        // Takes the helper bean from the session, or stores a new one if none exists, so later
        // actions share the same instance.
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
        // Clears any message left from an earlier action before this one runs.
        applicationMessageBean.insertMessage("", "");
        try {
            ReceiptAdviceMapEntity ramCriteria = new ReceiptAdviceMapEntity();
            ramCriteria.setReceiptNumber(receipt.getReceiptNumber());
            List<AbstractEntity> entityList = dataServer.findData(ramCriteria);
            for (AbstractEntity entity : entityList) {
                ReceiptAdviceMapEntity ramEntity = (ReceiptAdviceMapEntity) entity;
                PaymentAdviceEntity criteria = new PaymentAdviceEntity();
                criteria.setPaymentAdviceID(ramEntity.getPaymentAdviceID());
                // Selects the persistence unit on the shared data server before each advice
                // lookup. The map query above runs on whatever unit was selected before this
                // method was called.
                dataServer.setSelectedTnsName("finultimatePU");
                List<AbstractEntity> paEntityList = dataServer.findData(criteria);
                // Only the first advice found for an ID is used. A map row whose advice is not
                // found is skipped silently.
                if ((paEntityList != null) && (paEntityList.size() > 0)) {
                    PaymentAdviceEntity payAdvice = (PaymentAdviceEntity) paEntityList.get(0);
                    // currentAmount takes the amount from the map row for this receipt and advice,
                    // replacing the value the fetched advice carried. For example, map rows of 300
                    // and 200 against two advices show 300 and 200.
                    payAdvice.setCurrentAmount(ramEntity.getReceiptAmount());
                    BusinessModuleEntity module = businessModuleBean.findBusinessModule(payAdvice.getBusinessModuleID());
                    // Module and client names are for display only. A failed lookup leaves the
                    // name as fetched and keeps the advice in the list.
                    if (module != null) {
                        payAdvice.setBusinessModuleName(module.getBusinessModuleName());
                    }
                    ClientRecordEntity client = clientBean.loadClientRecordByClientCode(payAdvice.getClientCode());
                    if (client != null) {
                        payAdvice.setClientName(client.getClientName());
                    }
                    paymentAdviceList.add(payAdvice);
                }
            }
            FinultimateCommons.captureRequestingResource();

        } catch (Exception ex) {
            ex.printStackTrace();
            applicationMessageBean.insertMessage(ex.getMessage(), "error-mssg");
        }
        return "processcollections";
    }

    public String viewReceiptsOfAdvice(PaymentAdviceEntity payAdvice) throws Exception {
        // An ID of zero or less leaves both lists as they are. Otherwise both are reset, so the
        // view shows only this advice's receipts. Exceptions from the queries are not caught here.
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
                    // Only the first bank info row is used. The detail is attached even when its
                    // bank ID is zero or the bank is not found; in that case no bank name is set
                    // here.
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
                // Receipt numbers compare as strings, so "100" sorts before "99", and a null
                // receipt number throws. The sort runs after each map row, which gives the same
                // final order as one sort after the loop.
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
     * Same lookup as viewReceiptsOfAdvice, but it collects receipts across several advices, so
     * neither receiptList nor paymentAdviceList is reset here. An ID of zero or less does nothing
     * and returns an empty outcome. Query exceptions propagate to the caller.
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
                    // Nothing in this method clears receiptList, so receipts from earlier calls
                    // stay and this run adds to them. A receipt reached through several advices is
                    // kept once, but only if ReceiptEntity.equals treats the fetched rows as
                    // equal.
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

    public String searchReceipt() {
        // Reset first so that a failed or criteria-less search shows nothing from the previous
        // search.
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
        // Clears the previous message so only this search's outcome is shown.
        applicationMessageBean.insertMessage("", "");
        boolean hasCriteria = false;
        ReceiptEntity criteria = new ReceiptEntity();
        criteria.setQueryOperators(new PaymentFieldOperators());
        // The search fields must be non-null, and these checks run outside the try, so a null
        // throws to the caller. The trim only tests for emptiness; the untrimmed value goes into
        // the criteria.
        if (receipt.getReceiptNumber().trim().length() > 0) {
            criteria.setReceiptNumber(receipt.getReceiptNumber());
            hasCriteria = true;
        }
        if (receipt.getPayer().trim().length() > 0) {
            ((PaymentFieldOperators) criteria.getQueryOperators()).setPayer("Like");
            // The payer matches as a substring through LIKE, so "ban" becomes "%ban%". Receipt
            // number and phone match exactly.
            criteria.setPayer("%" + receipt.getPayer() + "%");
            hasCriteria = true;
        }
        if (receipt.getPayerPhone().trim().length() > 0) {
            criteria.setPayerPhone(receipt.getPayerPhone());
            hasCriteria = true;
        }
        // The date range applies only when both dates are set, and a single date is ignored. Both
        // bounds are inclusive.
        if ((paymentStartDate != null) && (paymentEndDate != null)) {
            new HashMap<>();
            QueryRange queryRange = new QueryRange();
            QueryFieldData queryFieldData = new QueryFieldData();
            FieldData fieldData = new FieldData();
            fieldData.setFieldName("paymentDate");
            // Bounds are passed as strings from DateUtil.getDateAsString under the field name
            // paymentDate. The range map key below uses the same name.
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

            criteria.getQueryRangeMap().put("paymentDate", queryRange);
            hasCriteria = true;
        }
        try {
            // With no criterion, no query runs, so an empty form leaves receiptList empty rather
            // than listing every receipt.
            if (hasCriteria) {
                List<AbstractEntity> entityList = dataServer.findData(criteria);
                for (AbstractEntity entity : entityList) {
                    // This local receipt is the fetched row and shadows the field. The field still
                    // holds the search form values.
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
}
