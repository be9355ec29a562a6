/*
 * Stand-in for the GalleryFinal photo picker (cn.finalteam.galleryfinal), which no registry
 * serves. It shows no picker: openGallerySingle picks the newest image file in the app's pictures
 * folder (getExternalFilesDir(Environment.DIRECTORY_PICTURES)) and hands it to the callback, or
 * calls onHanlderFailure when there is none. The Context comes from init.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
    private static Context context;
    private static FunctionConfig functionConfig;

    public static void init(Context context, FunctionConfig functionConfig) {
        GalleryFinal.context = context.getApplicationContext();
        GalleryFinal.functionConfig = functionConfig;
    }

    /**
     * Calls back at once, on the caller's thread, with a one-photo list or a failure.
     */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        File newest = null;
        File dir = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                boolean image = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp");
                if (file.isFile() && image && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        if (newest == null) {
            callback.onHanlderFailure(requestCode, "没有可选择的图片");
            return;
        }
        List<PhotoInfo> resultList = new ArrayList<>();
        resultList.add(new PhotoInfo(newest.getAbsolutePath()));
        callback.onHanlderSuccess(requestCode, resultList);
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
