/*
 * Converts between two date-time text formats and derives an age in months and days from a start
 * date. The age path runs from Getbirthofday and FindAgeGroup, which build today's date as
 * d/M/yyyy. It then goes through monthBetween and birthdayBetween, which parse both dates as
 * dd/MM/yyyy. A parse error is printed and becomes null for the converters and 0 for the counters,
 * so callers cannot tell a bad string from a zero result.
 */
package com.welvivex.app.bbguide.Component;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateTimeFormat {
    /**
     * Parses "yyyy-MM-dd hh:mm aa" with English AM/PM and adds seconds, milliseconds and the
     * default time zone's offset. For example, 03:15 PM becomes 15:15:00.000 followed by the
     * offset. Returns null if the input does not parse.
     */
    public static String change12to24DateTime(String date){
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
        DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZZZZZ");
        try {
            Date parsedDate = inputFormat.parse(date);
            return outputFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverse of change12to24DateTime. The instant is shown in the default time zone, and seconds,
     * milliseconds and the offset are dropped. Returns null on a parse failure.
     */
    public static String change24to12DateTime(String date){
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZZZZZ");
        DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
        try {
            Date parsedDate = inputFormat.parse(date);
            return outputFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Formats a count of seconds as minutes and seconds, each at least two digits: 125 gives
     * "02:05" and 6000 gives "100:00".
     */
    public static String secondsToString(int pTime) {
        return String.format("%02d:%02d", pTime / 60, pTime % 60);
    }

    /**
     * Subtracts calendar years only and ignores month and day, so 31 December to 1 January of the
     * next year gives 1. Unlike the other counters, it expects yyyy-MM-dd.
     */
    public static int yearBetween(String date1, String date2)
    {
        int result = 0;
        Calendar cal = new GregorianCalendar();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date getdate1 = df.parse(date1);
            Date getdate2 = df.parse(date2);

            cal.setTime(getdate1);
            Calendar cal2 = new GregorianCalendar();
            cal2.setTime(getdate2);
            result = cal2.get(Calendar.YEAR) - cal.get(Calendar.YEAR);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int monthBetween(String date1, String date2)
    {
        int result = 0;
        Calendar cal = new GregorianCalendar();

        DateFormat df = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
        try {
            Date getdate1 = df.parse(date1);
            Date getdate2 = df.parse(date2);

            cal.setTime(getdate1);
            Calendar cal2 = new GregorianCalendar();
            cal2.setTime(getdate2);
            int diffDay = cal2.get(Calendar.DATE)-cal.get(Calendar.DATE);

            int diffMonth = (cal2.get(Calendar.YEAR)-cal.get(Calendar.YEAR))*12 + (cal2.get(Calendar.MONTH)-cal.get(Calendar.MONTH));

            // Months are counted by calendar, and one is taken off when date2's day of month has
            // not reached date1's. For example, 15/01 to 14/03 gives 2, then 1.
            if (diffDay >= 0)
                result = diffMonth;
            else
                result = diffMonth-1;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Counts days since the last monthly anniversary of date1. When the day of month has not been
     * reached yet, the anniversary falls in the month before date2, on date1's day or that month's
     * last day if shorter. For example, 31/01 to 05/03 gives 5 (from 28/02) and 20/02 to 05/04
     * gives 16 (from 20/03). Returns 0 on a parse error.
     */
    public static int birthdayBetween(String date1,String date2)
    {
        int result = 0;
        Calendar cal = new GregorianCalendar();

        DateFormat df = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
        try {
            Date getdate1 = df.parse(date1);
            Date getdate2 = df.parse(date2);

            cal.setTime(getdate1);
            Calendar cal2 = new GregorianCalendar();
            cal2.setTime(getdate2);
            int diffDay = cal2.get(Calendar.DATE)-cal.get(Calendar.DATE);

            if (diffDay >= 0)
                result = diffDay;
            else {
                // The clone moves back one month, so getActualMaximum gives the length of the
                // month before date2. Math.max keeps the result at least date2's day when date1's
                // day is past that month's end.
                Calendar before = (Calendar) cal2.clone();
                before.add(Calendar.MONTH, -1);
                result = Math.max(before.getActualMaximum(Calendar.DAY_OF_MONTH) + diffDay, cal2.get(Calendar.DATE));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int weekBetween(String date1, String date2)
    {
        int result = 0;
        Calendar cal = new GregorianCalendar();

        DateFormat df = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);

        try {
            Date getdate1 = df.parse(date1);
            Date getdate2 = df.parse(date2);

            cal.setTime(getdate1);
            Calendar cal2 = new GregorianCalendar();
            cal2.setTime(getdate2);

            // Counts whole 24-hour days from the millisecond gap, then whole weeks, plus one so
            // that the first seven days are week 1: 0 to 6 days give 1 and 7 days give 2.
            long diff = getdate2.getTime() - getdate1.getTime();
            long diffDay = diff / (24 * 60 * 60 * 1000);
            int diffWeek = (int) diffDay/7;
            result = Math.round(diffWeek)+1;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String Getbirthofday(String date)
    {
        Calendar currentDate = Calendar.getInstance();
        // Today is written as day/month/year without zero padding, with the month shifted up from
        // Calendar's 0-based value; dd/MM/yyyy still parses the single digits.
        String today =  String.valueOf(currentDate.get(Calendar.DATE)) + "/" +String.valueOf(currentDate.get(Calendar.MONTH)+ 1) +"/" +String.valueOf(currentDate.get(Calendar.YEAR));

        int month = monthBetween(date,today);
        int day = birthdayBetween(date,today);
        String txtyear = "";
        // Shows months and days with the suffixes in the literals. Shows months only when days are
        // 0, and days only, even 0, when months are 0.
        if(month != 0 && day !=0){
            txtyear = month + "個月"+day+"日";
        }
        else if (month == 0)
        {
            txtyear = day + "日";
        }
        else if(month != 0 && day ==0)
        {
            txtyear = month +"個月";
        }
        return txtyear;
    }

    public static int FindAgeGroup(String date)
    {
        Calendar currentDate = Calendar.getInstance();
        String today =  String.valueOf(currentDate.get(Calendar.DATE)) + "/" +String.valueOf(currentDate.get(Calendar.MONTH)+ 1) +"/" +String.valueOf(currentDate.get(Calendar.YEAR));

        int month = monthBetween(date,today);
        int day = birthdayBetween(date,today);

        int Agegroupid = 0;


        // birthdayBetween never returns a negative count, so a month value of 0 always lands in
        // group 1. The groups then step by three months up to 12, by two up to 24 and by three
        // again up to 36; for example, 11 months gives group 5.
        if(month == 0 && day >= 0){
            Agegroupid = 1; //出生到未滿1個月
        }

        else if(month >= 1 && month <4) {
            Agegroupid = 2;//1-3個月
        }

        else if(month >= 4 && month <7) {
            Agegroupid = 3;//4-6個月
        }

        else if(month >= 7 && month <10) {
            Agegroupid = 4;//7-9個月
        }
        else if(month >= 10 && month <13) {
            Agegroupid = 5;//10-12個月
        }

        else if(month >= 13 && month <15) {
            Agegroupid = 6;//13-14個月
        }

        else if(month >= 15 && month <17) {
            Agegroupid = 7;//15-16個月
        }

        else if(month >= 17 && month <19) {
            Agegroupid = 8;//17-18個月
        }

        else if(month >= 19 && month <21) {
            Agegroupid = 9;//19-20個月
        }

        else if(month >= 21 && month <23) {
            Agegroupid = 10;//21-22個月
        }

        else if(month >= 23 && month <25) {
            Agegroupid = 11;//23-24個月
        }

        else if(month >= 25 && month <28) {
            Agegroupid = 12;//25-27個月
        }

        else if(month >= 28 && month <31) {
            Agegroupid = 13;//28-30個月
        }

        else if(month >= 31 && month <34) {
            Agegroupid = 14;//31-33個月
        }

        else if(month >= 34 && month <37) {
            Agegroupid = 15;//34-36個月
        }

        else
        {
            // A count of 37 months or more maps to group 15. So does a negative month count, which
            // comes from a start date after today.
            Agegroupid = 15;
        }

        return Agegroupid;
    }

}
