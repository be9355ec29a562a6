/*
 * Shows short toasts using the application instance, so no Activity is needed.
 */
package pelvovex.com.ylg.utils;

import android.widget.Toast;

import pelvovex.com.ylg.base.BaseApp;

public class ToastUtil {

    public static void shortToast(String text) {
        Toast.makeText(BaseApp.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
