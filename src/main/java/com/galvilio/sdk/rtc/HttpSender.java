/*
 * Performs one HTTP request on whatever thread runs it and reports the result through a callback.
 * The constructor stores the URL, an optional form body and the callback. run() opens the
 * connection, installs a TLS 1.2 socket factory for https URLs, and sends a POST when a body is
 * present or a GET otherwise. A 200 response is read as text, the connection is closed, and the
 * text goes to onSuccess; any other status goes to onError with that code.
 */
package com.galvilio.sdk.rtc;

import android.util.Log;

import com.galvilio.common.log.TLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpSender implements Runnable {
    private static final String TAG = "HttpSender";

    private String mUrl;
    private String mPostData;
    private IResutCallback mHttpResponse;
    /**
     * Both values are in milliseconds: 10 seconds to establish the connection and 10 seconds for
     * each blocking read.
     */
    private static final int SOCKET_CONNECT_TIMEOUT = 10000;
    private static final int SOCKET_READ_TIMEOUT = 10000;

    public HttpSender(String url, String postData, IResutCallback httpResponse) {
        this.mUrl = url;
        this.mPostData = postData;
        this.mHttpResponse = httpResponse;
    }

    @Override
    public void run() {
        // A null or empty URL ends the run with only a log line; neither callback method runs.
        if (mUrl == null || mUrl.length() <= 0) {
            TLog.e(TAG, "parameter url error.");
            return;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mUrl);
            if (mUrl.startsWith("https") || mUrl.startsWith("HTTPS")) {
                // The cast holds because openConnection returns an HttpsURLConnection for an https
                // URL.
                conn = (HttpsURLConnection) url.openConnection();
                if(conn == null ){
                    TLog.e(TAG, "https connection is null.");
                    return;
                }
                // Default trust managers: server certificates are validated by the platform
                final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // Passing null key managers means no client certificate is offered during the
                // handshake.
                sslContext.init(null, null, new SecureRandom());
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            }
            else{
                conn = (HttpURLConnection) url.openConnection();
                if(conn == null ){
                    TLog.e(TAG, "http connection is null.");
                    return;
                }
            }

            conn.setConnectTimeout(SOCKET_CONNECT_TIMEOUT);
            conn.setReadTimeout(SOCKET_READ_TIMEOUT);
            Log.d(TAG, "send http data=" + mPostData);
            // A null or empty body selects GET. For example, "a=1&b=2" gives a POST with
            // Content-Length 7.
            if (mPostData != null && mPostData.length() > 0) {
                // Post 方式
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                conn.setRequestProperty("Content-Length", ""
                        + Integer.toString(mPostData.getBytes().length));
                conn.setRequestProperty("Content-Language", "en-US");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                //Send request
                try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                    wr.writeBytes(mPostData);
                    wr.flush();
                }
            } else {
                // Get方式
                conn.setRequestMethod("GET");
            }

            // getResponseCode sends the request if needed and blocks until the status line
            // arrives. Any status other than 200, including 201 or 204, takes the error branch.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = null;
                try {
                    inputStream = conn.getInputStream();
                    StringBuilder result = new StringBuilder();
                    try (BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream))) {
                        String line;
                        // readLine strips line terminators, so the lines of a multi-line body are
                        // joined with no separator. For example, "a\nb" is delivered as "ab".
                        while ((line = buffer.readLine()) != null) {
                            result.append(line);
                        }
                        Log.d(TAG, "recv http data=" + result.toString());
                    }
                    // 处理返回的数据
                    if (inputStream != null) {
                        // Closing the stream and nulling it here makes the finally block skip its
                        // close. The connection is also released before onSuccess runs, so work
                        // done in the callback does not hold the socket.
                        inputStream.close();
                        inputStream = null;
                    }
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }
                    if (mHttpResponse != null)
                        mHttpResponse.onSuccess(result.toString());
                }finally {
                    if(inputStream != null)
                    {
                        inputStream.close();
                        inputStream = null;
                    }
                }


            } else {
                // The status was already read by the check above, so this call returns the stored
                // code without another network round trip.
                int responseCode = conn.getResponseCode();
                TLog.e(TAG, String.format("Connection Failed ResponseCode %d", responseCode));
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
                if (mHttpResponse != null)
                    mHttpResponse.onError(responseCode);
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, timeout or I/O error, is logged and any open
            // connection is closed. Neither callback method runs, so a caller waiting on it gets
            // no signal.
            TLog.e(TAG, e.getMessage());
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
    }

    /**
     * Both methods run on the thread that executes run(). A caller that updates UI from them must
     * switch to the main thread itself.
     */
    public interface IResutCallback {
        public void onSuccess(String response);

        public void onError(int errorCode);
    }
}
