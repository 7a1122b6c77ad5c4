package com.galvilio.scene.dialog;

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

/**
 * @desc：添加条件
 * Bottom sheet with the three kinds of scene condition: timing, a device's state changing, and a
 * weather change. The row picked is handed to OnDialogListener.sure as a type code.
 */
public class AddConditionDialog extends BaseDialog {
    /**
     * Optional. When it is null, the menu rows only close the dialog.
     */
    public OnDialogListener mOnDialogListener;
    private Activity mActivity;

    public AddConditionDialog(Activity context) {
        super(context, R.style.myDialogTheme);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_condition);
        ButterKnife.bind(this);
        initView();
        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {

    }

    @Override
    public void show() {
        super.show();
        //设置宽度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full width at the bottom, set once the window exists after super.show().
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick({R.id.timingLinearLayout, R.id.equipmentStatusChangeLinearLayout, R.id.weatherChangesLinearLayout, R.id.cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();//取消
                break;
            // The type codes are CreateSceneActivity's CONDITION_TIMING (1),
            // CONDITION_EQUIPMENT_STATUS_CHANGE (2) and CONDITION_WEATHER (3), as OnDialogListener
            // documents.
            case R.id.timingLinearLayout:
                sure(1);
                break;
            case R.id.equipmentStatusChangeLinearLayout:
                sure(2);
                break;
            case R.id.weatherChangesLinearLayout:
                sure(3);
                break;
            default:
                break;
        }
    }

    /**
     * The listener runs before dismiss(), and the dialog closes even when no listener is set.
     */
    private void sure(int type) {
        if (mOnDialogListener != null) {
            mOnDialogListener.sure(type);//确定
        }
        dismiss();
    }

    public interface OnDialogListener {
        /**
         * 确定
         */
        void sure(int type);//1：定时  2：设备状态变化  3：天气变化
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
