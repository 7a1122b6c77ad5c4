/*
 * Shows an Android screen with a two-column grid of on/off tiles, one per data point (TaskBean) of
 * a single device that HomeManager looks up by the id passed in the launch Intent. Tapping a tile
 * sends the opposite value through WebCallSDK.updateDeviceDp and swaps the icon for a spinning
 * progress view. A "true" flag stored in the DeviceBean and a 20-second Handler timeout, both
 * keyed by deviceId + parentDpId + dpid, keep that spinner alive across rebinds. The spinner ends
 * when the timeout clears the flag, or when an EventBus MSG_MEMBER_UI_CHANGE reloads the device
 * and the rebind finds the flag no longer "true". Long-pressing a tile opens a rename dialog
 * backed by updateDeviceDpName, and EventBus card-expiry events relabel the toolbar and warn about
 * short validity.
 */
package com.galvilio.pannel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.dialog.SetNameDialog;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.Base.view.CircularProgressView;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.ToastUtil;
import com.galvilio.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.webrtc.SurfaceViewRenderer;

public class SwitchNbiotPannelActivity extends BaseActivity {

  public static final String TAG = SwitchNbiotPannelActivity.class.getSimpleName();
  public final static String DEVICE_ID = "DEVICE_ID";
  @BindView(R.id.switchRecyclerView)
  RecyclerView switchRecyclerView;
  private BaseRecyclerAdapter mDetailAdapter;
  String mFrom = "";
  String mTo = "";
  String mRoomId = "";
  /**
   * Points at the live screen; onCreate sets it and onDestroy clears it only while it still refers
   * to that same instance.
   */
  private static SwitchNbiotPannelActivity mSwitchNbiotPannelActivity;
  private Handler mHandler = new Handler();
  /**
   * Captured in onCreate and reinstalled as the process default in onDestroy.
   */
  private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;
  /**
   * Static, so pending timeouts are shared across instances of this screen; cleared entries are
   * set to null rather than removed.
   */
  private static Map<String, Runnable> mRunnerMap = new HashMap<>();
  private List<TaskBean> mTaskList;
  private TextView toolbarTitle;
  private DeviceBean mDeviceBean;
  private String mDeviceId;
  private SurfaceViewRenderer deviceRenderer;
  private SetNameDialog setNameDialog;

  /**
   * Packs the extras that getParam reads back: the device id under DEVICE_ID, plus "from", "to"
   * and "roomId".
   */
  public static void enterSwitchNbiotPannelActivity(
          Activity activity, final String deviceId, String from, String to, String roomId) {
    Intent intent = new Intent(activity, SwitchNbiotPannelActivity.class);
    intent.putExtra(DEVICE_ID, deviceId);
    intent.putExtra("from", from);
    intent.putExtra("to", to);
    intent.putExtra("roomId", roomId);
    activity.startActivity(intent);
  }

  /**
   * All four values are read only when the Intent has an extras bundle; otherwise mDeviceId stays
   * null and the three strings keep their "" defaults.
   */
  private void getParam() {
    Intent intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        mDeviceId = bundle.getString(DEVICE_ID);
        mFrom = getIntent().getStringExtra("from");
        mTo = getIntent().getStringExtra("to");
        mRoomId = getIntent().getStringExtra("roomId");
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_switch_nbiot_pannel);
    mSwitchNbiotPannelActivity = this;
    mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    ButterKnife.bind(this);
    EventBus.getDefault().register(this);
    getParam();
    // The result is dereferenced at once, so the passed id must match a device HomeManager knows.
    mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
    mTaskList = mDeviceBean.getTaskList();
    initToolbar();
    initDetailRecyclerView();
    Utils.checkExpireDate(mDeviceBean.getMac());
  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.idToolbar);
    setSupportActionBar(toolbar);
    toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
    toolbar.setNavigationIcon(R.mipmap.back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Example: name "Lamp" with devId "A1" shows "Lamp(A1)", while name "a1" with devId "A1" shows
    // just "a1". A null name leaves the title untouched.
    if (mDeviceBean.getName() != null) {
      if (mDeviceBean.getName().equalsIgnoreCase(mDeviceBean.getDevId())) {
        toolbarTitle.setText(mDeviceBean.getName());
      } else {
        toolbarTitle.setText(mDeviceBean.getName() + "(" + mDeviceBean.getDevId() + ")");
      }
    }
  }

  /**
   * Runs again after every refresh or timeout, installing a fresh layout manager and a fresh
   * adapter over the current mTaskList.
   */
  private void initDetailRecyclerView() {
    switchRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    switchRecyclerView.setHasFixedSize(true);
    mDetailAdapter =
            new BaseRecyclerAdapter<TaskBean>(this, mTaskList) {
              @Override
              public void bindData(final RecyclerViewHolder holder, final int position, final TaskBean item) {
                final ImageView imageView = holder.getImageView(R.id.dpImage);
                final TextView dpName = holder.getTextView(R.id.dpName);
                TextView connectStatus = holder.getTextView(R.id.deviceBattery);
                final CircularProgressView progressView = (CircularProgressView) holder.getView(R.id.powerProgress);
                // The value is unboxed by the != 0 test below, so a null value would fail there.
                Integer value = (Integer) item.getValue();
                // A "true" flag means a write for this point is still pending, so the rebind keeps
                // showing the spinner instead of the icon.
                if (mDeviceBean.getFlagMap(item.getDeviceId() + item.getParentDpId() + item.getDpid()).equalsIgnoreCase("true")) {
                  imageView.setVisibility(View.GONE);
                  progressView.setVisibility(View.VISIBLE);
                  progressView.setAutoProgress(getActivity(), 400, item.getDeviceId() + item.getParentDpId() + item.getDpid());
                } else {
                  imageView.setVisibility(View.VISIBLE);
                  progressView.setVisibility(View.GONE);
                  progressView.stopAutoProgress(item.getDeviceId() + item.getParentDpId() + item.getDpid());
                  Runnable runnable = mRunnerMap.get(item.getDeviceId() + item.getParentDpId() + item.getDpid());
                  if (runnable != null) {
                    mHandler.removeCallbacks(runnable);
                    mRunnerMap.put(item.getDeviceId() + item.getParentDpId() + item.getDpid(), null);
                  }
                }
                // Non-zero means on: full colour, opaque and labelled open. Zero means off:
                // saturation and alpha drop to 0.3 and the label reads close.
                if (value != 0) {
                  dpName.setTextColor(Color.BLACK);
                  ColorMatrix colorMatrix = new ColorMatrix();
                  colorMatrix.setSaturation(1);
                  ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                  imageView.setColorFilter(filter);
                  imageView.setAlpha(1f);
                  holder.setText(R.id.dpName, (item.getName() + "(" + getString(R.string.open) + ")"));
                  imageView.setImageResource(R.mipmap.power_on);
                } else {
                  dpName.setTextColor(Color.GRAY);
                  ColorMatrix colorMatrix = new ColorMatrix();
                  colorMatrix.setSaturation(0.3f);
                  ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                  imageView.setColorFilter(filter);
                  imageView.setAlpha(0.3f);
                  holder.setText(R.id.dpName, (item.getName() + "(" + getString(R.string.close) + ")"));
                  imageView.setImageResource(R.mipmap.power_off);
                }
                // 更新设备dp
                imageView.setOnClickListener(new View.OnClickListener() {

                  // The current value is read from mTaskList at the bound position. A value of "1"
                  // or "true" (any case) sends 0, and anything else sends 1. Example: a value of 0
                  // has the string "0", so 1 is sent.
                  @Override
                  public void onClick(View v) {
                    if (mTaskList.get(position).getValue().toString().equalsIgnoreCase("1") ||
                            mTaskList.get(position).getValue().toString().equalsIgnoreCase("true")) {
                      updateDeviceDp(position, mTaskList.get(position), 0, progressView, imageView);
                    } else {
                      updateDeviceDp(position, mTaskList.get(position), 1, progressView, imageView);
                    }
                  }
                });
                // Returns false, leaving the long press unconsumed. The adapter's own item
                // long-click listener opens the same dialog, and showEditDpNameDialog ignores a
                // call while a dialog is already showing.
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                  @Override
                  public boolean onLongClick(View view) {
                    TaskBean task = mTaskList.get(position);
                    showEditDpNameDialog(task, position);
                    return false;
                  }
                });
              }

              @Override
              public int getItemLayoutId(int viewType) {
                return R.layout.item_switch;
              }
            };
    switchRecyclerView.setAdapter(mDetailAdapter);
    mDetailAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
      @Override
      public void onItemLongClick(View view, int position) {
        TaskBean task = mTaskList.get(position);
        showEditDpNameDialog(task, position);
      }
    });
  }

  /**
   * Returns early while a dialog is open, so repeated long presses cannot stack dialogs.
   */
  private void showEditDpNameDialog(final TaskBean taskBean, final int position) {
    if (setNameDialog != null && setNameDialog.isShowing()) {
      return;
    }
    setNameDialog = new SetNameDialog(this, null, taskBean.getName());
    setNameDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
      @Override
      public void sure(final String name) {
        // The rename goes to the home at HomeManager.curHomePos, and each callback hops to the UI
        // thread before touching views.
        WebCallSDK.getInstance().updateDeviceDpName(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), mDeviceBean.getDevId(), taskBean.getParentDpId(),
                taskBean.getDpid(), name, new WebCallSDK.IResutCallback() {
                  @Override
                  public void onError(final String errorMessage) {
                    getActivity().runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        // Only the name-exists and device-not-exist codes produce a toast; any
                        // other error leaves the screen unchanged.
                        if (errorMessage.equalsIgnoreCase(ErrorCode.ERROR_CODE_NAME_ISEXIT)) {
                          ToastUtil.shortToast(getActivity(), getResources().getString(R.string.nameIsExist));
                        } else if (errorMessage.equalsIgnoreCase(ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT)) {
                          ToastUtil.shortToast(getActivity(), getResources().getString(R.string.deviceNotExist));
                        }
                      }
                    });
                  }

                  @Override
                  public void onSuccess(String message) {
                    getActivity().runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        // The new name is written into the local TaskBean, and the grid is redrawn
                        // without waiting for a server refresh.
                        taskBean.setName(name);
                        mDetailAdapter.notifyDataSetChanged();
                      }
                    });
                  }
                });

      }
    });
    setNameDialog.show();
  }


  /**
   * The order matters: show the spinner, set the pending flag so rebinds keep it, arm the timeout,
   * and only then send the write.
   */
  private void updateDeviceDp(final int position, final TaskBean taskBean, final Object newValue, final CircularProgressView progressView, final ImageView imageView) {
    imageView.setVisibility(View.GONE);
    progressView.setVisibility(View.VISIBLE);
    progressView.setAutoProgress(getActivity(), 400, taskBean.getDeviceId() + taskBean.getParentDpId() + taskBean.getDpid());
    mDeviceBean.setFlagMap(taskBean.getDeviceId() + taskBean.getParentDpId() + taskBean.getDpid(), "true");
    // The timeout clears the pending flag, hides any loading dialog and rebuilds the grid, so the
    // tile falls back to its icon with whatever value mTaskList holds.
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mDeviceBean.setFlagMap(taskBean.getDeviceId() + taskBean.getParentDpId() + taskBean.getDpid(), "false");
            hideLoadingDialog();
            initDetailRecyclerView();
          }
        });
      }
    };
    // Cancelling the earlier timeout for the same key keeps at most one armed per data point when
    // a tile is tapped again.
    Runnable previous = mRunnerMap.get(taskBean.getDeviceId() + taskBean.getParentDpId() + taskBean.getDpid());
    if (previous != null) {
      mHandler.removeCallbacks(previous);
    }
    mRunnerMap.put(taskBean.getDeviceId() + taskBean.getParentDpId() + taskBean.getDpid(), runnable);
    // 20000 ms, so a write with no follow-up refresh ends its spinner after 20 seconds.
    mHandler.postDelayed(runnable, 20000);
    // The value is sent as a string, e.g. "0" or "1", together with the point's data type.
    // onSuccess does nothing, so the tile updates only through a later MSG_MEMBER_UI_CHANGE or the
    // timeout.
    WebCallSDK.getInstance().updateDeviceDp(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), mDeviceBean.getDevId(), taskBean.getParentDpId(),
            taskBean.getDpid(), taskBean.getDataType(), newValue.toString(), 0, new WebCallSDK.IResutCallback() {
              @Override
              public void onError(final String errorMessage) {
                getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // Only the views are restored here; the pending flag and the armed timeout
                    // stay as set until the timeout runs.
                    imageView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(SwitchNbiotPannelActivity.this, getResources().getString(R.string.operateFail), Toast.LENGTH_LONG).show();
                  }
                });
              }

              @Override
              public void onSuccess(String response) {

              }
            });
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  protected void onDestroy() {
    // This restores the process-wide default handler that was in place when this screen was created.
    Thread.setDefaultUncaughtExceptionHandler(mDefaultExceptionHandler);
    // For each of this device's points, a pending timeout is cancelled and its flag reset to
    // "false", so no spinner carries over to a later screen for the same device.
    for (TaskBean task : mTaskList) {
      String key = task.getDeviceId() + task.getParentDpId() + task.getDpid();
      Runnable runnable = mRunnerMap.get(key);
      if (runnable != null) {
        mHandler.removeCallbacks(runnable);
        mRunnerMap.put(key, null);
        mDeviceBean.setFlagMap(key, "false");
      }
    }
    // A newer instance may already have replaced the static reference, and it must not be cleared
    // in that case.
    if (mSwitchNbiotPannelActivity == this) {
      mSwitchNbiotPannelActivity = null;
    }
    // Only writes a debug log line.
    this.disconnect();
    super.onDestroy();
  }


  private void disconnect() {
    TLog.d(TAG, "******disconnect");

  }

  /**
   * No threadMode is given, so EventBus delivers on the posting thread, which is why each case
   * hops to the UI thread itself.
   */
  @Subscribe
  public void onEventMainThread(MessageEvent event) {
    switch (event.getType()) {
      case MSG_MEMBER_UI_CHANGE:
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Reloads the device by id and rebuilds the grid. Any point whose flag is no longer
            // "true" then loses its spinner and its timeout in bindData.
            mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
            mTaskList = mDeviceBean.getTaskList();
            hideLoadingDialog();
            initDetailRecyclerView();
          }
        });
        break;
      case MSG_CHECK_CARDEXPIRE:
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The message carries a card number, and the object must be an Integer day count for
            // this cast.
            String cardNum = event.getMessage();
            int days = (int) event.getObject();
            if (cardNum != null && cardNum.length() > 0) {
              // A non-empty card number replaces the device id in the title, e.g. "Lamp(8986...)".
              toolbarTitle.setText(mDeviceBean.getName() + "(" + cardNum + ")");
            }
            // Only 1 to 29 days triggers the warning. For example, 15 days shows it, while 30 days
            // or 0 days shows nothing.
            if (days < 30 && days > 0) {
              Toast.makeText(getActivity(), String.format(getResources().getString(R.string.cardExpire), cardNum, days), Toast.LENGTH_LONG).show();
            }
          }
        });
        break;
      default:
        break;
    }
  }
}
