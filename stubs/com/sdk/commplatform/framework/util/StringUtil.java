/*
 * Stand-in for a vendor utility library: the one call the app makes.
 */
package com.sdk.commplatform.framework.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
