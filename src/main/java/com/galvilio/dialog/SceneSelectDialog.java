/*
 * Bottom sheet that offers execute, edit and cancel for one scene. The constructor fixes the
 * title, a type number and the scene, and initView shows the title and picks the execute label by
 * type. The execute row passes 1 and the edit row passes 2, each with the stored type and scene,
 * to the listener, and then the dialog dismisses. Cancel only dismisses.
 */
package com.galvilio.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.R;
import com.galvilio.sdk.Bean.SceneBean;

public class SceneSelectDialog extends BaseDialog {

    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.executeTv)
    TextView executeTv;
    private String mTitle = "";
    /**
     * Type 3 shows the execute label and any other value shows the on-or-pause label; the value is
     * also handed back unchanged to the listener.
     */
    private int mDialogType = 3;
    private Activity mActivity;
    private SceneBean mSceneBean;

    public SceneSelectDialog(Activity activity, String title, int type, SceneBean sceneBean) {
        super(activity, R.style.myDialogTheme);
        this.mActivity = activity;
        this.mTitle = title;
        this.mDialogType = type;
        this.mSceneBean = sceneBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scene_select);
        ButterKnife.bind(this);
        initView();
        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView(){
        titleTv.setText(mTitle);
        if (mActivity != null){
            if (mDialogType == 3){
                executeTv.setText(mActivity.getResources().getString(R.string.execute));
            }else{
                executeTv.setText(mActivity.getResources().getString(R.string.onOrPause));
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, once the window exists. It stretches the window to full width,
        // sizes it to its content and removes the decor padding, so the sheet sits flush with the
        // bottom edge.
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

    @OnClick({R.id.executeLinearLayout, R.id.editLinearLayout, R.id.cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.executeLinearLayout:
                sure(1);
                break;
            case R.id.editLinearLayout:
                sure(2);
                break;
            case R.id.cancel:
                dismiss();
                break;

        }
    }

    private void sure(int editType) {
        // With no listener set, the tap still closes the dialog but reports nothing.
        if (mOnDialogListener != null) {
            mOnDialogListener.sure(editType, mDialogType, mSceneBean);
        }
        dismiss();
    }

    public interface OnDialogListener {
        void sure(int editType, int type, SceneBean sceneBean);
    }

    public OnDialogListener mOnDialogListener;

    public void setDialogListener(OnDialogListener onDialogListener) {
        this.mOnDialogListener = onDialogListener;
    }


}
