/*
 * Asks the user for a name, prefilled with the given value, and passes the trimmed text to
 * OnDialogListener. Confirming can start from the sure button or from the keyboard's search or
 * Enter action. Both paths hide the keyboard and then call sure, which rejects empty input with a
 * toast and closes the dialog only on success. Cancel just hides the keyboard and dismisses. The
 * keyboard is raised one second after the views are set up.
 */
package com.galvilio.Base.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.R;
import com.galvilio.utils.ToastUtil;

public class SetNameDialog extends BaseDialog {
    private Activity mActivity;
    @BindView(R.id.nameEt)
    EditText nameEt;
    @BindView(R.id.titleName)
    TextView titleName;
    private String mName;
    private String mTitle;
    public OnDialogListener mOnDialogListener;

    /**
     * Title and name may be null or empty; initView then leaves those views as the layout defines
     * them.
     */
    public SetNameDialog(Activity mActivity, String title, String name) {
        super(mActivity, R.style.myDialogTheme);
        this.mActivity = mActivity;
        this.mName = name;
        this.mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_wifi_name);
        ButterKnife.bind(this);
        initView();
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        if (!TextUtils.isEmpty(mName)) {
            nameEt.setText(mName);
            // Places the cursor after the prefilled text so that typing appends to it.
            nameEt.setSelection(mName.length());
        }
        if (!TextUtils.isEmpty(mTitle)) {
            titleName.setText(mTitle);
        }
        // The handler is bound to the thread that runs onCreate, and the post is never removed, so
        // showKeyboard runs 1000 ms later whether or not the dialog is still showing.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 1000);
        nameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter delivers a non-null KeyEvent for both down and up. Only the
                // down is accepted, so sure runs once per key press, and returning true consumes
                // the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideKeyboard();
                    sure();
                    return true;
                }
                return false;
            }
        });
    }

    private void showKeyboard() {
        nameEt.setFocusable(true);
        nameEt.setFocusableInTouchMode(true);
        nameEt.requestFocus();
        InputMethodManager imm =(InputMethodManager)mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even though the user did not tap the field.
        imm.showSoftInput(nameEt, InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard() {
        // Focus is switched off here, and sure switches it back on when a name is rejected so that
        // the user can keep editing.
        nameEt.setFocusable(false);
        nameEt.setFocusableInTouchMode(false);
        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEt.getWindowToken(), 0);//隐藏键盘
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
                hideKeyboard();
                dismiss();
                break;
            case R.id.sure:
                hideKeyboard();
                sure();
                break;
        }
    }

    private void sure() {
        String name = "";
        if (nameEt.getText().toString() != "") {
            name = nameEt.getText().toString().trim();
        }
        // Because the text is trimmed, input made only of spaces counts as empty and keeps the
        // dialog open.
        if (TextUtils.isEmpty(name)) {
            if (mActivity != null) {
                ToastUtil.shortToast(mActivity,mActivity.getResources().getString(R.string.theNameCannotBeEmpty));
            }
            nameEt.setFocusable(true);
            nameEt.setFocusableInTouchMode(true);
            return;
        } else {
            // The listener is optional; a valid name closes the dialog either way.
            if (mOnDialogListener != null) {
                mOnDialogListener.sure(name);
            }
            dismiss();
        }
    }

    public void setDialogListener(OnDialogListener listener) {
        this.mOnDialogListener = listener;
    }

    public interface OnDialogListener {
        void sure(String name);
    }
}
