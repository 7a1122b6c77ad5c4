/*
 * Lets the user tick any of the labels from the date_repeat array, then returns the ticked labels
 * plus a string with one flag per label. The caller's set is stored as given and edited by every
 * tap, while mLoopsMap mirrors it by mapping each label to OPEN_DATE or CLOSE_DATE. onCreate binds
 * views and builds the list in initEvent, and the list adapter draws each row's check box from the
 * set. On sure, isOk turns the map into the flag string and calls onSure before the dialog is
 * dismissed.
 */
package com.galvilio.scene.dialog;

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
import com.galvilio.Base.recycleradapter.DividerItemDecoration;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @desc：日期
 */
public class RepeatDateDialog extends BaseDialog {

    @BindView(R.id.typeRecyclerView)
    RecyclerView typeRecyclerView;
    // 关闭日期
    public static final String CLOSE_DATE = "0";
    // 开启日期
    public static final String OPEN_DATE = "1";


    private Activity mActivity;

    private BaseRecyclerAdapter mTypeRecyclerAdapter;

    /**
     * Replaced by the constructor's argument, so this is the caller's own set, and ticks made
     * before a cancel stay in it.
     */
    private Set<String> mSelectedDateSet = new HashSet<>();

    public RepeatDateDialog(Activity context, Set<String> selectedDateSet) {
        super(context, R.style.myDialogTheme);
        mActivity = context;
        mSelectedDateSet = selectedDateSet;
    }

    public OnClickBack onClickBack;
    /**
     * Keyed by label text, so labels that repeat in the array share one entry.
     */
    Map<String, String> mLoopsMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repeat_time);
        ButterKnife.bind(this);
        initEvent();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initEvent() {
        // With no activity, the map stays empty and no list is shown.
        if(mActivity != null){
            String[] dateAry = mActivity.getResources().getStringArray(R.array.date_repeat);
            if(dateAry != null && dateAry.length > 0){
                for(int i=0;i<dateAry.length;i++){
                    String date = dateAry[i];
                    // Every label starts from the selected set (OPEN_DATE or CLOSE_DATE). bindData
                    // and taps then keep it in step with the set.
                    mLoopsMap.put(date,mSelectedDateSet.contains(date) ? OPEN_DATE : CLOSE_DATE);
                }
            }
            List<String> dateList = new ArrayList<>(Arrays.asList(dateAry));
            initTypeRecyclerView(dateList);
        }
    }

    /**
     * 日期
     * @param dateList
     */
    private void initTypeRecyclerView(List<String> dateList) {
        // A missing list view only skips the adapter; mLoopsMap was already filled by initEvent.
        if(typeRecyclerView == null){
            return;
        }
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        typeRecyclerView.setHasFixedSize(true);
        typeRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 0));
        mTypeRecyclerAdapter = new BaseRecyclerAdapter<String>(mActivity, dateList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.dialog_more_item;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, String item) {
                holder.setText(R.id.typeName, item);
                TextView openTv = holder.getTextView(R.id.openTv);
                // Rows are drawn from the set rather than the map, and each bind also rewrites the
                // row's map entry so the two agree for every row drawn.
                if(mSelectedDateSet.contains(item)){
                    openTv.setBackgroundResource(R.mipmap.check_box_on);
                    mLoopsMap.put(item,OPEN_DATE);
                }else{
                    openTv.setBackgroundResource(R.mipmap.check_box_off);
                    mLoopsMap.put(item,CLOSE_DATE);
                }
            }
        };
        typeRecyclerView.setAdapter(mTypeRecyclerAdapter);
        mTypeRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Toggles membership: a ticked label is removed and flagged CLOSE_DATE, and an
                // unticked one is added and flagged OPEN_DATE.
                String value = dateList.get(pos);
                if(mSelectedDateSet.contains(value)){
                    mSelectedDateSet.remove(value);
                    mLoopsMap.put(value,CLOSE_DATE);
                }else{
                    mSelectedDateSet.add(value);
                    mLoopsMap.put(value,OPEN_DATE);
                }

                // Rebinding all rows redraws the tapped row's check box from the updated set.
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
                // Cancel notifies onCancel and closes without building a flag string.
                if (onClickBack != null) {
                    onClickBack.onCancel();
                }
                dismiss();
                break;
            case R.id.sure:
                isOk();
                dismiss();
                break;
            default:
                break;
        }
    }

    private void isOk() {
        // Flags are concatenated in array order, one character per label found in the map; for
        // example, labels A, B and C with only B ticked give "010".
        String target = "";
        String[] dateAry = mActivity.getResources().getStringArray(R.array.date_repeat);
        if(dateAry != null && dateAry.length > 0 && mLoopsMap.size() > 0){
            for(int i=0;i<dateAry.length;i++){
                String date = dateAry[i];
                if(mLoopsMap.containsKey(date)){
                    target = target + mLoopsMap.get(date);
                }
            }
        }else{
            // Without labels or map entries, a fixed string of zeros is sent instead.
            target  = "0000000";
        }

        if (onClickBack != null) {
            // The set passed back is the same instance the caller supplied, now holding the ticked
            // labels.
            onClickBack.onSure(mSelectedDateSet,target);
        }
    }

    public void setOnClickBack(OnClickBack onClickBack) {
        this.onClickBack = onClickBack;
    }

    public interface OnClickBack {
        /**
         * 取消
         */
        void onCancel();

        /**
         * 确定
         * @param typeList
         * @param target
         */
        void onSure(Set<String> typeList,String target);
    }
}
