/*
 * In-call control panel. It inflates the hangup, camera-switch, camera and microphone buttons and
 * forwards each click to the hosting activity through OnCallEvents, which is captured in onAttach.
 * The camera and microphone buttons each keep their own on/off state, flip it on every click and
 * report the new value. They then swap icon and label to show the action the next click will take.
 */
package com.galvilio.videoCall;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvilio.R;

import org.webrtc.RendererCommon;

public class CallFragment extends Fragment {
	private ImageButton cameraSwitchButton;
	private ImageButton cameraButton;
	private TextView cameraTextView;
	private ImageButton audioButton;
	private TextView audioTextView;
	private ImageButton disconnectButton;
	private OnCallEvents callEvents;
	private RendererCommon.ScalingType scalingType;
	/**
	 * Both start true, as a call begins with camera and microphone on. Each click flips this local
	 * copy; nothing is read back from the activity.
	 */
	private boolean videoCallEnabled = true;
	private boolean audioCallEnabled = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View controlView = inflater.inflate(R.layout.fragment_call, container, false);

		disconnectButton = (ImageButton) controlView.findViewById(R.id.button_call_disconnect);
		cameraSwitchButton = (ImageButton) controlView.findViewById(R.id.button_call_switch_camera);
		cameraButton = (ImageButton) controlView.findViewById(R.id.button_call_camera);
		cameraTextView = (TextView) controlView.findViewById(R.id.text_call_camera);
		audioButton = (ImageButton) controlView.findViewById(R.id.button_call_audio);
		audioTextView = (TextView) controlView.findViewById(R.id.text_call_audio);

		disconnectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callEvents.onCallHangUp();
			}
		});

		cameraSwitchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callEvents.onCameraSwitch();
			}
		});

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flipped before the callback so the activity receives the new state. When the
				// camera is enabled, the icon and label offer to turn it off.
				videoCallEnabled = !videoCallEnabled;
				callEvents.onCameraEnable(videoCallEnabled);
				if (videoCallEnabled) {
					cameraButton.setBackground(getResources().getDrawable(R.mipmap.turn_off_camera));
					cameraTextView.setText(R.string.close_cam);
				} else {
					cameraButton.setBackground(getResources().getDrawable(R.mipmap.turn_on_camera));
					cameraTextView.setText(R.string.open_cam);
				}
			}
		});

		audioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same pattern as the camera button: the new mic state is reported, and the label
				// offers the opposite action.
				audioCallEnabled = !audioCallEnabled;
				callEvents.onToggleMic(audioCallEnabled);
				if (audioCallEnabled) {
					audioButton.setBackground(getResources().getDrawable(R.mipmap.sound_off));
					audioTextView.setText(R.string.close_audio);
				} else {
					audioButton.setBackground(getResources().getDrawable(R.mipmap.sound_on));
					audioTextView.setText(R.string.open_audio);
				}
			}
		});

		scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
		return controlView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement OnCallEvents, or this cast throws ClassCastException. In this
		// code CallActivity is the host, and it routes each request to the WebCallSDK singleton.
		callEvents = (OnCallEvents) activity;
	}

	/**
	 * Call control interface for container activity.
	 */
	public interface OnCallEvents {
		void onCallHangUp();

		void onCameraSwitch();

		void onCameraEnable(boolean enable);

		void onVideoScalingSwitch(RendererCommon.ScalingType scalingType);

		void onCaptureFormatChange(int width, int height, int framerate);

		void onToggleMic(boolean enable);
	}
}
