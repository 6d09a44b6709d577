package com.cynolia.bangbangtrading.utils;

/**
 * 手机号码校验: a mainland mobile number is 11 digits starting with 13 to 19.
 */
public class MobileUtil {

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }
}
