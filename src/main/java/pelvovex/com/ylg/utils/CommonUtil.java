/*
 * Static helpers for window colors, list sizing, dates, the captcha token, input checks, network
 * and package checks, and reading asset or file contents. readAll is the shared reader that closes
 * its stream.
 */
package pelvovex.com.ylg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseApp;

public class CommonUtil {

    public static void setStatusBarColor(Activity activity, int color) {
        // Status and navigation bar colors can only be set from API 21; older devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * 嵌在 ScrollView 中的 ListView 按全部条目的高度展开
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before layout the list width is 0, so the screen width is used as the AT_MOST bound.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
                : listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Measures each row at its natural height with an unbounded height spec.
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds the rows plus the dividers between them: 3 rows of 100 px with a 2 px divider give
        // 304, and an empty adapter gives 0. The list must already have layout params.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 秒级时间戳（10 位）转为 yyyy-MM-dd HH:mm:ss
     */
    public static String times(String seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Scales seconds to milliseconds, so "60" becomes 60 000 ms, and formats in the device
        // time zone. Non-numeric input throws NumberFormatException.
        return sdf.format(new Date(Long.parseLong(seconds) * 1000L));
    }

    /**
     * 一个月前的今天，yyyy-MM-dd
     */
    public static String getLastMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day, so the 31st gives the last day of a shorter previous month.
        calendar.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 图片验证码用的随机 token
     */
    public static long getSuiJiNumber() {
        // Multiplies milliseconds by 1000 and adds 0 to 999, so tokens from the same millisecond
        // differ only in their last three digits.
        return System.currentTimeMillis() * 1000 + new Random().nextInt(1000);
    }

    public static boolean isMobile(String mobile) {
        // Needs 11 digits, starting with 1, with a second digit of 3 to 9. null gives false.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isQQClientAvailable(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // Returns true as soon as either of two fixed package names is found among the
            // installed packages.
            if (info.packageName.equals("com.tencent.mobileqq") || info.packageName.equals("com.tencent.qqlite")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 读取 assets 下的文本文件
     */
    public static String readAssert(Context context, String fileName) {
        try {
            return new String(readAll(context.getAssets().open(fileName)), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // On IOException the trace is printed and "" is returned, the same as for an empty
            // file.
            return "";
        }
    }

    /**
     * 读取文件内容并转为 Base64
     */
    public static String readStream(String path) {
        try {
            // NO_WRAP gives the Base64 text as one line with no line breaks.
            return Base64.encodeToString(readAll(new FileInputStream(path)), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCompanyName() {
        return BaseApp.getInstance().getResources().getString(R.string.company_name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The stream is closed even when a read fails, so callers hand ownership of it to this
            // method.
            in.close();
        }
        return out.toByteArray();
    }
}
