/*
 * Drives the receipt entry part of the process collections page through an HtmlUnit client against
 * an embedded web app server. Banks, a cash collection mode, client CL001, advices 61 and 62,
 * sales orders and two GL transaction types are seeded once before all tests. Some tests load the
 * page first so a session exists, then use server.call to reach into the session's
 * PaymentCollectionBean and place an advice before reloading. Page actions are checked through the
 * rendered ids, and what they wrote is read back from the persistence manager with
 * query-by-example. The server and the stored rows are static and shared, so whatever one test
 * stores stays visible to the others.
 */
package com.quametro.finance.collections.web;

import static com.quametro.finance.collections.web.ProcessCollectionsPageTest.PAGE;
import static com.quametro.finance.collections.web.ProcessCollectionsPageTest.assertMessage;
import static com.quametro.finance.collections.web.ProcessCollectionsPageTest.column;
import static com.quametro.finance.collections.web.ProcessCollectionsPageTest.searchAdvices;
import static com.quametro.finance.collections.web.ProcessCollectionsPageTest.tickAndClick;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.gargoylesoftware.htmlunit.FormEncodingType;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.util.KeyDataPair;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.crm.beans.ClientBean;
import com.pelbevo.crm.entities.ClientRecordEntity;
import com.pelbevo.dynamo.setup.entities.BankEntity;
import com.pelbevo.finance.sales.entities.SalesOrderEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.quametro.finance.collections.beans.PaymentCollectionBean;
import com.quametro.finance.collections.beans.PaymentScheduleEntry;
import com.quametro.finance.collections.entities.CollectionModeEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.gledger.entities.GLAssociatedBizActionTypes;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The receipt entry side of /underwriting/processcollections.jsf: advice selection, amount, Next and the schedule upload. */
public class ReceiptEntryPageTest {

    /**
     * The information text expected when the applied amount differs from the advice amount. The
     * tests also use it with assertNotEquals, to prove the message is absent when the amounts
     * match.
     */
    private static final String INFO = "For Immediate Annuity the receipt amount cannot be less or greater than the Amount on the Proposal";
    /**
     * Started once in start and stopped in stop. All tests build their own WebClient against it.
     */
    private static WebAppServer server;
    /**
     * Persistence manager used both to seed rows and, through stored, to read back the advices
     * that page actions create.
     */
    private static FinultimatePersistenceRemote db;

    @BeforeClass
    public static void start() throws Exception {
        server = new WebAppServer("receiptentry");
        db = FinanceServiceLocator.locateFinancePersistenceManager();
        // Bank IDs matter: client CL001 carries bank code GTB, whose ID is 2. That is the value
        // the default bank button must select.
        bank(1, "FBN", "First Bank");
        bank(2, "GTB", "Guaranty Trust Bank");
        CollectionModeEntity cash = new CollectionModeEntity();
        cash.setCollectModeID(1);
        cash.setCollectModeName("CASH");
        db.saveData(cash);
        ClientRecordEntity client = new ClientRecordEntity();
        client.setClientID(1);
        client.setClientCode("CL001");
        client.setClientName("Ada Okafor");
        client.setBankCode("GTB");
        db.saveData(client);
        // Advice 61, with reference SO-61, is the one the first test searches for and ticks.
        PaymentAdviceEntity advice = new PaymentAdviceEntity();
        advice.setPaymentAdviceID(61);
        advice.setPaymentAdviceNumber("ZAD/20/000061");
        advice.setModuleReference("SO-61");
        advice.setClientCode("CL001");
        advice.setAmount(2000);
        db.saveData(advice);
        SalesOrderEntity order = new SalesOrderEntity();
        order.setOrderID(1);
        order.setOrderNumber("SO-1001");
        order.setClientCode("CL001");
        db.saveData(order);
        // Advice 62 is given two mapped receipts of 1.1 and 2.2. Its unpaid balance is then
        // computed from doubles, which the rounding case in the amount test depends on.
        CallsData.save(CallsData.order(2, "SO-1002", "NGN"), CallsData.order(3, "SO-1003", "NGN"), CallsData.advice(62, "SO-62", 15, 10), CallsData.receipt("RCT/F/1", 1.1, 1, 2),
                CallsData.receipt("RCT/F/2", 2.2, 1, 2), CallsData.map(901, "RCT/F/1", 62, 1.1), CallsData.map(902, "RCT/F/2", 62, 2.2));
        // These sales advice and sales cash receipt transaction types supply the accounts for the
        // journals that the schedule allocation stores.
        CallsData.tranType(1, "1200", "4000", GLAssociatedBizActionTypes.SALES_ADVICE);
        CallsData.tranType(2, "1000", "1200", GLAssociatedBizActionTypes.SALES_CASH_RECEIPT);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void selectedAdviceLoadsItsClientWhoseBankBecomesTheDefault() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            // Searching by SO-61 and ticking row 0 puts that advice's client into the session
            // ClientBean. The bank list stays at "0" until defaultBank copies the client's bank.
            HtmlPage page = searchAdvices(client.getPage(server.url(PAGE)), "SO-61");
            page = tickAndClick(page, "advices:adviceTable:0:selected", "advices:select");
            assertEquals("CL001", server.call(client, () -> ((ClientBean) CommonBean.getBeanFromContext(
                    "#{sessionScope.clientBean}", ClientBean.class)).getClientRecord().getClientCode()));
            assertEquals("0", selected(page, "receiptEntry:bank"));
            page = page.<HtmlInput>getHtmlElementById("receiptEntry:defaultBank").click();
            assertEquals("2", selected(page, "receiptEntry:bank"));
        }
    }

    @Test
    public void receiptAmountMustEqualTheHandedOverAdviceAmount() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            // The first request creates the session, so the session-scoped bean exists when
            // server.call looks it up.
            client.getPage(server.url(PAGE));
            // Hands the page a 3000 advice for SO-81, the way another module would, before the
            // page is loaded again.
            server.call(client, () -> {
                PaymentAdviceEntity advice = new PaymentAdviceEntity();
                advice.setModuleReference("SO-81");
                advice.setClientCode("CL001");
                advice.setAmount(3000);
                ClientRecordEntity payer = new ClientRecordEntity();
                payer.setClientName("Ada Okafor");
                ((PaymentCollectionBean) CommonBean.getBeanFromContext("#{sessionScope.paymentCollectionBean}",
                        PaymentCollectionBean.class)).savePaymentAdvice(advice, payer);
                return null;
            });
            HtmlPage page = client.getPage(server.url(PAGE));
            // Applying 3000 matches the advice, so no INFO appears and 3000.0 shows as
            // unallocated. Applying 2500 then raises INFO, stays on the same URL and puts 3000.0
            // back into the amount field.
            page = apply(page, "3000");
            assertNotEquals(INFO, page.getElementById("message").asNormalizedText());
            assertEquals("3000.0", page.getElementById("receiptEntry:unallocated").asNormalizedText());
            page = apply(page, "2500");
            assertMessage(page, INFO, "information-mssg");
            assertEquals(server.url(PAGE), page.getUrl().toString());
            assertEquals("3000.0", page.<HtmlInput>getHtmlElementById("receiptEntry:amount").getValueAttribute());

            // The unpaid 10 - (1.1 + 2.2) carries a rounding error; the true 6.7 is accepted.
            server.call(client, () -> {
                ((PaymentCollectionBean) CommonBean.getBeanFromContext("#{sessionScope.paymentCollectionBean}",
                        PaymentCollectionBean.class)).savePaymentAdvice(CallsData.advice(62, "SO-62", 15, 10), new ClientRecordEntity());
                return null;
            });
            // After advice 62 is handed over again, the amount 6.7 must pass without INFO and keep
            // the value as typed.
            page = apply(client.getPage(server.url(PAGE)), "6.7");
            assertNotEquals(INFO, page.getElementById("message").asNormalizedText());
            assertEquals("6.7", page.<HtmlInput>getHtmlElementById("receiptEntry:amount").getValueAttribute());
        }
    }

    @Test
    public void nextNeedsPaymentTypeBankAndDateAndBackReturns() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            // Next checks payment type, bank and cheque date together. With only the first two
            // set, the same error returns, and only once the date is filled does the Receipt
            // Allocation page open.
            String error = "Please specify Receipt Details - Payment Type, Bank Name and Cheque/Teller Date";
            HtmlPage page = client.getPage(server.url(PAGE));
            page = page.<HtmlInput>getHtmlElementById("receiptEntry:next").click();
            assertMessage(page, error, "error-mssg");
            page.<HtmlSelect>getHtmlElementById("receiptEntry:paymentType").setSelectedAttribute("1", true);
            page.<HtmlSelect>getHtmlElementById("receiptEntry:bank").setSelectedAttribute("1", true);
            page = page.<HtmlInput>getHtmlElementById("receiptEntry:next").click();
            assertMessage(page, error, "error-mssg");
            page.<HtmlInput>getHtmlElementById("receiptEntry:chequeDate").setValueAttribute("01/06/2024");
            page = page.<HtmlInput>getHtmlElementById("receiptEntry:next").click();
            assertEquals("Receipt Allocation", page.getTitleText());
            page = page.<HtmlInput>getHtmlElementById("allocation:back").click();
            assertEquals("Process Collections", page.getTitleText());
        }
    }

    @Test
    public void uploadedScheduleIsListedAndAllocatedToAdvicesOfKnownOrders() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            // The amount "7x0" in the second row is not a number. The whole upload is then
            // rejected with an error, and the table lists none of the rows, not even the valid
            // first one.
            HtmlPage page = upload(client.getPage(server.url(PAGE)), new String[][] {
                    { "SO-1001", "GRP-1", "CL001", "1500", "01/01/2024", "31/12/2024" },
                    { "SO-404", "GRP-1", "CL001", "7x0", "01/01/2024", "31/12/2024" } });
            assertEquals("error-mssg", page.getElementById("message").getAttribute("class"));
            assertEquals(asList(), column(page, "schedule:scheduleTable", 0));

            // All three rows are listed, including SO-404, whose order was never seeded. Amounts
            // are shown as parsed doubles, e.g. "1500" as 1500.0.
            page = upload(page, new String[][] {
                    { "SO-1001", "GRP-1", "CL001", "1500", "01/01/2024", "31/12/2024" },
                    { "SO-404", "GRP-1", "CL001", "700", "01/01/2024", "31/12/2024" },
                    { "SO-1002", "GRP-1", "CL001", "900", "01/01/2024", "31/12/2024" } });
            assertEquals(asList("SO-1001", "SO-404", "SO-1002"), column(page, "schedule:scheduleTable", 0));
            assertEquals(asList("1500.0", "700.0", "900.0"), column(page, "schedule:scheduleTable", 3));

            // Allocate stores advices only for rows whose reference matches a stored sales order.
            // SO-404 therefore gets none, and the schedule table is emptied afterwards.
            page = page.<HtmlInput>getHtmlElementById("schedule:allocate").click();
            assertEquals(asList("SO-1001", "SO-1002"), column(page, "advices:adviceTable", 2));
            // Exactly one advice for SO-1001, carrying the schedule row's amount and client code.
            assertEquals(1, stored("SO-1001").size());
            PaymentAdviceEntity advice = (PaymentAdviceEntity) stored("SO-1001").get(0);
            assertEquals(1500.0, advice.getAmount(), 0.001);
            assertEquals("CL001", advice.getClientCode());
            assertEquals(0, stored("SO-404").size());
            assertEquals(asList(), column(page, "schedule:scheduleTable", 0));
            // Each advice's journal is stored.
            assertEquals(1500.0, CallsData.journals("SO-1001").get(0).getTransactAmount(), 0.001);
            assertEquals(900.0, CallsData.journals("SO-1002").get(0).getTransactAmount(), 0.001);
        }
    }

    @Test
    public void failedPaymentAllocationKeepsNoAdvice() throws Exception {
        try (WebClient client = WebAppServer.newClient()) {
            client.getPage(server.url(PAGE));
            // Builds the session state directly: an advice for SO-1001 with a 500 receipt, plus
            // one schedule entry for SO-1003 of 500. Then it runs the allocation inside the
            // request.
            server.call(client, () -> {
                PaymentCollectionBean pcb = (PaymentCollectionBean) CommonBean.getBeanFromContext("#{sessionScope.paymentCollectionBean}",
                        PaymentCollectionBean.class);
                pcb.setPaymentAdvice(CallsData.advice(63, "SO-1001", 15, 100));
                pcb.getReceipt().setPaymentTypeID(1);
                pcb.getReceipt().setAmount(500);
                PaymentScheduleEntry entry = new PaymentScheduleEntry();
                entry.setReferenceNumber("SO-1003");
                entry.setAmount(500);
                pcb.getPaymentScheduleList().add(entry);
                return pcb.processPaymentAllocation();
            });
            // No base currency is set up, so the receipt journal fails after the advice was saved.
            assertEquals(0, stored("SO-1003").size());
            HtmlPage page = client.getPage(server.url(PAGE));
            assertEquals("error-mssg", page.getElementById("message").getAttribute("class"));
        }
    }

    /**
     * Posts the schedule form by hand as multipart, with the file part named schedule:file. The
     * form id is sent as a parameter, together with the page's current ViewState, so JSF treats
     * the request as a submit of that form in the same view.
     */
    private static HtmlPage upload(HtmlPage page, String[][] rows) throws Exception {
        HtmlForm form = page.getHtmlElementById("schedule");
        WebRequest upload = new WebRequest(page.getFullyQualifiedUrl(form.getActionAttribute()), HttpMethod.POST);
        upload.setEncodingType(FormEncodingType.MULTIPART);
        // Created with no file, so the workbook bytes are attached through setData instead.
        KeyDataPair file = new KeyDataPair("schedule:file", null, "schedule.xls", "application/vnd.ms-excel", StandardCharsets.UTF_8);
        file.setData(schedule(rows));
        upload.setRequestParameters(asList(new NameValuePair("schedule", "schedule"),
                new NameValuePair("javax.faces.ViewState", form.getInputByName("javax.faces.ViewState").getValueAttribute()), file));
        return page.getWebClient().getPage(upload);
    }

    /**
     * Value of the first selected option. It fails if the select has no option selected.
     */
    private static String selected(HtmlPage page, String id) {
        return page.<HtmlSelect>getHtmlElementById(id).getSelectedOptions().get(0).getValueAttribute();
    }

    /**
     * Types the amount and clicks apply, returning whatever page the server answers with.
     */
    private static HtmlPage apply(HtmlPage page, String amount) throws Exception {
        page.<HtmlInput>getHtmlElementById("receiptEntry:amount").setValueAttribute(amount);
        return page.<HtmlInput>getHtmlElementById("receiptEntry:apply").click();
    }

    /**
     * Query by example with only the module reference set, so it returns every advice stored
     * against that order number.
     */
    private static List<AbstractEntity> stored(String orderNumber) throws Exception {
        PaymentAdviceEntity criteria = new PaymentAdviceEntity();
        criteria.setModuleReference(orderNumber);
        return db.findData(criteria);
    }

    /**
     * Writes an in-memory .xls with the header in row 0 and each given row from row 1 on. Every
     * cell is a text Label, so amounts reach the upload as text. write must come before close, and
     * the bytes are only complete after close.
     */
    private static byte[] schedule(String[][] rows) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        WritableWorkbook workbook = Workbook.createWorkbook(bytes);
        WritableSheet sheet = workbook.createSheet("schedule", 0);
        String[] header = { "Reference", "Group Reference", "Client Code", "Amount", "Start Date", "End Date" };
        for (int c = 0; c < header.length; c++)
            sheet.addCell(new Label(c, 0, header[c]));
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < rows[r].length; c++)
                sheet.addCell(new Label(c, r + 1, rows[r][c]));
        workbook.write();
        workbook.close();
        return bytes.toByteArray();
    }

    /**
     * Saves one bank row with the given ID, code and name.
     */
    private static void bank(long id, String code, String name) throws Exception {
        BankEntity bank = new BankEntity();
        bank.setBankID(id);
        bank.setBankCode(code);
        bank.setBankName(name);
        db.saveData(bank);
    }
}
