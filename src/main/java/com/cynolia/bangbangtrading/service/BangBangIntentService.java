package com.cynolia.bangbangtrading.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.GTIntentService;

/**
 * 个推消息接收: receives the push client id once the device is registered and keeps it as
 * "clientid" in the "bangbang" preferences, where LoginAty reads it to send with the login.
 */
public class BangBangIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        SharedPreferences.Editor editor = context.getSharedPreferences("bangbang", Context.MODE_PRIVATE).edit();
        editor.putString("clientid", clientid);
        editor.apply();
    }
}
