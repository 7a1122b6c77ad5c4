/*
 * Lets the user pick on or off and, when the timer applies, a delay in minutes, then returns both
 * through SwitchListener. mIsCurrentOpen and mOpenMinute start from the constructor and change as
 * the user taps the open and close rows or edits the minute field. They are read only when sure is
 * pressed. An openMinute of -1 hides every delay view. Cancel, back and an outside touch dismiss
 * the dialog without calling the listener.
 */
package com.galvilio.Base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.R;

public class SwitchDialog extends BaseDialog {
    static final String TAG="SwitchDialog";
    private Activity mActivity;
    public SwitchListener mSwitchListener;
    @BindView(R.id.openTv)
    TextView openTv;
    @BindView(R.id.closeTv)
    TextView closeTv;
    /**
     * Selected state: true means open. It changes only through the row taps.
     */
    private boolean mIsCurrentOpen;
    @BindView(R.id.delayTextView)
    TextView delayTextView;
    @BindView(R.id.editDelayMinute)
    EditText editDelayMinute;
    @BindView(R.id.delayMinuteTextView)
    TextView delayMinuteTextView;
    @BindView(R.id.delayCloseTextView)
    TextView delayCloseTextView;
    @BindView(R.id.delayInfoTextView)
    TextView delayInfoTextView;


    /**
     * -1 means the device has no timer; 0 is shown as an empty field.
     */
    private int mOpenMinute;
    public SwitchDialog(Activity mActivity, boolean isCurrentOpen, int openMinute) {
        super(mActivity, R.style.myDialogTheme);
        this.mActivity=mActivity;
        this.mIsCurrentOpen=isCurrentOpen;
        this.mOpenMinute=openMinute;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_switch);
        ButterKnife.bind(this);
        // initView runs before the TextWatcher is attached, so its setText does not go through the
        // parser. The later calls from row taps happen after it is attached and do reparse the
        // field.
        initView();
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        //如果不存在定时功能 就把相关的不显示
        if (mOpenMinute == -1) {
            delayTextView.setVisibility(View.GONE);
            editDelayMinute.setVisibility(View.GONE);
            delayMinuteTextView.setVisibility(View.GONE);
            delayCloseTextView.setVisibility(View.GONE);
            delayInfoTextView.setVisibility(View.GONE);
        }

        editDelayMinute.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // An emptied field counts as 0 minutes. Every edit that parses as an int
                        // overwrites mOpenMinute, including a -1 passed in.
                        String s = editDelayMinute.getText().toString();
                        String minute = "0";
                        // For example, "" gives 0 and "15" gives 15.
                        if (s.length() == 0)
                            minute = "0";
                        else
                            minute = s;
                        try {
                            // Text that overflows int, such as "99999999999", throws here and so
                            // leaves the previous minute in place.
                            mOpenMinute=Integer.parseInt(minute);
                        } catch (NumberFormatException e) {
                            // Keep the previous value when the text is not a valid int.
                        }
                    }
                });
    }

    private void initView() {
        updateDialogIsOpenUi(openTv,closeTv,mIsCurrentOpen,mOpenMinute);
    }
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick({R.id.openLinearLayout, R.id.closeLinearLayout, R.id.sure, R.id.cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.openLinearLayout:
                mIsCurrentOpen=true;
                // Besides moving the on and off backgrounds, this rewrites the field from
                // mOpenMinute, and the watcher then parses it back to the same number.
                updateDialogIsOpenUi(openTv,closeTv,true,mOpenMinute);
                break;
            case R.id.closeLinearLayout:
                mIsCurrentOpen=false;
                updateDialogIsOpenUi(openTv,closeTv,false,mOpenMinute);
                break;
            case R.id.sure:
                sure();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    private void updateDialogIsOpenUi(TextView openTv, TextView closeTv, boolean isOpen, int openMinute) {
        if (isOpen){
            openTv.setBackground(mActivity.getResources().getDrawable(R.mipmap.on));
            closeTv.setBackground(mActivity.getResources().getDrawable(R.mipmap.off));
        }else {
            openTv.setBackground(mActivity.getResources().getDrawable(R.mipmap.off));
            closeTv.setBackground(mActivity.getResources().getDrawable(R.mipmap.on));
        }
        // 0 is written as empty text, and empty text parses back to 0, so the round trip keeps the
        // value; 5 becomes "5".
        if (openMinute==0){
            editDelayMinute.setText("");
        }else {
            editDelayMinute.setText(String.format("%d", openMinute));
        }
    }

    private void sure() {
        if (mSwitchListener!=null){
            // Sends the latest parsed minute, which is still -1 when the timer views were hidden
            // and never edited.
            mSwitchListener.sure(mIsCurrentOpen,mOpenMinute);
        }
        dismiss();
    }

    public void setSwitchListener(SwitchListener mSwitchListener) {
        this.mSwitchListener = mSwitchListener;
    }

    public interface SwitchListener{
        void sure(Boolean isOpen, int miniTue);
    }
}
