/*
 * Checks whether the span between two yyyy-MM-dd HH:mm:ss strings exceeds 7 or 30 days.
 */
package com.norrolin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** 结束时间比开始时间晚7天以上 */
    public static boolean if7day(String begin, String end) throws ParseException {
        return moreThan(begin, end, 7);
    }

    /** 结束时间比开始时间晚30天以上 */
    public static boolean if30day(String begin, String end) throws ParseException {
        return moreThan(begin, end, 30);
    }

    private static boolean moreThan(String begin, String end, int days) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Strictly greater: a span of exactly 7 days gives false, and one second more gives true.
        // days * DAY is long arithmetic, 604800000 ms for 7 days.
        return sdf.parse(end).getTime() - sdf.parse(begin).getTime() > days * DAY;
    }
}
