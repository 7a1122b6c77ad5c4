/*
 * Shows a title and an explanation, requests one group of runtime permissions chosen by a type
 * code, and reports the outcome to the caller before closing. Callers use enterPermissionActivity,
 * which stores the callback in the static gPermissionCallback and passes title, body and type as
 * extras. onCreate reads them, fills the two text views and hands the request to PermissionUtils.
 * The PermissionUtils listener forwards success or denial to the callback and then finishes the
 * screen.
 */
package com.galvilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.PermissionUtils;
import com.galvilio.R;

public class PermissionActivity extends BaseActivity {

    private static final String TAG = PermissionActivity.class.getSimpleName();

    public static final String PERMISSION_TITLE = "title";
    public static final String PERMISSION_BODY = "body";
    public static final String PERMISSION_TYPE = "type";

    /**
     * Type codes; onCreate maps each to one PermissionUtils request. Any other value shows the
     * text but starts no request and never finishes the screen by itself.
     */
    public static final int PERMISSION_CAMERA = 0;
    public static final int PERMISSION_CAMERA_LOCATION = 1;
    public static final int PERMISSION_LOCATION = 2;
    public static final int PERMISSION_STORAGE = 3;
    public static final int PERMISSION_ONLY_CAMERA = 4;

    private String mTitle = "";
    private String mBody = "";
    int mType;

    @BindView(R.id.permissionTitle)
    TextView permissionTitle;
    @BindView(R.id.permissionBody)
    TextView permissionBody;

    /**
     * Static, so only one caller's callback is held at a time: each enterPermissionActivity call
     * replaces it, and nothing here resets it afterwards.
     */
    public static IPermissionCallback gPermissionCallback;

    public interface IPermissionCallback {
        void onSuccess();
        void onDeny(String msg);
    }

    /**
     * The callback is stored before the activity starts, so it is in place when the result
     * arrives. permissionCallback may be null, in which case the null checks drop the result.
     */
    public static void enterPermissionActivity(Activity activity, String title, String body, int type, IPermissionCallback permissionCallback) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        // This bundle is empty and adds no extras; the three values below are put one by one.
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra(PermissionActivity.PERMISSION_TITLE, title);
        intent.putExtra(PermissionActivity.PERMISSION_BODY, body);
        intent.putExtra(PermissionActivity.PERMISSION_TYPE, type);
        gPermissionCallback = permissionCallback;
        activity.startActivity(intent);
    }

    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra(PERMISSION_TITLE);
            mBody = intent.getStringExtra(PERMISSION_BODY);
            // A missing type extra falls back to PERMISSION_CAMERA, so the camera request runs by
            // default.
            mType = intent.getIntExtra(PERMISSION_TYPE, PERMISSION_CAMERA);
        }
    }

    private void setTransparent() {
        // From Lollipop on, the layout extends under a transparent status bar; older versions keep
        // the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        ButterKnife.bind(this);
        setTransparent();
        // Parameters are read after binding, so the text views exist when title and body are set;
        // a missing string extra gives null text.
        getParam();

        permissionTitle.setText(mTitle);
        permissionBody.setText(mBody);

        // Every branch follows the same pattern: pass the result to the current static callback if
        // there is one, then finish, so the screen closes on both grant and denial.
        if (mType == PERMISSION_CAMERA) {
            PermissionUtils.requestCameraPermission(getActivity(), new PermissionUtils.PermissionListener() {
                @Override
                public void onSuccess() {
                    if (gPermissionCallback != null) {
                        gPermissionCallback.onSuccess();
                    }
                    finish();
                }

                @Override
                public void onDeny(String msg) {
                    if (gPermissionCallback != null) {
                        gPermissionCallback.onDeny(msg);
                    }
                    finish();
                }
            });

        } else if (mType == PERMISSION_ONLY_CAMERA) {
            PermissionUtils.requestOnlyCameraPermission(getActivity(), new PermissionUtils.PermissionListener() {
                @Override
                public void onSuccess() {
                    if (gPermissionCallback != null) {
                        gPermissionCallback.onSuccess();
                    }
                    finish();
                }

                @Override
                public void onDeny(String msg) {
                    if (gPermissionCallback != null) {
                        gPermissionCallback.onDeny(msg);
                    }
                    finish();
                }
            });

        } else if (mType == PERMISSION_CAMERA_LOCATION) {

            PermissionUtils.requestCameraAndLocationPermission(getActivity(), new PermissionUtils.PermissionListener() {
                @Override
                public void onSuccess() {
                    if (gPermissionCallback != null) {
                        gPermissionCallback.onSuccess();
                    }
                    finish();
                }

                @Override
                public void onDeny(String msg) {
                    if (gPermissionCallback != null) {
                        gPermissionCallback.onDeny(msg);
                    }
                    finish();
                }
            });

        } else if (mType == PERMISSION_LOCATION) {
            PermissionUtils.requestLocationPermission(getActivity(), new PermissionUtils.PermissionListener() {
                @Override
                public void onSuccess() {
                    if (gPermissionCallback != null) {
                        gPermissionCallback.onSuccess();
                    }
                    finish();
                }

                @Override
                public void onDeny(String msg) {
                    if (gPermissionCallback != null) {
                        gPermissionCallback.onDeny(msg);
                    }
                    finish();
                }
            });

        } else if (mType == PERMISSION_STORAGE) {
            PermissionUtils.requestStoragePermission(getActivity(), new PermissionUtils.PermissionListener() {
                @Override
                public void onSuccess() {
                    if (gPermissionCallback != null) {
                        gPermissionCallback.onSuccess();
                    }
                    finish();
                }

                @Override
                public void onDeny(String msg) {
                    if (gPermissionCallback != null) {
                        gPermissionCallback.onDeny(msg);
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Both lifecycle overrides only call the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
