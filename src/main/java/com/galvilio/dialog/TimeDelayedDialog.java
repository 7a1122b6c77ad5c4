/*
 * Picks a delay in minutes and seconds with two number pickers that run from 0 to 59. The pickers
 * start from the values passed in or, when either of them is -1, from the current clock. Confirm
 * parses the shown picker values and hands them to OnDialogListener, then closes; cancel closes
 * without reporting anything.
 */
package com.galvilio.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.R;
import com.galvilio.view.NumberPickerView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 延时时间弹框类
 */
public class TimeDelayedDialog extends BaseDialog {

    // 初始时间，-1 表示未设置
    private int mMinute = -1;
    private int mSeconds = -1;

    @BindView(R.id.picker_minute)
    NumberPickerView pickerMinute;
    @BindView(R.id.picker_second)
    NumberPickerView pickerSecond;
    private Activity mActivity;
    public OnDialogListener mOnDialogListener;

    public TimeDelayedDialog(Activity context, int minute, int seconds) {
        super(context, R.style.myDialogTheme);
        this.mActivity = context;
        this.mMinute = minute;
        this.mSeconds = seconds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_delayed);
        ButterKnife.bind(this);
        initView();
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化view
     */
    private void initView() {
        initTime();
    }

    /**
     * 初始化时间
     */
    private void initTime() {
        int hour;
        int minute;
        // Both values must be set for either to be used. If either is -1, the pickers start at the
        // current hour and minute instead; at 14:05 they show 14 and 5.
        if (mMinute != -1 && mSeconds != -1) {
            hour = mMinute;
            minute = mSeconds;
        } else {
            GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        // A current hour of 0 to 23 always fits this 0 to 59 range.
        setData(pickerMinute, 0, 59, hour);
        setData(pickerSecond, 0, 59, minute);
    }

    /**
     * 设置数据
     *
     * @param startTime
     * @param endTime
     * @param currentValue
     */
    private void setData(NumberPickerView NumberPickerView, int startTime, int endTime, int currentValue) {
        NumberPickerView.setMinValue(startTime);
        NumberPickerView.setMaxValue(endTime);
        NumberPickerView.setValue(currentValue);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick({R.id.cancel, R.id.sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                // The listener is called before the dialog closes.
                sure();
                dismiss();
                break;
        }
    }

    /**
     * 确定
     */
    private void sure() {
        // getContentByCurrValue returns the text each picker shows, and Integer.parseInt turns it
        // into the minutes and seconds passed on.
        String currentHour = pickerMinute.getContentByCurrValue();
        String currentMinute = pickerSecond.getContentByCurrValue();

        int hourInt = Integer.parseInt(currentHour);
        int minuteInt = Integer.parseInt(currentMinute);
        // With no listener set, confirm only closes the dialog.
        if (mOnDialogListener != null) {
            mOnDialogListener.sure(hourInt, minuteInt);
        }
    }

    public interface OnDialogListener {
        // 点击确定按钮
        void sure(int minute, int seconds);
    }

    public void setDialogListener(OnDialogListener onDialogListener) {
        this.mOnDialogListener = onDialogListener;
    }
}
