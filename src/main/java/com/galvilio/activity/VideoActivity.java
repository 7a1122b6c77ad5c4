/*
 * Plays a video stream over a WebRTC peer connection created through the call SDK and renders it
 * into a surface view under a toolbar titled with the file name. Callers pass sender, receiver,
 * room, URL and file as extras. onCreate reads them, sets up the toolbar and runs callVideo, which
 * tears down any earlier connection before it builds a new one. SDK connection-state callbacks
 * switch a background image and the loading dialog, and onDestroy releases the connection and the
 * renderer.
 */
package com.galvilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.event.MessageEvent;
import com.galvilio.sdk.rtc.PeerConnectionClient;
import com.galvilio.sdk.rtc.WebCallSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

public class VideoActivity extends BaseActivity {
    public static final String TAG = "VideoActivity";
    public static final String DEVICE_ID = "DEVICE_ID";

    /**
     * Static reference to the live instance; onDestroy clears it only while it still points at the
     * instance being destroyed.
     */
    private static VideoActivity mVideoActivity;
    private TextView toolbarTitle;
    /**
     * All five values travel as string extras under the keys that getParam reads back.
     */
    public static void enterVideoActivity (Activity activity,String from, String to,String roomId,String url,String file)
    {
        Intent intent =new Intent(activity, VideoActivity.class) ;
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        intent.putExtra("roomId", roomId);
        intent.putExtra("url", url);
        intent.putExtra("file", file);
        activity.startActivity(intent);

    }
    String mFrom ="";
    String mTo="";
    String mRoomId ="";
    String mUrl ="";
    String mFile ="";
    /**
     * A missing extra comes back as null and replaces the empty-string default of its field.
     */
    private  void getParam()
    {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {

            mFrom = getIntent().getStringExtra("from");
            mTo = getIntent().getStringExtra("to");
            mRoomId = getIntent().getStringExtra("roomId");
            mUrl = getIntent().getStringExtra("url");
            mFile = getIntent().getStringExtra("file");
        }
    }
    private PeerConnectionClient peerConnectionClient = null;
    @Nullable private SurfaceViewRenderer deviceRenderer;

    @BindView(R.id.videoBgView)
    ImageView videoBgView;



    /**
     * Passed to createVideoCapturer on every call.
     */
    private WebCallSDK.EnumCall callType =WebCallSDK.EnumCall.CALL_VIDEO_SWITCH;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mVideoActivity =this;
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Must run before initToolbar, which uses mFile as the title.
        getParam();
        initToolbar();

        deviceRenderer = findViewById(R.id.device_video_view);
        callVideo(mUrl);
    }



    private void initToolbar()
    {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarTitle.setText(mFile);
    }

    /**
     * Both background switches post to the UI thread, so the SDK status callback can call them
     * from any thread.
     */
    public void hideVideoBG()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoBgView.setVisibility(View.GONE);
            }
        });
    }
    public void showVideoBG()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoBgView.setVisibility(View.VISIBLE);
            }
        });
    }
    public void callVideo(String url )
    {
        // Releases any earlier connection and renderer and nulls the renderer field, which is why
        // the renderer is looked up again on the next line.
        disconnect();
        deviceRenderer = findViewById(R.id.device_video_view);
        showLoadingDialog(null);
        // Fallback that hides the loading dialog after 15 seconds even if no CONNECTED or CLOSED
        // state ever arrives.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideLoadingDialog();
            }
        }, 15000);
        // The order is kept: capturer first, then the connection bound to the renderer, then the
        // local track, and last the offer.
        WebCallSDK.getInstance().createVideoCapturer(getApplicationContext(), callType, null);
        peerConnectionClient = WebCallSDK.getInstance().createPeerConnection(getApplicationContext(), mFrom, mTo, mRoomId,url,"call",deviceRenderer,
                new WebCallSDK.IStatusCallback() {
                    @Override
                    public void onPeerConnectionStatus(PeerConnection.PeerConnectionState connectionState) {
                        // Any other state, such as connecting or failed, is ignored here, so the
                        // dialog is left to the 15-second fallback.
                        if(connectionState == PeerConnection.PeerConnectionState.CLOSED)
                        {
                            Log.d(TAG, "onPeerConnectionClose");
                            hideLoadingDialog();
                            showVideoBG();
                        }
                        else if( connectionState == PeerConnection.PeerConnectionState.CONNECTED)
                        {
                            Log.d(TAG, "onPeerConnected");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideVideoBG();
                                    // Keeps the dialog up for two more seconds after the
                                    // background is hidden.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            hideLoadingDialog();
                                        }
                                    }, 2000);
                                }
                            });

                        }
                    }
                });
        WebCallSDK.getInstance().setLocalTrack(getApplicationContext(), peerConnectionClient, null);
        WebCallSDK.getInstance().setOffer(peerConnectionClient,"");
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
        // Closes the peer connection and releases the renderer before the superclass teardown
        // runs.
        disconnect();
        if (mVideoActivity == this) {
            mVideoActivity = null;
        }
        super.onDestroy();
    }
    /**
     * Each step checks for null and then clears its field, so calls after the first do nothing.
     */
    private void disconnect() {
        Log.d(TAG,"disconnect");
        if (peerConnectionClient != null) {
            WebCallSDK.getInstance().closePeerConnection(this, peerConnectionClient);
            peerConnectionClient = null;
        }
        if (deviceRenderer != null) {
            deviceRenderer.release();
            deviceRenderer = null;
        }

    }


    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {

            default:
                break;
        }
    }

    @OnClick({ })
    public void onClick(View view) {
    }

}
