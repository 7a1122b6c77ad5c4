/*
 * Shows the current home's rooms as a horizontal tab strip above a device list, so the user can
 * pick a device while creating or editing a scene. A caller starts it through
 * enterSceneDeviceActivity with an entry type, and onCreate reads that type before building the
 * toolbar, the step header and both lists. The device list first holds every device of the home.
 * Tapping a room tab stores the tab in mSelectedPosition, redraws the tabs and rebuilds the device
 * list from that room. Tapping a device opens DeviceConditionsActivity for the condition entry
 * types and DeviceFunctionsActivity for all others, passing on the device id and the entry type.
 */
package com.galvilio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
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
import com.galvilio.R;
import com.galvilio.event.MessageEvent;
import com.galvilio.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.recycleradapter.RecyclerViewHolder;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.GroupBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.utils.FileUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择设备
 **/
public class SceneDeviceActivity extends BaseActivity {
    /**
     * Extra key for the entry type; getParam reads it with a default of 0, so a launch without it
     * acts as INPUT_ONE_BUTTON_CREATE.
     */
    public static final String INPUT_TYPE = "INPUT_TYPE";//进入activity的类型
    public static final int INPUT_ONE_BUTTON_CREATE = 0;//一键创建
    /**
     * The condition types 1, 3 and 5 send a tapped device to DeviceConditionsActivity; every other
     * value, this one-button type included, goes to DeviceFunctionsActivity.
     */
    public static final int INPUT_AUTOMATIC_CREATE_CONDITION = 1;//自动创建条件
    /**
     * Only this type and INPUT_AUTOMATIC_CREATE_CONDITION show the step header in initView.
     */
    public static final int INPUT_AUTOMATIC_CREATE_TASK= 2;//自动创建任务
    public static final int INPUT_UPDATE_CONDITION= 3;//更新条件
    public static final int INPUT_UPDATE_SCENE= 4;//编辑场景（一键编辑、自动化编辑）
    public static final int INPUT_ADD_CONDITION = 5;//编辑场景（一键编辑、自动化编辑）--添加条件
    public static final int INPUT_ADD_SCENE_TASK = 6;//编辑场景（一键编辑、自动化编辑）--添加任务
    public static final int INPUT_EDIT_ONE_BUTTON = 8;//编辑一键执行
    public static final int INPUT_EDIT_AUTOMATIC = 9;//编辑自动化

    public static final String TAG = "SceneDeviceActivity";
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
    private BaseRecyclerAdapter mDetailDeviceAdapter;
    /**
     * Starts at 0, the same default getParam uses, so the value is the same whether or not the
     * extra is present.
     */
    private int mInputType = 0;//创建入口
    /**
     * Index of the highlighted room tab; it starts at 0, so the first room is highlighted even
     * while the device list still shows every device of the home.
     */
    private int mSelectedPosition = 0;

    /**
     * The empty Bundle adds no values; only the INPUT_TYPE extra put after it carries data to the
     * new screen.
     */
    public static void enterSceneDeviceActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, SceneDeviceActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra(INPUT_TYPE, type);
        activity.startActivity(intent);
    }

    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mInputType = intent.getIntExtra(INPUT_TYPE, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_button_open);
        ButterKnife.bind(this);
        getParam();
        initToolbar();
        initView();
        initData();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView title = toolbar.findViewById(R.id.toolbarTitle);
        title.setText(getResources().getString(R.string.devicesList));
        toolbar.setNavigationIcon(R.mipmap.back);
        //返回按钮监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only entry types 1 and 2 show the step header; for example type 1 shows step1 with only the
     * condition label in the primary colour, while type 2 shows step2 with both labels in it.
     */
    @SuppressLint("ResourceAsColor")
    private void initView(){
        if (mInputType == INPUT_AUTOMATIC_CREATE_CONDITION){//自动化创建条件
            automaticLinearLayout.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.mipmap.step1);
            setCondition.setTextColor(getResources().getColor(R.color.colorPrimary));
            choiceDevice.setTextColor(getResources().getColor(R.color.black212121));
        } else if (mInputType ==INPUT_AUTOMATIC_CREATE_TASK){
            imageView.setBackgroundResource(R.mipmap.step2);
            automaticLinearLayout.setVisibility(View.VISIBLE);
            setCondition.setTextColor(getResources().getColor(R.color.colorPrimary));
            choiceDevice.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            automaticLinearLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Styles one tab by comparing its position with mSelectedPosition; for example, with tab 2
     * selected, binding position 0 gives black text, the Book font and a hidden underline. Both
     * fonts are loaded from assets on every call.
     */
    private void highLightTitle(final int position, final TextView roomText, final TextView roomTextBottom) {
        AssetManager mgr = getAssets();
        Typeface tfMedium = Typeface.createFromAsset(mgr, "fonts/CentraleSans-Medium.ttf");
        Typeface tfBook = Typeface.createFromAsset(mgr, "fonts/CentraleSans-Book.ttf");

        if (mSelectedPosition == position) {
            roomText.setTextColor(getResources().getColor(R.color.colorPrimary));
            roomTextBottom.setVisibility(View.VISIBLE);
            roomText.setTypeface(tfMedium);
        } else {
            roomText.setTextColor(getResources().getColor(R.color.black));
            // INVISIBLE rather than GONE keeps the underline's space, so selected and unselected
            // tabs keep the same height.
            roomTextBottom.setVisibility(View.INVISIBLE);
            roomText.setTypeface(tfBook);
        }
    }


    /**
     * Builds the lists only when a home exists and curHomePos is inside the home list; for
     * example, with 2 homes and curHomePos 2 nothing is built and both lists stay without
     * adapters.
     */
    private void initData() {
        if (HomeManager.getInstance().getHomeList().size() > 0) {
            if (HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size()) {
                final List<GroupBean> roomBeanList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getGroupList();
                initTitleRecyclerView(roomBeanList);
                // The first device list is the home's full device list, not the list of the first
                // room.
                List<DeviceBean> deviceBeanList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList();
                initDetailRecyclerView(deviceBeanList);
            }
        }
    }

    private void initTitleRecyclerView(final List<GroupBean> roomBeanList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // When the view field is not bound, the layout manager created above is dropped and no
        // tabs are set up.
        if (titleRecyclerView == null) {
            return;
        }
        titleRecyclerView.setLayoutManager(layoutManager);
        titleRecyclerView.setHasFixedSize(true);

        // The adapter keeps roomBeanList, and the click listener below indexes the same list by
        // the tapped position.
        mTitleRecyclerAdapter = new BaseRecyclerAdapter<GroupBean>(this, roomBeanList) {

            @Override
            public void bindData(final RecyclerViewHolder holder, final int position, final GroupBean model) {
                TextView roomText = holder.getTextView(R.id.roomText);
                TextView roomTextBottom = holder.getTextView(R.id.roomTextBottom);
                roomText.setText(model.getName());
                highLightTitle(position, roomText, roomTextBottom);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_room_title;
            }

        };
        titleRecyclerView.setAdapter(mTitleRecyclerAdapter);
        mTitleRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The selection is stored before notifyDataSetChanged, so every rebound tab in
                // highLightTitle compares against the new position.
                mSelectedPosition = position;
                mTitleRecyclerAdapter.notifyDataSetChanged();
                List<DeviceBean> deviceBeanList = roomBeanList.get(position).getDeviceList();
                // Each tap builds a new adapter and click listener for the room's devices,
                // replacing the previous ones on the same RecyclerView.
                initDetailRecyclerView(deviceBeanList);
            }
        });
    }

    private void initDetailRecyclerView(final List<DeviceBean> deviceBeanList) {
        if (detailRecyclerView == null) {
            return;
        }
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailRecyclerView.setHasFixedSize(true);

        // deviceBeanList is kept by both the adapter and the click listener, so a tapped position
        // always indexes the list this adapter shows.
        mDetailDeviceAdapter = new BaseRecyclerAdapter<DeviceBean>(this, deviceBeanList) {
            @Override
            public void bindData(final RecyclerViewHolder holder, final int position, final DeviceBean model) {
                ImageView deviceImage = holder.getImageView(R.id.deviceImage);
                // A Glide load is issued only when FileUtils reports the icon file exists.
                // Otherwise any pending load is cleared and the default icon is shown.
                if (FileUtils.checkFileExists(model.getIconUrl())) {
                    Glide.with(SceneDeviceActivity.this)
                            .load(model.getIconUrl()).into(deviceImage);
                } else {
                    Glide.with(SceneDeviceActivity.this).clear(deviceImage);
                    deviceImage.setImageResource(R.drawable.ic_device);
                }
                holder.setText(R.id.deviceName, model.getName());
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_device_detail;
            }

        };
        detailRecyclerView.setAdapter(mDetailDeviceAdapter);
        mDetailDeviceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                String deviceId = deviceBeanList.get(position).getDevId();

                // Update, automatic-create and add condition types lead to the condition screen;
                // everything else, task and edit types included, leads to the function screen.
                if (mInputType ==INPUT_UPDATE_CONDITION||mInputType ==INPUT_AUTOMATIC_CREATE_CONDITION||mInputType ==INPUT_ADD_CONDITION){
                    DeviceConditionsActivity.enterDeviceConditionsActivity(SceneDeviceActivity.this, deviceId,mInputType);
                } else {
                    DeviceFunctionsActivity.enterDeviceFunctionsActivity(SceneDeviceActivity.this, deviceId,mInputType);
                }
            }
        });
    }


    @Override
    public boolean registerEventBus() {
        // Tells the base class that this screen takes part in the event bus; onDestroy unregisters
        // it.
        return true;
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        MessageEvent.MESSAGE type = event.getType();
        switch (type) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for an object that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // unbinder is nulled after use because a binding's unbind throws IllegalStateException
        // when called a second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

}
