/*
 * Checks in-memory rules of the ledger entities with no database: how integer accounting-period
 * codes map to interval types, and which fields equals and isEmpty compare. The helpers set only
 * the fields a test varies. at gives a time some hours into a day, which shows that revaluation
 * equality compares calendar days rather than exact times.
 */
package com.quametro.finance.gledger.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.codrellica.projects.commons.DateUtil;

import java.util.Date;

import org.junit.Test;

public class GledgerEntityRulesTest {

    private static FinancialYearEntity year(int id, int number) {
        FinancialYearEntity year = new FinancialYearEntity();
        year.setFinancialYearID(id);
        year.setFinancialYearNumber(number);
        return year;
    }

    private static ForexRevaluationEntity revaluation(long id, String description, Date start, Date end) {
        ForexRevaluationEntity revaluation = new ForexRevaluationEntity();
        revaluation.setForexRevaluationID(id);
        revaluation.setDescription(description);
        revaluation.setPeriodStartDate(start);
        revaluation.setPeriodEndDate(end);
        return revaluation;
    }

    /**
     * For example, at("01/03/2024", 9) is the parsed day plus 9 × 3,600,000 = 32,400,000 ms.
     */
    private static Date at(String day, int hour) {
        return new Date(DateUtil.toUtilDate(day).getTime() + hour * 3600000L);
    }

    @Test
    public void intervalSetterMapsZeroToFourAndIgnoresOthers() {
        AccountingPeriodIntervalType[] expected = {AccountingPeriodIntervalType.MONTHLY, AccountingPeriodIntervalType.QUARTERLY,
                AccountingPeriodIntervalType.FOURTHNIGHTLY, AccountingPeriodIntervalType.BIMONTHLY, AccountingPeriodIntervalType.SEMIANNUALLY};
        FinancialYearEntity year = new FinancialYearEntity();
        // Code 5 is past the last of the five mapped codes, and on a fresh year the interval stays
        // null.
        year.setAccountingPeriodInterval(5);
        assertNull(year.getAccountingPeriodInterval());
        for (int i = 0; i < expected.length; i++) {
            year.setAccountingPeriodInterval(i);
            assertEquals(expected[i], year.getAccountingPeriodInterval());
        }
        // This follows code 4, so the expected SEMIANNUALLY is also the value the loop left
        // behind.
        year.setAccountingPeriodInterval(-1);
        assertEquals(AccountingPeriodIntervalType.SEMIANNUALLY, year.getAccountingPeriodInterval());
    }

    @Test
    public void financialYearsAreEqualByYearNumberAlone() {
        // Different IDs with the same year number are equal; comparing with a String gives false
        // rather than throwing.
        assertTrue(year(1, 2024).equals(year(2, 2024)));
        assertFalse(year(1, 2024).equals(year(1, 2025)));
        assertFalse(year(1, 2024).equals("2024"));
    }

    @Test
    public void revaluationsAreEqualByDescriptionIgnoringCaseAndPeriodDays() {
        ForexRevaluationEntity first = revaluation(1, "March run", at("01/03/2024", 0), at("31/03/2024", 0));
        // The revaluation date is set only on first, so equality does not depend on it.
        first.setRevaluationDate(at("01/04/2024", 0));
        // Same days at 09:00 and 17:00, and an upper-case description, still count as equal.
        assertTrue(first.equals(revaluation(2, "MARCH RUN", at("01/03/2024", 9), at("31/03/2024", 17))));
        assertFalse(first.equals(revaluation(1, "April run", at("01/03/2024", 0), at("31/03/2024", 0))));
        // Moving only the end date by one day breaks equality.
        assertFalse(first.equals(revaluation(1, "March run", at("01/03/2024", 0), at("30/03/2024", 0))));
        // Moving only the start date by one day does too.
        assertFalse(first.equals(revaluation(1, "March run", at("02/03/2024", 0), at("31/03/2024", 0))));
    }

    @Test
    public void revaluationIsEmptyOnlyWhenDescriptionBlankAndNoPeriodDates() {
        assertTrue(new ForexRevaluationEntity().isEmpty());
        // A whitespace-only description counts as blank, and the ID plays no part.
        assertTrue(revaluation(7, "   ", null, null).isEmpty());
        assertFalse(revaluation(0, "x", null, null).isEmpty());
        // An empty description with only one date set is still not empty.
        assertFalse(revaluation(0, "", at("01/03/2024", 0), null).isEmpty());
        assertFalse(revaluation(0, "", null, at("31/03/2024", 0)).isEmpty());
    }

    @Test
    public void accountBooksAreEqualByCaseSensitiveReferenceCode() {
        GLAccountBookEntity book = new GLAccountBookEntity();
        book.setAccountBookID(1);
        book.setGlReferenceCode("GL-01");
        GLAccountBookEntity other = new GLAccountBookEntity();
        other.setAccountBookID(2);
        other.setGlReferenceCode("GL-01");
        assertTrue(book.equals(other));
        // Only the letter case differs, so the reference code comparison is case-sensitive.
        other.setGlReferenceCode("gl-01");
        assertFalse(book.equals(other));
    }

    @Test
    public void accountChartsAreEqualByNameIgnoringCase() {
        GLAccountChartEntity chart = new GLAccountChartEntity();
        chart.setAccountCode("1000");
        chart.setAccountName("Cash at Bank");
        GLAccountChartEntity other = new GLAccountChartEntity();
        // The account codes differ, so only the name decides equality here.
        other.setAccountCode("2000");
        other.setAccountName("CASH AT BANK");
        assertTrue(chart.equals(other));
        other.setAccountName("Petty Cash");
        assertFalse(chart.equals(other));
    }
}
