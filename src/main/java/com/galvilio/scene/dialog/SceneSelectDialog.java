/*
 * Shows a bottom sheet for one scene with a title, an edit row and a second row whose text depends
 * on the dialog type, and reports the chosen action to a listener. The caller passes the title,
 * type and scene to the constructor, and onCreate binds the views and fills in the text. A tap on
 * either row calls the listener with an action code plus the original type and scene, then
 * dismisses the dialog.
 */
package com.galvilio.scene.dialog;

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

/**
 * @desc：场景操作弹窗
 */
public class SceneSelectDialog extends BaseDialog {
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.executeTv)
    TextView executeTv;

    public OnDialogListener mOnDialogListener;
    private Activity mActivity;
    private String mTitle;

    private SceneBean mSceneBean;
    private int mDialogType; //3：显示“执行”，其他：显示“开启/暂停”
    public SceneSelectDialog(Activity context, String title,int type,SceneBean sceneBean) {
        super(context, R.style.myDialogTheme);
        mActivity = context;
        mTitle = title;
        mDialogType = type;
        mSceneBean = sceneBean;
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

    private void initView() {
        titleTv.setText(mTitle);
        // Without an activity, the second row keeps its layout text; type 3 selects the execute
        // string, and any other value selects the onOrPause string.
        if(mActivity != null){
            if(mDialogType == 3){
                executeTv.setText(mActivity.getResources().getString(R.string.execute));
            }else{
                executeTv.setText(mActivity.getResources().getString(R.string.onOrPause));
            }
        }
    }

    @Override
    public void show() {
        // Full-width, content-height sizing and zero decor padding are set after super.show(), so
        // they are the values left on the shown window.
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

    @OnClick({R.id.cancel, R.id.editLinearLayout, R.id.executeLinearLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();//取消
                break;
            case R.id.editLinearLayout:
                sure(2);
                break;
            // The second row sends 1 whichever text it shows, so the listener must read dialogType
            // to tell execute from on or pause.
            case R.id.executeLinearLayout:
                sure(1);
                break;
            default:
                break;
        }
    }

    private void sure(int type) {
        // Scene and type are passed back unchanged, so the listener needs no other state to act on
        // the scene.
        if (mOnDialogListener != null) {
            mOnDialogListener.sure(type,mDialogType,mSceneBean);//确定
        }
        dismiss();
    }

    public interface OnDialogListener {
        /**
         * 确定
         * @param type 1：执行场景 2：编辑场景
         * @param dialogType 弹窗类型
         * @param sceneBean
         */
        void sure(int type,int dialogType,SceneBean sceneBean);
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
