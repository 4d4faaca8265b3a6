package io.github.ixbero.utils.date;

import java.util.Date;

public class DateUtil {

    public static Date now() {
        return new Date();
    }

    /**
     * The date the given number of seconds from now; a negative offset lies in the past.
     */
    public static Date fromNow(Long offset) {
        // Seconds become milliseconds: 3600 gives one hour ahead. A null offset fails on unboxing.
        return new Date(System.currentTimeMillis() + offset * 1000);
    }
}
