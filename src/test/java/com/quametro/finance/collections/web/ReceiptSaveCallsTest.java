/*
 * Calls PaymentCollectionBean's save and settlement methods inside a live session through
 * server.call, the way other modules call them. It then reads back what they stored: receipts,
 * bank info, receipt-to-advice maps, GL journals, commission and group settlements, and
 * requisitions. Setup seeds basic data, GL transaction types keyed by business action, and two
 * agencies. The helpers turn stored rows into comparable values: mapped amounts per advice, a
 * receipt's amount and bank, and journal amounts in stored order. Each test saves its own orders,
 * advices and commissions with distinct IDs and references, so its rows can be told apart from
 * those of the other tests on the shared server.
 */
package com.quametro.finance.collections.web;

import static com.quametro.finance.collections.web.CallsData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.pelbevo.crm.beans.AgencyBean;
import com.pelbevo.crm.entities.AgencyEntity;
import com.pelbevo.crm.entities.ClientRecordEntity;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.dynamo.common.setup.beans.BankManagerBean;
import com.pelbevo.dynamo.common.setup.beans.CollectionModeBean;
import com.pelbevo.finance.requisition.beans.PaymentRequisitionBean;
import com.pelbevo.finance.requisition.entities.CommissionSettlementEntity;
import com.pelbevo.finance.requisition.entities.GroupSettlementEntity;
import com.pelbevo.finance.requisition.entities.PaymentRequisitionEntity;
import com.pelbevo.finance.sales.beans.SalesOrderBean;
import com.pelbevo.finance.sales.entities.SalesOrderEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.common.sequences.beans.ApplicationPropertyBean;
import com.pelbevo.projects.common.sequences.entities.ApplicationPropertyEntity;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.quametro.finance.budget.beans.BudgetEntryBean;
import com.quametro.finance.budget.entities.BudgetEntryEntity;
import com.quametro.finance.budget.entities.BudgetTransactType;
import com.quametro.finance.collections.beans.PaymentCollectionBean;
import com.quametro.finance.collections.beans.PaymentScheduleEntry;
import com.quametro.finance.collections.entities.BankInfoEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptAdviceMapEntity;
import com.quametro.finance.collections.entities.ReceiptEntity;
import com.quametro.finance.gledger.beans.FinancialYearBean;
import com.quametro.finance.gledger.beans.GLJournalEntryBean;
import com.quametro.finance.gledger.beans.GLTransactionTypeBean;
import com.quametro.finance.gledger.entities.GLJournalEntity;

import static com.quametro.finance.gledger.entities.GLAssociatedBizActionTypes.*;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** PaymentCollectionBean's receipt saves and commission settlement, called as other modules call them. */
public class ReceiptSaveCallsTest {

    private static WebAppServer server;
    /**
     * Agencies with distinct account numbers. AG01's account number and code are checked in the
     * group settlement test.
     */
    private static AgencyEntity ag01 = agency(1, "AG01", "0123456789");
    private static AgencyEntity ag02 = agency(2, "AG02", "0987654321");

    @BeforeClass
    public static void start() throws Exception {
        server = new WebAppServer("receiptcalls");
        seedBasics();
        // Type 2 serves both cash and transfer receipts, debiting 1000 and crediting 1200. Type 3
        // debits 5000 for inventory cost, type 4 debits 6000 and credits 2100 for commission, and
        // type 6 has an empty credit account, the case the return-inventory test covers.
        tranType(2, "1000", "1200", SALES_CASH_RECEIPT, SALES_TRANSFER_RECEIPT);
        tranType(3, "5000", "1300", SALES_INVENTORY_COST);
        tranType(4, "6000", "2100", AGENT_COMMISSION_PAY_OUT, AGENT_COMMISSION_CREDIT_ADVICE);
        tranType(6, "1000", "", RETURN_PURCHASE_CHEQUE_RECEIPT);
        save(ag01, ag02);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Reads every map row of one receipt and, for each advice ID in the order given, sums that
     * advice's mapped amounts. An advice with no map gives 0.0, e.g. 813 in the spread case.
     */
    private static List<Double> mappedAmounts(String receiptNumber, long... adviceIDs) throws Exception {
        ReceiptAdviceMapEntity criteria = new ReceiptAdviceMapEntity();
        criteria.setReceiptNumber(receiptNumber);
        List<ReceiptAdviceMapEntity> maps = find(criteria);
        return Arrays.stream(adviceIDs).mapToObj(id -> maps.stream().filter(m -> m.getPaymentAdviceID() == id)
                .mapToDouble(ReceiptAdviceMapEntity::getReceiptAmount).sum()).collect(Collectors.toList());
    }

    /**
     * Checks the first stored receipt with that number for its amount, and its bank info row for
     * bank ID 1.
     */
    private static void assertStored(String receiptNumber, double amount) throws Exception {
        ReceiptEntity receipt = new ReceiptEntity();
        receipt.setReceiptNumber(receiptNumber);
        assertEquals(amount, find(receipt).get(0).getAmount(), 0.001);
        BankInfoEntity info = new BankInfoEntity();
        info.setReceiptNumber(receiptNumber);
        assertEquals(1, find(info).get(0).getBankID());
    }

    private static List<Double> amounts(List<GLJournalEntity> journals) {
        return journals.stream().map(GLJournalEntity::getTransactAmount).collect(Collectors.toList());
    }

    /**
     * Starts with an empty receipt number, which the save replaces. The tests read the assigned
     * number back from this same object.
     */
    private static ReceiptEntity newReceipt(double amount, int paymentTypeID) {
        ReceiptEntity receipt = receipt("", amount, paymentTypeID, 1);
        receipt.setReceiptDetail(bankInfo(""));
        return receipt;
    }

    @Test
    public void receiptIsSavedAgainstOneAdviceOrSpreadOverAdvicesInListOrder() throws Exception {
        save(order(1, "SO-R1", "NGN"), order(2, "SO-R2", "NGN"), advice(801, "SO-R1", 15, 1000),
                advice(811, "SO-R2", 15, 600), advice(812, "SO-R2", 15, 300), advice(813, "SO-R2", 15, 400),
                commission(41, "SO-R2", ag01, 1, 50));
        ReceiptEntity single = newReceipt(500, 1);
        ReceiptEntity partial = newReceipt(300, 1);
        ReceiptEntity spread = newReceipt(700, 3);
        // Net flag 2, as in the net-sales test, is the setting under which commission journals
        // appear below. The gross receipt with flag 1 later gets none.
        spread.setNetFlag(2);
        try (WebClient client = WebAppServer.newClient()) {
            // Advice 801 has a current amount of 400 while the receipt is 500. The receipt is
            // stored at 500, but only 400 is mapped and journaled. Afterwards the session advice
            // has an empty module reference.
            PaymentCollectionBean pcb = server.call(client, () -> {
                PaymentAdviceEntity advice = advice(801, "SO-R1", 15, 1000);
                advice.setCurrentAmount(400);
                pcb().setPaymentAdvice(advice);
                pcb().saveReceipt(single);
                return pcb();
            });
            String number = single.getReceiptNumber();
            assertTrue(number, number.startsWith("RCT/" + yy() + "/"));
            assertStored(number, 500);
            assertEquals(Arrays.asList(400.0), mappedAmounts(number, 801));
            List<GLJournalEntity> journals = journals(number);
            assertEquals(1, journals.size());
            assertEquals(Arrays.asList("1000", "1200", "NGN", "SALES"), Arrays.asList(journals.get(0).getAccountCodeToDebit(),
                    journals.get(0).getAccountCodeToCredit(), journals.get(0).getCurrencyCode(), journals.get(0).getTransactionSource()));
            assertEquals(400, journals.get(0).getTransactAmount(), 0.001);
            assertEquals("", pcb.getPaymentAdvice().getModuleReference());

            // A 300 receipt under the same current amount of 400 is mapped and journaled in full.
            server.call(client, () -> {
                PaymentAdviceEntity advice = advice(801, "SO-R1", 15, 1000);
                advice.setCurrentAmount(400);
                pcb().setPaymentAdvice(advice);
                return pcb().saveReceipt(partial);
            });
            assertEquals(Arrays.asList(300.0), mappedAmounts(partial.getReceiptNumber(), 801));
            assertEquals(Arrays.asList(300.0), amounts(journals(partial.getReceiptNumber())));

            // Advice ID 0 with a list in the order 812 (300), 811 (600), 813 (400). The 700 fills
            // 812 with 300, then gives the remaining 400 to 811, and leaves 813 at 0, so list
            // order decides rather than ID. The journals follow: 300, then SO-R2's 50 commission
            // debiting 6000, then 400.
            server.call(client, () -> {
                pcb().setPaymentAdvice(advice(0, "SO-R2", 15, 0));
                pcb().getPaymentAdviceList().addAll(Arrays.asList(advice(812, "SO-R2", 15, 300),
                        advice(811, "SO-R2", 15, 600), advice(813, "SO-R2", 15, 400)));
                return pcb().saveReceipt(spread);
            });
            assertStored(spread.getReceiptNumber(), 700);
            assertEquals(Arrays.asList(300.0, 400.0, 0.0), mappedAmounts(spread.getReceiptNumber(), 812, 811, 813));
            journals = journals(spread.getReceiptNumber());
            assertEquals(Arrays.asList(300.0, 50.0, 400.0), amounts(journals));
            assertEquals(Arrays.asList("1000", "6000", "1000"), journals.stream().map(GLJournalEntity::getAccountCodeToDebit).collect(Collectors.toList()));
        }
    }

    @Test
    public void returnedInventoryReceiptJournalCreditsTheClientWhenItsTypeHasNoCreditAccount() throws Exception {
        // The journal bean passed in only collects journals. Nothing reaches storage until
        // saveBizJournal is called after saveReturnInventoryDetail.
        try (WebClient client = WebAppServer.newClient()) {
            server.call(client, () -> {
                PaymentCollectionBean pcb = pcb();
                pcb.setPaymentAdvice(advice(831, "RET-1", 14, 700));
                pcb.setReceipt(receipt("RCT/RET/1", 700, 2, 1));
                GLJournalEntryBean journalBean = new GLJournalEntryBean();
                pcb.saveReturnInventoryDetail(FinanceServiceLocator.locateFinancePersistenceManager(), new SalesOrderBean(),
                        new CollectionModeBean(), new GLTransactionTypeBean(), new FinancialYearBean(), journalBean, new AgencyBean(),
                        new PaymentRequisitionBean(), new ApplicationPropertyBean(), new BankManagerBean());
                journalBean.saveBizJournal();
                return null;
            });
            // With type 6 having no credit account, the single 700 journal credits the advice's
            // client code CL001. Its narration is "Receipt" followed by the receipt number.
            List<GLJournalEntity> journals = journals("RCT/RET/1");
            assertEquals(1, journals.size());
            assertEquals(Arrays.asList("1000", "CL001", "Receipt RCT/RET/1"), Arrays.asList(journals.get(0).getAccountCodeToDebit(),
                    journals.get(0).getAccountCodeToCredit(), journals.get(0).getNarration()));
            assertEquals(700, journals.get(0).getTransactAmount(), 0.001);
        }
    }

    @Test
    public void netSalesReceiptMapsTheAdviceAndJournalsEachAgentCommission() throws Exception {
        // The order is in USD with two agent commissions, 2500 for AG01 and 1500 for AG02.
        save(order(3, "SO-N", "USD"), commission(11, "SO-N", ag01, 5, 2500), commission(12, "SO-N", ag02, 3, 1500));
        try (WebClient client = WebAppServer.newClient()) {
            server.call(client, () -> {
                PaymentCollectionBean pcb = pcb();
                PaymentAdviceEntity advice = advice(821, "SO-N", 15, 800);
                pcb.setPaymentAdvice(advice);
                pcb.setReceipt(receipt("RCT/NET/1", 600, 3, 1));
                pcb.getReceipt().setNetFlag(2);
                // Maps all 600 to advice 821, then journals the receipt followed by one commission
                // per agent in commission order. The receipt journal's transact currency is NGN,
                // while the commission journal carries USD as transact currency and NGN as
                // currency, with the rate in its narration.
                pcb.saveSalesReceiptDetail(advice, new CollectionModeBean().findCollectionMode(3),
                        FinanceServiceLocator.locateFinancePersistenceManager(), new SalesOrderBean(), new CollectionModeBean(),
                        new GLTransactionTypeBean(), new FinancialYearBean(), new GLJournalEntryBean(), new AgencyBean(),
                        new PaymentRequisitionBean(), new ApplicationPropertyBean(), new BankManagerBean());
                return null;
            });
            assertEquals(Arrays.asList(600.0), mappedAmounts("RCT/NET/1", 821));
            List<GLJournalEntity> journals = journals("RCT/NET/1");
            assertEquals(Arrays.asList(600.0, 2500.0, 1500.0), amounts(journals));
            assertEquals(Arrays.asList("1000", "1200", "NGN"), Arrays.asList(journals.get(0).getAccountCodeToDebit(),
                    journals.get(0).getAccountCodeToCredit(), journals.get(0).getTransactCurrencyCode()));
            GLJournalEntity commission = journals.get(1);
            assertEquals(Arrays.asList("6000", "2100", "USD", "NGN", "PAYMENT OF COMMISSION OF 5.0% ON SALES ORDER 'SO-N' TO AGENT 'AG01'"),
                    Arrays.asList(commission.getAccountCodeToDebit(), commission.getAccountCodeToCredit(),
                            commission.getTransactCurrencyCode(), commission.getCurrencyCode(), commission.getNarration()));
        }
    }

    @Test
    public void receiptListSavedAgainstOneAdviceMapsAndJournalsEachReceipt() throws Exception {
        SalesOrderEntity order = order(6, "SO-L", "USD");
        // A total cost of sales of 300 produces a 300 journal debiting 5000 (type 3) for each
        // receipt in the list.
        order.setTotalCostOfSales(300);
        PaymentAdviceEntity advice = advice(841, "SO-L", 15, 1000);
        advice.setCurrentAmount(600);
        ClientRecordEntity payer = new ClientRecordEntity();
        payer.setClientID(1);
        payer.setClientCode("CL001");
        BudgetEntryEntity budget = new BudgetEntryEntity();
        budget.setBudgetEntryID(1);
        budget.setDepartmentID(10);
        budget.setBudgetLineItemID(100);
        budget.setBudgetTransactType(BudgetTransactType.EXPENSE);
        // The AG99 commission's agency is never saved, yet its 100 still appears among the net
        // receipt's journals.
        save(order, advice, payer, budget, commission(31, "SO-L", ag01, 4, 400), commission(32, "SO-L", agency(99, "AG99", "1"), 1, 100));
        ReceiptEntity net = newReceipt(500, 1);
        net.setNetFlag(2);
        ReceiptEntity gross = newReceipt(700, 1);
        gross.setNetFlag(1);
        try (WebClient client = WebAppServer.newClient()) {
            server.call(client, () -> {
                // Net 500 and gross 700 against advice 841, whose current amount is 600. The
                // session budget bean is pointed at department 10, line item 100, matching the
                // saved budget row.
                pcb().setPaymentAdvice(advice);
                pcb().getReceiptList().addAll(Arrays.asList(net, gross));
                BudgetEntryBean budgetBean = (BudgetEntryBean) CommonBean.getBeanFromContext("#{budgetEntryBean}", BudgetEntryBean.class);
                budgetBean.getBudgetEntry().setDepartmentID(10);
                budgetBean.getBudgetEntry().setBudgetLineItemID(100);
                return pcb().saveReceiptList();
            });
            assertEquals("The Receipt has been saved.", server.call(client, () -> ((ApplicationMessageBean) CommonBean
                    .getBeanFromContext("#{applicationMessageBean}", ApplicationMessageBean.class)).getMessage()));
        }
        // Each receipt is capped on its own: net maps 500, while gross maps the full 600 rather
        // than what remains after net. Net journals 500, commissions 400 and 100, then cost 300.
        // Gross journals only 600 and 300. The net receipt's narration ends after "Receipt ".
        assertEquals(Arrays.asList(500.0), mappedAmounts(net.getReceiptNumber(), 841));
        assertEquals(Arrays.asList(600.0), mappedAmounts(gross.getReceiptNumber(), 841));
        List<GLJournalEntity> journals = journals(net.getReceiptNumber());
        assertEquals(Arrays.asList(500.0, 400.0, 100.0, 300.0), amounts(journals));
        assertEquals(Arrays.asList("Receipt ", "PAYMENT OF COMMISSION OF 4.0% ON SALES ORDER 'SO-L' TO AGENT 'AG01'", "NGN", "5000"),
                Arrays.asList(journals.get(0).getNarration(), journals.get(1).getNarration(), journals.get(1).getCurrencyCode(),
                        journals.get(3).getAccountCodeToDebit()));
        assertEquals(Arrays.asList(600.0, 300.0), amounts(journals(gross.getReceiptNumber())));
    }

    @Test
    public void groupCommissionSettlementStoresItsSettlementsAndOneRequisition() throws Exception {
        save(order(4, "SO-G", "NGN"), commission(21, "SO-G", ag01, 2, 120), commission(22, "SO-G", ag02, 2, 80));
        try (WebClient client = WebAppServer.newClient()) {
            server.call(client, () -> {
                SalesOrderBean orders = (SalesOrderBean) CommonBean.getBeanFromContext("#{salesOrderBean}", SalesOrderBean.class);
                // Loads SO-G's agent commissions and settles them as one group inside the request.
                return pcb().processGroupCommissionSettlement(new AgencyBean().loadAgentCommissions(orders.searchSalesOrderByOrderNo("SO-G")));
            });
        }
        CommissionSettlementEntity criteria = new CommissionSettlementEntity();
        criteria.setCommissionID(21);
        CommissionSettlementEntity first = find(criteria).get(0);
        criteria.setCommissionID(22);
        CommissionSettlementEntity second = find(criteria).get(0);
        // Both settlements share one code starting ZGS/ plus the year. The group row and its
        // single requisition each total 120 + 80 = 200.
        String groupCode = first.getGroupSettlementCode();
        assertTrue(groupCode, groupCode.startsWith("ZGS/" + yy() + "/"));
        assertEquals(groupCode, second.getGroupSettlementCode());
        assertEquals(Arrays.asList("COMMISSION OF 2.0% ON SALES ORDER 'SO-G'", "0123456789", "1", "AG01"),
                Arrays.asList(first.getExpenseDesc(), first.getAccountNumber(), first.getBankCode(), first.getAgencyCode()));
        assertEquals(80, second.getSettlementAmount(), 0.001);
        GroupSettlementEntity group = new GroupSettlementEntity();
        group.setSettlementCode(groupCode);
        assertEquals(200, find(group).get(0).getSettlementAmount(), 0.001);
        PaymentRequisitionEntity requisition = new PaymentRequisitionEntity();
        requisition.setSettlementCode(groupCode);
        List<PaymentRequisitionEntity> requisitions = find(requisition);
        assertEquals(1, requisitions.size());
        assertEquals(200, requisitions.get(0).getAmount(), 0.001);
    }

    @Test
    public void databaseErrorInPaymentAllocationRollsBackTheRunAndShowsTheError() throws Exception {
        ApplicationPropertyEntity property = new ApplicationPropertyEntity();
        property.setPropertyKey("pay_advice_id");
        property.setPropertyValue("900");
        // The pay_advice_id property is seeded at 900 and an advice 901 already exists under
        // OTHER. Two schedule entries of 500 for SO-E are then allocated in one run.
        save(order(5, "SO-E", "NGN"), advice(901, "OTHER", 15, 10), property);
        try (WebClient client = WebAppServer.newClient()) {
            server.call(client, () -> {
                for (int i = 0; i < 2; i++) {
                    PaymentScheduleEntry entry = new PaymentScheduleEntry();
                    entry.setReferenceNumber("SO-E");
                    entry.setAmount(500);
                    pcb().getPaymentScheduleList().add(entry);
                }
                return pcb().processPaymentAllocation();
            });
            // No SO-E advice is left and pay_advice_id still reads 900, so neither the advice rows
            // nor the ID property keep changes from the failed run. The reloaded page shows a
            // non-empty error message.
            PaymentAdviceEntity advice = new PaymentAdviceEntity();
            advice.setModuleReference("SO-E");
            assertEquals(0, find(advice).size());
            ApplicationPropertyEntity key = new ApplicationPropertyEntity();
            key.setPropertyKey("pay_advice_id");
            assertEquals("900", find(key).get(0).getPropertyValue());
            HtmlPage page = client.getPage(server.url("/underwriting/processcollections.jsf"));
            DomElement message = page.getElementById("message");
            assertEquals("error-mssg", message.getAttribute("class"));
            assertTrue(message.getTextContent().trim().length() > 0);
        }
    }
}
