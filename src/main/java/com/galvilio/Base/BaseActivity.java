package com.galvilio.Base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.rtc.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. Subclasses call setContentView and ButterKnife.bind themselves.
 * <p>
 * The base gives a loading dialog (showLoadingDialog / hideLoadingDialog), and, for screens that
 * are on the EventBus (registerEventBus() returning true, or a subclass registering itself), it
 * shows a "reconnecting to server" loading while the server link is down: MSG_SERVER_DISCONNECT
 * shows it, MSG_SERVER_CONNECT hides it. A screen turns that off with
 * disableShowReconnectServerLoading().
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * For subclasses that keep the result of ButterKnife.bind. The base unbinds it in onDestroy
     * and sets it back to null, so a subclass check "unbinder != null" after super.onDestroy()
     * never unbinds twice.
     */
    protected Unbinder unbinder;

    private Dialog mLoadingDialog;
    private TextView mLoadingText;
    private boolean mShowReconnectServerLoading = true;
    /** True while the loading on screen is the one shown for a lost server link. */
    private boolean mReconnectLoadingShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (registerEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        // Also covers subclasses that register themselves in onCreate and never unregister: a
        // destroyed screen must not get events any more.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    public Activity getActivity() {
        return this;
    }

    /** The screens show their own title in the toolbar's toolbarTitle view, not the bar's. */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Subclasses return true to have the base register this screen on the EventBus in onCreate
     * (and unregister it in onDestroy).
     */
    public boolean registerEventBus() {
        return false;
    }

    /**
     * This screen shows no "reconnecting to server" loading when the server link drops.
     */
    public void disableShowReconnectServerLoading() {
        mShowReconnectServerLoading = false;
    }

    /**
     * Shows a loading dialog with a spinner and the text (null or empty: spinner only). A dialog
     * already on screen only gets the new text.
     */
    public void showLoadingDialog(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReconnectLoadingShowing = false;
                showLoading(text);
            }
        });
    }

    /**
     * Closes the loading dialog. May be called from any thread.
     */
    public void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReconnectLoadingShowing = false;
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    private void showLoading(String text) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.base_LoadingDialog);
            mLoadingDialog.setContentView(R.layout.base_loading_dialog);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingText = mLoadingDialog.findViewById(R.id.base_loading_text);
        }
        if (TextUtils.isEmpty(text)) {
            mLoadingText.setVisibility(View.GONE);
        } else {
            mLoadingText.setText(text);
            mLoadingText.setVisibility(View.VISIBLE);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * The base's own subscriber: the server link loading. Subclasses have their own
     * onEventMainThread methods, which EventBus calls as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseMessageEvent(MessageEvent event) {
        switch (event.getType()) {
            case MSG_SERVER_DISCONNECT:
                if (mShowReconnectServerLoading
                        && (mLoadingDialog == null || !mLoadingDialog.isShowing())) {
                    TLog.d(TAG, getClass().getSimpleName() + " server disconnect, show reconnect loading");
                    showLoading(getString(R.string.base_reconnecting_server));
                    mReconnectLoadingShowing = true;
                }
                break;
            case MSG_SERVER_CONNECT:
                // Only the reconnect loading is closed; a loading the screen opened for its own
                // request stays.
                if (mReconnectLoadingShowing) {
                    TLog.d(TAG, getClass().getSimpleName() + " server connect, hide reconnect loading");
                    hideLoadingDialog();
                }
                break;
            default:
                break;
        }
    }
}
