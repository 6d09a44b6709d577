package com.cynolia.bangbangtrading.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务: the Service that the push SDK runs in the app's process (given to
 * PushManager.initialize). The push SDK does its work itself; nothing binds to it.
 */
public class BangBangPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
