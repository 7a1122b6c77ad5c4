/*
 * Builds and edits a home-automation scene: a named list of tasks to run and, for automatic
 * scenes, a list of conditions that trigger them, then sends the scene to the server through
 * WebCallSDK. The scene arrives as an intent extra. In edit mode it is replaced by a clone of the
 * stored scene of the current home, so all changes are made on that copy. Two swipe lists show
 * mSceneBean's conditions and tasks directly, and item clicks open value dialogs or sub-screens
 * that write back into those same beans before the adapters are refreshed. Sub-screen results come
 * back as EventBus MessageEvents, which is why onCreate registers early. Saving serializes both
 * lists to JSON strings and, on success, updates the HomeManager cache and posts
 * UPDATE_SCENE_DATA.
 */
package com.galvilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.galvilio.R;
import com.galvilio.activity.weather.HumidityActivity;
import com.galvilio.activity.weather.PMActivity;
import com.galvilio.activity.weather.TemperatureActivity;
import com.galvilio.activity.weather.WeatherActivity;
import com.galvilio.activity.weather.WeatherChangesActivity;
import com.galvilio.dialog.AddConditionDialog;
import com.galvilio.dialog.AddSceneDialog;
import com.galvilio.dialog.ConditionRangDialog;
import com.galvilio.dialog.EditDialog;
import com.galvilio.dialog.HintDialog;
import com.galvilio.dialog.IntValueDialog;
import com.galvilio.dialog.MoreItemSelectDialog;
import com.galvilio.dialog.SetNameDialog;
import com.galvilio.dialog.SwitchDialog;
import com.galvilio.dialog.TimeDelayedDialog;
import com.galvilio.event.MessageEvent;
import com.galvilio.recycleradapter.DividerItemDecoration;
import com.galvilio.recycleradapter.SwipeBaseRecyclerAdapter;
import com.galvilio.recycleradapter.SwipeRecyclerViewHolder;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.SceneBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.ToastUtil;
import com.galvilio.utils.Utils;
import com.galvilio.utils.log.TLog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.Collections;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mSceneBean is the single model behind both adapters, every dialog callback and the JSON built by
 * save. Every edit mutates its condition or task list in place and then calls notifyDataSetChanged
 * or notifyItemMoved on the matching adapter.
 */
public class CreateSceneActivity extends BaseActivity {
    private static final String TAG = CreateSceneActivity.class.getSimpleName();

    /**
     * Handler() with no arguments binds to the looper of the thread that constructs the activity.
     * It is used only to post the delay dialog 500 ms after the add-task chooser returns.
     */
    private Handler mHandler = new Handler();
    @BindView(R.id.sceneName)
    TextView sceneName;
    @BindView(R.id.sceneEditIv)
    ImageView sceneEditIv;
    @BindView(R.id.addSceneTaskIv)
    ImageView addSceneTaskIv;
    @BindView(R.id.sceneSaveTv)
    TextView sceneSaveTv;
    @BindView(R.id.sceneDetailRecyclerView)
    SwipeRecyclerView sceneDetailRecyclerView;
    @BindView(R.id.saveTv)
    TextView saveTv;
    @BindView(R.id.deleteTv)
    TextView deleteTv;

    /**
     * When true, condition rows show a delete icon instead of the arrow. conditionMoreIv and
     * conditionSaveTv toggle it, and bindData reads it on every bind.
     */
    private boolean isEditCondition = false;
    @BindView(R.id.conditionLinearLayout)
    CardView conditionLinearLayout;
    @BindView(R.id.conditionMoreIv)
    ImageView conditionMoreIv;
    @BindView(R.id.noConditionTv)
    TextView noConditionTv;
    @BindView(R.id.conditionRecyclerView)
    SwipeRecyclerView conditionRecyclerView;
    @BindView(R.id.addConditionIv)
    ImageView addConditionIv;
    @BindView(R.id.conditionSaveTv)
    TextView conditionSaveTv;
    @BindView(R.id.conditionSpinner)
    NiceSpinner conditionSpinner;

    /**
     * Task-list edit mode, in which rows show move and delete icons instead of the arrow. Unlike
     * mIsEditScene it changes only the list UI, not which server call save makes.
     */
    private boolean isEditScene = false;
    /**
     * Read from the AUTO_SCENE extra. When false, onCreate hides the condition card. When true,
     * save refuses to run without at least one condition.
     */
    private boolean mIsAutoScene = false;
    /**
     * Read from the EDIT_SCENE extra. It selects the edit toolbar title, shows deleteTv, makes
     * save call updateScene instead of addScene, and picks the SceneDeviceActivity input mode for
     * device conditions.
     */
    private boolean mIsEditScene = false;

    private SetNameDialog mSetNameDialog;
    private SceneBean mSceneBean;
    private AddSceneDialog mAddSceneDialog;
    private AddConditionDialog mAddConditionDialog;

    /**
     * Choice codes that AddSceneDialog passes to sure(int): SCENE_ADD_SCENE_TASK opens device
     * selection for a new task, and SCENE_DELAYED opens the delay dialog.
     */
    public static final int SCENE_ADD_SCENE_TASK = 0x00;
    public static final int SCENE_DELAYED = 0x01;

    /**
     * Choice codes that AddConditionDialog passes to sure(int). addConditionDialog has cases for
     * CONDITION_WEATHER, CONDITION_TIMING and CONDITION_EQUIPMENT_STATUS_CHANGE.
     */
    public static final int CONDITION_WEATHER_CHANGES = 0x00;
    public static final int CONDITION_TIMING = 0x01;
    public static final int CONDITION_EQUIPMENT_STATUS_CHANGE = 0x02;
    public static final int CONDITION_WEATHER = 0x03;

    /**
     * Intent extra keys. enterCreateSceneActivity writes SCENE_BEAN, AUTO_SCENE and EDIT_SCENE,
     * and getParam reads them back.
     */
    public static final String SCENE_BEAN = "SCENE_BEAN";
    public static final String PRE_SELECT_CURRENT_SCENE_TASK = "PRE_SELECT_CURRENT_SCENE_TASK";
    public static final String AUTO_SCENE = "AUTO_SCENE";
    public static final String EDIT_SCENE = "EDIT_SCENE";
    /**
     * Each dialog field keeps the last instance created, so its show method can return early while
     * that dialog is still showing. This stops repeated taps from stacking copies of the same
     * dialog.
     */
    private HintDialog mDeleteDialog;
    private TimeDelayedDialog mTimeDelayedDialog;
    private SwipeBaseRecyclerAdapter mConditionAdapter;
    private SwipeBaseRecyclerAdapter mSceneAdapter;
    private SwitchDialog mSwitchDialog;
    private IntValueDialog mIntValueDialog;
    private MoreItemSelectDialog mMoreItemSelectDialog;
    private EditDialog mEditDialog;
    private ConditionRangDialog mRangDialog;
    private HintDialog mSaveDialog;


    /**
     * Starts this screen with the scene and two mode flags as extras. The bean must be
     * Serializable to go through putExtra. In edit mode only its id is used afterwards, because
     * getParam swaps it for the stored scene with that id.
     */
    public static void enterCreateSceneActivity(Activity mContext, SceneBean sceneBean, boolean isAutoScene, boolean edit) {
        Intent intent = new Intent(mContext, CreateSceneActivity.class);
        intent.putExtra(SCENE_BEAN, sceneBean);
        intent.putExtra(AUTO_SCENE, isAutoScene);
        intent.putExtra(EDIT_SCENE, edit);
        mContext.startActivity(intent);
    }

    /**
     * Searches the scene list of the home at HomeManager.curHomePos for the id and returns the
     * first match, or null when no scene has that id. Both getParam and the updateScene success
     * callback rely on it returning the stored instance rather than a copy.
     */
    private SceneBean getSceneBeanById(int scenId) {
        List<SceneBean> sceneBeanList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getSceneList();
        for (int i = 0; i < sceneBeanList.size(); i++) {
            if (sceneBeanList.get(i).getId() == scenId) {
                return sceneBeanList.get(i);
            }
        }
        return null;
    }

    /**
     * The edit flag must be read before the lookup, because only in edit mode is the passed bean
     * replaced by a clone of the stored one. As a result, unsaved edits never reach HomeManager's
     * instance until updateScene succeeds.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mSceneBean = (SceneBean) intent.getSerializableExtra(SCENE_BEAN);
            mIsAutoScene = intent.getBooleanExtra(AUTO_SCENE, false);
            mIsEditScene = intent.getBooleanExtra(EDIT_SCENE, false);
            if (mIsEditScene) {
                mSceneBean = getSceneBeanById(mSceneBean.getId()).clone();
            }
        }
    }


    /**
     * The setup order matters. ButterKnife must bind the views before anything touches them,
     * getParam must fill mSceneBean before initToolbar, initEvent and initData read it, and
     * EventBus registration comes before any sub-screen can post results back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_scene);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        getParam();
        initToolbar();
        initEvent();
        initData();


        // Manual scenes have no trigger, so the whole condition card is hidden. The conditions
        // list still exists and save still serializes it.
        if (!mIsAutoScene) {
            conditionLinearLayout.setVisibility(View.GONE);
        }
        // save maps spinner index 1 to fullCondition "true" and every other index to "false", so
        // selecting index 1 here restores that choice. The compare ignores case, and a null value
        // leaves the spinner at its default index.
        if (mSceneBean.getFullCondition() != null && mSceneBean.getFullCondition().equalsIgnoreCase("true")) {
            conditionSpinner.setSelectedIndex(1);
        }
    }


    /**
     * Edit mode takes priority over the auto flag, so an existing automatic scene shows the edit
     * title. Otherwise manual scenes get createOneButtonOpen and automatic ones get
     * createAutomatic. The close icon finishes without saving, which discards the edited clone.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        if (mIsEditScene) {
            toolbarTitle.setText(getResources().getString(R.string.edit));
        } else if (!mIsAutoScene) {
            toolbarTitle.setText(getResources().getString(R.string.createOneButtonOpen));
        } else {
            toolbarTitle.setText(getResources().getString(R.string.createAutomatic));
        }
        toolbar.setNavigationIcon(R.mipmap.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Delete is offered only for an existing scene; saveTv is visible in both modes.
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
     * Builds the task adapter, then the condition adapter, then sets the empty-state UI. Both
     * adapters wrap mSceneBean's own lists, so later in-place edits appear after a notify call.
     */
    private void initData() {
        String sSceneName = mSceneBean.getName();
        sceneName.setText(sSceneName);
        initCurrentSceneTaskRecyclerView();
        initConditionRecyclerView();
        updateConditionViewUi();
    }


    /**
     * The list is shown and the edit icon enabled (edit_n) only when there is at least one
     * condition. With none, or with a null scene, the list is hidden, the icon is disabled with
     * edit_d, and the noConditionTv placeholder is shown. It is called again after adds and when a
     * delete empties the list.
     */
    private void updateConditionViewUi() {
        if (mSceneBean != null) {
            if (mSceneBean.getConditions().size() > 0) {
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
        } else {
            conditionRecyclerView.setVisibility(View.GONE);
            conditionMoreIv.setEnabled(false);
            conditionMoreIv.setImageResource(R.mipmap.edit_d);
            noConditionTv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns without building the adapter when the view was not bound.
     */
    private void initConditionRecyclerView() {
        if (conditionRecyclerView == null) {
            return;
        }
        conditionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // I forced the Recyclerview not to use nested scrolling
        conditionRecyclerView.setNestedScrollingEnabled(false);
        // With a fixed size, the RecyclerView's own size does not depend on its items, so adapter
        // changes do not force a relayout of the whole view.
        conditionRecyclerView.setHasFixedSize(true);
        conditionRecyclerView.setFocusable(false);
        conditionRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter wraps the live conditions list, not a copy. Removals and swaps done on
        // mSceneBean.getConditions() are exactly what it displays.
        mConditionAdapter = new SwipeBaseRecyclerAdapter<ConditionBean>(this, conditionRecyclerView, mSceneBean.getConditions()) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_create_scene_condition_detail;
            }

            @Override
            public void bindData(final SwipeRecyclerViewHolder holder, int position, final ConditionBean sceneCondition) {
                LinearLayout deviceLinearLayout = (LinearLayout) holder.getView(R.id.deviceLinearLayout);
                TextView deviceConditionNameTv = holder.getTextView(R.id.deviceConditionName);
                TextView deviceConditionDataTv = holder.getTextView(R.id.deviceConditionData);
                TextView deviceNameTv = holder.getTextView(R.id.deviceName);

                LinearLayout otherLinearLayout = (LinearLayout) holder.getView(R.id.otherLinearLayout);
                TextView conditionNameTv = holder.getTextView(R.id.conditionName);
                TextView conditionDataTv = holder.getTextView(R.id.conditionData);
                ImageView conditionIv = holder.getImageView(R.id.conditionIv);
                ImageView moveIv = holder.getImageView(R.id.moveIv);
                ImageView deleteIv = holder.getImageView(R.id.deleteIv);
                ImageView rightIv = holder.getImageView(R.id.rightIv);
                // Condition edit mode swaps the arrow for a delete icon. The move handle is always
                // hidden for conditions, matching the disabled long-press drag on this list.
                if (isEditCondition) {
                    deleteIv.setVisibility(View.VISIBLE);
                    rightIv.setVisibility(View.GONE);
                } else {
                    deleteIv.setVisibility(View.GONE);
                    rightIv.setVisibility(View.VISIBLE);
                }
                moveIv.setVisibility(View.GONE);
                // Removes the bound bean from the model list by object and refreshes all rows.
                // Only when the last condition is removed does it also switch to the empty-state
                // UI.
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

                // Device conditions use the device row layout; time and weather conditions use the
                // generic one. The device name gets the parent data-point name in brackets when
                // that name is non-empty: "Lamp" with "Left" shows "Lamp(Left)". If HomeManager
                // has no device with that id, the name view is left unset.
                if (sceneCondition != null) {
                    if (sceneCondition.getType() == ConditionBean.ConditionType.DEVICE) {
                        DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(sceneCondition.getDeviceId());
                        if (deviceBean != null) {
                            if (sceneCondition.getParentDpIdName().length() > 0) {
                                deviceNameTv.setText(deviceBean.getName() + "(" + sceneCondition.getParentDpIdName() + ")");
                            } else {
                                deviceNameTv.setText(deviceBean.getName());
                            }
                        }
                        deviceLinearLayout.setVisibility(View.VISIBLE);
                        otherLinearLayout.setVisibility(View.GONE);
                    } else {
                        deviceLinearLayout.setVisibility(View.GONE);
                        otherLinearLayout.setVisibility(View.VISIBLE);
                    }

                    // Shows the hour and a zero-padded minute: hour 7 and minute 5 give "7:05".
                    if (sceneCondition.getType() == ConditionBean.ConditionType.TIME) {
                        Glide.with(CreateSceneActivity.this).load(R.mipmap.scene_ring).into(conditionIv);
                        conditionNameTv.setText(getResources().getString(R.string.timing));
                        conditionDataTv.setText(String.format("%d:%02d", sceneCondition.getHour(), sceneCondition.getMinute()));
                    } else if (sceneCondition.getType() == ConditionBean.ConditionType.WEATHER) {
                        Glide.with(CreateSceneActivity.this).load(R.mipmap.weather).into(conditionIv);
                        conditionNameTv.setText(getResources().getString(R.string.weather));
                        conditionDataTv.setText("");

                        // A weather condition is labeled by its first non-empty field, in the
                        // order weather type, temperature, humidity, PM2.5. The click handler uses
                        // the same order to pick the editor screen. If all four are empty, the
                        // label stays "weather" with empty data.
                        if (sceneCondition.getWeatherType().length() > 0) {
                            conditionNameTv.setText(getResources().getString(R.string.weather));
                            conditionDataTv.setText(String.format("%s", WeatherActivity.getWeatherTypeString(getActivity(), sceneCondition.getWeatherType())));
                        } else if (sceneCondition.getTemperature().length() > 0) {
                            conditionNameTv.setText(getResources().getString(R.string.temperature));
                            conditionDataTv.setText(String.format("%s", TemperatureActivity.getTemperatureString(getActivity(), sceneCondition.getTemperature())));
                        } else if (sceneCondition.getHumidity().length() > 0) {
                            conditionNameTv.setText(getResources().getString(R.string.humidity));
                            conditionDataTv.setText(String.format("%s", HumidityActivity.getHumidityString(getActivity(), sceneCondition.getHumidity())));
                        } else if (sceneCondition.getPm25().length() > 0) {
                            conditionNameTv.setText(getResources().getString(R.string.pmKey));
                            conditionDataTv.setText(String.format("%s", PMActivity.getPM25String(getActivity(), sceneCondition.getPm25())));
                        }
                    } else if (sceneCondition.getType() == ConditionBean.ConditionType.DEVICE) {
                        // The icon is loaded only when FileUtils reports that something exists at
                        // iconUrl; otherwise the image view keeps whatever it last held.
                        DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(sceneCondition.getDeviceId());
                        if (deviceBean != null) {
                            if (FileUtils.checkFileExists(deviceBean.getIconUrl())) {
                                Glide.with(CreateSceneActivity.this).load(deviceBean.getIconUrl()).into(conditionIv);
                            }
                        }
                        deviceConditionNameTv.setText(sceneCondition.getName());
                        // For "bool" data points, a value whose text is "1" or "true" (any case)
                        // shows open, and anything else shows close. showSwitchDialog stores 1 or
                        // 0, so its results follow the same rule.
                        if (sceneCondition.getDataType().equalsIgnoreCase("bool")) {
                            if (sceneCondition.getValue().toString().equalsIgnoreCase("1") || sceneCondition.getValue().toString().equalsIgnoreCase("true")) {
                                deviceConditionDataTv.setText(getResources().getString(R.string.open));
                            } else {
                                deviceConditionDataTv.setText(getResources().getString(R.string.close));
                            }
                        } else {
                            // Other data types show the compare sign, the value and the unit:
                            // GREATER, 30 and "%" give "> 30%". A compare type other than the
                            // three listed adds no sign, and a null unit adds nothing.
                            String str = "";
                            if (sceneCondition.getCompareType() == ConditionBean.CompareType.EQUAL) {
                                str += "= ";
                            } else if (sceneCondition.getCompareType() == ConditionBean.CompareType.GREATER) {
                                str += "> ";
                            } else if (sceneCondition.getCompareType() == ConditionBean.CompareType.LESS) {
                                str += "< ";
                            }
                            str += sceneCondition.getValue().toString();
                            if (sceneCondition.getValueUnit() != null) {
                                str += sceneCondition.getValueUnit().toString();
                            }
                            deviceConditionDataTv.setText(str);
                        }
                    }
                }
            }
        };
        conditionRecyclerView.setAdapter(mConditionAdapter);
        // Clicks re-read the condition from the model list by position. Time and weather
        // conditions open their editor screen with 2 and the bean, and the results return through
        // onEventMainThread. Device conditions open a dialog chosen by data type, and every type
        // other than bool, enum and string goes to showRangDialog.
        mConditionAdapter.setOnItemClickListener(new SwipeBaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ConditionBean condition = mSceneBean.getConditions().get(position);
                if (condition.getType() == ConditionBean.ConditionType.TIME) {
                    MyTimePickerActivity.enterMyTimePickerActivity(CreateSceneActivity.this, 2, condition);
                } else if (condition.getType() == ConditionBean.ConditionType.WEATHER) {
                    if (condition.getWeatherType().length() > 0) {
                        WeatherActivity.enterWeatherActivity(CreateSceneActivity.this, 2, condition);
                    } else if (condition.getTemperature().length() > 0) {
                        TemperatureActivity.enterTemperatureActivity(CreateSceneActivity.this, 2, condition);
                    } else if (condition.getHumidity().length() > 0) {
                        HumidityActivity.enterHumidityActivity(CreateSceneActivity.this, 2, condition);
                    } else if (condition.getPm25().length() > 0) {
                        PMActivity.enterPMActivity(CreateSceneActivity.this, 2, condition);
                    } else {
                        WeatherChangesActivity.enterWeatherChangesActivity(CreateSceneActivity.this, 2, condition);
                    }
                } else if (condition.getType() == ConditionBean.ConditionType.DEVICE) {
                    if (condition.getDataType().equalsIgnoreCase("bool")) {
                        boolean isOpen = condition.getValue().toString().equalsIgnoreCase("1") || condition.getValue().toString().equalsIgnoreCase("true");
                        showSwitchDialog(condition, null, isOpen);
                    } else if (condition.getDataType().equalsIgnoreCase("enum")) {
                        showMenuDialog(condition, null, condition.getValue().toString());
                    } else if (condition.getDataType().equalsIgnoreCase("string")) {
                        showEditDialog(condition, null, condition.getValue().toString());
                    } else {
                        showRangDialog(condition);
                    }
                }
            }
        });
        // Long press does not start a drag on the condition list, even though a move listener is
        // still registered below.
        conditionRecyclerView.setLongPressDragEnabled(false);

        conditionRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 此方法在Item拖拽交换位置时被调用。
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                    // 不是同一种ViewType不可以移动。
                    return false;
                }

                // The holders' adapter positions index directly into the model list, because the
                // adapter displays that list itself.
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();

                Log.d(TAG, "Condition fromPosition " + fromPosition + " toPosition" + toPosition);
                // 1. 交换数据位置。
                Collections.swap(mSceneBean.getConditions(), fromPosition, toPosition);
                // 2. 再通知Adapter。
                mConditionAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;// 返回true表示处理了并可以換位置，返回false表示你没有处理并不能换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                // 此方法在Item在侧滑删除时被调用。
            }
        });
    }

    /**
     * Same guard as the condition list: nothing is built if the view was not bound.
     */
    private void initCurrentSceneTaskRecyclerView() {
        if (sceneDetailRecyclerView == null) {
            return;
        }
        sceneDetailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sceneDetailRecyclerView.setHasFixedSize(true);
        sceneDetailRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Wraps the live tasks list. The order of this list is the order in which getTask
        // serializes the tasks and sends them to the server.
        mSceneAdapter = new SwipeBaseRecyclerAdapter<TaskBean>(this, sceneDetailRecyclerView, mSceneBean.getTasks()) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_create_scene_device_detail;
            }

            @Override
            public void bindData(final SwipeRecyclerViewHolder holder, int position, final TaskBean sceneTask) {
                TextView taskTypeTv = holder.getTextView(R.id.taskTypeTv);
                TextView taskStateTv = holder.getTextView(R.id.taskStateTv);
                ImageView moveIv = holder.getImageView(R.id.moveIv);
                ImageView sceneIv = holder.getImageView(R.id.sceneIv);
                LinearLayout deviceSceneLinearLayout = (LinearLayout) holder.getView(R.id.deviceSceneLinearLayout);
                TextView delayedTv = holder.getTextView(R.id.delayedTv);
                ImageView deleteIv = holder.getImageView(R.id.deleteIv);
                ImageView rightIv = holder.getImageView(R.id.rightIv);
                // In task edit mode, rows show the drag handle and the delete icon in place of the
                // arrow.
                if (isEditScene) {
                    moveIv.setVisibility(View.VISIBLE);
                    deleteIv.setVisibility(View.VISIBLE);
                    rightIv.setVisibility(View.GONE);
                } else {
                    moveIv.setVisibility(View.GONE);
                    deleteIv.setVisibility(View.GONE);
                    rightIv.setVisibility(View.VISIBLE);
                }

                // Removes the task by object and refreshes. There is no separate empty-state UI
                // for tasks; instead, save rejects an empty task list.
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSceneBean.getTasks().remove(sceneTask);
                        mSceneAdapter.notifyDataSetChanged();
                    }
                });

                // Delay tasks show R.string.delayTime formatted with their minute and second, plus
                // the delay icon, and hide the device block. Every other task type goes through
                // the device branch.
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
                        if (FileUtils.checkFileExists(deviceBean.getIconUrl())) {
                            Glide.with(CreateSceneActivity.this).load(deviceBean.getIconUrl()).into(sceneIv);
                        }
                        // The device name gets the parent data-point name in brackets when it is
                        // non-empty, as for conditions.
                        if (sceneTask.getParentDpIdName().length() > 0) {
                            holder.setText(R.id.deviceName, deviceBean.getName() + "(" + sceneTask.getParentDpIdName() + ")");
                        } else {
                            holder.setText(R.id.deviceName, deviceBean.getName());
                        }
                    }
                    taskTypeTv.setText(sceneTask.getName());
                    // Uses the same bool rule as conditions: "1" or "true" shows open, anything
                    // else close. Other types show the raw value text, with no unit or compare
                    // sign.
                    if (sceneTask.getDataType().equalsIgnoreCase("bool")) {
                        if (sceneTask.getValue().toString().equalsIgnoreCase("1") || sceneTask.getValue().toString().equalsIgnoreCase("true")) {
                            taskStateTv.setText(getResources().getString(R.string.open));
                        } else {
                            taskStateTv.setText(getResources().getString(R.string.close));
                        }
                    } else {
                        taskStateTv.setText(sceneTask.getValue().toString());
                    }
                }
            }
        };
        sceneDetailRecyclerView.setAdapter(mSceneAdapter);
        // Delay tasks reopen the delay dialog with their current minute and second. Device tasks
        // open a dialog chosen by data type. A "number" value goes through Integer.parseInt, so
        // its text must be a plain integer. Data types other than bool, number, enum and string
        // open nothing.
        mSceneAdapter.setOnItemClickListener(new SwipeBaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TaskBean sceneTask = mSceneBean.getTasks().get(position);
                if (sceneTask.getType() == TaskBean.TaskType.TIME) {
                    int minute = sceneTask.getMinute();
                    int second = sceneTask.getSecond();
                    showDelayedDialog(sceneTask, minute, second);
                } else {
                    if (sceneTask.getDataType().equalsIgnoreCase("bool")) {
                        boolean isOpen = sceneTask.getValue().toString().equalsIgnoreCase("1") || sceneTask.getValue().toString().equalsIgnoreCase("true");
                        showSwitchDialog(null, sceneTask, isOpen);
                    } else if (sceneTask.getDataType().equalsIgnoreCase("number")) {
                        showIntValueDialog(null, sceneTask, Integer.parseInt(sceneTask.getValue().toString()));
                    } else if (sceneTask.getDataType().equalsIgnoreCase("enum")) {
                        showMenuDialog(null, sceneTask, sceneTask.getValue().toString());
                    } else if (sceneTask.getDataType().equalsIgnoreCase("string")) {
                        showEditDialog(null, sceneTask, sceneTask.getValue().toString());
                    }
                }
            }
        });


        // Long-press drag is enabled for tasks, so steps can be reordered. The listener keeps the
        // model list in the same order as the rows, and that order is what save sends.
        sceneDetailRecyclerView.setLongPressDragEnabled(true);
        sceneDetailRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 此方法在Item拖拽交换位置时被调用。
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                    // 不是同一种ViewType不可以移动。
                    return false;
                }

                // As for conditions, adapter positions index straight into mSceneBean.getTasks().
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();

                Log.d(TAG, "mSceneTaskList fromPosition " + fromPosition + " toPosition" + toPosition);
                // 1. 交换数据位置。
                Collections.swap(mSceneBean.getTasks(), fromPosition, toPosition);
                // 2. 再通知Adapter。
                mSceneAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;// 返回true表示处理了并可以換位置，返回false表示你没有处理并不能换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                // 此方法在Item在侧滑删除时被调用。
            }
        });
    }

    /**
     * Writes the chosen number into whichever bean is non-null, checking the task first, then
     * refreshes the matching adapter. In this class it is called only for tasks.
     */
    private void showIntValueDialog(final ConditionBean conditionBean, final TaskBean otherBean, int value) {
        if (mIntValueDialog != null && mIntValueDialog.isShowing()) {
            return;
        }
        mIntValueDialog = new IntValueDialog(this, value, otherBean, null);
        mIntValueDialog.setOnDialogClickListener(new IntValueDialog.OnDialogClickListener() {
            @Override
            public void sure(int value) {
                if (otherBean != null) {
                    otherBean.setValue(value);
                    mSceneAdapter.notifyDataSetChanged();
                } else if (conditionBean != null) {
                    conditionBean.setValue(value);
                    mConditionAdapter.notifyDataSetChanged();
                }
            }
        });
        mIntValueDialog.show();
    }

    /**
     * Stores 1 or 0 rather than a boolean. The value therefore serializes as a number and still
     * reads back as open or close through the "1"/"true" check.
     */
    private void showSwitchDialog(final ConditionBean conditionBean, final TaskBean otherBean, boolean isOpen) {
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
            return;
        }
        mSwitchDialog = new SwitchDialog(this, isOpen);
        mSwitchDialog.setSwitchListener(new SwitchDialog.SwitchListener() {
            @Override
            public void sure(Boolean isChecked) {
                if (otherBean != null) {
                    if (isChecked) {
                        otherBean.setValue(1);
                    } else {
                        otherBean.setValue(0);
                    }
                    mSceneAdapter.notifyDataSetChanged();
                } else if (conditionBean != null) {
                    if (isChecked) {
                        conditionBean.setValue(1);
                    } else {
                        conditionBean.setValue(0);
                    }
                    mConditionAdapter.notifyDataSetChanged();
                }
            }
        });
        mSwitchDialog.show();
    }


    /**
     * MoreItemSelectDialog receives the task (null when editing a condition) and the current
     * value. onSure writes the selected value object into the task if one was given, otherwise
     * into the condition. Cancel changes nothing.
     */
    private void showMenuDialog(final ConditionBean sceneCondition, final TaskBean sceneTask, Object value) {
        if (mMoreItemSelectDialog != null && mMoreItemSelectDialog.isShowing()) {
            return;
        }
        mMoreItemSelectDialog = new MoreItemSelectDialog(this, sceneTask, null, value);
        mMoreItemSelectDialog.setOnClickBack(new MoreItemSelectDialog.OnClickBack() {
            @Override
            public void onSure(String str, Object value) {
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


    /**
     * The title is the task's name, or the condition's name when no task is passed, so at least
     * one of the two must be non-null.
     */
    private void showEditDialog(final ConditionBean sceneCondition, final TaskBean sceneTask, Object value) {
        if (mEditDialog != null && mEditDialog.isShowing()) {
            return;
        }
        String title = sceneTask != null ? sceneTask.getName() : sceneCondition.getName();
        mEditDialog = new EditDialog(this, title, value);
        mEditDialog.setOnClickBack(new EditDialog.OnClickBack() {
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
     * Works out min, max and the current integer value of a device condition. ConditionRangDialog
     * then sets both the value and the compare type, and only the condition adapter is refreshed.
     */
    private void showRangDialog(final ConditionBean conditionBean) {
        if (mRangDialog != null && mRangDialog.isShowing()) {
            return;
        }
        // The defaults of 0 and 100 stay in place when valueRange is empty or splits into a part
        // count other than 2, 3 or 4.
        int min = 0;
        int max = 100;
        String valueRange = conditionBean.getValueRange();
        if (valueRange.length() > 0) {
            // a negative bound leaves an empty part before its number after splitting on "-"
            String[] ranges = valueRange.split("-");
            // Worked cases: "0-100" splits to ["0","100"], giving 0..100. "-20-50" splits to
            // ["","20","50"], giving -20..50. "-30--10" splits to ["","30","","10"], giving
            // -30..-10.
            if (ranges.length == 2) {
                min = Integer.parseInt(ranges[0]);
                max = Integer.parseInt(ranges[1]);
            } else if (ranges.length == 3) {
                min = -Integer.parseInt(ranges[1]);
                max = Integer.parseInt(ranges[2]);
            } else if (ranges.length == 4) {
                min = -Integer.parseInt(ranges[1]);
                max = -Integer.parseInt(ranges[3]);
            }
        }
        int value;
        // The stored value may be a Float, a String or anything else. A Float is rounded (22.5f
        // gives 23), a String is parsed as an integer, and any other type is cast to Integer.
        if (conditionBean.getValue() instanceof Float) {
            value = Math.round((Float) conditionBean.getValue());
        } else if (conditionBean.getValue() instanceof String) {
            value = Integer.valueOf((String) conditionBean.getValue());
        } else {
            value = (Integer) conditionBean.getValue();
        }
        mRangDialog = new ConditionRangDialog(this, value, min, max, conditionBean.getValueUnit());
        mRangDialog.setDialogListener(new ConditionRangDialog.OnDialogListener() {
            @Override
            public void sure(String compare, int newValue) {
                conditionBean.setValue(newValue);
                if (compare.equalsIgnoreCase("equal")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.EQUAL);
                } else if (compare.equalsIgnoreCase("less")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.LESS);
                } else if (compare.equalsIgnoreCase("greater")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.GREATER);
                }
                mConditionAdapter.notifyDataSetChanged();
            }
        });
        mRangDialog.show();
    }


    /**
     * One handler serves every bound view. conditionMoreIv and sceneEditIv enter edit mode, while
     * conditionSaveTv and sceneSaveTv only leave it; nothing reaches the server until saveTv. The
     * name, add-task and add-condition dialogs are skipped when Utils.isFastClick reports a rapid
     * repeat tap.
     */
    @OnClick({R.id.sceneNameLinearLayout, R.id.saveTv, R.id.deleteTv, R.id.sceneSaveTv, R.id.conditionSaveTv, R.id.conditionMoreIv, R.id.sceneName, R.id.addSceneTaskIv, R.id.addConditionIv, R.id.sceneEditIv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conditionMoreIv://编辑条件
                isEditCondition = true;
                updateConditionUi();
                break;
            case R.id.conditionSaveTv:
                isEditCondition = false;
                updateConditionUi();
                break;
            case R.id.deleteTv://删除
                showDeleteDialog();
                break;
            case R.id.saveTv://保存
                save();
                break;
            case R.id.sceneSaveTv://保存
                isEditScene = false;
                updateSceneUi();
                break;
            case R.id.sceneNameLinearLayout:
            case R.id.sceneName:
                if (!Utils.isFastClick()) {
                    setNameDialog();
                }
                break;
            case R.id.addSceneTaskIv://添加情景执行动作
                if (!Utils.isFastClick()) {
                    addSceneTaskDialog();
                }
                break;
            case R.id.addConditionIv://添加条件
                if (!Utils.isFastClick()) {
                    addConditionDialog();
                }
                break;
            case R.id.sceneEditIv://编辑情景
                isEditScene = true;
                updateSceneUi();
                break;
        }
    }


    /**
     * In condition edit mode, the edit and add icons give way to the done button. The full refresh
     * is needed because each row reads isEditCondition when it is bound.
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
     * Same pattern for tasks: rows read isEditScene in bindData, so notifyDataSetChanged redraws
     * their icons.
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
     * Prefills the dialog with the name currently shown. The chosen name goes to both the TextView
     * and the bean, and save reads the TextView again.
     */
    private void setNameDialog() {
        String oldSceneName = sceneName.getText().toString();
        if (mSetNameDialog != null && mSetNameDialog.isShowing()) {
            return;
        }
        mSetNameDialog = new SetNameDialog(this, getResources().getString(R.string.sceneName), oldSceneName);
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
     * AddSceneDialog returns a choice code. A new device task comes from SceneDeviceActivity and
     * returns through UPDATE_ADD_NEW_TASK. A delay opens showDelayedDialog 500 ms later on
     * mHandler with a null bean, so a new delay task is appended.
     */
    private void addSceneTaskDialog() {
        if (mAddSceneDialog != null && mAddSceneDialog.isShowing()) {
            return;
        }
        mAddSceneDialog = new AddSceneDialog(this);
        mAddSceneDialog.setDialogListener(new AddSceneDialog.OnDialogListener() {
            @Override
            public void sure(int type) {
                switch (type) {
                    case SCENE_ADD_SCENE_TASK:
                        SceneDeviceActivity.enterSceneDeviceActivity(CreateSceneActivity.this, SceneDeviceActivity.INPUT_ADD_SCENE_TASK);
                        break;
                    case SCENE_DELAYED:
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showDelayedDialog(null, 0, 0);
                            }
                        }, 500);

                        break;
                }
            }
        });
        mAddSceneDialog.show();
    }


    /**
     * With a null bean, the chosen time becomes a new delay task at the end of the task list.
     * Otherwise the given task's minute and second are updated in place. Either way the task
     * adapter is refreshed.
     */
    private void showDelayedDialog(TaskBean bean, int minute, int second) {
        if (mTimeDelayedDialog != null && mTimeDelayedDialog.isShowing()) {
            return;
        }
        mTimeDelayedDialog = new TimeDelayedDialog(this, minute, second);
        mTimeDelayedDialog.setDialogListener(new TimeDelayedDialog.OnDialogListener() {
            @Override
            public void sure(int minute, int second) {
                if (bean == null) {
                    TaskBean timeSceneTask = new TaskBean();
                    // The id is the current time in milliseconds narrowed to int, which keeps only
                    // its low 32 bits.
                    timeSceneTask.setId((int) System.currentTimeMillis()).setType(TaskBean.TaskType.TIME).setMinute(minute).setSecond(second);
                    mSceneBean.getTasks().add(timeSceneTask);
                } else {
                    bean.setMinute(minute).setSecond(second);
                }
                mSceneAdapter.notifyDataSetChanged();
            }
        });
        mTimeDelayedDialog.show();
    }


    /**
     * Each condition choice opens a sub-screen that reports back through onEventMainThread.
     * Weather and timing start with 1 and no bean. Device conditions open SceneDeviceActivity in
     * update mode for an existing scene and in add mode otherwise. Codes with no case do nothing.
     */
    private void addConditionDialog() {
        if (mAddConditionDialog != null && mAddConditionDialog.isShowing()) {
            return;
        }
        mAddConditionDialog = new AddConditionDialog(this);
        mAddConditionDialog.setDialogListener(new AddConditionDialog.OnDialogListener() {
            @Override
            public void sure(int type) {
                switch (type) {
                    case CONDITION_WEATHER:
                        WeatherChangesActivity.enterWeatherChangesActivity(CreateSceneActivity.this, 1, null);
                        break;
                    case CONDITION_TIMING:
                        MyTimePickerActivity.enterMyTimePickerActivity(CreateSceneActivity.this, 1, null);
                        break;
                    case CONDITION_EQUIPMENT_STATUS_CHANGE:
                        if (mIsEditScene) {
                            SceneDeviceActivity.enterSceneDeviceActivity(CreateSceneActivity.this, SceneDeviceActivity.INPUT_UPDATE_CONDITION);
                        } else {
                            SceneDeviceActivity.enterSceneDeviceActivity(CreateSceneActivity.this, SceneDeviceActivity.INPUT_ADD_CONDITION);
                        }
                        break;
                }
            }
        });
        mAddConditionDialog.show();
    }


    /**
     * Serializes the conditions in list order to a JSON array string, one object per condition,
     * with "type" set to time, weather or device. Hour and minute are sent as strings: hour 7
     * becomes "7". A condition of any other type becomes an empty object. Any exception is logged,
     * and "" is returned instead of partial JSON.
     */
    private String getCondition() {
        String conditions = "";
        try {
            JSONArray arraynode = new JSONArray();
            for (int i = 0; i < mSceneBean.getConditions().size(); i++) {
                JSONObject infos = new JSONObject();
                ConditionBean conditionBean = mSceneBean.getConditions().get(i);
                if(conditionBean.getType() == ConditionBean.ConditionType.TIME){
                    infos.put("type","time");
                    infos.put("days",conditionBean.getDays());
                    infos.put("hour",String.format("%d",conditionBean.getHour()));
                    infos.put("minute",String.format("%d",conditionBean.getMinute()));
                }else if(conditionBean.getType() == ConditionBean.ConditionType.WEATHER){
                    infos.put("type","weather");
                    infos.put("weatherType",conditionBean.getWeatherType());
                    infos.put("temperature",conditionBean.getTemperature());
                    infos.put("humidity",conditionBean.getHumidity());
                    infos.put("pm25",conditionBean.getPm25());
                }else if(conditionBean.getType() == ConditionBean.ConditionType.DEVICE){
                    infos.put("type","device");
                    infos.put("deviceId",conditionBean.getDeviceId());
                    infos.put("parentDpid",conditionBean.getParentDpId());
                    infos.put("parentDpidName",conditionBean.getParentDpIdName());
                    infos.put("dpid",conditionBean.getDpid());
                    infos.put("dataType",conditionBean.getDataType());
                    infos.put("valueRange",conditionBean.getValueRange());
                    infos.put("valueUnit",conditionBean.getValueUnit());
                    infos.put("value",conditionBean.getValue());
                    infos.put("name",conditionBean.getName());
                    // The compare field defaults to "equal" for anything other than GREATER or
                    // LESS. These are the same three words that showRangDialog's callback maps
                    // back to compare types.
                    if(conditionBean.getCompareType() == ConditionBean.CompareType.GREATER){
                        infos.put("compare","greater");
                    }else if(conditionBean.getCompareType() == ConditionBean.CompareType.LESS){
                        infos.put("compare","less");
                    }else{
                        infos.put("compare","equal");
                    }
                }
                arraynode.put(infos);
            }
            conditions = arraynode.toString();
        } catch (Exception e) {
            Log.d(TAG, "JSON parsing error: " + e.toString());
        }
        return conditions;
    }

    /**
     * Builds the task JSON the same way, in list order, so the server receives the order left by
     * dragging. Delay minute and second go in as numbers here, unlike the string hour and minute
     * of time conditions. On exception the result is "".
     */
    private String getTask() {
        String tasks = "";
        try {
            JSONArray arraynode = new JSONArray();
            for (int i = 0; i < mSceneBean.getTasks().size(); i++) {
                JSONObject infos = new JSONObject();
                TaskBean taskBean = mSceneBean.getTasks().get(i);
                if (taskBean.getType() == TaskBean.TaskType.TIME) {
                    infos.put("type", "time");
                    infos.put("minute", taskBean.getMinute());
                    infos.put("second", taskBean.getSecond());
                } else if (taskBean.getType() == TaskBean.TaskType.DEVICE) {
                    infos.put("type", "device");
                    infos.put("deviceId", taskBean.getDeviceId());
                    infos.put("parentDpid", taskBean.getParentDpId());
                    infos.put("parentDpidName", taskBean.getParentDpIdName());
                    infos.put("dpid", taskBean.getDpid());
                    infos.put("dataType", taskBean.getDataType());
                    infos.put("valueRange", taskBean.getValueRange());
                    infos.put("value", taskBean.getValue());
                    infos.put("name", taskBean.getName());
                }
                arraynode.put(infos);
            }
            tasks = arraynode.toString();
        } catch (Exception e) {
            Log.d(TAG, "JSON parsing error: " + e.toString());
        }
        return tasks;
    }


    /**
     * Checks run in this order: a non-empty name, at least one condition for automatic scenes,
     * then at least one task. Each failure shows a toast and returns before the loading dialog
     * appears.
     */
    private void save() {
        String sceneNameStr = sceneName.getText().toString();
        if (TextUtils.isEmpty(sceneNameStr)) {
            ToastUtil.shortToast(CreateSceneActivity.this, getResources().getString(R.string.pleaseFillInTheSceneName));
            return;
        }
        if (mIsAutoScene) {
            if (mSceneBean.getConditions() == null || mSceneBean.getConditions().size() == 0) {
                ToastUtil.shortToast(CreateSceneActivity.this, getResources().getString(R.string.pleaseFillInTheSceneCondition));
                return;
            }
        }
        if (mSceneBean.getTasks() == null || mSceneBean.getTasks().size() == 0) {
            ToastUtil.shortToast(CreateSceneActivity.this, getResources().getString(R.string.pleaseFillInTheSceneTask));
            return;
        }

        showLoadingDialog(null);
        // The bean's name and fullCondition are set here because both server calls read them from
        // mSceneBean.
        mSceneBean.setName(sceneNameStr);

        int index = conditionSpinner.getSelectedIndex();
        TLog.d(TAG, "index=" + index);
        if (index == 1) {
            mSceneBean.setFullCondition("true");
        } else {
            mSceneBean.setFullCondition("false");
        }

        // Edit mode updates by id. On success, the stored scene is looked up again by id and
        // receives the name, fullCondition and the clone's conditions and tasks. Its own lists are
        // cleared first so entries are not duplicated.
        if (mIsEditScene) {
            WebCallSDK.getInstance().updateScene(mSceneBean.getId(), mSceneBean.getName(), mSceneBean.getFullCondition(), getCondition(), getTask(), new WebCallSDK.IResutCallback() {
                @Override
                public void onSuccess(String result) {
                    SceneBean editSceneBean = getSceneBeanById(mSceneBean.getId());
                    editSceneBean.setName(mSceneBean.getName());
                    editSceneBean.getConditions().clear();
                    editSceneBean.getConditions().addAll(mSceneBean.getConditions());
                    editSceneBean.getTasks().clear();
                    editSceneBean.getTasks().addAll(mSceneBean.getTasks());
                    editSceneBean.setFullCondition(mSceneBean.getFullCondition());

                    // UI work goes through runOnUiThread, so it runs on the main thread whichever
                    // thread delivers the callback. It returns to the main screen and posts
                    // UPDATE_SCENE_DATA so scene lists reload from the cache.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            BaseApplication.getBaseApplication().enterMainActivity();
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_SCENE_DATA, null, null));
                        }
                    });

                }

                @Override
                public void onError(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                        }
                    });
                }
            });
        } else {
            // New scenes are added under the name of the current home. The response is expected to
            // hold an "id", which is set on mSceneBean before the bean is appended to that home's
            // scene list.
            String home = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName();
            WebCallSDK.getInstance().addScene(home, mSceneBean.getName(), mSceneBean.getFullCondition(), getCondition(), getTask(), new WebCallSDK.IResutCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int id = jsonObject.getInt("id");
                        mSceneBean.setId(id);
                        HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getSceneList().add(mSceneBean);
                    } catch (JSONException e) {
                        Log.d(TAG, "JSON parsing error: " + e.toString());
                    }

                    // Same UI steps as the edit path: hide loading, return to the main screen,
                    // post UPDATE_SCENE_DATA.
                    runOnUiThread(new Runnable() {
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
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_NAME_ISEXIT)) {
                                ToastUtil.shortToast(CreateSceneActivity.this, getResources().getString(R.string.nameIsExist));
                            }
                            hideLoadingDialog();
                        }
                    });

                }
            });
        }
    }

    /**
     * The confirmation title depends on whether the scene has conditions: deleteAutomaticScene if
     * it has any, deleteOneKeyScene otherwise. The earlier default also covers a null scene.
     */
    private void showDeleteDialog() {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return;
        }

        String title = getResources().getString(R.string.deleteOneKeyScene);
        if (mSceneBean != null) {
            if (mSceneBean.getConditions().size() > 0) {
                title = getResources().getString(R.string.deleteAutomaticScene);
            } else {
                title = getResources().getString(R.string.deleteOneKeyScene);
            }
        }

        mDeleteDialog = new HintDialog(this, title, 1, -1, true, true);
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
     * Deletes by id on the server. On success it removes the first cached scene with that id from
     * the current home, then refreshes listeners and closes the screen. On error the screen stays
     * open.
     */
    private void delete() {
        if (mSceneBean == null) {
            ToastUtil.shortToast(CreateSceneActivity.this, getResources().getString(R.string.reOpenEdit));
            return;
        }

        int id = mSceneBean.getId();
        showLoadingDialog("");
        WebCallSDK.getInstance().deleteScene(id, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String result) {
                List<SceneBean> sceneBeanList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getSceneList();
                for (int i = 0; i < sceneBeanList.size(); i++) {
                    if (sceneBeanList.get(i).getId() == mSceneBean.getId()) {
                        sceneBeanList.remove(i);
                        break;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event is posted after the cached scene was removed, so listeners
                        // that reload see the list without it.
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_SCENE_DATA, null, null));
                        hideLoadingDialog();
                        finish();
                    }
                });

            }

            @Override
            public void onError(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Receives results from the condition sub-screens and SceneDeviceActivity. Time and weather
     * events carry a Bundle holding a ConditionBean under "ENTER_SCENE_CONDITION_TYPE"; when the
     * object is not a Bundle, the event is ignored. Update events copy fields into every condition
     * with the same id, and add events append the bean.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        MessageEvent.MESSAGE type = event.getType();
        switch (type) {
            case UPDATE_CONDITION_TIME_DATA:
                Object data = event.getObject();
                if (data instanceof Bundle) {
                    ConditionBean conditionBean = (ConditionBean) ((Bundle) data).getSerializable("ENTER_SCENE_CONDITION_TYPE");
                    for (int i = 0; i < mSceneBean.getConditions().size(); i++) {
                        if (mSceneBean.getConditions().get(i).getId() == conditionBean.getId()) {
                            // Only days, hour and minute are copied; the matching condition keeps
                            // its other fields.
                            mSceneBean.getConditions().get(i).setDays(conditionBean.getDays()).setHour(conditionBean.getHour()).setMinute(conditionBean.getMinute());
                        }
                    }
                    mConditionAdapter.notifyDataSetChanged();
                }
                break;
            case ADD_CONDITION_TIME_DATA:
                Object addNewConditionData = event.getObject();
                if (addNewConditionData instanceof Bundle) {
                    ConditionBean conditionBean = (ConditionBean) ((Bundle) addNewConditionData).getSerializable("ENTER_SCENE_CONDITION_TYPE");
                    // The new condition goes at the end. updateConditionViewUi runs first, so the
                    // list becomes visible when this is the first condition.
                    mSceneBean.getConditions().add(conditionBean);
                    updateConditionViewUi();
                    mConditionAdapter.notifyDataSetChanged();
                }
                break;
            case UPDATE_CONDITION_WEATHER_DATA:
                Object updateWeatherConditionData = event.getObject();
                if (updateWeatherConditionData instanceof Bundle) {
                    ConditionBean conditionBean = (ConditionBean) ((Bundle) updateWeatherConditionData).getSerializable("ENTER_SCENE_CONDITION_TYPE");
                    for (int i = 0; i < mSceneBean.getConditions().size(); i++) {
                        if (mSceneBean.getConditions().get(i).getId() == conditionBean.getId()) {
                            // All four weather fields are replaced. A field that is empty in the
                            // incoming bean becomes empty here too, which changes which field
                            // drives the row label and the click target.
                            mSceneBean.getConditions().get(i)
                                    .setWeatherType(conditionBean.getWeatherType())
                                    .setTemperature(conditionBean.getTemperature())
                                    .setHumidity(conditionBean.getHumidity())
                                    .setPm25(conditionBean.getPm25());
                        }
                    }
                    mConditionAdapter.notifyDataSetChanged();
                }
                break;
            case ADD_CONDITION_WEATHER_DATA:
                Object addNewWeatherConditionData = event.getObject();
                if (addNewWeatherConditionData instanceof Bundle) {
                    ConditionBean conditionBean = (ConditionBean) ((Bundle) addNewWeatherConditionData).getSerializable("ENTER_SCENE_CONDITION_TYPE");
                    mSceneBean.getConditions().add(conditionBean);
                    updateConditionViewUi();
                    mConditionAdapter.notifyDataSetChanged();
                }
                break;
            case UPDATE_ADD_NEW_CONDITION:
                // Device conditions arrive as a list and are added through addConditions. The
                // empty-state UI and the list are then refreshed.
                List<ConditionBean> conditionList = (List<ConditionBean>) event.getObject();
                mSceneBean.addConditions(conditionList);
                updateConditionViewUi();
                mConditionAdapter.notifyDataSetChanged();
                break;
            case UPDATE_ADD_NEW_TASK:
                // Tasks are added only when the list is non-null and non-empty; otherwise the
                // event changes nothing.
                List<TaskBean> taskList = (List<TaskBean>) event.getObject();
                if (taskList != null && taskList.size() > 0) {
                    mSceneBean.addTasks(taskList);
                    mSceneAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
