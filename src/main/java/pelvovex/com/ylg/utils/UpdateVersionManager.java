/*
 * Holds the server's version data and, on checkUpdate, compares it with the installed versionCode.
 * Only a strictly greater number opens the dialog.
 */
package pelvovex.com.ylg.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * 比较服务器版本号与本机 versionCode，有新版本时弹出更新提示，确认后用浏览器打开下载地址
 */
public class UpdateVersionManager {
    private final Context context;
    private final String versionNum;
    private final String versionUrl;
    private final String content;

    public UpdateVersionManager(Context context, String versionNum, String versionUrl, String content) {
        this.context = context;
        this.versionNum = versionNum;
        this.versionUrl = versionUrl;
        this.content = content;
    }

    public void checkUpdate() {
        // Nothing is shown when the versions are equal or when the check fails.
        if (isUpdate()) {
            showNoticeDialog();
        }
    }

    private boolean isUpdate() {
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // Both sides are compared as integers. " 12 " against versionCode 10 prompts, while
            // "1.2", an empty string or null fails parsing and gives false.
            return Integer.parseInt(versionNum.trim()) > versionCode;
        } catch (PackageManager.NameNotFoundException | NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    private void showNoticeDialog() {
        // AlertDialog needs an Activity context. Choosing update opens versionUrl with
        // ACTION_VIEW, and the negative button only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
