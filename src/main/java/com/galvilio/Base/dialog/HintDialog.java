/*
 * A message dialog with two buttons and no title. Where it sits, whether it can be dismissed from
 * outside, and whether the cancel button shows all come from constructor arguments. onCreate binds
 * the views, fills in the message, sets the window gravity, and picks the button labels by
 * comparing the message with several string resources. It then applies the cancel settings,
 * logging each step under TAG. A tap on cancel or sure calls the matching HintListener method if a
 * listener is set, and then dismisses.
 */
package com.galvilio.Base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.R;
import com.galvilio.common.log.TLog;

/**
 * 提示Dialog
 */
public class HintDialog extends BaseDialog {
    public static final String TAG = "HintDialog";

    /**
     * Only these two values change gravity; any other position leaves the theme's placement.
     */
    public static final int DISPLAY_POSITION_BOTTOM = 0;
    public static final int DISPLAY_POSITION_CENTER = 1;

    @BindView(R.id.hintData)
    TextView hintData;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.sure)
    TextView sure;

    private int mDisplayPosition;
    private Activity mActivity;
    private String mHintData;
    private boolean mIsOutSideEnable;//是否可以外部点击关闭
    private boolean mIsShowCancel;
    private int mSureColor;
    public HintListener mHintListener;

    public HintDialog(Activity context, String hintData, int displayPosition, int sureColor, boolean outSideEnable, boolean isShowCancel) {
        super(context, R.style.myDialogTheme);
        this.mActivity = context;
        this.mHintData = hintData;
        this.mDisplayPosition = displayPosition;
        this.mIsOutSideEnable = outSideEnable;
        this.mIsShowCancel = isShowCancel;
        this.mSureColor = sureColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        // initView must follow binding, since hintData is null until ButterKnife assigns it.
        ButterKnife.bind(this);
        initView();
        if (mDisplayPosition == DISPLAY_POSITION_BOTTOM) {
            Window window = this.getWindow();
            window.setGravity(Gravity.BOTTOM);
        } else if (mDisplayPosition == DISPLAY_POSITION_CENTER) {
            Window window = this.getWindow();
            window.setGravity(Gravity.CENTER);
        }

        TLog.d(TAG, " displayHintDialog onCreate ");
        // With a null activity, no labels are set and both buttons keep their layout text.
        if (mActivity != null) {
            // Labels are chosen by exact text equality with localized resources, so only a message
            // passed as one of these exact strings gets a special label pair.
            if (TextUtils.equals(mHintData, mActivity.getResources().getString(R.string.openWifiHint))) {
                cancel.setText(mActivity.getResources().getString(R.string.later));
                sure.setText(mActivity.getResources().getString(R.string.goSetting));
            } else if (TextUtils.equals(mHintData, mActivity.getResources().getString(R.string.passwordChangedSuccessfullyHint))) {
                // Hiding cancel here does not last, because the mIsShowCancel branch below always
                // sets the button to VISIBLE or INVISIBLE afterwards.
                cancel.setVisibility(View.GONE);
                sure.setText(mActivity.getResources().getString(R.string.sure));
            } else if (TextUtils.equals(mHintData, mActivity.getResources().getString(R.string.scanErrorHint))) {
                // Only the sure label changes for this message, so cancel keeps its layout text.
                sure.setText(mActivity.getResources().getString(R.string.close));
            } else if (TextUtils.equals(mHintData, mActivity.getResources().getString(R.string.saveTheSceneHint))) {
                cancel.setText(mActivity.getResources().getString(R.string.cancel));
                sure.setText(mActivity.getResources().getString(R.string.save));
            } else {
                cancel.setText(mActivity.getResources().getString(R.string.cancel));
                sure.setText(mActivity.getResources().getString(R.string.sure));
            }
        }
        // One flag drives both back-key cancelling and cancelling by an outside touch.
        if (mIsOutSideEnable) {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } else {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }

        if (mIsShowCancel) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the cancel button's space, so the sure button does
            // not move.
            cancel.setVisibility(View.INVISIBLE);
        }
        TLog.d(TAG, " displayHintDialog onCreate end ");

    }

    private void initView() {
        // A null or empty message keeps the layout's default hintData text.
        if (!TextUtils.isEmpty(mHintData)) {
            hintData.setText(mHintData);
        }
        TLog.d(TAG, " displayHintDialog initView ");
    }


    @Override
    public void show() {
        super.show();
        TLog.d(TAG, " displayHintDialog show ");
    }

    @OnClick({R.id.sure, R.id.cancel})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                TLog.d(TAG, " displayHintDialog cancel ");
                cancelDialog();
                break;
            case R.id.sure:
                TLog.d(TAG, " displayHintDialog sure ");
                sure();
                break;
        }
    }

    /**
     * The listener runs before dismiss; with no listener set, the tap only closes the dialog.
     */
    private void sure() {
        if (mHintListener != null) {
            mHintListener.sure();
        }
        dismiss();
    }

    private void cancelDialog() {
        if (mHintListener != null) {
            mHintListener.cancel();
        }
        dismiss();
    }

    public void setHintListener(HintListener hintListener) {
        this.mHintListener = hintListener;
    }

    public interface HintListener {
        void sure();

        void cancel();
    }
}
