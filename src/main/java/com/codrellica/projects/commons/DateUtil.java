package com.codrellica.projects.commons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Dates as text use one pattern, dd/MM/yyyy (such as 31/12/2026), both ways.
 */
public class DateUtil {

    public static final String DATE_PATTERN = "dd/MM/yyyy";

    /** Parses text of the pattern dd/MM/yyyy; throws IllegalArgumentException on other text. */
    public static Date toUtilDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException ex) {
            throw new IllegalArgumentException("Not a date of the form " + DATE_PATTERN + ": '" + text + "'", ex);
        }
    }

    public static String getDateAsString(Date date) {
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** True when both fall on the same calendar day, or both are null. */
    public static boolean isSameDate(Date first, Date second) {
        if (first == null || second == null)
            return first == second;
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
