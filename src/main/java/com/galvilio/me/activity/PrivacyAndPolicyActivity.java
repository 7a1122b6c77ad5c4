/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the ENTER_TYPE
 * extra. onCreate binds the view, reads the type, sets up the toolbar and then calls init, which
 * picks the URL and title, configures the WebView and loads the page. When a network is available,
 * links containing "http" load inside the WebView and other links go to a send-to chooser.
 * onResume installs the back-key handling.
 */
package com.galvilio.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.utils.ToastUtil;
import com.galvilio.utils.Utils;

public class PrivacyAndPolicyActivity extends BaseActivity {

    /**
     * Extra key and its two values; any value other than PRIVACY_AND_POLICY shows the user
     * agreement.
     */
    public static final String ENTER_TYPE = "ENTER_TYPE";
    public static final int PRIVACY_AND_POLICY = 0;
    public static final int USER_AGREEMENT     = 1;

    @BindView(R.id.privacyAndPolicyView)
    WebView privacyAndPolicyView;

    private TextView mToolbarTitle;

    private            int mEnterType = 0;

    public static void enterPrivacyAndPolicyActivity(Activity activity, int enterType) {
        Intent intent = new Intent(activity, PrivacyAndPolicyActivity.class);
        intent.putExtra(ENTER_TYPE, enterType);
        activity.startActivity(intent);
    }

    private void getParam() {

        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra falls back to the privacy policy.
            this.mEnterType =  intent.getIntExtra(ENTER_TYPE, PRIVACY_AND_POLICY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_and_policy);
        ButterKnife.bind(this);

        getParam();
        // initToolbar must run before init, because init writes to mToolbarTitle, which stays null
        // until initToolbar sets it.
        initToolbar();
        init();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        mToolbarTitle = (TextView)toolbar.findViewById(R.id.toolbarTitle);
        // init replaces this title right away with privacy_statement or terms_of_use.
        mToolbarTitle.setText(getResources().getString(R.string.privacyAndPolicy));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {

        // This starting value is overwritten in both branches below.
        String url = getResources().getString(R.string.privacyPolicyUrl);

        // For example, enterType 1 takes the else branch and loads userAgreementUrl under
        // terms_of_use, while 0 or a missing extra loads privacyPolicyUrl.
        if (mEnterType == PRIVACY_AND_POLICY) {
            url = getResources().getString(R.string.privacyPolicyUrl);
            mToolbarTitle.setText(getResources().getString(R.string.privacy_statement));
        } else {
            url = getResources().getString(R.string.userAgreementUrl);
            mToolbarTitle.setText(getResources().getString(R.string.terms_of_use));
        }

        WebSettings webSettings =privacyAndPolicyView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);

            // Passing true also clears cached files on disk, so the page is fetched fresh.
            privacyAndPolicyView.clearCache(true);
            privacyAndPolicyView.setFitsSystemWindows(true);

            //Zoom
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            privacyAndPolicyView.loadUrl(Uri.parse(url).toString());
            privacyAndPolicyView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load the link itself; returning true means
                    // it was handled here. Without a network every link is blocked with a toast.
                    if (Utils.isHasNetEnable()) {
                        if (url!= null && url.contains("http")) {
                            return false;
                        }
                        // Reached only for links without "http", such as a mailto: link; the link
                        // becomes an ACTION_SENDTO intent with empty subject and text, opened
                        // through a chooser.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");//subject
                        intent.putExtra(Intent.EXTRA_TEXT,"");//text
                        startActivity(Intent.createChooser(intent, ""));
                    } else {
                        ToastUtil.shortToast(PrivacyAndPolicyActivity.this,  getResources().getString(R.string.pleaseConnectNetwork));
                    }
                    return true;
                }
            });
    }

    //The back key steps back through the WebView history while there are pages to go back to.
    @Override
    public void onResume() {
        super.onResume();
        // Focus in touch mode lets the WebView receive key events. When there is no history the
        // listener returns false, so the back key reaches the activity. Each onResume replaces the
        // listener.
        privacyAndPolicyView.setFocusableInTouchMode(true);
        privacyAndPolicyView.requestFocus();
        privacyAndPolicyView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {  //Exclude other actions
                    if (keyCode == KeyEvent.KEYCODE_BACK) {     //Exclude other buttons
                        if (privacyAndPolicyView != null && privacyAndPolicyView.canGoBack() ) { //Are there pages that can be rolled back?
                            privacyAndPolicyView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }
}
