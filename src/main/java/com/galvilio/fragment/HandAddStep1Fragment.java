/*
 * First step of adding a device by hand: tapping step1Btn asks the hosting HandAddDeviceActivity
 * to move to the next fragment.
 */
package com.galvilio.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.galvilio.Base.BaseFragment;
import com.galvilio.R;
import com.galvilio.scene.activity.HandAddDeviceActivity;

public class HandAddStep1Fragment extends BaseFragment {
    /**
     * Hides the inherited mActivity with the host already cast to HandAddDeviceActivity.
     */
    private HandAddDeviceActivity mActivity;

    @BindView(R.id.step1Btn)
    public Button step1Btn;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_hand_add_step1;
    }

    @Override
    public void initView(View view) {
        // The cast throws ClassCastException under any other host activity.
        mActivity = (HandAddDeviceActivity) getActivity();

        step1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onNextFragment();
            }
        });
    }

}
