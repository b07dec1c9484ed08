/*
 * Static helpers for the public-call tests: they store entities through the located finance
 * persistence manager, read them back by example and build typical rows with fixed ids, client
 * code "CL001" and currency "NGN". seedBasics stores the reference rows that others point to, such
 * as bank 1, which bankInfo and agency use by id. journals reads journals back in a fixed order,
 * since findData adds no order by clause.
 */
package com.quametro.finance.collections.web;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.crm.entities.AgencyCommissionEntity;
import com.pelbevo.crm.entities.AgencyEntity;
import com.pelbevo.dynamo.setup.entities.BankEntity;
import com.pelbevo.dynamo.setup.entities.CurrencyEntity;
import com.pelbevo.finance.common.entities.BooleanSwitchType;
import com.pelbevo.finance.sales.entities.SalesOrderEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.quametro.finance.collections.beans.PaymentCollectionBean;
import com.quametro.finance.collections.entities.BankInfoEntity;
import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptAdviceMapEntity;
import com.quametro.finance.collections.entities.ReceiptEntity;
import com.quametro.finance.gledger.entities.FinancialYearEntity;
import com.quametro.finance.gledger.entities.GLAssociatedBizActionTypes;
import com.quametro.finance.gledger.entities.GLJournalEntity;
import com.quametro.finance.gledger.entities.GLTransactionBizActionMappingEntity;
import com.quametro.finance.gledger.entities.GLTransactionTypeEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** Seeding and reading back rows for the public-call tests (test thread, same database). */
final class CallsData {

    /**
     * Only static helpers; no instances.
     */
    private CallsData() {
    }

    static void save(AbstractEntity... entities) throws Exception {
        // Saves in argument order; an exception stops at the failing entity.
        for (AbstractEntity entity : entities)
            FinanceServiceLocator.locateFinancePersistenceManager().saveData(entity);
    }

    @SuppressWarnings("unchecked")
    static <T extends AbstractEntity> List<T> find(T criteria) throws Exception {
        // findData returns AbstractEntity rows; the cast through List<?> retypes them as the
        // criteria's type, which holds while the rows are of that class.
        return (List<T>) (List<?>) FinanceServiceLocator.locateFinancePersistenceManager().findData(criteria);
    }

    /** The session's collections bean (created on first use), to be called inside server.call. */
    static PaymentCollectionBean pcb() {
        return (PaymentCollectionBean) CommonBean.getBeanFromContext("#{paymentCollectionBean}", PaymentCollectionBean.class);
    }

    static String yy() {
        // Last two characters of the four-digit year: 2024 gives "24".
        return String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)).substring(2);
    }

    static List<String> numbers(List<ReceiptEntity> receipts) {
        // Receipt numbers in the list's order, for comparing with expected numbers.
        return receipts.stream().map(ReceiptEntity::getReceiptNumber).collect(Collectors.toList());
    }

    /** Base currency NGN, the current financial year 1, the collection modes and bank 1. */
    static void seedBasics() throws Exception {
        CurrencyEntity naira = new CurrencyEntity();
        naira.setCurrencyID(1);
        naira.setCurrencyCode("NGN");
        naira.setBaseCurrency(BooleanSwitchType.TRUE);
        FinancialYearEntity year = new FinancialYearEntity();
        year.setFinancialYearID(1);
        // 2000 plus the two digits rebuilds the calendar year, e.g. "24" gives 2024, so year 1 is
        // the current one.
        year.setFinancialYearNumber(2000 + Integer.parseInt(yy()));
        year.setCurrentYear("Y");
        BankEntity bank = new BankEntity();
        bank.setBankID(1);
        bank.setBankCode("FBN");
        bank.setBankName("First Bank");
        save(naira, year, bank);
        // Ids follow array order: CASH is 1, CHEQUE 2, TRANSFER 3.
        String[] modes = { "CASH", "CHEQUE", "TRANSFER" };
        for (int i = 0; i < modes.length; i++) {
            CollectionModeEntity mode = new CollectionModeEntity();
            mode.setCollectModeID(i + 1);
            mode.setCollectModeName(modes[i]);
            save(mode);
        }
    }

    /** Stores a transaction type and maps each action to it. */
    static void tranType(int id, String debit, String credit, GLAssociatedBizActionTypes... actions) throws Exception {
        GLTransactionTypeEntity type = new GLTransactionTypeEntity();
        type.setTransactionTypeID(id);
        type.setTransactionTypeName("TYPE " + id);
        type.setDebitAcctCode(debit);
        type.setCreditAcctCode(credit);
        type.setJournalPostingType(1);
        save(type);
        for (GLAssociatedBizActionTypes action : actions) {
            GLTransactionBizActionMappingEntity mapping = new GLTransactionBizActionMappingEntity();
            // The id is ordinal plus one, so an action always gets the same mapping id and mapping
            // it in two calls reuses that id.
            mapping.setMappingID(action.ordinal() + 1);
            mapping.setBizActionType(action);
            mapping.setTransactionTypeID(id);
            save(mapping);
        }
    }

    static PaymentAdviceEntity advice(long id, String reference, int module, double amount) {
        PaymentAdviceEntity advice = new PaymentAdviceEntity();
        advice.setPaymentAdviceID(id);
        advice.setModuleReference(reference);
        advice.setBusinessModuleID(module);
        advice.setAmount(amount);
        // Amount and current amount start with the same value.
        advice.setCurrentAmount(amount);
        advice.setCurrencyCode("NGN");
        advice.setClientCode("CL001");
        advice.setNarration("Advice " + reference);
        return advice;
    }

    static ReceiptEntity receipt(String number, double amount, int paymentTypeID, int channelID) {
        ReceiptEntity receipt = new ReceiptEntity();
        receipt.setReceiptNumber(number);
        receipt.setAmount(amount);
        receipt.setPaymentTypeID(paymentTypeID);
        receipt.setPaymentChannelID(channelID);
        receipt.setCurrencyCode("NGN");
        receipt.setNarration("Receipt " + number);
        // No receipt id is set; the number identifies the receipt for bankInfo and map.
        receipt.setPaymentDate(new Date());
        return receipt;
    }

    static BankInfoEntity bankInfo(String receiptNumber) {
        BankInfoEntity info = new BankInfoEntity();
        info.setReceiptNumber(receiptNumber);
        // Bank 1 is the one seedBasics stores.
        info.setBankID(1);
        info.setChequeOrTellerDate(new Date());
        return info;
    }

    static ReceiptAdviceMapEntity map(long id, String receiptNumber, long adviceID, double amount) {
        ReceiptAdviceMapEntity map = new ReceiptAdviceMapEntity();
        // Links a receipt, by number, to an advice, by id, for the given amount.
        map.setReceiptAdviceMapID(id);
        map.setReceiptNumber(receiptNumber);
        map.setPaymentAdviceID(adviceID);
        map.setReceiptAmount(amount);
        return map;
    }

    static SalesOrderEntity order(long id, String number, String currency) {
        SalesOrderEntity order = new SalesOrderEntity();
        order.setOrderID(id);
        order.setOrderNumber(number);
        order.setClientCode("CL001");
        order.setCurrencyCode(currency);
        return order;
    }

    static AgencyEntity agency(long id, String code, String account) {
        AgencyEntity agency = new AgencyEntity();
        agency.setAgencyID(id);
        agency.setAgencyCode(code);
        agency.setAgencyName("Agency " + code);
        agency.setAccountNumber(account);
        agency.setBankID(1);
        return agency;
    }

    static AgencyCommissionEntity commission(long id, String order, AgencyEntity agency, double rate, double amount) {
        AgencyCommissionEntity commission = new AgencyCommissionEntity();
        commission.setAgencyCommissionID(id);
        commission.setOrderNumber(order);
        // Id, code and name are copied from the agency so the commission carries the same values.
        commission.setAgencyID(agency.getAgencyID());
        commission.setAgencyCode(agency.getAgencyCode());
        commission.setAgencyName(agency.getAgencyName());
        commission.setCommissionRate(rate);
        commission.setCommissionAmount(amount);
        return commission;
    }

    /** The journals stored for the subledger reference, in id order. */
    static List<GLJournalEntity> journals(String subledgerReference) throws Exception {
        GLJournalEntity criteria = new GLJournalEntity();
        criteria.setSubledgerReference(subledgerReference);
        // Matches on subledgerReference only; sorting by journalID ascending gives a stable order
        // for assertions.
        List<GLJournalEntity> journals = new ArrayList<GLJournalEntity>(find(criteria));
        journals.sort((a, b) -> Long.compare(a.getJournalID(), b.getJournalID()));
        return journals;
    }
}
