/*
 * Shows a single-choice list built from a comma-separated value range and reports the chosen
 * entry. The task bean is used when present; otherwise the condition bean supplies the title, the
 * range and the id that is passed back. onCreate must bind the views before initEvent fills the
 * list. Tapping a row only moves the selection held in mObjectKey and redraws the list. The sure
 * button hands that selection and the id to OnClickBack, cancel calls onCancel, and both buttons
 * dismiss the dialog.
 */
package com.galvilio.Base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseDialog;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.TaskBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoreItemSelectDialog extends BaseDialog {
    private final Activity mActivity;
    private TaskBean mTaskBean;
    /**
     * Current selection. It starts as the key passed in, or null if no row should be marked, and
     * after a tap it holds the tapped string.
     */
    private Object mObjectKey;
    /**
     * Stays empty when the chosen bean has no value range, so the list then shows no rows.
     */
    List<String> itemList = new ArrayList<>();
    public OnClickBack onClickBack;

    @BindView(R.id.typeRecyclerView)
    RecyclerView typeRecyclerView;
    @BindView(R.id.titleTv)
    TextView titleTv;

    private BaseRecyclerAdapter mTypeRecyclerAdapter;
    private ConditionBean mConditionBean;

    /**
     * A non-null objectKey preselects any row whose text matches it, ignoring case.
     */
    public MoreItemSelectDialog(Activity activity, TaskBean mTaskBean, ConditionBean mConditionBean,Object objectKey) {
        super(activity, R.style.myDialogTheme);
        this.mActivity = activity;
        this.mTaskBean = mTaskBean;
        this.mConditionBean=mConditionBean;
        if (objectKey!=null){
            this.mObjectKey=objectKey;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more);
        ButterKnife.bind(this);
        initEvent();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initEvent() {
        // When both beans are null, the title and list are left as laid out and no adapter is ever
        // set.
        if (mTaskBean!=null){
            titleTv.setText(mTaskBean.getName());
            if (mTaskBean.getValueRange()!=null){
                 // The result is a fixed-size list backed by the split array, so "low,mid,high"
                 // gives three rows. Spaces are kept, so "a, b" yields "a" and " b", and trailing
                 // empty entries are dropped by split.
                 itemList = Arrays.asList(mTaskBean.getValueRange().split(",")); //按逗号拆分为列表

            }
            initTypeRecyclerView(itemList);
        }else if (mConditionBean!=null){
            titleTv.setText(mConditionBean.getName());
            if (mConditionBean.getValueRange()!=null){
                itemList = Arrays.asList(mConditionBean.getValueRange().split(",")); //按逗号拆分为列表

            }
            initTypeRecyclerView(itemList);
        }

    }
    private void initTypeRecyclerView(List<String> itemList) {
        // Guards against a layout without the list view, in which case the dialog shows only its
        // title and buttons.
        if (typeRecyclerView==null){
            return;
        }
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        typeRecyclerView.setHasFixedSize(true);

        mTypeRecyclerAdapter = new BaseRecyclerAdapter(mActivity,itemList) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.dialog_more_item;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, Object item) {
                final String strName = (String) item;
                holder.setText(R.id.typeName, strName);
                TextView textView=holder.getTextView(R.id.openTv);
                // Matching uses toString and ignores case, so an Integer key 2 marks the row "2"
                // and a key "ON" marks "on". Rows that differ only by case would all be marked.
                if (mObjectKey!=null && mObjectKey.toString().equalsIgnoreCase(strName)){
                    textView.setBackgroundResource(R.mipmap.on);
                }else {
                    textView.setBackgroundResource(R.mipmap.off);
                }

            }
        };
        typeRecyclerView.setAdapter(mTypeRecyclerAdapter);

        mTypeRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reads from the parameter, which is the same list the adapter shows, so the
                // position maps straight to the tapped string. The full refresh then rebinds every
                // row, turning the old mark off and the new one on.
                mObjectKey=itemList.get(position);
                mTypeRecyclerAdapter.notifyDataSetChanged();
            }

        });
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (onClickBack!=null){
                    onClickBack.onCancel();
                }
                dismiss();
                break;
            case R.id.sure:
                // The callback runs before dismiss, so the listener still sees the dialog's final
                // selection.
                isOk();
                dismiss();
                break;
        }
    }


    private void isOk() {
        if (onClickBack!=null){
            // The id comes from the task bean when it is set, otherwise from the condition bean.
            // The key is whatever was last selected and stays null if nothing was preselected or
            // tapped.
            onClickBack.onSure(mTaskBean!=null ? mTaskBean.getDpid() : mConditionBean.getDpid(),mObjectKey);
        }
    }


    public void setOnClickBack(OnClickBack onClickBack) {
        this.onClickBack = onClickBack;
    }

    public interface OnClickBack {
        void onSure(String dpid, Object mObjectKey);

        void onCancel();
    }
}
