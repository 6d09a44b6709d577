/*
 * Splits the raw answer of Alipay's SDK into its resultStatus, result and memo fields with a
 * single regex scan. A null answer leaves all three fields null, and any field missing from the
 * answer also stays null.
 */
package com.cynolia.bangbangtrading.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果: the SDK answers "resultStatus={9000};result={...};memo={...}".
 */
public class PayResult {
    /** key={value}, where a value runs to the "}" before the next ";key={" or the end. */
    private static final Pattern PARAM = Pattern.compile(
            "(resultStatus|result|memo)=\\{(.*?)\\}(?=;(?:resultStatus|result|memo)=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // The lazy value ends only at a "}" followed by ";key={" or by the end of the string, so
        // braces inside a value survive: "result={x}y}" yields "x}y". If a key appears twice, the
        // later match wins.
        Matcher matcher = PARAM.matcher(rawResult);
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
