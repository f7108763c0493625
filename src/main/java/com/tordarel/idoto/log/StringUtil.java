package com.tordarel.idoto.log;

public class StringUtil {

    /**
     * True for null and for "", false for anything else (a string of blanks is not empty).
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}
