/*
 * Shows the app's version name on an About screen and reacts to taps on four views. onCreate
 * inflates the layout, binds the annotated views and the click handler through ButterKnife, sets
 * up a toolbar whose back icon finishes the activity, then reads the package's versionName from
 * PackageManager. The single onClick routes by view id. checkVersion opens a fixed web address
 * with ACTION_VIEW. The version text, bnyIotText and bnyIotImage fill or clear the debug line
 * depending on LogService.bStart.
 */
package com.galvilio.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.common.log.LogService;
import com.galvilio.common.log.TLog;
import com.galvilio.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class AboutActivity extends BaseActivity {
    private static final String TAG=AboutActivity.class.getSimpleName();

    @BindView(R.id.version)
    TextView versionView;
    @BindView(R.id.debug)
    TextView debugView;
    @BindView(R.id.bnyIotText)
    TextView bnyIotText;
    @BindView(R.id.bnyIotImage)
    ImageView bnyIotImage;

    /**
     * Holds the versionName read in onCreate; stays empty if the package lookup fails.
     */
    private String oldVersion = "";

    public static void enterAboutActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout; before this call the @BindView fields are null.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initToolbar();
        try {
            PackageManager manager = getApplicationContext().getPackageManager();
            // Flag 0 asks for no extra package details; only versionName is used.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            oldVersion = info.versionName;
            versionView.setText("Version " + oldVersion);
        } catch (PackageManager.NameNotFoundException e) {
            TLog.d("", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView tv = toolbar.findViewById(R.id.toolbarTitle);
        tv.setText(getResources().getString(R.string.about));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TLog.d(TAG, " dev AboutActivity onDestroy " );

    }

    /**
     * One handler serves all four annotated ids; the switch picks the action from the clicked
     * view's id.
     */
    @OnClick({R.id.version,R.id.bnyIotText,R.id.bnyIotImage,R.id.checkVersion})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkVersion:
                Uri uri = Uri.parse("https://sj.qq.com/appdetail/com.galvilio?source=gdaq");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // startActivity throws ActivityNotFoundException if nothing on the device handles
                // ACTION_VIEW for this address.
                startActivity(intent);
                break;
            case R.id.version:
            case R.id.bnyIotText:
            case R.id.bnyIotImage:
                if(LogService.bStart){
                    String ip = Utils.getWifiIpAddress(AboutActivity.this);
                    debugView.setText(String.format("http://%s:%d", ip, LogService.port));
                }else{
                    debugView.setText("");
                }
                break;
            default:
                break;
        }
    }
}
