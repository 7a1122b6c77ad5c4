/*
 * Shows a bottom-anchored sheet with two choices and a cancel view, and reports which choice was
 * tapped to a listener set through setDialogListener. onCreate inflates the layout and binds
 * clicks to onViewClicked, and show stretches the window to full width. sure then forwards a
 * choice code before closing the dialog: 0 for the task row, 1 for the delay row. Cancel closes
 * the dialog without calling the listener.
 */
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
 * @desc：添加场景
 */
public class AddSceneDialog extends BaseDialog {
    /**
     * Optional; when it is null a choice still closes the dialog, but nothing is notified.
     */
    public OnDialogListener mOnDialogListener;
    private Activity mActivity;

    public AddSceneDialog(Activity context) {
        super(context, R.style.myDialogTheme);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_scene);
        // Must follow setContentView, since binding looks the clicked views up in the inflated
        // layout.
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
        // Window layout is applied after super.show(), so full width, content height and zero
        // decor padding are the values left on the shown window.
        super.show();
        //设置宽度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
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

    @OnClick({R.id.cancel, R.id.addSceneTaskLinearLayout, R.id.delayedLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();//取消
                break;
            case R.id.addSceneTaskLinearLayout:
                sure(0);
                break;
            case R.id.delayedLayout:
                sure(1);
                break;
            default:
                break;
        }
    }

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
        void sure(int type);//0：添加场景任务  1：延时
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
