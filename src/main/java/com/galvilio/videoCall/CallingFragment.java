/*
 * Ringing-screen controls: a hangup button and an accept button, whose clicks go to the hosting
 * activity through OnCallingEvents. The static bCallin flag, set by CallActivity before it adds
 * this fragment, decides in onCreateView whether the accept button and its label are shown. As a
 * result, only incoming calls offer answering.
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

public class CallingFragment extends Fragment {
	/**
	 * Read only while the view is created, so it must be set beforehand; changing it later does
	 * not affect a view already built.
	 */
	public static boolean bCallin = false;
	private ImageButton hangupButton;
	private ImageButton acceptButton;
	private TextView acceptTextView;
	private OnCallingEvents callingEvents;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View controlView = inflater.inflate(R.layout.fragment_calling, container, false);
		hangupButton = (ImageButton) controlView.findViewById(R.id.button_calling_disconnect);
		acceptButton = (ImageButton) controlView.findViewById(R.id.button_calling_accept);
		acceptTextView = (TextView) controlView.findViewById(R.id.text_calling_accept);
		hangupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callingEvents.onCallingHangUp();
			}
		});

		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callingEvents.onCallingAnswer();
			}
		});

		if (!bCallin) {
			acceptButton.setVisibility(View.GONE);
			acceptTextView.setVisibility(View.GONE);
		}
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
		// Throws ClassCastException if the host does not implement OnCallingEvents.
		callingEvents = (OnCallingEvents) activity;
	}

	/**
	 * Call control interface for container activity.
	 */
	public interface OnCallingEvents {
		void onCallingHangUp();
		void onCallingAnswer();
	}
}
