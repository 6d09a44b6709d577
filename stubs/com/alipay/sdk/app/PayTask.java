package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. The served SDK can't pay here: it calls Alipay's servers
 * and then waits, without a time limit, for its H5PayActivity, which never runs under Robolectric.
 * This one pays nothing: pay answers at once, in Alipay's result format, that the user left the
 * payment (resultStatus 6001). A payment is confirmed only by the provider's notify to the server.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Alipay's answer for an order string: here always unpaid. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
