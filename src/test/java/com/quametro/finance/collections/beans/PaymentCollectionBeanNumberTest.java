/*
 * Checks the four number formats against a fresh in-memory database with no stored prefix
 * properties, so each generator falls back to its default prefix. Each expected number is prefix,
 * two-digit current year and serial zero-padded to six digits; a longer serial is kept whole, so
 * 1234567 stays seven digits.
 */
package com.quametro.finance.collections.beans;

import static org.junit.Assert.assertEquals;

import com.pelbevo.projects.common.sequences.beans.ApplicationPropertyBean;
import com.quametro.projects.eao.FinultimatePersistenceManager;

import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The number generators with no stored properties: default prefix, two-digit year, serial padded to 6. */
public class PaymentCollectionBeanNumberTest {

    /**
     * Year modulo 100 padded to two digits: 2005 gives "05".
     */
    private static final String YY = String.format("%02d", Calendar.getInstance().get(Calendar.YEAR) % 100);

    /**
     * Created with each test instance, after useOwnDatabase has set the URL.
     */
    private final ApplicationPropertyBean props = new ApplicationPropertyBean();

    @BeforeClass
    public static void useOwnDatabase() {
        System.setProperty(FinultimatePersistenceManager.DB_URL_PROPERTY,
                "jdbc:h2:mem:PaymentCollectionBeanNumberTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
    }

    @AfterClass
    public static void clearDatabase() {
        System.clearProperty(FinultimatePersistenceManager.DB_URL_PROPERTY);
    }

    @Test
    public void payAdviceNumber() throws Exception {
        assertEquals("ZAD/" + YY + "/000042", PaymentCollectionBean.generatePayAdviceNumber(42, props));
        // Seven digits exceed the padding width and are not cut.
        assertEquals("ZAD/" + YY + "/1234567", PaymentCollectionBean.generatePayAdviceNumber(1234567, props));
    }

    @Test
    public void receiptNumber() throws Exception {
        // Unlike the other three generators, the receipt number is made by an instance method.
        PaymentCollectionBean bean = new PaymentCollectionBean();
        assertEquals("RCT/" + YY + "/000042", bean.generateReceiptNumber(42, props));
        assertEquals("RCT/" + YY + "/1234567", bean.generateReceiptNumber(1234567, props));
    }

    @Test
    public void groupSettlementNumber() throws Exception {
        assertEquals("ZGS/" + YY + "/000007", PaymentCollectionBean.generateGroupSettlementNumber(7, props));
        assertEquals("ZGS/" + YY + "/123456", PaymentCollectionBean.generateGroupSettlementNumber(123456, props));
    }

    @Test
    public void settlementNumber() throws Exception {
        assertEquals("ZAS/" + YY + "/000123", PaymentCollectionBean.generateSettlementNumber(123, props));
        // Eight digits are kept whole.
        assertEquals("ZAS/" + YY + "/12345678", PaymentCollectionBean.generateSettlementNumber(12345678, props));
    }
}
