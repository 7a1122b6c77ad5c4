/*
 * A dialog for picking an integer with a SeekBar and add/subtract buttons. The title and upper
 * bound come from a TaskBean or, failing that, a ConditionBean. The current value is kept in
 * mValue by the seek listener and the button handler. Confirm hands mValue to the
 * OnDialogClickListener if one is set and then dismisses. Cancel dismisses without calling the
 * listener.
 */
package com.galvilio.Base.dialog;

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

    @BindView(R.id.seekBarKeyTv)
    TextView seekBarKeyTv;
    @BindView(R.id.titleTv)
    TextView titleTv;

    @BindView(R.id.seekBar)
    SeekBar seekBar;
    private ConditionBean mConditionBean;
    private Activity mActivity;
    private int mValue;
    public OnDialogClickListener mOnDialogClickListener;
    private TaskBean mTaskBean;

    public IntValueDialog(Activity activity, int value, TaskBean taskBean, ConditionBean conditionBean) {
        super(activity, R.style.myDialogTheme);
        this.mActivity = activity;
        this.mValue = value;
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
        // These defaults apply when both beans are null: the SeekBar then keeps its own maximum,
        // since setMax is only called inside the branches.
        int maxValue = 65536;
        int minValue = 0;
        // A TaskBean takes precedence; the ConditionBean is used only when no TaskBean is given.
        if (mTaskBean != null) {
            // Integer.parseInt throws NumberFormatException if the value text is not a plain
            // integer.
            minValue = Integer.parseInt(mTaskBean.getValue().toString());
            // An empty TaskBean range keeps the 65536 maximum; the ConditionBean branch always
            // parses its range, so an empty one throws there.
            if (mTaskBean.getValueRange().toString().length() > 0) {
                maxValue = Integer.parseInt(mTaskBean.getValueRange().toString());
            }
            titleTv.setText(mTaskBean.getName());
            seekBar.setMax(maxValue);
        } else if (mConditionBean != null) {
            minValue = Integer.parseInt(mConditionBean.getValue().toString());
            maxValue = Integer.parseInt(mConditionBean.getValueRange().toString());
            titleTv.setText(mConditionBean.getName());
            seekBar.setMax(maxValue);
        }

        // The seek listener is attached after this call, so the initial progress does not pass
        // through onProgressChanged.
        seekBar.setProgress(mValue);
        seekBarKeyTv.setText(mValue + "");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps mValue in step when the user drags the bar and when the buttons change the
                // progress.
                mValue = progress;
                seekBarKeyTv.setText(progress + "");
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

    @OnClick({R.id.subtract, R.id.cancel, R.id.sure, R.id.add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subtract:
                // SeekBar clamps progress to 0..max, so reading it back keeps mValue in range; for
                // example, at 0 subtract asks for -1 and mValue stays 0.
                seekBar.setProgress(mValue - 1);
                mValue = seekBar.getProgress();
                seekBarKeyTv.setText(mValue + "");
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.add:
                // With max 100 and the value at 100, add asks for 101, the bar clamps it to 100,
                // and mValue stays 100.
                seekBar.setProgress(mValue + 1);
                mValue = seekBar.getProgress();
                seekBarKeyTv.setText(mValue + "");
                break;
            case R.id.sure:
                if (mOnDialogClickListener != null) {
                    // Passes the value shown on the label at the moment of the tap.
                    mOnDialogClickListener.sure(mValue);
                }
                dismiss();
                break;
        }
    }


    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
    }


    public interface OnDialogClickListener {
        public void sure(int value);
    }


}
