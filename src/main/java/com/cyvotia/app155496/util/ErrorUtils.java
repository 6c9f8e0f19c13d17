/*
 * Renders a throwable's printed stack trace as a string, optionally cut to a maximum length.
 */
package com.cyvotia.app155496.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ErrorUtils {
	
	/**
	 * Keeps the first maxLength characters. A longer trace of 5000 characters with a limit of 1000
	 * returns only its head.
	 */
	public static final String stackTraceToString(Throwable t, int maxLength) {
		String st = stackTraceToString(t);
		
		if (st != null && st.length() > maxLength) {
			st = st.substring(0, maxLength);
		} 			
		
		return st;
	}
	
	/**
	 * The message is only a fallback in case flushing fails. Normally the full printed trace
	 * replaces it.
	 */
	public static final String stackTraceToString(Throwable t) {
		String st = t.getMessage();
		
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result, true);
        
        t.printStackTrace(printWriter);
       
        try	{
        	printWriter.flush();
            result.flush();
            st = result.toString();
        } catch (IOException e) {
        	
        }
	        
        return st;
	}
}
