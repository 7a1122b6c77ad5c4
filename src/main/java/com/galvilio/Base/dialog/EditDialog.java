/*
 * A dialog that shows a title and an editable text box pre-filled with a value's text, and reports
 * the result through an OnClickBack callback. onCreate inflates the layout, binds the views, then
 * fills them. Cancel calls onCancel and then dismisses. Confirm replaces the stored value with the
 * typed text, passes it to onSure, and then dismisses. The callback has to be set before a button
 * is tapped, or that tap reports nothing.
 */
package com.galvilio.Base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.R;

public class EditDialog extends BaseDialog {

    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.editValue)
    EditText editValue;
    private Activity mActivity;
    private String mTitle;
    private BaseRecyclerAdapter mTypeRecyclerAdapter;
    public OnClickBack onClickBack;
    private Object mObjectValue;

    /**
     * A null objectValue leaves mObjectValue null, so initData shows an empty box rather than the
     * text "null".
     */
    public EditDialog(Activity activity, String title, Object objectValue) {
        super(activity, R.style.myDialogTheme);
        this.mActivity = activity;
        this.mTitle = title;
        if (objectValue != null){
            this.mObjectValue = objectValue;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        // Binding has to come before initData, because titleTv and editValue stay null until
        // ButterKnife assigns them.
        ButterKnife.bind(this);
        initData();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initData() {
        titleTv.setText(mTitle);
        editValue.setText(mObjectValue != null ? mObjectValue.toString() : "");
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (onClickBack != null) {
                    onClickBack.onCancel();
                }
                dismiss();
                break;
            case R.id.sure://确定
                isOk();
                dismiss();
                break;
        }
    }


    private void isOk() {
        if (onClickBack != null) {
            // The stored value becomes a String here whatever type it had at construction, and it
            // is only replaced when a callback is present.
            mObjectValue = editValue.getText().toString();
            onClickBack.onSure(mObjectValue);
        }
    }


    public void setOnClickBack(OnClickBack onClickBack) {
        this.onClickBack = onClickBack;
    }


    public interface OnClickBack {
        public void onCancel();

        public void onSure(Object objectValue);
    }


}
