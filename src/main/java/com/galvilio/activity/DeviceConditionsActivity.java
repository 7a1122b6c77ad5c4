/*
 * Lists the conditions of one device and lets the user choose a target value for each. Each chosen
 * value goes into a shared static list, which is posted to other screens. `onCreate` reads the
 * intent extras, sets the toolbar, then loads the device from `HomeManager` and binds its
 * condition list to the RecyclerView. Tapping a row opens a switch, enum or range dialog depending
 * on the data type. Confirming a dialog writes the value into the bean, merges the bean into
 * `mConditionList` and redraws the list. The next button then opens the automation screen or posts
 * the collected conditions and closes.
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
import com.galvilio.dialog.ConditionRangDialog;
import com.galvilio.dialog.EditDialog;
import com.galvilio.dialog.IntValueDialog;
import com.galvilio.dialog.MoreItemSelectDialog;
import com.galvilio.dialog.SwitchDialog;
import com.galvilio.event.MessageEvent;
import com.galvilio.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.recycleradapter.DividerItemDecoration;
import com.galvilio.recycleradapter.RecyclerViewHolder;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.utils.ToastUtil;
import com.galvilio.view.time.MyTimePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceConditionsActivity extends BaseActivity {
    private final static String TAG = DeviceConditionsActivity.class.getSimpleName();

    public static final String DEVICE_ID = "DEVICE_ID";

    /**
     * This list is static, so every instance shares it. `initData` clears it and
     * `makeSomeCondition` fills it with the edited bean objects themselves. `next` posts the list
     * in an `EventBus` event.
     */
    public static List<ConditionBean> mConditionList = new ArrayList<>();//所有都加进去

    private String mDeviceId;
    private DeviceBean mDeviceBean;

    private BaseRecyclerAdapter mOperationAdapter;
    /**
     * Kept static so `next` can finish the screen that opened this one; it is cleared after that
     * finish.
     */
    private static Activity mPreActivity;
    private TextView toolbarTitle;
    @BindView(R.id.nextTv)
    TextView nextTv;
    @BindView(R.id.operationRecyclerView)
    RecyclerView operationRecyclerView;

    private EditDialog mEditDialog;
    private IntValueDialog mIntValueDialog;
    private MoreItemSelectDialog mMoreItemSelectDialog;
    private ConditionRangDialog mRangDialog;
    private SwitchDialog mSwitchDialog;

    private int mInputType = 0; // 0是一键操作（默认），1、2是联动，6是场景，3、5是增加条件
    /**
     * Runs parallel to the device's condition list, one flag per row, all false at load. A row
     * shows its state text only once its flag is true.
     */
    private List<Boolean> mSelectList = new ArrayList<>();


    /**
     * The caller is remembered in `mPreActivity` before the screen starts, so add-condition flows
     * can close both screens together.
     */
    public static void enterDeviceConditionsActivity(Activity activity, String deviceId, int inputType) {
        Intent intent = new Intent(activity, DeviceConditionsActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra("INPUT_TYPE", inputType);

        mPreActivity = activity;
        activity.startActivity(intent);
    }

    /**
     * With no extras, `mDeviceId` stays null and `mInputType` stays 0.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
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
        // The order matters: `initToolbar` reads `mInputType` from `getParam` and assigns
        // `toolbarTitle`, which `initData` then overwrites.
        getParam();
        initToolbar();
        initData();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        // Input types not listed here, such as 4, leave the layout's default title.
        if (mInputType == 0) {
            toolbarTitle.setText(getResources().getString(R.string.createOneButtonOpen));
        } else if (mInputType == 1 || mInputType == 2) {
            toolbarTitle.setText(getResources().getString(R.string.createAutomatic));
        } else if (mInputType == 6) {
            toolbarTitle.setText(getResources().getString(R.string.addScene));
        } else if (mInputType == 5 || mInputType == 3) {
            toolbarTitle.setText(getResources().getString(R.string.addCondition));
        }
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * If the device is not found, the list stays empty and the title stays type-based. `onClick`
     * then refuses to go on with a "loading" message.
     */
    private void initData() {
        mConditionList.clear();
        mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
        if (mDeviceBean == null) return;

        toolbarTitle.setText(mDeviceBean.getName());
        initOperationRecyclerView(mDeviceBean.getConditionList());
        mSelectList.clear();
        // One false flag is added per condition, so `mSelectList.get(position)` in `bindData`
        // matches the adapter's positions.
        for (int i = 0; i < mDeviceBean.getConditionList().size(); i++) {
            mSelectList.add(false);
        }
    }

    /**
     * The adapter and the click listener both index into the same `conditionListBeanList`, so
     * positions line up with `mSelectList`.
     */
    private void initOperationRecyclerView(final List<ConditionBean> conditionListBeanList) {
        if (operationRecyclerView == null) return;
        operationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        operationRecyclerView.setHasFixedSize(true);
        operationRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mOperationAdapter = new BaseRecyclerAdapter<ConditionBean>(this, conditionListBeanList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, ConditionBean conditionListBean) {
                String name = conditionListBean.getName();
                // A sub-device row is labelled with its parent condition's name in brackets. For
                // example, "Child" with parent "Main" shows as "Child(Main)".
                if (conditionListBean.getIsSubDevice()) {
                    //子设备取名字特定理解，应该是 子设备名字（父设备名字）
                    ConditionBean conditionBeanTmp = mDeviceBean.getConditionBeanByDpid(conditionListBean.getParentDpId());
                    if (conditionBeanTmp != null) {
                        name += "(" + conditionBeanTmp.getName() + ")";
                    }
                }
                holder.setText(R.id.operationName, name);
                TextView operationState = holder.getTextView(R.id.operationState);
                String dataType = conditionListBean.getDataType();
                conditionListBean.getDpid();
                // A bool value counts as on when its text is "1" or "true", in any case. Any other
                // text shows the "close" string.
                if (TextUtils.equals(dataType, "bool")) {
                    if (conditionListBean.getValue().toString().equalsIgnoreCase("1") || conditionListBean.getValue().toString().equalsIgnoreCase("true")) {
                        if (mSelectList.get(position)) {
                            operationState.setText(getString(R.string.open));
                        } else {
                            operationState.setText("");
                        }
                    } else {
                        if (mSelectList.get(position)) {
                            operationState.setText(getString(R.string.close));
                        } else {
                            operationState.setText("");
                        }
                    }
                } else {
                    if (mSelectList.get(position)) {
                        String value = "";
                        // The state text is built as an operator prefix, then the value, then the
                        // unit. For example, GREATER, 30 and "°C" give "> 30°C". Any other compare
                        // type gives no prefix.
                        if (conditionListBean.getCompareType() == ConditionBean.CompareType.EQUAL) {
                            value = "= ";
                        } else if (conditionListBean.getCompareType() == ConditionBean.CompareType.GREATER) {
                            value = "> ";
                        } else if (conditionListBean.getCompareType() == ConditionBean.CompareType.LESS) {
                            value = "< ";
                        }
                        value += conditionListBean.getValue().toString();
                        if (conditionListBean.getValueUnit() != null) {
                            value += conditionListBean.getValueUnit().toString();
                        }
                        operationState.setText(value);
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
        mOperationAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ConditionBean conditionBean = conditionListBeanList.get(position);
                conditionBean.getDpid();
                String dataType = conditionBean.getDataType();
                Object value = conditionBean.getValue();
                // The row is flagged as selected before the dialog opens, so it shows its current
                // value even if the dialog is cancelled.
                mSelectList.set(position, true);
                // The dialog is chosen by data type: "bool" opens a switch, "enum" opens an item
                // picker, and every other type opens the range dialog.
                if (TextUtils.equals("bool", dataType)) {
                    boolean ON = false;
                    if (value.toString().equalsIgnoreCase("1") || value.toString().equalsIgnoreCase("true")) {
                        ON = true;
                    }
                    showSwitchDialog(conditionBean, ON);
                } else if (TextUtils.equals("enum", dataType)) {
                    showMenuDialog(conditionBean, value);
                } else {
                    showRangDialog(conditionBean, value);
                }
            }
        });
    }

    private void showIntValueDialog(final ConditionBean conditionBean, int value) {
        // Each show method returns early while its dialog is still visible, so a quick second tap
        // cannot stack two dialogs.
        if (mIntValueDialog != null && mIntValueDialog.isShowing()) return;
        mIntValueDialog = new IntValueDialog(DeviceConditionsActivity.this, value, null, conditionBean);
        mIntValueDialog.setOnDialogClickListener(new IntValueDialog.OnDialogClickListener() {
            @Override
            public void sure(int value) {
                // Every dialog's confirm path repeats the same three steps: write the value, merge
                // the bean into `mConditionList`, redraw the list.
                conditionBean.setValue(value);
                makeSomeCondition(conditionBean);
                mOperationAdapter.notifyDataSetChanged();
            }
        });
        mIntValueDialog.show();
    }

    private void showSwitchDialog(final ConditionBean conditionBean, boolean ON) {
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) return;
        mSwitchDialog = new SwitchDialog(DeviceConditionsActivity.this, ON);
        mSwitchDialog.setSwitchListener(new SwitchDialog.SwitchListener() {
            @Override
            public void sure(Boolean ON) {
                // The switch result is stored as integer 1 or 0, whatever form the value had
                // before.
                if (ON) {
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

    private void showEditDialog(final ConditionBean conditionBean, Object value) {
        if (mEditDialog != null && mEditDialog.isShowing()) return;
        mEditDialog = new EditDialog(DeviceConditionsActivity.this, conditionBean.getName(), value);
        mEditDialog.setOnClickBack(new EditDialog.OnClickBack() {
            @Override
            public void onSure(Object editStr) {
                conditionBean.setValue(editStr);
                makeSomeCondition(conditionBean);
                mOperationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
        mEditDialog.show();
    }

    private void showMenuDialog(final ConditionBean conditionBean, Object value) {
        if (mMoreItemSelectDialog != null && mMoreItemSelectDialog.isShowing()) return;
        mMoreItemSelectDialog = new MoreItemSelectDialog(DeviceConditionsActivity.this, null, conditionBean, value);
        mMoreItemSelectDialog.setOnClickBack(new MoreItemSelectDialog.OnClickBack() {
            @Override
            public void onSure(String key, Object value) {
                conditionBean.setValue(value);
                makeSomeCondition(conditionBean);
                mOperationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
        mMoreItemSelectDialog.show();
    }

    private void showRangDialog(final ConditionBean conditionBean, Object value) {//设置条件必须进行范围测试
        if (mRangDialog != null && mRangDialog.isShowing()) return;

        // The slider defaults to 0..100 when `valueRange` is null, empty, or splits into an
        // unexpected number of parts.
        int min = 0, max = 100;
        String valueRange = conditionBean.getValueRange();
        if (valueRange != null && valueRange.length() > 0) {
            // Splitting on "-" also splits on minus signs. For example, "10-50" gives 10..50;
            // "-20-60" gives ["", "20", "60"], which is -20..60; and "-30--5" gives ["", "30", "",
            // "5"], which is -30..-5.
            String[] minMax = valueRange.split("-");
            if (minMax.length == 2) {
                min = Integer.parseInt(minMax[0]);
                max = Integer.parseInt(minMax[1]);
            } else if (minMax.length == 3) {
                min = -Integer.parseInt(minMax[1]);
                max = Integer.parseInt(minMax[2]);
            } else if (minMax.length == 4) {
                min = -Integer.parseInt(minMax[1]);
                max = -Integer.parseInt(minMax[3]);
            }
        }
        // The current value is read as Float, which is rounded, or as String, which is parsed.
        // Anything else is cast to Integer, so the dialog always gets an int.
        int curValue = 0;
        if (conditionBean.getValue() instanceof Float) {
            curValue = Math.round((Float) conditionBean.getValue());
        } else if (conditionBean.getValue() instanceof String) {
            curValue = Integer.parseInt((String) conditionBean.getValue());
        } else {
            curValue = (Integer) conditionBean.getValue();
        }
        mRangDialog = new ConditionRangDialog(DeviceConditionsActivity.this,
                curValue, min, max, conditionBean.getValueUnit());

        mRangDialog.setDialogListener(new ConditionRangDialog.OnDialogListener() {
            @Override
            public void sure(String compare, int value) {
                // The picked int is stored back in the form the data type expects. For example, 25
                // becomes "25" for string, 25.0f for float, and int 25 otherwise.
                if (conditionBean.getDataType().equalsIgnoreCase("string")) {
                    conditionBean.setValue(String.format("%d", value));
                } else if (conditionBean.getDataType().equalsIgnoreCase("float")) {
                    conditionBean.setValue((float) value);
                } else {
                    conditionBean.setValue(value);
                }
                // A compare word other than these three leaves the bean's previous compare type
                // unchanged.
                if (compare.equalsIgnoreCase("equal")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.EQUAL);
                } else if (compare.equalsIgnoreCase("less")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.LESS);
                } else if (compare.equalsIgnoreCase("greater")) {
                    conditionBean.setCompareType(ConditionBean.CompareType.GREATER);
                }

                makeSomeCondition(conditionBean);
                mOperationAdapter.notifyDataSetChanged();
            }
        });
        mRangDialog.show();
    }

    //获取剩余时间
    private void getLastTime(TaskBean taskBean) {
        String curTime = "00:00";
        new MyTimePickerDialog(DeviceConditionsActivity.this, getResources().getString(R.string.countdownTimeRemaining), new MyTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(View view, String date, int hour, int minute) {
            }
        }, curTime).show();
    }

    /**
     * Merges an edited condition into `mConditionList`. An existing entry is updated in place,
     * otherwise the bean itself is appended, so each condition appears at most once.
     */
    private void makeSomeCondition(ConditionBean modifyBean) {
        boolean add = true;
        int len = mConditionList.size();
        for (int i = 0; i < len; i++) {
            ConditionBean bean = mConditionList.get(i);
            // Two entries match when neither is a sub-device and their dpids match, ignoring case.
            // A sub-device matches when both its parent dpid and its dpid match.
            if ((!modifyBean.getIsSubDevice() && !bean.getIsSubDevice() && modifyBean.getDpid().equalsIgnoreCase(bean.getDpid()))
                    || (modifyBean.getIsSubDevice() && modifyBean.getParentDpId().equalsIgnoreCase(bean.getParentDpId())
                    && modifyBean.getDpid().equalsIgnoreCase(bean.getDpid()))) {
                // Only value and compare type are copied, and the entry already in the list is
                // kept.
                mConditionList.get(i).setValue(modifyBean.getValue());
                mConditionList.get(i).setCompareType(modifyBean.getCompareType());
                add = false;
                break;
            }
        }
        // Here the bean object itself is appended, not a copy, so later edits to it also change
        // the list entry.
        if (add) mConditionList.add(modifyBean);
    }

    @OnClick(R.id.nextTv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextTv:
                if (mDeviceBean == null) {
                    ToastUtil.shortToast(this, getResources().getString(R.string.deviceIsLoading));
                    return;
                }
                // At least one condition must have been confirmed through a dialog before moving
                // on.
                if (mConditionList.size() <= 0) {
                    ToastUtil.shortToast(this, getResources().getString(R.string.leastSelectOne));
                    return;
                }
                next();
                break;
        }
    }

    private void next() {
        // Type 1 moves on to the automation task screen. Types 3 and 5 post the conditions and
        // close. For types 0, 2 and 6 this method does nothing.
        if (mInputType == 1) {
            SceneDeviceActivity.enterSceneDeviceActivity(this, SceneDeviceActivity.INPUT_AUTOMATIC_CREATE_TASK);
        } else if (mInputType == 3 || mInputType == 5) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_ADD_NEW_CONDITION, null, mConditionList));
            // Finishing the remembered caller as well closes both screens, so the user returns to
            // the screen that subscribes to the event.
            if (mPreActivity != null) {
                mPreActivity.finish();
                mPreActivity = null;
            }
            finish();
        }
    }
}
