/*
 * Runs manual device adding as three fixed steps, each a fragment shown in a pager. onNextFragment
 * moves the step index and the pager page forward together, and getStepIndex reports the current
 * step. While the activity exists it listens on the event bus, and it closes itself when a member
 * UI change event arrives on the last step.
 */
package com.galvilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.BaseFragment;
import com.galvilio.R;
import com.galvilio.event.MessageEvent;
import com.galvilio.fragment.HandAddStep1Fragment;
import com.galvilio.fragment.HandAddStep2Fragment;
import com.galvilio.fragment.HandAddStep3Fragment;
import com.galvilio.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
 * 手动添加设备
 * */

public class HandAddDeviceActivity extends BaseActivity {
    private final String TAG = HandAddDeviceActivity.class.getSimpleName();
    private Activity mActivity;

    @BindView(R.id.viewPager)
    public NoScrollViewPager viewPager;
    /**
     * The step fragments are created along with the activity, and the pager shows them in the
     * order initView adds them.
     */
    private HandAddStep1Fragment oneFragment = new HandAddStep1Fragment(); //第一步
    private HandAddStep2Fragment twoFragment = new HandAddStep2Fragment(); //第二步
    private HandAddStep3Fragment threeFragment = new HandAddStep3Fragment(); //第三步

    private List<BaseFragment> fragments = new ArrayList<>();


    /**
     * Kept in step with the pager page by onNextFragment, and read by the event handler to detect
     * the last step.
     */
    private int fragmentIndex = 0;//记录Fragment的下标

    public static void enterHandAddActivity(Activity context) {
        context.startActivity(new Intent(context, HandAddDeviceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_add_device);
        mActivity = this;
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events reach this activity for its
        // whole lifetime.
        EventBus.getDefault().register(this);
        initToolbar();
        initView();
    }

    private void initView() {
        fragments.add(oneFragment);
        fragments.add(twoFragment);
        fragments.add(threeFragment);
        FragmentAdapter2 fragmentAdapter = new FragmentAdapter2(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
    }

    /**
     * 初始化导航和工具栏
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(mToolbar);
        TextView mTitleTextView = (TextView) mToolbar.findViewById(R.id.toolbarTitle);
        mTitleTextView.setText(getResources().getString(R.string.handAdd));
        mToolbar.setNavigationIcon(R.mipmap.back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandAddDeviceActivity.this.finish();
            }
        });
    }

    public void onNextFragment() {
        fragmentIndex++;
        // The index wraps around: from the last step, 2, it becomes 3 % 3 = 0, which returns to
        // the first page.
        fragmentIndex = fragmentIndex % fragments.size();
        Log.i(TAG, "fragmentIndex=" + fragmentIndex);
        viewPager.setCurrentItem(fragmentIndex);
        viewPager.invalidate();
    }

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

    /**
     * 事件接收处理函数
     */
    @Subscribe()
    public void onEventMainThread(MessageEvent messageEvent) {
        MessageEvent.MESSAGE message = messageEvent.getType();
        switch (message) {
            case MSG_MEMBER_UI_CHANGE:
                // Events that arrive on earlier steps are ignored; only the last step, index 2,
                // closes the screen.
                if (getStepIndex() == 2) {//最后一步时关闭
                    finish();
                }
            default:
                break;
        }
    }


    /**
     * Gives the pager the same fragment instances from the shared list instead of creating new
     * ones; the count is the list size, three here.
     */
    public class FragmentAdapter2 extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        public FragmentAdapter2(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public BaseFragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }
}
