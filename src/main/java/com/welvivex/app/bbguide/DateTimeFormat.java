/*
 * Static helpers that parse date strings in fixed SimpleDateFormat patterns and either reformat
 * them or compute a difference between two dates. Each call builds its own formatters, so the
 * methods share no state. Time zones, and the locale of any pattern given without one, follow the
 * device defaults. A parse failure is printed, and the method then returns null if it reformats or
 * 0 if it computes a difference.
 */
package com.welvivex.app.bbguide;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateTimeFormat {
	/**
	 * Parses dd/MM/yyyy and writes the same date at local midnight with milliseconds and a zone
	 * offset; e.g. "05/03/2020" in a +08:00 zone gives "05/03/2020 00:00:00.000+0800".
	 */
	public static String changetoddMMyyyy(String date) {
		DateFormat readFormat = new SimpleDateFormat( "dd/MM/yyyy",Locale.ENGLISH);
		
		DateFormat writeFormat = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss.SSSZZZZZ" );
		Date strDate = null;
		try {
			strDate = readFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(strDate!=null){
			return writeFormat.format(strDate);
		}else{
			return null;
		}
	}
	
 	/**
 	 * Locale.ENGLISH lets the AM/PM marker parse whatever the device language is; e.g. "2020-03-05
 	 * 02:30 PM" in a +08:00 zone gives "05/03/2020 14:30:00.000+0800".
 	 */
 	public static String change12to24DateTime(String date) {
		DateFormat readFormat = new SimpleDateFormat(  "yyyy-MM-dd hh:mm aa",Locale.ENGLISH);
		
		DateFormat writeFormat = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss.SSSZZZZZ" );
		Date strDate = null;
		try {
			strDate = readFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(strDate!=null){
			return writeFormat.format(strDate);
		}else{
			return null;
		}
	}
 	
 	/**
 	 * The input carries its own offset, and the output is written in the default zone; e.g.
 	 * "2020-03-05 14:30:00.000+0800" read in a +08:00 zone gives "05/03/2020 02:30 PM".
 	 */
 	public static String change24to12DateTime(String date) {
		DateFormat readFormat = new SimpleDateFormat(  "yyyy-MM-dd HH:mm:ss.SSSZZZZZ");
		
		DateFormat writeFormat = new SimpleDateFormat( "dd/MM/yyyy hh:mm aa" ,Locale.ENGLISH);
		Date strDate = null;
		try {
			strDate = readFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(strDate!=null){
			return writeFormat.format(strDate);
		}else{
			return null;
		}
	}
	
	/**
	 * Minutes and seconds, each padded to two digits; e.g. 125 gives "02:05". Minutes do not wrap
	 * at 60, so 3725 gives "62:05".
	 */
	public static String secondsToString(int sec)
    {
         return String.format("%02d:%02d", sec / 60, sec % 60);
    }

	/**
	 * Compares only the year fields of two yyyy-MM-dd dates, so 2019-12-31 to 2020-01-01 gives 1.
	 */
	public static int yearBetween(String start,String end) {

		GregorianCalendar startTime = new GregorianCalendar();
		GregorianCalendar endTime   = new GregorianCalendar();
		int t1,t2;
		Date sDate,eDate;

		SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd",Locale.ENGLISH);

		try {
			sDate = formatter.parse(start);
			eDate = formatter.parse(end);
			startTime.setTime(sDate);
			endTime.setTime(eDate);
			t2 = endTime.get(Calendar.YEAR);
			t1 = startTime.get(Calendar.YEAR);

			return t2-t1;

		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}


	}

	/**
	 * Month fields subtracted, plus 12 per year of difference, with days ignored; e.g. 15/11/2019
	 * to 10/02/2020 gives 1 - 10 = -9, then -9 + 12 = 3.
	 */
	public static int monthBetween(String start,String end) {

		GregorianCalendar startTime = new GregorianCalendar();
		GregorianCalendar endTime   = new GregorianCalendar();
		int t0, t1,t2,t3,t4;
		Date sDate,eDate;

		SimpleDateFormat formatter = new SimpleDateFormat( "dd/MM/yyyy",Locale.ENGLISH);

		try {
			sDate = formatter.parse(start);
			eDate = formatter.parse(end);
			startTime.setTime(sDate);
			endTime.setTime(eDate);
			// difference in years
			t0 = endTime.get(Calendar.YEAR) - startTime.get(Calendar.YEAR);
			t1 = endTime.get(Calendar.DAY_OF_MONTH);
			t4 = startTime.get(Calendar.DAY_OF_MONTH);
			t2 = endTime.get(Calendar.MONTH);
			t3 = startTime.get(Calendar.MONTH);

			t3 = t2-t3;
			// The year term is added only when the end year is later; when it is earlier, only the
			// month-field difference is returned.
			if(t0>=1){
				t3 = t3+(t0*12);
			}

		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}

		return t3;
	}

	/**
	 * Difference of the day-of-month fields, wrapped by the length of the start month when
	 * negative; e.g. 25/01/2020 to 05/02/2020 gives 5 - 25 = -20, then -20 + 31 = 11.
	 */
	public static int birthdayBetween(String start,String end) {

		GregorianCalendar startTime = new GregorianCalendar();
		GregorianCalendar endTime   = new GregorianCalendar();
		int t1,t2,t3;
		Date sDate,eDate;

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);

		try {
			sDate = formatter.parse(start);
			eDate = formatter.parse(end);
			startTime.setTime(sDate);
			endTime.setTime(eDate);
			
			t2 = endTime.get(Calendar.DAY_OF_MONTH);
			t1 = startTime.get(Calendar.DAY_OF_MONTH);
			t3 = t2-t1;
			if(t3>=0){
				return t3;
			}else{
				return t3+startTime.getActualMaximum(Calendar.DATE);
			}

		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}		
	}

	/**
	 * Millisecond difference divided by 86,400,000 and truncated toward zero; e.g. 01/03/2020 to
	 * 05/03/2020 gives 4. A span that crosses a daylight-saving change can come out one day short.
	 */
	public static int dayBetween(String start,String end) {

		GregorianCalendar startTime = new GregorianCalendar();
		GregorianCalendar endTime   = new GregorianCalendar();
		long t1,t2,t3;
		Date sDate,eDate;

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);

		try {
			sDate = formatter.parse(start);
			eDate = formatter.parse(end);
			startTime.setTime(sDate);
			endTime.setTime(eDate);
			t2 = eDate.getTime();
			t1 = sDate.getTime();

			t3 = (t2-t1)/(1000*3600*24);

			return (int)t3;

		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Whole days as in dayBetween, divided by 30 as a float; e.g. 45 days gives 1.5.
	 */
	public static float dateBetween(String start,String end) {

		GregorianCalendar startTime = new GregorianCalendar();
		GregorianCalendar endTime   = new GregorianCalendar();
		long t1,t2,t3;
		Date sDate,eDate;

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);

		try {
			sDate = formatter.parse(start);
			eDate = formatter.parse(end);
			startTime.setTime(sDate);
			endTime.setTime(eDate);
			t2 = eDate.getTime();
			t1 = sDate.getTime();

			t3 = (t2-t1)/(1000*3600*24);

			return t3/(float)30;

		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
}
