/*
 * Plain stand-in for a Wi-Fi camera (model WF_CA_RTC) as the app's server reaches it: the real one
 * cannot be had. It answers the requests the app's sdk.rtc.CameraSDK sends to the server's
 * /camera/<command> (which StandInServer passes on to the camera named by deviceId) from what it
 * holds: its relay credentials, the dialogues (SDP offer/answer, candidates) opened on it, where it
 * points (PTZ), its zoom and its video settings. It sends no media: its offers and candidates are
 * text only, for runs and tests on this machine.
 */
package standin.camera;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers are JSON with a "code": 200 done (and online), 202 the camera is offline, 404 an unknown
 * dialogue or command. Thread-safe: requests come from the server's HTTP threads.
 */
public class CameraStandIn {
    /** PTZ commands (setPTZ) and zoom commands (setZoom) as CameraSDK sends them. */
    public static final int PTZ_UP = 20, PTZ_DOWN = 21, PTZ_LEFT = 22, PTZ_RIGHT = 23;
    public static final int ZOOM_IN = 2, ZOOM_OUT = 3;

    /** One viewing session: the offer the camera made and what the app sent back on it. */
    private static class Dialogue {
        int id, channel, stream, port;
        String offer, answer = "";
        long audioSsrc;
        final List<String> appCandidates = new ArrayList<>();
    }

    private final String deviceId;
    private final String host;
    private final SecureRandom random = new SecureRandom();
    private final String iceName, icePass;
    private final Map<Integer, Dialogue> dialogues = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private boolean online = true;
    private int nextDialogue = 1;
    private int pan, tilt, zoom;
    private int bitrate = 800, framerate = 15, resolution = 2;

    /** A camera with this device id on host's network (its relay and candidates name host). */
    public CameraStandIn(String deviceId, String host) {
        this.deviceId = deviceId;
        this.host = host;
        this.iceName = "cam" + hex(4);
        this.icePass = hex(12);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public synchronized void setOnline(boolean online) {
        this.online = online;
    }

    /** The commands it was asked, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** Where it points: pan grows to the right, tilt upwards, by the steps it was sent. */
    public synchronized int getPan() {
        return pan;
    }

    public synchronized int getTilt() {
        return tilt;
    }

    public synchronized int getZoom() {
        return zoom;
    }

    /** Its video settings: bitrate (kbit/s), frame rate, resolution level (3 1080P, 2 720P, 1 480P). */
    public synchronized int[] getVideoCfg() {
        return new int[]{bitrate, framerate, resolution};
    }

    /** The answer to one request: command is the path after /camera/, params its query and form fields. */
    public synchronized JSONObject answer(String command, Map<String, String> params) {
        requests.add(command);
        if (!online) {
            return code(202);
        }
        JSONObject o = code(200);
        switch (command) {
            case "getDevInfo":
                o.put("deviceId", deviceId);
                o.put("online", true);
                return o;
            case "getDevAuthTurn":
                o.put("turn", host + ":3478");
                o.put("icename", iceName);
                o.put("pass", icePass);
                return o;
            case "getRtcSdpOffer": {
                if (!iceName.equals(params.get("icename")) || !icePass.equals(params.get("pass"))) {
                    return code(401);
                }
                Dialogue dialogue = new Dialogue();
                dialogue.id = nextDialogue++;
                dialogue.channel = number(params.get("channel"));
                dialogue.stream = number(params.get("stream"));
                dialogue.port = 50000 + dialogue.id * 2;
                dialogue.offer = offer(dialogue);
                dialogues.put(dialogue.id, dialogue);
                JSONObject data = new JSONObject(true);
                data.put("DialogueId", dialogue.id);
                data.put("ipcsdp", dialogue.offer);
                o.put("data", data);
                return o;
            }
            case "setRtcSdpAnswer":
            case "getDevIceCandidates":
            case "addIceCandidate":
            case "reqRtcAudioPlay": {
                Dialogue dialogue = dialogues.get(number(params.get("DialogueId")));
                if (dialogue == null) {
                    return code(404);
                }
                if (command.equals("setRtcSdpAnswer")) {
                    dialogue.answer = params.getOrDefault("sdp", "");
                } else if (command.equals("addIceCandidate")) {
                    dialogue.appCandidates.add(params.getOrDefault("candidate", ""));
                } else if (command.equals("reqRtcAudioPlay")) {
                    try {
                        dialogue.audioSsrc = Long.parseLong(params.getOrDefault("ssrc", "0"));
                    } catch (NumberFormatException e) {
                        return code(404);
                    }
                } else {
                    // its own candidate, once the app has answered the offer
                    JSONArray cands = new JSONArray();
                    if (!dialogue.answer.isEmpty()) {
                        cands.add("candidate:1 1 udp 2122260223 " + host + " " + dialogue.port + " typ host");
                    }
                    JSONObject data = new JSONObject(true);
                    data.put("cands", cands);
                    o.put("data", data);
                }
                return o;
            }
            case "setPTZ": {
                int step = number(params.get("step"));
                switch (number(params.get("command"))) {
                    case PTZ_UP: tilt += step; break;
                    case PTZ_DOWN: tilt -= step; break;
                    case PTZ_LEFT: pan -= step; break;
                    case PTZ_RIGHT: pan += step; break;
                    default: return code(404);
                }
                o.put("pan", pan);
                o.put("tilt", tilt);
                return o;
            }
            case "setZoom": {
                int step = number(params.get("step"));
                switch (number(params.get("command"))) {
                    case ZOOM_IN: zoom += step; break;
                    case ZOOM_OUT: zoom -= step; break;
                    default: return code(404);
                }
                o.put("zoom", zoom);
                return o;
            }
            case "setVideoCfg":
                bitrate = number(params.get("bitrate"));
                framerate = number(params.get("framerate"));
                resolution = number(params.get("resolution"));
                return o;
            default:
                return code(404);
        }
    }

    /** A video (H264, sent) and audio (PCMA, both ways) offer on the dialogue's port. */
    private String offer(Dialogue dialogue) {
        String ice = "a=ice-ufrag:" + hex(4) + "\r\na=ice-pwd:" + hex(12) + "\r\n";
        StringBuilder fingerprint = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            fingerprint.append(i == 0 ? "" : ":").append(hex(1).toUpperCase());
        }
        String common = "c=IN IP4 " + host + "\r\n" + ice
                + "a=fingerprint:sha-256 " + fingerprint + "\r\na=setup:actpass\r\na=rtcp-mux\r\n";
        return "v=0\r\n"
                + "o=- " + (1000000 + random.nextInt(9000000)) + " 2 IN IP4 " + host + "\r\n"
                + "s=" + deviceId + "\r\n"
                + "t=0 0\r\n"
                + "a=group:BUNDLE 0 1\r\n"
                + "m=video " + dialogue.port + " UDP/TLS/RTP/SAVPF 96\r\n" + common
                + "a=mid:0\r\na=sendonly\r\na=rtpmap:96 H264/90000\r\n"
                + "a=fmtp:96 level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f\r\n"
                + "a=ssrc:" + (random.nextInt(Integer.MAX_VALUE) + 1) + " cname:" + deviceId + "\r\n"
                + "m=audio " + dialogue.port + " UDP/TLS/RTP/SAVPF 8\r\n" + common
                + "a=mid:1\r\na=sendrecv\r\na=rtpmap:8 PCMA/8000\r\n"
                + "a=ssrc:" + (random.nextInt(Integer.MAX_VALUE) + 1) + " cname:" + deviceId + "\r\n";
    }

    private static JSONObject code(int code) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        return o;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }
}
