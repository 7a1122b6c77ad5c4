/*
 * Bottom sheet for choosing a member role. Tapping the ordinary members row or the administrators
 * row passes the matching role constant to the listener, if one is set, and closes the dialog.
 * Cancel closes it without any callback. show stretches the window to full width at the bottom
 * with content height, applying this after the window is shown.
 */
package com.galvilio.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.R;

public class SelectRoleDialog extends BaseDialog {
    /**
     * Values delivered to OnDialogListener.sure: 0 for the ordinary members row and 1 for the
     * administrators row.
     */
    public final static int ROLE_ORDINARY_MEMBERS = 0;
    public final static int ROLE_ADMINISTRATORS = 1;
    private Activity mActivity;

    public SelectRoleDialog(Activity activity) {
        super(activity, R.style.myDialogTheme);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_role);
        ButterKnife.bind(this);
        initView();
        // Gravity is set here and again in show, where width, height and padding are applied as
        // well.
        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick({R.id.ordinaryMembersLinearLayout, R.id.administratorsLinearLayout, R.id.cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ordinaryMembersLinearLayout:
                sure(ROLE_ORDINARY_MEMBERS);
                break;
            case R.id.administratorsLinearLayout:
                sure(ROLE_ADMINISTRATORS);
                break;
            case R.id.cancel:
                dismiss();
                break;

        }
    }

    /**
     * The dialog closes whether or not a listener is registered; only the callback depends on it.
     */
    private void sure(int role) {
        if (mOnDialogListener != null) {
            mOnDialogListener.sure(role);
        }
        dismiss();
    }

    public interface OnDialogListener {
        void sure(int role);
    }

    public OnDialogListener mOnDialogListener;

    public void setDialogListener(OnDialogListener onDialogListener) {
        this.mOnDialogListener = onDialogListener;
    }


}
