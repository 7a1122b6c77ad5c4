/*
 * Shows a title and body explaining a permission, then requests the permission group chosen by the
 * type extra. Callers start it through enterPermissionActivity, which puts title, body and type in
 * the intent and stores the caller's callback in a static field. onCreate fills the two text
 * views, makes the status bar transparent and calls the matching PermissionUtils request. On grant
 * or denial it forwards the result to the static callback when one is set, then finishes. A type
 * outside 0 to 4 requests nothing and leaves the screen open.
 */
package com.galvilio.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.utils.PermissionUtils;

public class PermissionActivity extends BaseActivity {

    private static final String TAG = PermissionActivity.class.getSimpleName();

    /**
     * Intent extra keys shared by enterPermissionActivity and getParam; both sides must use these
     * same constants.
     */
    public static final String PERMISSION_TITLE = "title";
    public static final String PERMISSION_BODY = "body";
    public static final String PERMISSION_TYPE = "type";
    /**
     * Values for the type extra, each selecting one PermissionUtils request in onCreate. 0 is also
     * getParam's default, so a missing type extra means a camera request.
     */
    public static final int PERMISSION_CAMERA = 0;
    public static final int PERMISSION_CAMERA_LOCATION = 1;
    public static final int PERMISSION_LOCATION = 2;
    public static final int PERMISSION_STORAGE = 3;
    public static final int PERMISSION_ONLY_CAMERA = 4;

    @BindView(R.id.permissionTitle)
    TextView permissionTitle;
    @BindView(R.id.permissionBody)
    TextView permissionBody;

    /**
     * Implemented by the caller; onCreate's listeners forward PermissionUtils's onSuccess or
     * onDeny to it and then finish the screen.
     */
    public interface IPermissionCallback {
        void onSuccess();
        void onDeny(String permission);
    }

    private String   mTitle  = "";
    private String   mBody   = "";
    int mType;

    /**
     * Static, so every PermissionActivity reports to the callback from the latest
     * enterPermissionActivity call; starting a second request before the first finishes replaces
     * it.
     */
    public static  IPermissionCallback gPermissionCallback = null;

    /**
     * The callback is stored before the activity starts, so it is in place when onCreate issues
     * the request.
     */
    public static void enterPermissionActivity(Activity activity , String title , String body , int type , IPermissionCallback callback) {

        Intent intent= new Intent(activity, PermissionActivity.class);
        intent.putExtras(new Bundle());
        intent.putExtra(PERMISSION_TITLE,    title);
        intent.putExtra(PERMISSION_BODY,     body);
        intent.putExtra(PERMISSION_TYPE,     type);

        gPermissionCallback = callback;
        activity.startActivity(intent);
    }

    /**
     * With no intent the fields keep their defaults: empty title and body, type 0. If a string
     * extra is absent, getStringExtra returns null for it; a missing type falls back to 0.
     */
    private void getParam() {

        Intent intent = getIntent();
        if(intent != null) {
            this.mTitle = intent.getStringExtra(PERMISSION_TITLE);
            this.mBody  = intent.getStringExtra(PERMISSION_BODY);
            this.mType  =  intent.getIntExtra(PERMISSION_TYPE, 0);
        }
    }

    private void setTransparent() {
        //透明状态栏
        Window window = getWindow();
        // Drawing system bar backgrounds must be on and the translucent status flag off for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the now-transparent status
        // bar without the layout shifting when the bars change.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN ;
        window.getDecorView().setSystemUiVisibility(option);
        //设置状态栏为透明
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        ButterKnife.bind(this);

        setTransparent();

        getParam();
        // The explanation is set before the request starts, so it is on screen while the request
        // runs.
        permissionTitle.setText(mTitle);
        permissionBody.setText(mBody);

        // The branches differ only in which PermissionUtils method they call. Each listener
        // forwards the result when gPermissionCallback is set and then finishes, so the screen
        // closes on either outcome.
        if( this.mType ==  PERMISSION_CAMERA) {
            PermissionUtils.requestCameraPermission(getActivity(), new PermissionUtils.PermissionListener() {
                @Override
                public void onSuccess() {
                    // The null check allows the screen to be started with a null callback.
                    if( gPermissionCallback !=  null  ) {
                        gPermissionCallback.onSuccess();
                    }
                    finish();
                }

                @Override
                public void onDeny(String permission) {
                    if( gPermissionCallback !=  null  ) {
                        gPermissionCallback.onDeny(permission);
                    }
                    finish();
                }
            });
        } else if (this.mType == PERMISSION_ONLY_CAMERA) {
            // Type 4 uses its own request method, separate from type 0; what each one asks for is
            // decided inside PermissionUtils.
            PermissionUtils.requestOnlyCameraPermission(getActivity(), new PermissionUtils.PermissionListener() {
                @Override
                public void onSuccess() {
                    if( gPermissionCallback !=  null  ) {
                        gPermissionCallback.onSuccess();
                    }
                    finish();
                }

                @Override
                public void onDeny(String permission) {
                    if( gPermissionCallback !=  null  ) {
                        gPermissionCallback.onDeny(permission);
                    }
                    finish();
                }
            });
        } else if (mType == PERMISSION_CAMERA_LOCATION) {

            PermissionUtils.requestCameraAndLocationPermission(getActivity(), new PermissionUtils.PermissionListener() {
                @Override
                public void onSuccess() {
                    if( gPermissionCallback !=  null  ) {
                        gPermissionCallback.onSuccess();
                    }

                    finish();
                }

                @Override
                public void onDeny(String permission) {
                    if( gPermissionCallback !=  null  ) {
                        gPermissionCallback.onDeny(permission);
                    }
                    finish();
                }
            });
        } else if( this.mType == PERMISSION_LOCATION) {
            PermissionUtils.requestLocationPermission(getActivity(), new PermissionUtils.PermissionListener() {
                @Override
                public void onSuccess() {
                    if( gPermissionCallback !=  null  ) {
                        gPermissionCallback.onSuccess();
                    }
                    finish();
                }

                @Override
                public void onDeny(String permission) {
                    if( gPermissionCallback !=  null  ) {
                        gPermissionCallback.onDeny(permission);
                    }
                    finish();
                }
            });

        } else if( this.mType == PERMISSION_STORAGE ) {
            // Last recognised type. Any other value passes every branch, so nothing is requested,
            // the callback is never called and the screen stays open until the user leaves.
            PermissionUtils.requestStoragePermission(getActivity(), new PermissionUtils.PermissionListener() {
                @Override
                public void onSuccess() {
                    if( gPermissionCallback !=  null  ) {
                        gPermissionCallback.onSuccess();
                    }
                    finish();
                }

                @Override
                public void onDeny(String permission) {
                    if( gPermissionCallback !=  null  ) {
                        gPermissionCallback.onDeny(permission);
                    }
                    finish();
                }
            });
        }
    }
    
    /**
     * onResume and onDestroy only call super and add no behavior.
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
