/*
 * Hosts the app's four-tab home screen, a view pager of device, smart, farm and settings fragments
 * kept in step with a bottom tab bar whose chosen position is saved in preferences and restored on
 * launch. It also runs a one-time app update check, which compares a server version with the
 * installed one, downloads the package into files/apk after confirmation, and installs it once an
 * APK_DOWNLOAD_COMPLETE event names the file. It further adds devices from scanned QR codes.
 * EventBus events drive the update check, the scanner and the install, and several static fields
 * share state with other classes.
 */
package com.galvilio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.activity.CaptureActivity;
import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.dialog.HintDialog;
import com.galvilio.Base.view.CircularProgressView;
import com.galvilio.Base.view.viewpager.IndexViewPager;
import com.galvilio.Base.view.viewpager.ViewPagerAdapter;
import com.galvilio.common.log.TLog;
import com.galvilio.device.activity.LoraGatewayDeviceActivity;
import com.galvilio.device.fragment.HomeFragment;
import com.galvilio.farm.fragment.FarmFragment;
import com.galvilio.me.activity.PermissionActivity;
import com.galvilio.me.fragment.MyFragment;
import com.galvilio.scene.fragment.IntelligenceFragment;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.DESHelper;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.GpsUtil;
import com.galvilio.utils.PermissionUtils;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

  private static final String TAG = MainActivity.class.getSimpleName();
  /**
   * Tab indices that match the order in which initViewPager adds fragments and the order of the
   * icon arrays, so each constant picks the same page, tab and icon pair.
   */
  public static final int TAB_DEVICE = 0;
  public static final int TAB_SMART = 1;
  public static final int TAB_FARM = 2;
  public static final int TAB_ME = 3;
  /**
   * Shared across the app as the currently shown tab; set on every tab selection and forced to
   * TAB_ME when an update download starts.
   */
  public static int tabPosition = 0;
  private static final int REQUEST_CODE = 1001;
  /**
   * Process-wide guard so the update check runs at most once; nothing in this class sets it back
   * to false.
   */
  public static boolean bGetVersion = false;
  /**
   * True from onCreate until onDestroy, which lets enterMainActivity avoid restarting the screen
   * while an instance is alive.
   */
  public static boolean bCreate = false;
  public static final String CURRENT_TYPE = "CURRENT_TYPE";
  /**
   * Held so a later version result does not stack a second install dialog while one is showing.
   */
  private HintDialog mInstallDialog;
  private Activity mActivity;
  public static final int CURRENT_ZORE = 0;

  /**
   * Starts the screen in a fresh task, clearing the existing one, and passes the given value under
   * CURRENT_TYPE; it does nothing while an instance exists.
   */
  public static void enterMainActivity(Activity activity, int current) {
    if (!bCreate) {
      Intent mainIntent = new Intent(activity, MainActivity.class);
      mainIntent.putExtra(CURRENT_TYPE, current);
      mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      activity.startActivity(mainIntent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);
    // Registration must be paired with the unregister in onDestroy, or the bus keeps delivering
    // events to a destroyed activity.
    EventBus.getDefault().register(this);
    initViewPager();
    mActivity = this;
    mCircularProgressView.setVisibility(View.GONE);
    MainActivity.bCreate = true;
    // Location tracking starts only once location permission is held, either right away or after
    // the permission screen reports success; on denial GpsUtil is never initialised.
    if (!PermissionUtils.isLocationPermissionsGranted(MainActivity.this)) {
      PermissionActivity.enterPermissionActivity(getActivity(),
          getResources().getString(R.string.permissionLocationTitle),
          getResources().getString(R.string.permissionLocationBody),
          2,
          new PermissionActivity.IPermissionCallback() {
            @Override
            public void onSuccess() {
              GpsUtil.initLocation(getActivity());
            }

            @Override
            public void onDeny(String msg) {

            }
          });
    } else {
      GpsUtil.initLocation(getActivity());
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Clearing bCreate here lets enterMainActivity launch the screen again after this instance is
    // gone.
    EventBus.getDefault().unregister(this);
    MainActivity.bCreate = false;
    super.onDestroy();
  }

  /**
   * Parallel to mIconUnSelectIds and indexed by tab position; updateUiBottom swaps between the two
   * arrays to mark the selected tab.
   */
  private int[] mIconSelectIds = {
      R.mipmap.home_hl, R.mipmap.smart_hl, R.mipmap.farm_hl, R.mipmap.me_hl
  };

  private int[] mIconUnSelectIds = {
      R.mipmap.home_n, R.mipmap.smart_n, R.mipmap.farm_n, R.mipmap.me_n
  };

  @BindView(R.id.bottom_tab_layout)
  TabLayout mTabLayout;

  /**
   * Needs at least as many entries as the icon arrays, since initTabLayout indexes it with the
   * same loop bound.
   */
  @BindArray(R.array.activity_item)
  String[] mTabTitles;

  @BindView(R.id.viewpager)
  IndexViewPager mViewPager;

  @BindView(R.id.installProgressView)
  CircularProgressView mCircularProgressView;

  private List<DeviceBean> mDeviceBeanList = new ArrayList<DeviceBean>();

  /**
   * Inflates one tab cell with no parent and fills its text, colour and icon; the ids tabtextview
   * and tabimageview are what updateUiBottom later looks up.
   */
  public View getTabView(String name, int icon, int color) {
    View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tab, null);
    TextView tv = (TextView) v.findViewById(R.id.tabtextview);
    tv.setText(name);
    tv.setTextColor(color);

    ImageView img = (ImageView) v.findViewById(R.id.tabimageview);
    img.setImageResource(icon);
    return v;
  }

  private void initViewPager() {

    // Restores the tab used last time, defaulting to the device tab on first launch.
    tabPosition = SharedPreferencesUtils.getIntParam(this, "HOME_TAB_POSITION",
        TAB_DEVICE);
    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
    adapter.addFragment(new HomeFragment(), getString(R.string.myHone));
    adapter.addFragment(new IntelligenceFragment(), getString(R.string.intelligence));
    adapter.addFragment(new FarmFragment(), getString(R.string.farm));
    adapter.addFragment(new MyFragment(), getString(R.string.my));
    // The tabs must exist before getTabAt(tabPosition) below, which would otherwise return null.
    initTabLayout();
    mViewPager.setAdapter(adapter);
    mViewPager.setCurrentItem(tabPosition);
    // TAB_ME - 1 is 2, so up to two pages on each side of the current one stay alive instead of
    // being rebuilt when swiped back to.
    mViewPager.setOffscreenPageLimit(TAB_ME - 1);
    // Selecting the tab runs the listener added in initTabLayout, which moves the pager and writes
    // the position back to preferences.
    mTabLayout.getTabAt(tabPosition).select();
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      //设置viewpager页面滚动监听
      @Override
      public void onPageScrollStateChanged(int arg0) {
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageSelected(int arg0) {
        TabLayout.Tab tab = mTabLayout.getTabAt(arg0);
        tab.select();
        updateUiBottom(arg0);
        // Only the farm page is told it has been shown, through a MSG_SELECT_FARM_MESSAGE event.
        if (arg0 == TAB_FARM) {
          EventBus.getDefault()
              .post(new MessageEvent(MessageEvent.MESSAGE.MSG_SELECT_FARM_MESSAGE, "", null));
        }
      }
    });

  }

  /**
   * The first loop adds the tabs; the second swaps in custom views with unselected icons and black
   * text, so updateUiBottom can find both child views by id in every tab.
   */
  private void initTabLayout() {
    for (int i = 0; i < mIconUnSelectIds.length; i++) {
      mTabLayout.addTab(
          mTabLayout.newTab().setText(mTabTitles[i]).setIcon(mIconSelectIds[i]));
    }
    for (int i = 0; i < mIconUnSelectIds.length; i++) {
      mTabLayout.getTabAt(i)
          .setCustomView(getTabView(mTabTitles[i], mIconUnSelectIds[i],
              getResources().getColor(R.color.black)));
    }
    // Highlights the restored tab right away, before any selection event has fired.
    updateUiBottom(tabPosition);
    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        mViewPager.setCurrentItem(tab.getPosition());
        updateUiBottom(tab.getPosition());
        // Persisting the position under HOME_TAB_POSITION is what initViewPager reads on the next
        // launch.
        MainActivity.tabPosition = tab.getPosition();
        SharedPreferencesUtils.setParam(MainActivity.this, "HOME_TAB_POSITION",
            tab.getPosition());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  /**
   * 更新底部TabLayout样式
   *
   * @param position
   */
  private void updateUiBottom(int position) {
    // Restyles every tab on each call: the tab at position gets the primary colour and its
    // highlighted icon, all others black text and the plain icon; a position outside 0 to 3 leaves
    // every tab plain. Each tab must already have its custom view, or getCustomView returns null.
    for (int i = 0; i < mIconUnSelectIds.length; i++) {
      ImageView oldimg = (ImageView) mTabLayout.getTabAt(i).getCustomView()
          .findViewById(R.id.tabimageview);
      TextView oldtxt = (TextView) mTabLayout.getTabAt(i).getCustomView()
          .findViewById(R.id.tabtextview);

      if (i == position) {
        oldtxt.setTextColor(getResources().getColor(R.color.colorPrimary));
        oldimg.setImageResource(mIconSelectIds[i]);
      } else {
        oldtxt.setTextColor(getResources().getColor(R.color.black));
        oldimg.setImageResource(mIconUnSelectIds[i]);
      }
    }
  }

  /**
   * Asks the server for the latest package version, and when it is newer offers an install dialog
   * whose confirmation downloads the file or, if an identical file is already on disk, posts
   * APK_DOWNLOAD_COMPLETE to install it.
   */
  void handleGetVersion() {
    if (bGetVersion) {
      return;
    }
    // The flag is set before the request finishes, so a failed request is not retried in this
    // process.
    bGetVersion = true;
    WebCallSDK.getInstance()
        .getAndroidApkVersion("WeCallAndroid", new WebCallSDK.IResutCallback() {
          @Override
          public void onSuccess(String message) {
            try {
              String packageName = getPackageName();
              String versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
              // The installed version is wrapped in a file-style name so compareVersions can
              // compare it with the server value, which only looks at the digit groups.
              String oldVersionName = "WeCall_release_V" + versionName + ".apk";
              JSONObject json = new JSONObject(message);
              String link = json.optString("link");
              String version = json.optString("version");
              String md5 = json.optString("md5");
              // A positive result means the server version is newer; equal or older versions show
              // nothing, and the version is still logged below.
              if (compareVersions(version, oldVersionName) > 0) {
                // An empty checksum skips the offer, since the later file check relies on it.
                if (md5.length() > 0) {
                  MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // Dialog work is moved onto the UI thread, and a new dialog is created only
                      // when none is showing.
                      if (mInstallDialog == null || !mInstallDialog.isShowing()) {
                        mInstallDialog = new HintDialog(mActivity,
                            getResources().getString(R.string.installHint),
                            1, -1, true, true);
                        mInstallDialog.setHintListener(new HintDialog.HintListener() {

                          @Override
                          public void sure() {
                            try {
                              // The server's version string becomes the file name inside
                              // files/apk, so the same path is rebuilt when APK_DOWNLOAD_COMPLETE
                              // arrives.
                              String apkPath = getApplicationContext().getFilesDir()
                                  .getAbsolutePath() + File.separator + "apk" + File.separator
                                  + version;
                              String installPath =
                                  getApplicationContext().getFilesDir().getAbsolutePath()
                                      + File.separator + "apk";
                              // A version containing path parts such as "../" can resolve outside
                              // files/apk; such names are logged and dropped before any file is
                              // read or written.
                              if (!isInsideDir(new File(installPath), new File(apkPath))) {
                                TLog.e(TAG, "invalid apk name:" + version);
                                return;
                              }
                              // Hashes whatever is already at the target path, so a complete
                              // earlier download is reused and not fetched again.
                              String md5Local = Utils.getFileMD5(new File(apkPath));
                              // A download starts only when a link and checksum are present and
                              // the local file does not match.
                              if (link.length() > 0 && md5.length() > 0
                                  && !md5Local.equalsIgnoreCase(md5)) {
                                MainActivity.this.runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                    // Switches to the settings tab so the progress view is seen
                                    // while the download runs.
                                    MainActivity.tabPosition = TAB_ME;
                                    mTabLayout.getTabAt(MainActivity.tabPosition).select();
                                    updateUiBottom(MainActivity.tabPosition);
                                  }
                                });
                                Utils.downloadApk(link, installPath, version, md5,
                                    new Utils.IDownLoadProgress() {
                                      @Override
                                      public void onProgress(int progress) {
                                        MainActivity.this.runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                            mCircularProgressView
                                                .setVisibility(View.VISIBLE);
                                            mCircularProgressView.setProgress(progress);
                                            // The progress view is shown on each update and hidden
                                            // once progress reaches 100.
                                            if (progress == 100) {
                                              mCircularProgressView.setVisibility(View.GONE);
                                            }

                                          }
                                        });
                                      }
                                    });
                              } else if (md5Local.equalsIgnoreCase(md5)) {
                                // A matching local file skips the download and goes straight to
                                // installation through the event handler.
                                EventBus.getDefault().post(
                                    new MessageEvent(MessageEvent.MESSAGE.APK_DOWNLOAD_COMPLETE,
                                        version, null));
                              }
                            } catch (Exception e) {
                              TLog.e(TAG, e.getMessage());
                            }
                          }

                          @Override
                          public void cancel() {

                          }
                        });
                        mInstallDialog.show();
                      }

                    }
                  });

                }
              }
              TLog.i(TAG, "versionName:" + versionName);
            } catch (Exception e) {
              TLog.e(TAG, e.getMessage());
            }

          }

          @Override
          public void onError(String message) {
            TLog.e(TAG, message);
          }
        });
  }

  /**
   * Compares two version strings by their digit groups only, returning a positive, zero or
   * negative value. Each group loses leading zeros and a longer group counts as larger, so
   * "2.0.10" against "V2.0.9" splits into 2,0,10 and 2,0,9, and the third group (length 2 against
   * 1) returns 1. A missing group counts as empty, so "1.2" and "1.2.0" compare equal.
   */
  private static int compareVersions(String a, String b) {
    // Each run of non-digits becomes a single space, so prefixes, dots and ".apk" only act as
    // separators.
    String[] pa = a.replaceAll("\\D+", " ").trim().split(" ");
    String[] pb = b.replaceAll("\\D+", " ").trim().split(" ");
    for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
      String x = i < pa.length ? pa[i].replaceFirst("^0+", "") : "";
      String y = i < pb.length ? pb[i].replaceFirst("^0+", "") : "";
      // Equal-length digit strings compare in numeric order as plain strings, which avoids parsing
      // and overflow on long groups.
      if (x.length() != y.length()) {
        return x.length() - y.length();
      }
      int c = x.compareTo(y);
      if (c != 0) {
        return c;
      }
    }
    return 0;
  }

  /**
   * Reports whether file resolves to a path beneath dir after both are made canonical, so "..",
   * "." and symbolic links are resolved first.
   */
  private static boolean isInsideDir(File dir, File file) {
    try {
      // The trailing separator keeps a sibling such as "apkold" from passing as inside "apk"; any
      // IOException counts as outside.
      String base = dir.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  public void install(File file) {
    try {
      // NEW_TASK lets the installer start from this context, and the read grant lets it open the
      // content URI built below.
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      // 判读版本是否在7.0以上
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        String packageName = getApplicationContext().getPackageName();
        Uri apkUri =
            FileProvider.getUriForFile(this, packageName + ".provider", file);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
      } else {

        intent.setDataAndType(Uri.fromFile(file),
            "application/vnd.android.package-archive");
      }
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Scan QR code
   */

  private void startScanQr() {
    // Request code 11002 must match the check in onActivityResult.
    Intent intent = new Intent(this, CaptureActivity.class);
    startActivityForResult(intent, 11002);
  }

  /**
   * Receive scan results
   *
   * @param requestCode
   * @param resultCode
   * @param data
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 11002) {
      if (resultCode == CaptureActivity.RESULT_OK) {
        // On RESULT_OK the scanner is expected to return extras holding "qr_scan_result"; a null
        // intent here would throw.
        String result = data.getExtras().getString("qr_scan_result");
        handleQRCodeSuccess(result);
      }
    }
  }

  public void handleQRCodeSuccess(String result) {

    TLog.i(TAG, "result:" + result);
    if (result != null && result.length() > 0) {

      // Only texts starting with "http" are parsed as URIs; anything else, like an empty id or
      // type, shows the invalid code message.
      if (result.startsWith("http")) {

        Uri uri = Uri.parse(result);
        String id = uri.getQueryParameter("id");
        String type = uri.getQueryParameter("type");
        String sn = uri.getQueryParameter("sn");
        if (null == id || id.length() == 0 || null == type || type.length() == 0) {
          Toast.makeText(this, getResources().getString(R.string.errorQrcode),
              Toast.LENGTH_LONG)
              .show();
        } else {
          // The id arrives hex-encoded and encrypted, and is decrypted with DESHelper; a null or
          // empty result is rejected as an invalid code.
          id = DESHelper.decodeHexString(id, "CHANGEME", false);
          if (null == id || id.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.errorQrcode),
                Toast.LENGTH_LONG)
                .show();
            return;
          }

          // LoRa sub-devices open the gateway screen with one-element id and type arrays and the
          // current home's name, instead of being added here.
          if (DeviceBean.isLoraSubDevice(type)) {

            String[] ids = {id};
            String[] types = {type};
            LoraGatewayDeviceActivity.enterLoraGatewayDeviceActivity(mActivity,
                ids, types, HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)
                    .getName());
            return;
          }

          // Adds the device to the current home and room together with the last location GpsUtil
          // recorded; curHomePos must index an existing home.
          WebCallSDK.getInstance()
              .addDevice(id, type, sn, HomeManager.getInstance().getHomeList()
                      .get(HomeManager.curHomePos).getName(),
                  HomeManager.curRoomName, GpsUtil.mLatitude, GpsUtil.mLongitude,
                  GpsUtil.mProvince, GpsUtil.mCity,
                  GpsUtil.mDistrict, new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String message) {
                      try {
                        JSONObject json = new JSONObject(message);
                        JSONObject devices = json.getJSONObject("device");
                        DeviceBean device = HomeManager.getInstance().getDevice(devices);
                        HomeManager.getInstance()
                            .addDeviceToCurrentHome(device, HomeManager.curRoomName);
                      } catch (Exception e) {
                        // A malformed reply is only logged, and the UI change event below is still
                        // posted.
                        TLog.i(TAG, "onScanQRCodeSuccess addDevice JSON error");
                      }

                      // Posted on every success so member and device lists refresh, even when
                      // parsing the reply failed.
                      EventBus.getDefault().post(
                          new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                    }

                    @Override
                    public void onError(final String errorCode) {
                      // The callback may run off the UI thread, so the toast is posted to it.
                      mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                          // Only the already-bound code gets its own message; every other error
                          // code is reported as a missing device.
                          if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_DEVICE_BIND_ALREADY)) {
                            Toast.makeText(MainActivity.this, getResources()
                                    .getString(
                                        R.string.deviceAlreadyBind),
                                Toast.LENGTH_LONG)
                                .show();
                          } else {

                            Toast.makeText(MainActivity.this, getResources()
                                .getString(
                                    R.string.deviceNotExist1), Toast.LENGTH_LONG).show();
                          }

                        }
                      });

                    }

                  });

        }

      } else {
        Toast.makeText(this, getResources().getString(R.string.errorQrcode),
            Toast.LENGTH_LONG)
            .show();
      }

    }
  }

  @Subscribe
  public void onEventMainThread(MessageEvent event) {

    // With no threadMode given, EventBus calls this on the thread that posted the event.
    switch (event.getType()) {
      case MSG_GET_VERSION:
        handleGetVersion();
        break;
      case SCAN_QR_CODE:
        startScanQr();
        break;
      case APK_DOWNLOAD_COMPLETE:
        TLog.i(TAG, event.getMessage());
        mCircularProgressView.setVisibility(View.GONE);
        // The event message carries the file name set as the version in handleGetVersion, and the
        // path is checked again before installing.
        String apkPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
            + "apk" + File.separator + event.getMessage();
        File apkDir = new File(getApplicationContext().getFilesDir().getAbsolutePath()
            + File.separator + "apk");
        if (isInsideDir(apkDir, new File(apkPath))) {
          install(new File(apkPath));
        } else {
          TLog.e(TAG, "invalid apk name:" + event.getMessage());
        }
        break;
      default:
        break;

    }
  }
}
