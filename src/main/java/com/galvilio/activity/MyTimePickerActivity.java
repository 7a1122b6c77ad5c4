/*
 * Lets the user pick an hour, a minute and a set of repeat days for a time-based scene condition,
 * then passes the result on. onCreate reads an optional existing ConditionBean and an entry type
 * from the intent. It fills the two pickers and the repeat label from that condition, or from the
 * current time and "1111111" when there is none. The repeat dialog later rewrites mLoops through
 * initRepeatDate. On confirm, next() writes the picked values into the condition: the create entry
 * type stores it in DeviceConditionsActivity's shared list and opens SceneDeviceActivity, and the
 * other types post it over EventBus and close this screen.
 */
package com.galvilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.dialog.RepeatDateDialog;
import com.galvilio.event.MessageEvent;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.utils.log.TLog;
import com.galvilio.view.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MyTimePickerActivity extends BaseActivity {

    private final static String TAG = "MyTimePickerActivity";

    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";
    public static final String ENTER_TYPE = "ENTER_TYPE";

    /**
     * Entry types read from ENTER_TYPE. next() treats CREATE_NEW_TIME_TYPE as starting a new task
     * and UPDATE_NEW_TIME_TYPE as an update event; any other value, including ADD_NEW_TIME_TYPE,
     * becomes an add event.
     */
    public static final int CREATE_NEW_TIME_TYPE = 0;
    public static final int ADD_NEW_TIME_TYPE = 1;
    public static final int UPDATE_NEW_TIME_TYPE = 2;

    @BindView(R.id.picker_hour)
    NumberPickerView pickerHour;
    @BindView(R.id.picker_minute)
    NumberPickerView pickerMinute;
    @BindView(R.id.repeat)
    TextView repeat;
    @BindView(R.id.repeatLinearLayout)
    LinearLayout repeatLinearLayout;
    @BindView(R.id.nextTv)
    TextView nextTv;

    /**
     * Day names chosen so far, handed to RepeatDateDialog as its starting selection;
     * initRepeatDate only ever adds to this set.
     */
    private Set<String> mDateStringSet = new HashSet<>();
    private String mTimeString = "";
    private ConditionBean mPreSceneCondition = null;
    private int mEnterType = CREATE_NEW_TIME_TYPE;

    /**
     * One character per day slot, where '1' means the slot repeats and index j selects entry j of
     * R.array.date_repeat; next() stores this value with setDays.
     */
    private String mLoops = "1111111";

    /**
     * conditionBean may be null, in which case the pickers start from the current time; type
     * should be one of the three entry-type constants.
     */
    public static void enterMyTimePickerActivity(Activity mActivity, int type, ConditionBean conditionBean) {
        Intent intent = new Intent(mActivity, MyTimePickerActivity.class);
        intent.putExtra(MyTimePickerActivity.ENTER_SCENE_CONDITION_TYPE, conditionBean);
        intent.putExtra(MyTimePickerActivity.ENTER_TYPE, type);
        mActivity.startActivity(intent);
    }

    /**
     * When the extras are missing, mPreSceneCondition stays null and mEnterType stays
     * CREATE_NEW_TIME_TYPE.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mPreSceneCondition = (ConditionBean)intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE);
            mEnterType = intent.getIntExtra(ENTER_TYPE, CREATE_NEW_TIME_TYPE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_picker);
        ButterKnife.bind(this);
        // Order matters: views are bound before the toolbar and pickers are used, and getParam
        // runs before initData and initRepeat because both read mPreSceneCondition.
        initToolbar();
        getParam();
        initData();
        initRepeat();
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.timing));

        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

        initTime();

        if (mPreSceneCondition != null) {
            nextTv.setText(getResources().getString(R.string.sure));
        } else {
            nextTv.setText(getResources().getString(R.string.next));
        }

        repeatLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets mDateStringSet to show the current selection; its onSure result
                // is applied only through the loops string, and cancel changes nothing.
                RepeatDateDialog repeatDateDialog = new RepeatDateDialog(MyTimePickerActivity.this, mDateStringSet);
                repeatDateDialog.setOnClickBack(new RepeatDateDialog.OnClickBack() {
                    @Override
                    public void onSure(Set<String> dateStringSet, String loops) {
                        TLog.d(TAG, " repeatDateDialog loops = " + loops);
                        initRepeatDate(loops);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                repeatDateDialog.show();
            }
        });
    }

    private void initTime() {

        int hour = -1;
        int minute = -1;

        // Hour and minute are taken from the condition only when it is a TIME condition; -1 marks
        // a value that was not provided.
        if (mPreSceneCondition != null && mPreSceneCondition.getType() == ConditionBean.ConditionType.TIME) {
            hour = mPreSceneCondition.getHour();
            minute = mPreSceneCondition.getMinute();
        }

        // If either value is still -1 (no condition, a non-time condition, or a stored -1), both
        // fall back to the current local time; for example, 14:05 seeds 14 and 5.
        if (hour == -1 || minute == -1) {
            Calendar cal = GregorianCalendar.getInstance();
            hour = cal.get(Calendar.HOUR_OF_DAY);//获取小时
            minute = cal.get(Calendar.MINUTE);//获取分钟
            hour = hour % 24;
        }

        // These ranges bound the values that next() later parses back from the picker contents.
        setData(pickerHour, 0, 23, hour);
        setData(pickerMinute, 0, 59, minute);
    }

    private void setData(NumberPickerView numberPickerView, int startValues, int endValues, int afterChangeValue) {
        numberPickerView.setMinValue(startValues);
        numberPickerView.setMaxValue(endValues);
        numberPickerView.setValue(afterChangeValue);
    }

    private void initRepeat() {

        // An existing condition restores its stored days; otherwise every slot is switched on.
        if (mPreSceneCondition != null) {
            initRepeatDate(mPreSceneCondition.getDays());
        } else {
            initRepeatDate("1111111");
        }
    }

    //处理数据，更新时间
    private void initRepeatDate(String loops) {

        // Example: loops "1000001" adds entries 0 and 6 of the day-name array to mDateStringSet
        // and shows them, each followed by a space. An empty string resets mTimeString but leaves
        // the label as it was, because the loop block is skipped.
        mLoops = loops;

        char[] loopList = loops.toCharArray();
        String[] dataStrings = getResources().getStringArray(R.array.date_repeat);

        mTimeString = "";
        if (loopList != null && loopList.length > 0) {
            for (int j = 0; j < (loopList.length); j++) {
                if (loopList[j] == '1') {
                    String data = dataStrings[j];
                    mDateStringSet.add(data);
                    mTimeString += data + " ";
                }
            }
            repeat.setText(mTimeString);
        }
    }


    @OnClick({R.id.nextTv})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.nextTv:
                next();
                break;
        }
    }

    private void next() {
        // Picker contents are the displayed strings, which Integer.parseInt below turns back into
        // numbers, so they must stay numeric.
        String hour = pickerHour.getContentByCurrValue();
        String minute = pickerMinute.getContentByCurrValue();
        String timeString = hour+":"+minute;

        List<String> loops = new ArrayList<>();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        // A new condition uses the current time in milliseconds as its id.
        if (mPreSceneCondition == null) {
            mPreSceneCondition = new ConditionBean();
            mPreSceneCondition.setId(System.currentTimeMillis());
        }

        // An existing condition is changed in place, so the object posted below carries the edited
        // type, days, hour and minute.
        mPreSceneCondition.setType(ConditionBean.ConditionType.TIME)
                .setDays(mLoops)
                .setHour(Integer.parseInt(hour))
                .setMinute(Integer.parseInt(minute));

        // In the create flow the shared list is cleared so it holds only this condition, and this
        // screen stays open under SceneDeviceActivity.
        if (mEnterType == CREATE_NEW_TIME_TYPE) {
            DeviceConditionsActivity.mConditionList.clear();
            DeviceConditionsActivity.mConditionList.add(mPreSceneCondition);
            SceneDeviceActivity.enterSceneDeviceActivity(this, SceneDeviceActivity.INPUT_AUTOMATIC_CREATE_TASK);

        } else {

            Bundle bundle = new Bundle();
            bundle.putSerializable(ENTER_SCENE_CONDITION_TYPE, mPreSceneCondition);

            // Both other flows post the condition in a Bundle under ENTER_SCENE_CONDITION_TYPE;
            // subscribers tell update from add by the message type, and this screen then closes.
            if (mEnterType == UPDATE_NEW_TIME_TYPE) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_CONDITION_TIME_DATA, null, bundle));
            } else {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.ADD_CONDITION_TIME_DATA, null, bundle));
            }

            finish();
        }
    }
}
