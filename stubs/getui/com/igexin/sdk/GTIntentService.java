/*
 * Stand-in for the GeTui push SDK's GTIntentService base class (com.igexin.sdk), which no registry
 * serves. A plain Service: a received push message is handed to onReceiveMessageData, which the
 * app's subclass overrides. Nothing here receives messages by itself; callers (tests) call
 * onReceiveMessageData with a GTTransmitMessage.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called with each pass-through message; its payload is the pushed bytes.
     */
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);
}
