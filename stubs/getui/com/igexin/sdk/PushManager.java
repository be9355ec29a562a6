/*
 * Stand-in for the GeTui push SDK's PushManager (com.igexin.sdk), which no registry serves.
 * It does no networking: initialize and registerPushIntentService only record what they are
 * given. A message is delivered by calling GTIntentService.onReceiveMessageData directly.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static PushManager instance;

    private Context context;
    private Class pushService;
    private Class pushIntentService;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Records the application context and the app's push service class.
     */
    public void initialize(Context context, Class userPushService) {
        // In GeTui's SDK this call starts its push service, which connects and gets a client id;
        // this stub starts nothing, so no message ever arrives by itself.
        this.context = context;
        this.pushService = userPushService;
    }

    /**
     * Records the GTIntentService subclass that receives the messages.
     */
    public void registerPushIntentService(Context context, Class userIntentService) {
        this.context = context;
        this.pushIntentService = userIntentService;
    }
}
