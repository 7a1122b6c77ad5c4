/*
 * Lets the user pick a comparison and an integer within a given range, then hands both to a
 * listener as a keyword and an int. The constructor stores the starting value, bounds and hint,
 * and onCreate binds the two pickers and fills the value picker through setData. Tapping sure
 * reads both pickers, maps the comparison label to less, equal or greater, calls the listener and
 * then dismisses.
 */
package com.galvilio.scene.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;

/**
 * @desc：条件范围弹窗
 */
public class ConditionRangDialog extends BaseDialog {
    @BindView(R.id.picker_compare)
    NumberPickerView pickerCompare;
    @BindView(R.id.picker_value)
    NumberPickerView pickerValue;
    public OnDialogListener mOnDialogListener;
    private Activity mActivity;
    /**
     * Starting value; setData clamps it into the bounds, so the caller may pass one outside them.
     */
    private int mValue;
    private int mMax;
    private int mMin;
    private String mHint;

    public ConditionRangDialog(Activity context, int value, int minValue, int maxValue, String hintTxt) {
        super(context, R.style.myDialogTheme);
        mActivity = context;
        mValue = value;
        mMax = maxValue;
        mMin = minValue;
        mHint = hintTxt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_condition_rang);
        ButterKnife.bind(this);
        initView();
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        setData(pickerValue, mMin, mMax, mValue);
    }

    // 赋值
    private void setData(NumberPickerView numberPickerView, int min, int max, int value) {
        numberPickerView.setHintText(mHint);
        // Expects min <= max and builds one label per integer from min to max inclusive; for
        // example, min 16 and max 30 give 15 labels, "16" to "30".
        int total = max - min;
        String[] displayedValueArray = new String[total + 1];
        for (int i = min, j = 0; i <= max; i++, j++) {
            displayedValueArray[j] = i + "";
        }
        // Clamps the start into range; with min 16 and max 30, a value of 40 is shown as 30 and a
        // value of 5 as 16.
        if (value < min) {
            value = min;
        }
        if (value > max) {
            value = max;
        }
        numberPickerView.setDisplayedValues(displayedValueArray);
        numberPickerView.setMinValue(min);
        numberPickerView.setMaxValue(max);
        numberPickerView.setValue(value);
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
                dismiss();//取消
                break;
            case R.id.sure:
                sure();//确定
                dismiss();
                break;
            default:
                break;
        }
    }


    private void sure() {
        //比较
        String compare = pickerCompare.getContentByCurrValue();
        //数值
        String stepValue = pickerValue.getContentByCurrValue();
        // Matches the comparison label case-insensitively against the first three entries of the
        // temperature_decide array, by position: index 0 gives less, 1 gives equal and 2 gives
        // greater. Any other text falls back to equal.
        String[] decide = getContext().getResources().getStringArray(R.array.temperature_decide);
        String compareDecide;
        if (compare.equalsIgnoreCase(decide[0])) {
            compareDecide = "less";
        } else if (compare.equalsIgnoreCase(decide[1])) {
            compareDecide = "equal";
        } else if (compare.equalsIgnoreCase(decide[2])) {
            compareDecide = "greater";
        } else {
            compareDecide = "equal";
        }
        if (mOnDialogListener != null) {
            // stepValue is one of the decimal labels built in setData, so parseInt returns the
            // picked integer itself.
            mOnDialogListener.sure(compareDecide, Integer.parseInt(stepValue));//确定
        }
    }

    public interface OnDialogListener {
        /**
         * 确定
         *
         * @param compare
         * @param value
         */
        void sure(String compare, int value);
    }

    /**
     * 监听事件，由外界传递进来
     *
     * @param listener
     */
    public void setDialogListener(OnDialogListener listener) {
        this.mOnDialogListener = listener;
    }
}
