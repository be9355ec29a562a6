/*
 * Debug-only logging: every method writes to the Android log only while isDebug is true, and the
 * one-argument forms build a tag naming the calling file, method and line.
 */
package pelvovex.com.ylg.utils;

import android.util.Log;

import pelvovex.com.ylg.base.BaseApp;

/**
 * Log管理工具类
 */
public class L {
    /**
     * Copied from BaseApp once when the class loads; later changes there are not seen unless this
     * field is set too.
     */
    public static boolean isDebug = BaseApp.isDebug;// 是否需要打印日志
    private static String TAG;
    private static StackTraceElement[] stackTrace;

    private L() {
        /* 不能被初始化 */
        throw new UnsupportedOperationException("日志工具类初始化失败");
    }

    /**
     * 初始化TAG，记录调用处的行号、方法名和文件名
     */
    public static synchronized String initTrace() {
        stackTrace = Thread.currentThread().getStackTrace();
        // Index 4 is read as the caller of the public logging method, so initTrace must be called
        // directly from those methods; another layer in between would report the wrong frame.
        int index = 4;
        // TAG and stackTrace are shared statics, which is why this method is synchronized.
        TAG = "line__" + stackTrace[index].getLineNumber() + "__of__"
                + stackTrace[index].getMethodName() + "__in__"
                + stackTrace[index].getFileName();
        return TAG;
    }

    public static void test() {
        if (isDebug) {
            Log.d(initTrace(), "执行到这里");
        }
    }

    public static void i(String log) {
        if (isDebug)
            Log.i(initTrace(), log);
    }

    public static void d(String log) {
        if (isDebug)
            Log.d(initTrace(), log);
    }

    public static void e(String log) {
        if (isDebug)
            Log.e(initTrace(), log);

    }

    public static void v(String log) {
        if (isDebug)
            Log.v(initTrace(), log);

    }

    public static void i(String tag, String log) {
        if (isDebug)
            Log.i(tag, log);
    }

    public static void d(String tag, String log) {
        if (isDebug)
            Log.d(tag, log);
    }

    public static void e(String tag, String log) {
        if (isDebug)
            Log.e(tag, log);

    }

    public static void v(String tag, String log) {
        if (isDebug)
            Log.v(tag, log);

    }

    public static void exception(Exception e) {
        if (isDebug)
            Log.e(initTrace(), "出异常了！" + e.toString());
    }
}
