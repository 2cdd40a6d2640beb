/*
 * Checks two date helpers with matching method names: Component.DateTimeFormat and the
 * DateTimeFormat in the app package. They run as plain Java on d/m/yyyy strings. Most expectations
 * use fixed dates, but the age-text and age-group checks derive birth dates from today so they
 * hold on any day. Both classes return 0 for strings they cannot read.
 */
package com.welvivex.app.bbguide;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The date arithmetic of both DateTimeFormat classes (plain Java, no Android). */
public class DateTimeFormatTest {

    /**
     * Every relative birth date below is computed from this one value.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Writes day/month/year without leading zeros, for example 5/3/2026, the same form the
     * database tests store.
     */
    private static String dmy(LocalDate d) {
        return d.getDayOfMonth() + "/" + d.getMonthValue() + "/" + d.getYear();
    }

    private static int group(LocalDate born) {
        return com.welvivex.app.bbguide.Component.DateTimeFormat.FindAgeGroup(dmy(born));
    }

    @Test
    public void componentMonthsDaysWeeksAndBadInput() {
        // Months count only completed months; days run from the last monthly birthday.
        assertEquals(1, com.welvivex.app.bbguide.Component.DateTimeFormat.monthBetween("15/01/2017", "10/03/2017"));
        // Reaching the same day of the month completes a month: 15/01 to 15/03 counts 2, while
        // 15/01 to 10/03 counted only 1.
        assertEquals(2, com.welvivex.app.bbguide.Component.DateTimeFormat.monthBetween("15/01/2017", "15/03/2017"));
        // 20/11 to 19/02 stops one day short of the third monthly birthday, so the count is 2.
        assertEquals(2, com.welvivex.app.bbguide.Component.DateTimeFormat.monthBetween("20/11/2016", "19/02/2017"));
        // From 31/01, the last monthly point before 05/03/2017 is 28/02, which leaves 5 days.
        assertEquals(5, com.welvivex.app.bbguide.Component.DateTimeFormat.birthdayBetween("31/01/2017", "05/03/2017"));
        // From 10/1 to 25/3 the last monthly birthday is 10/3, so the count is 15 days.
        assertEquals(15, com.welvivex.app.bbguide.Component.DateTimeFormat.birthdayBetween("10/1/2017", "25/3/2017"));
        // Days run from the anniversary in the month before, whatever the birth month's length.
        assertEquals(16, com.welvivex.app.bbguide.Component.DateTimeFormat.birthdayBetween("20/2/2017", "5/4/2017"));
        // February 2017 has no 30th, so counting starts at 28/2, one day before 1/3.
        assertEquals(1, com.welvivex.app.bbguide.Component.DateTimeFormat.birthdayBetween("30/1/2017", "1/3/2017"));
        // Week 1 is days 0-6 of life.
        assertEquals(1, com.welvivex.app.bbguide.Component.DateTimeFormat.weekBetween("1/1/2017", "1/1/2017"));
        assertEquals(1, com.welvivex.app.bbguide.Component.DateTimeFormat.weekBetween("1/1/2017", "7/1/2017"));
        assertEquals(2, com.welvivex.app.bbguide.Component.DateTimeFormat.weekBetween("1/1/2017", "8/1/2017"));
        // 2016 is a leap year, so 1/1 to 30/12 is 364 days. That is 364/7 = 52 full weeks, which
        // puts the baby in week 53.
        assertEquals(53, com.welvivex.app.bbguide.Component.DateTimeFormat.weekBetween("1/1/2016", "30/12/2016"));
        // Unreadable dates give 0.
        assertEquals(0, com.welvivex.app.bbguide.Component.DateTimeFormat.monthBetween("", "1/1/2017"));
        assertEquals(0, com.welvivex.app.bbguide.Component.DateTimeFormat.birthdayBetween("1/1/2017", "soon"));
        // An ISO-style date is unreadable too, since the helpers expect day/month/year.
        assertEquals(0, com.welvivex.app.bbguide.Component.DateTimeFormat.weekBetween("2017-01-01", "8/1/2017"));

        // The age text: days only in the first month, months alone on a monthly birthday.
        assertEquals("0日", com.welvivex.app.bbguide.Component.DateTimeFormat.Getbirthofday(dmy(TODAY)));
        String age = com.welvivex.app.bbguide.Component.DateTimeFormat.Getbirthofday(dmy(TODAY.withDayOfMonth(1).minusMonths(2)));
        // Born on the 1st two months back, the age is 2 months plus today's day minus 1. On the
        // 16th, for example, it reads 2個月15日, and on the 1st the day part is dropped.
        assertEquals(TODAY.getDayOfMonth() == 1 ? "2個月" : "2個月" + (TODAY.getDayOfMonth() - 1) + "日", age);
    }

    @Test
    public void componentAgeGroupsFollowCompletedMonths() {
        // A baby born today and one born a day short of a month are both in group 1. The pairs
        // below pin the months where the group changes.
        assertEquals(1, group(TODAY));
        assertEquals(1, group(TODAY.minusMonths(1).plusDays(1)));
        assertEquals(2, group(TODAY.minusMonths(1)));
        assertEquals(2, group(TODAY.minusMonths(3)));
        // 3 completed months is still group 2, and the 4th month starts group 3.
        assertEquals(3, group(TODAY.minusMonths(4)));
        assertEquals(5, group(TODAY.minusMonths(12)));
        assertEquals(6, group(TODAY.minusMonths(13)));
        assertEquals(11, group(TODAY.minusMonths(24)));
        assertEquals(12, group(TODAY.minusMonths(25)));
        // From 34 months on the group stays at 15, as the 40-month case shows.
        assertEquals(14, group(TODAY.minusMonths(33)));
        assertEquals(15, group(TODAY.minusMonths(34)));
        assertEquals(15, group(TODAY.minusMonths(40)));
    }

    @Test
    public void rootMonthsDaysChartPositionsAndBadInput() {
        // Here months ignore the day of the month.
        assertEquals(2, DateTimeFormat.monthBetween("15/11/2016", "02/01/2017"));
        assertEquals(2, DateTimeFormat.monthBetween("15/01/2017", "10/03/2017"));
        // 25/01 to 05/02 gives 11 days, counted from the monthly birthday 25/01.
        assertEquals(11, DateTimeFormat.birthdayBetween("25/01/2017", "05/02/2017"));
        // 2016 is a leap year, so 31 days of January plus 29 of February give 60.
        assertEquals(60, DateTimeFormat.dayBetween("1/1/2016", "1/3/2016"));
        // The result is a fractional month count, so it is compared with a small tolerance.
        assertEquals(1.5f, DateTimeFormat.dateBetween("01/01/2017", "15/02/2017"), 0.0001f);
        assertEquals(0, DateTimeFormat.monthBetween("x", "1/1/2017"));
        assertEquals(0, DateTimeFormat.birthdayBetween("1/1/2017", ""));
        assertEquals(0, DateTimeFormat.dayBetween("1/1/2016", "March"));
        assertEquals(0f, DateTimeFormat.dateBetween("", ""), 0f);
        // Dates in reverse order give a negative value, unlike unreadable input, which gives 0.
        assertTrue(DateTimeFormat.dateBetween("1/1/2017", "1/1/2016") < 0);
    }
}
