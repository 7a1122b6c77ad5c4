/*
 * Runs a full-screen camera session for one device, launched with a camera id and an optional
 * switch device and data point. It fetches TURN credentials for the camera. On a 200 response it
 * creates an audio-only capturer and a WebRTC peer connection that renders the remote video into
 * remoteRenderer, then asks the camera for an SDP offer. A CameraCallFragment overlay supplies the
 * controls, and this class implements its callbacks: hang-up becomes finish, pad presses become
 * pan and zoom commands, and the two popups send video configuration and switch data point
 * updates. onDestroy restores the SDK audio and video flags, closes the connection through
 * disconnect and unregisters from EventBus.
 */
package com.galvilio.pannel.CameraPannel;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.CameraSDK;
import com.galvilio.sdk.rtc.HttpSender;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.PeerConnectionCameraClient;
import com.galvilio.sdk.rtc.WebCallSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

public class CameraPannelActivity  extends BaseActivity implements CameraCallFragment.OnCallEvents{
    private static final String TAG = "CameraPannelActivity";
    /**
     * Kept so the SDK callback in onCreate can post to the UI thread and check isDestroyed on this
     * instance.
     */
    private CameraPannelActivity mActivity;

    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String SWITCH_DEVICE_ID = "SWITCH_DEVICE_ID";
    public static final String SWITCH_DPID = "SWITCH_DPID";

    private String mDeviceId;
    private String mSwitchDeviceId;
    private String mSwitchDpid;
    private DeviceBean mDeviceBean;
    private CameraCallFragment callFragment;
    /**
     * Starts true; toggleCallControlFragmentVisibility flips it only while the fragment is added.
     */
    private boolean callControlFragmentVisible = true;

    /**
     * Minimum distance in pixels between the start and end points of a fling, on one axis, for
     * onFling to count it as a swipe in that direction.
     */
    protected static final float FLIP_DISTANCE = 50;

    /**
     * Filled from the TURN response just before createPeerConnection is called with the same three
     * values.
     */
    private String turn;
    private String icename;
    private String pass;


    GestureDetector mDetector;


    /**
     * Starts this screen with the camera id, switch device id and switch data point id; the switch
     * id must not be null, because onCreate reads its length, and an empty one disables the switch
     * control.
     */
    public static void enterCameraPannelActivity(Activity activity, String devid, String switchdevid, String switchdpid) {
        Intent intent = new Intent(activity, CameraPannelActivity.class);
        intent.putExtra(DEVICE_ID, devid);
        intent.putExtra(SWITCH_DEVICE_ID, switchdevid);
        intent.putExtra(SWITCH_DPID, switchdpid);
        activity.startActivity(intent);
    }


    private boolean isSwappedFeeds = false;

    MediaPlayer mediaPlayer=null;

    /**
     * Cleared in disconnect; nothing in this class adds to it.
     */
    private final List<IceCandidate> remoteIceCandidate = new ArrayList<>();

    /**
     * Null until a successful TURN response builds it; disconnect closes it only when it is set.
     */
    private PeerConnectionCameraClient peerConnectionClient = null;

    private WebView webView;
    private SurfaceViewRenderer remoteRenderer;


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Hides the navigation and status bars; sticky immersive mode lets an edge swipe reveal them
     * briefly without leaving full screen.
     */
    private static int getSystemUiVisibility() {
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return flags;
    }

    /**
     * Builds the peer connection only when code is 200; other codes do nothing, and a parse error
     * or a missing icename, pass or turn key is caught and printed, so no connection is made.
     */
    private void handleGetDevAuthTurnRsp(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("code");
            if (code == 200)
            {
                icename = jsonObject.getString("icename");
                pass = jsonObject.getString("pass");
                turn = jsonObject.getString("turn");

                createPeerConnection(turn, icename, pass);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        org.webrtc.Logging.d(TAG, "onCreate");
        // requestWindowFeature must run before setContentView, which is why it comes first here;
        // called after content is set it throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Besides full screen, keeps the screen on and shows the call over the lock screen while
        // this activity is open.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(
                getSystemUiVisibility());
        // Set window fullscreen.
        setContentView(R.layout.activity_camera_call);

        // Registered here and unregistered in onDestroy; receiveEvent is the subscriber method.
        EventBus.getDefault().register(this);


        final Intent intent = getIntent();
        mDeviceId = getIntent().getStringExtra(DEVICE_ID);
        mSwitchDeviceId = getIntent().getStringExtra(SWITCH_DEVICE_ID);
        mSwitchDpid = getIntent().getStringExtra(SWITCH_DPID);
        mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);

        initToolbar();


        // The fragment receives the same extras as this activity as its arguments.
        callFragment = new CameraCallFragment();
        callFragment.setArguments(intent.getExtras());
        FragmentManager fragmentManager = getFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.camera_call_fragment_container, callFragment);
        ft.commit();
        findViewById(R.id.camera_call_fragment_container).setVisibility(View.VISIBLE);

        remoteRenderer = (SurfaceViewRenderer) findViewById(R.id.remote_video_view);

        // The response may arrive off the UI thread, so it is posted there; the isDestroyed check
        // drops a response that lands after teardown, so no peer connection is built for a dead
        // screen. An error is ignored and leaves the screen without a connection.
        CameraSDK.getInstance().getDevAuthTurn(mDeviceId, new HttpSender.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity.isDestroyed()) {
                            return;
                        }
                        handleGetDevAuthTurnRsp(data);
                    }
                });
            }

            @Override
            public void onError(int code) {

            }
        });

        // Detects flings from touches that reach onTouchEvent; only onFling acts, and it only logs
        // a direction.
        mDetector = new GestureDetector(this,
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                    }

                    // 用户轻触触摸屏，并拖动，由一个1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE触发
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Horizontal moves are tested first, so a diagonal fling from (300,300) to
                        // (200,200) logs left, not up; each test needs a move of more than 50 px.
                        if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
                            Log.d(TAG, "left");
                            return true;
                        }
                        if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
                            Log.d(TAG, "right");
                            return true;
                        }
                        if (e1.getY() - e2.getY() > FLIP_DISTANCE) {
                            Log.d(TAG, "up");
                            return true;
                        }
                        if (e2.getY() - e1.getY() > FLIP_DISTANCE) {
                            Log.d(TAG, "down");
                            return true;
                        }
                        return false;
                    }}
        );

        // An empty switch id turns the switch control off. commit above is asynchronous, so this
        // flag is set before the fragment's onCreateView reads it.
        if (mSwitchDeviceId.length() == 0)
        {
            callFragment.bControl = false;
        }else {
            callFragment.bControl = true;
        }

        org.webrtc.Logging.d(TAG, "onCreate done");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here, and they all go to the gesture
        // detector.
        return mDetector.onTouchEvent(event);
    }

    /**
     * getRealMetrics reports the full display size, including the areas used by system bars.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    @Override
    public void onStop() {
        org.webrtc.Logging.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onStart() {
        org.webrtc.Logging.d(TAG, "onStart");
        super.onStart();
    }

    /**
     * The SDK-wide video and audio flags are set back to enabled before teardown.
     */
    @Override
    protected void onDestroy() {
        org.webrtc.Logging.d(TAG, "onDestroy");
        // Teardown runs in this order: SDK flags restored, connection and renderer released by
        // disconnect, media player stopped if present, then EventBus unregistered before super.
        WebCallSDK.getInstance().setVideoEnabled(this, true);
        WebCallSDK.getInstance().setAudioEnabled(this, true);
        disconnect();
        if(null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void recoveryLocalRender()
    {
        // Resets the tracks on the current client, then on the UI thread shows
        // call_fragment_container and hides calling_fragment_container.
        WebCallSDK.getInstance().resetTrack(getApplicationContext(), peerConnectionClient);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                CameraPannelActivity.this.findViewById(R.id.call_fragment_container).setVisibility(View.VISIBLE);
                CameraPannelActivity.this.findViewById(R.id.calling_fragment_container).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCallHangUp() {
        // Hanging up only finishes the activity; connection teardown follows in onDestroy.
        finish();
    }

    private void showChangeVideoPopupMenu(View view) {
        // Each menu item sends one fixed argument triple to setVideoCfg for this camera, and an
        // unmatched item sends nothing; the listener returns false, so the click is reported as
        // not consumed.
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.toolbar_change_video_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.changeVideo1080P) {
                    CameraSDK.getInstance().setVideoCfg(mDeviceId, 1200, 15, 3);
                } else if (item.getItemId() == R.id.changeVideo720P) {
                    CameraSDK.getInstance().setVideoCfg(mDeviceId, 800, 15, 2);
                } else if (item.getItemId() == R.id.changeVideo480P) {
                    CameraSDK.getInstance().setVideoCfg(mDeviceId, 600, 15, 1);
                }
                return false;
            }
        });

        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
            }
        });
        popupMenu.show();

        // Reapplies immersive full screen, adding the layout flags that getSystemUiVisibility
        // lacks, so the window keeps its hidden-bar layout while the popup is shown.
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

        private void showSwitchPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.toolbar_switch_delay_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items changeSwitch1 to changeSwitch30 map to tick 1 to 30 in order; any other
                // item falls back to 1.
                int tick = 1;

                if (item.getItemId() == R.id.changeSwitch1) {
                    tick = 1;
                } else if (item.getItemId() == R.id.changeSwitch2) {
                    tick = 2;
                }else if (item.getItemId() == R.id.changeSwitch3) {
                    tick = 3;
                } else if (item.getItemId() == R.id.changeSwitch4) {
                    tick = 4;
                } else if (item.getItemId() == R.id.changeSwitch5) {
                    tick = 5;
                } else if (item.getItemId() == R.id.changeSwitch6) {
                    tick = 6;
                } else if (item.getItemId() == R.id.changeSwitch7) {
                    tick = 7;
                } else if (item.getItemId() == R.id.changeSwitch8) {
                    tick = 8;
                } else if (item.getItemId() == R.id.changeSwitch9) {
                    tick = 9;
                } else if (item.getItemId() == R.id.changeSwitch10) {
                    tick = 10;
                } else if (item.getItemId() == R.id.changeSwitch11) {
                    tick = 11;
                } else if (item.getItemId() == R.id.changeSwitch12) {
                    tick = 12;
                } else if (item.getItemId() == R.id.changeSwitch13) {
                    tick = 13;
                } else if (item.getItemId() == R.id.changeSwitch14) {
                    tick = 14;
                } else if (item.getItemId() == R.id.changeSwitch15) {
                    tick = 15;
                } else if (item.getItemId() == R.id.changeSwitch16) {
                    tick = 16;
                } else if (item.getItemId() == R.id.changeSwitch17) {
                    tick = 17;
                } else if (item.getItemId() == R.id.changeSwitch18) {
                    tick = 18;
                } else if (item.getItemId() == R.id.changeSwitch19) {
                    tick = 19;
                } else if (item.getItemId() == R.id.changeSwitch20) {
                    tick = 20;
                } else if (item.getItemId() == R.id.changeSwitch21) {
                    tick = 21;
                } else if (item.getItemId() == R.id.changeSwitch22) {
                    tick = 22;
                } else if (item.getItemId() == R.id.changeSwitch23) {
                    tick = 23;
                } else if (item.getItemId() == R.id.changeSwitch24) {
                    tick = 24;
                } else if (item.getItemId() == R.id.changeSwitch25) {
                    tick = 25;
                } else if (item.getItemId() == R.id.changeSwitch26) {
                    tick = 26;
                } else if (item.getItemId() == R.id.changeSwitch27) {
                    tick = 27;
                } else if (item.getItemId() == R.id.changeSwitch28) {
                    tick = 28;
                } else if (item.getItemId() == R.id.changeSwitch29) {
                    tick = 29;
                } else if (item.getItemId() == R.id.changeSwitch30) {
                    tick = 30;
                }

                // Sends the update under the name of the home at HomeManager.curHomePos, which
                // must index an existing entry of the home list or get throws; the switch device,
                // its data point, the value "1" and the chosen tick are passed, success is only
                // logged, and errors are dropped.
                WebCallSDK.getInstance().updateDeviceDp(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(),
                        mSwitchDeviceId,
                        "",
                        mSwitchDpid,
                        "bool",
                        "1",
                        tick,
                        new WebCallSDK.IResutCallback() {
                            @Override
                            public void onSuccess(String data) {
                                TLog.d(TAG, "******updateDeviceDp succ");
                            }

                            @Override
                            public void onError(String msg) {

                            }
                        });
                return false;
            }
        });

        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {

            }
        });
        popupMenu.show();

        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onChangeVideo(View v) {
        Log.d(TAG, "onCameraSwitch");
        showChangeVideoPopupMenu(v);
    }

    @Override
    public void onOpenSwitch(View v) {
        Log.d(TAG, "onOpenSwitch");
        showSwitchPopupMenu(v);
    }

    @Override
    public void onPtzUp() {
        // Each pan direction sends its own code, from 20 to 23, always with the fixed value 120.
        CameraSDK.getInstance().setPTZ(mDeviceId, 20, 120);

    }

    @Override
    public void onPtzDown() {
        CameraSDK.getInstance().setPTZ(mDeviceId, 21, 120);
    }

    @Override
    public void onPtzLeft() {
        CameraSDK.getInstance().setPTZ(mDeviceId, 22, 120);
    }

    @Override
    public void onPtzRight() {
        CameraSDK.getInstance().setPTZ(mDeviceId, 23, 120);
    }

    /**
     * Zoom state kept across taps: mZoomStep counts net steps and mZoomOut picks which command is
     * sent next.
     */
    private int mZoomStep = 0;
    private boolean mZoomOut = true;
    @Override
    public void onZoom(RCDpadView v) {
        // Trace from the start: taps 1 to 5 raise the step to 5 and send code 2, and the fifth tap
        // flips the direction; the next ten taps lower it to -5 and send code 3, then ten more
        // raise it back to 5, so after the first sweep each sweep lasts ten taps.
        if(mZoomOut)
        {
            mZoomStep++;
            if(mZoomStep >= 5)
            {
                mZoomOut = false;
            }
            CameraSDK.getInstance().setZoom(mDeviceId,  2, 100);
        }else
        {
            mZoomStep--;
            if(mZoomStep <= -5)
            {
                mZoomOut = true;
            }
            CameraSDK.getInstance().setZoom(mDeviceId,  3, 100);
        }
    }


    private void toggleCallControlFragmentVisibility() {
        // Does nothing before the fragment is added or after it is removed.
        if (!callFragment.isAdded()) {
            return;
        }

        // Show/hide call control fragment
        callControlFragmentVisible = !callControlFragmentVisible;
    }

    private void disconnect() {
        // The client is closed only if one was created, and the renderer is released and nulled so
        // a second call skips it; closeResource runs either way.
        remoteIceCandidate.clear();

        if (peerConnectionClient != null)
        {
            WebCallSDK.getInstance().closePeerConnection(this, peerConnectionClient);
        }

        WebCallSDK.getInstance().closeResource(this);

        if (remoteRenderer != null) {
            remoteRenderer.release();
            remoteRenderer = null;
        }
    }


    public void OpenSpeaker() {
        try {
            // Switches audio to in-call mode; the speaker and the maximum voice-call volume are
            // set only when the speaker was off, so the volume is left alone when the speaker is
            // already on. Exceptions are printed and not rethrown.
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

            audioManager.setMode(AudioManager.MODE_IN_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void createPeerConnection(String turn, String icename, String pass)
    {

        // Steps run in this order: an audio-only capturer is created, then the peer connection
        // rendering into remoteRenderer, then the local track is attached to that client, and only
        // then is the camera asked for an SDP offer using the same TURN credentials.
        WebCallSDK.getInstance().createVideoCapturer(getApplicationContext(), WebCallSDK.EnumCall.CALL_AUDIO_ONLY, null);
        peerConnectionClient = WebCallSDK.getInstance().createPeerConnection(getApplicationContext(),
            turn,
            icename,
            pass,
            mDeviceId,
            "",
            "call",
            remoteRenderer,
            new WebCallSDK.IStatusCallback() {
                @Override
                public void onPeerConnectionStatus(PeerConnection.PeerConnectionState state) {
                    // Only the CLOSED state is logged; every other state is ignored.
                    if(state == PeerConnection.PeerConnectionState.CLOSED)
                    {
                        Log.d(TAG, "PeerConnection.PeerConnectionState.CLOSED");
                    }
                }
            });

        WebCallSDK.getInstance().setLocalTrack(getApplicationContext(), peerConnectionClient, null);

        CameraSDK.getInstance().getRtcSdpOffer(mDeviceId, turn, icename, pass, 0, 1);
    }


    /**
     * Handles events posted on the EventBus.
     */
     @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(MessageEvent event) {
         // The switch has no cases, so every event is ignored; EventBus.register throws for a
         // class with no @Subscribe method, so this method lets the registration in onCreate
         // succeed.
         switch (event.getType())
         {

         }
    }
}
