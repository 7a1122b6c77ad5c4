/*
 * Shows a modal dialog with a title, a message and two buttons, and tells an optional HintListener
 * which button was pressed before the dialog closes. The constructor only stores settings.
 * onCreate inflates the layout and binds the views, then applies, in this order, the window
 * position, the button labels, the cancel behaviour and the visibility of the cancel button. The
 * button labels are chosen by comparing the message against known string resources, so one dialog
 * serves several prompts.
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

public class HasTitleHintDialog extends BaseDialog {
    @BindView(R.id.hintData)
    TextView hintData;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.sure)
    TextView sure;
    @BindView(R.id.titleTv)
    TextView titleTv;
    public static final int DISPLAY_POSITION_BOTTOM = 0;
    public static final int DISPLAY_POSITION_CENTER = 1;
    /**
     * Public and may be null. If it is still unset when a button is tapped, the tap only dismisses
     * the dialog.
     */
    public HintListener mHintListener;
    private Activity mActivity;
    private String mHintData;
    private String mTitle;
    /**
     * Expected to be DISPLAY_POSITION_BOTTOM or DISPLAY_POSITION_CENTER. Any other value leaves
     * the window gravity at the theme's default.
     */
    private int mDisplayPosition;
    private boolean mIsOutSideEnable;
    private boolean mIsShowCancel;
    private int mSureColor = -1;

    public HasTitleHintDialog(Activity activity, String title, String hintData, int displayPosition, int mSureColor, boolean isOutSideEnable, boolean isShowCancel) {
        super(activity, R.style.myDialogTheme);
        mActivity = activity;
        mTitle = title;
        mHintData = hintData;
        mDisplayPosition = displayPosition;
        mIsOutSideEnable = isOutSideEnable;
        mIsShowCancel = isShowCancel;
        this.mSureColor = mSureColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_has_title_hint);
        // Must come after setContentView, because the binding looks the views up in the window's
        // decor view and throws if a required id is absent.
        ButterKnife.bind(this);
        initView();
        if (mDisplayPosition == DISPLAY_POSITION_BOTTOM) {
            getWindow().setGravity(Gravity.BOTTOM);
        } else if (mDisplayPosition == DISPLAY_POSITION_CENTER) {
            getWindow().setGravity(Gravity.CENTER);
        }
        if (mActivity != null) {
            // The message is compared by exact text against localized strings, so a caller must
            // pass that same resource string to get these labels. A null message matches none of
            // them and falls through to the default labels.
            if (TextUtils.equals(mHintData, mActivity.getResources().getString(R.string.openWifiHint))) {
                cancel.setText(mActivity.getResources().getString(R.string.later));
                sure.setText(mActivity.getResources().getString(R.string.goSetting));
            } else if (TextUtils.equals(mHintData, mActivity.getResources().getString(R.string.passwordChangedSuccessfullyHint))) {
                // This GONE does not last, because the mIsShowCancel step below always sets the
                // button to VISIBLE or INVISIBLE afterwards.
                cancel.setVisibility(View.GONE);
                sure.setText(mActivity.getResources().getString(R.string.sure));
            } else if (TextUtils.equals(mHintData, mActivity.getResources().getString(R.string.sureFamilyInvitationTitle))) {
                cancel.setText(mActivity.getResources().getString(R.string.refuse));
                sure.setText(mActivity.getResources().getString(R.string.accept));
            } else {
                cancel.setText(mActivity.getResources().getString(R.string.cancel));
                sure.setText(mActivity.getResources().getString(R.string.sure));
            }
        }
        titleTv.setText(mTitle);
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
            // INVISIBLE keeps the button's space in the layout, unlike GONE, so the confirm button
            // does not move.
            cancel.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        // A null or empty message leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(mHintData)) {
            hintData.setText(mHintData);
        }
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
                cancelDialog();
                break;
            case R.id.sure:
                sure();
                break;
        }
    }

    /**
     * The listener runs before dismiss, so it is called while the dialog is still showing.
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
        mHintListener = hintListener;
    }

    public interface HintListener {
        void sure();

        void cancel();
    }
}
