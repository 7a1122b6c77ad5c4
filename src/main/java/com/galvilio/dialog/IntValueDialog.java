/*
 * Lets the user pick a whole number with a seek bar and plus and minus buttons. The title and
 * upper bound come from a task bean or a condition bean, and the chosen number goes to an
 * OnDialogClickListener when the user confirms. The constructor stores the starting value and the
 * beans, and onCreate inflates and binds the views, centres the window and makes the dialog
 * cancelable. mValue is the shared state: the seek bar listener and the plus, minus and confirm
 * buttons all read or write it, and the text label mirrors it.
 */
package com.galvilio.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.R;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.TaskBean;

public class IntValueDialog extends BaseDialog {
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.seekBarKeyTv)
    TextView seekBarKeyTv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    /**
     * Only the confirm button notifies it. The cancel button, a back press and a touch outside the
     * dialog just close it.
     */
    public OnDialogClickListener mOnDialogClickListener;
    private Activity mActivity;
    private int mValue;
    private TaskBean mTaskBean;
    private ConditionBean mConditionBean;

    public IntValueDialog(Activity activity, int value, TaskBean taskBean, ConditionBean conditionBean) {
        super(activity, R.style.myDialogTheme);
        mActivity = activity;
        mValue = value;
        this.mTaskBean = taskBean;
        this.mConditionBean = conditionBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_int_value);
        ButterKnife.bind(this);
        initView();
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        // Used only when the bean's range string is empty. A non-numeric range throws
        // NumberFormatException.
        int max = 65536;
        // The task bean is used when both beans are given. With neither, the bar keeps the maximum
        // from the layout and the title keeps the text from the layout.
        if (mTaskBean != null) {
            // parsed only to make sure the stored value is numeric
            Integer.parseInt(mTaskBean.getValue().toString());
            if (mTaskBean.getValueRange().toString().length() > 0) {
                // For example, a range string of "100" limits the bar to the values 0 to 100.
                max = Integer.parseInt(mTaskBean.getValueRange().toString());
            }
            titleTv.setText(mTaskBean.getName());
            seekBar.setMax(max);
        } else if (mConditionBean != null) {
            Integer.parseInt(mConditionBean.getValue().toString());
            if (mConditionBean.getValueRange().toString().length() > 0) {
                max = Integer.parseInt(mConditionBean.getValueRange().toString());
            }
            titleTv.setText(mConditionBean.getName());
            seekBar.setMax(max);
        }
        // mValue is stored as given. The SeekBar limits only its own progress, so a starting value
        // above the range shows a full bar while the label and mValue keep the larger number until
        // the user changes it.
        seekBar.setProgress(mValue);
        seekBarKeyTv.setText(mValue + "");
        // The listener is attached after the initial setProgress, so that call does not reach it.
        // From here on, both drags and setProgress calls update mValue and the label.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mValue = i;
                seekBarKeyTv.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick({R.id.add, R.id.sure,  R.id.cancel, R.id.subtract})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // The value cannot go past the bar's maximum. For example, with max 10 and mValue
                // 10, a tap leaves the value at 10.
                mValue = Math.min(mValue + 1, seekBar.getMax());
                seekBar.setProgress(mValue);
                seekBarKeyTv.setText(mValue + "");
                break;
            case R.id.subtract:
                // The value cannot drop below 0, the bar's lowest progress.
                mValue = Math.max(mValue - 1, 0);
                seekBar.setProgress(mValue);
                seekBarKeyTv.setText(mValue + "");
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                // The value is handed over before dismiss, so the listener gets the number shown
                // at the moment of the tap.
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.sure(mValue);
                }
                dismiss();
                break;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void sure(int value);
    }
}
