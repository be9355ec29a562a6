/*
 * Posts tasks to the main thread through one shared Handler, so each runs on the UI thread after
 * its delay.
 */
package pelvovex.com.ylg.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * delayMillis 毫秒后在主线程执行
     */
    public static void runInUIThread(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
