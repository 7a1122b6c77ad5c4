package com.galvilio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galvilio.Base.BaseApplication;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.nbiot.NbiotSDK;
import com.galvilio.sdk.rtc.MessageEvent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Helpers for files and pictures, transfers with the server's file port, Wi-Fi and network state,
 * and the NB-IoT card expiry check. Transfers run on a thread of their own and tell their end
 * through EventBus (or the progress callback).
 */
public class Utils {
    private static final String TAG = "Utils";

    private static final int TIMEOUT = 10000;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;
    private static final int QR_CODE_SIZE = 500;
    /**
     * An NB-IoT card runs this many years from its activation date.
     */
    private static final int CARD_VALID_YEARS = 1;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public interface IDownLoadProgress {
        /**
         * Percent of the file received, 0 to 100.
         */
        void onProgress(int progress);
    }

    /**
     * Lower-case hex MD5 of the file's content, or "" when the file is missing or can't be read.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            TLog.e(TAG, "getFileMD5 " + e.getMessage());
            return "";
        }
    }

    /**
     * Fetches a picture (url: the server's getfile request) into localPath/name.png, replacing the
     * file only once the whole picture has arrived, then posts PICTURE_DOWNLOAD_COMPLETE with the
     * name.
     */
    public static void download(final String url, final String localPath, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(localPath);
                File file = new File(dir, name + ".png");
                File temp = new File(dir, name + ".png." + Thread.currentThread().getId() + ".tmp");
                try {
                    dir.mkdirs();
                    if (receiveFile(url, temp, null)) {
                        if (temp.renameTo(file)) {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.PICTURE_DOWNLOAD_COMPLETE, name, null));
                        }
                    }
                } catch (Exception e) {
                    TLog.e(TAG, "download " + url + " " + e.getMessage());
                } finally {
                    temp.delete();
                }
            }
        }).start();
    }

    /**
     * Sends the file at filePath as the body of a POST to url (the server's uploadfile request),
     * then posts PICTURE_UPLOAD_COMPLETE with the file's path.
     */
    public static void upload(final String url, final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try (InputStream in = new FileInputStream(filePath)) {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    conn.setFixedLengthStreamingMode(new File(filePath).length());
                    try (OutputStream out = conn.getOutputStream()) {
                        copy(in, out, -1, null);
                    }
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.PICTURE_UPLOAD_COMPLETE, filePath, null));
                    } else {
                        TLog.e(TAG, "upload " + url + " responseCode=" + code);
                    }
                } catch (Exception e) {
                    TLog.e(TAG, "upload " + url + " " + e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches the app package at url into installPath/name, telling the progress as it arrives.
     * When its MD5 equals md5 it posts APK_DOWNLOAD_COMPLETE with the name; otherwise the file is
     * deleted.
     */
    public static void downloadApk(final String url, final String installPath, final String name, final String md5,
                                   final IDownLoadProgress progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(installPath, name);
                try {
                    new File(installPath).mkdirs();
                    if (receiveFile(url, file, progress)) {
                        if (getFileMD5(file).equalsIgnoreCase(md5)) {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.APK_DOWNLOAD_COMPLETE, name, null));
                        } else {
                            TLog.e(TAG, "downloadApk md5 mismatch " + name);
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    TLog.e(TAG, "downloadApk " + url + " " + e.getMessage());
                    file.delete();
                }
            }
        }).start();
    }

    /**
     * GETs url into file. False (and a log line) when the answer is not 200.
     */
    private static boolean receiveFile(String url, File file, IDownLoadProgress progress) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                TLog.e(TAG, "get " + url + " responseCode=" + code);
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out, conn.getContentLength(), progress);
            }
            if (progress != null) {
                progress.onProgress(100);
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Copies in to out; with a known total length, tells progress each new percent below 100.
     */
    private static void copy(InputStream in, OutputStream out, long total, IDownLoadProgress progress) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int lastPercent = -1;
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
            done += length;
            if (progress != null && total > 0) {
                int percent = (int) (done * 100 / total);
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    progress.onProgress(percent);
                }
            }
        }
    }

    /**
     * Writes the bitmap as a PNG file at path, making its folder when needed.
     */
    public static void savePNG(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            TLog.e(TAG, "savePNG " + path + " " + e.getMessage());
        }
    }

    /**
     * The picture in the file at path; when there is none, the resource defaultResId, or null
     * when that is 0.
     */
    public static Bitmap getBitmapFromFile(Context context, String path, int defaultResId) {
        Bitmap bitmap = null;
        if (path != null && new File(path).isFile()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null && defaultResId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
        }
        return bitmap;
    }

    public static Bitmap bitmapChangeSize(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * A black on white QR code of the text, QR_CODE_SIZE pixels square; null when the text can't
     * be encoded.
     */
    public static Bitmap createQrCodeBitmap(String content) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            TLog.e(TAG, "createQrCodeBitmap " + e.getMessage());
            return null;
        }
    }

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * The name of the Wi-Fi network the phone is on, without quotes; "" when there is none.
     */
    public static String getSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equalsIgnoreCase(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The access point's MAC address; "" when the phone is on no Wi-Fi.
     */
    public static String getBSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    /**
     * The phone's IPv4 address on Wi-Fi, as a.b.c.d.
     */
    public static String getWifiIpAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        int ip = info == null ? 0 : info.getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * True when Wi-Fi is switched on.
     */
    public static boolean isHasWifiEnable() {
        WifiManager wifiManager = (WifiManager) BaseApplication.getBaseApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * True when the phone has a connected network.
     */
    public static boolean isHasNetEnable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getBaseApplication()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the app shows Chinese.
     */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equalsIgnoreCase(locale.getLanguage());
    }

    /**
     * True for a click less than MIN_CLICK_DELAY_TIME after the last one that was let through.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The shown name of a device type (DeviceBean.DEVICE_TYPE_*); the type itself when it is none
     * of them.
     */
    public static String getNameByDeviceType(Context context, String deviceType) {
        int resId = 0;
        if (DeviceBean.DEVICE_TYPE_LORA_VALVE_1.equalsIgnoreCase(deviceType)) {
            resId = R.string.deviceTypeLoraValve;
        } else if (DeviceBean.DEVICE_TYPE_LORA_HUMIDITY_1.equalsIgnoreCase(deviceType)) {
            resId = R.string.deviceTypeLoraHumidity;
        } else if (DeviceBean.DEVICE_TYPE_WIFI_CAMERA.equalsIgnoreCase(deviceType)) {
            resId = R.string.deviceTypeWifiCamera;
        } else if (DeviceBean.DEVICE_TYPE_NBIOT_LORA_GATEWAY_3.equalsIgnoreCase(deviceType)) {
            resId = R.string.deviceTypeNbiotLoraGateway;
        } else if (DeviceBean.DEVICE_TYPE_NBIOT_VALVE_1.equalsIgnoreCase(deviceType)) {
            resId = R.string.deviceTypeNbiotValve;
        } else if (DeviceBean.DEVICE_TYPE_WIFI_SWITCH_10.equalsIgnoreCase(deviceType)) {
            resId = R.string.deviceTypeWifiSwitch;
        } else if (DeviceBean.DEVICE_TYPE_NBIOT_SWITCH_9.equalsIgnoreCase(deviceType)) {
            resId = R.string.deviceTypeNbiotSwitch;
        }
        return resId == 0 ? deviceType : context.getString(resId);
    }

    /**
     * Checks how long the NB-IoT card iccid still runs: it asks the SIM API for the card and posts
     * MSG_CHECK_CARDEXPIRE with the card's number (msisdn) and the days left until
     * CARD_VALID_YEARS after its activation date (0 or less once expired). Without a SIM API token
     * yet, the check waits for MSG_NBIOT_GETTOKEN and runs then.
     */
    public static void checkExpireDate(final String iccid) {
        if (NbiotSDK.mToken.length() == 0) {
            EventBus.getDefault().register(new TokenWaiter(iccid));
            NbiotSDK.getInstance().getToken();
            return;
        }
        NbiotSDK.getInstance().getSimBaseInfo(iccid, new NbiotSDK.IBasicInfoCallback() {
            @Override
            public void onSuccess(NbiotSDK.SimBaseInfo info) {
                try {
                    Calendar expire = Calendar.getInstance();
                    expire.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(info.activeDate));
                    expire.add(Calendar.YEAR, CARD_VALID_YEARS);
                    long left = expire.getTimeInMillis() - System.currentTimeMillis();
                    int days = (int) Math.ceil(left / (double) DAY_MILLIS);
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_CHECK_CARDEXPIRE, info.msisdn, Integer.valueOf(days)));
                } catch (Exception e) {
                    TLog.e(TAG, "checkExpireDate activeDate=" + info.activeDate + " " + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                TLog.e(TAG, "checkExpireDate " + iccid + " " + error);
            }
        });
    }

    /**
     * Runs one card expiry check once the SIM API token has arrived.
     */
    public static class TokenWaiter {
        private final String iccid;

        TokenWaiter(String iccid) {
            this.iccid = iccid;
        }

        @Subscribe
        public void onEvent(MessageEvent event) {
            if (event.getType() == MessageEvent.MESSAGE.MSG_NBIOT_GETTOKEN) {
                EventBus.getDefault().unregister(this);
                checkExpireDate(iccid);
            }
        }
    }
}
