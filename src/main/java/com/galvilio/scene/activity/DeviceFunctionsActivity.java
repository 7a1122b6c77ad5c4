/*
 * Lets the user pick one or more functions of a single device and set a target value for each,
 * then hands the picked tasks to the next step of scene creation. onCreate reads the device id and
 * input type from the intent, looks the device up through HomeManager and lists its tasks. Tapping
 * a row flags it as selected and opens a dialog chosen by the task's data type. Each dialog's
 * confirm writes the new value into the TaskBean, merges it into the static mTaskList through
 * makeSomeTask and redraws the list. The next button then opens CreateSceneActivity with a new
 * SceneBean or posts the task list on EventBus, depending on the input type, and finishes this
 * screen and the one that launched it.
 */
package com.galvilio.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.dialog.EditDialog;
import com.galvilio.Base.dialog.IntValueDialog;
import com.galvilio.Base.dialog.MoreItemSelectDialog;
import com.galvilio.Base.dialog.SwitchDialog;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.DividerItemDecoration;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.Base.view.time.MyTimePickerDialog;
import com.galvilio.R;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.SceneBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建单个按钮，实现打开指定设备的某些功能(可多选）
 */
public class DeviceFunctionsActivity extends BaseActivity {
    /**
     * Intent extra key for the device id; the input type travels under the literal key
     * "INPUT_TYPE" instead.
     */
    public static final String DEVICE_ID = "DEVICE_ID";
    /**
     * Chooses the title in initToolbar and the branch in next; only 0, 2 and 6 have a next action,
     * while 1 only sets a title. Stays 0 when the extra is missing.
     */
    private int mInputType = 0;
    private String mDeviceId;
    /**
     * Null when HomeManager has no device for the id; the list is then never built and next
     * refuses to go on.
     */
    private DeviceBean mDeviceBean;
    private TextView toolbarTitle;
    private BaseRecyclerAdapter mOperationAdapter;

    @BindView(R.id.operationRecyclerView)
    RecyclerView operationRecyclerView;

    @BindView(R.id.nextTv)
    TextView nextTv;

    //选择的任务功能
    public static List<TaskBean> mTaskList = new ArrayList<>();
    private MoreItemSelectDialog mMoreItemSelectDialog;
    private EditDialog mEditDialog;
    private SwitchDialog mSwitchDialog;
    private IntValueDialog mIntValueDialog;
    /**
     * One flag per device task, matched to the adapter's list by position; bindData shows a state
     * text only for flagged rows, and a tap only ever turns a flag true.
     */
    private List<Boolean> mTaskSelectList = new ArrayList<>();
    /**
     * Set only by enterDeviceFunctionsActivity, cleared when this screen finishes. The input type
     * 0, 2 and 6 paths finish it together with this screen.
     */
    private static  Activity mPreActivity;

    /**
     * The launching activity is stored in the static mPreActivity before the start, so next can
     * finish it later.
     */
    public static void enterDeviceFunctionsActivity(Activity preActivity, String deviceId, int inputType) {
        Intent intent = new Intent(preActivity, DeviceFunctionsActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra("INPUT_TYPE", inputType);
        mPreActivity = preActivity;
        preActivity.startActivity(intent);
    }

    /**
     * With no intent or no extras the defaults stay: a null device id and input type 0.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                mDeviceId = bundle.getString(DEVICE_ID);
                mInputType = bundle.getInt("INPUT_TYPE", 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_functions);
        ButterKnife.bind(this);
        getParam();
        // initToolbar must run before initData, because it sets toolbarTitle, which initData then
        // overwrites with the device name.
        initToolbar();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared only on a real finish and not on a configuration change, so a recreated instance
        // can still finish the launching screen.
        if (isFinishing()) {
            mPreActivity = null;
        }
        super.onDestroy();
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        // Types with no case keep the layout's title; in every case initData replaces the title
        // with the device name once the device is found.
        switch (mInputType) {
            case 6: {
                toolbarTitle.setText(getResources().getString(R.string.addScene));
                break;
            }
            case 0: {
                toolbarTitle.setText(getResources().getString(R.string.createOneButtonOpen));
                break;
            }
            case 1:
            case 2: {
                toolbarTitle.setText(getResources().getString(R.string.createAutomatic));
                break;
            }
            default:
                break;
        }
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        mTaskList.clear();
        mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
        if (null == mDeviceBean) {
            return;
        }
        toolbarTitle.setText(mDeviceBean.getName());
        // The adapter is built on the device's own TaskBean objects, so dialog edits change those
        // objects directly, and the same objects are what makeSomeTask adds to mTaskList.
        initOperationRecyclerView(mDeviceBean.getTaskList());
        mTaskSelectList.clear();
        // The flags are filled after the adapter is created, one false per task, so no row starts
        // selected.
        for (int i = 0; i < mDeviceBean.getTaskList().size(); i++) {
            mTaskSelectList.add(false);
        }
    }

    private void initOperationRecyclerView(List<TaskBean> taskListBeanList) {
        // Returns without building the list if the view binding did not supply the RecyclerView.
        if (null == operationRecyclerView) return;
        operationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        operationRecyclerView.setHasFixedSize(true);
        operationRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mOperationAdapter = new BaseRecyclerAdapter<TaskBean>(this, taskListBeanList) {

            @Override
            public void bindData(RecyclerViewHolder holder, int position, TaskBean taskBean) {
                String name = taskBean.getName();
                // Sub-device rows get the parent task's name in brackets: a task "Level" whose
                // parent task is "Light" shows "Level(Light)". If no parent task matches the dpid,
                // the plain name is shown.
                if (taskBean.getIsSubDevice()) {
                    TaskBean parentTaskBean = mDeviceBean.getTaskBeanByDpid(taskBean.getParentDpId());
                    if (null != parentTaskBean) {
                        name = name + "(" + parentTaskBean.getName() + ")";
                    }
                }
                holder.setText(R.id.operationName, name);
                TextView stateTextView = null;
                stateTextView = holder.getTextView(R.id.operationState);
                String dataType = taskBean.getDataType();


                TextView finalStateTextView = stateTextView;
                taskBean.getDpid();
                // State text: an unflagged row shows nothing; a flagged bool row shows the open or
                // close string; any other type shows its raw value.
                if (TextUtils.equals(dataType, "bool")) {
                    //如果是和开关相关数据类型
                    if (taskBean.getValue().toString().equalsIgnoreCase("1") || taskBean.getValue().toString().equalsIgnoreCase("true")) {//开关类型
                        if (mTaskSelectList.get(position)) {
                            // With a delay of, say, 5 minutes, the text is the open string
                            // followed by brackets holding the addDelayed string, 5, the
                            // minute_hint string and the close string, joined with no spaces.
                            if (taskBean.getDelayMinute() > 0) {
                                finalStateTextView.setText(String.format("%s(%s%d%s%s)",
                                        getResources().getString(R.string.open),
                                        getResources().getString(R.string.addDelayed),
                                        taskBean.getDelayMinute(), getResources().getString(R.string.minute_hint),
                                        getResources().getString(R.string.close)));
                            } else {
                                finalStateTextView.setText(getString(R.string.open));
                            }
                        } else {
                            finalStateTextView.setText("");
                        }
                    } else {
                        if (mTaskSelectList.get(position)) {
                            finalStateTextView.setText(getString(R.string.close));
                        } else {
                            finalStateTextView.setText("");
                        }

                    }
                } else {
                    if (mTaskSelectList.get(position)) {
                        // For enum tasks this is the stored key, because the menu dialog's confirm
                        // stores menuKey rather than the title.
                        finalStateTextView.setText(taskBean.getValue().toString());
                    } else {
                        finalStateTextView.setText("");
                    }

                }
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_device_operation;
            }


        };
        operationRecyclerView.setAdapter(mOperationAdapter);
        mOperationAdapter.setOnItemClickListener(
                new BaseRecyclerAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes the same list the adapter displays, so the tapped
                        // row and the edited TaskBean match.
                        TaskBean taskBean = (TaskBean) taskListBeanList.get(position);
                        taskBean.getDpid();
                        String dataType = taskBean.getDataType();
                        Object value = taskBean.getValue();
                        // The flag is set before the dialog opens, but the row text changes only
                        // on the next redraw, which each dialog's confirm triggers.
                        mTaskSelectList.set(position, true);
                        //如果是和开关相关数据类型
                        if (TextUtils.equals("bool", dataType)) {
                            // The same on test as bindData, so the switch dialog opens in the
                            // state the row shows.
                            boolean dpIdIsOn = (value.toString().equalsIgnoreCase("1") || value.toString().equalsIgnoreCase("true"));
                            showSwitchDialog(taskBean, dpIdIsOn);
                        } else if (TextUtils.equals("enum", dataType)) {
                            //枚举数据类型
                            showMenuDialog(taskBean, value);
                        } else if (TextUtils.equals("number", dataType)) {
                            //数字类型
                            showIntValueDialog(taskBean, Integer.parseInt(value.toString()));
                        } else if (TextUtils.equals("string", dataType)) {
                            showEditDialog(taskBean, value);
                        }
                    }

                });
    }


    /**
     * Ignored while a number dialog is already showing, so repeated taps do not stack dialogs; the
     * other three dialogs follow the same pattern.
     */
    private void showIntValueDialog(TaskBean taskBean, int intValue) {
        //处理数字类型
        if (mIntValueDialog != null && mIntValueDialog.isShowing()) {
            return;
        }
        mIntValueDialog = new IntValueDialog(this, intValue, taskBean, null);
        mIntValueDialog.setOnDialogClickListener(new IntValueDialog.OnDialogClickListener() {
            @Override
            public void sure(int value) {
                // Order matters: the value goes into the TaskBean first, because makeSomeTask
                // reads it from the bean when updating an existing entry.
                taskBean.setValue(value);
                makeSomeTask(taskBean, value);
                mOperationAdapter.notifyDataSetChanged();
            }
        });
        mIntValueDialog.show();
    }

    private void showSwitchDialog(TaskBean taskBean, boolean isOn) {
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
            return;
        }
        mSwitchDialog = new SwitchDialog(this, isOn, taskBean.getDelayMinute());
        mSwitchDialog.setSwitchListener(new SwitchDialog.SwitchListener() {
            @Override
            public void sure(Boolean isChecked, int delayMinute) {
                // The switch is stored as the integer 1 or 0, which bindData's "1" test reads back
                // as on or off.
                if (isChecked) {
                    taskBean.setValue(1);
                } else {
                    taskBean.setValue(0);
                }
                // The delay from the dialog is stored whether the switch was turned on or off.
                taskBean.setDelayMinute(delayMinute);
                makeSomeTask(taskBean, isChecked);
                mOperationAdapter.notifyDataSetChanged();
            }

        });
        mSwitchDialog.show();

    }

    private void showEditDialog(TaskBean taskBean, Object value) {
        if (mEditDialog != null && mEditDialog.isShowing()) {
            return;
        }
        mEditDialog = new EditDialog(this, taskBean.getName(), value);
        mEditDialog.setOnClickBack(new EditDialog.OnClickBack() {
            @Override
            public void onSure(Object valueNew) {
                taskBean.setValue(valueNew);
                makeSomeTask(taskBean, valueNew);
                mOperationAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCancel() {

            }
        });

        mEditDialog.show();
    }

    private void showMenuDialog(TaskBean taskBean, Object value) {
        if (mMoreItemSelectDialog != null && mMoreItemSelectDialog.isShowing()) {
            return;
        }
        mMoreItemSelectDialog = new MoreItemSelectDialog(this, taskBean, null,value);
        mMoreItemSelectDialog.setOnClickBack(new MoreItemSelectDialog.OnClickBack() {
            @Override
            public void onSure(String menuTitle, Object menuKey) {
                taskBean.setValue(menuKey);
                makeSomeTask(taskBean, menuKey);
                mOperationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
        mMoreItemSelectDialog.show();
    }

    private void getLastTime(TaskBean taskBean) {
        MyTimePickerDialog timePickerDialog = new MyTimePickerDialog(this, getResources().getString(R.string.countdownTimeRemaining),
                new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(View view, String time, int hour, int min) {

                    }
                }, "00:00");
        timePickerDialog.show();
    }

    // 将任务加入已选列表，已存在相同 dpid（子设备还需相同父 dpid）的任务则不重复添加
    private void makeSomeTask(TaskBean taskBean, Object value) {
        // Every task put in the list is marked as a device task before matching.
        taskBean.setType(TaskBean.TaskType.DEVICE);
        int size = mTaskList.size();
        boolean isExist = false;
        // Linear scan of the selected tasks; the first match wins and stops the loop.
        for (int i = 0; i < size; i++) {
            TaskBean existTaskBean = mTaskList.get(i);
            // && binds tighter than ||, so this reads as (plain task with a plain task's dpid) or
            // (sub-device with dpid and parent match).
            if (!taskBean.getIsSubDevice() && !existTaskBean.getIsSubDevice() && taskBean.getDpid().equalsIgnoreCase(existTaskBean.getDpid())
                    || taskBean.getIsSubDevice()
                    && taskBean.getDpid().equalsIgnoreCase(existTaskBean.getDpid())
                    && taskBean.getParentDpId().equalsIgnoreCase(existTaskBean.getParentDpId())) {
                // Only the value is copied onto the matching entry, not the delay. When the match
                // is the same TaskBean object added on an earlier confirm, the write repeats what
                // the dialog already set.
                mTaskList.get(i).setValue(taskBean.getValue());
                isExist = true;
                break;
            }
        }
        // The TaskBean is added by reference, so later edits to it through the dialogs also show
        // in mTaskList.
        if (!isExist) {
            mTaskList.add(taskBean);
        }
    }


    @OnClick({R.id.nextTv})
    public void onClick(View v) {
        if (v.getId() == R.id.nextTv) {
            // A null device means initData stopped early and no tasks could have been picked.
            if (null == mDeviceBean) {
                ToastUtil.shortToast(this, getResources().getString(R.string.deviceIsLoading));
                return;
            }
            // Blocks going on until at least one dialog has been confirmed.
            if (mTaskList.size() <= 0) {
                ToastUtil.shortToast(this, getResources().getString(R.string.leastSelectOne));
                return;
            }
            next();
        }
    }

    private void next() {
        SceneBean sceneBean;
        switch (mInputType) {
            case 0: {
                sceneBean = new SceneBean();
                // The id is the current time in milliseconds cast to int, which keeps only the low
                // 32 bits, so it can be negative; the name starts empty.
                sceneBean.setId((int) System.currentTimeMillis()).setEnabled(true).setName("").setTasks(mTaskList);
                // This branch differs from type 2 only in the first boolean flag and in having no
                // conditions.
                CreateSceneActivity.enterCreateSceneActivity(this, sceneBean, false, false);
                if (null != mPreActivity) {
                    mPreActivity.finish();
                }
                finish();
                break;
            }
            case 2: {
                sceneBean = new SceneBean();
                // The conditions come from DeviceConditionsActivity's static mConditionList.
                sceneBean.setId((int) System.currentTimeMillis()).setEnabled(true).setName("").setTasks(mTaskList).setConditions(DeviceConditionsActivity.mConditionList);
                CreateSceneActivity.enterCreateSceneActivity(this, sceneBean, true, false);
                if (null != mPreActivity) {
                    mPreActivity.finish();
                }
                finish();
                break;
            }
            case 6:{
                // Type 6 builds no scene; it posts UPDATE_ADD_NEW_TASK carrying mTaskList for an
                // EventBus subscriber, then closes both screens.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_ADD_NEW_TASK, null,mTaskList));
                if (null != mPreActivity) {
                    mPreActivity.finish();
                }
                finish();
                break;
            }

            // Type 1 and any other type do nothing here, so the screen stays open.
            default:
                break;
        }
    }
}
