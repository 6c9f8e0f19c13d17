/*
 * Date parsing and formatting helpers for feed entries, built on shared SimpleDateFormat
 * instances.
 */
package com.cyvotia.app155496.util;

import com.cyvotia.app155496.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

	// ISO 8601 timestamp with milliseconds and a GMT-prefixed zone
	public final static DateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
				
	public static final DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

	public static final DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	
	public static final DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat(
			"dd MMM yyyy h:mm a");

	public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat(
			"h:mm a");
	
	public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat(
			"MM/dd h:mm a");
	
	/**
	 * Rewrites the zone so the "z" pattern can read it. For example, "2012-05-01T10:00:00.000Z"
	 * becomes "...000GMT-00:00", and "...000+02:00" has its last six characters split off, giving
	 * "...000GMT+02:00". Text shorter than six characters throws StringIndexOutOfBoundsException.
	 */
	public static Date parseISO8601(String text) throws ParseException {
		if (text.endsWith("Z")) {
			// Treat Z as Zulu time
			text = text.substring(0, text.length() - 1) + "GMT-00:00";
		} else {
			int inset = 6;
			String s0 = text.substring(0, text.length() - inset);
			String s1 = text.substring(text.length() - inset, text.length());
			text = s0 + "GMT" + s1;
		}

		return ISO8601.parse(text);
	}

	/**
	 * Tries the RFC 822 style with seconds, then ISO 8601, then RFC 822 without seconds. It
	 * returns null when all three fail, and the logged warning carries the first parser's
	 * exception.
	 */
	public static Date parseRSSDate(String pubDate) {
		Date date = null;
		
		 try {
			 date = FEED_ENTRY_PARSER.parse(pubDate);
		} // try standard time
		catch (Exception e) {
			
			try{
				date = parseISO8601(pubDate);
			} //try in ISO8601 format
			catch (Exception pe) {
				
				 try {
					 date = FEED_ENTRY_PARSER_ALT.parse(pubDate);
				}		// try again with alternate version
				catch (Exception pe2) {
					ErrorHandler.handleWarning(pubDate, e);
				}
			}
			
		} 
		
		return date;
	}

}
