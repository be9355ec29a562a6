/*
 * A bare Service that refuses binding by returning null from onBind and has no other behavior.
 */
package pelvovex.com.ylg.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service class handed to PushManager.initialize. It does nothing itself.
 */
public class GeTuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
