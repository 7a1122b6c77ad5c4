/*
 * Lets the user toggle any number of repeat days from the date_repeat string array and returns
 * both the chosen set and a string with one digit per day. The caller's set is stored by
 * reference, so row taps add and remove entries in that same set, and that same set object is what
 * onSure receives. mLoopsMap holds a "1" or "0" flag for each day; initEvent fills it, and row
 * taps and binding keep it in step. On sure, isOk walks the array in its own order to build the
 * digit string. Cancel only calls onCancel, and both buttons dismiss.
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
import com.galvilio.recycleradapter.DividerItemDecoration;
import com.galvilio.recycleradapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RepeatDateDialog extends BaseDialog {

    @BindView(R.id.typeRecyclerView)
    RecyclerView typeRecyclerView;
    private Set<String> mSelectedDateSet = new HashSet<>();

    private Activity mActivity;
    private BaseRecyclerAdapter mTypeRecyclerAdapter;

    Map<String, String> mLoopsMap = new HashMap<>();//用于星期重复周期 如 按照 周一，周二，周日... 选中 了的状态，1：选中 ，0：未选中,生成 1111111, 0000000

    /**
     * Flag values stored in mLoopsMap and joined by isOk into the returned key.
     */
    public static final String OPEN_DATE = "1";
    public static final String CLOSE_DATE = "0";

    public RepeatDateDialog(Activity activity, Set<String> selectedDateSet) {
        super(activity, R.style.myDialogTheme);
        this.mActivity = activity;
        // Keeps the caller's reference, so toggles made here show up in the caller's set even when
        // the dialog ends through cancel.
        this.mSelectedDateSet = selectedDateSet;
    }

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
        if (mActivity != null) {
            String[] dates = mActivity.getResources().getStringArray(R.array.date_repeat);
            if (dates != null && dates.length > 0) {
                for (int i = 0; i < dates.length; i++) {
                    String key = dates[i];
                    // Every entry starts from the selected set, so the key covers each entry even if
                    // its row is never bound.
                    mLoopsMap.put(key, mSelectedDateSet.contains(key) ? OPEN_DATE : CLOSE_DATE);
                }
            }
            List<String> dataList = new ArrayList<>(Arrays.asList(dates));
            initTypeRecyclerView(dataList);
        }

    }

    private void initTypeRecyclerView(final List<String> dateList) {
        if (typeRecyclerView == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        typeRecyclerView.setLayoutManager(linearLayoutManager);
        typeRecyclerView.setHasFixedSize(true);
        typeRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.HORIZONTAL));
        mTypeRecyclerAdapter = new BaseRecyclerAdapter<String>(mActivity, dateList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, String itemBean) {
                holder.setText(R.id.typeName, itemBean);
                TextView openTv = holder.getTextView(R.id.openTv);
                // Row state comes from the set, not the map; the map write here restates the same
                // flag for the row being bound.
                if (mSelectedDateSet.contains(itemBean)) {
                    openTv.setBackgroundResource(R.mipmap.check_box_on);
                    mLoopsMap.put(itemBean, OPEN_DATE);
                } else {
                    openTv.setBackgroundResource(R.mipmap.check_box_off);
                    mLoopsMap.put(itemBean, CLOSE_DATE);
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
                // Uses the list passed to this method, which holds the same entries in the same
                // order as the string array.
                String item = dateList.get(position);
                if (mSelectedDateSet.contains(item)) {
                    mSelectedDateSet.remove(item);
                    mLoopsMap.put(item, CLOSE_DATE);
                } else {
                    mSelectedDateSet.add(item);
                    mLoopsMap.put(item, OPEN_DATE);
                }
                // A full redraw, so the tapped row's check box image follows the new contents of
                // the set.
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

    /**
     * Builds the key by appending each array entry's flag in array order and skipping any entry
     * missing from the map. For example, with seven entries where only the first and last are
     * selected, the key is "1000001". When the array or map is empty, the fixed string of seven
     * zeros is used instead.
     */
    private void isOk() {
        String key = "";
        String[] dates = mActivity.getResources().getStringArray(R.array.date_repeat);
        if (dates != null && dates.length > 0 && mLoopsMap.size() > 0) {
            for (int i = 0; i < dates.length; i++) {
                String str = dates[i];
                if (mLoopsMap.containsKey(str)) {
                    key += mLoopsMap.get(str);
                }
            }
        } else {
            key = "0000000";
        }
        if (onClickBack != null) {
            // The set sent is the caller's own object, now holding the final selection.
            onClickBack.onSure(mSelectedDateSet, key);
        }
    }

    public interface OnClickBack {

        void onCancel();

        void onSure(Set<String> set, String key);
    }

    public OnClickBack onClickBack;

    public void setOnClickBack(OnClickBack onClickBack) {
        this.onClickBack = onClickBack;
    }


}
