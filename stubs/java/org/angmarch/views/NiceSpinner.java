/*
 * Stands for org.angmarch.views.NiceSpinner of the NiceSpinner library, which no Maven repository
 * here serves. Plain stand-in written from the app's calls: the app only inflates it from XML and
 * calls setSelectedIndex(int) and getSelectedIndex(), so its entries come from the layout, given as
 * android:entries="@array/...". It is a TextView that shows the selected entry and, when clicked,
 * opens a list popup of all entries; picking one selects it.
 */
package org.angmarch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NiceSpinner extends TextView {

    private final List<CharSequence> mEntries = new ArrayList<>();
    private int mSelectedIndex = 0;
    private ListPopupWindow mPopup;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = typedArray.getTextArray(0);
        typedArray.recycle();
        if (entries != null) {
            Collections.addAll(mEntries, entries);
        }
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
        showSelected();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int position) {
        mSelectedIndex = position;
        showSelected();
    }

    private void showSelected() {
        if (mSelectedIndex >= 0 && mSelectedIndex < mEntries.size()) {
            setText(mEntries.get(mSelectedIndex));
        }
    }

    private void showPopup() {
        if (mPopup == null) {
            mPopup = new ListPopupWindow(getContext());
            mPopup.setAnchorView(this);
            mPopup.setModal(true);
            mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mEntries));
            mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setSelectedIndex(position);
                    mPopup.dismiss();
                }
            });
        }
        mPopup.show();
    }
}
