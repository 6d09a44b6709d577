package com.cynolia.bangbangtrading.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算, exact through BigDecimal.
 */
public class MoneyUtil {
    /** Decimals kept by a division. */
    private static final int DIV_SCALE = 10;

    /**
     * 保留两位小数: "12" gives "12.00", "3.456" gives "3.46".
     */
    public static String formatMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0.00";
        }
        return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 除法 v1 / v2, rounded to DIV_SCALE decimals.
     */
    public String moneydiv(String v1, String v2) {
        return new BigDecimal(v1).divide(new BigDecimal(v2), DIV_SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 乘法 v1 * v2.
     */
    public static String moneyMul(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }
}
