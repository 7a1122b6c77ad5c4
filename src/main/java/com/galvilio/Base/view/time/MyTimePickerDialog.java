/*
 * Builds a time-of-day dialog entirely in code: the constructor parses the start time into hour
 * and minute, and onCreate lays out a rounded card with the title, an hour and a minute
 * NumberPickerView and two buttons. The sure button reads both wheels, formats them and passes
 * them to the listener before dismissing; cancel only dismisses. The start values are read only in
 * onCreate, and every size goes through dp so it follows the screen density.
 */
package com.galvilio.Base.view.time;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvilio.Base.BaseDialog;
import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;

import java.util.Locale;

/**
 * Dialog that picks a time of day: a title, an hour wheel (0-23) and a minute wheel (0-59), and
 * cancel / sure. The start time is given as "HH:mm". Sure hands the listener the time as "HH:mm"
 * and as hour and minute, then closes.
 */
public class MyTimePickerDialog extends BaseDialog {

    public interface OnTimeSetListener {
        /**
         * formatedTime always has two digits on each side, e.g. 9 and 5 give "09:05"; view is the
         * dialog's root layout, not the tapped button.
         */
        void onTimeSet(View view, String formatedTime, int hourOfDay, int minute);
    }

    private final String mTitle;
    private final OnTimeSetListener mListener;
    private int mStartHour = 0;
    private int mStartMinute = 0;
    private NumberPickerView mHourPicker;
    private NumberPickerView mMinutePicker;

    public MyTimePickerDialog(Context context, String title, OnTimeSetListener listener, String time) {
        super(context, R.style.myDialogTheme);
        mTitle = title;
        mListener = listener;
        // "HH:mm"; a part that is not a number starts at 0.
        if (time != null) {
            // split on "7:30" gives ["7", "30"]; on "7" it gives ["7"], so the minute part is
            // missing and parse returns 0 for it.
            String[] parts = time.split(":");
            mStartHour = parse(parts, 0);
            mStartMinute = parse(parts, 1);
        }
    }

    /**
     * Returns the integer at index, or 0 when the index is past the end of parts or the text is
     * not an integer; trim lets " 8 : 15" read as 8 and 15.
     */
    private static int parse(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // The same colour is used for the title and the colon between the wheels.
        int textColor = ContextCompat.getColor(context, R.color.base_picker_selected);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.base_dialog_back));
        background.setCornerRadius(dp(8));
        root.setBackground(background);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, dp(8));

        TextView titleView = new TextView(context);
        titleView.setText(mTitle);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        mHourPicker = new NumberPickerView(context);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        mHourPicker.setValue(mStartHour);
        mMinutePicker = new NumberPickerView(context);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setValue(mStartMinute);
        TextView colon = new TextView(context);
        colon.setText(":");
        colon.setTextColor(textColor);
        colon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        colon.setPadding(dp(8), 0, dp(8), 0);
        pickers.addView(mHourPicker);
        pickers.addView(colon);
        pickers.addView(mMinutePicker);
        LinearLayout.LayoutParams pickersParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickersParams.topMargin = dp(8);
        root.addView(pickers, pickersParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = makeButton(context, context.getString(android.R.string.cancel));
        TextView sure = makeButton(context, context.getString(android.R.string.ok));
        // Width 0 with weight 1 splits the row evenly between cancel and sure, each 44 dp tall.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The root is held in a final local so the anonymous listener below can hand it to
        // onTimeSet.
        final View content = root;
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels are read only when sure is tapped, so the listener gets whatever they
                // show at that moment.
                int hour = mHourPicker.getValue();
                int minute = mMinutePicker.getValue();
                // A null listener is allowed; the dialog still closes.
                if (mListener != null) {
                    // Locale.US keeps the digits ASCII whatever the device's locale is.
                    mListener.onTimeSet(content, String.format(Locale.US, "%02d:%02d", hour, minute), hour, minute);
                }
                dismiss();
            }
        });

        // The content is set before the window is sized; setLayout then makes the dialog 85% of
        // the screen width, e.g. 918 px on a 1080 px screen, and as tall as its content.
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Back and a tap outside close the dialog without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private TextView makeButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(ContextCompat.getColor(context, R.color.base_progress));
        return button;
    }

    private int dp(float value) {
        // Converts dp to pixels with the display density and truncates: 8 dp at density 2.75 gives
        // 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
