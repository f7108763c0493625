package com.tordarel.idoto.utiils.permission;

public class DecimalUtil {

    /**
     * True for a null or empty array.
     */
    public static boolean isEmpty(String[] array) {
        return array == null || array.length == 0;
    }
}
