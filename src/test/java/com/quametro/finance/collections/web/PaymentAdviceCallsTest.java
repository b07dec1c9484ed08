/*
 * Drives PaymentCollectionBean inside the running web application, the way other modules hand it
 * payment advices, and checks both the bean's state and the stored rows. Each test seeds rows
 * through the CallsData helpers and opens one HtmlUnit client, so its calls share a session. Each
 * bean call runs as a lambda through server.call, which returns the lambda's result to the test.
 * The bean obtained from the first call is kept and read again after later calls. The assertions
 * cover advice numbers of the form ZAD/yy/six-digit ID, the receipt that savePaymentAdvice fills
 * from the payer entity, receipt lists rebuilt by the view and search methods, and the GL journal
 * stored for an investment advice.
 */
package com.quametro.finance.collections.web;

import static com.quametro.finance.collections.web.CallsData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.gargoylesoftware.htmlunit.WebClient;
import com.pelbevo.crm.entities.ClientRecordEntity;
import com.pelbevo.crm.entities.PensionFundAdminEntity;
import com.pelbevo.dynamo.common.entities.BusinessActionTrailEntity;
import com.pelbevo.dynamo.messages.ApplicationMessageBean;
import com.pelbevo.finance.investment.dataobjects.InvestInstitutionEntity;
import com.pelbevo.finance.purchases.entities.SupplierEntity;
import com.pelbevo.projects.web.commons.bean.CommonBean;
import com.quametro.finance.collections.beans.PaymentCollectionBean;
import com.quametro.finance.collections.entities.BankInfoEntity;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptEntity;
import com.quametro.finance.gledger.entities.GLAssociatedBizActionTypes;
import com.quametro.finance.gledger.entities.GLJournalEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** PaymentCollectionBean's advice and receipt look-ups, called as other modules call them. */
public class PaymentAdviceCallsTest {

    /**
     * All tests share this server and the rows seeded into its store, so each test uses its own
     * advice IDs and references (501, 601 to 603, 701 to 702) to keep its rows apart.
     */
    private static WebAppServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new WebAppServer("advicecalls");
        seedBasics();
        // Transaction type 5 is tied to INVESTMENT_COLLECTION_ADVICE with 1400 and 4100, the debit
        // and credit pair the investment test expects on its journal.
        tranType(5, "1400", "4100", GLAssociatedBizActionTypes.INVESTMENT_COLLECTION_ADVICE);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Finds the persisted advice by module reference and fails unless exactly one row matches, so
     * saving the same reference twice would show up here.
     */
    private static PaymentAdviceEntity stored(String reference) throws Exception {
        PaymentAdviceEntity criteria = new PaymentAdviceEntity();
        criteria.setModuleReference(reference);
        List<PaymentAdviceEntity> found = find(criteria);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void newAdviceIsNumberedStoredAndPrefillsTheReceiptWithThePayer() throws Exception {
        ClientRecordEntity clientRecord = new ClientRecordEntity();
        clientRecord.setClientName("Ada Okafor");
        clientRecord.setClientAddress("12 Marina Road");
        clientRecord.setClientCity("Lagos");
        clientRecord.setClientState("Lagos State");
        clientRecord.setContactPhone("08030000001");
        SupplierEntity supplier = new SupplierEntity();
        supplier.setSupplierName("Delta Supplies");
        supplier.setStreetAddress("5 Allen Avenue");
        supplier.setSupplierCityDesc("Ikeja");
        supplier.setSupplierCountryName("Nigeria");
        supplier.setSupplierPhone("0802");
        PensionFundAdminEntity pfa = new PensionFundAdminEntity();
        pfa.setCompanyName("Sterling Pensions");
        pfa.setAddress("3 Broad Street");
        pfa.setCityName("Lagos");
        pfa.setStateName("Lagos State");
        pfa.setContactPhone("0809");
        // Each advice is built with 0 as its first argument; the assertions below read the ID back
        // after the save and build the expected number from it.
        PaymentAdviceEntity forClient = advice(0, "NEW-CL", 15, 1000);
        PaymentAdviceEntity forSupplier = advice(0, "NEW-SU", 14, 700);
        PaymentAdviceEntity forPfa = advice(0, "NEW-PF", 14, 300);
        try (WebClient client = WebAppServer.newClient()) {
            PaymentCollectionBean pcb = server.call(client, () -> {
                pcb().savePaymentAdvice(forClient, clientRecord);
                return pcb();
            });
            // This receipt is taken once and checked again after the supplier and pension fund
            // saves, so each later savePaymentAdvice must refill this same ReceiptEntity rather
            // than replace it.
            ReceiptEntity receipt = pcb.getReceipt();
            // The number is ZAD/, then the two-digit year from yy(), then the advice ID padded to
            // six digits; ID 42 would give ZAD/yy/000042.
            assertEquals(String.format("ZAD/%s/%06d", yy(), forClient.getPaymentAdviceID()), forClient.getPaymentAdviceNumber());
            assertEquals(forClient.getPaymentAdviceNumber(), stored("NEW-CL").getPaymentAdviceNumber());
            // For a client payer, the address joins street, city and state with ", ", and the
            // narration is "Advice " plus the module reference.
            assertEquals(Arrays.asList("Ada Okafor", "12 Marina Road, Lagos, Lagos State", "08030000001", "Advice NEW-CL"),
                    Arrays.asList(receipt.getPayer(), receipt.getAddress(), receipt.getPayerPhone(), receipt.getNarration()));
            assertEquals(1000, receipt.getAmount(), 0.001);
            // Nothing has been received on a new advice yet, so the unallocated amount equals the
            // full 1000.
            assertEquals(1000, receipt.getUnallocatedAmount(), 0.001);
            // The save leaves its confirmation in applicationMessageBean, which is read here in a
            // later call together with its style class.
            ApplicationMessageBean message = server.call(client, () -> (ApplicationMessageBean) CommonBean
                    .getBeanFromContext("#{applicationMessageBean}", ApplicationMessageBean.class));
            assertEquals("The Payment Advice has been created.", message.getMessage());
            assertEquals("success-mssg", message.getStyleClass());

            server.call(client, () -> {
                pcb().savePaymentAdvice(forSupplier, supplier);
                return null;
            });
            assertEquals(forSupplier.getPaymentAdviceNumber(), stored("NEW-SU").getPaymentAdviceNumber());
            // For a supplier payer, the address is street, city description and country; no
            // narration is checked for this case.
            assertEquals(Arrays.asList("Delta Supplies", "5 Allen Avenue, Ikeja, Nigeria", "0802"),
                    Arrays.asList(receipt.getPayer(), receipt.getAddress(), receipt.getPayerPhone()));
            assertEquals(700, receipt.getAmount(), 0.001);

            server.call(client, () -> {
                pcb().savePaymentAdvice(forPfa, pfa);
                return null;
            });
            assertEquals(String.format("ZAD/%s/%06d", yy(), forPfa.getPaymentAdviceID()), forPfa.getPaymentAdviceNumber());
            assertEquals(forPfa.getPaymentAdviceNumber(), stored("NEW-PF").getPaymentAdviceNumber());
            // For a pension fund administrator, the address is built from address, city and state,
            // as in the client case.
            assertEquals(Arrays.asList("Sterling Pensions", "3 Broad Street, Lagos, Lagos State", "0809"),
                    Arrays.asList(receipt.getPayer(), receipt.getAddress(), receipt.getPayerPhone()));
            assertEquals(300, receipt.getAmount(), 0.001);
        }
    }

    @Test
    public void knownAdviceIdPrefillsTheUnpaidBalanceAndListsItsReceipts() throws Exception {
        // Advice 501 for 1000 has two receipts mapped to it, 250 and 400, saved in reverse number
        // order; only RCT/K/1 has a bank-info row.
        save(advice(501, "KNOWN-1", 14, 1000), receipt("RCT/K/2", 250, 1, 2), receipt("RCT/K/1", 400, 2, 1),
                bankInfo("RCT/K/1"), map(501, "RCT/K/2", 501, 250), map(502, "RCT/K/1", 501, 400));
        SupplierEntity supplier = new SupplierEntity();
        supplier.setSupplierName("Delta Supplies");
        try (WebClient client = WebAppServer.newClient()) {
            PaymentCollectionBean pcb = server.call(client, () -> {
                pcb().savePaymentAdvice(advice(501, "KNOWN-1", 14, 1000), supplier);
                return pcb();
            });
            // The receipt is prefilled with the unpaid balance: 1000 - (250 + 400) = 350.
            assertEquals(350, pcb.getReceipt().getAmount(), 0.001);
            assertEquals("Delta Supplies", pcb.getReceipt().getPayer());
            List<ReceiptEntity> receipts = pcb.getReceiptList();
            // RCT/K/1 is expected first, the reverse of the order in which the receipts were
            // saved.
            assertEquals(Arrays.asList("RCT/K/1", "RCT/K/2"), numbers(receipts));
            // The receipt that has a bank-info row comes back with a CHEQUE payment type and a
            // BankInfoEntity as its detail.
            assertEquals("CHEQUE", receipts.get(0).getPaymentTypeDesc());
            assertEquals("First Bank", ((BankInfoEntity) receipts.get(0).getReceiptDetail()).getBankName());

            ClientRecordEntity payer = new ClientRecordEntity();
            payer.setClientName("Ada Okafor");
            // Saving the same known advice twice more must not repeat the listed receipts, while
            // the payer is still replaced by the latest one.
            for (int i = 0; i < 2; i++)
                server.call(client, () -> {
                    pcb().savePaymentAdvice(advice(501, "KNOWN-1", 14, 1000), payer);
                    return null;
                });
            assertEquals(Arrays.asList("RCT/K/1", "RCT/K/2"), numbers(pcb.getReceiptList()));
            assertEquals("Ada Okafor", pcb.getReceipt().getPayer());
        }
    }

    @Test
    public void institutionAdviceOfInvestmentModuleStoresItsJournal() throws Exception {
        InvestInstitutionEntity institution = new InvestInstitutionEntity();
        institution.setAddress("1 Broad Street");
        institution.setCityName("Lagos");
        institution.setContactPhone("0701");
        // The client name is set on the advice itself; the institution entity supplies only
        // address, city and phone.
        PaymentAdviceEntity advice = advice(0, "INV-7", 7, 5000);
        advice.setClientName("Zenith Pensions");
        try (WebClient client = WebAppServer.newClient()) {
            PaymentCollectionBean pcb = server.call(client, () -> {
                pcb().savePaymentAdvice(advice, institution);
                return pcb();
            });
            String number = advice.getPaymentAdviceNumber();
            assertEquals(String.format("ZAD/%s/%06d", yy(), advice.getPaymentAdviceID()), number);
            assertEquals(number, stored("INV-7").getPaymentAdviceNumber());
            // The stored advice gets agent ID 0 rather than null.
            assertEquals(Long.valueOf(0), stored("INV-7").getAgentID());
            // The bean holds its own advice object with the same number, not the instance passed
            // in.
            assertNotSame(advice, pcb.getPaymentAdvice());
            assertEquals(number, pcb.getPaymentAdvice().getPaymentAdviceNumber());
            ReceiptEntity receipt = pcb.getReceipt();
            // The investment narration quotes the module reference and client code CL001, which
            // this test never sets on the advice; the address here is street and city only.
            assertEquals(Arrays.asList("Zenith Pensions", "1 Broad Street, Lagos", "0701", "RECEIPT ON INVESTMENT 'INV-7' FOR CUSTOMER 'CL001'"),
                    Arrays.asList(receipt.getPayer(), receipt.getAddress(), receipt.getPayerPhone(), receipt.getNarration()));
            assertEquals(5000, receipt.getAmount(), 0.001);
            // Exactly one journal is stored under the advice number: debit 1400 and credit 4100
            // from type 5, the full 5000, in NGN, in financial year 1.
            List<GLJournalEntity> journals = journals(number);
            assertEquals(1, journals.size());
            GLJournalEntity journal = journals.get(0);
            assertEquals(Arrays.asList("1400", "4100", "NGN", "INVESTMENT", "Advice INV-7"), Arrays.asList(journal.getAccountCodeToDebit(),
                    journal.getAccountCodeToCredit(), journal.getTransactCurrencyCode(), journal.getTransactionSource(), journal.getNarration()));
            assertEquals(5000, journal.getTransactAmount(), 0.001);
            assertEquals(1, journal.getFinancialYearID());

            server.call(client, () -> {
                // With a null institution the receipt is still refreshed, and the narration then
                // uses the client name set on the advice instead of CL001.
                pcb().savePaymentAdvice(advice, (InvestInstitutionEntity) null);
                return null;
            });
            assertEquals("RECEIPT ON INVESTMENT 'INV-7' FOR CUSTOMER 'Zenith Pensions'", pcb.getReceipt().getNarration());
        }
    }

    @Test
    public void receiptsOfAdviceAndOfAGroupOfAdvicesListEachReceiptOnce() throws Exception {
        // RCT/V/1 is mapped to both 601 and 602, and RCT/V/2 only to 602, so a receipt reached
        // through two advices tests de-duplication.
        save(advice(601, "GRP-1", 15, 500), advice(602, "GRP-2", 15, 800), receipt("RCT/V/1", 300, 1, 2), receipt("RCT/V/2", 200, 1, 2),
                map(601, "RCT/V/1", 601, 100), map(602, "RCT/V/1", 602, 200), map(603, "RCT/V/2", 602, 200));
        try (WebClient client = WebAppServer.newClient()) {
            PaymentCollectionBean pcb = server.call(client, () -> {
                // A stale entry is added first; it must be gone afterwards, so the view rebuilds
                // the list rather than appending to it.
                pcb().getReceiptList().add(receipt("RCT/OLD", 1, 1, 2));
                pcb().viewReceiptsOfAdvice(advice(601, "GRP-1", 15, 500));
                return pcb();
            });
            assertEquals(Arrays.asList("RCT/V/1"), numbers(pcb.getReceiptList()));
            // The group view of 602 lists RCT/V/1 and RCT/V/2, and RCT/V/1 appears once even
            // though two advices map to it.
            server.call(client, () -> pcb().viewReceiptsOfGroupAdvice(advice(602, "GRP-2", 15, 800)));
            assertEquals(Arrays.asList("RCT/V/1", "RCT/V/2"), numbers(pcb.getReceiptList()));
        }
    }

    @Test
    public void receiptsFoundByActionTrailAndByAgentsOfTheirAdvice() throws Exception {
        PaymentAdviceEntity ofAgent = advice(701, "AGT-1", 15, 900);
        ofAgent.setAgentID(77L);
        PaymentAdviceEntity unpaid = advice(702, "AGT-2", 15, 400);
        unpaid.setAgentID(78L);
        // RCT/S/2 is mapped with advice ID 799, not 702, so advice 702 of agent 78 ends up with no
        // receipts; only RCT/S/1 has bank info.
        save(ofAgent, unpaid, receipt("RCT/S/1", 300, 1, 1), bankInfo("RCT/S/1"), receipt("RCT/S/2", 50, 1, 2),
                map(701, "RCT/S/1", 701, 300), map(702, "RCT/S/2", 799, 50));
        BusinessActionTrailEntity trail = new BusinessActionTrailEntity();
        trail.setEntityMasterID("RCT/S/1");
        try (WebClient client = WebAppServer.newClient()) {
            PaymentCollectionBean pcb = server.call(client, () -> {
                // The trail's entity master ID holds the receipt number to look up.
                pcb().searchReceipt(trail);
                return pcb();
            });
            assertEquals(Arrays.asList("RCT/S/1"), numbers(pcb.getReceiptList()));
            assertEquals("First Bank", ((BankInfoEntity) pcb.getReceiptList().get(0).getReceiptDetail()).getBankName());

            // Of agents 77 and 79 only 77 has an advice; its current amount is 600 = 900 advised
            // minus 300 received through RCT/S/1.
            server.call(client, () -> pcb().searchForReceiptsOfPayAdvice(Arrays.asList(77L, 79L)));
            assertEquals(1, pcb.getPaymentAdviceList().size());
            assertEquals(600, pcb.getPaymentAdviceList().get(0).getCurrentAmount(), 0.001);
            assertEquals(Arrays.asList("RCT/S/1"), numbers(pcb.getReceiptList()));

            // Agent 78's advice is listed, and its receipt list comes back empty, replacing the
            // earlier result.
            server.call(client, () -> pcb().searchForReceiptsOfPayAdvice(Arrays.asList(78L)));
            assertEquals("AGT-2", pcb.getPaymentAdviceList().get(0).getModuleReference());
            assertEquals(Arrays.asList(), numbers(pcb.getReceiptList()));
        }
    }
}
