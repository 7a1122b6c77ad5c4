package com.galvilio.Base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs. Every subclass passes R.style.myDialogTheme; the subclass sets its
 * own content view, gravity and cancel behaviour in onCreate.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
