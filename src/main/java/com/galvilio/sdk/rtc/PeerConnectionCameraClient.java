/*
 * Runs a WebRTC peer connection that answers a remote offer and shows the incoming video in a
 * SurfaceViewRenderer. The constructor stores the TURN host and credentials, registers for
 * EventBus events and prepares the renderer. The caller then calls createPeerConnectionInternal
 * and may add local tracks. When an offer response event arrives, receiveEvent stores the dialogue
 * id, applies the offer and creates an answer. SDPObserver sets the answer locally, sends it
 * through CameraSDK and asks for candidates, which receiveEvent then adds. PCObserver sends local
 * candidates out and tracks curState, which addRemoteIceCandidate checks. Only close unregisters
 * from EventBus.
 */
package com.galvilio.sdk.rtc;

import android.content.Context;
import android.util.Log;

import com.galvilio.common.log.TLog;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

public class PeerConnectionCameraClient {
    private static final String TAG = PeerConnectionCameraClient.class.getSimpleName();
    /**
     * Every connection created by this instance shares these two observers, so their callbacks
     * read whatever peerConnection, mDeviceId and mDialogueId hold when they fire.
     */
    private final PeerConnectionCameraClient.PCObserver pcObserver = new PeerConnectionCameraClient.PCObserver();
    private final PeerConnectionCameraClient.SDPObserver sdpObserver = new PeerConnectionCameraClient.SDPObserver();
    private String mTurnIp;
    private String mTurnName;
    private String mTurnPassword;
    private String mUrl = "";
    /**
     * Checked in onConnectionChange: a value of "call" (in any letter case) makes a new connection
     * detach its local sender tracks.
     */
    private String mSubType="";
    private String mDeviceId;
    /**
     * Set by resetTrack; once true, the CONNECTED handler keeps the sender tracks instead of
     * setting them to null.
     */
    private boolean bResetTrack = false;
    private boolean bCreateOffer = false;
    private boolean bRegister = false;
    private int reConnectCount = 0;
    /**
     * Filled from the offer response in receiveEvent and passed with every CameraSDK call; it is 0
     * until the first offer arrives.
     */
    private int mDialogueId;
    private Context appContext;
    /**
     * Every local track is added under this single stream id.
     */
    List<String> mediaStreamLabels = Collections.singletonList("ARDAMS");
    public PeerConnection peerConnection = null;
    private List<RtpSender> rtpSender;
    PeerConnectionFactory mFactory = null;
    /**
     * Last state reported to onConnectionChange, starting at NEW; addRemoteIceCandidate drops
     * candidates while it is FAILED or CLOSED.
     */
    private PeerConnection.PeerConnectionState curState = PeerConnection.PeerConnectionState.NEW;
    private WebCallSDK.IStatusCallback peerConnectionEvents = null;
    /**
     * Cleared in the constructor and then extended by setLocalVideoTrack and setLocalAudioTrack;
     * repeated calls append duplicate pairs. It is passed to createAnswer.
     */
    private MediaConstraints sdpMediaConstraints = new MediaConstraints();
    private SurfaceViewRenderer mViewRenderer = null;

    private static final String MULTI_CANDIDATE = "multiCandidate";
    private static final String CANDIDATES = "candidates";
    private static final String CANDIDATE = "candidate";
    private static final String SDP_MID = "sdpMid";
    private static final String SDP_MLINE_INDEX = "sdpMLineIndex";
    private static final String HOME_ID = "home_id";

    public interface OnPeerConnectionEvents{
        void onPeerConnectionClose();
    };

    /**
     * Forwards frames to a target that can be swapped; both methods are synchronized so a frame is
     * never delivered while the target changes, and frames are dropped while the target is null.
     */
    public static class ProxyVideoSink implements VideoSink {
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

    /**
     * DeviceIp is stored as mDeviceId. Registering here, before any connection exists, lets offer
     * and candidate responses reach receiveEvent right away.
     */
    public  PeerConnectionCameraClient(Context appContext, String TurnIp, String TurnName, String TurnPassword, String DeviceIp, String subUrl, String subType, SurfaceViewRenderer videoView){

        mTurnIp = TurnIp;
        mTurnName = TurnName;
        mTurnPassword = TurnPassword;
        mDeviceId = DeviceIp;
        mUrl = subUrl;
        mSubType = subType;
        this.appContext = appContext;
        EventBus.getDefault().register(this);
        bRegister = true;
        sdpMediaConstraints.mandatory.clear();
        sdpMediaConstraints.optional.clear();

        if(mViewRenderer != null){
            mViewRenderer.clearImage();
            mViewRenderer.release();
            mViewRenderer = null;
        }

        if(videoView!=null) {
            // The renderer must be initialized with the shared EGL context before onAddTrack adds
            // it as a video sink.
            videoView.init(AppRTCMediaManager.getInstance(appContext).getEglBaseContext(), null);
            videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            videoView.setZOrderMediaOverlay(true);
            videoView.setEnableHardwareScaler(true);
            mViewRenderer = videoView;
        }
    }

    public void setOnPeerConnectionEvents(WebCallSDK.IStatusCallback statusCallback){
        peerConnectionEvents = statusCallback;
    }
    /**
     * Disposes the connection and releases the renderer, then unregisters. bRegister keeps a
     * second close from unregistering again.
     */
    public void close() {
        closeInternal(true);
        if(bRegister) {
            EventBus.getDefault().unregister(this);
            bRegister =false;
        }
    }

    /**
     * Returns false only when a connection exists and neither a remote nor a local description has
     * been applied; with no connection it returns true.
     */
    public Boolean isSetRemoteDescription(){
        if(peerConnection==null)
            return true;
        if(peerConnection.getRemoteDescription()!=null || peerConnection.getLocalDescription()!=null)
            return true;
        return false;
    }
    /**
     * Returns null and keeps any earlier connection when factory is null; otherwise it closes the
     * earlier connection and creates a new one with the shared observer.
     */
    public PeerConnection createPeerConnectionInternal(PeerConnectionFactory factory) {
        if (factory == null) {
            TLog.e(TAG,"Peerconnection factory is not created");
            return null;
        }
        mFactory=factory;
        PeerConnection.RTCConfiguration rtcConfig;

        Logging.enableLogToDebugOutput(Logging.Severity.LS_VERBOSE);
        // Create peer connection
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // TURN and STUN entries use the same host and the same credentials, differing only in the
        // scheme prefix.
        iceServers.add(new PeerConnection.IceServer("turn:" + mTurnIp, mTurnName, mTurnPassword));
        iceServers.add(new PeerConnection.IceServer("stun:" + mTurnIp, mTurnName, mTurnPassword));
        rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // Unified plan matches the per-track addTrack and getSenders calls used in this class.
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        // A fresh certificate is generated for every connection.
        RtcCertificatePem mCertificate = RtcCertificatePem.generateCertificate();
        rtcConfig.certificate = mCertificate;
        if(peerConnection!=null) {
            peerConnection.close();
            peerConnection = null;
        }
        peerConnection = mFactory.createPeerConnection(rtcConfig, pcObserver);
        TLog.d(TAG,"Peer connection created");

        return peerConnection;
    }
    /**
     * Removes each sender before dispose. If anything throws, the reference is still set to null
     * so later calls treat the connection as gone. clearRender decides whether the renderer is
     * released. The websocket queue is cleared in either case.
     */
    private void closeInternal(boolean clearRender) {
        try {
            if (peerConnection != null) {
                List<RtpSender> localSenders = peerConnection.getSenders();
                int size = localSenders.size();
                for (int i = 0; i < size; i++) {
                    peerConnection.removeTrack(localSenders.get(i));
                }

                peerConnection.dispose();
                peerConnection = null;
            }
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
            peerConnection = null;
        }
        try {
            if(mViewRenderer != null && clearRender) {
                mViewRenderer.clearImage();
                mViewRenderer.release();
                mViewRenderer = null;
            }
            RtcWebSocketClient.clearQueue();
        } catch (Exception e) {
            TLog.d(TAG, "closeInternal fail");
        }
    }
    /**
     * The answer arrives asynchronously in sdpObserver.onCreateSuccess; it needs a remote offer
     * already set, as receiveEvent does just before calling this.
     */
    public void createAnswer(){
        if(peerConnection != null) {
            TLog.d(TAG, "peerConnection create ANSWER");
            peerConnection.createAnswer(sdpObserver, sdpMediaConstraints);
        }
        else{

            TLog.d(TAG,"createAnswer peerConnection is null");
        }
    }

    public void addRemoteIceCandidate(final IceCandidate candidate) {
        // Candidates that come with no connection, or after FAILED or CLOSED, are only logged and
        // are lost.
        if (peerConnection != null && curState != PeerConnection.PeerConnectionState.FAILED && curState != PeerConnection.PeerConnectionState.CLOSED) {
            peerConnection.addIceCandidate(candidate);
        } else {
           TLog.e(TAG,"addRemoteIceCandidate error peerConnection is null."+candidate.toString());
        }
    }

    public void setLocalVideoTrack(VideoTrack videoTrack){
        // The receive-video constraint is added even when the track is null or no connection
        // exists; the track itself is only added when a connection exists, so this must run after
        // createPeerConnectionInternal.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        if(videoTrack!=null){
            try {
                if (mediaStreamLabels != null && peerConnection != null) {
                    peerConnection.addTrack(videoTrack, mediaStreamLabels);
                }
            }catch(Exception ex){
                TLog.e(TAG,ex.getMessage());
            }
        }

    }

    public void setLocalAudioTrack(AudioTrack audioTrack){
        if(audioTrack!=null) {
            // Unlike the video method, the receive-audio constraint is only added when a track is
            // given.
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            if (mediaStreamLabels != null && peerConnection != null) {
                peerConnection.addTrack(audioTrack, mediaStreamLabels);
            }
        }
    }


    public void setRemoteDescription(SessionDescription description) {
        if(peerConnection == null) {
            TLog.e(TAG,"setRemoteDescription  peerConnection is null.");
            return;
        }
        String sdp = description.description;
        final SessionDescription sdpRemote = new SessionDescription(description.type, sdp);
        peerConnection.setRemoteDescription(sdpObserver, sdpRemote);
        TLog.d(TAG,"peerConnection Set remote SDP.");

    }
    /**
     * Relies on sender order. With two senders, index 0 gets the video track and index 1 gets the
     * audio track; with one sender it gets the audio track. Any other count changes nothing, but
     * the flag is still set. Passing true hands ownership of each new track to its sender.
     */
    public void resetTrack(VideoTrack videoTrack,AudioTrack audioTrack){
        if(peerConnection!=null){
            List<RtpSender> localSenders = peerConnection.getSenders();
            int size = localSenders.size();
            if(size == 2){
                 RtpSender videoSender = localSenders.get(0);
                videoSender.setTrack(videoTrack,true);
                 RtpSender audioSender = localSenders.get(1);
                audioSender.setTrack(audioTrack,true);
            }
            else if(size == 1){
                 RtpSender audioSender = localSenders.get(0);
                audioSender.setTrack(audioTrack,true);
            }
            bResetTrack = true;
        }

    }
    /**
     * Throws JSONException when any of the three keys is missing or has the wrong type.
     */
    IceCandidate toJavaCandidate(JSONObject json) throws JSONException
    {
        return new IceCandidate(
                json.getString(SDP_MID), json.getInt(SDP_MLINE_INDEX), json.getString(CANDIDATE));
    }
    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(IceCandidate candidate)
        {
            // Each locally gathered candidate goes to the device with the current dialogue id.
            CameraSDK.getInstance().AddIceCandidateToDev(mDeviceId,mDialogueId,candidate);
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates)
        {

            TLog.d(TAG,"peerConnection onIceCandidatesRemoved");
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState)
        {

            TLog.d(TAG,"SignalingState: " +newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState){

            TLog.d(TAG,"peerConnection IceConnectionState: " +newState);

        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {

            TLog.d(TAG,"PeerConnectionState: " +newState);
            // Stored before anything else so addRemoteIceCandidate sees the new state at once.
            curState = newState;
            if(newState == PeerConnection.PeerConnectionState.CONNECTED){
                // For the "call" subtype, on CONNECTED each local sender is set to a null track
                // unless resetTrack ran earlier; for example, two senders both stop sending.
                if(peerConnection!=null && mSubType.equalsIgnoreCase("call")) {
                    List<RtpSender> localSenders = peerConnection.getSenders();
                    int size = localSenders.size();
                    for (int i = 0; i < size; i++) {
                        RtpSender sender = localSenders.get(i);
                        if (!bResetTrack) {
                            sender.setTrack(null, true);
                        }
                    }
                }

            }
            else if(newState == PeerConnection.PeerConnectionState.FAILED || newState == PeerConnection.PeerConnectionState.DISCONNECTED || newState == PeerConnection.PeerConnectionState.CLOSED){
                // Only the last frame is cleared; the renderer stays initialized so a later track
                // can still draw to it.
                if(mViewRenderer!=null){
                    mViewRenderer.clearImage();
                }
            }
            // The callback gets every state change, after the local handling above.
            if(peerConnectionEvents!=null) {
                peerConnectionEvents.onPeerConnectionStatus(newState);
            }
        }
        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            TLog.d(TAG,"IceGatheringState: " +newState);

        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            TLog.d(TAG,"IceConnectionReceiving changed to " +receiving);

        }

        @Override
        public void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
            TLog.d(TAG,"Selected candidate pair changed because: " +event);

        }

        @Override
        public void onAddStream(MediaStream stream)
        {

            TLog.d(TAG,"onAddStream");
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {

            TLog.d(TAG,"onRemoveStream");
        }

        @Override
        public void onDataChannel(DataChannel i_dc) {
            TLog.d(TAG,"New Data channel " +i_dc.label());
            DataChannel dc = i_dc;
            dc.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long l) {

                    TLog.d(TAG,"Data channel buffered amount changed: " +dc.label() +": " +dc.state());
                }

                @Override
                public void onStateChange()
                {
                    TLog.d(TAG,"Data channel state changed: " +dc.label() +": " +dc.state());
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer)
                {

                    // Binary messages are only logged and dropped.
                    if (buffer.binary) {
                        TLog.d(TAG,"Received binary msg over " +dc);
                        return;
                    }
                    ByteBuffer data = buffer.data;
                    // Reads the buffer's full capacity and decodes it as UTF-8; the text is only
                    // logged.
                    final byte[] bytes = new byte[data.capacity()];
                    data.get(bytes);
                    String strData = new String(bytes, Charset.forName("UTF-8"));
                    TLog.d(TAG,"Got msg: " +strData + " over " + dc);
                }
            });
        }

        @Override
        public void onRenegotiationNeeded() {
            TLog.d(TAG,"onRenegotiationNeeded");
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {

            TLog.d(TAG,"onAddTrack");
            final MediaStreamTrack track = receiver.track();
            // Remote video is drawn to the renderer when there is one; remote audio tracks are
            // only logged here.
            if (track instanceof VideoTrack) {
                if(mViewRenderer!=null) {
                    VideoTrack videoTrack = (VideoTrack) track;
                    videoTrack.addSink(mViewRenderer);
                }
            }
            else if(track instanceof AudioTrack){
                TLog.d(TAG,"onAddTrack AudioTrack");
            }
        }
    }

    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription originalSdp) {
            String sdp =originalSdp.description;
            final SessionDescription sdpLocal = new SessionDescription(originalSdp.type, sdp);
            if(peerConnection!=null) {
                // Uses the first "a=ssrc:" line. The text after the seven-character prefix and
                // before the next space is parsed as the SSRC; for example, "a=ssrc:12345 cname:x"
                // gives 12345. A non-numeric value leaves it at 0, and the result is passed to
                // reqRtcAuidoPlay.
                int start = sdpLocal.description.indexOf("a=ssrc:");
                if(start>0){
                    String subString = sdpLocal.description.substring(start);
                    int end = subString.indexOf(" ");
                    String ssrcString = subString.substring(7,end);
                    long ssrc=0;
                    try {
                        ssrc = Long.valueOf(ssrcString);
                    }catch (NumberFormatException e){
                        System.out.println("Invalid input: " + e.getMessage()); // 输出错误信息
                    }
                    CameraSDK.getInstance().reqRtcAuidoPlay(mDeviceId,ssrc, mDialogueId);
                }
                // The SDP is sent right after setLocalDescription is requested, without waiting
                // for onSetSuccess.
                peerConnection.setLocalDescription(sdpObserver, sdpLocal);
                sendOfferOrAnswerSdp(sdpLocal);
            }
        }
        /**
         * Offers are only logged and not sent. An answer is sent to the device, followed by a
         * candidate request for the same dialogue.
         */
        private void sendOfferOrAnswerSdp(SessionDescription sdp) {
            try {
               if(sdp.type == SessionDescription.Type.OFFER){
                   Log.d(TAG,"sendOfferOrAnswerSdp offer is null");

               }
               else if(sdp.type == SessionDescription.Type.ANSWER){
                   CameraSDK.getInstance().setRtcSdpAnser(mDeviceId, sdp.description, mDialogueId);
                   CameraSDK.getInstance().getDevIceCandidates(mDeviceId,mDialogueId);
               }

            } catch (Exception e) {
                TLog.e(TAG, e.getMessage());
            }

        }
        @Override
        public void onSetSuccess() {

            TLog.d(TAG,"SDPObserver: onSetSuccess");

        }

        @Override
        public void onCreateFailure(String error) {

            TLog.e(TAG,"createSDP error: " +error);
        }

        @Override
        public void onSetFailure(String error) {

            TLog.e(TAG,"setSDP error: " +error);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(MessageEvent event) {
        try {
            if(event.getType() == MessageEvent.MESSAGE.MSG_CAMERA_GET_RTC_SDP_OFFER_RSP){
                JSONObject res = new JSONObject(event.getMessage());
                JSONObject data = res.getJSONObject("data");
                // The dialogue id is stored before the offer is applied, so the answer and
                // candidate requests triggered next carry it.
                mDialogueId = (int)data.getInt("DialogueId");
                final SessionDescription sdpRemote = new SessionDescription(SessionDescription.Type.fromCanonicalForm("offer"), data.getString("ipcsdp"));
                TLog.d(TAG,"receive offer setRemoteDescription");
                setRemoteDescription(sdpRemote);
                createAnswer();
            }
            else if(event.getType() == MessageEvent.MESSAGE.MSG_CAMERA_GET_CANDIS_RSP){
                try{
                JSONObject res = new JSONObject(event.getMessage());
                JSONObject data = res.getJSONObject("data");
                JSONArray cadis = data.getJSONArray("cands");
                // An empty list starts another request, so requests repeat until the device
                // returns at least one candidate.
                if(cadis.length()==0){
                    CameraSDK.getInstance().getDevIceCandidates(mDeviceId,mDialogueId);
                }
                else {
                    for (int i = 0; i < cadis.length(); i++) {
                        JSONObject json2 = new JSONObject();
                        json2.put("candidate", cadis.getString(i));
                        json2.put("sdpMid", "0");
                        json2.put("sdpMLineIndex", 0);

                        addRemoteIceCandidate(toJavaCandidate(json2));
                    }
                }
                }
                catch (Exception e){
                    // Errors while handling candidates are printed here instead of reaching the
                    // outer catch, so one bad entry stops the rest of the list.
                    e.printStackTrace();
                }
            }

        }
        catch(JSONException e){
            // A malformed offer response is logged and ignored, and no answer is created.
            TLog.d(TAG, "message JSON parsing error: " + e.toString());
        }

    }
}
