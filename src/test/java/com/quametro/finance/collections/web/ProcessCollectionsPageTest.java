/*
 * Exercises /underwriting/processcollections.jsf and the debit note console through HtmlUnit: it
 * fills form fields by their JSF client IDs, clicks buttons, then reads the rendered tables and
 * the message element. The start hook seeds all rows once. These are the searchable receipts RS-1
 * to RS-3; receipt RV-1, split over two advices of order SO-31 with an agency commission, for the
 * reversal test; RA-1 for the allocation view; advice 51 with two partial mappings; and three
 * debit or credit notes. All tests share one server and store, so the seeds use separate numbers
 * and references. The page helpers are package-visible so ReceiptAllocationPageTest can reuse
 * searchReceipts and tickAndClick.
 */
package com.quametro.finance.collections.web;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.crm.entities.AgencyEntity;
import com.pelbevo.dynamo.setup.entities.CurrencyEntity;
import com.pelbevo.finance.common.entities.BooleanSwitchType;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.finance.collections.entities.DebitCreditNoteEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptAdviceMapEntity;
import com.quametro.finance.collections.entities.ReceiptEntity;
import com.quametro.finance.gledger.entities.GLAssociatedBizActionTypes;
import com.quametro.finance.gledger.entities.GLJournalEntity;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The receipt side of /underwriting/processcollections.jsf, the pay advice search, Clear and the debit note console. */
public class ProcessCollectionsPageTest {

    /**
     * Page path used by every receipt and advice test in this class.
     */
    static final String PAGE = "/underwriting/processcollections.jsf";
    private static WebAppServer server;
    private static FinultimatePersistenceRemote db;

    @BeforeClass
    public static void start() throws Exception {
        server = new WebAppServer("processcollections");
        db = FinanceServiceLocator.locateFinancePersistenceManager();
        CollectionModeEntity cash = new CollectionModeEntity();
        cash.setCollectModeID(1);
        cash.setCollectModeName("CASH");
        db.saveData(cash);
        // Dates are parsed as dd/MM/yyyy, the same form the search date fields take.
        receipt("RS-1", "Ada Okafor", 100, "10/01/2019");
        receipt("RS-2", "Bola Ade", 200, "15/02/2019");
        receipt("RS-3", "Chinedu Eze", 300, "20/03/2019");
        receipt("RV-1", "Reversal Payer", 800, "05/05/2020");
        // RV-1 (800) is split 500 to advice 31 and 300 to advice 32, and both advices carry order
        // SO-31.
        map(31, "RV-1", 31, 500);
        map(32, "RV-1", 32, 300);
        advice(31, "SO-31", 500);
        advice(32, "SO-31", 300);
        AgencyEntity agency = CallsData.agency(1, "AG01", "0123456789");
        CurrencyEntity naira = new CurrencyEntity();
        naira.setCurrencyID(1);
        naira.setCurrencyCode("NGN");
        naira.setBaseCurrency(BooleanSwitchType.TRUE);
        // Order SO-31 in NGN, its agency and a commission record are saved in one call; the
        // reversal test later expects a 40.0 commission journal on RV-1.
        CallsData.save(CallsData.order(31, "SO-31", "NGN"), agency, CallsData.commission(31, "SO-31", agency, 5, 40), naira);
        // Type 2 pairs 1000 and 1200 for SALES_CASH_RECEIPT, and type 4 pairs 6000 and 2100 for
        // the commission pay-out.
        CallsData.tranType(2, "1000", "1200", GLAssociatedBizActionTypes.SALES_CASH_RECEIPT);
        CallsData.tranType(4, "6000", "2100", GLAssociatedBizActionTypes.AGENT_COMMISSION_PAY_OUT);
        receipt("RA-1", "Allocation Payer", 700, "05/05/2020");
        advice(41, "SO-41", 1000);
        advice(42, "SO-42", 600);
        // RA-1 allocates 400 to advice 41 and 300 to advice 42, together its full 700.
        map(43, "RA-1", 41, 400);
        map(44, "RA-1", 42, 300);
        // RX-0 has no receipt row; its 600 on advice 41 exists only as a mapping.
        map(45, "RX-0", 41, 600);
        advice(51, "SO-51", 1000);
        // Advice 51 (1000) has 250 and 150 mapped, leaving 600 outstanding for the advice search
        // test.
        map(52, "RX-1", 51, 250);
        map(53, "RX-2", 51, 150);
        // Two notes belong to client CL-12 (one DEBIT, one CREDIT) and one DEBIT note belongs to
        // CL-99.
        note(1, "DN-1", "DEBIT", "CL-12");
        note(2, "CN-1", "CREDIT", "CL-12");
        note(3, "DN-2", "DEBIT", "CL-99");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void receiptSearchByNumberPayerAndDateRange() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            HtmlPage page = client.getPage(server.url(PAGE));
            // With all four criteria blank, nothing is listed; an empty search does not return
            // every receipt.
            page = searchReceipts(page, "", "", "", "");
            assertEquals(emptyList(), column(page, "receipts:receiptTable", 1));
            page = searchReceipts(page, "RS-2", "", "", "");
            assertEquals(asList("RS-2"), column(page, "receipts:receiptTable", 1));
            // The payer is matched by substring, so "kafo" finds only RS-1.
            page = searchReceipts(page, "", "kafo", "", "");
            assertEquals(asList("RS-1"), column(page, "receipts:receiptTable", 1));
            // Both ends of the date range are inclusive: 15/02/2019 to 20/03/2019 returns RS-2 and
            // RS-3, whose dates sit exactly on the bounds.
            page = searchReceipts(page, "", "", "15/02/2019", "20/03/2019");
            assertEquals(asList("RS-2", "RS-3"), column(page, "receipts:receiptTable", 1));
            assertEquals(asList("Bola Ade", "Chinedu Eze"), column(page, "receipts:receiptTable", 2));
        }
    }

    @Test
    public void selectedReceiptGetsPrintLinkToTheReport() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            HtmlPage page = searchReceipts(client.getPage(server.url(PAGE)), "RS-1", "", "", "");
            // The print link is rendered only after a receipt has been selected.
            assertNull(page.getElementById("receipts:print"));
            page = tickAndClick(page, "receipts:receiptTable:0:selected", "receipts:select");
            String href = page.<HtmlAnchor>getHtmlElementById("receipts:print").getHrefAttribute();
            assertTrue(href, href.startsWith("/DynamoServlet?Template=/receipt.html"));
            assertTrue(href, href.contains("receiptNumber=RS-1"));
            // Following the link loads the report page, which echoes the template and the
            // receiptNumber parameter.
            HtmlPage report = client.getPage(page.getFullyQualifiedUrl(href));
            assertTrue(report.getHtmlElementById("template").asNormalizedText().startsWith("/receipt.html"));
            assertTrue(report.asNormalizedText(), report.asNormalizedText().contains("receiptNumber = RS-1"));
        }
    }

    @Test
    public void reverseReceiptStoresNegatedReceiptAndMapRows() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            HtmlPage page = searchReceipts(client.getPage(server.url(PAGE)), "RV-1", "", "", "");
            // The reversal stores a new receipt numbered with an /R suffix and the negated amount,
            // so 800 becomes -800.
            page = tickAndClick(page, "receipts:receiptTable:0:selected", "receipts:reverse");
            assertMessage(page, "The Receipt has been reversed.", "success-mssg");
            ReceiptEntity reversed = new ReceiptEntity();
            reversed.setReceiptNumber("RV-1/R");
            List<AbstractEntity> stored = db.findData(reversed);
            assertEquals(1, stored.size());
            assertEquals(-800.0, ((ReceiptEntity) stored.get(0)).getAmount(), 0.001);
            // Each mapping gets a negated twin under RV-1/R (-500 and -300), while RV-1's own
            // mappings stay at 300 and 500; both lists are sorted.
            assertEquals(asList(-500.0, -300.0), mappedAmounts("RV-1/R"));
            assertEquals(asList(300.0, 500.0), mappedAmounts("RV-1"));
            List<Double> reversals = new ArrayList<Double>();
            // One reversal journal is expected per mapped advice, 300 and 500, sorted before they
            // are compared.
            for (GLJournalEntity journal : CallsData.journals("RV-1/R"))
                reversals.add(journal.getTransactAmount());
            reversals.sort(null);
            assertEquals(asList(300.0, 500.0), reversals);
            // Under RV-1 itself only the commission journal is found, debiting 2100 and crediting
            // 6000 for 40.0, the reverse of type 4's 6000/2100 pair.
            List<GLJournalEntity> commissions = CallsData.journals("RV-1");
            assertEquals(1, commissions.size());
            assertEquals("2100>6000 40.0", commissions.get(0).getAccountCodeToDebit() + ">" + commissions.get(0).getAccountCodeToCredit()
                    + " " + commissions.get(0).getTransactAmount());
        }
    }

    @Test
    public void viewAllocationListsTheMappedAdvicesWithMappedAmounts() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            HtmlPage page = searchReceipts(client.getPage(server.url(PAGE)), "RA-1", "", "", "");
            page = tickAndClick(page, "receipts:receiptTable:0:selected", "receipts:viewAllocation");
            // Column 1 holds the advice number, and column 6 holds the amount mapped from this
            // receipt rather than the advice total.
            assertEquals(asList("ZAD/20/000041", "ZAD/20/000042"), column(page, "advices:adviceTable", 1));
            assertEquals(asList("400.0", "300.0"), column(page, "advices:adviceTable", 6));
        }
    }

    @Test
    public void payAdviceSearchByOrderNumberShowsOutstandingAmount() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            HtmlPage page = searchAdvices(client.getPage(server.url(PAGE)), "SO-51");
            // Column 5 is the advised 1000, and column 6 is the outstanding 600 = 1000 - (250 +
            // 150) mapped from RX-1 and RX-2.
            assertEquals(asList("ZAD/20/000051"), column(page, "advices:adviceTable", 1));
            assertEquals(asList("1000.0"), column(page, "advices:adviceTable", 5));
            assertEquals(asList("600.0"), column(page, "advices:adviceTable", 6));
            // Both order number and advice number are blanked, which is what triggers the error
            // below.
            page.<HtmlInput>getHtmlElementById("adviceSearch:paymentAdviceNumber").setValueAttribute("");
            page = searchAdvices(page, "");
            assertMessage(page, "Please specify ORDER NUMBER or PAY ADVICE NUMBER to perform this search.", "error-mssg");
            assertEquals(emptyList(), column(page, "advices:adviceTable", 1));
        }
    }

    @Test
    public void clearEmptiesListsAndForms() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            HtmlPage page = searchReceipts(client.getPage(server.url(PAGE)), "", "Ada", "", "");
            page = searchAdvices(page, "SO-51");
            assertEquals(1, column(page, "receipts:receiptTable", 1).size());
            assertEquals(1, column(page, "advices:adviceTable", 1).size());
            // Clear empties both result tables and all three search fields in a single click.
            page = page.<HtmlInput>getHtmlElementById("clear:clear").click();
            assertEquals(emptyList(), column(page, "receipts:receiptTable", 1));
            assertEquals(emptyList(), column(page, "advices:adviceTable", 1));
            assertEquals("", page.<HtmlInput>getHtmlElementById("receiptSearch:payer").getValueAttribute());
            assertEquals("", page.<HtmlInput>getHtmlElementById("adviceSearch:moduleReference").getValueAttribute());
            assertEquals("", page.<HtmlInput>getHtmlElementById("adviceSearch:paymentAdviceNumber").getValueAttribute());
        }
    }

    @Test
    public void debitNoteSearchByTypeOrClientCode() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            HtmlPage page = client.getPage(server.url("/debitnoteconsole.jsf"));
            // One session: each search shows only its own notes.
            for (String[] search : new String[][] { { "CREDIT", "", "CN-1" }, { "", "CL-99", "DN-2" } }) {
                // Each pass sets both fields, so the second search drops the CREDIT filter left by
                // the first.
                page.<HtmlInput>getHtmlElementById("noteSearch:noteType").setValueAttribute(search[0]);
                page.<HtmlInput>getHtmlElementById("noteSearch:clientCode").setValueAttribute(search[1]);
                page = page.<HtmlInput>getHtmlElementById("noteSearch:search").click();
                // Column 0 holds the note number: CREDIT alone finds CN-1, and client CL-99 alone
                // finds DN-2.
                assertEquals(asList(search[2]), column(page, "noteTable", 0));
            }
        }
    }

    // ---- page steps

    static HtmlPage searchReceipts(HtmlPage page, String number, String payer, String from, String to) throws Exception {
        // Blank values are written too, so a criterion left from an earlier search on the same
        // page is cleared.
        page.<HtmlInput>getHtmlElementById("receiptSearch:receiptNumber").setValueAttribute(number);
        page.<HtmlInput>getHtmlElementById("receiptSearch:payer").setValueAttribute(payer);
        page.<HtmlInput>getHtmlElementById("receiptSearch:startDate").setValueAttribute(from);
        page.<HtmlInput>getHtmlElementById("receiptSearch:endDate").setValueAttribute(to);
        // Returns the page loaded by the click; callers must go on with that page, not the one
        // passed in.
        return page.<HtmlInput>getHtmlElementById("receiptSearch:search").click();
    }

    static HtmlPage searchAdvices(HtmlPage page, String orderNumber) throws Exception {
        page.<HtmlInput>getHtmlElementById("adviceSearch:moduleReference").setValueAttribute(orderNumber);
        return page.<HtmlInput>getHtmlElementById("adviceSearch:search").click();
    }

    static HtmlPage tickAndClick(HtmlPage page, String checkboxId, String buttonId) throws Exception {
        // Ticks the row checkbox so the button acts on that selected row.
        page.<HtmlCheckBoxInput>getHtmlElementById(checkboxId).setChecked(true);
        return page.<HtmlInput>getHtmlElementById(buttonId).click();
    }

    /** The texts of one column of a data table's body rows (an empty table renders one blank row). */
    static List<String> column(HtmlPage page, String tableId, int col) {
        List<String> texts = new ArrayList<String>();
        HtmlTable table = page.getHtmlElementById(tableId);
        // A table with no tbody gives an empty list; blank rows are skipped as well.
        if (!table.getBodies().isEmpty())
            for (HtmlTableRow row : table.getBodies().get(0).getRows())
                if (!row.asNormalizedText().trim().isEmpty())
                    texts.add(row.getCell(col).asNormalizedText());
        return texts;
    }

    static void assertMessage(HtmlPage page, String text, String styleClass) {
        // Compares both the message text and its class attribute, such as success-mssg or
        // error-mssg.
        DomElement message = page.getElementById("message");
        assertEquals(text, message.asNormalizedText());
        assertEquals(styleClass, message.getAttribute("class"));
    }

    // ---- seeding

    private static List<Double> mappedAmounts(String receiptNumber) throws Exception {
        ReceiptAdviceMapEntity criteria = new ReceiptAdviceMapEntity();
        criteria.setReceiptNumber(receiptNumber);
        List<Double> amounts = new ArrayList<Double>();
        for (AbstractEntity row : db.findData(criteria))
            amounts.add(((ReceiptAdviceMapEntity) row).getReceiptAmount());
        amounts.sort(null);
        return amounts;
    }

    private static void receipt(String number, String payer, double amount, String date) throws Exception {
        ReceiptEntity receipt = new ReceiptEntity();
        receipt.setReceiptNumber(number);
        receipt.setPayer(payer);
        receipt.setAmount(amount);
        receipt.setPaymentTypeID(1);
        // SimpleDateFormat parses the date at midnight in the default time zone.
        receipt.setPaymentDate(new SimpleDateFormat("dd/MM/yyyy").parse(date));
        db.saveData(receipt);
    }

    private static void map(long id, String receiptNumber, long adviceID, double amount) throws Exception {
        ReceiptAdviceMapEntity map = new ReceiptAdviceMapEntity();
        map.setReceiptAdviceMapID(id);
        map.setReceiptNumber(receiptNumber);
        map.setPaymentAdviceID(adviceID);
        map.setReceiptAmount(amount);
        db.saveData(map);
    }

    private static void advice(long id, String orderNumber, double amount) throws Exception {
        PaymentAdviceEntity advice = new PaymentAdviceEntity();
        advice.setPaymentAdviceID(id);
        // For the two-digit IDs used here this gives six digits, for example 41 gives
        // ZAD/20/000041.
        advice.setPaymentAdviceNumber("ZAD/20/0000" + id);
        advice.setModuleReference(orderNumber);
        advice.setAmount(amount);
        db.saveData(advice);
    }

    private static void note(long id, String number, String type, String clientCode) throws Exception {
        DebitCreditNoteEntity note = new DebitCreditNoteEntity();
        note.setNoteID(id);
        note.setNoteNumber(number);
        note.setNoteType(type);
        note.setClientCode(clientCode);
        // The amount is 100 times the ID, so notes 1 to 3 hold 100, 200 and 300.
        note.setAmount(100 * id);
        db.saveData(note);
    }
}
