/*
 * Shows the signed-in user's account details and lets the user change the photo, nickname or
 * identity, open the password screen, or delete the account. The user record lives in the
 * HomeManager singleton. initData copies it into the bound views, and each successful edit writes
 * the new value back to that record. Name and photo edits also post an UPDATE_USER_DATA event,
 * which this activity receives through EventBus and uses to rerun initData. WebCallSDK results
 * arrive in callbacks and are moved to the UI thread with runOnUiThread before any view is
 * touched.
 */
package com.galvilio.login.activity.userinfo;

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

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.dialog.HasTitleHintDialog;
import com.galvilio.Base.dialog.SetNameDialog;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.me.activity.PermissionActivity;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.Manager.WebCallManager;
import com.galvilio.sdk.Manager.WebCallService;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.PermissionUtils;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.ToastUtil;
import com.galvilio.utils.Utils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccountActivity extends BaseActivity
    {
    private static final String USER = "USER";
    /**
     * Request code for the gallery picker; onActivityResult matches on it to pick out the picker's
     * result.
     */
    private final int IMPORT_RESULT_CODE = 1;
    private final String TAG = "AccountActivity";
    /**
     * Set in onCreate and used by the result and event handlers as an explicit reference to this
     * activity.
     */
    private AccountActivity mActivity;
    /**
     * The three dialog fields are kept so that a second tap while one is on screen returns early
     * instead of stacking another copy.
     */
    private HasTitleHintDialog mDeleteDialog;
    private AlertView mSelectAlertView;
    private SetNameDialog mSetNameDialog;

    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.identityTv)
    TextView identityTv;
    @BindView(R.id.headPic)
    ImageView headPic;
    @BindView(R.id.mobileNumberTv)
    TextView mobileNumberTv;

    /**
     * Starts a plain instance with no extras; everything shown is read from HomeManager, not from
     * the intent.
     */
    public static void enterAccountActivity(Activity context)
        {
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
        }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        mActivity = this;
        // Binding has to come before initData, which writes into nameTv and the other bound views.
        // Registering with EventBus here is what lets onEventMainThread refresh the screen.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initToolbar();
        initData();
        disableShowReconnectServerLoading();
        }

    private void initToolbar()
        {
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView textTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        textTitle.setText(getResources().getString(R.string.account));
        // 设置导航图标要在setSupportActionBar方法之后
        toolbar.setNavigationIcon(R.mipmap.back);//Toolbar设置导航图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                // The back arrow only closes the screen. Nothing needs saving on exit, because
                // each edit is sent to the server when it is made.
                finish();
                }
            });
        }

    private void initData()
        {
        nameTv.setText(HomeManager.getInstance().getLoginUser().getUsername());
        // Identity matching ignores case, so "Farmer" or "FARMER" both show the farmer label. Any
        // other value, such as "owner", leaves identityTv with the text it already had.
        if (HomeManager.getInstance().getLoginUser().getIdentity().equalsIgnoreCase("farmer"))
            {
            identityTv.setText(getResources().getString(R.string.farmer));
            } else if (HomeManager.getInstance().getLoginUser().getIdentity().equalsIgnoreCase("renter"))
            {
            identityTv.setText(getResources().getString(R.string.renter));
            }
        mobileNumberTv.setText(HomeManager.getInstance().getLoginUser().getPhone());
        // The photo is read from the local path stored in the user record. R.mipmap.head is passed
        // as the fallback resource, the same one the picker flow uses.
        Bitmap bitmap = Utils.getBitmapFromFile(getActivity(), HomeManager.getInstance().getLoginUser().getHeadPic(), R.mipmap.head);
        headPic.setImageBitmap(bitmap);
        }

    private void showDeleteDialog()
        {
        // Returns early while a delete dialog is already showing, so repeated taps do not open a
        // second one.
        if (mDeleteDialog != null && mDeleteDialog.isShowing())
            return;
        mDeleteDialog = new HasTitleHintDialog(this, getResources().getString(R.string.deleteAccount), getResources().getString(R.string.sureLogout) + "?", 1, -1, false, true);
        mDeleteDialog.setHintListener(new HasTitleHintDialog.HintListener()
            {
            @Override
            public void sure()
                {
                // The server identifies the account by the logged-in user's phone number. Local
                // state is cleared only in onSuccess, so a failed delete leaves the user signed
                // in.
                WebCallSDK.getInstance().deleteUser(HomeManager.getInstance().getLoginUser().getPhone(), new WebCallSDK.IResutCallback()
                    {
                    @Override
                    public void onSuccess(String s)
                        {
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                // Zero is written both under the current home's name and under
                                // HOME_LIST_POSITION, and curHomePos is reset to 0, so the next
                                // sign-in starts at the first home.
                                Integer HomeListPosition = 0;

                                // Keeps get() in range: with two homes and curHomePos of 2 the
                                // lookup is skipped rather than throwing, and with an empty list
                                // nothing is written.
                                if (HomeManager.getInstance().getHomeList().size() > 0 && HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size())
                                    {
                                    SharedPreferencesUtils.setParam(getActivity(), ((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getName(), HomeListPosition);
                                    }
                                // webCallBinder can be null when the service is not bound; in that
                                // case the heart-rate stop is skipped.
                                if (WebCallManager.webCallBinder != null)
                                    {
                                    WebCallManager.webCallBinder.stopHeartRate();
                                    }
                                HomeManager.curHomePos = 0;
                                // The stored account must be read before ACCOUNT is blanked below,
                                // because it names the message key to clear. For account "A" the
                                // key is "Amessage"; reversing the order would clear "message"
                                // instead.
                                String account = SharedPreferencesUtils.getStringParam(getApplicationContext(), "ACCOUNT", "");
                                SharedPreferencesUtils.setParam(getActivity(), account + "message", "");
                                SharedPreferencesUtils.setParam(getActivity(), "HOME_LIST_POSITION", HomeListPosition);
                                // Blanking ACCOUNT and PASSWORD removes the saved credentials
                                // before control passes to the welcome screen.
                                SharedPreferencesUtils.setParam(getActivity(), "ACCOUNT", "");
                                SharedPreferencesUtils.setParam(getActivity(), "PASSWORD", "");
                                WelcomeActivity.enterWelcomeActivity(AccountActivity.this);
                                }
                            });
                        }

                    @Override
                    public void onError(String s)
                        {
                        // On failure nothing local has changed yet, so the handler only shows a
                        // toast and hides the loading dialog.
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                ToastUtil.shortToast(AccountActivity.this, getResources().getString(R.string.operate_fail));
                                hideLoadingDialog();
                                }
                            });
                        }
                    });
                }

            @Override
            public void cancel()
                {

                }
            });
        mDeleteDialog.show();
        }

    /**
     * One handler for the five rows. AccountActivity_ViewBinding routes every row's click here,
     * and the switch picks the action by view id.
     */
    @OnClick({R.id.profilePhotoLinearLayout, R.id.nickNameLinearLayout, R.id.identityLinearLayout, R.id.changeLoginPasswordLinearLayout, R.id.deleteAccountLinearLayout})
    public void onViewClicked(View view)
        {
        switch (view.getId())
            {
            case R.id.profilePhotoLinearLayout:
                updateHeadPicture();
                break;
            case R.id.nickNameLinearLayout:
                updateNickName();
                break;
            case R.id.identityLinearLayout:
                updateIdentity();
                break;
            case R.id.changeLoginPasswordLinearLayout:
                // Passes the current in-memory user record to the password screen.
                ChangeLoginPasswordActivity.enterChangeLoginPasswordActivity(this, HomeManager.getInstance().getLoginUser());
                break;
            case R.id.deleteAccountLinearLayout:
                showDeleteDialog();
                break;
            }
        }

    public void updateHeadPicture()
        {
        // When storage access is missing, PermissionActivity asks for it, and readPicture runs
        // only from its onSuccess callback. On denial a toast says read and write access is
        // needed.
        if (!PermissionUtils.isStoragePermissionsGranted(this))
            {
            PermissionActivity.enterPermissionActivity(getActivity(), getResources().getString(R.string.permissionStorageTitle), getResources().getString(R.string.permissionStorageBody), 3, new PermissionActivity.IPermissionCallback()
                {
                @Override
                public void onSuccess()
                    {
                    readPicture();
                    }

                @Override
                public void onDeny(String permission)
                    {
                    ToastUtil.shortToast(AccountActivity.this, getResources().getString(R.string.readAndWritePower));
                    }
                });
            } else
            {
            readPicture();
            }
        }

    private void readPicture()
        {
        String[] mStringArrayPermission = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Checks write access on its own. If it is still missing, a runtime request with code 101
        // is made and the picker is not opened on this call.
        if (ContextCompat.checkSelfPermission(AccountActivity.this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
            ActivityCompat.requestPermissions(AccountActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                101);
            } else
            {
            // ACTION_PICK on the external images collection opens the gallery. The chosen image
            // comes back in onActivityResult under IMPORT_RESULT_CODE.
            Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, IMPORT_RESULT_CODE);
            }
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here, so the stored photo stays unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode)
            {
            case IMPORT_RESULT_CODE:
                if (data != null)
                    {
                    Uri uri = data.getData();
                    // 得到图片的绝对路径
                    String fileAbsolutePath = FileUtils.getFileAbsolutePath(mActivity, uri);
                    try
                        {
                        // A null from either step, or any exception, ends the handler before the
                        // upload and the event. A failed decode or resize therefore leaves both
                        // the saved file and the server copy untouched.
                        Bitmap bitmap = Utils.getBitmapFromFile(mActivity, fileAbsolutePath, R.mipmap.head);
                        if (bitmap == null)
                            {
                            return;
                            }
                        // The resized bitmap replaces the decoded one, so the file saved next and
                        // the image shown are the same bitmap.
                        bitmap = Utils.bitmapChangeSize(bitmap, 480, 640);
                        if (bitmap == null)
                            {
                            return;
                            }
                        // Overwrites the file at the user's stored head-picture path, the same
                        // path initData reads, so the new photo survives a reload.
                        Utils.savePNG(bitmap, HomeManager.getInstance().getLoginUser().getHeadPic());
                        headPic.setImageBitmap(bitmap);
                        } catch (Exception e)
                        {
                        e.printStackTrace();
                        return;
                        }
                    // The URL is built from the server address, the user's phone and ".png". For a
                    // phone value P the query ends in ?file=picture/P.png, since File.separator is
                    // "/" on Android.
                    Utils.upload("http://" + WebCallService.serverIP + ":7001" + File.separator + "uploadfile" + "?file=picture" + File.separator + HomeManager.getInstance().getLoginUser().getPhone() + ".png", HomeManager.getInstance().getLoginUser().getHeadPic());
                    // This activity's own subscriber handles the event by rerunning initData,
                    // which reloads the photo from the saved file.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_USER_DATA, null, null));
                    }
                break;
            }
        }

    private void updateNickName()
        {
        if (mSetNameDialog != null && mSetNameDialog.isShowing())
            return;
        // The dialog opens with the name currently shown on screen.
        String name = nameTv.getText().toString();
        mSetNameDialog = new SetNameDialog(this, getResources().getString(R.string.setNickName), name);
        mSetNameDialog.setDialogListener(new SetNameDialog.OnDialogListener()
            {
            @Override
            public void sure(String name)
                {
                // HOME_ID comes from preferences, "" when unset. It is sent with the unchanged
                // phone, email and identity, so only the name differs from the stored record.
                String id = SharedPreferencesUtils.getStringParam(getApplicationContext(), "HOME_ID", "");
                WebCallSDK.getInstance().updateUser(HomeManager.getInstance().getLoginUser().getPhone(), HomeManager.getInstance().getLoginUser().getEmail(), name, HomeManager.getInstance().getLoginUser().getIdentity(), id, new WebCallSDK.IResutCallback()
                    {
                    @Override
                    public void onSuccess(String s)
                        {
                        runOnUiThread(new Runnable()
                            {
                            @Override
                            public void run()
                                {
                                // The screen and the in-memory record change only after the server
                                // accepts the new name. The event then reruns initData through
                                // this activity's subscriber.
                                nameTv.setText(name);
                                HomeManager.getInstance().getLoginUser().setUsername(name);
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_USER_DATA, null, null));
                                }
                            });
                        }

                    @Override
                    public void onError(String s)
                        {
                        // Errors are only logged, so a rejected name is not applied and the user
                        // sees no message.
                        TLog.d(TAG, s);
                        }
                    });
                }
            });
        mSetNameDialog.show();
        }

    private void updateIdentity()
        {
        if (mSelectAlertView != null && mSelectAlertView.isShowing())
            return;
        int titleColor = getActivity().getResources().getColor(R.color.colorPrimary);
        // The order of this array fixes the positions the click listener switches on: 0 is farmer
        // and 1 is renter.
        String[] strings = new String[]{getResources().getString(R.string.farmer),
            getResources().getString(R.string.renter)};
        mSelectAlertView = new AlertView(getResources().getString(R.string.selectIdentity),
            getResources().getString(R.string.isFarmer),
            null, titleColor, null, strings, titleColor, getActivity(), AlertView.Style.Alert,
            AlertView.ShowPosition.CENTER, Boolean.valueOf(false),
            new OnItemClickListener()
                {
                @Override
                public void onItemClick(Object o, int position)
                    {
                    // Positions other than 0 and 1 send nothing.
                    switch (position)
                        {
                        case 0:
                            // Both branches send the same update and differ only in the identity
                            // string. The local record and label change only after the server
                            // confirms.
                            String id = SharedPreferencesUtils.getStringParam(getApplicationContext(), "HOME_ID", "");

                            WebCallSDK.getInstance().updateUser(HomeManager.getInstance().getLoginUser().getPhone(), HomeManager.getInstance().getLoginUser().getEmail(), HomeManager.getInstance().getLoginUser().getUsername(), "farmer", id, new WebCallSDK.IResutCallback()
                                {
                                @Override
                                public void onSuccess(String s)
                                    {
                                    runOnUiThread(new Runnable()
                                        {
                                        @Override
                                        public void run()
                                            {
                                            HomeManager.getInstance().getLoginUser().setIdentity("farmer");
                                            identityTv.setText(getResources().getString(R.string.farmer));
                                            }
                                        });
                                    }

                                @Override
                                public void onError(String s)
                                    {
                                    TLog.d(TAG, s);
                                    }
                                });
                            break;
                        case 1:
                            String id2 = SharedPreferencesUtils.getStringParam(getApplicationContext(), "HOME_ID", "");
                            WebCallSDK.getInstance().updateUser(HomeManager.getInstance().getLoginUser().getPhone(), HomeManager.getInstance().getLoginUser().getEmail(), HomeManager.getInstance().getLoginUser().getUsername(), "renter", id2, new WebCallSDK.IResutCallback()
                                {
                                @Override
                                public void onSuccess(String s)
                                    {
                                    runOnUiThread(new Runnable()
                                        {
                                        @Override
                                        public void run()
                                            {
                                            HomeManager.getInstance().getLoginUser().setIdentity("renter");
                                            identityTv.setText(getResources().getString(R.string.renter));
                                            }
                                        });
                                    }

                                @Override
                                public void onError(String s)
                                    {
                                    TLog.d(TAG, s);
                                    }
                                });
                            break;
                        }
                    }
                });
        mSelectAlertView.show();
        }

    @Subscribe
    public void onEventMainThread(MessageEvent event)
        {
        switch (event.getType())
            {
            case UPDATE_USER_DATA://修改更新用户信息
                mActivity.runOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        initData();
                        }
                    });
                break;
            }
        }
    }
