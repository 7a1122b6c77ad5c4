/*
 * Provides the on-screen controls for a camera call and forwards every user action to the hosting
 * activity through OnCallEvents. onAttach captures the host as the listener. onCreateView inflates
 * the layout and wires the hang-up, resolution and switch buttons and the direction pad to that
 * listener. Three control containers appear when the root view is tapped, and a repeating Timer
 * task hides them 10 seconds later; each tap restarts the countdown, so hiding follows the last
 * tap. The public bControl flag, set by the host before the view is built, decides whether the
 * switch container is ever shown.
 */
package com.galvilio.pannel.CameraPannel;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galvilio.R;

import java.util.Timer;
import java.util.TimerTask;

public class CameraCallFragment extends Fragment implements RCDpadView.IOnDpadClickListener {
    private static final String TAG = "CameraCallFragment";

    private ImageButton disconnectButton;
    private ImageButton cameraSwitchButton;
    private ImageButton openSwitchButton;

    private RCDpadView mPtzView;

    private LinearLayout rcRontainer;
    private LinearLayout resolutionContainer;
    private LinearLayout switchContainer;
    /**
     * Timer and task are both null whenever the hide countdown is stopped; startTimer builds new
     * ones because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    private OnCallEvents callEvents;

    /**
     * Set by the host activity; when false the switch container is hidden at view creation and
     * stays hidden on taps, while the other two containers still appear.
     */
    public Boolean bControl = false;


    /**
     * Schedules the hide task to run first 10000 ms after this call and then every 10000 ms;
     * callers run stopTimer first, since scheduling a task that is already scheduled throws
     * IllegalStateException.
     */
    private void startTimer(){
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The fragment may already be detached when the timer fires.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // The task runs on the Timer's background thread, so the visibility changes
                    // are posted to the UI thread, the only thread allowed to touch views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rcRontainer.setVisibility(View.GONE);
                            resolutionContainer.setVisibility(View.GONE);
                            switchContainer.setVisibility(View.GONE);
                        }
                    });
                }
            };
        }
        if(mTimer != null && mTimerTask != null )
            mTimer.schedule(mTimerTask, 10000, 10000);
    }

    /**
     * Cancels both objects and drops the references, so the next startTimer builds fresh ones
     * instead of reusing cancelled ones.
     */
    private void stopTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View controlView = inflater.inflate(R.layout.fragment_camera_call, container, false);
        disconnectButton = (ImageButton) controlView.findViewById(R.id.button_call_disconnect);
        cameraSwitchButton = (ImageButton) controlView.findViewById(R.id.button_call_switch_camera);
        openSwitchButton = (ImageButton) controlView.findViewById(R.id.button_switch_control) ;
        mPtzView = (RCDpadView) controlView.findViewById(R.id.camera_ptz) ;

        rcRontainer = (LinearLayout) controlView.findViewById(R.id.rc_container);
        resolutionContainer = (LinearLayout) controlView.findViewById(R.id.resolution_container);
        switchContainer = (LinearLayout) controlView.findViewById(R.id.switch_container) ;

        // Add buttons click events.
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callEvents.onCallHangUp();
            }
        });

        cameraSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callEvents.onChangeVideo(v);
            }
        });

        openSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callEvents.onOpenSwitch(v);
            }
        });

        mPtzView.setOnDpadClickListener(this);

        // A tap on the background shows the controls and restarts the countdown; for example, a
        // tap 4 s after the previous one moves the hide from 10 s to 14 s after that first tap.
        controlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onclick");
                rcRontainer.setVisibility(View.VISIBLE);
                resolutionContainer.setVisibility(View.VISIBLE);
                if(bControl)
                {
                    switchContainer.setVisibility(View.VISIBLE);
                }
                stopTimer();
                startTimer();
            }
        });

        // Starts the first countdown, so the containers are hidden 10 s after the view is built
        // unless a tap restarts it.
        stopTimer();
        startTimer();

        if(!bControl)
            switchContainer.setVisibility(View.GONE);

        return controlView;
    }

    @Override
    public void onDpadClicked(int direction) {
        Log.d(TAG, "onDpadClicked : " + direction);
        if (direction == 0) {
            callEvents.onPtzLeft();
        } else if (direction == 2) {
            callEvents.onPtzRight();
        } else if (direction == 1) {
            callEvents.onPtzUp();
        } else if (direction == 3) {
            callEvents.onPtzDown();
        } else if (direction == 4) {
            callEvents.onZoom(mPtzView);
        }
    }

    @Override
    public void onDpadLongPress(int keyCode) {
        Log.i(TAG, "onDpadLongPress : " + keyCode);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the view is destroyed, so a pending task no longer runs against
        // containers of a dead view.
        stopTimer();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnCallEvents or this cast throws ClassCastException; every click
        // handler calls callEvents without a null check and relies on attach having come first.
        callEvents = (OnCallEvents) activity;
    }

    /**
     * Call control interface for container activity.
     */
    public interface OnCallEvents {
        void onCallHangUp();

        void onChangeVideo(View v);

        void onOpenSwitch(View v);

        void onPtzUp();
        void onPtzDown();
        void onPtzLeft();
        void onPtzRight();
        void onZoom(RCDpadView v);
    }
}
