/*
 * Runs the screen that creates or edits a scene: its name, an ordered list of tasks and, for
 * automated scenes, a list of conditions plus a spinner whose choice is stored as fullCondition
 * "true" or "false". Callers start it through enterCreateSceneActivity. getParam then loads the
 * scene, and when editing it swaps in a clone of the matching scene from the current home's list.
 * Two swipe recycler adapters render the scene's task and condition lists. Every dialog callback
 * and every EventBus message from the child screens changes those lists and then notifies the
 * matching adapter. save and delete send the result through WebCallSDK. On success they update
 * HomeManager's home list and post UPDATE_SCENE_DATA.
 */
package com.galvilio.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.BaseApplication;
import com.galvilio.Base.dialog.EditDialog;
import com.galvilio.Base.dialog.HintDialog;
import com.galvilio.Base.dialog.IntValueDialog;
import com.galvilio.Base.dialog.MoreItemSelectDialog;
import com.galvilio.Base.dialog.SetNameDialog;
import com.galvilio.Base.dialog.SwitchDialog;
import com.galvilio.Base.recycleradapter.DividerItemDecoration;
import com.galvilio.Base.recycleradapter.SwipeBaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.SwipeRecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.scene.activity.weather.HumidityActivity;
import com.galvilio.scene.activity.weather.PMActivity;
import com.galvilio.scene.activity.weather.TemperatureActivity;
import com.galvilio.scene.activity.weather.WeatherActivity;
import com.galvilio.scene.activity.weather.WeatherChangesActivity;
import com.galvilio.scene.dialog.AddConditionDialog;
import com.galvilio.scene.dialog.AddSceneDialog;
import com.galvilio.scene.dialog.ConditionRangDialog;
import com.galvilio.scene.dialog.TimeDelayedDialog;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Bean.SceneBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.ToastUtil;
import com.galvilio.utils.Utils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.Collections;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps one working scene in mSceneBean and two independent edit modes, one for the
 * task list and one for the condition list. Both adapters and every handler read and change
 * mSceneBean in place, so views only refresh when a notify call follows each change.
 */
public class CreateSceneActivity extends BaseActivity {
    private static final String TAG = CreateSceneActivity.class.getSimpleName();

    /**
     * These codes are the values AddConditionDialog passes to sure(). The switch in
     * addConditionDialog acts only on CONDITION_TIMING, CONDITION_EQUIPMENT_STATUS_CHANGE and
     * CONDITION_WEATHER, so any other value does nothing there.
     */
    public static final int CONDITION_WEATHER_CHANGES = 0;
    public static final int CONDITION_TIMING = 1;
    public static final int CONDITION_EQUIPMENT_STATUS_CHANGE = 2;
    public static final int CONDITION_WEATHER = 3;

    /**
     * These codes are the values AddSceneDialog passes to sure(): 0 opens device selection for a
     * new device task, and 1 opens the delay dialog for a new delay task.
     */
    public static final int SCENE_ADD_SCENE_TASK = 0;
    public static final int SCENE_DELAYED = 1;

    /**
     * These are the intent extra keys written by enterCreateSceneActivity and read back in
     * getParam.
     */
    public static final String SCENE_BEAN = "SCENE_BEAN";
    public static final String AUTO_SCENE = "AUTO_SCENE";//自动化场景
    public static final String EDIT_SCENE = "EDIT_SCENE";
    public static final String PRE_SELECT_CURRENT_SCENE_TASK = "PRE_SELECT_CURRENT_SCENE_TASK";

    @BindView(R.id.sceneName) TextView sceneName;
    @BindView(R.id.saveTv) TextView saveTv;
    @BindView(R.id.sceneSaveTv) TextView sceneSaveTv;
    @BindView(R.id.sceneEditIv) ImageView sceneEditIv;
    @BindView(R.id.addSceneTaskIv) ImageView addSceneTaskIv;
    @BindView(R.id.conditionSaveTv) TextView conditionSaveTv;
    @BindView(R.id.conditionMoreIv) ImageView conditionMoreIv;
    @BindView(R.id.conditionLinearLayout) CardView conditionLinearLayout;
    @BindView(R.id.addConditionIv) ImageView addConditionIv;
    @BindView(R.id.deleteTv) TextView deleteTv;
    @BindView(R.id.sceneDetailRecyclerView) SwipeRecyclerView sceneDetailRecyclerView;
    @BindView(R.id.conditionRecyclerView) SwipeRecyclerView conditionRecyclerView;
    @BindView(R.id.noConditionTv) TextView noConditionTv;
    /**
     * Index 1 of this spinner maps to fullCondition "true" and any other index maps to "false".
     * onCreate restores it from the scene and save writes it back.
     */
    @BindView(R.id.conditionSpinner) NiceSpinner conditionSpinner;

    /**
     * This adapter is built over the list from mSceneBean.getTasks(). Code that changes that list
     * must call notifyDataSetChanged or notifyItemMoved on it afterwards.
     */
    private SwipeBaseRecyclerAdapter mSceneAdapter;
    /**
     * This adapter is built over the list from mSceneBean.getConditions(). The same notify rule
     * applies as for the task adapter.
     */
    private SwipeBaseRecyclerAdapter mConditionAdapter;
    /**
     * This is the scene being built. When creating, it is the bean from the intent. When editing,
     * it is a clone of the stored scene, and the stored scene is only overwritten after the server
     * accepts an update.
     */
    private SceneBean mSceneBean;

    /**
     * The Handler is created with the activity, so its posted runnables run on the main thread. It
     * is used only to open the delay dialog 500 ms after the add-task dialog reports its choice.
     */
    private Handler mHandler = new Handler();
    /**
     * isEditCondition and isEditScene switch a list into edit mode, which shows delete (and, for
     * tasks, move) icons instead of arrows. They are unrelated to mIsEditScene.
     */
    private boolean isEditCondition = false;
    private boolean isEditScene = false;
    private boolean mIsAutoScene = false;//自动化场景
    /**
     * mIsEditScene is true when an existing scene is being changed. It selects updateScene over
     * addScene and shows the delete button.
     */
    private boolean mIsEditScene = false;

    /**
     * Each dialog is kept in a field so that its show method can return early while one of that
     * kind is already showing.
     */
    private AddSceneDialog mAddSceneDialog;
    private TimeDelayedDialog mTimeDelayedDialog;
    private AddConditionDialog mAddConditionDialog;
    private SetNameDialog mSetNameDialog;
    private HintDialog mDeleteDialog;
    private HintDialog mSaveDialog;

    private IntValueDialog mIntValueDialog;
    private SwitchDialog mSwitchDialog;
    private EditDialog mEditDialog;
    private MoreItemSelectDialog mMoreItemSelectDialog;
    private ConditionRangDialog mRangDialog;

    /**
     * When isEdit is true, sceneBean must carry the id of a scene in the current home's scene
     * list, because getParam looks it up by id and clones the stored copy. isAutoScene controls
     * whether the condition card and the condition checks in save are active.
     */
    public static void enterCreateSceneActivity(Activity activity, SceneBean sceneBean, boolean isAutoScene, boolean isEdit) {
        Intent intent = new Intent(activity, CreateSceneActivity.class);
        intent.putExtra(SCENE_BEAN, sceneBean);
        intent.putExtra(AUTO_SCENE, isAutoScene);
        intent.putExtra(EDIT_SCENE, isEdit);
        activity.startActivity(intent);
    }

    /**
     * Scans the scene list of the home at HomeManager.curHomePos in order and returns the first
     * scene whose id matches, or null if none does.
     */
    private SceneBean getSceneBeanById(int id) {
        List<SceneBean> sceneList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getSceneList();
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getId() == id) {
                return sceneList.get(i);
            }
        }
        return null;
    }
    /**
     * This must run before any init method, because they all read mSceneBean and the two mode
     * flags.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (null != intent) {
            // The scene comes back from the Serializable extra as its own deserialized object.
            mSceneBean = (SceneBean) intent.getSerializableExtra(SCENE_BEAN);
            mIsAutoScene = intent.getBooleanExtra(AUTO_SCENE, false);
            mIsEditScene = intent.getBooleanExtra(EDIT_SCENE, false);
            // In edit mode the intent's bean is used only for its id. The working copy becomes a
            // clone of the stored scene, so that save can later copy the results back into that
            // stored object.
            if (mIsEditScene) {
                SceneBean originSceneBean = getSceneBeanById(mSceneBean.getId());
                mSceneBean = originSceneBean.clone();
            }
        }
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_scene);
        // Views are bound first because getParam, initEvent and initData all touch bound views or
        // the scene they fill.
        ButterKnife.bind(this);
        // The registration lets onEventMainThread receive new and updated conditions and tasks
        // from the time picker, weather and device selection screens.
        EventBus.getDefault().register(this);

        getParam();
        initToolbar();

        initEvent();
        initData();
        // One-button scenes have no conditions, so the whole condition card is hidden.
        if (!mIsAutoScene) {
            conditionLinearLayout.setVisibility(View.GONE);
        }
        // Restores the spinner choice. The null check is needed because fullCondition may be
        // unset. Any value other than "true" (compared case-insensitively) leaves the spinner at
        // its default index.
        if (mSceneBean.getFullCondition() != null && mSceneBean.getFullCondition().equalsIgnoreCase("true")) {
            conditionSpinner.setSelectedIndex(1);
        }
    }

    /**
     * Sets the title by priority: editing comes first, then a one-button scene, then an automated
     * scene.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitleTv = (TextView)toolbar.findViewById(R.id.toolbarTitle);
        if (mIsEditScene) {
            toolbarTitleTv.setText(getResources().getString(R.string.edit));
        } else if (!mIsAutoScene ) {
            toolbarTitleTv.setText(getResources().getString(R.string.createOneButtonOpen));
        } else {
            toolbarTitleTv.setText(getResources().getString(R.string.createAutomatic));
        }

        toolbar.setNavigationIcon(R.mipmap.close);
        // Closing only finishes the activity. In edit mode the changes live in the clone, and in
        // create mode nothing has been sent, so the edits are dropped.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * The delete button is shown only when editing an existing scene. The save button is visible
     * in both modes.
     */
    private void initEvent() {
        if (mIsEditScene) {
            sceneName.setText(mSceneBean.getName());
            deleteTv.setVisibility(View.VISIBLE);
            saveTv.setVisibility(View.VISIBLE);
        } else {
            deleteTv.setVisibility(View.GONE);
            saveTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the task list before the condition list. updateConditionViewUi runs last because it
     * depends on conditionRecyclerView already being set up.
     */
    private void initData() {
        String sceneNameStr = mSceneBean.getName();
        sceneName.setText(sceneNameStr);

        initCurrentSceneTaskRecyclerView();
        initConditionRecyclerView();

        updateConditionViewUi();
    }

    /**
     * Switches between the condition list and the "no condition" text. It also disables
     * conditionMoreIv while the list is empty, so condition edit mode cannot be entered with
     * nothing to edit.
     */
    private void updateConditionViewUi() {
        if (mSceneBean != null && mSceneBean.getConditions().size() > 0) {
            conditionRecyclerView.setVisibility(View.VISIBLE);
            conditionMoreIv.setEnabled(true);
            conditionMoreIv.setImageResource(R.mipmap.edit_n);
            noConditionTv.setVisibility(View.GONE);

        } else {
            conditionRecyclerView.setVisibility(View.GONE);
            conditionMoreIv.setEnabled(false);
            conditionMoreIv.setImageResource(R.mipmap.edit_d);
            noConditionTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view can be null if binding failed. In that case no adapter is created.
     */
    private void initConditionRecyclerView() {
        if (conditionRecyclerView == null) {
            return;
        }

        conditionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        conditionRecyclerView.setNestedScrollingEnabled(false);
        conditionRecyclerView.setHasFixedSize(true);
        conditionRecyclerView.setFocusable(false);
        // The second argument to DividerItemDecoration is passed as 1. It is the same value used
        // for the task list.
        conditionRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        // The adapter is given the list from getConditions(). Elsewhere the activity changes the
        // scene's conditions through the same getter and then notifies this adapter.
        mConditionAdapter =  new SwipeBaseRecyclerAdapter<ConditionBean>(this, conditionRecyclerView, mSceneBean.getConditions()) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_create_scene_condition_detail;
            }

            // Binding runs on every notify, so every view in the row is set on each branch.
            // Otherwise a recycled row would keep text or images from an earlier condition.
            @Override public void bindData(SwipeRecyclerViewHolder holder, int position, ConditionBean sceneCondition) {
                LinearLayout deviceLinearLayout = (LinearLayout)holder.getView(R.id.deviceLinearLayout);
                TextView deviceConditionName = holder.getTextView(R.id.deviceConditionName);
                TextView deviceConditionData = holder.getTextView(R.id.deviceConditionData);
                TextView deviceName = holder.getTextView(R.id.deviceName);

                LinearLayout otherLinearLayout = (LinearLayout)holder.getView(R.id.otherLinearLayout);
                TextView conditionName = holder.getTextView(R.id.conditionName);
                TextView conditionData = holder.getTextView(R.id.conditionData);
                ImageView conditionIv = holder.getImageView(R.id.conditionIv);

                ImageView moveIv = holder.getImageView(R.id.moveIv);
                ImageView deleteIv = holder.getImageView(R.id.deleteIv);
                ImageView rightIv = holder.getImageView(R.id.rightIv);

                // In condition edit mode the delete icon replaces the right arrow.
                if (isEditCondition) {
                    deleteIv.setVisibility(View.VISIBLE);
                    rightIv.setVisibility(View.GONE);
                }else {
                    deleteIv.setVisibility(View.GONE);
                    rightIv.setVisibility(View.VISIBLE);
                }

                // Conditions never show a move handle, matching the long-press drag that is turned
                // off below.
                moveIv.setVisibility(View.GONE);

                // The listener captures the bound condition object and removes it by object, not
                // by position. The empty-state view is refreshed only when the last condition is
                // removed.
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSceneBean.getConditions().remove(sceneCondition);
                        mConditionAdapter.notifyDataSetChanged();
                        if (mSceneBean.getConditions().size() == 0) {
                            updateConditionViewUi();
                        }
                    }
                });

                // A null entry still gets its edit icons and delete listener, but all content
                // binding below is skipped.
                if (sceneCondition == null) {
                    return;
                }
                // Device conditions use the device row. The parent dp name, when non-empty, is
                // appended in parentheses, for example "Lamp" and "Switch 1" give "Lamp(Switch
                // 1)". If the device id is not found, deviceName is left as it was.
                if (sceneCondition.getType() == ConditionBean.ConditionType.DEVICE) {
                    DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(sceneCondition.getDeviceId());
                    if (deviceBean != null) {
                        if (sceneCondition.getParentDpIdName().length() > 0) {
                            deviceName.setText(deviceBean.getName() + "(" + sceneCondition.getParentDpIdName() + ")");
                        } else {
                            deviceName.setText(deviceBean.getName());
                        }
                    }
                    deviceLinearLayout.setVisibility(View.VISIBLE);
                    otherLinearLayout.setVisibility(View.GONE);
                } else {
                    deviceLinearLayout.setVisibility(View.GONE);
                    otherLinearLayout.setVisibility(View.VISIBLE);
                }

                // Time shows the hour unpadded and the minute padded to two digits, for example
                // hour 7 and minute 5 give "7:05".
                if (sceneCondition.getType() == ConditionBean.ConditionType.TIME) {
                    Glide.with(CreateSceneActivity.this).load(R.mipmap.scene_ring).into(conditionIv);
                    conditionName.setText(getResources().getString(R.string.timing));
                    conditionData.setText(String.format("%d:%02d", sceneCondition.getHour(), sceneCondition.getMinute()));
                }  else if (sceneCondition.getType() == ConditionBean.ConditionType.WEATHER) {
                    Glide.with(CreateSceneActivity.this).load(R.mipmap.weather).into(conditionIv);
                    // The "weather" text is a fallback. It is replaced by the first non-empty field
                    // in this order: weather type, temperature, humidity, PM2.5. onItemClick
                    // checks the fields in the same order.
                    conditionName.setText(getResources().getString(R.string.weather));
                    // This clears text left by a recycled row. It stays empty when all four
                    // weather fields are empty.
                    conditionData.setText("");

                    if (sceneCondition.getWeatherType().length() > 0) {
                        conditionName.setText(getResources().getString(R.string.weather));
                        conditionData.setText(String.format("%s", WeatherActivity.getWeatherTypeString(getActivity(),sceneCondition.getWeatherType())));

                    } else if (sceneCondition.getTemperature().length() > 0) {
                        conditionName.setText(getResources().getString(R.string.temperature));
                        conditionData.setText(String.format("%s", TemperatureActivity.getTemperatureString(getActivity(),sceneCondition.getTemperature())));
                    } else if (sceneCondition.getHumidity().length() > 0) {
                        conditionName.setText(getResources().getString(R.string.humidity));
                        conditionData.setText(String.format("%s", HumidityActivity.getHumidityString(getActivity(), sceneCondition.getHumidity())));
                    } else if (sceneCondition.getPm25().length() > 0) {
                        conditionName.setText(getResources().getString(R.string.pmKey));
                        conditionData.setText(String.format("%s", PMActivity.getPM25String(getActivity(), sceneCondition.getPm25())));
                    }
                } else if (sceneCondition.getType() == ConditionBean.ConditionType.DEVICE) {
                    DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(sceneCondition.getDeviceId());
                    if (deviceBean != null) {
                        if (FileUtils.checkFileExists(deviceBean.getIconUrl())) {
                            Glide.with(CreateSceneActivity.this).load(deviceBean.getIconUrl()).into(conditionIv);
                        } else {
                            Glide.with(CreateSceneActivity.this).clear(conditionIv);
                        }
                    }
                    deviceConditionName.setText(sceneCondition.getName());

                    // Bool values count as on when their string form is "1" or "true", in any
                    // case. For example 0 or "false" show the close text.
                    if (sceneCondition.getDataType().equalsIgnoreCase("bool")) {
                        if (sceneCondition.getValue().toString().equalsIgnoreCase("1") || sceneCondition.getValue().toString().equalsIgnoreCase("true")) {
                            deviceConditionData.setText(getResources().getString(R.string.open));
                        } else {
                            deviceConditionData.setText(getResources().getString(R.string.close));
                        }
                    } else {
                        // Non-bool values get a prefix for the compare type, then the value, then
                        // the unit if present. For example GREATER, 30 and unit "%" give "> 30%".
                        // A compare type other than these three gets no prefix.
                        String data = "";
                        if (sceneCondition.getCompareType() == ConditionBean.CompareType.EQUAL) {
                            data = "= ";
                        } else if (sceneCondition.getCompareType() == ConditionBean.CompareType.GREATER) {
                            data = "> ";
                        } else if (sceneCondition.getCompareType() == ConditionBean.CompareType.LESS) {
                            data = "< ";
                        }
                        data += sceneCondition.getValue().toString();

                        if (sceneCondition.getValueUnit() != null) {
                            data += sceneCondition.getValueUnit().toString();
                        }
                        deviceConditionData.setText(data);
                    }
                }
            }
        };
        conditionRecyclerView.setAdapter(mConditionAdapter);
        mConditionAdapter.setOnItemClickListener(new SwipeBaseRecyclerAdapter.OnItemClickListener() {
            // The second parameter is used as the row position, not a view type, and indexes
            // straight into the condition list.
            @Override public void onItemClick(View itemView, int viewType) {
                ConditionBean sceneCondition = mSceneBean.getConditions().get(viewType);

                if (sceneCondition.getType() == ConditionBean.ConditionType.TIME) {
                    // Edit requests pass mode 2 together with the existing condition. The add
                    // paths in addConditionDialog pass 1 and null, and the result comes back as an
                    // UPDATE_CONDITION_TIME_DATA or UPDATE_CONDITION_WEATHER_DATA event.
                    MyTimePickerActivity.enterMyTimePickerActivity(CreateSceneActivity.this, 2, sceneCondition);
                } else if (sceneCondition.getType() == ConditionBean.ConditionType.WEATHER) {
                    if (sceneCondition.getWeatherType().length() > 0 ) {
                        WeatherActivity.enterWeatherActivity(CreateSceneActivity.this, 2, sceneCondition);
                    } else if (sceneCondition.getTemperature().length() > 0) {
                        TemperatureActivity.enterTemperatureActivity(CreateSceneActivity.this, 2, sceneCondition);
                    } else if (sceneCondition.getHumidity().length() > 0) {
                        HumidityActivity.enterHumidityActivity(CreateSceneActivity.this, 2, sceneCondition);
                    } else if (sceneCondition.getPm25().length() > 0) {
                        PMActivity.enterPMActivity(CreateSceneActivity.this, 2, sceneCondition);
                    } else {
                        // A weather condition with all four fields empty opens the general
                        // weather-change screen instead of one of the specific ones.
                        WeatherChangesActivity.enterWeatherChangesActivity(CreateSceneActivity.this, 2, sceneCondition);
                    }

                } else if (sceneCondition.getType() == ConditionBean.ConditionType.DEVICE) {
                    // Device conditions choose the dialog from the data type: bool gives the
                    // switch dialog, enum the menu dialog and string the text dialog. Any other
                    // type, such as a number, goes to the range dialog with a compare type.
                    if (sceneCondition.getDataType().equalsIgnoreCase("bool")) {
                        boolean isOn = sceneCondition.getValue().toString().equalsIgnoreCase("1") || sceneCondition.getValue().toString().equalsIgnoreCase("true");
                        showSwitchDialog(sceneCondition, null, isOn);
                    } else if (sceneCondition.getDataType().equalsIgnoreCase("enum")) {
                        showMenuDialog(sceneCondition, null, sceneCondition.getValue().toString());
                    } else if (sceneCondition.getDataType().equalsIgnoreCase("string")) {
                        showEditDialog(sceneCondition, null, sceneCondition.getValue().toString());
                    } else {
                        showRangDialog(sceneCondition);
                    }
                }
            }
        });

        // Long-press drag is off for conditions, but a move listener is still installed.
        conditionRecyclerView.setLongPressDragEnabled(false);
        conditionRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Rows of different view types are never swapped.
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                    return false;
                }
                int srcPosition = srcHolder.getAdapterPosition();
                int targetPosition = targetHolder.getAdapterPosition();

                TLog.d(TAG, "Condition fromPosition " + srcPosition + " toPosition" + targetPosition);
                // Each drag step swaps the two adjacent positions in the scene's list, then tells
                // the adapter. The list order and the on-screen order move together.
                Collections.swap(mSceneBean.getConditions(), srcPosition, targetPosition);
                mConditionAdapter.notifyItemMoved(srcPosition, targetPosition);

                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
    }

    /**
     * Task rows can be reordered by long press and deleted in edit mode. Either way the change is
     * made to mSceneBean's own task list.
     */
    private void initCurrentSceneTaskRecyclerView() {
        if (sceneDetailRecyclerView == null) {
            return;
        }

        sceneDetailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sceneDetailRecyclerView.setHasFixedSize(true);
        sceneDetailRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        mSceneAdapter =  new SwipeBaseRecyclerAdapter<TaskBean>(this, sceneDetailRecyclerView, mSceneBean.getTasks()) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_create_scene_device_detail;
            }

            @Override public void bindData(SwipeRecyclerViewHolder holder, int position, TaskBean sceneTask) {
                TextView taskTypeTv = holder.getTextView(R.id.taskTypeTv);
                TextView taskStateTv = holder.getTextView(R.id.taskStateTv);
                ImageView moveIv = holder.getImageView(R.id.moveIv);
                ImageView sceneIv = holder.getImageView(R.id.sceneIv);
                LinearLayout deviceSceneLinearLayout = (LinearLayout)holder.getView(R.id.deviceSceneLinearLayout);
                TextView delayedTv = holder.getTextView(R.id.delayedTv);
                ImageView deleteIv = holder.getImageView(R.id.deleteIv);

                ImageView rightIv = holder.getImageView(R.id.rightIv);

                // Edit mode shows the move handle and delete icon and hides the right arrow.
                if (isEditScene) {
                    moveIv.setVisibility(View.VISIBLE);
                    deleteIv.setVisibility(View.VISIBLE);
                    rightIv.setVisibility(View.GONE);
                } else {
                    moveIv.setVisibility(View.GONE);
                    deleteIv.setVisibility(View.GONE);
                    rightIv.setVisibility(View.VISIBLE);
                }

                // Removes the captured task by object and rebinds the whole list.
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSceneBean.getTasks().remove(sceneTask);

                        mSceneAdapter.notifyDataSetChanged();
                    }
                });

                // A TIME task is a delay step. Its minute and second values are filled into the
                // delayTime string resource, and it shows the delay icon in place of device
                // details.
                if (sceneTask.getType() == TaskBean.TaskType.TIME) {
                    Integer minute = sceneTask.getMinute();
                    Integer second = sceneTask.getSecond();
                    delayedTv.setText(String.format(getString(R.string.delayTime), minute, second));
                    delayedTv.setVisibility(View.VISIBLE);
                    Glide.with(CreateSceneActivity.this).load(R.mipmap.delay).into(sceneIv);
                    deviceSceneLinearLayout.setVisibility(View.GONE);

                } else {
                    delayedTv.setVisibility(View.GONE);
                    deviceSceneLinearLayout.setVisibility(View.VISIBLE);

                    DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(sceneTask.getDeviceId());
                    if (deviceBean != null) {
                        // If no local icon file exists, the generic ic_device drawable is shown.
                        // The name is set only when the device id resolves.
                        if (FileUtils.checkFileExists(deviceBean.getIconUrl())) {
                            Glide.with(CreateSceneActivity.this).load(deviceBean.getIconUrl()).into(sceneIv);
                        } else {
                            Glide.with(CreateSceneActivity.this).clear(sceneIv);
                            sceneIv.setImageResource(R.drawable.ic_device);
                        }
                        if (sceneTask.getParentDpIdName().length() > 0) {
                            holder.setText(R.id.deviceName, deviceBean.getName() + "(" + sceneTask.getParentDpIdName() + ")");
                        } else {
                            holder.setText(R.id.deviceName, deviceBean.getName());
                        }
                    }

                    taskTypeTv.setText(sceneTask.getName());
                    // A bool task that is on and has delayMinute above 0 adds a bracketed suffix
                    // built from the addDelayed text, the minute count, the minute_hint text and
                    // the close text. For example a delay of 5 puts 5 between addDelayed and
                    // minute_hint. With a delay of 0 only the open text is shown.
                    if (sceneTask.getDataType().equalsIgnoreCase("bool")) {
                        if (sceneTask.getValue().toString().equalsIgnoreCase("1") || sceneTask.getValue().toString().equalsIgnoreCase("true")) {
                            int delayMinute = sceneTask.getDelayMinute();
                            if (delayMinute > 0) {
                                taskStateTv.setText(String.format("%s(%s%d%s%s)", getResources().getString(R.string.open),getResources().getString(R.string.addDelayed),
                                        delayMinute, getResources().getString(R.string.minute_hint), getResources().getString(R.string.close)));
                            } else {
                                taskStateTv.setText(getResources().getString(R.string.open));
                            }
                        } else {
                            taskStateTv.setText(getResources().getString(R.string.close));
                        }
                    }else {
                        // Non-bool tasks show the raw value's string form with no unit.
                        taskStateTv.setText(sceneTask.getValue().toString());
                    }
                }
            }
        };
        sceneDetailRecyclerView.setAdapter(mSceneAdapter);
        mSceneAdapter.setOnItemClickListener(new SwipeBaseRecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(View itemView, int viewType) {
                // The second parameter is used as the row position in the task list.
                TaskBean sceneTask = mSceneBean.getTasks().get(viewType);

                if (sceneTask.getType() == TaskBean.TaskType.TIME) {
                    // Delay tasks reopen the delay dialog with their stored minute and second.
                    // Passing the task makes the dialog edit it instead of adding a new one.
                    int minute = sceneTask.getMinute();
                    int second = sceneTask.getSecond();
                    showDelayedDialog(sceneTask, minute, second);
                } else {
                    if (sceneTask.getDataType().equalsIgnoreCase("bool")) {
                        boolean isOn = sceneTask.getValue().toString().equalsIgnoreCase("1") || sceneTask.getValue().toString().equalsIgnoreCase("true");
                        showSwitchDialog(null, sceneTask, isOn);
                    } else if (sceneTask.getDataType().equalsIgnoreCase("number")) {
                        // Number tasks must hold a value whose string form is a plain integer,
                        // because it is parsed with Integer.parseInt before the dialog opens. Data
                        // types other than the four listed open nothing.
                        showIntValueDialog(null, sceneTask, Integer.parseInt(sceneTask.getValue().toString()));
                    } else if (sceneTask.getDataType().equalsIgnoreCase("enum")) {
                        showMenuDialog(null, sceneTask, sceneTask.getValue().toString());
                    } else if (sceneTask.getDataType().equalsIgnoreCase("string")) {
                        showEditDialog(null, sceneTask, sceneTask.getValue().toString());
                    }
                }
            }
        });

        // Long-press drag is enabled only for tasks.
        sceneDetailRecyclerView.setLongPressDragEnabled(true);
        sceneDetailRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                    return false;
                }
                int srcPosition = srcHolder.getAdapterPosition();
                int targetPosition = targetHolder.getAdapterPosition();
                TLog.d(TAG, "mSceneTaskList fromPosition " + srcPosition + " toPosition" + targetPosition);

                Collections.swap(mSceneBean.getTasks(), srcPosition, targetPosition);
                mSceneAdapter.notifyItemMoved(srcPosition, targetPosition);

                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
    }

    /**
     * Exactly one of sceneCondition and sceneTask is expected to be non-null. The task takes
     * precedence in the callback. The dialog itself receives only the task.
     */
    private void showIntValueDialog(ConditionBean sceneCondition ,TaskBean sceneTask, int value) {
        if (mIntValueDialog != null && mIntValueDialog.isShowing()) {
            return;
        }
        // A new dialog is built on each call, so the listener always closes over the current
        // target.
        mIntValueDialog  = new IntValueDialog(this, value, sceneTask, null);
        mIntValueDialog.setOnDialogClickListener(new IntValueDialog.OnDialogClickListener() {
            @Override
            public void sure(int value) {
                if (sceneTask != null) {
                    sceneTask.setValue(value);
                    mSceneAdapter.notifyDataSetChanged();
                } else if (sceneCondition != null) {
                    sceneCondition.setValue(value);
                    mConditionAdapter.notifyDataSetChanged();
                }
            }
        });

        mIntValueDialog.show();
    }
    /**
     * The chosen state is written as the integer 1 or 0, not as a boolean. The row binders accept
     * either form, because they compare the value's string form against "1" and "true".
     */
    private void showSwitchDialog(ConditionBean sceneCondition , TaskBean sceneTask, boolean isChecked) {
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
            return;
        }
        // conditions carry no delay, so they start at 0
        mSwitchDialog  = new SwitchDialog(this,isChecked, sceneTask != null ? sceneTask.getDelayMinute() : 0);
        mSwitchDialog.setSwitchListener(new SwitchDialog.SwitchListener() {
            @Override
            public void sure(Boolean isOpen, int delayTime) {
                if (sceneTask != null) {
                    if (isOpen) {
                        sceneTask.setValue(1);
                    } else {
                        sceneTask.setValue(0);
                    }
                    // Only tasks keep the delay minutes from the dialog. For conditions the delay
                    // is ignored.
                    sceneTask.setDelayMinute(delayTime);
                    mSceneAdapter.notifyDataSetChanged();
                } else if (sceneCondition != null) {
                    if (isOpen) {
                        sceneCondition.setValue(1);
                    } else {
                        sceneCondition.setValue(0);
                    }
                    mConditionAdapter.notifyDataSetChanged();
                }
            }
        });
        mSwitchDialog.show();
    }

    /**
     * The selected value object from the dialog is stored as it is on whichever of task or
     * condition is non-null.
     */
    private void showMenuDialog(ConditionBean sceneCondition ,TaskBean sceneTask, Object value) {
        if (mMoreItemSelectDialog != null && mMoreItemSelectDialog.isShowing()) {
            return;
        }

        mMoreItemSelectDialog  = new MoreItemSelectDialog(this, sceneTask, sceneCondition, value);
        mMoreItemSelectDialog.setOnClickBack(new MoreItemSelectDialog.OnClickBack() {
            @Override
            public void onSure(String s, Object value) {
                if (sceneTask != null) {
                    sceneTask.setValue(value);
                    mSceneAdapter.notifyDataSetChanged();
                } else if (sceneCondition != null) {
                    sceneCondition.setValue(value);
                    mConditionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        mMoreItemSelectDialog.show();
    }
    private void showEditDialog(ConditionBean sceneCondition ,TaskBean sceneTask, Object value) {
        if (mEditDialog != null && mEditDialog.isShowing()) {
            return;
        }

        // The dialog title is the task's name when a task is given, otherwise the condition's
        // name. So one of the two must be non-null.
        mEditDialog  = new EditDialog(this, sceneTask != null ? sceneTask.getName() : sceneCondition.getName(), value);
        mEditDialog.setOnClickBack(new EditDialog.OnClickBack(){

            @Override
            public void onSure(Object value) {
                if (sceneTask != null) {
                    sceneTask.setValue(value);
                    mSceneAdapter.notifyDataSetChanged();
                } else if (sceneCondition != null) {
                    sceneCondition.setValue(value);
                    mConditionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        mEditDialog.show();
    }

    /**
     * Builds the bounds and starting value for a numeric condition. The bounds default to 0 and
     * 100 when the condition's valueRange is empty or splits into an unexpected number of parts.
     */
    private void showRangDialog(ConditionBean conditionBean) {
        if (mRangDialog != null && mRangDialog.isShowing()) {
            return;
        }
        String valueRange = conditionBean.getValueRange();
        int min  = 0, max = 100;
        // "-" both separates the bounds and marks negative numbers
        if (valueRange.length() > 0) {
            // Examples: "0-100" splits into ["0","100"], giving 0 and 100. "-20-50" splits into
            // ["","20","50"], giving -20 and 50. "-30--10" splits into ["","30","","10"], giving
            // -30 and -10.
            String[] rang = valueRange.split("-");
            if (rang.length == 2) {
                min = Integer.parseInt(rang[0]);
                max = Integer.parseInt(rang[1]);
            } else if (rang.length == 3) {
                min = -Integer.parseInt(rang[1]);
                max = Integer.parseInt(rang[2]);
            } else if (rang.length == 4) {
                min = -Integer.parseInt(rang[1]);
                max = -Integer.parseInt(rang[3]);
            }
        }

        // The stored value may be a Float (rounded, so 21.6 becomes 22), a String (parsed as an
        // int) or an Integer. Any other type fails the cast.
        int value;
        if (conditionBean.getValue() instanceof Float) {
            value = Math.round((float)conditionBean.getValue());
        } else if (conditionBean.getValue() instanceof String){
            value = Integer.valueOf((String)conditionBean.getValue()).intValue();
        } else {
            value = ((Integer)conditionBean.getValue()).intValue();
        }

        mRangDialog  = new ConditionRangDialog(this, value, min, max, conditionBean.getValueUnit());
        mRangDialog.setDialogListener(new ConditionRangDialog.OnDialogListener() {
            @Override
            public void sure(String compareType, int value) {
                // The chosen value is always stored. The compare type changes only for "equal",
                // "less" or "greater" in any case, and any other string keeps the previous type.
                conditionBean.setValue(value);

                if (compareType.equalsIgnoreCase("equal")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.EQUAL);
                } else if (compareType.equalsIgnoreCase("less")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.LESS);
                } else if (compareType.equalsIgnoreCase("greater")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.GREATER);
                }
                mConditionAdapter.notifyDataSetChanged();
            }
        });
        mRangDialog.show();
    }

    /**
     * One handler serves every clickable header view. Only the buttons that open dialogs are
     * guarded by Utils.isFastClick, so a quick double tap cannot open two.
     */
    @OnClick({R.id.saveTv, R.id.addSceneTaskIv, R.id.sceneEditIv, R.id.sceneName, R.id.sceneNameLinearLayout, R.id.sceneSaveTv,
            R.id.addConditionIv, R.id.conditionMoreIv, R.id.conditionSaveTv,R.id.deleteTv}) public void onClick(View view) {
        switch (view.getId()) {
            // The edit and done buttons flip task edit mode. updateSceneUi then swaps the header
            // icons and rebinds the rows.
            case R.id.sceneEditIv:
                isEditScene = true;
                updateSceneUi();
                break;
            case R.id.sceneSaveTv:
                isEditScene = false;
                updateSceneUi();
                break;
            case R.id.sceneName:
            case R.id.sceneNameLinearLayout:
                if (!Utils.isFastClick()) {
                    setNameDialog();
                }
                break;
            case R.id.addSceneTaskIv:
                if (!Utils.isFastClick()) {
                    addSceneTaskDialog();
                }
                break;
            case R.id.saveTv:
                // save is not guarded against fast clicks, but it shows a loading dialog once its
                // checks pass.
                save();
                break;
            case R.id.deleteTv:
                showDeleteDialog();
                break;
            // The condition edit buttons work the same way as the task ones, through
            // updateConditionUi.
            case R.id.conditionMoreIv:
                isEditCondition = true;
                updateConditionUi();
                break;
            case R.id.conditionSaveTv:
                isEditCondition = false;
                updateConditionUi();
                break;
            case R.id.addConditionIv:
                if (!Utils.isFastClick()) {
                    addConditionDialog();
                }
                break;
        }
    }

    /**
     * While editing conditions, the edit and add buttons are hidden in favour of the done button.
     * The rebind then shows the delete icons on each row.
     */
    private void updateConditionUi() {
        if (isEditCondition) {
            conditionMoreIv.setVisibility(View.GONE);
            addConditionIv.setVisibility(View.GONE);
            conditionSaveTv.setVisibility(View.VISIBLE);
        } else {
            conditionMoreIv.setVisibility(View.VISIBLE);
            addConditionIv.setVisibility(View.VISIBLE);
            conditionSaveTv.setVisibility(View.GONE);
        }
        mConditionAdapter.notifyDataSetChanged();
    }

    /**
     * This is the task-list counterpart of updateConditionUi, and it also makes the move handles
     * visible through the rebind.
     */
    private void updateSceneUi() {
        if (isEditScene) {
            sceneEditIv.setVisibility(View.GONE);
            addSceneTaskIv.setVisibility(View.GONE);
            sceneSaveTv.setVisibility(View.VISIBLE);
        } else {
            sceneEditIv.setVisibility(View.VISIBLE);
            addSceneTaskIv.setVisibility(View.VISIBLE);
            sceneSaveTv.setVisibility(View.GONE);
        }
        mSceneAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a name suggestion from the first condition and the first task, each piece separated
     * by a space. For example, a first condition at 7:05 and a first task turning a device named
     * Lamp on gives "7:5 Lamp" followed by the open text. The time here is not zero-padded, unlike
     * in the condition rows.
     */
    private String getDeaultName() {
        String deafultName = "";
        if (mSceneBean.getConditions().size() > 0) {
            ConditionBean conditionBean = mSceneBean.getConditions().get(0);
            if (conditionBean.getType() == ConditionBean.ConditionType.TIME) {
                deafultName =  String.format("%d:%d", conditionBean.getHour(),conditionBean.getMinute());
            } else if (conditionBean.getType() == ConditionBean.ConditionType.DEVICE){
                DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(conditionBean.getDeviceId());
                if (deviceBean != null) {
                    if (conditionBean.getParentDpIdName().length() > 0) {
                        deafultName = deviceBean.getName() + "(" + conditionBean.getParentDpIdName() + ")";
                    } else {
                        deafultName = deviceBean.getName();
                    }
                }
                // For device conditions, the value part is appended even when the device id does
                // not resolve, so the suggestion can start with a space.
                if (conditionBean.getDataType().equalsIgnoreCase("bool")) {
                    if (conditionBean.getValue().toString().equalsIgnoreCase("1") || conditionBean.getValue().toString().equalsIgnoreCase("true")) {
                        deafultName += (" " + getResources().getString(R.string.open));
                    } else {
                        deafultName += (" " + getResources().getString(R.string.close));
                    }
                } else {
                    deafultName += (" " + conditionBean.getValue().toString());
                }
            } else if (conditionBean.getType() == ConditionBean.ConditionType.WEATHER){
                // Weather conditions contribute only their weather type text, whatever field the
                // condition actually uses.
                deafultName = String.format("%s", WeatherActivity.getWeatherTypeString(getActivity(), conditionBean.getWeatherType()));
            }
        }
        // The task part is appended to the condition part. For a bool task that is on with a
        // delay, the delay suffix is added after the open text without brackets.
        if (mSceneBean.getTasks().size() > 0) {
            TaskBean taskBean = mSceneBean.getTasks().get(0);
            DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(taskBean.getDeviceId());
            if (deviceBean != null) {
                if (taskBean.getParentDpIdName().length() > 0) {
                    deafultName += (" " + deviceBean.getName() + "(" + taskBean.getParentDpIdName() + ")");
                } else {
                    deafultName += (" " + deviceBean.getName());
                }
            }
            if (taskBean.getDataType().equalsIgnoreCase("bool")) {
                if (taskBean.getValue().toString().equalsIgnoreCase("1") || taskBean.getValue().toString().equalsIgnoreCase("true")) {
                    deafultName += (" " + getResources().getString(R.string.open));
                } else {
                    deafultName += (" " + getResources().getString(R.string.close));
                }

                if (taskBean.getDelayMinute() > 0) {
                    deafultName += String.format(" %s%d%s%s",getResources().getString(R.string.addDelayed),
                            taskBean.getDelayMinute(), getResources().getString(R.string.minute_hint),
                            getResources().getString(R.string.close));
                }
            } else {
                deafultName += (" " + taskBean.getValue().toString());
            }
        }
        return deafultName;
    }

    /**
     * The suggestion is computed only when the name label is empty, so an existing name is offered
     * unchanged.
     */
    private void setNameDialog() {
        String sceneNameStr = sceneName.getText().toString();
        if (sceneNameStr.length() == 0) {
            sceneNameStr = getDeaultName();
        }
        if (mSetNameDialog != null && mSetNameDialog.isShowing()) {
            return;
        }

        mSetNameDialog  = new SetNameDialog(this, getResources().getString(R.string.sceneName), sceneNameStr);
        mSetNameDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
            @Override
            public void sure(String name) {
                sceneName.setText(name);
                mSceneBean.setName(name);
            }
        });
        mSetNameDialog.show();
    }

    /**
     * Task additions leave this screen. Device tasks come back as an UPDATE_ADD_NEW_TASK event
     * from the device selection screen.
     */
    private void addSceneTaskDialog() {
        if (mAddSceneDialog != null && mAddSceneDialog.isShowing()) {
            return;
        }
        mAddSceneDialog  = new AddSceneDialog(this);
        mAddSceneDialog.setDialogListener(new AddSceneDialog.OnDialogListener() {
            @Override
            public void sure(int type) {
                switch (type) {
                    case SCENE_ADD_SCENE_TASK: {
                        SceneDeviceActivity.enterSceneDeviceActivity(CreateSceneActivity.this , SceneDeviceActivity.INPUT_ADD_SCENE_TASK);
                    }
                    break;
                    case SCENE_DELAYED:
                        // The delay dialog is posted 500 ms later on mHandler with a null task,
                        // which makes its callback append a new delay task.
                        mHandler.postDelayed(new Runnable() {
                            @Override public void run() {
                                showDelayedDialog(null,0, 0);
                            }
                        }, 500);
                        break;
                }
            }
        });
        mAddSceneDialog.show();
    }

    /**
     * A null sceneTask means add a new delay task. A non-null one means change that task's minute
     * and second in place.
     */
    private void showDelayedDialog(TaskBean sceneTask, int minute, int second) {
        if (mTimeDelayedDialog != null && mTimeDelayedDialog.isShowing()) {
            return;
        }
        mTimeDelayedDialog  = new TimeDelayedDialog(this, minute, second);
        mTimeDelayedDialog.setDialogListener(new TimeDelayedDialog.OnDialogListener() {
            @Override
            public void sure(int minute, int second) {
                if (sceneTask == null) {
                    TaskBean newSceneTask = new TaskBean();
                    // The new id is the current time in milliseconds cast to int, which keeps only
                    // the low 32 bits. It can therefore be negative, and two tasks added in the
                    // same millisecond would share an id.
                    newSceneTask.setId((int)System.currentTimeMillis())
                            .setType(TaskBean.TaskType.TIME)
                            .setMinute(minute).setSecond(second);

                    mSceneBean.getTasks().add(newSceneTask);
                } else {
                    sceneTask.setMinute(minute).setSecond(second);
                }

                mSceneAdapter.notifyDataSetChanged();
            }
        });
        mTimeDelayedDialog.show();
    }

    /**
     * Each choice opens a child screen in add mode. The new conditions come back through EventBus
     * as ADD_CONDITION_TIME_DATA, ADD_CONDITION_WEATHER_DATA or UPDATE_ADD_NEW_CONDITION.
     */
    private void addConditionDialog() {
        if (mAddConditionDialog != null && mAddConditionDialog.isShowing()) {
            return;
        }
        mAddConditionDialog = new AddConditionDialog(this);
        mAddConditionDialog.setDialogListener(new AddConditionDialog.OnDialogListener() {
            @Override
            public void sure(int type) {
                switch (type){
                    case CONDITION_TIMING:
                        MyTimePickerActivity.enterMyTimePickerActivity(CreateSceneActivity.this, 1, null);
                        break;
                    case CONDITION_EQUIPMENT_STATUS_CHANGE:
                        // Device selection gets INPUT_UPDATE_CONDITION when an existing scene is
                        // being edited, and INPUT_ADD_CONDITION when a new one is being created.
                        if (mIsEditScene){
                            SceneDeviceActivity.enterSceneDeviceActivity(CreateSceneActivity.this , SceneDeviceActivity.INPUT_UPDATE_CONDITION);
                        } else {
                            SceneDeviceActivity.enterSceneDeviceActivity(CreateSceneActivity.this, SceneDeviceActivity.INPUT_ADD_CONDITION);
                        }
                        break;
                    case CONDITION_WEATHER:
                        WeatherChangesActivity.enterWeatherChangesActivity(CreateSceneActivity.this, 1, null);
                        break;
                }
            }
        });
        mAddConditionDialog.show();
    }

    /**
     * The checks run in order and stop at the first failure with a toast: the name is required,
     * then at least one condition for automated scenes, then at least one task. Nothing is sent
     * and no loading dialog shows until all three pass.
     */
    private void save() {
        final String sceneNameStr = sceneName.getText().toString();
        if (TextUtils.isEmpty(sceneNameStr)) {
            ToastUtil.shortToast(this, getResources().getString(R.string.pleaseFillInTheSceneName));
            return;
        }
        if (mIsAutoScene) {
            if (mSceneBean.getConditions() == null || mSceneBean.getConditions().size() == 0) {
                ToastUtil.shortToast(this, getResources().getString(R.string.pleaseFillInTheSceneCondition));
                return;
            }
        }

        if (mSceneBean.getTasks() == null || mSceneBean.getTasks().size() == 0) {
            ToastUtil.shortToast(this, getResources().getString(R.string.pleaseFillInTheSceneTask));
            return;
        }

        showLoadingDialog(null);

        // The name is read from the label, not from mSceneBean, so the visible text is always what
        // is saved.
        mSceneBean.setName(sceneNameStr);

        // Index 1 sends "true" and every other index sends "false". onCreate uses the same mapping
        // when it restores the spinner.
        int index = conditionSpinner.getSelectedIndex();
        TLog.d(TAG, "index=" + index);
        if (index == 1) {
            mSceneBean.setFullCondition("true");
        } else {
            mSceneBean.setFullCondition("false");
        }

        if (mIsEditScene) {
            // An update sends the scene's id with the serialized conditions and tasks from
            // getConditionString and getTaskString.
            WebCallSDK.getInstance().updateScene(mSceneBean.getId(),
                    mSceneBean.getName(),
                    mSceneBean.getFullCondition(),
                    mSceneBean.getConditionString(),
                    mSceneBean.getTaskString(),
                    new WebCallSDK.IResutCallback() {
                        @Override public void onSuccess(String response) {
                            // On success the results are copied into the stored scene object that
                            // getParam cloned from. The stored lists are cleared and refilled
                            // instead of replaced, so holders of that object or those lists see
                            // the new contents.
                            SceneBean sceneBean = getSceneBeanById(mSceneBean.getId());
                            sceneBean.setName(mSceneBean.getName());
                            sceneBean.getConditions().clear();
                            sceneBean.getConditions().addAll(mSceneBean.getConditions());
                            sceneBean.getTasks().clear();
                            sceneBean.getTasks().addAll(mSceneBean.getTasks());
                            sceneBean.setFullCondition(mSceneBean.getFullCondition());

                            // The home list is changed directly in the callback, while the loading
                            // dialog, the navigation and the event post are moved to the UI
                            // thread.
                            CreateSceneActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    BaseApplication.getBaseApplication().enterMainActivity();
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_SCENE_DATA, null, null));
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode) {
                            // A failed update only hides the loading dialog. No toast is shown,
                            // and the edits stay on screen.
                            CreateSceneActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                }
                            });
                        }
                   });
        } else {
            // A new scene is added under the name of the current home.
            WebCallSDK.getInstance().addScene(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(),
                    mSceneBean.getName(),
                    mSceneBean.getFullCondition(),
                    mSceneBean.getConditionString(),
                    mSceneBean.getTaskString(),
                    new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // The new scene id is read from the "id" field of the JSON
                                // response. Only after that is mSceneBean appended to the current
                                // home's scene list.
                                JSONObject object = new JSONObject(response);
                                int sceneId = object.getInt("id");
                                mSceneBean.setId(sceneId);
                                HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getSceneList().add(mSceneBean);
                            } catch (JSONException e) {
                                // If parsing fails, the error is only logged. The scene is not
                                // added to the local list, but the screen still goes back to main
                                // and posts the update event.
                                TLog.d(TAG, "JSON parsing error: " + e.toString());
                            }
                            CreateSceneActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    BaseApplication.getBaseApplication().enterMainActivity();
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_SCENE_DATA, null, null));
                                }
                            });
                        }

                        @Override
                        public void onError(final String errorCode) {
                            CreateSceneActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A duplicate-name error code gets its own message. Any other
                                    // code is shown with the generic failure text.
                                    if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_NAME_ISEXIT)) {
                                        ToastUtil.shortToast(CreateSceneActivity.this, getResources().getString(R.string.nameIsExist));
                                    } else {
                                        ToastUtil.shortToast(CreateSceneActivity.this, getString(R.string.operateFail) + " errorCode = " + errorCode);
                                    }
                                    hideLoadingDialog();
                                }
                            });
                        }
                  });
        }
    }

    /**
     * The confirmation text depends on whether the working scene has any conditions, not on the
     * auto flag.
     */
    private void showDeleteDialog() {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()){
            return;
        }

        String hint;
        String one_button_open_hint = getResources().getString(R.string.deleteOneKeyScene);
        String automation_hint = getResources().getString(R.string.deleteAutomaticScene);
        if (mSceneBean != null && mSceneBean.getConditions().size() > 0) {
            hint = automation_hint;
        }else{
            hint = one_button_open_hint;
        }
        mDeleteDialog = new HintDialog(this, hint, 1, -1,true, true);
        mDeleteDialog.setHintListener(new HintDialog.HintListener() {
            @Override
            public void sure() {
                delete();
            }

            @Override
            public void cancel() {

            }
        });
        mDeleteDialog.show();
    }

    /**
     * Deletes by the working scene's id, which in edit mode matches the stored scene's id.
     */
    private void delete() {
        if (mSceneBean ==null){
            ToastUtil.shortToast(this, getResources().getString(R.string.reOpenEdit));
            return;
        }

        int id = mSceneBean.getId();
        showLoadingDialog("");

        WebCallSDK.getInstance().deleteScene(id, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String response) {
                // On success, only the first scene in the current home's list with a matching id
                // is removed. Unlike save, this screen then simply finishes instead of opening the
                // main activity.
                List<SceneBean> sceneList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getSceneList();
                for (int i = 0; i < sceneList.size(); i++) {
                    if (sceneList.get(i).getId() == mSceneBean.getId()) {
                        sceneList.remove(i);
                        break;
                    }
                }

                CreateSceneActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_SCENE_DATA, null, null));
                        hideLoadingDialog();
                        finish();
                    }
                });
            }

            @Override
            public void onError(final String errorCode) {
                CreateSceneActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        ToastUtil.shortToast(CreateSceneActivity.this, getString(R.string.operateFail) + " errorCode = " + errorCode);
                    }
                });
            }
        });
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case ADD_CONDITION_TIME_DATA:
            case ADD_CONDITION_WEATHER_DATA:
            {
                // New time and weather conditions arrive as a Bundle holding a serialized
                // ConditionBean under "ENTER_SCENE_CONDITION_TYPE". Payloads that are not a Bundle
                // are ignored.
                Object obj = event.getObject();
                if (obj instanceof Bundle) {
                    Bundle bundle = (Bundle) obj;
                    ConditionBean conditionBean = (ConditionBean)bundle.getSerializable("ENTER_SCENE_CONDITION_TYPE");
                    mSceneBean.getConditions().add(conditionBean);

                    // updateConditionViewUi runs first, so that adding the first condition makes
                    // the list visible before it is refreshed.
                    updateConditionViewUi();
                    mConditionAdapter.notifyDataSetChanged();
                }
                break;
            }
            case UPDATE_CONDITION_WEATHER_DATA: {
                Object obj = event.getObject();
                if (obj instanceof Bundle) {
                    Bundle bundle = (Bundle) obj;
                    ConditionBean conditionBean = (ConditionBean)bundle.getSerializable("ENTER_SCENE_CONDITION_TYPE");
                    // Every condition with the incoming id gets the four weather fields copied
                    // over, and if no id matches nothing changes. The changes go to the existing
                    // objects, so their list positions are kept.
                    for (int i = 0; i < mSceneBean.getConditions().size(); i++) {
                        if (mSceneBean.getConditions().get(i).getId() == conditionBean.getId()) {
                            mSceneBean.getConditions().get(i).setWeatherType(conditionBean.getWeatherType())
                                    .setTemperature(conditionBean.getTemperature()).setHumidity(conditionBean.getHumidity())
                                    .setPm25(conditionBean.getPm25());
                        }
                    }
                    mConditionAdapter.notifyDataSetChanged();
                }
                break;
            }
            case UPDATE_CONDITION_TIME_DATA: {
                Object obj = event.getObject();
                if (obj instanceof Bundle) {
                    Bundle bundle = (Bundle) obj;
                    ConditionBean conditionBean = (ConditionBean)bundle.getSerializable("ENTER_SCENE_CONDITION_TYPE");

                    // Time updates copy days, hour and minute onto each condition with the same
                    // id.
                    for (int i = 0; i < mSceneBean.getConditions().size(); i++) {
                        if (mSceneBean.getConditions().get(i).getId() == conditionBean.getId()) {
                            mSceneBean.getConditions().get(i).setDays(conditionBean.getDays())
                                    .setHour(conditionBean.getHour()).setMinute(conditionBean.getMinute());
                        }
                    }
                    mConditionAdapter.notifyDataSetChanged();
                }
                break;
            }
            case UPDATE_ADD_NEW_CONDITION:
            {
                // The payload is expected to be a List of ConditionBean, and it is passed to
                // addConditions without a null or size check.
                List<ConditionBean> conditionBeans = (List<ConditionBean>)event.getObject();

                mSceneBean.addConditions(conditionBeans);

                updateConditionViewUi();
                mConditionAdapter.notifyDataSetChanged();

                break;
            }
            case UPDATE_ADD_NEW_TASK:
                List<TaskBean> taskBeans = (List<TaskBean>)event.getObject();
                // A null or empty task list is ignored, so the adapter is not refreshed in that
                // case.
                if (taskBeans != null && taskBeans.size() > 0) {
                    mSceneBean.addTasks(taskBeans);

                    mSceneAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
