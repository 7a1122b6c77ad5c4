package com.galvilio.sdk.rtc;

import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Manager.WebCallService;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.IceCandidate;

/**
 * The app's link to its cameras. Every request is an HTTP call through HttpSender to the app's
 * server on port 7001, under /camera/, which passes it on to the camera named by deviceId:
 * a GET with the device id in the query, or a form-encoded POST when the request carries data.
 * Replies are JSON with a "code" (200: done / online, 202: camera offline).
 * <p>
 * Requests run one at a time, in the order they are made, on one worker thread, so an SDP answer
 * reaches the camera before the candidate request that follows it. The replies to
 * getRtcSdpOffer and getDevIceCandidates are posted on EventBus as MSG_CAMERA_GET_RTC_SDP_OFFER_RSP
 * ({"data": {"DialogueId", "ipcsdp"}}) and MSG_CAMERA_GET_CANDIS_RSP ({"data": {"cands": [...]}}),
 * which PeerConnectionCameraClient takes; the other requests hand their reply to their callback,
 * or only log it.
 */
public class CameraSDK {
    private static final String TAG = "CameraSDK";

    private static CameraSDK mCameraSDK = null;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static CameraSDK getInstance() {
        if (mCameraSDK == null) {
            mCameraSDK = new CameraSDK();
        }
        return mCameraSDK;
    }

    private String getUrl(String command) {
        return "http://" + WebCallService.serverIP + ":7001/camera/" + command;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a form body from name, value pairs.
     */
    private static String form(Object... pairs) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(pairs[i]).append('=').append(encode(String.valueOf(pairs[i + 1])));
        }
        return body.toString();
    }

    private void send(String command, String postData, HttpSender.IResutCallback callback) {
        mExecutor.execute(new HttpSender(getUrl(command), postData, callback));
    }

    /**
     * For requests whose reply only matters as a log line.
     */
    private HttpSender.IResutCallback logCallback(final String command) {
        return new HttpSender.IResutCallback() {
            @Override
            public void onSuccess(String response) {
                TLog.d(TAG, command + " rsp=" + response);
            }

            @Override
            public void onError(int errorCode) {
                TLog.e(TAG, command + " errorCode=" + errorCode);
            }
        };
    }

    /**
     * For requests whose reply is posted as the given event.
     */
    private HttpSender.IResutCallback eventCallback(final String command, final MessageEvent.MESSAGE type) {
        return new HttpSender.IResutCallback() {
            @Override
            public void onSuccess(String response) {
                TLog.d(TAG, command + " rsp=" + response);
                EventBus.getDefault().post(new MessageEvent(type, response, null));
            }

            @Override
            public void onError(int errorCode) {
                TLog.e(TAG, command + " errorCode=" + errorCode);
            }
        };
    }

    /**
     * The camera's state: code 200 online, 202 offline.
     */
    public void getDevInfo(String deviceId, HttpSender.IResutCallback callback) {
        send("getDevInfo?deviceId=" + encode(deviceId), "", callback);
    }

    /**
     * The relay the camera's video goes through: code 200 with turn (host), icename (user) and
     * pass.
     */
    public void getDevAuthTurn(String deviceId, HttpSender.IResutCallback callback) {
        send("getDevAuthTurn?deviceId=" + encode(deviceId), "", callback);
    }

    /**
     * Asks the camera for an SDP offer over the given relay, for one channel and stream; the reply
     * opens a dialogue whose DialogueId keys the later requests.
     */
    public void getRtcSdpOffer(String deviceId, String turn, String iceName, String pass, int channel, int stream) {
        send("getRtcSdpOffer", form("deviceId", deviceId, "turn", turn, "icename", iceName, "pass", pass,
                "channel", channel, "stream", stream),
                eventCallback("getRtcSdpOffer", MessageEvent.MESSAGE.MSG_CAMERA_GET_RTC_SDP_OFFER_RSP));
    }

    public void setRtcSdpAnser(String deviceId, String sdp, int dialogueId) {
        send("setRtcSdpAnswer", form("deviceId", deviceId, "DialogueId", dialogueId, "sdp", sdp),
                logCallback("setRtcSdpAnswer"));
    }

    public void getDevIceCandidates(String deviceId, int dialogueId) {
        send("getDevIceCandidates", form("deviceId", deviceId, "DialogueId", dialogueId),
                eventCallback("getDevIceCandidates", MessageEvent.MESSAGE.MSG_CAMERA_GET_CANDIS_RSP));
    }

    public void AddIceCandidateToDev(String deviceId, int dialogueId, IceCandidate candidate) {
        send("addIceCandidate", form("deviceId", deviceId, "DialogueId", dialogueId, "candidate", candidate.sdp,
                "sdpMid", candidate.sdpMid, "sdpMLineIndex", candidate.sdpMLineIndex),
                logCallback("addIceCandidate"));
    }

    /**
     * Tells the camera which RTP stream (ssrc) carries the app's audio, so it plays it.
     */
    public void reqRtcAuidoPlay(String deviceId, long ssrc, int dialogueId) {
        send("reqRtcAudioPlay", form("deviceId", deviceId, "DialogueId", dialogueId, "ssrc", ssrc),
                logCallback("reqRtcAudioPlay"));
    }

    /**
     * Turns the camera: command 20 up, 21 down, 22 left, 23 right, by step.
     */
    public void setPTZ(String deviceId, int command, int step) {
        send("setPTZ", form("deviceId", deviceId, "command", command, "step", step), logCallback("setPTZ"));
    }

    /**
     * Zooms the camera: command 2 in, 3 out, by step.
     */
    public void setZoom(String deviceId, int command, int step) {
        send("setZoom", form("deviceId", deviceId, "command", command, "step", step), logCallback("setZoom"));
    }

    /**
     * Sets the camera's video: bitrate (kbit/s), frame rate and resolution level (3: 1080P, 2: 720P,
     * 1: 480P).
     */
    public void setVideoCfg(String deviceId, int bitrate, int framerate, int resolution) {
        send("setVideoCfg", form("deviceId", deviceId, "bitrate", bitrate, "framerate", framerate,
                "resolution", resolution), logCallback("setVideoCfg"));
    }
}
