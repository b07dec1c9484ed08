/*
 * Checks the persistence manager's query building and transactions against its own in-memory H2
 * database in Oracle mode. It covers filtering on fields set on a fresh criteria instance, LIKE
 * through a per-field operator, inclusive date ranges, IN lists, master lookup by key, rollback
 * and commit, and a duplicate key arriving as SQLException. Before each test, every receipt,
 * payment advice and receipt-advice map row is found with blank criteria and deleted, so each test
 * starts on empty tables. The helpers save rows straight away and build range bounds for
 * paymentDate.
 */
package com.quametro.projects.eao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.codrellica.projects.commons.DateUtil;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.abstractobjects.FieldData;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.finance.collections.entities.PaymentAdviceEntity;
import com.quametro.finance.collections.entities.ReceiptAdviceMapEntity;
import com.quametro.finance.collections.entities.ReceiptEntity;
import com.quametro.projects.field.operators.PaymentFieldOperators;
import com.quametro.projects.query.operators.QueryFieldData;
import com.quametro.projects.query.operators.QueryInclusionSet;
import com.quametro.projects.query.operators.QueryRange;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FinultimatePersistenceManagerTest {

    private FinultimatePersistenceRemote dataServer;

    @BeforeClass
    public static void useOwnDatabase() {
        System.setProperty(FinultimatePersistenceManager.DB_URL_PROPERTY,
                "jdbc:h2:mem:FinultimatePersistenceManagerTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
    }

    @AfterClass
    public static void clearDatabase() {
        System.clearProperty(FinultimatePersistenceManager.DB_URL_PROPERTY);
    }

    @Before
    public void emptyTables() throws SQLException {
        dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        // A blank criteria instance matches every row (the first test counts 3 this way), so each
        // row found is deleted one by one.
        for (AbstractEntity criteria : new AbstractEntity[] {new ReceiptEntity(), new PaymentAdviceEntity(), new ReceiptAdviceMapEntity()})
            for (AbstractEntity row : dataServer.findData(criteria))
                dataServer.deleteData(row);
    }

    /**
     * Saves right away; a second receipt with the same number in one test would hit the database's
     * key rules.
     */
    private ReceiptEntity receipt(String number, String payer, String date) throws SQLException {
        ReceiptEntity receipt = new ReceiptEntity();
        receipt.setReceiptNumber(number);
        receipt.setPayer(payer);
        receipt.setPaymentDate(DateUtil.toUtilDate(date));
        dataServer.saveData(receipt);
        return receipt;
    }

    /**
     * The advice number is derived from the ID, e.g. 2 gives "ADV-2", which the master-data test
     * checks.
     */
    private PaymentAdviceEntity advice(long id, Long agentID) throws SQLException {
        PaymentAdviceEntity advice = new PaymentAdviceEntity();
        advice.setPaymentAdviceID(id);
        advice.setPaymentAdviceNumber("ADV-" + id);
        advice.setAgentID(agentID);
        dataServer.saveData(advice);
        return advice;
    }

    private static Set<String> receiptNumbers(List<AbstractEntity> rows) {
        Set<String> numbers = new HashSet<String>();
        for (AbstractEntity row : rows)
            numbers.add(((ReceiptEntity) row).getReceiptNumber());
        return numbers;
    }

    /**
     * Builds one side of a range on paymentDate, carrying the operator text and the value as a
     * string.
     */
    private static QueryFieldData bound(String operator, String value) {
        FieldData fieldData = new FieldData();
        fieldData.setFieldName("paymentDate");
        fieldData.setFieldValue(value);
        QueryFieldData bound = new QueryFieldData();
        bound.setFieldData(fieldData);
        bound.setFieldOperator(operator);
        return bound;
    }

    @Test
    public void onlyFieldsChangedFromANewInstanceFilter() throws SQLException {
        // Each pair is {map ID, payment advice ID}; two rows share advice 10 and one has 11.
        long[][] rows = {{1, 10}, {2, 10}, {3, 11}};
        for (long[] row : rows) {
            ReceiptAdviceMapEntity map = new ReceiptAdviceMapEntity();
            map.setReceiptAdviceMapID(row[0]);
            map.setReceiptNumber("R" + row[0]);
            map.setPaymentAdviceID(row[1]);
            dataServer.saveData(map);
        }
        assertEquals(3, dataServer.findData(new ReceiptAdviceMapEntity()).size());

        ReceiptAdviceMapEntity criteria = new ReceiptAdviceMapEntity();
        // Only the advice ID is changed from a new instance, so it is the only filter and the
        // defaults of the other fields are ignored.
        criteria.setPaymentAdviceID(10);
        List<AbstractEntity> found = dataServer.findData(criteria);
        assertEquals(2, found.size());
        for (AbstractEntity row : found)
            assertEquals(10, ((ReceiptAdviceMapEntity) row).getPaymentAdviceID());
    }

    @Test
    public void likeOperatorMatchesSubstring() throws SQLException {
        receipt("RCT-1", "Urban Trust", "01/03/2024");
        receipt("RCT-2", "Metro Co", "01/03/2024");
        ReceiptEntity criteria = new ReceiptEntity();
        // The operators object must be attached first, because the next line reads it back and
        // casts it to set the payer's operator.
        criteria.setQueryOperators(new PaymentFieldOperators());
        ((PaymentFieldOperators) criteria.getQueryOperators()).setPayer("Like");
        // The % wildcards come from the value: "%ban%" matches "Urban Trust" but not "Metro Co".
        criteria.setPayer("%ban%");
        assertEquals(new HashSet<String>(java.util.Arrays.asList("RCT-1")), receiptNumbers(dataServer.findData(criteria)));
    }

    @Test
    public void dateRangeIncludesBothBounds() throws SQLException {
        // The days sit one either side of each bound: the 9th and 16th fall outside, while the
        // 10th and 15th must be kept.
        receipt("RCT-09", "A", "09/03/2024");
        receipt("RCT-10", "A", "10/03/2024");
        receipt("RCT-15", "A", "15/03/2024");
        receipt("RCT-16", "A", "16/03/2024");
        QueryRange range = new QueryRange();
        // Formatting through DateUtil gives the bound in the same string form the query reads.
        range.setLowerBoundField(bound(">=", DateUtil.getDateAsString(DateUtil.toUtilDate("10/03/2024"))));
        range.setUpperBoundField(bound("<=", DateUtil.getDateAsString(DateUtil.toUtilDate("15/03/2024"))));
        ReceiptEntity criteria = new ReceiptEntity();
        // The range is keyed by the entity field name it restricts.
        criteria.getQueryRangeMap().put("paymentDate", range);
        assertEquals(new HashSet<String>(java.util.Arrays.asList("RCT-10", "RCT-15")), receiptNumbers(dataServer.findData(criteria)));
    }

    @Test
    public void inclusionSetRestrictsToListedValues() throws SQLException {
        advice(1, 5L);
        advice(2, 6L);
        advice(3, 7L);
        QueryInclusionSet inSet = new QueryInclusionSet();
        inSet.setFieldName("agentID");
        // Agents 5 and 7 are listed, so advice 2 with agent 6 must drop out.
        inSet.getInclusionValueList().add(5L);
        inSet.getInclusionValueList().add(7L);
        PaymentAdviceEntity criteria = new PaymentAdviceEntity();
        criteria.getQueryInclusionSetList().add(inSet);
        Set<Long> agents = new HashSet<Long>();
        for (AbstractEntity row : dataServer.findData(criteria))
            agents.add(((PaymentAdviceEntity) row).getAgentID());
        assertEquals(new HashSet<Long>(java.util.Arrays.asList(5L, 7L)), agents);
    }

    @Test
    public void findMasterDataReturnsRowWithThatKey() throws SQLException {
        advice(1, 5L);
        advice(2, 5L);
        // Both rows share agent 5, so only the key 2L picks out the second advice.
        List<AbstractEntity> found = dataServer.findMasterData(new PaymentAdviceEntity(), 2L);
        assertEquals(1, found.size());
        assertEquals(2, ((PaymentAdviceEntity) found.get(0)).getPaymentAdviceID());
        assertEquals("ADV-2", ((PaymentAdviceEntity) found.get(0)).getPaymentAdviceNumber());
    }

    @Test
    public void transactionRollsBackOrCommits() throws SQLException {
        dataServer.beginTransaction();
        advice(1, 5L);
        // endTransaction is still called after the rollback, so the next transaction starts fresh.
        dataServer.rollbackTransaction();
        dataServer.endTransaction();
        assertTrue(dataServer.findData(new PaymentAdviceEntity()).isEmpty());

        dataServer.beginTransaction();
        advice(2, 5L);
        advice(3, 5L);
        // Ending without a rollback commits both saves.
        dataServer.endTransaction();
        assertEquals(2, dataServer.findData(new PaymentAdviceEntity()).size());
    }

    @Test
    public void databaseErrorArrivesAsSQLException() throws SQLException {
        advice(1, 5L);
        try {
            // Reuses ID 1, so the insert must fail on the primary key.
            advice(1, 6L);
            fail("a second row with the same key was stored");
        } catch (SQLException expected) {
            // duplicate primary key
        }
        // The first row's agent 5 remains, so the failed insert did not overwrite it.
        assertEquals(Long.valueOf(5L), ((PaymentAdviceEntity) dataServer.findData(new PaymentAdviceEntity()).get(0)).getAgentID());
    }
}
