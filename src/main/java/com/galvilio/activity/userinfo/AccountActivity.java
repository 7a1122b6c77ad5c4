/*
 * Shows the name, phone and avatar of HomeManager's login user and lets the user change the avatar
 * or nickname, open the password change screen or delete the account. The activity registers on
 * the default EventBus. After a successful avatar or nickname change it posts UPDATE_USER_DATA,
 * which returns to onEventMainThread here and re-runs initData. An avatar change goes through
 * storage permission, a gallery pick, decoding, resizing, saving over the user's head-picture file
 * and an upload. Deletion confirms in a dialog, calls WebCallSDK, clears the stored login data and
 * restarts at WelcomeActivity with the task cleared.
 */
package com.galvilio.activity.userinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.PermissionUtils;
import com.galvilio.R;
import com.galvilio.activity.PermissionActivity;
import com.galvilio.activity.WelcomeActivity;
import com.galvilio.dialog.HasTitleHintDialog;
import com.galvilio.dialog.SetNameDialog;
import com.galvilio.event.MessageEvent;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.Manager.WebCallManager;
import com.galvilio.sdk.Manager.WebCallService;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.ToastUtil;
import com.galvilio.utils.Utils;
import com.galvilio.utils.log.TLog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccountActivity extends BaseActivity {

    private final String TAG = AccountActivity.class.getSimpleName();
    @BindView(R.id.mobileNumberTv)
    TextView mobileNumberTv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    private static final String USER = "USER";

    /**
     * Set to this in onCreate before binding; onActivityResult and onEventMainThread use it as
     * context and for runOnUiThread.
     */
    private AccountActivity mActivity;
    private HasTitleHintDialog mDeleteDialog;
    @BindView(R.id.headPic)
    ImageView headPic;

    public static void enterAccountActivity(Activity activity) {
        Intent intent = new Intent(activity, AccountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        mActivity = this;
        ButterKnife.bind(this);
        // Registered before initData, so any UPDATE_USER_DATA posted while the activity is alive
        // triggers a refresh here.
        EventBus.getDefault().register(this);
        initToolbar();
        initData();
        disableShowReconnectServerLoading();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView mtitleTv = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        mtitleTv.setText(getResources().getString(R.string.account));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Every value is read from HomeManager's login user, so a setUsername made before this
        // runs is reflected on screen.
        nameTv.setText(HomeManager.getInstance().getLoginUser().getUsername());
        mobileNumberTv.setText(HomeManager.getInstance().getLoginUser().getPhone());

        // Loads from the login user's headPic path, the same file onActivityResult overwrites, so
        // a later call shows the new picture; R.mipmap.head is passed as the resource argument.
        Bitmap bitmap = Utils.getBitmapFromFile(getActivity(), HomeManager.getInstance().getLoginUser().getHeadPic(), R.mipmap.head);
        headPic.setImageBitmap(bitmap);

    }

    private SetNameDialog mSetNameDialog;

    private void showDeleteDialog() {
        // Returns while a delete dialog is already showing, so repeated taps do not stack dialogs.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return;
        }
        mDeleteDialog = new HasTitleHintDialog(AccountActivity.this, getResources().getString(R.string.deleteAccount), getResources().getString(R.string.sureLogout) + "?", 1, -1, false, true);
        mDeleteDialog.setHintListener(new HasTitleHintDialog.HintListener() {
            @Override
            public void sure() {
                WebCallSDK.getInstance().deleteUser(HomeManager.getInstance().getLoginUser().getPhone(), new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        // Both callbacks move to the UI thread before touching views, showing
                        // toasts or starting an activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Writes 0 under the current home's name only when curHomePos
                                // indexes into the list. Example: with three homes and curHomePos
                                // 1, 0 is stored under home 1's name; with curHomePos 3 the write
                                // is skipped instead of reading past the end.
                                int size = HomeManager.getInstance().getHomeList().size();
                                if (size > 0) {
                                    if (HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size()) {
                                        SharedPreferencesUtils.setParam(getActivity(), ((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getName(), 0);
                                    }
                                }
                                if (WebCallManager.webCallBinder != null) {
                                    WebCallManager.webCallBinder.stopHeartRate();
                                }
                                // Resets the selected home to the first one and blanks the stored
                                // ACCOUNT and PASSWORD before leaving. enterWelcomeActivity clears
                                // the task, which finishes this screen and every screen beneath
                                // it.
                                HomeManager.curHomePos = 0;
                                SharedPreferencesUtils.setParam(getActivity(), "HOME_LIST_POSITION", 0);
                                SharedPreferencesUtils.setParam(getActivity(), "ACCOUNT", "");
                                SharedPreferencesUtils.setParam(getActivity(), "PASSWORD", "");
                                WelcomeActivity.enterWelcomeActivity(AccountActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onError(final String errorString) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the user stays here, and the stored login data is
                                // left unchanged.
                                ToastUtil.shortToast(AccountActivity.this, getResources().getString(R.string.operate_fail));
                                hideLoadingDialog();
                            }
                        });
                    }
                });
            }

            @Override
            public void cancel() {

            }
        });
        mDeleteDialog.show();
    }

    @OnClick({R.id.profilePhotoLinearLayout, R.id.nickNameLinearLayout, R.id.changeLoginPasswordLinearLayout, R.id.deleteAccountLinearLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.profilePhotoLinearLayout:
                updateHeadPicture();
                break;
            case R.id.nickNameLinearLayout:
                updateNickName();
                break;
            case R.id.changeLoginPasswordLinearLayout:
                ChangeLoginPasswordActivity.enterChangeLoginPasswordActivity(this, HomeManager.getInstance().getLoginUser());
                break;
            case R.id.deleteAccountLinearLayout:
                showDeleteDialog();
                break;
        }
    }

    /**
     * If storage permission is missing, PermissionActivity asks for it with request code 3. The
     * picker then opens only from onSuccess, and a denial shows a toast and stops.
     */
    public void updateHeadPicture() {
        //检查是否有读写存储的权限
        if (!PermissionUtils.isStoragePermissionsGranted(this)) {
            //申请读写存储权限
            PermissionActivity.enterPermissionActivity(getActivity(), getResources().getString(R.string.permissionStorageTitle), getResources().getString(R.string.permissionStorageBody), 3, new PermissionActivity.IPermissionCallback() {
                @Override
                public void onSuccess() {
                    readPicture();
                }

                @Override
                public void onDeny(String permission) {
                    ToastUtil.shortToast(AccountActivity.this, getResources().getString(R.string.readAndWritePower));
                }
            });
        } else {
            readPicture();
        }
    }

    /**
     * Request code passed to startActivityForResult in readPicture and matched in
     * onActivityResult.
     */
    private final int IMPORT_RESULT_CODE = 1;

    /**
     * Checks WRITE_EXTERNAL_STORAGE again. When it is still missing, it requests the permission
     * with code 101 and returns without opening the picker, so the picker starts only on the
     * granted branch.
     */
    private void readPicture() {
        String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        } else {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intentFromGallery, IMPORT_RESULT_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other non-OK result, is ignored before the request code is
        // checked.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case IMPORT_RESULT_CODE:
                if (data != null) {
                    Uri uri = data.getData();
                    // The picked content Uri is turned into a file path because getBitmapFromFile
                    // takes a path.
                    String filePathFromUri = FileUtils.getFileAbsolutePath(mActivity, uri);
                    try {
                        Bitmap bitmap = Utils.getBitmapFromFile(mActivity, filePathFromUri, R.mipmap.user);
                        // A null bitmap at either stage returns before saving, so the stored
                        // avatar, the upload and the broadcast are all skipped.
                        if (bitmap == null) {
                            return;
                        }
                        Bitmap bitmapChangeSize = Utils.bitmapChangeSize(bitmap, 480, 640);
                        if (bitmapChangeSize == null) {
                            return;
                        }
                        // Overwrites the file at the login user's headPic path, the file that
                        // initData and the upload both read.
                        Utils.savePNG(bitmapChangeSize, HomeManager.getInstance().getLoginUser().getHeadPic());
                        headPic.setImageBitmap(bitmapChangeSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Utils.upload("http://" + WebCallService.serverIP + ":7001" + File.separator + "uploadfile?file=picture" + File.separator + HomeManager.getInstance().getLoginUser().getPhone() + ".png", HomeManager.getInstance().getLoginUser().getHeadPic());
                    // The event comes back to onEventMainThread here, which reloads the labels and
                    // the saved avatar through initData.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_USER_DATA, null, null));
                }
                break;
        }
    }

    private void updateNickName() {
        // Returns while a nickname dialog is showing, so a second one is not opened; the new
        // dialog starts from the name on screen.
        if (mSetNameDialog != null && mSetNameDialog.isShowing()) {
            return;
        }
        String preName = nameTv.getText().toString();
        mSetNameDialog = new SetNameDialog(AccountActivity.this, getResources().getString(R.string.setNickName), preName);
        mSetNameDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
            @Override
            public void sure(String name) {
                // HOME_ID is read from preferences with "" as its default and sent with the phone,
                // email and new name.
                String stringParam = SharedPreferencesUtils.getStringParam(getApplicationContext(), "HOME_ID", "");
                WebCallSDK.getInstance().updateUser(HomeManager.getInstance().getLoginUser().getPhone(), HomeManager.getInstance().getLoginUser().getEmail(), name, stringParam, new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The label and the in-memory login user change only after the
                                // server accepts the name; the broadcast then makes initData
                                // re-read that same value.
                                nameTv.setText(name);
                                HomeManager.getInstance().getLoginUser().setUsername(name);
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_USER_DATA, null, null));
                            }
                        });
                    }

                    @Override
                    public void onError(final String errorString) {
                        // A failed update is only logged, and the label and login user keep the
                        // old name.
                        TLog.d(TAG, errorString);
                    }
                });
            }
        });
        mSetNameDialog.show();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        MessageEvent.MESSAGE message = messageEvent.getType();
        switch (message) {
            case UPDATE_USER_DATA:
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
        }
    }
}
