/*
 * Shows a single-choice list built from the comma-separated value range of a task, or of a
 * condition when no task is given, and reports the chosen value. The constructor stores the beans
 * and an optional starting key. onCreate binds the views before building the list, so initEvent
 * runs only once the layout exists. Tapping a row replaces the shared current key and redraws
 * every row, and each row shows the on image only when its text matches that key, ignoring case.
 * The sure button hands the dpid and current key to the registered callback, cancel calls
 * onCancel, and both then dismiss.
 */
package com.galvilio.dialog;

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
import com.galvilio.R;
import com.galvilio.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.recycleradapter.RecyclerViewHolder;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.TaskBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoreItemSelectDialog extends BaseDialog {

    @BindView(R.id.typeRecyclerView)
    RecyclerView typeRecyclerView;
    @BindView(R.id.titleTv)
    TextView titleTv;

    private Activity mActivity;
    private BaseRecyclerAdapter mTypeRecyclerAdapter;
    /**
     * Rows shown and indexed by clicks; it stays an empty list when the bean has no value range,
     * so the list then has no rows.
     */
    List<String> itemList = new ArrayList<>();
    private TaskBean mTaskBean;
    private ConditionBean mConditionBean;
    /**
     * The current selection starts as the object passed in, which may be of any type, and becomes
     * a String once a row is tapped.
     */
    private Object mObjectKey;

    public MoreItemSelectDialog(Activity activity, TaskBean task, ConditionBean conditionBean, Object object) {
        super(activity, R.style.myDialogTheme);
        this.mActivity = activity;
        this.mTaskBean = task;
        this.mConditionBean = conditionBean;
        if (object != null){
            mObjectKey = object;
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
        // The task takes precedence and the condition is used only when the task is null; with
        // both null, the title and list keep what the layout gives them.
        if (mTaskBean != null) {
            titleTv.setText(mTaskBean.getName());
            if (mTaskBean.getValueRange() != null) {
                // A range "low,mid,high" becomes three rows in that order.
                itemList = Arrays.asList(mTaskBean.getValueRange().split(","));
            }
            initTypeRecyclerView(itemList);
        } else if (mConditionBean != null) {
            titleTv.setText(mConditionBean.getName());
            if (mConditionBean.getValueRange() != null) {
                itemList = Arrays.asList(mConditionBean.getValueRange().split(","));
            }
            initTypeRecyclerView(itemList);
        }
    }


    private void initTypeRecyclerView(final List<String> typeList) {
        if (typeRecyclerView == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        typeRecyclerView.setLayoutManager(linearLayoutManager);
        typeRecyclerView.setHasFixedSize(true);
        mTypeRecyclerAdapter = new BaseRecyclerAdapter<String>(mActivity, typeList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, String itemBean) {
                holder.setText(R.id.typeName, itemBean);
                TextView openTv = holder.getTextView(R.id.openTv);
                // Matching goes through toString, so a non-String key such as the number 2 still
                // marks a row reading "2", and a key "MID" marks the row "mid".
                if (mObjectKey != null && mObjectKey.toString().equalsIgnoreCase(itemBean)) {
                    openTv.setBackgroundResource(R.mipmap.on);
                } else {
                    openTv.setBackgroundResource(R.mipmap.off);
                }
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.dialog_more_item;
            }
        };
        typeRecyclerView.setAdapter(mTypeRecyclerAdapter);
        mTypeRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the current key changes here; the full redraw is what moves the on image
                // from the old row to the tapped one.
                mObjectKey = itemList.get(position);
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
                if (onClickBack != null) {
                    onClickBack.onCancel();
                }
                dismiss();
                break;
            case R.id.sure:
                isOk();
                dismiss();
                break;
        }
    }

    private void isOk() {
        if (onClickBack != null) {
            // The dpid comes from the task, or from the condition without a task, paired with the current key.
            onClickBack.onSure(mTaskBean != null ? mTaskBean.getDpid() : mConditionBean.getDpid(), mObjectKey);
        }
    }

    public interface OnClickBack {

        void onCancel();

        void onSure(String dpid, Object object);
    }

    public OnClickBack onClickBack;

    public void setOnClickBack(OnClickBack onClickBack) {
        this.onClickBack = onClickBack;
    }

}
