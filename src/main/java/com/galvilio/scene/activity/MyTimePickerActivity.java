/*
 * Lets the user pick a time of day and a set of repeat days for a time-based scene condition, then
 * passes the condition on. The launcher puts an optional ConditionBean and an entry type into the
 * intent. onCreate binds the views, reads both extras, fills the hour and minute pickers from the
 * condition or the clock, and shows the repeat days. The repeat dialog and initRepeatDate share
 * mLoops, mDateStringSet and mTimeString. On confirm, next() writes the picked values into the
 * condition. It then either seeds DeviceConditionsActivity's shared list and opens the device
 * step, or posts an add or update event and closes.
 */
package com.galvilio.scene.activity;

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
import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.scene.dialog.RepeatDateDialog;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.rtc.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MyTimePickerActivity extends BaseActivity {
    private static final String TAG = MyTimePickerActivity.class.getSimpleName();
    /**
     * Entry types read from ENTER_TYPE. In next(), CREATE opens the device-task step, and the
     * other two return the condition through an EventBus message.
     */
    public static final int CREATE_NEW_TIME_TYPE = 0;
    public static final int ADD_NEW_TIME_TYPE = 1;
    public static final int UPDATE_NEW_TIME_TYPE = 2;
    public static final String ENTER_TYPE = "ENTER_TYPE";
    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";
    /**
     * The condition being edited, or null for a new one. next() creates it when null and keeps it,
     * so a second press changes the same object.
     */
    private ConditionBean mPreSceneCondition = null;
    private int mEnterType = CREATE_NEW_TIME_TYPE;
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
     * The chosen day labels joined by spaces. Each initRepeatDate call rebuilds it from empty.
     */
    private String mTimeString ="";
    /**
     * Labels given to RepeatDateDialog to mark which days are checked. initRepeatDate adds the
     * label of every '1' day here.
     */
    private Set<String> mDateStringSet = new HashSet<String>();
    /**
     * Day mask in the order of R.array.date_repeat, with '1' for each repeating day. It defaults
     * to all ones, and next() saves it as the condition's days.
     */
    private String mLoops = "1111111";
    /**
     * sceneCondition may be null to start a new condition. enterType decides what next() does with
     * the result.
     */
    public static void enterMyTimePickerActivity(Activity activity, int enterType, ConditionBean sceneCondition) {
        Intent it = new Intent(activity, MyTimePickerActivity.class);
        it.putExtra(ENTER_SCENE_CONDITION_TYPE, sceneCondition);
        it.putExtra(ENTER_TYPE, enterType);
        activity.startActivity(it);
    }

    /**
     * A missing entry type falls back to CREATE_NEW_TIME_TYPE, and a missing condition leaves
     * mPreSceneCondition null.
     */
    private void getParam() {
        Intent startTime = getIntent();
        if (startTime != null) {
            mPreSceneCondition = (ConditionBean) startTime.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE);
            mEnterType = startTime.getIntExtra(ENTER_TYPE, CREATE_NEW_TIME_TYPE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_picker);
        ButterKnife.bind(this);
        initToolbar();
        // Must run after ButterKnife.bind, which fills the view fields, and before initData and
        // initRepeat, which read mPreSceneCondition.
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
        // A condition passed in means an edit, so the button reads as a confirmation instead of a
        // step forward.
        if (mPreSceneCondition != null) {
            nextTv.setText(this.getResources().getString(R.string.sure));
        }else {
            nextTv.setText(this.getResources().getString(R.string.next));
        }
        repeatLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the current label set to show the checked days. onSure
                // returns a new mask, which replaces mLoops and redraws the text. The returned set
                // is not used here.
                RepeatDateDialog repeatDateDialog = new RepeatDateDialog(MyTimePickerActivity.this, mDateStringSet);
                repeatDateDialog.setOnClickBack(new RepeatDateDialog.OnClickBack() {
                    @Override
                    public void onSure(Set<String> dateStringSet, String loops) {
                        TLog.d(TAG, " repeatDateDialog loops = "+ loops);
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
    /**
     * Takes the hour and minute from the condition only when it is a TIME condition. Otherwise, or
     * if either value is -1, it uses the local clock. For example, a TIME condition at 7:30 sets
     * the pickers to 7 and 30.
     */
    private void initTime() {
        int runTimeHour = -1;
        int runTimeMinute = -1;
        if (mPreSceneCondition != null) {
            if(mPreSceneCondition.getType() == ConditionBean.ConditionType.TIME){
                runTimeHour = mPreSceneCondition.getHour();
                runTimeMinute = mPreSceneCondition.getMinute();
            }
        }
        if (runTimeHour == -1 || runTimeMinute == -1) {
            GregorianCalendar calendar = (GregorianCalendar)GregorianCalendar.getInstance();
            runTimeHour = calendar.get(GregorianCalendar.HOUR_OF_DAY);
            runTimeMinute = calendar.get(GregorianCalendar.MINUTE);
            // HOUR_OF_DAY is already 0..23, so this keeps the value inside the hour picker's
            // range.
            runTimeHour = runTimeHour % 24;
        }

        // 24-hour bounds: hours 0..23 and minutes 0..59.
        setData(pickerHour, 0, 23, runTimeHour);
        setData(pickerMinute, 0, 59, runTimeMinute);
    }

    private void setData(NumberPickerView numberPickerView, int min, int max, int currValue) {
        numberPickerView.setMinValue(min);
        numberPickerView.setMaxValue(max);
        numberPickerView.setValue(currValue);
    }

    /**
     * With no condition, the mask defaults to every day.
     */
    private void initRepeat() {
        if (mPreSceneCondition != null) {
            initRepeatDate(mPreSceneCondition.getDays());
        } else {
            String allowDate = "1111111";
            initRepeatDate(allowDate);
        }
    }

    /**
     * Each position i of loops that holds '1' adds dates[i] to the label set and to mTimeString.
     * For example, "1010000" gives dates[0] + " " + dates[2] + " ", with a trailing space. loops
     * must not be longer than the date_repeat array.
     */
    private void initRepeatDate(String loops) {
        mLoops = loops;
        char[] LoopsChar = loops.toCharArray();
        String[] dates = getResources().getStringArray(R.array.date_repeat);
        String dateString = "";
        mTimeString = "";
        if(LoopsChar != null && LoopsChar.length > 0){
            for (int i = 0; i< LoopsChar.length;i++){
                if(LoopsChar[i] == '1'){
                    dateString = dates[i];
                    mDateStringSet.add(dateString);
                    mTimeString = mTimeString + dateString + " ";
                }
            }
            // With an empty mask, the text view keeps its old content, but mTimeString is still
            // cleared.
            repeat.setText(mTimeString);
        }
    }

    @OnClick({R.id.nextTv})
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.nextTv:
                next();
                break;
        }

    }

    /**
     * Parses the pickers' displayed content as integers, so the picker contents must be plain
     * numbers.
     */
    private void next() {
        String hour = pickerHour.getContentByCurrValue();
        String minute = pickerMinute.getContentByCurrValue();
        List<TaskBean> mTasks = new ArrayList<TaskBean>();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        String date = fmt.format(new Date(System.currentTimeMillis()));
        if(mPreSceneCondition == null){
            mPreSceneCondition = new ConditionBean();
            // A new condition takes the current time in milliseconds as its id.
            mPreSceneCondition.setId(System.currentTimeMillis());
        }
        mPreSceneCondition.setType(ConditionBean.ConditionType.TIME).setDays(mLoops)
                .setHour(Integer.parseInt(hour)).setMinute(Integer.parseInt(minute));
        // Create mode replaces the static condition list with this one condition and opens the
        // device step. This screen stays open.
        if (mEnterType == CREATE_NEW_TIME_TYPE){
            DeviceConditionsActivity.mConditionList.clear();
            DeviceConditionsActivity.mConditionList.add(mPreSceneCondition);
            SceneDeviceActivity.enterSceneDeviceActivity(this, SceneDeviceActivity.INPUT_AUTOMATIC_CREATE_TASK);
        }else{
            // The condition goes back in a Bundle under ENTER_SCENE_CONDITION_TYPE. UPDATE posts
            // an update message, and any other non-create type posts an add message. Then the
            // screen closes.
            Bundle data = new Bundle();
            data.putSerializable(ENTER_SCENE_CONDITION_TYPE, mPreSceneCondition);
            if(mEnterType == UPDATE_NEW_TIME_TYPE){
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_CONDITION_TIME_DATA, null, data));
            }else{
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.ADD_CONDITION_TIME_DATA, null, data));
            }
            finish();
        }
    }
}
