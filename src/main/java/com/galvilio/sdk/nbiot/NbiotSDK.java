/*
 * Wraps a token-based HTTP API for SIM data: getToken fetches a token, stores it in the static
 * mToken and posts MSG_NBIOT_GETTOKEN on EventBus. Each query method first checks mToken. If it is
 * empty, the method starts getToken and returns without calling its callback, so the caller has to
 * repeat the request after that event. Otherwise it builds a URL from mBaseUrl, a path, a fresh
 * transid and the token, runs an HttpSender on the pool, and reads only the first element of the
 * response's "result" array. getInstance creates the pool, so it must run before any request.
 */
package com.galvilio.sdk.nbiot;

import com.galvilio.common.log.TLog;
import com.galvilio.sdk.rtc.HttpSender;
import com.galvilio.sdk.rtc.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton for the SIM query API under the address given to setBaseUrl. Every request runs on
 * one shared pool and reports through callbacks.
 */
public class NbiotSDK {
    private final static String TAG = NbiotSDK.class.getSimpleName();
    private static NbiotSDK mNbiotSDK = null;

    private final static String APP_ID = "YOUR_APP_ID";
    private final static String APP_PASSWORD = "YOUR_APP_PASSWORD";
    private static String APP_TRANSID = "YOUR_APP_ID2023041911081100000001";
    private final static String BASE_BUL = "https://api.iot.10086.cn/v5/ec/";
    // Requests go to the SIM API address set from the app's settings (setBaseUrl), not to BASE_BUL.
    private static String mBaseUrl = "";
    private static ThreadPoolExecutor mThreadPoolExecutor = null;

    public static String mToken = "";
    private static int mIndex = 0;

    public static void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public static NbiotSDK getInstance() {
        if (mNbiotSDK == null) {
            mNbiotSDK = new NbiotSDK();

            // Core 1, max 10, queue 50: extra threads start only when the queue is full, so
            // requests normally run one after another on a single thread. With 1 running, 50
            // queued and 9 extra threads busy, the 61st pending request is rejected by the default
            // abort policy.
            mThreadPoolExecutor = new ThreadPoolExecutor(1, 10, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(50));
        }

        return mNbiotSDK;
    }

    /**
     * Builds APP_ID + 14-digit local timestamp (yyyyMMddHHmmss) + mIndex padded to 8 digits, e.g.
     * index 0 appends "00000000". mIndex advances on every call, so calls within the same
     * second get different ids. Also overwrites the static APP_TRANSID.
     */
    public String getAppTransid() {
        Date d1 = new Date();
        // %08d pads but does not cap: once mIndex reaches 100000000, the suffix grows to 9 digits
        // and the id gets longer.
        APP_TRANSID = String.format("%s%s%08d", APP_ID, new SimpleDateFormat("yyyyMMddHHmmss").format(d1), mIndex++);
        return APP_TRANSID;
    }

    // 下发参数获取接口token
    public void getToken() {
        // getToken does nothing at all, not even logging, if getInstance has not created the pool
        // yet.
        if(null==mThreadPoolExecutor){
            return;
        }
        String url = String.format("%sget/token?appid=%s&password=%s&transid=%s", mBaseUrl, APP_ID, APP_PASSWORD, getAppTransid());
        mThreadPoolExecutor.execute(new HttpSender(url, "", new HttpSender.IResutCallback() {
            @Override
            public void onError(int errorCode) {
                TLog.e(TAG, "http errorCode="+errorCode);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("result");
                    // An empty "result" array leaves mToken unchanged and posts no event, so
                    // callers waiting for MSG_NBIOT_GETTOKEN are never told.
                    if(array.length()>0){
                        JSONObject obj = array.getJSONObject(0);
                        mToken = obj.getString("token");

                        // The event carries no payload; listeners read the new token from the
                        // public static mToken.
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_NBIOT_GETTOKEN, null, null));
                    }
                } catch (Exception e) {
                    // A malformed response or a missing "token" field is only printed; mToken
                    // keeps its old value and no event is posted.
                    e.printStackTrace();
                }
            }
        }));

    }

    public interface IBasicInfoCallback{
        void onSuccess(SimBaseInfo info);
        void onError(String error);
    }
    /**
     * Non-static inner class, so each instance needs an enclosing NbiotSDK; the anonymous
     * callbacks below supply it.
     */
    public class SimBaseInfo{
        public String msisdn;
        public String imsi;
        public String iccid;
        public String activeDate;
        public String openDate;
    }
    /**
     * 该SIM卡信息查询接口用于查询指定SIM卡的基本信息。
     * Token：下发参数获取接口返回信息的Token
     */
    public void getSimBaseInfo(String iccid,IBasicInfoCallback callback){
        // With no token yet, the callback is never invoked for this call; the request is dropped,
        // not queued behind getToken.
        if(mToken.length()==0){
            getToken();
            TLog.e(TAG, "token is null");
            return;
        }
        String url = String.format("%squery/sim-basic-info?transid=%s&token=%s&iccid=%s", mBaseUrl, getAppTransid(), this.mToken, iccid);
        // The callback hears back for every response. HTTP errors and parse failures,
        // including a missing field (getString throws), are logged and passed to the callback's
        // onError.
        mThreadPoolExecutor.execute(new HttpSender(url, "", new HttpSender.IResutCallback() {
            @Override
            public void onError(int errorCode) {
                TLog.e(TAG, "http errorCode="+errorCode);
                callback.onError("http errorCode="+errorCode);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("result");
                    // An empty "result" array is treated as a server error and its "message" text
                    // is passed on. If "message" is also absent, getString throws and the catch
                    // passes the exception text instead.
                    if(array.length()>0){
                        SimBaseInfo info = new SimBaseInfo();

                        JSONObject obj = array.getJSONObject(0);
                        info.msisdn = obj.getString("msisdn");
                        info.imsi = obj.getString("imsi");
                        info.iccid = obj.getString("iccid");
                        info.activeDate = obj.getString("activeDate");
                        info.openDate = obj.getString("openDate");

                        callback.onSuccess(info);
                    }else {
                        callback.onError(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.toString());
                }
            }
        }));
    }

    public interface ISimStatusCallback{
        void onSuccess(String status);
        void onError(String error);
    }
    /**
     * 该接口用于查询指定SIM卡的状态。
     * Token：下发参数获取接口返回信息的Token
     */
    public void getSimStatus(String iccid, ISimStatusCallback callback){
        // Same token guard as getSimBaseInfo: the request is dropped and the callback is not
        // called.
        if(mToken.length()==0){
            getToken();
            TLog.e(TAG, "token is null");
            return;
        }
        String url = String.format("%squery/sim-status?transid=%s&token=%s&iccid=%s", mBaseUrl, getAppTransid(), this.mToken, iccid);
        mThreadPoolExecutor.execute(new HttpSender(url, "", new HttpSender.IResutCallback() {
            @Override
            public void onError(int errorCode) {
                TLog.e(TAG, "http errorCode="+errorCode);
                callback.onError("http errorCode="+errorCode);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("result");
                    if(array.length()>0){
                        SimBaseInfo info = new SimBaseInfo();

                        JSONObject obj = array.getJSONObject(0);
                        String sCardStatus = obj.getString("cardStatus"); // SIM卡状态，可选项包括：预制、沉默、在用、测试1、测试2、停机、销户、过户、待激活和可激活的标准状态
                        // The raw cardStatus string is passed through without mapping it to any
                        // fixed set.
                        callback.onSuccess(sCardStatus);


                    }else {
                        callback.onError(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.toString());
                }
            }
        }));
    }

    public interface IBalanceInfoCallback{
        void onSuccess(SimBalanceInfo info);
        void onError(String error);
    }


    public class SimBalanceInfo{
        public String accountId;
        public String accountName;
        public String amount;
        public String lateFree;
    }

    /**
     * 查询指定 SIM 卡的账户余额和欠费情况
     */
    public void getSimBalanceInfo(String iccid, IBalanceInfoCallback callback){
        // Same token guard: the request is dropped and the callback is not called.
        if(mToken.length()==0){
            getToken();
            TLog.e(TAG, "token is null");
            return;
        }
        String url = String.format("%squery/balance-info?transid=%s&token=%s&iccid=%s", mBaseUrl, getAppTransid(), this.mToken, iccid);
        mThreadPoolExecutor.execute(new HttpSender(url, "", new HttpSender.IResutCallback() {
            @Override
            public void onError(int errorCode) {
                TLog.e(TAG, "http errorCode="+errorCode);
                callback.onError("http errorCode="+errorCode);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("result");
                    if(array.length()>0){
                        SimBalanceInfo info = new SimBalanceInfo();

                        JSONObject obj = array.getJSONObject(0);

                        // All four fields are required; if any one is missing, the whole result
                        // goes to onError through the catch.
                        info.accountId = obj.getString("accountId");
                        info.accountName = obj.getString("accountName");
                        info.amount = obj.getString("amount");
                        info.lateFree = obj.getString("lateFree");

                        callback.onSuccess(info);
                    }else {
                        callback.onError(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.toString());
                }
            }
        }));
    }

    public interface IReChargeInfoCallback{
        void onSuccess(ReChargeInfo info);
        void onError(String error);
    }
    public class ReChargeInfo{
        public String url;
        public String orderNo;
    }
    /**
     * SIM卡充值
     */
    public void reCharge(String iccid, int chargeMoney, IReChargeInfoCallback callback){
        // Same token guard: no charge request is sent and the callback is not called.
        if(mToken.length()==0){
            getToken();
            TLog.e(TAG, "token is null");
            return;
        }

        // entityType is fixed at 2 and paymentType at "WEIXIN-NATIVE"; only iccid and chargeMoney
        // vary. chargeMoney is formatted with %d, so it is sent as a whole number.
        String url = String.format("%srecharge/sim-account?transid=%s&token=%s&entityType=%d&entityId=%s&chargeMoney=%d&paymentType=%s",
                mBaseUrl,
                getAppTransid(),
                this.mToken,
                2,
                iccid,
                chargeMoney,
                "WEIXIN-NATIVE");
        mThreadPoolExecutor.execute(new HttpSender(url, "", new HttpSender.IResutCallback() {
            @Override
            public void onError(int errorCode) {
                // Here HTTP errors are only logged; IReChargeInfoCallback is not told, unlike the
                // query methods above.
                TLog.e(TAG, "http errorCode="+errorCode);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("result");
                    if(array.length()>0){
                        ReChargeInfo info = new ReChargeInfo();

                        JSONObject obj = array.getJSONObject(0);

                        // The orderNo returned here is the value queryReCharge takes to look up
                        // the result of this charge.
                        info.url = obj.getString("url");
                        info.orderNo = obj.getString("orderNo");

                        callback.onSuccess(info);
                    }else {
                        callback.onError(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // Parse failures, including a missing url or orderNo, are only printed, so the
                    // callback hears nothing for them.
                    e.printStackTrace();
                }
            }
        }));
    }
    /**
     * 指定 SIM 卡充值的结果查询
     */
    public void queryReCharge(String orderNo, HttpSender.IResutCallback callback){
        if(mToken.length()==0){
            getToken();
            TLog.e(TAG, "token is null");
            return;
        }
        // startNum 1 and pageSize 5 are fixed. The caller's HttpSender callback gets the raw
        // response or error code unparsed, so the caller must read the JSON itself.
        String url = String.format("%squery/sim-account-recharge-result?transid=%s&token=%s&orderNo=%s&startNum=%d&pageSize=%d", mBaseUrl, getAppTransid(), this.mToken, orderNo, 1, 5);
        mThreadPoolExecutor.execute(new HttpSender(url, "", callback));
    }
}
