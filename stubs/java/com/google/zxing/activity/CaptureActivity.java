/*
 * Stands for com.google.zxing.activity.CaptureActivity, the camera QR scanner screen that ships
 * beside zxing and that no Maven repository here serves. Plain stand-in written from the app's
 * calls: MainActivity starts it with startActivityForResult and, on RESULT_OK, reads the scanned
 * text from the result's extras under "qr_scan_result".
 *
 * There is no camera here, so the text to hand back is taken, in this order, from:
 *   1. the starting intent's String extra EXTRA_TEXT ("scan_text");
 *   2. the file whose path is the starting intent's String extra EXTRA_FILE ("scan_file");
 *   3. the file whose path is the system property PROPERTY_FILE ("capture.scan.file").
 * A file's whole content is the text, less surrounding white space. With no text (nothing given,
 * an unreadable file, or an empty text) it finishes with RESULT_CANCELED, as when the user backs
 * out of the scanner.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {
    private static final String TAG = "CaptureActivity";

    /** Extra of the result intent that holds the scanned text; MainActivity reads this key. */
    private static final String RESULT_KEY = "qr_scan_result";

    /** String extra of the starting intent: the text to return as scanned. */
    public static final String EXTRA_TEXT = "scan_text";
    /** String extra of the starting intent: path of a file holding the text to return. */
    public static final String EXTRA_FILE = "scan_file";
    /** System property: path of a file holding the text to return. */
    public static final String PROPERTY_FILE = "capture.scan.file";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = readText(getIntent());
        if (TextUtils.isEmpty(text)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(RESULT_KEY, text);
            result.putExtras(bundle);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private static String readText(Intent intent) {
        String path = null;
        if (intent != null) {
            String text = intent.getStringExtra(EXTRA_TEXT);
            if (text != null) {
                return text;
            }
            path = intent.getStringExtra(EXTRA_FILE);
        }
        if (path == null) {
            path = System.getProperty(PROPERTY_FILE);
        }
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            Log.w(TAG, "can't read scan file " + path, e);
            return null;
        }
    }
}
