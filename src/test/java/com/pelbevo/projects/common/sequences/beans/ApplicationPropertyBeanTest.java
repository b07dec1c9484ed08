/*
 * Checks ApplicationPropertyBean.getValue against its own in-memory H2 database in Oracle mode:
 * reading an absent property without increment returns the given default each time, while
 * incrementing returns the stored value and stores the next.
 */
package com.pelbevo.projects.common.sequences.beans;

import static org.junit.Assert.assertEquals;

import com.quametro.projects.eao.FinultimatePersistenceManager;

import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ApplicationPropertyBeanTest {

    @BeforeClass
    public static void useOwnDatabase() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so rows
        // written by one call are seen by the next.
        System.setProperty(FinultimatePersistenceManager.DB_URL_PROPERTY,
                "jdbc:h2:mem:ApplicationPropertyBeanTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
    }

    @AfterClass
    public static void clearDatabase() {
        // Lets later test classes build their own factory; the one cached for this URL stays open.
        System.clearProperty(FinultimatePersistenceManager.DB_URL_PROPERTY);
    }

    @Test
    public void readWithoutIncrementGivesDefaultAndStoresNothing() throws SQLException {
        ApplicationPropertyBean bean = new ApplicationPropertyBean();
        assertEquals("ZAD", bean.getValue("absent_prefix", "ZAD", false));
        // A different default comes back, so the first read stored nothing.
        assertEquals("XYZ", bean.getValue("absent_prefix", "XYZ", false));
    }

    @Test
    public void incrementReturnsSuccessiveValuesAndStoresTheNext() throws SQLException {
        ApplicationPropertyBean bean = new ApplicationPropertyBean();
        assertEquals("1", bean.getValue("receipt_id", "1", true));
        assertEquals("2", bean.getValue("receipt_id", "1", true));
        assertEquals("3", bean.getValue("receipt_id", "1", true));
        // Three increments returned 1, 2 and 3 and left 4 stored, which a read without increment
        // returns.
        assertEquals("4", bean.getValue("receipt_id", "1", false));
    }
}
