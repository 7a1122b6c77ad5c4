/*
 * Shows a centred, cancelable dialog with two number pickers, each limited to 0 through 59, and
 * reports the chosen pair to a listener. onCreate sets the layout, binds the pickers and fills
 * them. The sure button reads both pickers back as text, parses them to integers, hands them to
 * the registered listener and then closes the dialog, while cancel only closes it. The listener
 * must be set with setDialogListener before the user confirms, or the choice is dropped.
 */
package com.galvilio.scene.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeDelayedDialog extends BaseDialog {

    private Activity mActivity;
    @BindView(R.id.picker_minute)
    NumberPickerView pickerMinute;
    @BindView(R.id.picker_second)
    NumberPickerView pickerSecond;
    private int mMinute;
    private int mSeconds;

    public TimeDelayedDialog(Activity activity, int mMinute, int mSeconds) {
        super(activity, R.style.myDialogTheme);
        this.mActivity = activity;
        this.mMinute = mMinute;
        this.mSeconds = mSeconds;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_delayed);
        // Binding must follow setContentView and come before initView, because the pickers are
        // found in the inflated layout and are null until then.
        ButterKnife.bind(this);
        initView();
        Window window1 = getWindow();
        window1.setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        initTime();
    }

    /**
     * 初始化时间
     */
    private void initTime() {
        GregorianCalendar gregorianCalendar;
        int hour, minute;
        // A -1 in either constructor argument selects the clock instead of the stored values. The
        // first picker then starts at the current hour of day (0 to 23) and the second at the
        // current minute, both inside the 0 to 59 range: at 14:37 the pickers show 14 and 37.
        if (mMinute == -1 || mSeconds == -1) {
            gregorianCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            hour = gregorianCalendar.get(Calendar.HOUR_OF_DAY);
            minute = gregorianCalendar.get(Calendar.MINUTE);
        } else {
            hour = mMinute;
            minute = mSeconds;
        }

        setData(pickerMinute, 0, 59, hour);
        setData(pickerSecond, 0, 59, minute);
    }

    private void setData(NumberPickerView mPicker, int min, int max, int value) {
        mPicker.setMinValue(min);
        mPicker.setMaxValue(max);
        mPicker.setValue(value);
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
            // Cancel closes without reporting anything, and a click on any other id is ignored.
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                sure();
                dismiss();
                break;
        }
    }

    private void sure() {
        String hour = pickerMinute.getContentByCurrValue();
        String minute = pickerSecond.getContentByCurrValue();
        int mMinUte = Integer.parseInt(hour);
        int mSeconds = Integer.parseInt(minute);
        // Without a listener the parsed values are discarded, but the dialog still closes after
        // this returns.
        if (mOnDialogListener != null)
            mOnDialogListener.sure(mMinUte, mSeconds);
    }

    /**
     * dialog的监听
     */
    public OnDialogListener mOnDialogListener;

    public interface OnDialogListener {
        void sure(int mMinute, int mSecondsP);
    }

    public void setDialogListener(OnDialogListener mOnDialogListener) {
        this.mOnDialogListener = mOnDialogListener;
    }
}
