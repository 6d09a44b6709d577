/*
 * Converts between Date and text with a new SimpleDateFormat on each call, so no formatter is
 * shared between threads. Parsing accepts only the server's fixed pattern, while formatting takes
 * any pattern from the caller.
 */
package com.cynolia.bangbangtrading.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换. The server writes times as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

    public static Date parseStringToDate(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
