/*
 * Shows a modal message dialog with a cancel button and a confirm button but no title, and tells
 * an optional HintListener which button was chosen before the dialog closes. As in the titled
 * dialog, the constructor only stores settings. onCreate inflates and binds the views, then sets
 * the position, the button labels, the cancel behaviour and the visibility of the cancel button.
 * The labels depend on which known message string was passed in. Each stage writes a debug line
 * under TAG, which traces creation, showing and clicks.
 */
package com.galvilio.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.R;
import com.galvilio.utils.log.TLog;

public class HintDialog extends BaseDialog {
    public static final String TAG = "HintDialog";
    @BindView(R.id.hintData)
    TextView hintData;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.sure)
    TextView sure;
    public static final int DISPLAY_POSITION_BOTTOM = 0;
    public static final int DISPLAY_POSITION_CENTER = 1;
    /**
     * Public and may be null. If no listener is set, the buttons only close the dialog.
     */
    public HintListener mHintListener;
    private Activity mActivity;
    private String mHintData;
    /**
     * Any value other than the two position constants leaves the theme's gravity unchanged.
     */
    private int mDisplayPosition;
    private boolean mIsOutSideEnable;
    private boolean mIsShowCancel;
    private int mSureColor = -1;

    public HintDialog(Activity activity, String hintData, int displayPosition, int mSureColor, boolean isOutSideEnable, boolean isShowCancel) {
        super(activity, R.style.myDialogTheme);
        mActivity = activity;
        mHintData = hintData;
        mDisplayPosition = displayPosition;
        mIsOutSideEnable = isOutSideEnable;
        mIsShowCancel = isShowCancel;
        this.mSureColor = mSureColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        // Must follow setContentView, because the views are looked up in the window's decor view.
        ButterKnife.bind(this);
        initView();
        if (mDisplayPosition == DISPLAY_POSITION_BOTTOM) {
            getWindow().setGravity(Gravity.BOTTOM);
        } else if (mDisplayPosition == DISPLAY_POSITION_CENTER) {
            getWindow().setGravity(Gravity.CENTER);
        }
        TLog.d(TAG, " displayHintDialog onCreate ");
        if (mActivity != null) {
            // The message is matched by exact text against localized strings. A null message
            // matches no branch and gets the default cancel and confirm labels.
            if (TextUtils.equals(mHintData, mActivity.getResources().getString(R.string.openWifiHint))) {
                cancel.setText(mActivity.getResources().getString(R.string.later));
                sure.setText(mActivity.getResources().getString(R.string.goSetting));
            } else if (TextUtils.equals(mHintData, mActivity.getResources().getString(R.string.passwordChangedSuccessfullyHint))) {
                // This GONE is overridden further down, where mIsShowCancel sets the button to
                // VISIBLE or INVISIBLE.
                cancel.setVisibility(View.GONE);
                sure.setText(mActivity.getResources().getString(R.string.sure));
            } else if (TextUtils.equals(mHintData, mActivity.getResources().getString(R.string.scanErrorHint))) {
                sure.setText(mActivity.getResources().getString(R.string.close));
            } else if (TextUtils.equals(mHintData, mActivity.getResources().getString(R.string.saveTheSceneHint))) {
                cancel.setText(mActivity.getResources().getString(R.string.cancel));
                sure.setText(mActivity.getResources().getString(R.string.save));
            } else {
                cancel.setText(mActivity.getResources().getString(R.string.cancel));
                sure.setText(mActivity.getResources().getString(R.string.sure));
            }
        }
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
            // INVISIBLE keeps the button's space in the layout, so the confirm button stays in
            // place.
            cancel.setVisibility(View.INVISIBLE);
        }

        TLog.d(TAG, " displayHintDialog onCreate end ");
    }

    private void initView() {
        // A null or empty message keeps the text from the layout.
        if (!TextUtils.isEmpty(mHintData)) {
            hintData.setText(mHintData);
        }

        TLog.d(TAG, " displayHintDialog initView ");
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on the first show, so this line is logged after the creation
        // log lines.
        super.show();
        TLog.d(TAG, " displayHintDialog show ");
    }

    @OnClick({R.id.cancel, R.id.sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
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
     * The listener is notified before dismiss, while the dialog is still showing.
     */
    private void sure() {
        if (mHintListener != null) {
            mHintListener.sure();
        }
        dismiss();
    }

    /**
     * Only the cancel button takes this path. A back press or a touch outside the dialog closes it
     * without calling HintListener.cancel.
     */
    private void cancelDialog() {
        if (mHintListener != null) {
            mHintListener.cancel();
        }
        dismiss();
    }

    public void setHintListener(HintListener hintListener) {
        mHintListener = hintListener;
    }

    public interface HintListener {
        void sure();

        void cancel();
    }
}
