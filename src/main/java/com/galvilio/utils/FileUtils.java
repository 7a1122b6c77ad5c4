package com.galvilio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvilio.common.log.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * False for a null path.
     */
    public static boolean checkFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The file path behind a picked file's Uri. A file Uri gives its path; a content Uri gives the
     * media store's path for it, or, when the provider has none, a copy of its content in the
     * cache folder. Null when the content can't be read.
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            TLog.d(TAG, "getFileAbsolutePath query: " + e.getMessage());
        }
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            TLog.e(TAG, "getFileAbsolutePath copy: " + e.getMessage());
            return null;
        }
    }
}
