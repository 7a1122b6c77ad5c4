/*
 * Lets the user choose on or off in a dialog, starting from the state passed to the constructor.
 * Tapping either row updates mIsCurrentOpen and swaps the on and off images between the two
 * labels. Only the confirm button reports the choice, through SwitchListener, and then closes;
 * cancel closes without reporting anything.
 */
package com.galvilio.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.R;

/**
 * 开关弹框类
 */
public class SwitchDialog extends BaseDialog {

    @BindView(R.id.openTv)
    TextView openTv;
    @BindView(R.id.closeTv)
    TextView closeTv;
    // 当前开关是否打开
    private boolean mIsCurrentOpen;
    private Activity mActivity;

    /**
     * Optional; when it is not set, confirm just closes the dialog.
     */
    public SwitchListener mSwitchListener;

    public SwitchDialog(Activity context, boolean isOpen) {
        super(context, R.style.myDialogTheme);
        this.mActivity = context;
        this.mIsCurrentOpen = isOpen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_switch);
        // Views are bound before initView, which reads openTv and closeTv.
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
        updateDialogIsOpenUi(openTv, closeTv, mIsCurrentOpen);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick({R.id.openLinearLayout, R.id.closeLinearLayout, R.id.cancel, R.id.sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.openLinearLayout:
                // Row taps only change the local choice; nothing is reported until sure runs.
                mIsCurrentOpen = true;
                updateDialogIsOpenUi(openTv, closeTv, mIsCurrentOpen);
                break;
            case R.id.closeLinearLayout:
                mIsCurrentOpen = false;
                updateDialogIsOpenUi(openTv, closeTv, mIsCurrentOpen);
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                sure();
                break;
        }
    }

    /**
     * 更新开关UI界面
     *
     * @param isOpen
     */
    private void updateDialogIsOpenUi(TextView openView, TextView closeView, boolean isOpen) {
        // The selected label gets the on image and the other gets the off image, so exactly one
        // shows as on. For example, isOpen false puts the on image behind closeView.
        if (isOpen) {
            openView.setBackground(mActivity.getResources().getDrawable(R.mipmap.on));
            closeView.setBackground(mActivity.getResources().getDrawable(R.mipmap.off));
        } else {
            openView.setBackground(mActivity.getResources().getDrawable(R.mipmap.off));
            closeView.setBackground(mActivity.getResources().getDrawable(R.mipmap.on));
        }
    }

    /**
     * 确定
     */
    private void sure() {
        // The listener gets the choice before the dialog closes, even when it matches the starting
        // state.
        if (mSwitchListener != null) {
            mSwitchListener.sure(mIsCurrentOpen);
        }
        dismiss();
    }

    public interface SwitchListener {
        // 点击确定按钮
        void sure(Boolean isOpen);
    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.mSwitchListener = switchListener;
    }
}
