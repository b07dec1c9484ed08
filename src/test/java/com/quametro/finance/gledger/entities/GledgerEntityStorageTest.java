/*
 * Saves one each of four ledger entities into a named in-memory H2 database in Oracle mode, using
 * the persistence manager from the service locator. It then finds each one by its ID alone and
 * checks that the stored fields come back. BeforeClass sets the database URL property before the
 * locator is used, and AfterClass clears it so other test classes get their own database.
 */
package com.quametro.finance.gledger.entities;

import static org.junit.Assert.assertEquals;

import com.codrellica.projects.commons.DateUtil;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.projects.binding.FinanceServiceLocator;
import com.quametro.projects.eao.FinultimatePersistenceManager;
import com.quametro.projects.eao.FinultimatePersistenceRemote;

import java.sql.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each first-commit ledger entity is stored and read back through its Oracle column definitions. */
public class GledgerEntityStorageTest {

    @BeforeClass
    public static void useOwnDatabase() {
        System.setProperty(FinultimatePersistenceManager.DB_URL_PROPERTY,
                "jdbc:h2:mem:GledgerEntityStorageTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
    }

    @AfterClass
    public static void clearDatabase() {
        System.clearProperty(FinultimatePersistenceManager.DB_URL_PROPERTY);
    }

    /**
     * Fails unless exactly one row matches, so both a missing row and a duplicated row are caught.
     */
    private static AbstractEntity single(List<AbstractEntity> rows) {
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void ledgerEntitiesAreStoredAndFound() throws Exception {
        FinultimatePersistenceRemote dataServer = FinanceServiceLocator.locateFinancePersistenceManager();
        // A java.sql.Date built from the milliseconds of the day DateUtil parses.
        Date start = new Date(DateUtil.toUtilDate("01/01/2024").getTime());

        FinancialYearEntity year = new FinancialYearEntity();
        year.setFinancialYearID(3);
        year.setFinancialYearNumber(2024);
        year.setCurrentYear("Y");
        year.setStartDate(start);
        // Stored as an enum value, so reading it back checks the mapping in both directions.
        year.setAccountingPeriodInterval(AccountingPeriodIntervalType.QUARTERLY);
        dataServer.saveData(year);

        ForexRevaluationEntity revaluation = new ForexRevaluationEntity();
        revaluation.setForexRevaluationID(4);
        revaluation.setDescription("Q1 revaluation");
        // Points the revaluation at year 3, which was saved just above.
        revaluation.setFinancialYearID(3);
        revaluation.setPeriodStartDate(DateUtil.toUtilDate("01/01/2024"));
        revaluation.setPeriodEndDate(DateUtil.toUtilDate("31/03/2024"));
        dataServer.saveData(revaluation);

        GLAccountBookEntity book = new GLAccountBookEntity();
        book.setAccountBookID(5);
        book.setGlReferenceCode("GL-0005");
        book.setAmount(1250.75);
        book.setCurrencyCode("NGN");
        book.setPostDate(start);
        dataServer.saveData(book);

        GLAccountChartEntity chart = new GLAccountChartEntity();
        chart.setAccountChartID(6);
        chart.setAccountCode("1000");
        chart.setAccountName("Cash at Bank");
        dataServer.saveData(chart);

        FinancialYearEntity yearCriteria = new FinancialYearEntity();
        // Only the key is set on the criteria, so the lookup filters on the ID alone.
        yearCriteria.setFinancialYearID(3);
        FinancialYearEntity foundYear = (FinancialYearEntity) single(dataServer.findData(yearCriteria));
        assertEquals(2024, foundYear.getFinancialYearNumber());
        assertEquals(AccountingPeriodIntervalType.QUARTERLY, foundYear.getAccountingPeriodInterval());
        // Compares the day string from DateUtil rather than the Date objects themselves.
        assertEquals("01/01/2024", DateUtil.getDateAsString(foundYear.getStartDate()));

        ForexRevaluationEntity revaluationCriteria = new ForexRevaluationEntity();
        revaluationCriteria.setForexRevaluationID(4);
        // Uses the entity's equals, so this checks only the description and the period days, not
        // every column.
        assertEquals(revaluation, single(dataServer.findData(revaluationCriteria)));

        GLAccountBookEntity bookCriteria = new GLAccountBookEntity();
        bookCriteria.setAccountBookID(5);
        GLAccountBookEntity foundBook = (GLAccountBookEntity) single(dataServer.findData(bookCriteria));
        assertEquals("GL-0005", foundBook.getGlReferenceCode());
        // A delta of 0.0 requires the amount to come back exactly.
        assertEquals(1250.75, foundBook.getAmount(), 0.0);
        assertEquals("NGN", foundBook.getCurrencyCode());

        GLAccountChartEntity chartCriteria = new GLAccountChartEntity();
        chartCriteria.setAccountChartID(6);
        GLAccountChartEntity foundChart = (GLAccountChartEntity) single(dataServer.findData(chartCriteria));
        assertEquals("1000", foundChart.getAccountCode());
        assertEquals("Cash at Bank", foundChart.getAccountName());
    }
}
