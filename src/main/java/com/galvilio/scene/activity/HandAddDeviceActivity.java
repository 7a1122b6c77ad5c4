/*
 * Runs a three-step manual device add flow, showing one fragment per step in a NoScrollViewPager.
 * The step index is kept here and moves forward only through onNextFragment, which wraps back to
 * the first step after the last. The activity is registered on EventBus from onCreate to onDestroy
 * and closes itself when a member UI change event arrives while the third step is showing.
 */
package com.galvilio.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.BaseFragment;
import com.galvilio.Base.view.NoScrollViewPager;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.fragment.HandAddStep1Fragment;
import com.galvilio.fragment.HandAddStep2Fragment;
import com.galvilio.fragment.HandAddStep3Fragment;
import com.galvilio.sdk.rtc.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HandAddDeviceActivity extends BaseActivity {
    private final String TAG = HandAddDeviceActivity.class.getSimpleName();
    @BindView(R.id.viewPager)
    public NoScrollViewPager viewPager;
    private Activity mActivity;
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * Index of the step on screen, 0 to 2; tracked here rather than read back from the pager.
     */
    private int fragmentIndex = 0;


    public static void enterHandAddActivity(Activity context) {
        Intent intent = new Intent(context, HandAddDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_add_device);
        mActivity = this;
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events still arrive while the screen
        // is paused or stopped.
        EventBus.getDefault().register(this);
        initToolbar();
        initView();
    }

    private void initView() {
        fragments.add(new HandAddStep1Fragment());
        fragments.add(new HandAddStep2Fragment());
        fragments.add(new HandAddStep3Fragment());
        FragmentAdapter2 fragmentAdapter2 = new FragmentAdapter2(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter2);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.handAdd));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void onNextFragment() {
        // Wraps around: from the third step, index 2, (2 + 1) % 3 gives 0, the first step.
        fragmentIndex = (fragmentIndex + 1) % fragments.size();
        TLog.i(TAG, "fragmentIndex=" + fragmentIndex);
        viewPager.setCurrentItem(fragmentIndex);
        viewPager.invalidate();
    }

    /**
     * Read by the event handler to know whether the third step is showing.
     */
    public int getStepIndex() {
        return fragmentIndex;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //处于第三步时收到成员界面变更则关闭页面
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        // Every other event type is ignored.
        switch (messageEvent.getType()) {
            case MSG_MEMBER_UI_CHANGE:
                if (getStepIndex() == 2) {
                    finish();
                }
                break;

        }

    }

    /**
     * Serves the fragments built in initView in list order; getItem returns those existing
     * instances instead of creating new ones.
     */
    public class FragmentAdapter2 extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        public FragmentAdapter2(FragmentManager fragmentManager, List<BaseFragment> list) {
            super(fragmentManager);
            this.list = list;
        }

        @Override
        public BaseFragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

}
