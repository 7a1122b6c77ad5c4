/*
 * Lets the user choose settings for one device's tasks and gathers them into a shared task list
 * for a scene or an automation. The caller starts it with a device id and an input type. onCreate
 * reads both, titles the toolbar by type, then loads the device and builds one row per task.
 * Tapping a row marks it selected and opens a dialog that matches the task's data type. Confirming
 * writes the value into the task, records it with makeSomeTask and refreshes the list. The next
 * button passes the collected tasks on according to the input type, then finishes both this screen
 * and the one that opened it.
 */
package com.galvilio.activity;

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
import com.galvilio.R;
import com.galvilio.dialog.EditDialog;
import com.galvilio.dialog.IntValueDialog;
import com.galvilio.dialog.MoreItemSelectDialog;
import com.galvilio.dialog.SwitchDialog;
import com.galvilio.event.MessageEvent;
import com.galvilio.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.recycleradapter.DividerItemDecoration;
import com.galvilio.recycleradapter.RecyclerViewHolder;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.SceneBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.utils.ToastUtil;
import com.galvilio.view.time.MyTimePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
 * 设备功能
 * */

public class DeviceFunctionsActivity extends BaseActivity {
    /**
     * Extra key for the device id; the input type travels under the literal key "INPUT_TYPE".
     */
    public static final String DEVICE_ID = "DEVICE_ID";
    @BindView(R.id.nextTv)
    TextView nextTv;
    /**
     * 按钮列表
     */
    @BindView(R.id.operationRecyclerView)
    RecyclerView operationRecyclerView;
    private String mDeviceId;
    private DeviceBean mDeviceBean;
    private TextView toolbarTitle;
    private BaseRecyclerAdapter mOperationAdapter;
    private MoreItemSelectDialog mMoreItemSelectDialog;
    private EditDialog mEditDialog;
    private SwitchDialog mSwitchDialog;
    /**
     * Static, so it holds the activity passed to enterDeviceFunctionsActivity; input types 0,
     * 2 and 6 finish it in next().
     */
    private static Activity mPreActivity;

    /**
     * Chooses the toolbar title and what next() does; stays 0 when the extra is absent.
     */
    private int mInputType = 0;

    //任务列表
    public static List<TaskBean> mTaskList = new ArrayList<>();
    /**
     * Indexed by row position, with one entry per device task; a row shows state text only while
     * its entry is true, so untouched rows stay blank.
     */
    private List<Boolean> mTaskSelectList = new ArrayList<>();//选中的任务，false表示没选中，true表示选中

    /**
     * Stores the calling activity in the static field before starting, so next() can finish it
     * later; type selects the flow that next() runs.
     */
    public static void enterDeviceFunctionsActivity(Activity context, String deviceId, int type) {
        Intent mIntent = new Intent(context, DeviceFunctionsActivity.class);
        mIntent.putExtra(DEVICE_ID, deviceId);
        mIntent.putExtra("INPUT_TYPE", type);
        mPreActivity = context;
        context.startActivity(mIntent);
    }

    /**
     * Leaves mDeviceId null and mInputType 0 when the intent or its extras are missing.
     */
    private void getParam() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                mDeviceId = mBundle.getString(DEVICE_ID);
                mInputType = mBundle.getInt("INPUT_TYPE", 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_functions);
        // Binding must come before initData, which fills the bound RecyclerView.
        ButterKnife.bind(this);
        // Parameters are read before initToolbar because the title depends on mInputType.
        // initToolbar must run before initData, which overwrites the title through toolbarTitle.
        getParam();
        initToolbar();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when the activity is really closing, not when it is
        // recreated on a configuration change.
        if (isFinishing()) {
            mPreActivity = null;
        }
        super.onDestroy();
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(mToolbar);
        toolbarTitle = mToolbar.findViewById(R.id.toolbarTitle);
        // Types without a branch keep the layout's default title. initData later replaces any of
        // these titles with the device name once the device is found.
        if (mInputType == 0) {
            toolbarTitle.setText(getResources().getString(R.string.createOneButtonOpen));
        } else if (mInputType == 1 || mInputType == 2) {
            toolbarTitle.setText(getResources().getString(R.string.createAutomatic));
        } else if (mInputType == 6) {
            toolbarTitle.setText(getResources().getString(R.string.addScene));
        }
        mToolbar.setNavigationIcon(R.mipmap.back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceFunctionsActivity.this.finish();
            }
        });
    }

    private void initData() {
        // The task list is static and shared with other screens, so it is emptied on each load to
        // drop tasks from an earlier run.
        mTaskList.clear();
        mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
        // When the device is not found, the method returns before any adapter is set. The list
        // stays empty and the next button reports the device as loading.
        if (mDeviceBean == null) return;
        toolbarTitle.setText(mDeviceBean.getName());
        initOperationRecyclerView(mDeviceBean.getTaskList());
        // One false flag per device task, matching the adapter's rows by position.
        mTaskSelectList.clear();
        for (int i = 0; i < mDeviceBean.getTaskList().size(); i++) {
            mTaskSelectList.add(false);
        }
    }

    /**
     * 设备按钮列表
     */
    private void initOperationRecyclerView(List<TaskBean> taskListBeanList) {
        if (operationRecyclerView == null)
            return;
        operationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        operationRecyclerView.setHasFixedSize(true);
        operationRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mOperationAdapter = new BaseRecyclerAdapter<TaskBean>(this, taskListBeanList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_device_operation;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, TaskBean itemData) {
                String name = itemData.getName();
                // A sub-device row gets its parent task's name in parentheses: a name "A" with
                // parent task "B" shows "A(B)". The suffix is left off when the device has no task
                // for the parent dpid.
                if (itemData.getIsSubDevice()) {
                    TaskBean taskBean = mDeviceBean.getTaskBeanByDpid(itemData.getParentDpId());
                    if (taskBean != null)
                        name = name + "(" + taskBean.getName() + ")";
                }
                holder.setText(R.id.operationName, name);
                TextView operationState = holder.getTextView(R.id.operationState);
                String type = itemData.getDataType();
                itemData.getDpid();
                // A boolean value counts as on when its text is "1" or "true" in any case. It
                // shows as open or close only after the row has been selected.
                if (TextUtils.equals(type, "bool")) {//布尔值显示开关
                    if (itemData.getValue().toString().equalsIgnoreCase("1") || itemData.getValue().toString().equalsIgnoreCase("true")){
                        if (mTaskSelectList.get(position)) {
                            operationState.setText(getString(R.string.open));
                        } else {
                            operationState.setText("");
                        }
                    } else {
                        if (mTaskSelectList.get(position)) {
                            operationState.setText(getString(R.string.close));
                        } else {
                            operationState.setText("");
                        }
                    }

                } else {
                    if (mTaskSelectList.get(position)) {
                        operationState.setText(itemData.getValue().toString());
                    } else {//未选中的设备，显示为空
                        operationState.setText("");
                    }
                }
            }
        };
        operationRecyclerView.setAdapter(mOperationAdapter);
        mOperationAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from the same list the adapter was built with, so positions line up with
                // the rows.
                TaskBean task = taskListBeanList.get(position);
                task.getDpid();
                String type = task.getDataType();
                Object value = task.getValue();
                // The row is flagged before the dialog opens and stays flagged even if the dialog
                // is cancelled; its state text appears at the next adapter refresh.
                mTaskSelectList.set(position, true);
                if (TextUtils.equals("bool", type)) {
                    boolean state = value.toString().equalsIgnoreCase("1") || value.toString().equalsIgnoreCase("true");
                    showSwitchDialog(task, state);
                } else if (TextUtils.equals("enum", type)) {
                    showMenuDialog(task, value);
                } else if (TextUtils.equals("number", type)) {
                    // A number task must hold a decimal integer as text here, because
                    // Integer.parseInt throws NumberFormatException otherwise.
                    showIntValueDialog(task, Integer.parseInt(value.toString()));
                } else if (TextUtils.equals("string", type)) {
                    // Data types other than these four open no dialog, though the row is still
                    // flagged as selected.
                    showEditDialog(task, value);
                }
            }
        });
    }

    private IntValueDialog mIntValueDialog;

    private void showIntValueDialog(TaskBean task, int initValue) {
        // A second tap while this dialog is showing is ignored; otherwise a new dialog is built
        // for the tapped task each time.
        if (mIntValueDialog != null && mIntValueDialog.isShowing()) {
            return;
        }
        mIntValueDialog = new IntValueDialog(this, initValue, task, null);
        mIntValueDialog.setOnDialogClickListener(new IntValueDialog.OnDialogClickListener() {
            @Override
            public void sure(int value) {
                // Confirming stores the value on the TaskBean itself, records the task, then
                // redraws every row so the new value appears.
                task.setValue(value);
                makeSomeTask(task, value);
                mOperationAdapter.notifyDataSetChanged();
            }
        });
        mIntValueDialog.show();
    }

    /**
     * 显示开关dialog
     */
    private void showSwitchDialog(TaskBean task, boolean state) {
        // Same guard as the number dialog: only one switch dialog at a time.
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
            return;
        }
        mSwitchDialog = new SwitchDialog(this, state);
        mSwitchDialog.setSwitchListener(new SwitchDialog.SwitchListener() {
            @Override
            public void sure(Boolean state) {
                if (state) {
                    // Switch results are stored as 1 or 0, which bindData reads back as on or off.
                    task.setValue(1);
                } else {
                    task.setValue(0);
                }
                makeSomeTask(task, state);
                mOperationAdapter.notifyDataSetChanged();
            }
        });
        mSwitchDialog.show();
    }

    /**
     * 显示字符串dialog
     */
    private void showEditDialog(TaskBean task, Object initValue) {
        if (mEditDialog != null && mEditDialog.isShowing()) {
            return;
        }
        mEditDialog = new EditDialog(this, task.getName(), initValue);
        mEditDialog.setOnClickBack(new EditDialog.OnClickBack() {
            @Override
            public void onSure(Object msg) {//输入
                task.setValue(msg);
                makeSomeTask(task, msg);
                mOperationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
        mEditDialog.show();
    }

    /**
     * 显示选项dialog
     */
    private void showMenuDialog(TaskBean task, Object objValue) {
        if (mMoreItemSelectDialog != null && mMoreItemSelectDialog.isShowing()) {
            return;
        }
        mMoreItemSelectDialog = new MoreItemSelectDialog(this, task, null, objValue);
        mMoreItemSelectDialog.setOnClickBack(new MoreItemSelectDialog.OnClickBack() {
            @Override
            public void onSure(String key, Object value) {//选择
                // The chosen option's value, not its key, is stored on the task.
                task.setValue(value);
                makeSomeTask(task, value);
                mOperationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
        mMoreItemSelectDialog.show();
    }


    private void getLastTime(TaskBean mTask) {
        MyTimePickerDialog dialog = new MyTimePickerDialog(this, getResources().getString(R.string.countdownTimeRemaining), new MyTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(View view, String lastTime, int hour, int minute) {
            }
        }, "00:00");
        dialog.show();
    }


    /**
     * 生成任务
     */
    private void makeSomeTask(TaskBean task, Object obj) {
        // Marks the task as a device task before it is stored.
        task.setType(TaskBean.TaskType.DEVICE);
        //已存在则更新，否则添加
        int len = mTaskList.size();
        boolean enable = false;
        for (int i = 0; i < len; i++) {
            TaskBean taskTemp = mTaskList.get(i);
            // && binds tighter than ||: a top-level task matches another top-level task on dpid; a
            // sub-device task must match a sub-device task on both dpid and parent dpid, ignoring case.
            if (!task.getIsSubDevice() && !taskTemp.getIsSubDevice() && task.getDpid().equalsIgnoreCase(taskTemp.getDpid()) || (task.getIsSubDevice() && taskTemp.getIsSubDevice() && task.getDpid().equalsIgnoreCase(taskTemp.getDpid()) && task.getParentDpId().equalsIgnoreCase(taskTemp.getParentDpId()))) {
                // On a match the search stops and nothing is appended, so this method never stores
                // a second entry for a key it finds. The stored entry keeps its own value.
                mTaskList.get(i).setValue(taskTemp.getValue());
                enable = true;
                break;
            }
        }
        if (!enable) {
            // Unmatched tasks are appended by reference, so later edits to the same TaskBean show
            // up in the list.
            mTaskList.add(task);
        }
    }


    @OnClick({R.id.nextTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextTv:
                // The device check comes first, so a missing device reports loading rather than an
                // empty selection.
                if (mDeviceBean == null) {
                    ToastUtil.shortToast(this, getResources().getString(R.string.deviceIsLoading));
                    return;
                }
                if (mTaskList.size() <= 0) {
                    ToastUtil.shortToast(this, getResources().getString(R.string.leastSelectOne));
                    return;
                }
                next();
                break;

            default:
                break;
        }
    }

    private void next() {
        // Only types 0, 2 and 6 have a branch; for any other type the click does nothing more.
        switch (mInputType) {
            case 0://一键执行
                SceneBean scene = new SceneBean();
                // The id is the millisecond clock cast to int, which keeps only its low 32 bits.
                // The name is left empty and the tasks are the shared list.
                scene.setId((int) System.currentTimeMillis()).setEnabled(true).setName("").setTasks(mTaskList);
                CreateSceneActivity.enterCreateSceneActivity(this, scene, false, false);
                if (mPreActivity != null) {
                    mPreActivity.finish();
                }
                finish();
                break;
            case 2://创建条件自动化
                SceneBean sceneBean = new SceneBean();
                // Same as type 0, plus the conditions held in DeviceConditionsActivity's static
                // list; it passes true where type 0 passes false.
                sceneBean.setId((int) System.currentTimeMillis()).setEnabled(true).setName("").setTasks(mTaskList).setConditions(DeviceConditionsActivity.mConditionList);
                CreateSceneActivity.enterCreateSceneActivity(this, sceneBean, true, false);
                if (mPreActivity != null) {
                    mPreActivity.finish();
                }
                finish();
                break;
            case 6://添加场景
                // Opens no new screen; the tasks are posted on the event bus instead, for a
                // subscriber to add to a scene.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_ADD_NEW_TASK, null, mTaskList));
                if (mPreActivity != null) {
                    mPreActivity.finish();
                }
                finish();
                break;
        }
    }
}
