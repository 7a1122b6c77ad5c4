/*
 * Shows the devices of the current home so the user can pick one for a scene condition or task.
 * onCreate reads the input mode from the intent, then sets up the toolbar and the step header. It
 * fills a horizontal room list and a vertical device list from HomeManager's current home. Tapping
 * a room moves the highlight and rebuilds the device list from that room's devices. Tapping a
 * device opens either the conditions screen or the functions screen and passes the same input mode
 * on. mSelectedPosition is shared by the room click handler and highLightTitle, which uses it to
 * draw the selected title.
 */
package com.galvilio.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.GroupBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.utils.FileUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SceneDeviceActivity extends BaseActivity {
    public static final String TAG = "SceneDeviceActivity";
    public static final String INPUT_TYPE = "INPUT_TYPE";

    /**
     * These are input modes carried in the INPUT_TYPE extra. The value picks the header that
     * initView shows and the screen that a device tap opens.
     */
    public static final int INPUT_ONE_BUTTON_CREATE = 0;
    public static final int INPUT_AUTOMATIC_CREATE_CONDITION = 1;
    public static final int INPUT_AUTOMATIC_CREATE_TASK = 2;
    public final static int INPUT_UPDATE_CONDITION = 3;
    public final static int INPUT_UPDATE_SCENE = 4;
    public static final int INPUT_ADD_CONDITION = 5;
    public static final int INPUT_ADD_SCENE_TASK = 6;
    public static final int INPUT_EDIT_ONE_BUTTON = 8;
    public static final int INPUT_EDIT_AUTOMATIC = 9;
    /**
     * The bundle added here is empty, so the intent carries only the INPUT_TYPE extra.
     */
    public static void enterSceneDeviceActivity(Activity activity, int inputType) {
        Intent intent = new Intent(activity, SceneDeviceActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra(INPUT_TYPE, inputType);
        activity.startActivity(intent);
    }
    @BindView(R.id.titleRecyclerView)
    RecyclerView titleRecyclerView;

    @BindView(R.id.allDeviceLinearLayout)
    LinearLayout allDeviceLinearLayout;

    @BindView(R.id.detailRecyclerView)
    RecyclerView detailRecyclerView;

    @BindView(R.id.imageView)
    ImageView imageView;


    @BindView(R.id.setCondition)
    TextView setCondition;

    @BindView(R.id.choiceDevice)
    TextView choiceDevice;


    @BindView(R.id.automaticLinearLayout)
    LinearLayout automaticLinearLayout;



    private BaseRecyclerAdapter mTitleRecyclerAdapter;
    /**
     * Starts at 0, so the first room title is highlighted before any tap, while the device list
     * first shows the home's own device list.
     */
    private int mSelectedPosition = 0;
    /**
     * Stays 0, which is INPUT_ONE_BUTTON_CREATE, when there is no intent.
     */
    private int mInputType = 0;
    private BaseRecyclerAdapter mDetailDeviceAdapter;
    private void getParam() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // If the intent has no INPUT_TYPE extra, the mode falls back to one-button create.
            mInputType = intent.getIntExtra(INPUT_TYPE, INPUT_ONE_BUTTON_CREATE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_button_open);
        ButterKnife.bind(this);
        // getParam must run before initView and before any device tap, because both read
        // mInputType.
        getParam();
        initToolbar();
        initView();
        initData();
    }

    private void initToolbar() {
        Toolbar toolbarLayout = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbarLayout);
        TextView title = (TextView) toolbarLayout.findViewById(R.id.toolbarTitle);
        title.setText(getResources().getString(R.string.devicesList));
        toolbarLayout.setNavigationIcon(R.mipmap.back);
        toolbarLayout.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneDeviceActivity.this.finish();
            }
        });
    }

    private void initView() {
        // Mode 1 shows the step bar at step one with only the condition label in the primary
        // colour. Mode 2 shows step two with both labels in the primary colour. Every other mode
        // hides the bar.
        if (mInputType == INPUT_AUTOMATIC_CREATE_CONDITION) {
            automaticLinearLayout.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.mipmap.step1);
            setCondition.setTextColor(getResources().getColor(R.color.colorPrimary));
            choiceDevice.setTextColor(getResources().getColor(R.color.black212121));
        } else if (mInputType == INPUT_AUTOMATIC_CREATE_TASK){
            imageView.setBackgroundResource(R.mipmap.step2);
            automaticLinearLayout.setVisibility(View.VISIBLE);
            setCondition.setTextColor(getResources().getColor(R.color.colorPrimary));
            choiceDevice.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            automaticLinearLayout.setVisibility(View.GONE);
        }
    }

    private void highLightTitle(int pos, TextView titleTv, TextView indicatorTextView) {
        // The Medium face marks the selected title and the Book face marks the others. Both are
        // loaded from assets on each call.
        Typeface tfMedium = Typeface.createFromAsset(getAssets(), "fonts/CentraleSans-Medium.ttf");
        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/CentraleSans-Book.ttf");
        // Example: with mSelectedPosition 2, row 2 gets the primary colour, a visible indicator
        // and the medium font. Rows 0, 1 and 3 get black text, the regular font and an INVISIBLE
        // indicator, which still takes its space so the rows keep the same height.
        if (mSelectedPosition == pos) {
            titleTv.setTextColor(getResources().getColor(R.color.colorPrimary));
            indicatorTextView.setVisibility(View.VISIBLE);
            titleTv.setTypeface(tfMedium);
        } else {
            titleTv.setTextColor(getResources().getColor(R.color.black));
            indicatorTextView.setVisibility(View.INVISIBLE);
            titleTv.setTypeface(tfRegular);
        }
    }
    private void initData() {
        // The lists are only filled when curHomePos indexes into a non-empty home list. Otherwise
        // no adapter is set on either list.
        if (HomeManager.getInstance().getHomeList().size() > 0 && HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size()) {
            HomeBean homeBean = (HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos);
            initTitleRecyclerView(homeBean.getGroupList());
            initDetailRecyclerView(homeBean.getDeviceList());
        }
    }

    private void initTitleRecyclerView(final List<GroupBean> roomBeanList) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // If the view was not bound, the room list is skipped and mTitleRecyclerAdapter stays
        // null.
        if (titleRecyclerView == null)
            return;
        titleRecyclerView.setLayoutManager(mLayoutManager);
        titleRecyclerView.setHasFixedSize(true);
        mTitleRecyclerAdapter = new BaseRecyclerAdapter<GroupBean>(this, roomBeanList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, GroupBean roomBean) {
                TextView titleTv = holder.getTextView(R.id.roomText);
                TextView indicatorTextView = holder.getTextView(R.id.roomTextBottom);
                titleTv.setText(roomBean.getName());
                highLightTitle(position, titleTv, indicatorTextView);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_room_title;
            }
        };
        titleRecyclerView.setAdapter(mTitleRecyclerAdapter);
        mTitleRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selection is stored before notifyDataSetChanged so that the rebinding rows
                // repaint with the new highlight.
                mSelectedPosition = position;
                mTitleRecyclerAdapter.notifyDataSetChanged();
                GroupBean roomBean = roomBeanList.get(position);
                List<DeviceBean> deviceBeans = roomBean.getDeviceList();
                // Each room tap builds a brand-new device adapter instead of swapping the data in
                // the existing one.
                initDetailRecyclerView(deviceBeans);
            }
        });
    }

    private void initDetailRecyclerView(final List<DeviceBean> deviceBeanList) {
        // If the view was not bound, no device adapter is built and device taps cannot happen.
        if (detailRecyclerView == null)
            return;
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailRecyclerView.setHasFixedSize(true);
        mDetailDeviceAdapter = new BaseRecyclerAdapter<DeviceBean>(this, deviceBeanList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, DeviceBean deviceBean) {
                ImageView imageView = holder.getImageView(R.id.deviceImage);
                // The icon is loaded with Glide only when checkFileExists accepts the icon URL.
                // Otherwise any Glide request on this recycled view is cleared first, so that an
                // earlier load cannot later overwrite the default icon.
                if (FileUtils.checkFileExists(deviceBean.getIconUrl())) {
                    Glide.with(SceneDeviceActivity.this)
                            .load(deviceBean.getIconUrl())
                            .into(imageView);
                } else {
                    Glide.with(SceneDeviceActivity.this).clear(imageView);
                    imageView.setImageResource(R.drawable.ic_device);
                }
                holder.setText(R.id.deviceName, deviceBean.getName());
            }
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_device_detail;
            }
        };
        detailRecyclerView.setAdapter(mDetailDeviceAdapter);
        mDetailDeviceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The id comes from the list captured by this adapter, so after a room tap each
                // position refers to that room's devices.
                String devId = deviceBeanList.get(position).getDevId();
                // Modes 1, 3 and 5 go to the conditions screen. Every other mode, such as 0, 2, 4,
                // 6, 8 or 9, goes to the functions screen. In both cases the mode is passed on
                // unchanged.
                if (mInputType == INPUT_UPDATE_CONDITION || mInputType == INPUT_AUTOMATIC_CREATE_CONDITION
                        || mInputType == INPUT_ADD_CONDITION) {
                    DeviceConditionsActivity.enterDeviceConditionsActivity(SceneDeviceActivity.this, devId, mInputType);
                } else {
                    DeviceFunctionsActivity.enterDeviceFunctionsActivity(SceneDeviceActivity.this, devId, mInputType);
                }
            }
        });
    }

    @Override
    public boolean registerEventBus() {
        // onDestroy below unregisters this activity from the default EventBus when it is
        // registered.
        return true;
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check ensures unregister is only called for a subscriber that is actually
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // unbinder is set to null after unbinding, so a later pass through this code cannot unbind
        // a second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
