package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Getui push SDK's GTIntentService, the base of the app's service that receives
 * the push client id. Only what the app uses: onReceiveClientId. PushManager (also a stand-in)
 * creates the registered subclass, attaches the app's context and calls it.
 */
public abstract class GTIntentService extends Service {

    void attach(Context context) {
        attachBaseContext(context);
    }

    public abstract void onReceiveClientId(Context context, String clientid);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
