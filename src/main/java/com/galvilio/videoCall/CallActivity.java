/*
 * Runs one WebRTC call screen. onCreate reads the sdp, from, to and roomId extras and rings when
 * an sdp arrives, which marks an incoming offer. It shows CallingFragment above a hidden
 * CallFragment and builds a peer connection through the WebCallSDK singleton. Answering locally,
 * or a MSG_RING_ACCEPT event from the other side, swaps the two fragments and shrinks the local
 * preview. Signalling arrives through EventBus in receiveEvent, which can rebuild the connection
 * on a new offer or after a ring check, using peerStatusCallback and bResendOffer. onDestroy tears
 * everything down through disconnect.
 */
package com.galvilio.videoCall;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.PeerConnectionClient;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class CallActivity extends Activity implements CallFragment.OnCallEvents, CallingFragment.OnCallingEvents {
	/**
	 * Static, so other classes can read the call parties. handleRecvOffer swaps the offer's from
	 * and to into these fields, so mTo ends up holding the remote side.
	 */
	public static String mFrom;
	public static String mTo;
	private static final String TAG = "CallActivity";
	/**
	 * Set true at the end of onCreate and false on destroy or hang-up. Because it is static, it
	 * reflects whichever instance last changed it.
	 */
	public static boolean pActivityShow = false;

	// fragment
	private CallFragment callFragment;
	private CallingFragment callingFragment;
	// UI
	private SurfaceViewRenderer localRenderer;
	private SurfaceViewRenderer remoteRenderer;
	private boolean callControlFragmentVisible = true;
	private boolean isSwappedFeeds = false;
	// webRTC
	String mRoomId;
	MediaPlayer mediaPlayer = null;
	private CallActivity mActivity;

	/**
	 * Daemon timer that ends the activity if nobody answers within 60 seconds; it is null when not
	 * armed.
	 */
	private Timer ringTimer = null;

	/**
	 * The null check and reset make repeat calls harmless. startRingtimer, onCallingAnswer,
	 * MSG_RING_ACCEPT and onDestroy can all call this in any order.
	 */
	void stopRingtimer() {
		if (ringTimer != null) {
			ringTimer.cancel();
			ringTimer = null;
		}
	}

	/**
	 * Cancels any earlier timer first, so at most one countdown is pending.
	 */
	void startRingtimer() {
		stopRingtimer();
		ringTimer = new Timer(true);
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				finish();
			}
		};
		// 60000 ms is 60 s. The task runs on the timer's own thread and calls finish, which leads
		// to onDestroy and disconnect.
		ringTimer.schedule(tt, 60000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		Logging.d(TAG, "onCreate");
		// Set window styles for fullscreen-window size. Needs to be done before
		// adding content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the screen on and lets the call window show over the lock screen and wake the
		// display, so an incoming call is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().getDecorView().setSystemUiVisibility(getSystemUiVisibility());
		setContentView(R.layout.activity_call);

		// Registered before any peer connection is created, so receiveEvent sees signalling from
		// the start; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		localRenderer = (SurfaceViewRenderer) findViewById(R.id.local_video_view);
		remoteRenderer = (SurfaceViewRenderer) findViewById(R.id.remote_video_view);

		final Intent intent = getIntent();

		mSdp = getIntent().getStringExtra("sdp");
		mFrom = getIntent().getStringExtra("from");
		mTo = getIntent().getStringExtra("to");
		mRoomId = getIntent().getStringExtra("roomId");
		// A non-empty sdp extra means the remote side already sent an offer, so this is an
		// incoming call. An empty one means this device is calling out.
		if (mSdp.length() > 0) {
			// 来电
			CallingFragment.bCallin = true;
			Uri ringUrl = RingtoneManager
					.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
			// There is no ringtone when the device has no default ringtone (null Uri) or the
			// player cannot be created.
			mediaPlayer = ringUrl != null ? MediaPlayer.create(getApplicationContext(), ringUrl) : null;
			if (mediaPlayer != null) {
				mediaPlayer.setLooping(true);
				try {
					mediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaPlayer.start();
			}
		} else {
			CallingFragment.bCallin = false;
		}

		// Both fragments are added up front. The control container stays GONE until
		// recoveryLocalRender swaps it with the calling container.
		callFragment = new CallFragment();
		callFragment.setArguments(intent.getExtras());
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.call_fragment_container, callFragment);
		ft.commit();
		findViewById(R.id.call_fragment_container).setVisibility(View.GONE);

		callingFragment = new CallingFragment();
		callingFragment.setArguments(intent.getExtras());
		FragmentTransaction ftCalling = getFragmentManager().beginTransaction();
		ftCalling.add(R.id.calling_fragment_container, callingFragment);
		ftCalling.commit();

		// For CALL_VIDEO_SWITCH the local renderer is dropped, so no local preview is attached.
		if (callType == WebCallSDK.EnumCall.CALL_VIDEO_SWITCH) {
			localRenderer = null;
		}
		WebCallSDK.getInstance().createVideoCapturer(getApplicationContext(), callType, null);

		// peerStatusCallback resends the offer on CLOSED after a ring check, else ends the call.
		peerConnectionClient = WebCallSDK.getInstance()
				.createPeerConnection(getApplicationContext(), mFrom, mTo, mRoomId, "", "call",
						remoteRenderer, peerStatusCallback);

		// Local tracks are attached before setOffer, which receives the incoming sdp or an empty
		// string for an outgoing call.
		WebCallSDK.getInstance().setLocalTrack(getApplicationContext(), peerConnectionClient, localRenderer);
		WebCallSDK.getInstance().setOffer(peerConnectionClient, mSdp);
		pActivityShow = true;
		// The 60-second timeout is armed for both incoming and outgoing calls.
		startRingtimer();

		Logging.d(TAG, "onCreate done");
	}

	private DisplayMetrics getDisplayMetrics() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
		return displayMetrics;
	}

	@Override
	public void onStop() {
		Logging.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onStart() {
		Logging.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		Logging.d(TAG, "onDestroy");
		pActivityShow = false;
		// Video and audio are re-enabled on the shared SDK before disconnecting, so a camera or
		// mic switched off during this call does not stay off for the next one.
		WebCallSDK.getInstance().setVideoEnabled(this, true);
		WebCallSDK.getInstance().setAudioEnabled(this, true);
		disconnect();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		stopRingtimer();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onCallingHangUp() {
		finish();
		pActivityShow = false;
	}

	/**
	 * Resets the SDK tracks on the current connection. On the UI thread it then shows the control
	 * fragment, hides the calling one, and sizes the local preview to a third of the screen width
	 * and a quarter of its height, for example 360x640 on a 1080x2560 display.
	 */
	private void recoveryLocalRender() {
		WebCallSDK.getInstance().resetTrack(getApplicationContext(), peerConnectionClient);
		// 把自己的界面面缩小
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				int screenHeigh = dm.heightPixels;
				findViewById(R.id.call_fragment_container).setVisibility(View.VISIBLE);
				findViewById(R.id.calling_fragment_container).setVisibility(View.GONE);
				localRenderer.setVisibility(View.GONE);
				ViewGroup.LayoutParams params = localRenderer.getLayoutParams();
				params.width = screenWidth / 3;
				params.height = screenHeigh / 4;
				localRenderer.setLayoutParams(params);
				localRenderer.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onCallingAnswer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		stopRingtimer();
		WebCallSDK.getInstance().sendRingAccept(mFrom, mTo);
		recoveryLocalRender();
	}

	@Override
	public void onCallHangUp() {
		finish();
	}

	@Override
	public void onCameraSwitch() {
		WebCallSDK.getInstance().switchCamera(this);
	}

	@Override
	public void onCameraEnable(boolean enable) {
		WebCallSDK.getInstance().setVideoEnabled(this, enable);
		// The peer is told about the change too; on receipt, MSG_CLOSE_CAMERA clears the remote
		// image.
		if (!enable) {
			WebCallSDK.getInstance().sendCloseCam(mFrom, mTo);
		} else {
			WebCallSDK.getInstance().sendOpenCam(mFrom, mTo);
		}
	}

	@Override
	public void onVideoScalingSwitch(RendererCommon.ScalingType scalingType) {
		remoteRenderer.setScalingType(scalingType);
	}

	@Override
	public void onCaptureFormatChange(int width, int height, int framerate) {
		WebCallSDK.getInstance().changeCaptureFormat(this, width, height, framerate);
	}

	@Override
	public void onToggleMic(boolean enable) {
		WebCallSDK.getInstance().setAudioEnabled(this, enable);
	}

	private void toggleCallControlFragmentVisibility() {
		// Does nothing until the fragment is attached; otherwise it only flips the flag.
		if (!callFragment.isAdded()) {
			return;
		}
		callControlFragmentVisible = !callControlFragmentVisible;
	}

	/**
	 * Sends bye to the other side, closes the connection and the SDK resources, then releases both
	 * renderers. The renderers are nulled so later callbacks that null-check them skip them.
	 */
	private void disconnect() {
		remoteIceCandidate.clear();
		WebCallSDK.getInstance().sendBye(mFrom, mTo);

		if (peerConnectionClient != null) {
			WebCallSDK.getInstance().closePeerConnection(this, peerConnectionClient);
		}
		WebCallSDK.getInstance().closeResource(this);
		if (localRenderer != null) {
			localRenderer.release();
			localRenderer = null;
		}

		if (remoteRenderer != null) {
			remoteRenderer.release();
			remoteRenderer = null;
		}
	}

	private String mSdp;
	private final List<IceCandidate> remoteIceCandidate = new ArrayList<IceCandidate>();
	private PeerConnectionClient peerConnectionClient = null;
	/**
	 * Set by a matching MSG_RING_CHECK just before it closes the connection, so the CLOSED state
	 * that follows becomes MSG_RESEND_OFFER instead of ending the call. It is cleared after one
	 * use.
	 */
	public boolean bResendOffer = false;

	/**
	 * Only posts events; receiveEvent handles them on the main thread whatever thread the SDK
	 * reports state on.
	 */
	private final WebCallSDK.IStatusCallback peerStatusCallback = new WebCallSDK.IStatusCallback() {
		@Override
		public void onPeerConnectionStatus(PeerConnection.PeerConnectionState newState) {
			if (newState == PeerConnection.PeerConnectionState.CLOSED) {
				if (bResendOffer) {
					EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_RESEND_OFFER, null, null));
					bResendOffer = false;
				} else {
					EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_PEER_CONNECTION_CLOSE, null, null));
				}
			}
		}
	};
	private WebCallSDK.EnumCall callType = WebCallSDK.EnumCall.CALL_VIDEO;

	/**
	 * The JSON's from and to are swapped into mTo and mFrom, so mFrom stays the local side;
	 * missing keys become empty strings through optString. The old connection is detached from its
	 * events and closed, and a fresh one is built with the new sdp. A parse error is thrown before
	 * anything changes, so it is only logged.
	 */
	public void handleRecvOffer(String sOffer) {
		TLog.d("CallActivity", "Call Activity handleRecvOffer:entry\r\n");
		try {
			JSONObject object = new JSONObject(sOffer);
			mTo = object.optString("from");
			mFrom = object.optString("to");
			mSdp = object.optString("sdp");
			if (peerConnectionClient != null) {
				peerConnectionClient.setOnPeerConnectionEvents(null);
				WebCallSDK.getInstance().closePeerConnection(this, peerConnectionClient);
			}
			peerConnectionClient = WebCallSDK.getInstance()
					.createPeerConnection(getApplicationContext(), mFrom, mTo, mRoomId, "",
							"call", remoteRenderer, peerStatusCallback);
			WebCallSDK.getInstance().setLocalTrack(getApplicationContext(), peerConnectionClient, localRenderer);
			WebCallSDK.getInstance().setOffer(peerConnectionClient, mSdp);
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Runs on the main thread, so each runOnUiThread body here executes right away.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(final MessageEvent event) {
		switch (event.getType()) {
			case MSG_PEER_CONNECTION_CLOSE:
				finish();
				pActivityShow = false;
				break;
			case MSG_BUSY:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//对方忙线
						ToastUtil.shortToast(mActivity, mTo + getResources().getString(R.string.busy));
					}
				});
				break;
			case MSG_CLOSE_CAMERA:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (remoteRenderer != null) {
							//关闭摄像头
							remoteRenderer.clearImage();
						}
					}
				});
				break;
			case MSG_OPEN_CAMERA:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				break;
			case MSG_RING_ACCEPT:
				TLog.d(TAG, "reveive MSG_RING_ACCEPT");
				stopRingtimer();
				recoveryLocalRender();
				break;
			case MSG_RECV_OFFER:
				handleRecvOffer((String) event.getObject());
				break;
			// Follows the ring-check close. The new connection reuses the SDK's current local
			// tracks instead of calling setLocalTrack. setOffer gets an empty sdp, the same value
			// an outgoing call passes, so this side offers again.
			case MSG_RESEND_OFFER:
				peerConnectionClient = null;
				peerConnectionClient = WebCallSDK.getInstance()
						.createPeerConnection(getApplicationContext(), mFrom, mTo, mRoomId, "",
								"call", remoteRenderer, peerStatusCallback);

				peerConnectionClient.setLocalVideoTrack(WebCallSDK.getInstance().getCurrentLocalVideoTrack());
				peerConnectionClient.setLocalAudioTrack(WebCallSDK.getInstance().getCurrentLocalAudioTrack());
				WebCallSDK.getInstance().setOffer(peerConnectionClient, "");
				break;
			// Acts only when the check's from matches the current peer id: it arms bResendOffer
			// and closes the connection, and the resulting CLOSED state drives the resend. A check
			// from another peer returns with no effect, and with no connection nothing happens.
			case MSG_RING_CHECK:
				try {
					JSONObject obj = new JSONObject(event.getMessage());
					String sendFrom = obj.optString("from");
					if (peerConnectionClient != null) {
						if (sendFrom.equalsIgnoreCase(peerConnectionClient.getPeerId()) == false) {
							return;
						} else {
							bResendOffer = true;
							WebCallSDK.getInstance().closePeerConnection(this, peerConnectionClient);
							peerConnectionClient = null;
						}
					}
				} catch (Exception e) {
					TLog.d(TAG, e.getMessage());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Immersive sticky mode hides the navigation and status bars; a swipe brings them back only
	 * briefly.
	 */
	private static int getSystemUiVisibility() {
		return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}
}
