/*
 * Plays a video file by its URL over a WebRTC peer connection that WebCallSDK builds, and renders
 * the remote stream into a SurfaceViewRenderer. enterVideoActivity packs five extras, getParam
 * reads them back in onCreate, and callVideo then starts the call with mUrl. callVideo and
 * disconnect share peerConnectionClient and deviceRenderer: callVideo first disconnects, then
 * creates the capturer, connection, local track and offer in that order. Connection-state
 * callbacks switch the background image and the loading dialog. onDestroy disconnects, and both
 * fields are nulled after release, so calling disconnect again does nothing.
 */
package com.galvilio.pannel.SwitchPannel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.PeerConnectionClient;
import com.galvilio.sdk.rtc.WebCallSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

public class VideoActivity extends BaseActivity {

    public static final String TAG = "VideoActivity";
    public static final String DEVICE_ID = "DEVICE_ID";

    private TextView toolbarTitle;
    private SurfaceViewRenderer deviceRenderer;
    @BindView(R.id.videoBgView)
    ImageView videoBgView;

    String mFrom = "";
    String mTo = "";
    String mRoomId = "";
    String mUrl = "";
    String mFile = "";

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at that instance, so an
     * older instance being destroyed does not wipe a newer one's reference.
     */
    private static VideoActivity mVideoActivity = null;
    private PeerConnectionClient peerConnectionClient = null;
    /**
     * Passed to createVideoCapturer on every call to callVideo.
     */
    private WebCallSDK.EnumCall callType = WebCallSDK.EnumCall.CALL_VIDEO_SWITCH;

    public static void enterVideoActivity(Activity context, String from, String to, String room, String url, String file) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        intent.putExtra("roomId", room);
        intent.putExtra("url", url);
        intent.putExtra("file", file);

        context.startActivity(intent);
    }

    /**
     * 获取参数数据
     */
    private void getParam() {
        Intent intent = getIntent();
        // Without any extras the fields keep their "" defaults; with extras, a key that is absent
        // gives null from getStringExtra.
        if (intent != null && intent.getExtras() != null) {
            mFrom = getIntent().getStringExtra("from");
            mTo = getIntent().getStringExtra("to");
            mRoomId = getIntent().getStringExtra("roomId");
            mUrl = getIntent().getStringExtra("url");
            mFile = getIntent().getStringExtra("file");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);

        mVideoActivity = this;

        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        getParam();
        // Must follow getParam, because initToolbar puts mFile in the title.
        initToolbar();

        deviceRenderer = (SurfaceViewRenderer) findViewById(R.id.device_video_view);

        // Connects to the URL from the launching intent; callVideo looks up the renderer again
        // itself.
        callVideo(mUrl);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);

        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbarTitle.setText(mFile);
    }

    /**
     * 隐藏背景画面
     */
    public void hideVideoBG() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoBgView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示背景画面
     */
    public void showVideoBG() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoBgView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 呼叫设备，播放指定地址的视频
     */
    public void callVideo(String url) {

        // Closes any earlier connection and releases the renderer first, so calling callVideo
        // repeatedly never leaves two connections open.
        disconnect();

        // Needed because disconnect has just set deviceRenderer to null.
        deviceRenderer = (SurfaceViewRenderer) findViewById(R.id.device_video_view);
        showLoadingDialog(null);

        //15秒后自动关闭loading
        Handler autoReleaseHander = new Handler();
        // Fallback that hides the dialog after 15000 ms whatever happens to the connection; it is
        // not cancelled when CONNECTED arrives.
        autoReleaseHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
            }
        }, 15000);

        //创建视频采集器
        WebCallSDK.getInstance().createVideoCapturer(getApplicationContext(), callType, null);

        //创建连接
        peerConnectionClient = WebCallSDK.getInstance().createPeerConnection(getApplicationContext(), mFrom, mTo, mRoomId, url, "call",
                deviceRenderer, new WebCallSDK.IStatusCallback() {
                    //状态返回：连接成功时隐藏背景并关闭loading，连接关闭时关闭loading并显示背景
                    @Override
                    public void onPeerConnectionStatus(PeerConnection.PeerConnectionState status) {
                        // Only CLOSED and CONNECTED are handled; every other state is ignored.
                        if ( status == PeerConnection.PeerConnectionState.CLOSED ) {
                            TLog.d(TAG, "onPeerConnectionClose");
                            hideLoadingDialog();
                            showVideoBG();
                        } else if ( status == PeerConnection.PeerConnectionState.CONNECTED ) {
                            TLog.d(TAG, "onPeerConnected");
                            // The no-argument Handler below binds to the calling thread's Looper,
                            // so it is created inside runOnUiThread to run on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    //连接成功后2秒关闭loading
                                    hideVideoBG();
                                    Handler autoReleaseHander = new Handler();
                                    autoReleaseHander.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoadingDialog();
                                        }
                                    }, 2000);
                                }
                            });
                        }
                    }
                });

        //设置本地轨道并发送offer
        WebCallSDK.getInstance().setLocalTrack(getApplicationContext(), peerConnectionClient, null);
        // The offer is sent only after setLocalTrack has attached the local track to the same
        // client.
        WebCallSDK.getInstance().setOffer(peerConnectionClient, "");
    }

    @OnClick({})
    public void onClick(View v) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the connection and renderer are released while the
        // activity is still alive.
        disconnect();
        if (mVideoActivity == this) {
            mVideoActivity = null;
        }

        super.onDestroy();
    }

    /**
     * 挂断销毁，释放解码器
     */
    private void disconnect() {
        TLog.d(TAG, "disconnect");

        // 关闭连接
        if (peerConnectionClient != null) {
            // The client reference is cleared right after closing, so a second disconnect skips
            // this branch.
            WebCallSDK.getInstance().closePeerConnection(VideoActivity.this, peerConnectionClient);
            peerConnectionClient = null;
        }

        // 关闭本地窗口
        if (deviceRenderer != null) {
            // release() runs at most once per renderer, because the field is nulled straight
            // after.
            deviceRenderer.release();
            deviceRenderer = null;
        }
    }

    /**
     * Receives events because onCreate registers this activity with the default EventBus.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            default:
                break;
        }
    }

}
