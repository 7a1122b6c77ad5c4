/*
 * Shows the data points of one device as a list, where each row gives a task's name and current
 * state. Tapping a row opens a dialog chosen by the task's data type. A confirmed value is sent to
 * the server through WebCallSDK, and only on success is it written back into the task, the device
 * bean and the list. The device id arrives as an intent extra set by enterPannelActivity. onCreate
 * must set the layout, bind views, read the id, build the toolbar and then load the data, in that
 * order.
 */
package com.galvilio.pannel;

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

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.dialog.EditDialog;
import com.galvilio.Base.dialog.IntValueDialog;
import com.galvilio.Base.dialog.MoreItemSelectDialog;
import com.galvilio.Base.dialog.SwitchDialog;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.DividerItemDecoration;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.ToastUtil;

import java.util.List;

public class PannelActivity extends BaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.pannelRecyclerView)
    RecyclerView pannelRecyclerView;

    private TextView toolbarTitle;

    /**
     * This static field is set in onCreate and cleared in onDestroy.
     */
    private static PannelActivity mPannelActivity;

    /**
     * The extra key shared by enterPannelActivity, which writes it, and getParam, which reads it.
     */
    public static final String DEVICE_ID = "DEVICE_ID";

    /**
     * Stays null when the intent carries no extras.
     */
    private String mDeviceId;

    private DeviceBean mDeviceBean;

    private BaseRecyclerAdapter mPannelAdapter;

    /**
     * The same list instance backs the adapter, the click lookup by position and the write back to
     * the device after a successful update.
     */
    private List<TaskBean> mTaskList;

    /**
     * Each dialog is kept in a field so that its show method can refuse to open a second copy
     * while one is still showing.
     */
    private SwitchDialog mSwitchDialog;

    private IntValueDialog mIntValueDialog;

    private MoreItemSelectDialog mMoreItemSelectDialog;

    private EditDialog mEditDialog;


    public static void enterPannelActivity(Activity activity, String deviceId) {
        Intent intent = new Intent(activity, PannelActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        activity.startActivity(intent);
    }

    /**
     * Returns early and leaves mDeviceId unset when there is no intent or no extras bundle.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mDeviceId = bundle.getString(DEVICE_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_pannel);

        mPannelActivity = this;
        // Binding must follow setContentView, because the required views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        getParam();

        // initToolbar must run before initData, because initData writes to toolbarTitle.
        initToolbar();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance created before this one is destroyed keeps its entry.
        if (mPannelActivity == this) {
            mPannelActivity = null;
        }
        super.onDestroy();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);

        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
        mTaskList = mDeviceBean.getTaskList();
        initOperationRecyclerView(mTaskList);
        // If the name equals the id ignoring case, it is shown once. Otherwise both are shown, for
        // example name "Valve" and id "A1" give "Valve(A1)". A null name leaves the title
        // unchanged.
        if (mDeviceBean.getName() != null) {
            if (mDeviceBean.getName().equalsIgnoreCase(mDeviceBean.getDevId())) {
                toolbarTitle.setText(mDeviceBean.getName());
            } else {
                toolbarTitle.setText(mDeviceBean.getName() + "(" + mDeviceBean.getDevId() + ")");
            }
        }
    }

    private void initOperationRecyclerView(List<TaskBean> taskListBeanList) {
        if (pannelRecyclerView == null) {
            return;
        }
        pannelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pannelRecyclerView.setHasFixedSize(true);
        pannelRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // The adapter wraps the list passed in, so later changes to those TaskBean objects appear
        // after notifyDataSetChanged.
        mPannelAdapter = new BaseRecyclerAdapter<TaskBean>(this, taskListBeanList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, final TaskBean taskBean) {
                holder.setText(R.id.operationName, taskBean.getName());
                final TextView operationState = holder.getTextView(R.id.operationState);
                String dataType = taskBean.getDataType();
                taskBean.getDpid();
                // For bool tasks, a value of "1" or "true" in any case counts as open. When the
                // delay is 5, the text becomes the open string followed by, in parentheses, the
                // delayed string, 5, the minute hint and the close string.
                if (TextUtils.equals(dataType, "bool")) {
                    if(taskBean.getValue().toString().equalsIgnoreCase("1") || taskBean.getValue().toString().equalsIgnoreCase("true")) {
                        if(taskBean.getDelayMinute() > 0) {
                            operationState.setText(String.format("%s(%s%d%s%s)",getResources().getString(R.string.open), getResources().getString(R.string.addDelayed), taskBean.getDelayMinute(), getResources().getString(R.string.minute_hint), getResources().getString(R.string.close)));
                        }else {
                            operationState.setText(getString(R.string.open));
                        }

                    }else {
                        operationState.setText(getString(R.string.close));
                    }
                } else {
                    // Types other than bool show the raw value's toString.
                    operationState.setText(taskBean.getValue().toString());
                }
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_device_operation;
            }
        };
        pannelRecyclerView.setAdapter(mPannelAdapter);

        mPannelAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same list the adapter was built from, so it matches the
                // tapped row.
                final TaskBean taskBean = taskListBeanList.get(position);
                taskBean.getDpid();
                String dataType = taskBean.getDataType();
                Object currentValue = taskBean.getValue();
                // The dialog is chosen by data type; a type other than bool, enum, number or
                // string does nothing when tapped.
                if (TextUtils.equals("bool", dataType)) {
                    boolean isOpen = false;
                    if(currentValue.toString().equalsIgnoreCase("1") || currentValue.toString().equalsIgnoreCase("true")) {
                        isOpen = true;
                    }
                    showSwitchDialog(taskBean, isOpen);
                } else if (TextUtils.equals("enum", dataType)) {
                    showMenuDialog(taskBean, currentValue);
                } else if (TextUtils.equals("number", dataType)) {
                    // The value is parsed from its text, so a number stored as "12.5" or as empty
                    // text throws NumberFormatException here.
                    showIntValueDialog(taskBean, Integer.parseInt(currentValue.toString()));
                } else if (TextUtils.equals("string", dataType)) {
                    showEditDialog(taskBean, currentValue);
                }
            }
        });
    }

    //发送设备dp给后台
    //参数 dp点  value值
    private void updateDeviceDp(final TaskBean taskBean, final Object value) {

        // Sends the name of the home at curHomePos, the device id, the parent and own dp ids, the
        // type, the value as text and the task's current delay.
        WebCallSDK.getInstance().updateDeviceDp(((HomeBean) HomeManager.getInstance().getHomeList()
                .get(HomeManager.curHomePos)).getName(),mDeviceBean.getDevId(),taskBean.getParentDpId(),taskBean.getDpid(),taskBean.getDataType(),value.toString(),taskBean.getDelayMinute(), new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String result) {
                // The callback result is handled in a Runnable on the UI thread, because it
                // touches toasts, the task and the adapter.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.shortToast(getApplicationContext(), getString(R.string.operateSucc));
                        // The task value changes only after the server accepts it, and then the
                        // whole list is pushed back into the device bean and the rows are redrawn.
                        taskBean.setValue(value);
                        mDeviceBean.setDpsWithList(mTaskList);
                        mPannelAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(String errorCode) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the shown value stays as it was, and the toast includes the
                        // returned error code.
                        ToastUtil.shortToast(getApplicationContext(), getString(R.string.operateFail) + " errorCode = " + errorCode);

                    }
                });
            }
        });
    }

    private void showIntValueDialog(final TaskBean taskBean, int currentValue) {
        // Returns without doing anything while an earlier number dialog is still open.
        if (mIntValueDialog != null && mIntValueDialog.isShowing()) {
            return;
        }
        mIntValueDialog = new IntValueDialog(this, currentValue, taskBean, null);
        mIntValueDialog.setOnDialogClickListener(new IntValueDialog.OnDialogClickListener() {
            @Override
            public void sure(int value) {
                updateDeviceDp(taskBean, value);
            }
        });
        mIntValueDialog.show();
    }

    private void showSwitchDialog(final TaskBean taskBean, boolean isOpen) {
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
            return;
        }

        // The dialog starts from the row's current open state and the task's stored delay.
        mSwitchDialog = new SwitchDialog(this,isOpen,taskBean.getDelayMinute());
        mSwitchDialog.setSwitchListener(new SwitchDialog.SwitchListener() {
            @Override
            public void sure(Boolean isOpen,int delayMinute) {
                // The delay is stored on the task as soon as the dialog confirms, without waiting
                // for the server result; updateDeviceDp sends it from there.
                taskBean.setDelayMinute(delayMinute);
                if(isOpen) {
                    // The switch sends the integers 1 and 0, and the row binding later reads "1"
                    // as open.
                    updateDeviceDp(taskBean, 1);
                }else {
                    updateDeviceDp(taskBean, 0);
                }
            }
        });
        mSwitchDialog.show();
    }

    private void showEditDialog(final TaskBean taskBean, Object currentValue) {
        if (mEditDialog != null && mEditDialog.isShowing()) {
            return;
        }

        mEditDialog = new EditDialog(this,  taskBean.getName(), currentValue);
        mEditDialog.setOnClickBack(new EditDialog.OnClickBack() {
            @Override
            public void onSure(Object value) {
                updateDeviceDp(taskBean, value);
            }

            @Override
            public void onCancel() {

            }
        });
        mEditDialog.show();
    }

    private void showMenuDialog(final TaskBean taskBean, Object currentValue) {
        if (mMoreItemSelectDialog != null && mMoreItemSelectDialog.isShowing()) {
            return;
        }
        // Only the selected value is sent on confirm; the key passed to onSure is not used.
        mMoreItemSelectDialog = new MoreItemSelectDialog(this, taskBean, null, currentValue);
        mMoreItemSelectDialog.setOnClickBack(new MoreItemSelectDialog.OnClickBack() {

            @Override
            public void onSure(String key, Object value) {
                updateDeviceDp(taskBean, value);
            }

            @Override
            public void onCancel() {
            }
        });
        mMoreItemSelectDialog.show();
    }
}
