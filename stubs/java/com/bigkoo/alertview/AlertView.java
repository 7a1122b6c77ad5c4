/*
 * Stands for com.bigkoo.alertview.AlertView of the AlertView library, which no Maven repository
 * here serves. Plain stand-in written from the app's calls, built on android.app.AlertDialog.
 *
 * The app only calls the twelve-argument constructor, show() and isShowing(). Its callers give:
 *   (title, message, cancel, textColor, destructive[], others[], itemColor, context,
 *    Style.Alert, ShowPosition.CENTER, cancelable, listener)
 * with cancel and destructive always null, the entries in others, the same colour in both colour
 * slots and false for the Boolean. Reading of the slots taken here: the first colour is for the
 * title, the message and the cancel entry, the second for the entries; the Boolean says whether
 * back or a touch outside closes the alert. The callers put their own "cancel" among the others,
 * so the alert stays until an entry is chosen.
 *
 * Positions: the callers switch on 0, 1, ... in the order of their others[] array, so entries
 * count from 0 (destructive ones first, then the others) and the cancel entry reports -1.
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    /** Only the centred alert is used; it is the AlertDialog itself. */
    public enum Style {
        Alert
    }

    public enum ShowPosition {
        CENTER
    }

    private static final int CANCEL_POSITION = -1;

    private final AlertDialog mDialog;

    public AlertView(String title, String msg, String cancel, int textColor, String[] destructive,
                     String[] others, int itemColor, Context context, Style style,
                     ShowPosition showPosition, Boolean cancelable,
                     final OnItemClickListener onItemClickListener) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        if (title != null) {
            TextView titleView = newText(context, title, textColor, 18);
            content.addView(titleView);
        }
        if (msg != null) {
            TextView msgView = newText(context, msg, textColor, 14);
            content.addView(msgView);
        }

        mDialog = new AlertDialog.Builder(context)
                .setView(content)
                .create();

        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                content.addView(newEntry(context, text, itemColor, position, onItemClickListener));
                position++;
            }
        }
        if (others != null) {
            for (String text : others) {
                content.addView(newEntry(context, text, itemColor, position, onItemClickListener));
                position++;
            }
        }
        if (cancel != null) {
            content.addView(newEntry(context, cancel, textColor, CANCEL_POSITION, onItemClickListener));
        }

        boolean canCancel = Boolean.TRUE.equals(cancelable);
        mDialog.setCancelable(canCancel);
        mDialog.setCanceledOnTouchOutside(canCancel);
        if (showPosition == ShowPosition.CENTER) {
            mDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * One clickable entry: the alert closes, then the listener gets this alert and the position.
     */
    private TextView newEntry(Context context, String text, int color, final int position,
                              final OnItemClickListener onItemClickListener) {
        TextView entry = newText(context, text, color, 16);
        entry.setClickable(true);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onItemClickListener.onItemClick(AlertView.this, position);
            }
        });
        return entry;
    }

    private static TextView newText(Context context, String text, int color, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }
}
