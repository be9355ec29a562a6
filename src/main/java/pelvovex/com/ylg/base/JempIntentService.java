/*
 * Turns each incoming transmit message into a notification by decoding its payload bytes into a
 * string and passing it to NotifyUtil.
 */
package pelvovex.com.ylg.base;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import pelvovex.com.ylg.utils.NotifyUtil;

/**
 * Receives push messages. A payload "x=====url=====title" becomes a notification that opens
 * WebViewUseActivity with that url and title.
 */
public class JempIntentService extends GTIntentService {

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // Messages with no payload are dropped; the bytes are decoded with the platform default
        // charset.
        if (payload != null) {
            new NotifyUtil(context, new String(payload)).showMessage();
        }
    }
}
