package com.galvilio.sdk.rtc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.projection.MediaProjection;

import com.galvilio.common.log.TLog;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * The media side of calls, shared by every peer connection: the WebRTC factory and EGL context,
 * the local capturer, sources and tracks, and the phone's audio mode.
 * <p>
 * start() only records the audio state; the factory and EGL context are made on first use, when a
 * call or a camera view needs them. close() ends the local media of a call and puts the audio
 * state back; the factory and EGL context stay for the next call.
 * <p>
 * The tracks made here are not kept: a connection's sender takes the one it is given (resetTrack
 * hands it over with ownership) and disposes it when the connection closes or lists its senders
 * again. So the camera and the microphone are turned off and on at the capturer and at the audio
 * device, never through a track.
 */
public class AppRTCMediaManager {
    private static final String TAG = "[WebRtc] AppRTCMediaManager";

    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    private static final int VIDEO_FPS = 30;

    private static AppRTCMediaManager mInstance = null;

    /**
     * What the local video comes from: a camera, the screen (needs the media projection result),
     * or nothing for an audio-only call.
     */
    public enum EnumCapture {
        CPATURE_VIDEO,
        CPATURE_SCREEN,
        CPATURE_NONE,
    }

    /**
     * Settings of the data channel that a peer connection opens when dataChannelEnabled is set.
     */
    public static class DataChannelParameters {
        public final boolean ordered;
        public final int maxRetransmitTimeMs;
        public final int maxRetransmits;
        public final String protocol;
        public final boolean negotiated;
        public final int id;

        public DataChannelParameters(boolean ordered, int maxRetransmitTimeMs, int maxRetransmits,
                                     String protocol, boolean negotiated, int id) {
            this.ordered = ordered;
            this.maxRetransmitTimeMs = maxRetransmitTimeMs;
            this.maxRetransmits = maxRetransmits;
            this.protocol = protocol;
            this.negotiated = negotiated;
            this.id = id;
        }
    }

    public static class ConnectionParameters {
        public final DataChannelParameters dataChannelParameters;

        public ConnectionParameters(DataChannelParameters dataChannelParameters) {
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    /**
     * Peer connections open a data channel only when this is true.
     */
    public boolean dataChannelEnabled = false;
    // -1: no limit on retransmit time or count, as WebRTC's own defaults.
    public final ConnectionParameters connectionParameters =
            new ConnectionParameters(new DataChannelParameters(true, -1, -1, "", false, -1));

    private final Context mContext;
    private AudioManager mAudioManager;
    private int mSavedAudioMode = AudioManager.MODE_NORMAL;
    private boolean mSavedSpeakerphoneOn = false;
    private boolean bAudioStarted = false;

    private EglBase mEglBase;
    private PeerConnectionFactory mFactory;
    private JavaAudioDeviceModule mAudioDeviceModule;

    private VideoCapturer mVideoCapturer;
    private boolean bVideoCapturing = false;
    private SurfaceTextureHelper mSurfaceTextureHelper;
    private VideoSource mVideoSource;
    private SurfaceViewRenderer mLocalRender;
    private AudioSource mAudioSource;

    private AppRTCMediaManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AppRTCMediaManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppRTCMediaManager(context);
        }
        return mInstance;
    }

    /**
     * Records the phone's audio mode and speakerphone state, which close() puts back after a call.
     * It is not recorded again while a call holds the audio.
     */
    public void start() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (!bAudioStarted) {
            mSavedAudioMode = mAudioManager.getMode();
            mSavedSpeakerphoneOn = mAudioManager.isSpeakerphoneOn();
        }
        TLog.d(TAG, "start audioMode=" + mSavedAudioMode + " speakerphone=" + mSavedSpeakerphoneOn);
    }

    public EglBase.Context getEglBaseContext() {
        if (mEglBase == null) {
            mEglBase = EglBase.create();
        }
        return mEglBase.getEglBaseContext();
    }

    /**
     * Initialises WebRTC and makes the factory on first call; later calls return the same one.
     */
    public PeerConnectionFactory getPeerConnectionFactory() {
        if (mFactory == null) {
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(mContext)
                    .createInitializationOptions());
            EglBase.Context eglContext = getEglBaseContext();
            mAudioDeviceModule = JavaAudioDeviceModule.builder(mContext).createAudioDeviceModule();
            mFactory = PeerConnectionFactory.builder()
                    .setOptions(new PeerConnectionFactory.Options())
                    .setAudioDeviceModule(mAudioDeviceModule)
                    .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglContext, true, true))
                    .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglContext))
                    .createPeerConnectionFactory();
            TLog.d(TAG, "PeerConnectionFactory created");
        }
        return mFactory;
    }

    /**
     * Replaces the local capturer. A camera capturer uses the front camera when there is one;
     * CPATURE_SCREEN needs the result of the media projection request; CPATURE_NONE leaves no
     * capturer, for audio-only calls.
     */
    public void createVideoCapturer(EnumCapture capture, Intent mediaProjectionPermissionResultData) {
        disposeVideoCapturer();
        if (capture == EnumCapture.CPATURE_VIDEO) {
            CameraEnumerator enumerator;
            if (Camera2Enumerator.isSupported(mContext)) {
                enumerator = new Camera2Enumerator(mContext);
            } else {
                enumerator = new Camera1Enumerator(true);
            }
            String[] deviceNames = enumerator.getDeviceNames();
            String cameraName = null;
            for (String name : deviceNames) {
                if (enumerator.isFrontFacing(name)) {
                    cameraName = name;
                    break;
                }
            }
            if (cameraName == null && deviceNames.length > 0) {
                cameraName = deviceNames[0];
            }
            if (cameraName != null) {
                mVideoCapturer = enumerator.createCapturer(cameraName, null);
            } else {
                TLog.e(TAG, "createVideoCapturer no camera");
            }
        } else if (capture == EnumCapture.CPATURE_SCREEN) {
            mVideoCapturer = new ScreenCapturerAndroid(mediaProjectionPermissionResultData, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    TLog.d(TAG, "media projection stopped");
                }
            });
        }
    }

    public VideoCapturer getVideoCapturer() {
        return mVideoCapturer;
    }

    /**
     * Makes the local video track from the capturer and shows it on localRender when one is
     * given (the renderer is set up on first use). Returns null when there is no capturer.
     */
    public VideoTrack createVideoTrack(VideoCapturer capturer, SurfaceViewRenderer localRender) {
        if (capturer == null) {
            return null;
        }
        PeerConnectionFactory factory = getPeerConnectionFactory();
        if (mVideoSource == null) {
            mSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", getEglBaseContext());
            mVideoSource = factory.createVideoSource(capturer.isScreencast());
            capturer.initialize(mSurfaceTextureHelper, mContext, mVideoSource.getCapturerObserver());
        }
        VideoTrack track = factory.createVideoTrack(VIDEO_TRACK_ID, mVideoSource);
        if (localRender != null) {
            if (localRender != mLocalRender) {
                localRender.init(getEglBaseContext(), null);
                localRender.setMirror(true);
                mLocalRender = localRender;
            }
            track.addSink(localRender);
        }
        return track;
    }

    public AudioTrack createAudioTrack() {
        PeerConnectionFactory factory = getPeerConnectionFactory();
        if (mAudioSource == null) {
            mAudioSource = factory.createAudioSource(new MediaConstraints());
        }
        return factory.createAudioTrack(AUDIO_TRACK_ID, mAudioSource);
    }

    public void startVideoSource() {
        if (mVideoCapturer != null && !bVideoCapturing) {
            mVideoCapturer.startCapture(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FPS);
            bVideoCapturing = true;
        }
    }

    public void stopVideoSource() {
        if (mVideoCapturer != null && bVideoCapturing) {
            try {
                mVideoCapturer.stopCapture();
            } catch (InterruptedException e) {
                TLog.e(TAG, "stopVideoSource " + e.getMessage());
            }
            bVideoCapturing = false;
        }
    }

    /**
     * Puts the phone in call mode with the speakerphone on.
     */
    public void startAudioSource() {
        if (mAudioManager == null) {
            start();
        }
        bAudioStarted = true;
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(true);
    }

    /**
     * Puts back the audio state recorded by start().
     */
    public void stopAudioSource() {
        if (bAudioStarted) {
            mAudioManager.setMode(mSavedAudioMode);
            mAudioManager.setSpeakerphoneOn(mSavedSpeakerphoneOn);
            bAudioStarted = false;
        }
    }

    /**
     * Mutes or unmutes the microphone at the audio device; the state holds until it is set again
     * (the screens set it back on when a call ends).
     */
    public void setAudioEnabled(boolean enable) {
        if (mAudioDeviceModule != null) {
            mAudioDeviceModule.setMicrophoneMute(!enable);
        }
    }

    /**
     * Turns the camera off or on: capture stops or starts again. The other side keeps the last
     * picture until closeCamera makes it clear it.
     */
    public void setVideoEnabled(boolean enable) {
        if (enable) {
            startVideoSource();
        } else {
            stopVideoSource();
        }
    }

    public void switchCamera() {
        if (mVideoCapturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) mVideoCapturer).switchCamera(null);
        }
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
        if (mVideoCapturer != null) {
            mVideoCapturer.changeCaptureFormat(width, height, framerate);
        }
    }

    /**
     * Ends the local media of a call: stops and frees the capturer and the sources and puts the
     * audio state back. The tracks belong to the peer connections that sent them.
     */
    public void close() {
        stopAudioSource();
        disposeVideoCapturer();
        if (mAudioSource != null) {
            mAudioSource.dispose();
            mAudioSource = null;
        }
        mLocalRender = null;
        TLog.d(TAG, "close done");
    }

    private void disposeVideoCapturer() {
        stopVideoSource();
        if (mVideoCapturer != null) {
            mVideoCapturer.dispose();
            mVideoCapturer = null;
        }
        if (mVideoSource != null) {
            mVideoSource.dispose();
            mVideoSource = null;
        }
        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;
        }
    }
}
