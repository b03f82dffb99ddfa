/*
 * Static helpers around one picture folder: saving a bitmap there as PNG, deleting a folder tree,
 * and asking for storage permission. None of them calls another. Saving under SDPATH needs the
 * write permission that verifyStoragePermissions requests.
 */
package com.soldalix.flowershop.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存目录与存储权限
 */
public class FileUtils {

    /**
     * Public and not final, so any code can change the folder for all later calls.
     */
    public static String SDPATH = "/sdcard/why_flowers/";

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 保存为 SDPATH + picName + ".png"
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            File dir = new File(SDPATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Overwrites any existing file of the same name.
            FileOutputStream out = new FileOutputStream(new File(SDPATH, picName + ".png"));
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除目录下的文件及目录本身
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // Null when the path is missing or not a directory; then nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file.getPath());
            } else {
                file.delete();
            }
        }
        // Runs after the loop has emptied the folder, since delete removes only empty directories.
        dir.delete();
    }

    /**
     * 缺少存储读写权限时申请
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; the answer arrives in the activity's
            // onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
