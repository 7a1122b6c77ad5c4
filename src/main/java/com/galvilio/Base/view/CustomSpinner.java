package com.galvilio.Base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A Spinner that also tells when its drop-down opens and closes.
 * <p>
 * The view of the selected item is made with this spinner as its parent, the rows of the
 * drop-down with the popup's list: an adapter can tell them apart by "parent instanceof
 * CustomSpinner" (the home switcher draws the selected home in white without its icon).
 */
public class CustomSpinner extends AppCompatSpinner {

    public interface OnSpinnerEventsListener {
        void onSpinnerOpened();

        void onSpinnerClosed();
    }

    private OnSpinnerEventsListener mListener;
    private boolean mOpenInitiated = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        mListener = onSpinnerEventsListener;
    }

    @Override
    public boolean performClick() {
        // A click opens the drop-down.
        mOpenInitiated = true;
        if (mListener != null) {
            mListener.onSpinnerOpened();
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The drop-down is a popup window that takes the focus while it shows: the window gets
        // the focus back once it closes, whether an item was picked or not.
        if (mOpenInitiated && hasWindowFocus) {
            mOpenInitiated = false;
            if (mListener != null) {
                mListener.onSpinnerClosed();
            }
        }
    }
}
