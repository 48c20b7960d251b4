/*
 * Checks the small helpers: DateUtil's current date formats and range test, ValidateUtils' empty,
 * negative and integer-parsing rules, and Loger's DEBUG switch, counted through ShadowLog.
 */
package service.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import queq.canival.board.helper.DateUtil;
import service.library.util.Loger;
import service.library.util.ValidateUtils;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Today shifted by offset days, in yyyy/MM/dd, the form checkDate is given; offset -1 is
     * yesterday.
     */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
    }

    @Test
    public void dateUtilGivesTodayAndChecksRanges() {
        // These methods run without a context.
        DateUtil date = new DateUtil(null);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), date.getCurrentDate());
        // Date and time are the day/month/year date, a space, then three two-digit fields.
        assertTrue(date.getCurrentDateTime().matches(date.getCurrentDate() + " \\d\\d:\\d\\d:\\d\\d"));
        // A range from yesterday to today contains today; ranges wholly before it (−3 to −1) or
        // after it (1 to 3) do not.
        assertTrue(date.checkDate(day(-1), day(0)));
        assertFalse(date.checkDate(day(-3), day(-1)));
        assertFalse(date.checkDate(day(1), day(3)));
    }

    @Test
    public void validateUtils() {
        // Only null and "" count as empty; a space is not trimmed away.
        assertTrue(ValidateUtils.isEmpty((String) null) && ValidateUtils.isEmpty("") && !ValidateUtils.isEmpty(" "));
        assertTrue(ValidateUtils.isEmpty(new ArrayList<>()) && !ValidateUtils.isEmpty(new ArrayList<>(Arrays.asList(1))));
        // An empty array, the int 0 and a null int array all count as empty.
        assertTrue(ValidateUtils.isEmpty(new String[0]) && ValidateUtils.isEmpty(0) && ValidateUtils.isEmpty((int[]) null));
        // Only values below zero are negative.
        assertTrue(ValidateUtils.isNegative(-0.5) && !ValidateUtils.isNegative(0));
        // " 1.2 34" parses as 1234, so the spaces and the dot are dropped rather than ending the
        // number.
        assertEquals(1234, ValidateUtils.parseInteger(" 1.2 34"));
        // Text with no number in it gives 0.
        assertEquals(0, ValidateUtils.parseInteger("x"));
    }

    @Test
    public void logerWritesOnlyInDebug() {
        // Counts on DEBUG being true at the start.
        Loger.I("UtilTest", "info");
        Loger.E("UtilTest", "error");
        Loger.D("UtilTest", "debug");
        Loger.DEBUG = false;
        Loger.I("UtilTest", "hidden");
        // DEBUG is static and is shared with later tests, so it is set back.
        Loger.DEBUG = true;
        // Three entries: the one made while DEBUG was false is missing.
        assertEquals(3, ShadowLog.getLogsForTag("UtilTest").size());
    }
}
