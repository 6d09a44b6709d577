package com.cynolia.bangbangtrading.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤: only digits and one point, with at most two decimals.
 */
public class CashierInputFilter implements InputFilter {
    private static final Pattern MONEY = Pattern.compile("\\d*(\\.\\d{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (MONEY.matcher(result).matches()) {
            return null;
        }
        // Refuse the edit: the replaced text stays as it was.
        return dest.subSequence(dstart, dend);
    }
}
