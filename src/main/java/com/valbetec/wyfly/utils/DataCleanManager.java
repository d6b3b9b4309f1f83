/*
 * Recursively deletes the contents of the app's cache directory and of its databases folder under
 * /data/data, leaving both directories in place.
 */
package com.valbetec.wyfly.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存和数据库
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
        deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                // Children are removed first because File.delete only removes a directory once it
                // is empty.
                deleteFilesByDirectory(item);
                item.delete();
            }
        }
    }
}
