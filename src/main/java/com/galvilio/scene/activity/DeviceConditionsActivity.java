/*
 * Lets the user pick trigger conditions for one device, looked up by the id passed in the launch
 * intent, and collects them into the shared static mConditionList. Each row shows one of the
 * device's conditions, and tapping a row opens a dialog chosen by its data type: a switch for
 * bool, a menu for enum, a range picker otherwise. Confirming a dialog writes the value (and
 * comparison) into the bean, merges it into mConditionList and refreshes the list. The next button
 * either moves on to scene-device selection or broadcasts the collected conditions and closes both
 * this screen and the one that launched it, depending on the input type.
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
import com.galvilio.scene.dialog.ConditionRangDialog;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceConditionsActivity extends BaseActivity {
    private static final String TAG = "DeviceConditionsActivity";
    public final static String DEVICE_ID = "DEVICE_ID";//入参:设备的Id

    /**
     * Shared, public and static so the collected conditions outlive this screen; it is emptied
     * each time initData runs and filled only through makeSomeCondition.
     */
    public static List<ConditionBean> mConditionList = new ArrayList<>();

    /**
     * The activity that called enterDeviceConditionsActivity, kept so next() can close it too for
     * input types 3 and 5; onDestroy clears it once this screen is finishing.
     */
    private static Activity mPreActivity = null;

    @BindView(R.id.nextTv)
    TextView nextTv;
    @BindView(R.id.operationRecyclerView)
    RecyclerView operationRecyclerView;

    private BaseRecyclerAdapter mOperationAdapter;
    private IntValueDialog mIntValueDialog;
    private SwitchDialog mSwitchDialog;
    private EditDialog mEditDialog;
    private MoreItemSelectDialog mMoreItemSelectDialog;
    private ConditionRangDialog mRangDialog;

    private TextView toolbarTitle;

    private DeviceBean mDeviceBean;
    private String mDeviceId;
    /**
     * Chooses both the toolbar title and what next() does; 0 is the default when the extra is
     * absent.
     */
    private int mInputType = 0;
    /**
     * Runs parallel to the device's condition list, one flag per row, and a row shows its state
     * text only once its flag is true.
     */
    private List<Boolean> mSelectList = new ArrayList<>();

    /**
     * Puts the device id and input type into the intent and records the caller in mPreActivity
     * before starting the screen.
     */
    public static void enterDeviceConditionsActivity(Activity startActivity, String deviceId,
                                                     int inputType) {
        Intent intent = new Intent(startActivity, DeviceConditionsActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra("INPUT_TYPE", inputType);
        mPreActivity = startActivity;
        startActivity.startActivity(intent);
    }

    /**
     * Leaves mDeviceId null and mInputType 0 when there are no extras, in which case initData
     * finds no device and the list stays empty.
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
        setContentView(R.layout.activity_device_conditions);
        ButterKnife.bind(this);
        getParam();
        initToolbar();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Only a real finish clears the static reference; a destroy for recreation keeps the
        // caller so next() can still close it.
        if (isFinishing()) {
            mPreActivity = null;
        }
        super.onDestroy();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        // Types 1 and 2 share one title, as do 3 and 5; any other value leaves the layout's own
        // title.
        if (mInputType == 0) {
            toolbarTitle.setText(getResources().getString(R.string.createOneButtonOpen));
        } else if (mInputType == 1 || mInputType == 2) {
            toolbarTitle.setText(getResources().getString(R.string.createAutomatic));
        } else if (mInputType == 6) {//新增场景
            toolbarTitle.setText(getResources().getString(R.string.addScene));
        } else if (mInputType == 5 || mInputType == 3) {//新增条件
            toolbarTitle.setText(getResources().getString(R.string.addCondition));
        }
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        // Emptied before the device lookup, so a missing device still starts from an empty
        // selection and the next button then reports that the device is loading.
        mConditionList.clear();
        mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
        if (null == mDeviceBean) {
            return;
        }
        // Overrides the title set by initToolbar whenever the device is found.
        toolbarTitle.setText(mDeviceBean.getName());
        initOperationRecyclerView(mDeviceBean.getConditionList());
        // Rebuilt with one false per condition so the indexes used by bindData and the click
        // listener line up with the adapter's positions.
        mSelectList.clear();
        for (int index = 0; index < mDeviceBean.getConditionList().size(); index++) {
            mSelectList.add(false);
        }
    }

    /**
     * The adapter shows the device's own condition list, so the beans edited by the dialogs are
     * the same objects the rows draw from.
     */
    private void initOperationRecyclerView(List<ConditionBean> conditionListBeanList) {
        if (null == operationRecyclerView) {
            return;
        }
        operationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        operationRecyclerView.setHasFixedSize(true);
        operationRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mOperationAdapter =
                new BaseRecyclerAdapter<ConditionBean>(this, conditionListBeanList) {
                    @Override
                    public void bindData(RecyclerViewHolder holder, int position, ConditionBean bean) {
                        String itemTitle = bean.getName();
                        // Sub-device rows get the parent condition's name appended, for example a
                        // row named "Temp" whose parent is "Zone 1" reads "Temp(Zone 1)".
                        if (bean.getIsSubDevice()) {
                            ConditionBean pditionBean = mDeviceBean.getConditionBeanByDpid(bean.getParentDpId());
                            if (null != pditionBean) {
                                itemTitle = itemTitle + "(" + pditionBean.getName() + ")";
                            }
                        }
                        holder.setText(R.id.operationName, itemTitle);//name
                        TextView operationState = holder.getTextView(R.id.operationState);//state
                        String type = bean.getDataType();
                        bean.getDpid();
                        // A bool value counts as on when its text is "1" or "true" in any case;
                        // untouched rows show nothing.
                        if (TextUtils.equals(type, "bool")) {
                            if (bean.getValue().toString().equalsIgnoreCase("1") ||
                                    bean.getValue().toString().equalsIgnoreCase("true")) {
                                if (mSelectList.get(position)) {
                                    operationState.setText(DeviceConditionsActivity.this.getString(R.string.open));
                                } else {
                                    operationState.setText("");
                                }
                            } else {
                                if (mSelectList.get(position)) {
                                    operationState.setText(DeviceConditionsActivity.this.getString(R.string.close));
                                } else {
                                    operationState.setText("");
                                }
                            }
                        } else {
                            // For other types the state is symbol, value, then unit, for example
                            // GREATER with 30 and unit "%" gives "> 30%"; a compare type other
                            // than the three listed yields just the value.
                            if (mSelectList.get(position)) {
                                String tempUnit = "";
                                if (bean.getCompareType() == ConditionBean.CompareType.EQUAL) {
                                    tempUnit = "= ";
                                } else if (bean.getCompareType() == ConditionBean.CompareType.GREATER) {
                                    tempUnit = "> ";
                                } else if (bean.getCompareType() == ConditionBean.CompareType.LESS) {
                                    tempUnit = "< ";
                                }
                                tempUnit = tempUnit + bean.getValue().toString();
                                if (null != bean.getValueUnit()) {
                                    tempUnit = tempUnit + bean.getValueUnit().toString();
                                }
                                operationState.setText(tempUnit);
                            } else {
                                operationState.setText("");
                            }
                        }
                    }

                    @Override
                    public int getItemLayoutId(int viewType) {
                        return R.layout.item_device_operation;
                    }
                };
        operationRecyclerView.setAdapter(mOperationAdapter);
        // Reads the bean from the same list passed to the adapter, so the position maps straight
        // to the condition.
        mOperationAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ConditionBean conditionBean = conditionListBeanList.get(position);
                conditionBean.getDpid();
                String dataType = conditionBean.getDataType();
                Object value = conditionBean.getValue();
                // The row is marked before the dialog opens, so it keeps showing its state even
                // when the dialog is dismissed without confirming.
                mSelectList.set(position, true);
                // Anything that is neither "bool" nor "enum" falls through to the range dialog,
                // which assumes an integer-like value.
                if (TextUtils.equals("bool", dataType)) {
                    boolean state = false;
                    if (value.toString().equalsIgnoreCase("1") ||
                            value.toString().equalsIgnoreCase("true")) {
                        state = true;
                    }
                    showSwitchDialog(conditionBean, state);
                } else if (TextUtils.equals("enum", dataType)) {
                    showMenuDialog(conditionBean, value);
                } else {
                    showRangDialog(conditionBean, value);
                }
            }
        });
    }


    /**
     * Each show method returns early while its dialog is already visible, so repeated taps do not
     * stack dialogs; confirming always sets the value, merges it and redraws.
     */
    private void showIntValueDialog(ConditionBean conditionBean, int value) {
        if (mIntValueDialog != null && mIntValueDialog.isShowing()) {
            return;
        }
        mIntValueDialog = new IntValueDialog(this, value, null, conditionBean);
        mIntValueDialog.setOnDialogClickListener(new IntValueDialog.OnDialogClickListener() {
            @Override
            public void sure(int value) {
                conditionBean.setValue(value);
                makeSomeCondition(conditionBean);
                mOperationAdapter.notifyDataSetChanged();
            }
        });
        mIntValueDialog.show();
    }

    /**
     * The switch result is stored as 1 or 0, which the row display then reads back as open or
     * close.
     */
    private void showSwitchDialog(ConditionBean conditionBean, boolean switchIsOn) {
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
            return;
        }
        mSwitchDialog = new SwitchDialog(this, switchIsOn, -1);
        mSwitchDialog.setSwitchListener(new SwitchDialog.SwitchListener() {
            @Override
            public void sure(Boolean isChecked, int pos) {
                if (isChecked) {
                    conditionBean.setValue(1);
                } else {
                    conditionBean.setValue(0);
                }
                makeSomeCondition(conditionBean);
                mOperationAdapter.notifyDataSetChanged();
            }
        });
        mSwitchDialog.show();
    }

    /**
     * Stores whatever object the edit dialog returns, without conversion.
     */
    private void showEditDialog(ConditionBean conditionBean, Object value) {
        if (mEditDialog != null && mEditDialog.isShowing()) {
            return;
        }
        mEditDialog = new EditDialog(this, conditionBean.getName(), value);
        mEditDialog.setOnClickBack(new EditDialog.OnClickBack() {
            @Override
            public void onSure(Object text) {
                conditionBean.setValue(text);
                makeSomeCondition(conditionBean);
                mOperationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
        mEditDialog.show();
    }

    /**
     * The chosen menu item replaces the value; the mode string passed back is not used.
     */
    private void showMenuDialog(ConditionBean conditionBean, Object value) {
        if (mMoreItemSelectDialog != null && mMoreItemSelectDialog.isShowing()) {
            return;
        }
        mMoreItemSelectDialog = new MoreItemSelectDialog(this, null, conditionBean, value);
        mMoreItemSelectDialog.setOnClickBack(new MoreItemSelectDialog.OnClickBack() {
            @Override
            public void onSure(String mode, Object text) {
                conditionBean.setValue(text);
                makeSomeCondition(conditionBean);
                mOperationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
        mMoreItemSelectDialog.show();
    }

    /**
     * Bounds default to 0 and 100 when the bean has no range text or a split length other than 2,
     * 3 or 4.
     */
    private void showRangDialog(ConditionBean conditionBean, Object value) {
        if (null != mRangDialog && mRangDialog.isShowing()) {
            return;
        }
        int minup = 0;
        int maxdown = 100;
        String strValueRange = conditionBean.getValueRange();

        // "min-max"; an extra '-' in front of a bound marks it as negative
        if (null != strValueRange && strValueRange.length() > 0) {
            // Splitting on '-' turns "10-50" into two parts (10 to 50), "-10-50" into "", "10",
            // "50" (-10 to 50), and "-20--5" into "", "20", "", "5" (-20 to -5).
            String[] values = strValueRange.split("-");
            if (2 == values.length) {
                minup = Integer.parseInt(values[0]);
                maxdown = Integer.parseInt(values[1]);
            } else if (3 == values.length) {
                minup = -Integer.parseInt(values[1]);
                maxdown = Integer.parseInt(values[2]);
            } else if (4 == values.length) {
                minup = -Integer.parseInt(values[1]);
                maxdown = -Integer.parseInt(values[3]);
            }
        }
        int intValue = 0;
        // The current value is turned into an int for the picker: a Float is rounded (25.6 becomes
        // 26) and a String is parsed, which throws if it is not an integer.
        if (conditionBean.getValue() instanceof Float) {
            intValue = Math.round((float)conditionBean.getValue());
        } else if (conditionBean.getValue() instanceof String){
            intValue = Integer.parseInt((String) conditionBean.getValue());
        } else {
            intValue = (int)conditionBean.getValue();
        }
        mRangDialog = new ConditionRangDialog(this, intValue, minup, maxdown,
                conditionBean.getValueUnit());
        mRangDialog.setDialogListener(new ConditionRangDialog.OnDialogListener() {
            @Override
            public void sure(String mode, int value) {
                // The picked int is stored back in the form the data type expects, so a "string"
                // condition gets "42" and a "float" one gets 42.0.
                if (conditionBean.getDataType().equalsIgnoreCase("string")) {
                    conditionBean.setValue(String.format("%d", value));
                } else if (conditionBean.getDataType().equalsIgnoreCase("float")) {
                    conditionBean.setValue((float)value);
                } else {
                    conditionBean.setValue(value);
                }
                // A mode other than equal, less or greater leaves the bean's previous compare type
                // in place.
                if (mode.equalsIgnoreCase("equal")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.EQUAL);
                } else if (mode.equalsIgnoreCase("less")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.LESS);
                } else if (mode.equalsIgnoreCase("greater")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.GREATER);
                }
                makeSomeCondition(conditionBean);
                mOperationAdapter.notifyDataSetChanged();
            }
        });
        mRangDialog.show();
    }

    private void getLastTime(TaskBean taskBean) {
        MyTimePickerDialog timePickerDialog =
                new MyTimePickerDialog(this, getResources().getString(R.string.countdownTimeRemaining),
                        new MyTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(View view, String formatedTime, int hourOfDay, int minute) {

                            }
                        }, "00:00");
        timePickerDialog.show();
    }

    /**
     * Merges one edited condition into mConditionList, keeping at most one entry per dpid for
     * plain devices and per parent dpid and dpid pair for sub-devices; the match is
     * case-insensitive and copies only value and compare type.
     */
    private void makeSomeCondition(ConditionBean newConditionBean) {
        boolean exists = false;
        int len = mConditionList.size();
        for (int index = 0; index < len; index++) {
            ConditionBean scenetConditionBean = mConditionList.get(index);
            //普通设备
            if (!newConditionBean.getIsSubDevice() && !scenetConditionBean.getIsSubDevice()
                    && newConditionBean.getDpid().equalsIgnoreCase(scenetConditionBean.getDpid())) {
                mConditionList.get(index).setValue(newConditionBean.getValue());
                mConditionList.get(index).setCompareType(newConditionBean.getCompareType());
                exists = true;
                break;
            } else if (newConditionBean.getIsSubDevice() &&
                    newConditionBean.getParentDpId().equalsIgnoreCase(scenetConditionBean.getParentDpId())
                    && newConditionBean.getDpid().equalsIgnoreCase(scenetConditionBean.getDpid())) {
                mConditionList.get(index).setValue(newConditionBean.getValue());
                mConditionList.get(index).setCompareType(newConditionBean.getCompareType());
                exists = true;
                break;
            }
        }
        // With no match the bean itself is appended, so later edits to it also show through the
        // list entry.
        if (!exists) {
            mConditionList.add(newConditionBean);
        }
    }

    /**
     * Checks in order: the device must be loaded, then at least one condition must have been
     * confirmed, before next() runs.
     */
    @OnClick(R.id.nextTv)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextTv:
                if (null == mDeviceBean) {
                    ToastUtil.shortToast(this, getResources().getString(R.string.deviceIsLoading));
                } else {
                    if (mConditionList.size() <= 0) {
                        String strSelectOne = getResources().getString(R.string.leastSelectOne);
                        ToastUtil.shortToast(this, strSelectOne);
                    } else {
                        next();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 continues to scene-device selection with mConditionList left in place; types 3 and 5
     * hand the list over by an EventBus message; other types do nothing here.
     */
    private void next() {
        if (mInputType == 1) {
            SceneDeviceActivity.enterSceneDeviceActivity(this, SceneDeviceActivity.INPUT_AUTOMATIC_CREATE_TASK);
        } else if (mInputType == 3 || mInputType == 5) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_ADD_NEW_CONDITION,
                    null, mConditionList));
            // Closing the caller as well returns the user past the screen that chose this device.
            if (null != mPreActivity) {
                mPreActivity.finish();
            }
            this.finish();
        }
    }

}
