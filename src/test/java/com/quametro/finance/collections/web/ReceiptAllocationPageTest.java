/*
 * Covers the receipt allocation flow from end to end. savePaymentAdvice prefills a receipt; the
 * user picks cheque, bank and cheque date on processcollections and clicks Next; then advice
 * amounts are allocated, and the receipt is added and saved. The start hook seeds a bank, client
 * CL001, three collection modes, NGN as base currency, a current financial year, two GL
 * transaction types, an expense and a revenue budget line, advices 1 to 4, sales order SO-2 and
 * one receipt mapping on advice 3. Tests check the rendered tables and messages, and the rows
 * written by saving and reversing: receipt, bank info, receipt-advice map, GL journals and budget
 * spending.
 */
package com.quametro.finance.collections.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.codrellica.projects.commons.DateUtil;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.crm.entities.ClientRecordEntity;
import com.pelbevo.dynamo.setup.entities.BankEntity;
import com.pelbevo.dynamo.setup.entities.CurrencyEntity;
import com.pelbevo.finance.common.entities.BooleanSwitchType;
import com.pelbevo.finance.sales.entities.SalesOrderEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.quametro.finance.budget.entities.BudgetEntryEntity;
import com.quametro.finance.budget.entities.BudgetTransactType;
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
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The receipt allocation page, reached from processcollections via Next after another module
 * handed over a receipt (savePaymentAdvice). Advices: SO-1 hint and add receipt, SO-2 save,
 * SO-3 has a receipt mapped, SO-4 removable.
 */
public class ReceiptAllocationPageTest {

    /**
     * All tests share this server and its stored rows, so each test works on its own advice.
     */
    private static WebAppServer server;
    private static FinultimatePersistenceRemote db;

    @BeforeClass
    public static void start() throws Exception {
        server = new WebAppServer("receiptAllocation");
        db = FinanceServiceLocator.locateFinancePersistenceManager();
        BankEntity bank = new BankEntity();
        bank.setBankID(1);
        bank.setBankName("First Bank");
        db.saveData(bank);
        ClientRecordEntity client = new ClientRecordEntity();
        client.setClientID(1);
        client.setClientCode("CL001");
        client.setClientName("Ada Okafor");
        db.saveData(client);
        // Mode IDs are array position plus one (CASH 1, CHEQUE 2, TRANSFER 3); the hand-over
        // selects option 2 to choose cheque.
        String[] modes = { "CASH", "CHEQUE", "TRANSFER" };
        for (int i = 0; i < modes.length; i++) {
            CollectionModeEntity mode = new CollectionModeEntity();
            mode.setCollectModeID(i + 1);
            mode.setCollectModeName(modes[i]);
            db.saveData(mode);
        }
        CurrencyEntity currency = new CurrencyEntity();
        currency.setCurrencyID(1);
        currency.setCurrencyCode("NGN");
        currency.setBaseCurrency(BooleanSwitchType.TRUE);
        db.saveData(currency);
        FinancialYearEntity year = new FinancialYearEntity();
        year.setFinancialYearID(1);
        // The financial year is the current calendar year, so a current year is found whenever the
        // tests run.
        year.setFinancialYearNumber(DateUtil.getCurrentYear());
        year.setCurrentYear("Y");
        db.saveData(year);
        tranType(2, GLAssociatedBizActionTypes.SALES_CHEQUE_RECEIPT);
        tranType(3, GLAssociatedBizActionTypes.SALES_INVENTORY_COST);
        // Line item 100 is the expense line and 200 the revenue line, both in department 10 with a
        // budget of 1000000; the save test expects only the expense line to be accepted.
        budget(1, 100, BudgetTransactType.EXPENSE);
        budget(2, 200, BudgetTransactType.REVENUE);
        for (int i = 1; i <= 4; i++)
            db.saveData(advice(i, "PAV/26/00000" + i));
        SalesOrderEntity order = new SalesOrderEntity();
        order.setOrderID(2);
        order.setOrderNumber("SO-2");
        order.setClientCode("CL001");
        order.setCurrencyCode("NGN");
        db.saveData(order);
        // Mapping 99 ties receipt RCT/26/000099 for 1000 to advice 3, so advice 3 has receipts and
        // its removal is refused.
        ReceiptAdviceMapEntity map = new ReceiptAdviceMapEntity();
        map.setReceiptAdviceMapID(99);
        map.setPaymentAdviceID(3);
        map.setReceiptNumber("RCT/26/000099");
        map.setReceiptAmount(1000);
        db.saveData(map);
    }

    /**
     * Account codes are built by appending the ID: type 2 gives 1002/2002 and type 3 gives
     * 1003/2003, the pairs the save test reads back from its journals.
     */
    private static void tranType(int id, GLAssociatedBizActionTypes action) throws Exception {
        GLTransactionTypeEntity type = new GLTransactionTypeEntity();
        type.setTransactionTypeID(id);
        type.setDebitAcctCode("100" + id);
        type.setCreditAcctCode("200" + id);
        type.setJournalPostingType(1);
        db.saveData(type);
        GLTransactionBizActionMappingEntity mapping = new GLTransactionBizActionMappingEntity();
        mapping.setMappingID(id);
        mapping.setTransactionTypeID(id);
        mapping.setBizActionType(action);
        db.saveData(mapping);
    }

    private static void budget(long id, int lineItem, BudgetTransactType type) throws Exception {
        BudgetEntryEntity entry = new BudgetEntryEntity();
        entry.setBudgetEntryID(id);
        entry.setDepartmentID(10);
        entry.setBudgetLineItemID(lineItem);
        entry.setBudgetTransactType(type);
        entry.setBudgetAmount(1000000);
        db.saveData(entry);
    }

    /**
     * Each advice is for 1000 NGN, client CL001, with the module reference "SO-" followed by the
     * ID.
     */
    private static PaymentAdviceEntity advice(long id, String number) {
        PaymentAdviceEntity advice = new PaymentAdviceEntity();
        advice.setPaymentAdviceID(id);
        advice.setPaymentAdviceNumber(number);
        advice.setModuleReference("SO-" + id);
        advice.setBusinessModuleID(15);
        advice.setClientCode("CL001");
        advice.setAmount(1000);
        advice.setCurrencyCode("NGN");
        return advice;
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /** Another module hands the advice over, then the user picks cheque, bank and date and clicks Next. */
    private static HtmlPage handOverAndGoToAllocation(WebClient client, PaymentAdviceEntity advice) throws Exception {
        // The page is loaded once before the bean call and again after it, so the second render
        // shows the handed-over advice.
        client.getPage(server.url("/underwriting/processcollections.jsf"));
        server.call(client, () -> {
            ClientRecordEntity payer = new ClientRecordEntity();
            payer.setClientName("Ada Okafor");
            ((PaymentCollectionBean) CommonBean.getBeanFromContext("#{sessionScope.paymentCollectionBean}",
                    PaymentCollectionBean.class)).savePaymentAdvice(advice, payer);
            return null;
        });
        HtmlPage page = client.getPage(server.url("/underwriting/processcollections.jsf"));
        // Value 2 selects CHEQUE and bank 1 the seeded bank; the cheque date typed here is read
        // back later from the stored bank info.
        page.<HtmlSelect>getHtmlElementById("receiptEntry:paymentType").setSelectedAttribute("2", true);
        page.<HtmlSelect>getHtmlElementById("receiptEntry:bank").setSelectedAttribute("1", true);
        type(page, "receiptEntry:chequeDate", "01/12/2026");
        return click(page, "receiptEntry:next");
    }

    private static void type(HtmlPage page, String id, String text) {
        page.<HtmlInput>getHtmlElementById(id).setValueAttribute(text);
    }

    private static HtmlPage click(HtmlPage page, String id) throws Exception {
        return page.<HtmlInput>getHtmlElementById(id).click();
    }

    /**
     * Clears the advice number field so the search runs on the order number alone.
     */
    private static HtmlPage find(HtmlPage page, String orderNo) throws Exception {
        type(page, "allocation:moduleReference", orderNo);
        type(page, "allocation:paymentAdviceNumber", "");
        return click(page, "allocation:search");
    }

    private static void assertMessage(HtmlPage page, String text, String styleClass) {
        DomElement message = page.getElementById("message");
        assertEquals(text, message.asNormalizedText());
        assertEquals(styleClass, message.getAttribute("class"));
    }

    /** The body rows of a data table, each as its cells' texts joined by "|" (an empty table renders one blank row). */
    private static String rows(HtmlPage page, String tableId) {
        StringBuilder rows = new StringBuilder();
        // Takes the first tbody without checking for it, so the table must render a body.
        for (HtmlTableRow row : page.<HtmlTable>getHtmlElementById(tableId).getBodies().get(0).getRows()) {
            if (row.asNormalizedText().trim().isEmpty())
                continue;
            // A row reads like unchecked|PAV/26/000001|SO-1|400.0|... and ends with a newline, so
            // an empty table gives "".
            for (int i = 0; i < row.getCells().size(); i++)
                rows.append(row.getCell(i).asNormalizedText()).append(i + 1 < row.getCells().size() ? "|" : "\n");
        }
        return rows.toString();
    }

    @Test
    public void receiptIsAddedOnlyAfterAnAllocationWhichShowsTheHint() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            // Only the order number is set on the handed-over advice.
            PaymentAdviceEntity byOrderNo = new PaymentAdviceEntity();
            byOrderNo.setModuleReference("SO-1");
            HtmlPage page = handOverAndGoToAllocation(client, byOrderNo);

            // Adding the receipt before any allocation is refused with an error, and neither a
            // receipt row nor the hint appears.
            page = click(page, "allocation:addReceipt");
            assertMessage(page, "The Amount received has not been allocated. Please Add Allocation.", "error-mssg");
            assertEquals("", rows(page, "allocation:receiptTable"));
            assertNull(page.getElementById("hint"));

            // Allocating 400 of the 1000 received leaves 600 unallocated and shows the hint.
            type(page, "allocation:adviceAmount", "400");
            page = click(page, "allocation:add");
            assertTrue(rows(page, "allocation:adviceTable").matches("unchecked\\|PAV/26/000001\\|SO-1\\|400.0\\|[^\n]*\n"));
            assertEquals("Add another Allocation or click Next to Add and Save Receipt", page.getElementById("hint").asNormalizedText());
            assertEquals("600.0", page.getElementById("allocation:unallocated").asNormalizedText());
            // A second 400 on the same advice is not taken, so the unallocated amount stays 600.
            type(page, "allocation:adviceAmount", "400");
            page = click(page, "allocation:add");
            assertEquals("600.0", page.getElementById("allocation:unallocated").asNormalizedText());

            page = click(page, "allocation:addReceipt");
            // The receipt row has a blank first cell before it is saved, then the payer, the full
            // 1000 and CHEQUE.
            assertEquals("|Ada Okafor|1000.0|CHEQUE\n", rows(page, "allocation:receiptTable"));
        }
    }

    @Test
    public void foundAdviceIsAllocatedAndReceiptsAreSavedAgainstAnExpenseBudgetLineOnly() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            // Advice 2 is handed over with a blank number and then found on the page by order
            // SO-2.
            HtmlPage page = handOverAndGoToAllocation(client, advice(2, ""));
            page = find(page, "SO-2");
            assertEquals("1000.0", page.getElementById("allocation:unallocated").asNormalizedText());
            // Add without a typed amount allocates the whole 1000, leaving 0.0.
            page = click(page, "allocation:add");
            assertEquals("0.0", page.getElementById("allocation:unallocated").asNormalizedText());
            page = click(page, "allocation:addReceipt");

            // Saving without department and line item fails with a budget error.
            page = click(page, "allocation:save");
            assertMessage(page, "Budget Spend Error: Please Specify The Budget Spend Information.", "error-mssg");
            type(page, "allocation:department", "10");
            type(page, "allocation:lineItem", "200");
            page = click(page, "allocation:save");
            assertMessage(page, "Budget Spend Error: This Is A Pay-Out Transaction, You Cannot Specify A Revenue-Type Budget Line."
                    + " Please Specify An Expense-Type Budget Line.", "error-mssg");
            assertTrue(db.findData(new ReceiptEntity()).isEmpty());

            type(page, "allocation:lineItem", "100");
            page = click(page, "allocation:save");
            assertMessage(page, "The Receipt has been saved.", "success-mssg");
            String number = rows(page, "allocation:receiptTable").split("\\|")[0];
            // The first saved receipt is numbered RCT/yy/000001.
            assertTrue(number, number.matches("RCT/\\d\\d/000001"));

            ReceiptEntity receipt = (ReceiptEntity) db.findData(new ReceiptEntity()).get(0);
            assertEquals(number, receipt.getReceiptNumber());
            assertEquals(1000, receipt.getAmount(), 0);
            // The receipt is linked to budget entry 1, whose spending rises by the 1000 received.
            assertEquals(1, receipt.getBudgetEntryID());
            BankInfoEntity bankInfo = (BankInfoEntity) db.findData(new BankInfoEntity()).get(0);
            // Bank info holds the receipt number, bank 1 and the cheque date typed during the
            // hand-over.
            assertEquals(number + " 1 01/12/2026", bankInfo.getReceiptNumber() + " " + bankInfo.getBankID() + " "
                    + DateUtil.getDateAsString(bankInfo.getChequeOrTellerDate()));
            ReceiptAdviceMapEntity mapCriteria = new ReceiptAdviceMapEntity();
            mapCriteria.setReceiptNumber(number);
            List<AbstractEntity> maps = db.findData(mapCriteria);
            assertEquals(1, maps.size());
            assertEquals(2, ((ReceiptAdviceMapEntity) maps.get(0)).getPaymentAdviceID());
            assertEquals(1000, ((ReceiptAdviceMapEntity) maps.get(0)).getReceiptAmount(), 0);
            GLJournalEntity journalCriteria = new GLJournalEntity();
            journalCriteria.setSubledgerReference(number);
            // Two journals are stored: type 2 from 1002 to 2002 for 1000, with its posted flag
            // FALSE, and type 3 from 1003 to 2003.
            List<GLJournalEntity> journals = CallsData.journals(number);
            assertEquals(2, journals.size());
            GLJournalEntity journal = journals.get(0);
            assertEquals("1002>2002 1000.0 " + BooleanSwitchType.FALSE, journal.getAccountCodeToDebit() + ">"
                    + journal.getAccountCodeToCredit() + " " + journal.getTransactAmount() + " " + journal.getPostedDesc());
            assertEquals("1003>2003", journals.get(1).getAccountCodeToDebit() + ">" + journals.get(1).getAccountCodeToCredit());
            BudgetEntryEntity budgetCriteria = new BudgetEntryEntity();
            budgetCriteria.setBudgetEntryID(1);
            assertEquals(1000, ((BudgetEntryEntity) db.findData(budgetCriteria).get(0)).getSpending(), 0);

            // Back returns to processcollections, where the shared helpers find the new receipt
            // and reverse it.
            page = ProcessCollectionsPageTest.searchReceipts(click(page, "allocation:back"), number, "", "", "");
            page = ProcessCollectionsPageTest.tickAndClick(page, "receipts:receiptTable:0:selected", "receipts:reverse");
            assertMessage(page, "The Receipt has been reversed.", "success-mssg");
            // The reversal writes a single journal under the /R number that swaps the type 2
            // accounts: 2002 to 1002 for 1000.
            journals = CallsData.journals(number + "/R");
            assertEquals(1, journals.size());
            assertEquals("2002>1002 1000.0", journals.get(0).getAccountCodeToDebit() + ">" + journals.get(0).getAccountCodeToCredit()
                    + " " + journals.get(0).getTransactAmount());
        }
    }

    @Test
    public void allocationIsRemovedOnlyWhenSelectedAndWithoutReceipts() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            // The page is opened directly, without a hand-over, so the remove checks run with
            // nothing prefilled.
            HtmlPage page = client.getPage(server.url("/underwriting/createreceiptallocation.jsf"));
            // Remove with no row selected gives an error.
            page = click(page, "allocation:remove");
            assertMessage(page, "Select the Allocation to remove", "error-mssg");

            page = find(page, "SO-3");
            page.<HtmlCheckBoxInput>getHtmlElementById("allocation:adviceTable:0:selected").setChecked(true);
            page = click(page, "allocation:remove");
            // Advice 3 has mapping 99, so removal is refused with an information message; the row
            // stays ticked and the advice stays stored.
            assertMessage(page, "There are Receipts against this Allocation. It cannot be deleted.", "information-mssg");
            assertTrue(rows(page, "allocation:adviceTable").startsWith("checked|PAV/26/000003|SO-3|"));
            PaymentAdviceEntity criteria = new PaymentAdviceEntity();
            criteria.setPaymentAdviceID(3);
            assertEquals(1, db.findData(criteria).size());

            page = find(page, "SO-4");
            page.<HtmlCheckBoxInput>getHtmlElementById("allocation:adviceTable:0:selected").setChecked(true);
            page = click(page, "allocation:remove");
            // Advice 4 has no receipts, so removal empties the table and deletes the stored
            // advice.
            assertEquals("", rows(page, "allocation:adviceTable"));
            criteria.setPaymentAdviceID(4);
            assertTrue(db.findData(criteria).isEmpty());
        }
    }
}
