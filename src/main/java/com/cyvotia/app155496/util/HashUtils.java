/*
 * Hex MD5 of a string using one digest shared across calls, created at class load.
 */
package com.cyvotia.app155496.util;

import com.cyvotia.app155496.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
	
	static MessageDigest md = null;
	
	static {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
		}
	}
	
	/**
	 * Retries creating the digest if static setup failed. BigInteger drops leading zero bytes, so
	 * a digest beginning 0x0f gives 31 hex digits, and the loop pads it back to 32. If MD5 is
	 * unavailable, the input is returned unchanged.
	 */
	public static String getMd5Hash(String input) {
        String md5 = input;
        
        try {
        	
        	if (md == null) {
        		md = MessageDigest.getInstance("MD5");
        	}
            //Compute the digest of the input string
            byte[] digest = md.digest(input.getBytes());
            //Converts message digest value in base 16 (hex)
            md5 = new BigInteger(1, digest).toString(16);
            
            while (md5.length() < 32) {
            	md5 = "0" + md5;
            }
        } catch (NoSuchAlgorithmException e) {
        	ErrorHandler.handleException(e);
        }
        
        return md5;
    }
 
}
