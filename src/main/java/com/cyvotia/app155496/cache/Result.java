/*
 * Defines the integer result codes that cache loads return and turns them into text. decode gives
 * a code's constant name. getResultDescription prefers a localized string resource and falls back
 * to that name. Success is told apart from failure by masking with MASK: the success codes keep
 * only the SUCCESS bit and the failure codes keep only the RESULT_FAIL bit.
 */
package com.cyvotia.app155496.cache;

import android.content.Context;

import com.cyvotia.app155496.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Result {
    public static final int RESULT_FAIL_NOT_FOUND = 268435457;
    public static final int RESULT_FAIL_OUT_OF_MEMORY = 268435472;
    public static final int RESULT_FAIL_IO_ERROR = 268435473;
    public static final int RESULT_FAIL_UNKNOWN = 268435712;
    public static final int RESULT_FAIL_NO_PROVIDER = 268435713;
    public static final int RESULT_FAIL_DATA_TOO_LARGE = 268439568;
    public static final int RESULT_FAIL_TIMEOUT = 268439552;
    public static final int RESULT_FAIL_INVALID_URL = 268439553;
    public static final int RESULT_FAIL_INTERNAL_ERROR = 268439569;
    public static final int RESULT_FAIL_BAD_FEED = 268435729;
    public static final int RESULT_FAIL_NO_CONNECTION = 268439824;
    public static final int SUCCESS = 16777216;
    public static final int RESULT_SUCCESS = 16777217;
    public static final int RESULT_SUCCESS_CACHE = 16777232;
    /**
     * 256 & MASK is 0, which is not SUCCESS, so a load ending here counts as unsuccessful in
     * AsyncTTLCache. It is also missing from decoded, so decode returns null for it.
     */
    public static final int RESULT_SUCCESS_EXPIRED = 256;
    public static final int RESULT_SUCCESS_FILE = 16777233;
    /**
     * 17895697 is 0x01111111, and masking it leaves 0x01000000, which is SUCCESS. A new result
     * therefore passes the success test.
     */
    public static final int RESULT_NEW = 17895697;
    public static final int RESULT_FAIL = 268435456;
    /**
     * Maps the codes that have a localized message to their string resource ids. Codes not listed
     * here fall back to decode.
     */
    private static final Map<Integer, Integer> resultDescriptions = new TreeMap<Integer, Integer>()
    {{
            put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
            put(RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
            put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
            put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);
            put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
            put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);
            put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
            put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
            put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
            put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
            put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);
    }};
    /**
     * Lists every code constant except RESULT_SUCCESS_EXPIRED and MASK.
     */
    private static Map<Integer, String> decoded = new TreeMap<Integer, String>()
    {{
            put(RESULT_FAIL, "FAIL");
            put(Result.SUCCESS, "SUCCESS");
            put(RESULT_NEW, "RESULT_NEW");
            put(RESULT_SUCCESS, "RESULT_SUCCESS");
            put(RESULT_SUCCESS_CACHE, "RESULT_SUCCESS_CACHE");
            put(RESULT_SUCCESS_FILE, "RESULT_SUCCESS_FILE");
            put(RESULT_FAIL_NOT_FOUND, "RESULT_FAIL_NOT_FOUND");
            put(RESULT_FAIL_OUT_OF_MEMORY, "RESULT_FAIL_OUT_OF_MEMORY");
            put(RESULT_FAIL_IO_ERROR, "RESULT_FAIL_IO_ERROR");
            put(RESULT_FAIL_UNKNOWN, "RESULT_FAIL_UNKNOWN");
            put(RESULT_FAIL_NO_PROVIDER, "RESULT_FAIL_NO_PROVIDER");
            put(RESULT_FAIL_DATA_TOO_LARGE, "RESULT_FAIL_DATA_TOO_LARGE");
            put(RESULT_FAIL_TIMEOUT, "RESULT_FAIL_TIMEOUT");
            put(RESULT_FAIL_INVALID_URL, "RESULT_FAIL_INVALID_URL");
            put(RESULT_FAIL_INTERNAL_ERROR, "RESULT_FAIL_INTERNAL_ERROR");
            put(RESULT_FAIL_BAD_FEED, "RESULT_FAIL_BAD_FEED");
            put(RESULT_FAIL_NO_CONNECTION, "RESULT_FAIL_NO_CONNECTION");
    }};
    /**
     * 285212672 is 0x11000000, which keeps only the success and failure family bits.
     * RESULT_SUCCESS_CACHE (0x01000010) masks to 0x01000000, which is SUCCESS.
     * RESULT_FAIL_NOT_FOUND (0x10000001) masks to 0x10000000, which is RESULT_FAIL.
     */
    public static final int MASK = 285212672;

    public static final String decode(int code) {
        // Returns null for any code not in decoded.
        return decoded.get(Integer.valueOf(code));
    }

    public static final void debugPrint() {
        Set<Integer> keys = decoded.keySet();
        for (Integer key : keys) {
            // Prints each name, two tabs and its code to standard output, in ascending numeric
            // order because decoded is a TreeMap.
            System.out.println(decoded.get(key) + "\t\t" + key);
        }
    }

    public static final String getResultDescription(Context context, int code) {
        // The context is used only on this branch, so a null context works just for codes that
        // have no resource.
        if (resultDescriptions.get(Integer.valueOf(code)) != null) {
            return context.getString(resultDescriptions.get(Integer.valueOf(code)));
        } else {
            return decode(code);
        }
    }
}
