/*
 * Checks each DateUtils method against wall-clock times parsed in the default zone, the same zone
 * Calendar uses, so expected and actual values line up. The cases include the month-end clamp and
 * the Sunday and Monday week starts.
 */
package kd.tmc.bcr.common.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

    private static Date date(String text) throws Exception {
        // Parsing in the default zone keeps the expected instants in the same zone as DateUtils's
        // Calendar.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
    }

    @Test
    public void windowsStartAtMidnightOfTheirFirstDay() throws Exception {
        assertEquals(date("2026-12-13 00:00:00"), DateUtils.truncateDate(date("2026-12-13 17:45:10")));
        // a Sunday belongs to the week from the Monday before; a Monday starts its own
        assertEquals(date("2026-12-07 00:00:00"), DateUtils.getFirstDayOfWeek(date("2026-12-13 17:45:10")));
        // A Monday maps to itself: DAY_OF_WEEK 2 gives (2+5)%7 = 0 days back.
        assertEquals(date("2026-12-07 00:00:00"), DateUtils.getFirstDayOfWeek(date("2026-12-07 08:00:00")));
        assertEquals(date("2026-12-01 00:00:00"), DateUtils.getFirstDayOfMonth(date("2026-12-13 17:45:10")));
        // February 2026 has 28 days, so going three months back from May 31 clamps to Feb 28 and
        // keeps the 09:00 time.
        assertEquals(date("2026-02-28 09:00:00"), DateUtils.getLastMonth(date("2026-05-31 09:00:00"), 3));
        assertEquals("20261213", DateUtils.formatString(date("2026-12-13 17:45:10"), "yyyyMMdd"));
    }
}
