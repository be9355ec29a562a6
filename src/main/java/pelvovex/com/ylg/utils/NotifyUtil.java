/*
 * Builds and posts a system notification from one push message string; tapping it opens
 * WebViewUseActivity with the parsed title and url. The constructor parses the message, and
 * showMessage posts it.
 */
package pelvovex.com.ylg.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;

public class NotifyUtil {
    private Context context;
    private String data;
    private String title;
    private String url;

    public NotifyUtil(Context context, String data) {
        this.context = context;
        this.data = data;

        initData();
    }

    private void initData() {
        String messages[];
        // The message is split on "=====": the second piece is the url, the third the title, and
        // the first is not used.
        messages = this.data.split("=====");
        if (messages != null && messages.length > 2) {
            this.title = messages[2];
            this.url = messages[1];
            // A url without "http" in it is replaced by the built-in default page, as is the whole
            // message when it has fewer than three pieces.
            if(!this.url.contains("http")){
                this.url = "http://promo.example/pcviewer/intro";
            }
        } else {
            this.title = "产品介绍";
            this.url = "http://promo.example/pcviewer/intro";
        }

    }

    public void showMessage() {
        Log.e("pinjin", "showMessage");
        String ns = Context.NOTIFICATION_SERVICE;

        // The current time cut to an int serves as both the PendingIntent request code and the
        // notification id, so each message gets its own entry instead of replacing the last one.
        int flag = (int) System.currentTimeMillis();
        NotificationManager mNotificationManager = (NotificationManager) this.context
                .getSystemService(ns);
        int icon = R.mipmap.ic_launcher;
        CharSequence tickerText = this.context.getResources().getText(R.string.app_name);
        long when = System.currentTimeMillis();

        CharSequence contentTitle;
        if (this.title == null) {
            contentTitle = "您有一条新的推送消息";
        } else {
            contentTitle = this.title;
        }

        Intent notificationIntent = new Intent(this.context,
                WebViewUseActivity.class);
        notificationIntent.putExtra("title", this.title);
        notificationIntent.putExtra("url", this.url);
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, flag, notificationIntent, 0);
        // The app name is the heading and the message title the body text.
        Notification.Builder builder = new Notification.Builder(this.context)
                .setContentTitle(tickerText)// 设置下拉列表里的标题
                .setContentText(contentTitle)
                .setContentIntent(contentIntent)
                .setTicker(tickerText)
                .setSmallIcon(icon)
                .setWhen(when);
        Notification notification = builder.getNotification();
        // Auto-cancel removes the notification once tapped; default vibration, sound and lights
        // are requested, then a custom vibration pattern and a white light blinking 300 ms on and
        // 300 ms off are set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.ledARGB = 0xffffffff;
        notification.ledOnMS = 300;
        notification.ledOffMS = 300;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.vibrate = new long[]{0, 100, 200, 300};


        mNotificationManager.notify(flag, notification);
    }


}
