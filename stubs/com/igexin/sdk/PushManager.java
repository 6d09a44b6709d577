package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager. No push service can be reached here, so this
 * one does what the service does once the device is registered: it makes a client id (kept, so
 * the device keeps its id) and hands it to the registered intent service's onReceiveClientId,
 * on the calling (main) thread. No messages are ever pushed.
 */
public class PushManager {
    private static PushManager instance;
    private Context context;
    private Class<? extends GTIntentService> intentServiceClass;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        this.context = context.getApplicationContext();
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentServiceClass) {
        this.intentServiceClass = userIntentServiceClass;
        deliverClientId();
    }

    /** Once initialized and with an intent service registered, gives it the client id. */
    private void deliverClientId() {
        if (context == null || intentServiceClass == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String clientid = preferences.getString("clientid", null);
        if (clientid == null) {
            clientid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("clientid", clientid).apply();
        }
        GTIntentService service;
        try {
            service = intentServiceClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        service.attach(context);
        service.onReceiveClientId(context, clientid);
    }
}
