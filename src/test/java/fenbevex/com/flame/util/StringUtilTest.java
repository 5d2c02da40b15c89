/*
 * Checks the StringUtil text helpers against fixed inputs and expected strings: money formatting,
 * phone grouping, cutting long names, empty and set tests, trimming, adding a URL scheme and
 * showing times in a friendly form.
 */
package fenbevex.com.flame.util;

import org.junit.Test;

import fenbevex.com.flame.util.common.StringUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The text rules StringUtil gives the screens. */
public class StringUtilTest {

    @Test
    public void moneyHasTwoDecimalsAndNoGrouping() {
        assertEquals("0.00", StringUtil.getMoneyFormat(0));
        // 1234.5 comes back as "1234.50": two decimals are always written, and no thousands
        // separator is put in.
        assertEquals("1234.50", StringUtil.getMoneyFormat(1234.5));
    }

    @Test
    public void phoneIsGroupedThreeFourFour() {
        assertEquals("138 0000 0000", StringUtil.splitPhoneNum("13800000000"));
    }

    @Test
    public void longNamesAreCutWithDots() {
        // "abcdefgh" keeps its first 6 characters and gets "..." added. A string within the limit
        // comes back unchanged, and null stays null.
        assertEquals("abcdef...", StringUtil.subString("abcdefgh", 6));
        assertEquals("abc", StringUtil.subString("abc", 6));
        assertNull(StringUtil.subString(null, 6));
    }

    @Test
    public void onlyNullAndNothingAreEmpty() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        // A lone space counts as set, so whitespace is not treated as empty.
        assertTrue(StringUtil.isSet(" "));
        assertFalse(StringUtil.isSet(null));
        // trim turns null into "" and keeps the inner space.
        assertEquals("", StringUtil.trim(null));
        assertEquals("a b", StringUtil.trim(" a b "));
    }

    @Test
    public void preUrlAddsASchemeOnlyWhenMissing() {
        assertEquals("http://127.0.0.1:8080/a.jpg", StringUtil.preUrl("127.0.0.1:8080/a.jpg"));
        assertEquals("https://h/a.jpg", StringUtil.preUrl("https://h/a.jpg"));
    }

    @Test
    public void friendlyTimeShowsTheClockTodayAndTheDateBefore() {
        String now = StringUtil.getDataTime("yyyy-MM-dd HH:mm:ss");
        // Characters 11 to 16 of a "yyyy-MM-dd HH:mm:ss" string are "HH:mm", so a time from today
        // shows only its clock.
        assertEquals(now.substring(11, 16), StringUtil.friendlyTime(now));
        // An earlier date loses only its seconds. Text that does not parse as a time is returned
        // as it is.
        assertEquals("2015-03-04 05:06", StringUtil.friendlyTime("2015-03-04 05:06:07"));
        assertEquals("soon", StringUtil.friendlyTime("soon"));
    }
}
