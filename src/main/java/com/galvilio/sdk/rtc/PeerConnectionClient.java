/*
 * Runs one WebRTC peer connection with a single remote peer and does its signalling as JSON
 * messages over the websocket client: it builds the connection, creates or answers SDP offers, and
 * exchanges ICE candidates. Incoming messages arrive as EventBus events on the main thread. They
 * are filtered by sender and routed by their "type" to setRemoteDescription, createAnswer or
 * addIceCandidate. Local candidates queue up and are sent in batches as one multiCandidate message
 * only after a remote description is set, with a 300 ms timer merging later ones. The two
 * observers share the connection, the queue, curState and the flags, and close must be called to
 * stop the timers and leave EventBus.
 */
package com.galvilio.sdk.rtc;

import android.content.Context;

import com.galvilio.common.log.TLog;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.RtcCertificatePem;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

public class PeerConnectionClient {
    private static final String TAG = "[WebRtc] PeerConnectionClient";


    private static final String HOME_ID = "home_id";
    private static final String SDP_MID = "sdpMid";
    private static final String SDP_MLINE_INDEX = "sdpMLineIndex";
    private static final String MULTI_CANDIDATE = "multiCandidate";
    private static final String CANDIDATES = "candidates";
    private static final String CANDIDATE = "candidate";
    /**
     * Both observers are created once and reused for every connection this client builds, so their
     * callbacks always act on whatever peerConnection currently holds.
     */
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();
    private String mPeerId = "";
    private String mUrl = "";
    private String mSubType = "";
    /**
     * Set by resetTrack; once true, reaching CONNECTED in a "call" session no longer detaches the
     * sender tracks.
     */
    private boolean bResetTrack = false;
    /**
     * True only when this side started negotiation through setOffer(""); only then can a
     * connection stuck in CONNECTING trigger the automatic restart.
     */
    private boolean bCreateOffer = false;
    /**
     * Ensures the EventBus unregister in close runs at most once, even if close is called again.
     */
    private boolean bRegister = false;
    /**
     * Replaced each time a new local candidate arrives after the remote SDP is set, which restarts
     * a 300 ms countdown; candidates that arrive close together therefore leave in one message.
     */
    Timer mIceTimer = new Timer();
    /**
     * Arms the 5 s restart while the offerer sits in CONNECTING; it is cancelled on CONNECTED and
     * set to null after a restart or a connect.
     */
    Timer mStatusTimer = new Timer();
    /**
     * Counts automatic restarts and is never reset, so each client restarts itself at most once.
     */
    private int reConnectCount = 0;
    List<String> mediaStreamLabels = Collections.singletonList("ARDAMS");
    public PeerConnection peerConnection = null;
    private SurfaceViewRenderer mViewRenderer = null;
    PeerConnectionFactory mFactory = null;
    private Context appContext;
    private RecordedAudioToFileController saveRecordedAudioToFile;
    private String mMyId;
    private String mHomeId;
    /**
     * Filled from the observer callback and emptied from timer, main or caller threads, so every
     * access locks on the list itself.
     */
    private List<IceCandidate> queuedLocalCandidates = new ArrayList<>();

    private DataChannel dataChannel;

    /**
     * Peer connection events.
     */
    public interface OnPeerConnectionEvents {
        /**
         * Callback fired once peer connection is closed.
         */
        void onPeerConnectionClose();
    }

    private List<RtpSender> rtpSender;
    /**
     * Becomes true when a remote description is applied and is cleared by closeInternal; while
     * false, local candidates only accumulate in the queue.
     */
    private boolean bSetSDP = false;
    private WebCallSDK.IStatusCallback peerConnectionEvents = null;
    /**
     * Holds the listener while reStartConnection tears down and rebuilds the connection, so it can
     * be put back afterwards.
     */
    private WebCallSDK.IStatusCallback peerConnectionEventsBack = null;
    /**
     * Last state reported by onConnectionChange; remote candidates are refused while it is FAILED
     * or CLOSED. It is reset to NEW for each new connection.
     */
    private PeerConnection.PeerConnectionState curState = PeerConnection.PeerConnectionState.NEW;

    /**
     * Forwards video frames to a replaceable target sink.
     */
    public static class ProxyVideoSink implements VideoSink {
        /**
         * May be null, in which case incoming frames are dropped; both methods are synchronized so
         * a target swap never races a frame being delivered.
         */
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {

                return;
            }

            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }

    public final ProxyVideoSink remoteProxyVideoSink = new ProxyVideoSink();
    /**
     * Constraints shared by createOffer and createAnswer; the setLocal*Track methods append
     * OfferToReceive pairs, and only the constructor clears them.
     */
    private MediaConstraints sdpMediaConstraints = new MediaConstraints();


    /**
     * Registers with EventBus at once, so signalling can arrive before any connection exists;
     * setRemoteDescription then just logs. The renderer is bound to the shared EGL context from
     * AppRTCMediaManager so that remote video frames can be drawn on it.
     */
    public PeerConnectionClient(Context context, String userId, String peerId, String homeId, String url, String subType, SurfaceViewRenderer renderer) {
        mMyId = userId;
        mPeerId = peerId;
        mHomeId = homeId;
        mUrl = url;
        mSubType = subType;
        appContext = context;
        EventBus.getDefault().register(this);
        bRegister = true;
        sdpMediaConstraints.mandatory.clear();
        sdpMediaConstraints.optional.clear();
        if (mViewRenderer != null) {
            mViewRenderer.clearImage();
            mViewRenderer.release();
            mViewRenderer = null;
        }
        if (renderer != null) {
            renderer.init(AppRTCMediaManager.getInstance(context).getEglBaseContext(), null);
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            // Places the renderer's surface above other media surfaces in the same window.
            renderer.setZOrderMediaOverlay(true);
            renderer.setEnableHardwareScaler(true);
            mViewRenderer = renderer;
        }
    }

    public void setPeerId(String peerId) {
        mPeerId = peerId;
    }

    /**
     * This listener receives every PeerConnectionState change, after the client has handled it.
     */
    public void setOnPeerConnectionEvents(WebCallSDK.IStatusCallback p) {
        peerConnectionEvents = p;
    }

    public String getPeerId() {
        return mPeerId;
    }

    /**
     * A full close also releases the renderer; cancelling the timers afterwards discards any
     * pending candidate drain or restart.
     */
    public void close() {
        closeInternal(true);
        if (mIceTimer != null) {
            mIceTimer.cancel();
        }
        if (mStatusTimer != null) {
            mStatusTimer.cancel();
        }
        if (bRegister) {
            EventBus.getDefault().unregister(this);
            bRegister = false;
        }
    }


    /**
     * Returns false only when a connection exists and has neither a local nor a remote
     * description; with no connection it returns true, and a local description alone also counts.
     */
    public Boolean isSetRemoteDescription() {
        if (peerConnection == null) {
            return true;
        }
        if (peerConnection.getRemoteDescription() == null && peerConnection.getLocalDescription() == null)
            return false;

        return true;
    }

    /**
     * Keeps the factory so that setOffer and reStartConnection can rebuild the connection later.
     * With a null factory it returns null and leaves any existing connection as it is.
     */
    public PeerConnection createPeerConnectionInternal(PeerConnectionFactory factory) {
        if (factory == null) {
            TLog.e(TAG, "Peerconnection factory is not created");
            return null;
        }
        mFactory = factory;
        // Turns on verbose logging for the whole native WebRTC library, not just this connection.
        Logging.enableLogToDebugOutput(Logging.Severity.LS_VERBOSE);

        // Create peer connection.
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();

        // One TURN entry and one STUN entry, both given the same credentials.
        PeerConnection.IceServer iceServer1 = new PeerConnection.IceServer("turn:rtc-server.example", "TURN_USERNAME", "TURN_PASSWORD");
        iceServers.add(iceServer1);
        PeerConnection.IceServer iceServer2 = new PeerConnection.IceServer("stun:rtc-server.example", "TURN_USERNAME", "TURN_PASSWORD");
        iceServers.add(iceServer2);

        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);

        // Unified Plan gives each addTrack call its own transceiver, and remote media arrives
        // through onAddTrack rather than onAddStream.
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        // A new certificate is generated each time a connection is built.
        rtcConfig.certificate = RtcCertificatePem.generateCertificate();
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection = null;
        }
        // Reset so that a FAILED or CLOSED state left by the previous connection does not make the
        // new one refuse remote candidates.
        curState = PeerConnection.PeerConnectionState.NEW;
        this.peerConnection = factory.createPeerConnection(rtcConfig, pcObserver);

        // The data channel settings are copied from the shared connection parameters; a channel
        // marked negotiated relies on both peers using the same id.
        if (AppRTCMediaManager.getInstance(appContext).dataChannelEnabled) {
            DataChannel.Init init = new DataChannel.Init();
            init.ordered = AppRTCMediaManager.getInstance(appContext).connectionParameters.dataChannelParameters.ordered;
            init.negotiated = AppRTCMediaManager.getInstance(appContext).connectionParameters.dataChannelParameters.negotiated;
            init.maxRetransmits = AppRTCMediaManager.getInstance(appContext).connectionParameters.dataChannelParameters.maxRetransmits;
            init.maxRetransmitTimeMs = AppRTCMediaManager.getInstance(appContext).connectionParameters.dataChannelParameters.maxRetransmitTimeMs;
            init.id = AppRTCMediaManager.getInstance(appContext).connectionParameters.dataChannelParameters.id;
            init.protocol = AppRTCMediaManager.getInstance(appContext).connectionParameters.dataChannelParameters.protocol;
            dataChannel = peerConnection.createDataChannel("ApprtcDemo data", init);
            TLog.d(TAG, "peerConnection create datachannel");
        }

        TLog.d(TAG, "Peer connection created");
        return peerConnection;
    }

    /**
     * Each resource is released in its own try, so a failure on one still clears its reference and
     * the rest are still released. fullClose false (used by restart) keeps the renderer for the
     * rebuilt connection. Clearing bSetSDP makes new local candidates queue again.
     */
    private void closeInternal(boolean fullClose) {
        try {
            bSetSDP = false;

            try {
                if (dataChannel != null) {
                    dataChannel.dispose();
                    dataChannel = null;
                }
            } catch (Exception e) {
                TLog.e(TAG, e.getMessage());
                dataChannel = null;
            }

            try {
                if (peerConnection != null) {
                    // Every sender's track is removed before dispose, so the shared local tracks
                    // are detached from this connection.
                    List<RtpSender> senders = peerConnection.getSenders();
                    for (int i = 0, size = senders.size(); i < size; i++) {
                        RtpSender sender = senders.get(i);
                        peerConnection.removeTrack(sender);
                    }

                    peerConnection.dispose();
                    peerConnection = null;
                }
            } catch (Exception e) {
                TLog.e(TAG, e.getMessage());
                peerConnection = null;
            }


            if (mViewRenderer != null && fullClose) {
                mViewRenderer.clearImage();
                mViewRenderer.release();
                mViewRenderer = null;
            }


            RtcWebSocketClient.clearQueue();//清空队列指针
        } catch (Exception e) {
            TLog.d(TAG, "closeInternal fail");
        }
    }

    /**
     * An empty string means this side makes the offer; any other value is the remote offer SDP,
     * which this side answers. In both branches, a connection that already holds any description
     * is disposed and rebuilt so negotiation starts fresh, while an untouched connection is
     * reused.
     */
    public void setOffer(String answer) {
        if (answer.length() == 0) {
            bCreateOffer = true;
            if (peerConnection == null) {
                createPeerConnectionInternal(mFactory);
            } else {
                if (peerConnection.getLocalDescription() != null || peerConnection.getRemoteDescription() != null) {
                    peerConnection.dispose();
                    peerConnection = null;
                    createPeerConnectionInternal(mFactory);
                }
            }
            createOffer();
        } else {
            // Passing OFFER through its canonical form gives OFFER again, so the description is
            // always treated as an offer.
            SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(SessionDescription.Type.OFFER.canonicalForm()), answer);
            bCreateOffer = false;
            TLog.d(TAG, "setOffer setRemoteDescription");
            if (peerConnection == null) {
                createPeerConnectionInternal(mFactory);
            } else {
                if (peerConnection.getLocalDescription() != null || peerConnection.getRemoteDescription() != null) {
                    peerConnection.dispose();
                    peerConnection = null;
                    createPeerConnectionInternal(mFactory);
                }
            }
            // Besides applying the offer, setRemoteDescription flushes the queued local candidates
            // and replays buffered signalling before the answer is requested.
            setRemoteDescription(sdp);
            createAnswer();
        }
    }

    /**
     * The result arrives in SDPObserver.onCreateSuccess, which applies it locally and sends it to
     * the peer.
     */
    public void createOffer() {
        if (peerConnection != null) {
            TLog.d(TAG, "peerConnection Create OFFER");
            peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
        } else {
            TLog.d(TAG, "PC Create OFFER peerConnection is null");
        }
    }


    public void createAnswer() {
        if (peerConnection != null) {
            TLog.d(TAG, "peerConnection create ANSWER");
            peerConnection.createAnswer(sdpObserver, sdpMediaConstraints);
        } else {
            TLog.d(TAG, "createAnswer peerConnection is null");
        }
    }

    /**
     * When the connection is missing, FAILED or CLOSED, the candidate is only logged and is not
     * kept for later.
     */
    public void addRemoteIceCandidate(final org.webrtc.IceCandidate candidate) {
        if ((peerConnection != null) && (curState != PeerConnection.PeerConnectionState.FAILED && curState != PeerConnection.PeerConnectionState.CLOSED))
            peerConnection.addIceCandidate(candidate);
        else
            TLog.e(TAG, "addRemoteIceCandidate error peerConnection is null." + candidate.toString());
    }

    private void sendCandidate(String myId, String toId, org.webrtc.IceCandidate candidate) {
        try {
            JSONObject jsonCandidate = new JSONObject();
            jsonCandidate.put("type", CANDIDATE);
            jsonCandidate.put("from", myId);  //我的地址
            jsonCandidate.put("to", toId);     //对方地址
            jsonCandidate.put("bScreen", false);
            jsonCandidate.put(HOME_ID, mHomeId);
            jsonCandidate.put(CANDIDATE, candidate.sdp);
            jsonCandidate.put(SDP_MLINE_INDEX, candidate.sdpMLineIndex);
            jsonCandidate.put(SDP_MID, candidate.sdpMid);
            RtcWebSocketClient.sendMessage(jsonCandidate.toString());
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Produces, for example,
     * {"type":"multiCandidate","from":me,"to":peer,"bScreen":false,"home_id":h,"candidates":[{"sdpMLineIndex":0,"sdpMid":"0","candidate":"..."}]};
     * an empty list still sends a message with an empty array.
     */
    public void sendMultiCandidate(String myId, String toId, List<org.webrtc.IceCandidate> candidates) {
        try {
            JSONObject jsonCandidate = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (org.webrtc.IceCandidate candidate : candidates) {
                JSONObject obj = new JSONObject();
                obj.put(SDP_MLINE_INDEX, candidate.sdpMLineIndex);
                obj.put(SDP_MID, candidate.sdpMid);
                obj.put(CANDIDATE, candidate.sdp);
                jsonArray.put(obj);
            }
            jsonCandidate.put("type", MULTI_CANDIDATE);
            jsonCandidate.put("from", myId);            //我的地址
            jsonCandidate.put("to", toId);              //对方地址
            jsonCandidate.put("bScreen", false);
            jsonCandidate.put(HOME_ID, mHomeId);
            jsonCandidate.put(CANDIDATES, jsonArray);
            RtcWebSocketClient.sendMessage(jsonCandidate.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entry is added as it is parsed; a malformed entry throws and ends the loop, so entries
     * after it are skipped while earlier ones stay added.
     */
    public void handleMultiCandidate(JSONObject json) {
        try {
            JSONArray peerCandidates = (JSONArray) json.get(CANDIDATES);
            for (int i = 0; i < peerCandidates.length(); i++) {
                JSONObject obj = (JSONObject) peerCandidates.get(i);
                org.webrtc.IceCandidate candidate = new org.webrtc.IceCandidate(obj.getString(SDP_MID), obj.getInt(SDP_MLINE_INDEX), obj.getString(CANDIDATE));
                if ((peerConnection != null) && (curState != PeerConnection.PeerConnectionState.FAILED && curState != PeerConnection.PeerConnectionState.CLOSED))
                    peerConnection.addIceCandidate(candidate);
                else
                    TLog.e(TAG, "addRemoteIceCandidate error peerConnection is null." + candidate.toString());
            }
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
    }

    /**
     * The video constraint is appended even when the track is null or no connection exists, so the
     * next offer still asks for video. The track itself is attached only if the connection already
     * exists.
     */
    public void setLocalVideoTrack(VideoTrack track) {
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        try {
            if (track != null && mediaStreamLabels != null && peerConnection != null) {
                peerConnection.addTrack(track, mediaStreamLabels);
            }
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Unlike the video case, a null track adds no audio constraint.
     */
    public void setLocalAudioTrack(AudioTrack track) {
        if (track != null) {
            sdpMediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            if (null != mediaStreamLabels && peerConnection != null) {
                peerConnection.addTrack(track, mediaStreamLabels);
            }
        }
    }

    /**
     * bSetSDP is set right after the asynchronous call is issued, without waiting for
     * onSetSuccess. Draining then sends all queued local candidates as one message, and
     * handleMissingMessage replays signalling held in the websocket receive queue.
     */
    public void setRemoteDescription(final SessionDescription sdp) {
        if (peerConnection == null) {
            TLog.e(TAG, "setRemoteDescription  peerConnection is null.");
            return;
        }
        String sdpDescription = sdp.description;
        SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescription);
        peerConnection.setRemoteDescription(sdpObserver, sdpRemote);
        TLog.d(TAG, "peerConnection Set remote SDP.");
        bSetSDP = true;
        drainLocalCandidates();
        handleMissingMessage();
    }


    /**
     * One observer serves both creating and applying descriptions; set results are only logged.
     */
    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {
            String sdpDescription = origSdp.description;
            SessionDescription sdp = new SessionDescription(origSdp.type, sdpDescription);

            if (peerConnection != null) {
                peerConnection.setLocalDescription(sdpObserver, sdp);
                sendOfferOrAnswerSdp(sdp);
            }
        }

        /**
         * Offers also carry the url; answers omit it, and any other description type is not sent.
         */
        private void sendOfferOrAnswerSdp(SessionDescription sdp) {
            JSONObject json = new JSONObject();
            try {
                json.put("from", mMyId);
                json.put("to", mPeerId);
                json.put(HOME_ID, mHomeId);
                json.put("sdp", sdp.description);
                json.put("bScreen", false);
                json.put("subType", mSubType);
                if (sdp.type == SessionDescription.Type.OFFER) {
                    json.put("type", "offer");
                    json.put("url", mUrl);
                    RtcWebSocketClient.sendMessage(json.toString());
                } else if (sdp.type == SessionDescription.Type.ANSWER) {
                    json.put("type", "answer");
                    RtcWebSocketClient.sendMessage(json.toString());
                }
            } catch (Exception e) {
                TLog.e(TAG, e.getMessage());
            }
        }

        @Override
        public void onSetSuccess() {
            TLog.d(TAG, "SDPObserver: onSetSuccess");

        }

        @Override
        public void onCreateFailure(final String error) {
            TLog.e(TAG, "createSDP error: " + error);
        }

        @Override
        public void onSetFailure(final String error) {
            TLog.e(TAG, "setSDP error: " + error);
        }
    }

    private class PCObserver implements PeerConnection.Observer {

        /**
         * Every candidate is queued. Before a remote description exists it waits for
         * setRemoteDescription to drain it. After that, each candidate resets the 300 ms timer:
         * candidates at 0, 100 and 250 ms lead to a single drain at about 550 ms that carries all
         * three.
         */
        @Override
        public void onIceCandidate(final org.webrtc.IceCandidate candidate) {
            synchronized (queuedLocalCandidates) {
                queuedLocalCandidates.add(candidate);
            }
            if (bSetSDP) {
                try {
                    if (mIceTimer != null) {
                        mIceTimer.cancel();
                        mIceTimer = new Timer();
                    }
                    mIceTimer.schedule(new TimerTask() {
                        public void run() {
                            drainLocalCandidates();
                            this.cancel();
                        }

                    }, 300);

                } catch (Exception e) {
                    TLog.d(TAG, e.getMessage());
                }
            }
        }

        @Override
        public void onIceCandidatesRemoved(final org.webrtc.IceCandidate[] candidates) {
            TLog.d(TAG, "peerConnection onIceCandidatesRemoved");
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            TLog.d(TAG, "SignalingState: " + newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            TLog.d(TAG, "peerConnection IceConnectionState: " + newState);

        }

        /**
         * Runs on the timer thread. The listener is detached while the old connection is torn down
         * and a new one is built, so those interim state changes are not forwarded.
         * closeInternal(false) keeps the renderer, and the current local tracks from WebCallSDK
         * are added before the new offer is created.
         */
        private void reStartConnection() {
            peerConnectionEventsBack = peerConnectionEvents;
            if (peerConnection != null) {
                setOnPeerConnectionEvents(null);
            }
            closeInternal(false);
            createPeerConnectionInternal(mFactory);
            try {
                // Both addTrack calls share one try, so a failure on the video track also skips
                // the audio track.
                peerConnection.addTrack(WebCallSDK.getInstance().getCurrentLocalVideoTrack(), mediaStreamLabels);
                peerConnection.addTrack(WebCallSDK.getInstance().getCurrentLocalAudioTrack(), mediaStreamLabels);
            } catch (Exception e) {
                TLog.e(TAG, e.getMessage());
            }
            createOffer();
            ++reConnectCount;
            if (mStatusTimer != null) {
                mStatusTimer.cancel();
                mStatusTimer = null;
            }
            peerConnectionEvents = peerConnectionEventsBack;
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            TLog.d(TAG, "PeerConnectionState: " + newState);
            curState = newState;
            // Arms the restart only for the offerer's first attempt; each new CONNECTING report
            // replaces the timer, which restarts the 5 s countdown.
            if (newState == PeerConnection.PeerConnectionState.CONNECTING && reConnectCount < 1 && bCreateOffer) {
                try {
                    if (mStatusTimer != null) {
                        mStatusTimer.cancel();
                        mStatusTimer = new Timer();
                    }
                    mStatusTimer.schedule(new TimerTask() {
                        public void run() {
                            reStartConnection();
                            this.cancel();
                        }

                    }, 5000);
                } catch (Exception e) {

                    TLog.d(TAG, e.getMessage());
                }
            }

            // Reaching CONNECTED cancels any pending restart.
            if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                if (mStatusTimer != null) {
                    mStatusTimer.cancel();
                    mStatusTimer = null;
                }

                // In a "call" session each sender's track is set to null unless resetTrack has
                // run, so the negotiated senders send no media until resetTrack supplies tracks.
                if (peerConnection != null && mSubType.equalsIgnoreCase("call")) {
                    List<RtpSender> senders = peerConnection.getSenders();
                    for (RtpSender sender : senders)
                        if (!bResetTrack) {
                            sender.setTrack(null, true);
                        }
                }

            } else if (newState == PeerConnection.PeerConnectionState.FAILED || newState == PeerConnection.PeerConnectionState.DISCONNECTED || newState == PeerConnection.PeerConnectionState.CLOSED) {
                if (mViewRenderer != null)
                    mViewRenderer.clearImage();
            }
            if (peerConnectionEvents != null)
                peerConnectionEvents.onPeerConnectionStatus(newState);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            TLog.d(TAG, "IceGatheringState: " + newState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            TLog.d(TAG, "IceConnectionReceiving changed to " + receiving);
        }

        @Override
        public void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
            TLog.d(TAG, "Selected candidate pair changed because: " + event);
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            TLog.d(TAG, "onAddStream");
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            TLog.d(TAG, "onRemoveStream");
        }

        /**
         * Only channels opened by the remote side arrive here; text messages are decoded as UTF-8
         * and logged, and binary ones are ignored.
         */
        @Override
        public void onDataChannel(DataChannel dc) {
            TLog.d(TAG, "New Data channel " + dc.label());
            dc.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long previousAmount) {
                    TLog.d(TAG, "Data channel buffered amount changed: " + dc.label() + ": " +
                            dc.state());
                }

                @Override
                public void onStateChange() {
                    TLog.d(TAG, "Data channel state changed: " + dc.label() + ": " + dc.state());
                }

                @Override
                public void onMessage(final DataChannel.Buffer buffer) {
                    if (buffer.binary) {
                        TLog.d(TAG, "Received binary msg over " + dc);
                        return;
                    }
                    ByteBuffer data = buffer.data;
                    final byte[] bytes = new byte[data.capacity()];
                    data.get(bytes);
                    String strData = new String(bytes, Charset.forName("UTF-8"));
                    TLog.d(TAG, "Got msg: " + strData + " over " + dc);
                }
            });
        }

        @Override
        public void onRenegotiationNeeded() {
            TLog.d(TAG, "onRenegotiationNeeded");
        }

        /**
         * Remote video tracks are drawn straight into the renderer; tracks of other kinds get no
         * sink here.
         */
        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            TLog.d(TAG, "onAddTrack");
            MediaStreamTrack track = receiver.track();
            if (track instanceof VideoTrack) {
                if (mViewRenderer != null) {
                    ((VideoTrack) track).addSink(mViewRenderer);
                }
            }
        }
    }

    /**
     * Sends the whole queue as one message and then empties it, all under the lock so no candidate
     * added in between is lost; an empty queue sends nothing.
     */
    private void drainLocalCandidates() {
        synchronized (queuedLocalCandidates) {
            if (queuedLocalCandidates != null && queuedLocalCandidates.size() > 0) {
                sendMultiCandidate(mMyId, mPeerId, queuedLocalCandidates);
                queuedLocalCandidates.clear();
            }
        }
    }

    /**
     * Replaces tracks by position: with two senders the first gets video and the second audio, and
     * with one sender it gets audio. Any other count changes no sender but still sets bResetTrack.
     */
    public void resetTrack(VideoTrack videoTrack, AudioTrack audioTrack) {
        if (null != peerConnection) {
            List<RtpSender> senders = peerConnection.getSenders();
            int size = senders.size();
            if (size == 2) {
                senders.get(0).setTrack(videoTrack, true);
                senders.get(1).setTrack(audioTrack, true);
            } else if (size == 1) {
                senders.get(0).setTrack(audioTrack, true);
            }
            bResetTrack = true;
        }
    }

    /**
     * Throws JSONException when a key is missing; prasePeerMessage catches it.
     */
    IceCandidate toJavaCandidate(JSONObject json) throws JSONException {
        return new IceCandidate(
                json.getString(SDP_MID), json.getInt(SDP_MLINE_INDEX), json.getString(CANDIDATE));
    }

    /**
     * Polls until the queue is empty. A replayed offer or answer calls setRemoteDescription, which
     * calls this method again and continues draining the same queue.
     */
    public void handleMissingMessage() {
        while (true) {
            String message = (String) RtcWebSocketClient.getReceiveQueue().poll();
            if (message == null) return;
            prasePeerMessage(message);
        }
    }

    /**
     * Messages whose "from" does not match mPeerId (ignoring case) are dropped before their type
     * is looked at.
     */
    public void prasePeerMessage(String message) {
        try {
            JSONObject jsonMessage = new JSONObject(message);
            String type = jsonMessage.optString("type");
            String from = jsonMessage.optString("from");
            if (!from.equalsIgnoreCase(mPeerId)) {
                return;
            }
            // These two types are matched ignoring case, while the others must match exactly. The
            // full close releases the renderer, but the timers and the EventBus registration stay
            // until close is called.
            if (type.equalsIgnoreCase("bye") || type.equalsIgnoreCase("signout")) {

                closeInternal(true);
            } else if (type.equals("offer")) {
                // The type is exactly "offer" here, so it maps directly to
                // SessionDescription.Type.OFFER.
                SessionDescription sdpMsg = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type),
                        jsonMessage.getString("sdp"));
                TLog.d(TAG, "receive offer setRemoteDescription");
                setRemoteDescription(sdpMsg);
                createAnswer();
            } else if (type.equals(CANDIDATE)) {
                addRemoteIceCandidate(toJavaCandidate(jsonMessage));
            } else if (type.equals(MULTI_CANDIDATE)) {
                handleMultiCandidate(jsonMessage);
            } else if (type.equals("answer")) {
                TLog.d(TAG, "PrasePeerMessage  answer setRemoteDescription");
                SessionDescription sdpMsg = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type),
                        jsonMessage.getString("sdp"));
                TLog.d(TAG, "receive answer setRemoteDescription");
                setRemoteDescription(sdpMsg);
            } else {
                TLog.d(TAG, "Unexpected TCP message: " + message);
            }
        } catch (JSONException e) {
            TLog.d(TAG, "TCP message JSON parsing error: " + e.toString());
        }
    }


    /**
     * EventBus delivers this on the main thread; events of any other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(RtcMessageEvent event) {
        if (event.getType() == RtcMessageEvent.MESSAGE.MSG_DATA_RECV) {
            prasePeerMessage(event.getMessage());
        }
    }
}
