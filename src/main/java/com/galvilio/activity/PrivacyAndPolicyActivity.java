/*
 * Shows either the privacy statement or the terms of use in a WebView, chosen by the ENTER_TYPE
 * extra. onCreate binds the view, reads the type, builds the toolbar and then loads the matching
 * URL from string resources. A WebViewClient keeps http links inside the page, sends other links
 * to a send chooser, and blocks all navigation while offline. onResume lets the back key step back
 * through the page history.
 */
package com.galvilio.activity;

import android.annotation.SuppressLint;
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

    public static final String ENTER_TYPE = "ENTER_TYPE";

    /**
     * PRIVACY_AND_POLICY selects the privacy URL; any other value, including USER_AGREEMENT,
     * selects the user agreement URL.
     */
    public static final int PRIVACY_AND_POLICY = 0;
    public static final int USER_AGREEMENT = 1;

    private int mEnterType = PRIVACY_AND_POLICY; // 隐私和政策

    @BindView(R.id.privacyAndPolicyView)
    WebView privacyAndPolicyView;

    /**
     * Kept as a field because init() overwrites the title that initToolbar sets.
     */
    private TextView mToolbarTitle;

    public static void enterPrivacyAndPolicyActivity(Activity context, int type) {
        Intent intent = new Intent(context, PrivacyAndPolicyActivity.class);
        intent.putExtra(PrivacyAndPolicyActivity.ENTER_TYPE, type);
        context.startActivity(intent);
    }

    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mEnterType = intent.getIntExtra(ENTER_TYPE, PRIVACY_AND_POLICY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_and_policy);
        ButterKnife.bind(this);
        getParam();
        // initToolbar must run before init, because init writes to mToolbarTitle.
        initToolbar();
        init();
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        mToolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        mToolbarTitle.setText(getResources().getString(R.string.privacyAndPolicy));

        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {

        // This first value is replaced in both branches below.
        String url = "";
        url = getResources().getString(R.string.privacyPolicyUrl);
        if (mEnterType == PRIVACY_AND_POLICY) {
            mToolbarTitle.setText(getResources().getString(R.string.privacy_statement));
            url = getResources().getString(R.string.privacyPolicyUrl);
        } else {
            mToolbarTitle.setText(getResources().getString(R.string.terms_of_use));
            url = getResources().getString(R.string.userAgreementUrl);
        }

        //设置WebView的一些基本属性
        WebSettings webSettings = privacyAndPolicyView.getSettings();

        //设置支持JavaScript脚本,不设置不能使用JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 使用其存储
        webSettings.setDomStorageEnabled(true);

        // 可以访问文件
        webSettings.setAllowFileAccess(true);

        //清除缓存
        privacyAndPolicyView.clearCache(true);

        privacyAndPolicyView.setFitsSystemWindows(true);

        //设置缩放
        webSettings.setSupportZoom(true);
        //设置不显示缩放的按钮
        webSettings.setDisplayZoomControls(false);
        //设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);


        privacyAndPolicyView.loadUrl(Uri.parse(url).toString());


        privacyAndPolicyView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // While offline every link is blocked: a toast is shown and the method returns
                // true, so nothing loads.
                if (Utils.isHasNetEnable()) {
                    // Any URL containing "http" loads in place. Anything else is treated as a mail
                    // link and handed to a send chooser, which takes the address from the link.
                    if (url != null && url.contains("http")) { // 载入网页
                        return false;
                    } else { //手机邮箱

                        Uri uri   = Uri.parse(url);

                        Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT,""); // 主题
                        intent.putExtra(Intent.EXTRA_TEXT,""); // 正文

                        startActivity(Intent.createChooser(intent,""));
                    }
                } else {
                    ToastUtil.shortToast(PrivacyAndPolicyActivity.this, getResources().getString(R.string.pleaseConnectNetwork));
                }

                // Returning true tells the WebView not to load the link itself; only the http case
                // above returns false, which loads the page in place.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView needs focus to receive key events.
        privacyAndPolicyView.setFocusableInTouchMode(true);
        privacyAndPolicyView.requestFocus();
        // This listener is set again on every resume, replacing the previous one. On key release,
        // back moves one page back while history exists; otherwise it returns false so the
        // activity handles back and closes.
        privacyAndPolicyView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event){
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        if(privacyAndPolicyView != null && privacyAndPolicyView.canGoBack()){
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
