package com.cynolia.bangbangtrading.utils;

/**
 * Un-escapes the backslash-u-XXXX sequences that JSON uses for non-ASCII text, so the logged responses
 * show the Chinese text.
 */
public class Decode {

    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2)) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 6;
            } else if (c == '\\' && i + 1 < s.length()) {
                // Another escape (a doubled backslash, an escaped quote, ...) is kept as it is.
                sb.append(c).append(s.charAt(i + 1));
                i += 2;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int from) {
        for (int i = from; i < from + 4; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
