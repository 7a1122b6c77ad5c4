/*
 * Shows the devices of one home: a spinner picks the home, a horizontal strip of room tabs picks a
 * room, and a two-column grid shows that room's devices. Long presses open dialogs that rename or
 * delete rooms and devices through WebCallSDK. Tapping a device opens its panel, and the power
 * button sends a toggle command. The selected home and room live in the static fields
 * HomeManager.curHomePos and HomeManager.curRoomName, and selectedPosition holds the tab index.
 * Most server changes post MSG_MEMBER_UI_CHANGE on EventBus, and onEventMainThread answers it by
 * rebuilding the toolbar and both lists from HomeManager.
 */
package com.galvilio.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.galvilio.Base.BaseApplication;
import com.galvilio.Base.BaseFragment;
import com.galvilio.Base.PermissionUtils;
import com.galvilio.R;
import com.galvilio.activity.CreateRoomActivity;
import com.galvilio.activity.PermissionActivity;
import com.galvilio.activity.ReChargeActivity;
import com.galvilio.activity.RestoreDeviceActivity;
import com.galvilio.activity.WelcomeActivity;
import com.galvilio.dialog.HasTitleHintDialog;
import com.galvilio.dialog.HintDialog;
import com.galvilio.dialog.SetNameDialog;
import com.galvilio.dialog.SetWifiDialog;
import com.galvilio.event.MessageEvent;
import com.galvilio.event.MessageEvent.MESSAGE;
import com.galvilio.pannel.NbiotGatewayPannelActivity;
import com.galvilio.pannel.NbiotValvePannelActivity;
import com.galvilio.pannel.PannelActivity;
import com.galvilio.pannel.SwitchNbiotPannelActivity;
import com.galvilio.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.recycleradapter.RecyclerViewHolder;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.GroupBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.GpsUtil;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.ToastUtil;
import com.galvilio.utils.Utils;
import com.galvilio.utils.log.TLog;
import com.galvilio.view.CircularProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Also acts as the spinner's selection listener, so home switches arrive in onItemSelected.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    private static final String TAG = HomeFragment.class.getSimpleName();
    @BindView(R.id.homeLinearLayout)
    LinearLayout homeLinearLayout;

    @BindView(R.id.toolbarSpinner)
    Spinner toolbarSpinner;
    @BindView(R.id.groupMoreAction)
    ImageView groupMoreAction;

    @BindView(R.id.addDevice)
    LinearLayout addDevice;

    @BindView(R.id.addDeviceTextView)
    TextView addDeviceTextView;

    /**
     * Index into mGroupBeanList of the highlighted room tab. Index 0 makes the grid show the whole
     * home's device list and cannot be renamed or deleted; any other index shows that group's own
     * device list.
     */
    private int selectedPosition = 0;
    @BindView(R.id.titleRecyclerView)
    RecyclerView titleRecyclerView;
    @BindView(R.id.detailRecyclerView)
    RecyclerView detailRecyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private BaseRecyclerAdapter mDetailAdapter;
    /**
     * Posts the delayed Wi-Fi setup dialog.
     */
    private Handler mHandler = new Handler();
    /**
     * Carries only the 40-second power-command timeouts, so removeCallbacks on it touches nothing
     * else.
     */
    private Handler mDelayHandler = new Handler();

    /**
     * Reassigned by initDetailRecyclerView to a list owned by HomeManager or a GroupBean, then
     * handed to the grid adapter. Click positions index this same list.
     */
    private List<DeviceBean> mDeviceBeanList = new ArrayList<>();
    /**
     * Group list of the current home; entry 0 stands for the whole home.
     */
    private List<GroupBean> mGroupBeanList = new ArrayList<>();
    private BaseRecyclerAdapter titleRecyclerAdapter;
    private final static int REQUEST_CODE = 1001;

    /**
     * Each dialog is kept in a field so a second request returns early while the first is still
     * showing.
     */
    private HasTitleHintDialog mDeleteDialog;
    private SetNameDialog setNameDialog;
    private HintDialog mOpenWifiDialog;
    private SetWifiDialog mSetWifiDialog;
    private AlertView mSelectAlertView;
    /**
     * Device id to pending power-timeout runnable. It is static, so entries outlive one fragment
     * instance. A cancelled entry is set to null rather than removed, and onDestroyView skips
     * nulls.
     */
    private static Map<String, Runnable> mRunnerMap = new HashMap<>();
    private int mInterfaceErrorCount = 0;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        // Paired with unregister in onDestroyView; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        if (mActivity == null) {
            mActivity = getActivity();
        }

        // 恢复上次保存的Home位置
        HomeManager.curHomePos = SharedPreferencesUtils.getIntParam(getActivity(), "HOME_LIST_POSITION", 0);
        // Clamps a stale saved index, e.g. a saved 3 with only two homes becomes 0, so later
        // get(curHomePos) calls stay in range.
        if (HomeManager.curHomePos >= HomeManager.getInstance().getHomeList().size()) {
            HomeManager.curHomePos = 0;
        }
        setHasOptionsMenu(true);
        // The toolbar is built before the lists; initGroupRecyclerView then reads the same clamped
        // curHomePos.
        initToolbar();
        initData();

        // Must follow initData, because it walks mDeviceBeanList, which initDetailRecyclerView
        // fills. It runs only here, not in onResume.
        checkNbiotCharge();
    }

    private void initToolbar() {
        // 下拉列表
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.spinner_item,
                HomeManager.getInstance().getHomeStringList());
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
        toolbarSpinner.setAdapter(adapter);
        // The listener is attached after the restored selection is applied.
        toolbarSpinner.setSelection(HomeManager.curHomePos, true);
        toolbarSpinner.setOnItemSelectedListener(this);
    }

    private void initData() {
        initGroupRecyclerView();
        initDetailRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds both lists from HomeManager so data changed while the fragment was paused is
        // shown.
        initData();
    }

    /**
     * Styles one room tab: the selected tab gets the primary colour, the medium font and a visible
     * underline view. The others get black text, the book font and an INVISIBLE underline, which
     * still takes its space so tab widths do not change. Both fonts are loaded from assets on each
     * bind.
     */
    private void highLightTitle(int position, TextView tempTv1, TextView tempTv2) {
        if (mActivity != null) {
            try {
                AssetManager mgr = mActivity.getAssets();//得到AssetManager
                Typeface hfont = Typeface.createFromAsset(mgr, "fonts/CentraleSans-Medium.ttf");//根据路径得到Typeface
                Typeface lfont = Typeface.createFromAsset(mgr, "fonts/CentraleSans-Book.ttf");//根据路径得到Typeface

                if (selectedPosition == position) {
                    tempTv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tempTv2.setVisibility(View.VISIBLE);
                    tempTv1.setTypeface(hfont);//设置字体
                } else {
                    tempTv1.setTextColor(getResources().getColor(R.color.black));
                    tempTv2.setVisibility(View.INVISIBLE);
                    tempTv1.setTypeface(lfont);//设置字体
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the current home's groups and builds the tab strip with click and long-press handlers.
     * If the home list is empty, mGroupBeanList keeps its previous contents.
     */
    private void initGroupRecyclerView() {
        List<HomeBean> homeBeanList = HomeManager.getInstance().getHomeList();
        if (homeBeanList != null && homeBeanList.size() > 0) {
            if (HomeManager.curHomePos >= homeBeanList.size()) {
                HomeManager.curHomePos = 0;
                // Persists the corrected index so the next launch does not restore the
                // out-of-range value again.
                SharedPreferencesUtils.setParam(getActivity(), "HOME_LIST_POSITION", Integer.parseInt("" + HomeManager.curHomePos));
            }
            mGroupBeanList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getGroupList();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The list data above is refreshed even when the view is no longer bound; only the view
        // setup is skipped.
        if (titleRecyclerView == null) {
            return;
        }
        titleRecyclerView.setLayoutManager(linearLayoutManager);
        titleRecyclerView.setHasFixedSize(true);
        // A fresh adapter on each call; bindData compares each position with selectedPosition to
        // move the highlight.
        titleRecyclerAdapter = new BaseRecyclerAdapter<GroupBean>(mActivity, mGroupBeanList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, GroupBean item) {
                TextView roomTextView = holder.getTextView(R.id.roomText);
                TextView roomTextViewBottom = holder.getTextView(R.id.roomTextBottom);
                roomTextView.setText(item.getName());
                highLightTitle(position, roomTextView, roomTextViewBottom);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_room_title;
            }
        };
        titleRecyclerView.setAdapter(titleRecyclerAdapter);
        titleRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                // Tab 0 clears the room name, so deleteDevice later receives "" for the whole-home
                // view. Other tabs store the group's name.
                if (position == 0) {
                    HomeManager.curRoomName = "";
                } else {
                    HomeManager.curRoomName = mGroupBeanList.get(position).getName();
                }

                // Rebinds every tab so the old highlight is removed, then rebuilds the grid for
                // the new room.
                titleRecyclerAdapter.notifyDataSetChanged();
                initDetailRecyclerView();
            }
        });

        titleRecyclerAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                TLog.d(TAG, "position=" + position);
                showGroupSelectDialog(position);
            }
        });
    }

    /**
     * Offers rename and delete for a room tab. It returns early if the shared alert is already up,
     * and for tab 0, which has no room actions.
     */
    private void showGroupSelectDialog(final int curRoomPosition) {
        if ((mSelectAlertView != null) && mSelectAlertView.isShowing()) {
            return;
        }

        if (curRoomPosition == 0) {
            return;
        }

        if (mActivity != null) {
            int pos = R.color.colorPrimary;
            int neg = R.color.colorPrimary;
            String str1 = getResources().getString(R.string.setName);
            String str2 = getResources().getString(R.string.deleteRoom);
            String str3 = getResources().getString(R.string.cancel);
            int color = mActivity.getResources().getColor(pos);
            int nega = mActivity.getResources().getColor(neg);
            String[] objects = new String[3];
            objects[0] = str1;
            objects[1] = str2;
            objects[2] = str3;
            // Option 0 renames, option 1 deletes, and option 2 (cancel) does nothing. The chosen
            // dialog opens 500 ms later through a new Handler on the calling thread's looper.
            mSelectAlertView = new AlertView(null, null, null, color, null, objects, nega, mActivity,
                    AlertView.Style.Alert, AlertView.ShowPosition.CENTER, (Boolean) false, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showEditRoomNameDialog(curRoomPosition);
                            }
                        }, 500);
                    } else if (position == 1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showDeleteRoomDialog(curRoomPosition);
                            }
                        }, 500);
                    }
                }
            });
            mSelectAlertView.show();
        }
    }

    /**
     * Asks for confirmation, then deletes the room on the server by home name and room name. Index
     * 0 is refused with a toast.
     */
    private void showDeleteRoomDialog(int currentRoomPosition) {
        if ((mDeleteDialog != null) && mDeleteDialog.isShowing()) {
            return;
        }
        if (currentRoomPosition == 0) {
            Toast.makeText(getActivity(),getString(R.string.notSupportDeleteFirst),Toast.LENGTH_SHORT).show();
            return;
        }

        if (mActivity != null) {
            mDeleteDialog = new HasTitleHintDialog(mActivity, mActivity.getResources().getString(R.string.deleteRoom),
                    mActivity.getResources().getString(R.string.sureDeleteRoom), 1, -1, false, true);
            mDeleteDialog.setHintListener(new HasTitleHintDialog.HintListener() {
                @Override
                public void sure() {
                    // The room name is read by index when the user confirms, so the index must
                    // still point at the same group.
                    WebCallSDK.getInstance().deleteRoom(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(),
                            mGroupBeanList.get(currentRoomPosition).getName(), new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // Server callbacks are moved to the UI thread before they touch lists
                            // or views.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes by the captured index; selection falls back to the
                                    // whole-home tab, and the posted event rebuilds toolbar and
                                    // lists.
                                    mGroupBeanList.remove(currentRoomPosition);
                                    HomeManager.curRoomName = "";
                                    selectedPosition = 0;
                                    EventBus.getDefault().post(new MessageEvent(MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.shortToast(mActivity, getResources().getString(R.string.operateFail) + " errorCode = " + errorCode);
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
    }

    /**
     * Renames a room. The old name is captured in room before the dialog opens because the server
     * identifies the room by it; the local bean is renamed only after success.
     */
    private void showEditRoomNameDialog(final int position) {
        final GroupBean roomBean = mGroupBeanList.get(position);
        String room = roomBean.getName();

        if ((setNameDialog != null) && setNameDialog.isShowing()) {
            return;
        }
        if (mActivity != null) {
            setNameDialog = new SetNameDialog(mActivity, getResources().getString(R.string.roomName), roomBean.getName());
            setNameDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
                @Override
                public void sure(final String name) {
                    WebCallSDK.getInstance().updateRoomName(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), room, name, new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String result) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    roomBean.setName(name);
                                    titleRecyclerAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode) {
                            // Only the name-already-exists code gets a message; other error codes
                            // are silent.
                            if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_NAME_ISEXIT)) {
                                ToastUtil.shortToast(getActivity(), getResources().getString(R.string.nameIsExist));
                            }
                        }
                    });
                }
            });
            setNameDialog.show();
        }
    }

    /**
     * Linear, case-insensitive search by device id; the first match wins and null means none.
     */
    private DeviceBean getByDeviceId(String devId) {
        for (int i = 0; i < mDeviceBeanList.size(); i++) {
            DeviceBean bean = mDeviceBeanList.get(i);
            if (bean.getDevId().equalsIgnoreCase(devId)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Same search by MAC; checkNbiotCharge uses it to match the response's iccid field.
     */
    private DeviceBean getByMac(String mac) {
        for (int i = 0; i < mDeviceBeanList.size(); i++) {
            DeviceBean bean = mDeviceBeanList.get(i);
            if (bean.getMac().equalsIgnoreCase(mac)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * For every device whose model starts with "NB", asks the server for its charge by MAC. The
     * reply's amount, iccid and msisdn are stored on the device whose MAC equals the iccid. An
     * amount below 1500 marks the device as needing recharge: "1200" gives true and "1500" gives
     * false.
     */
    private void checkNbiotCharge() {
        for (int i = 0; i < mDeviceBeanList.size(); i++) {
            DeviceBean dev = mDeviceBeanList.get(i);
            if ((dev.getModel() != null) && dev.getModel().startsWith("NB")) {
                WebCallSDK.getInstance().getCharge(dev.getMac(), new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d(TAG, result);
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            String amount = jsonObj.getString("amount");
                            String iccid = jsonObj.getString("iccid");
                            String msisdn = jsonObj.getString("msisdn");
                            // This local dev shadows the loop's dev; the reply is matched by its
                            // own iccid, not by loop position.
                            DeviceBean dev = getByMac(iccid);
                            if (dev != null) {
                                dev.setAmount(amount);
                                dev.setMsisdn(msisdn);
                                // A non-numeric amount or a missing key throws, the catch below
                                // swallows it, and no UI-change event is posted.
                                if (Integer.parseInt(amount) < 1500) {
                                    dev.setIsNeedReCharge(true);
                                } else {
                                    dev.setIsNeedReCharge(false);
                                }
                            }
                            // Posted whether or not a device matched, which triggers a full
                            // rebuild.
                            EventBus.getDefault().post(new MessageEvent(MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        Log.d(TAG, errorCode);
                    }
                });
            }
        }
    }

    /**
     * Chooses what a tap opens, in priority order. A device needing recharge goes to the recharge
     * screen. An offline device only gets a toast, unless its model is NB_VL_1. Otherwise the type
     * picks the panel: switch, LoRa gateway, NB_VL_1 valve, then the generic panel. For example,
     * an offline NB_VL_1 that needs no recharge opens the valve panel.
     */
    private void handeClickDevice(DeviceBean bean) {
        if (bean.getIsNeedReCharge()) {
            ReChargeActivity.enterReChargeActivity(mActivity, bean.getDevId());
            ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.deviceNeedReCharge));
            return;
        } else if (!bean.getIsOnline() && !bean.getModel().equalsIgnoreCase("NB_VL_1")) {
            ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.deviceNotOnline));
        } else {
            if (bean.isSwitch()) {
                // The logged-in account from preferences, or "" if none is stored, is passed twice
                // along with the device id twice.
                String userId = SharedPreferencesUtils.getStringParam(getActivity(), "ACCOUNT", "");

                SwitchNbiotPannelActivity.enterSwitchNbiotPannelActivity(getActivity(), bean.getDevId(),
                        userId, bean.getDevId(), userId);
            } else if (bean.isLoraGateway()) {
                String userId = SharedPreferencesUtils.getStringParam(getActivity(), "ACCOUNT", "");
                NbiotGatewayPannelActivity.enterNbiotGatewayPannelActivity(getActivity(), bean.getDevId(),
                        userId, bean.getDevId(), userId);
            }
            else if (bean.getModel().equalsIgnoreCase("NB_VL_1")) {
                NbiotValvePannelActivity.enterNbiotValvePannelActivity(getActivity(), bean.getDevId());
            } else {
                PannelActivity.enterPannelActivity(getActivity(), bean.getDevId());
            }
        }
    }

    /**
     * Picks the device list for the selected tab, toggles the empty-state view, configures
     * pull-to-refresh and builds the grid adapter. It returns at once when the view is unbound.
     */
    private void initDetailRecyclerView() {
        if (detailRecyclerView == null) {
            return;
        }
        // Skips list selection when there are no homes or the index is out of range;
        // mDeviceBeanList then keeps its previous list.
        if ((HomeManager.getInstance().getHomeList().size() > 0) &&
                (HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size())) {
            if (selectedPosition == 0) {
                mDeviceBeanList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList();
            } else {
                mDeviceBeanList = mGroupBeanList.get(selectedPosition).getDeviceList();
            }
            // The add-device prompt shows only when the whole home is empty. A room with no
            // devices in a non-empty home shows an empty grid instead.
            if (mDeviceBeanList.size() == 0
                    && HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList().size() == 0) {
                addDevice.setVisibility(View.VISIBLE);
                homeLinearLayout.setVisibility(View.GONE);
            } else {
                addDevice.setVisibility(View.GONE);
                homeLinearLayout.setVisibility(View.VISIBLE);
            }
        }

        // The listener is replaced on each rebuild. Pull-to-refresh only reloads lists from
        // HomeManager and ends its animation after 2000 ms; load-more ends immediately.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                initData();
            }
        });
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.homeBackground);

        detailRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        detailRecyclerView.setHasFixedSize(true);
        // Bound to the list chosen above, so adapter positions and mDeviceBeanList indices agree.
        mDetailAdapter = new BaseRecyclerAdapter<DeviceBean>(mActivity, mDeviceBeanList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, DeviceBean deviceBean) {
                ImageView deviceImageView = holder.getImageView(R.id.deviceImage);
                TextView deviceNameTV = holder.getTextView(R.id.deviceName);
                TextView deviceBatteryTV = holder.getTextView(R.id.deviceBattery);

                TLog.d(TAG, " bindData DEVICE NAME = " + deviceBean.getName()
                        + " , devId = " + deviceBean.getDevId() + " , isOnLine = " + deviceBean.getIsOnline());
                ImageView powerImageView = (ImageView) holder.getView(R.id.powerImage);
                ImageView rechargeImageView = holder.getImageView(R.id.rechargeImage);
                CircularProgressView circularProgressView = (CircularProgressView) holder.getView(R.id.powerProgress);

                // Names longer than 10 characters are cut: "Living Room Lamp" (16) becomes "Living
                // Roo...".
                String deviceTmpName = deviceBean.getName();
                if (deviceTmpName.length() > 10) {
                    deviceTmpName = deviceTmpName.substring(0, 10) + "...";
                }
                TLog.d(TAG, "bindData Model = " + deviceBean.getModel());
                // The power button is shown only for devices that report power support, with the
                // icon reflecting the current state.
                if (deviceBean.getSupportPower()) {
                    powerImageView.setEnabled(true);
                    powerImageView.setVisibility(View.VISIBLE);
                    if (deviceBean.getPowerState()) {
                        powerImageView.setBackgroundResource(R.mipmap.power_on);
                    } else {
                        powerImageView.setBackgroundResource(R.mipmap.power_off);
                    }
                    // The flag under key devId + powerDpid is "true" while a power command is
                    // pending, and the spinner replaces the button.
                    String flagValue = deviceBean.getFlagMap(deviceBean.getDevId() + deviceBean.getPowerDpid());
                    if (flagValue.equalsIgnoreCase("true")) {
                        circularProgressView.setVisibility(View.VISIBLE);
                        circularProgressView.setAutoProgress(getActivity(),200, deviceBean.getDevId() + deviceBean.getPowerDpid());
                        powerImageView.setVisibility(View.GONE);
                    } else {
                        // With no command pending, the spinner is stopped and any timeout still
                        // queued for this device is cancelled.
                        circularProgressView.setVisibility(View.GONE);
                        powerImageView.setVisibility(View.VISIBLE);
                        circularProgressView.stopAutoProgress(deviceBean.getDevId() + deviceBean.getPowerDpid());
                        Runnable oldRunner = mRunnerMap.get(deviceBean.getDevId());
                        if (oldRunner != null) {
                            mDelayHandler.removeCallbacks(oldRunner);
                            // Nulled rather than removed; onDestroyView skips null entries.
                            mRunnerMap.put(deviceBean.getDevId(), null);
                        }
                    }
                } else {
                    powerImageView.setEnabled(false);
                    powerImageView.setVisibility(View.GONE);
                }

                if (deviceBean.getSupportBattery()) {
                    deviceBatteryTV.setVisibility(View.VISIBLE);
                    // The text comes from the device bean, given its model and an empty second
                    // argument.
                    String batteryValue = deviceBean.getBatteryValue(deviceBean.getModel(), "");
                    deviceBatteryTV.setText(batteryValue);
                } else {
                    deviceBatteryTV.setVisibility(View.GONE);
                }
                // The recharge state outranks online or offline: the device image is swapped for
                // the recharge icon and the name gets the arrearage suffix.
                if (deviceBean.getIsNeedReCharge()) {
                    rechargeImageView.setVisibility(View.VISIBLE);
                    deviceImageView.setVisibility(View.GONE);
                    deviceNameTV.setTextColor(Color.GRAY);
                    holder.setText(R.id.deviceName, deviceTmpName + "(" + getString(R.string.deviceArrearage) + ")");
                } else {
                    if (deviceBean.getIsOnline()) {
                        rechargeImageView.setVisibility(View.GONE);
                        deviceImageView.setVisibility(View.VISIBLE);
                        deviceNameTV.setTextColor(Color.BLACK);
                        deviceBatteryTV.setBackgroundResource(R.mipmap.battery_on);
                        deviceBatteryTV.setTextColor(Color.BLACK);
                        // Saturation 1 and alpha 1 restore full colour, because recycled rows may
                        // still carry the dimmed filter from an offline device.
                        ColorMatrix colorMatrix = new ColorMatrix();
                        colorMatrix.setSaturation(1);
                        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                        deviceImageView.setColorFilter(colorMatrixColorFilter);
                        deviceImageView.setAlpha(1.0f);
                        powerImageView.setColorFilter(colorMatrixColorFilter);
                        powerImageView.setAlpha(1.0f);
                        holder.setText(R.id.deviceName, deviceTmpName + "(" + getString(R.string.deviceOnline) + ")");
                    } else {
                        rechargeImageView.setVisibility(View.GONE);
                        deviceImageView.setVisibility(View.VISIBLE);
                        deviceNameTV.setTextColor(Color.GRAY);
                        deviceBatteryTV.setBackgroundResource(R.mipmap.battery_off);
                        deviceBatteryTV.setTextColor(Color.GRAY);
                        // Offline devices are dimmed to 0.3 saturation and 0.3 alpha. The name
                        // suffix reads sleep if the device is in its low-power state, otherwise
                        // offline.
                        ColorMatrix colorMatrix = new ColorMatrix();
                        colorMatrix.setSaturation(0.3f);   // 遮蔽度30%
                        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                        deviceImageView.setColorFilter(colorMatrixColorFilter);
                        deviceImageView.setAlpha(0.3f); // 透明度
                        powerImageView.setColorFilter(colorMatrixColorFilter);
                        powerImageView.setAlpha(0.3f); // 透明度
                        if (deviceBean.getLowPowerState()) {
                            holder.setText(R.id.deviceName, deviceTmpName + "(" + getString(R.string.sleep) + ")");
                        } else {
                            holder.setText(R.id.deviceName, deviceTmpName + "(" + getString(R.string.deviceOffline) + ")");
                        }
                    }
                }
                // A downloaded icon replaces the default image only if the file exists and decodes
                // to a bitmap.
                if (FileUtils.checkFileExists(deviceBean.getIconUrl())) {
                    Bitmap mBitmap = Utils.getBitmapFromFile(getContext(), deviceBean.getIconUrl(), 0);
                    if (mBitmap != null) {
                        deviceImageView.setImageBitmap(mBitmap);
                    }
                }
                // Reattached on every bind so it closes over this row's bean and views.
                powerImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Online: shows the spinner at once and sends the toggle. Offline: a
                        // sleeping device's toast shows its sleep and wake times, filled into the
                        // deviceLowPower format string in the order entry hour, entry minute, wake
                        // hour, wake minute.
                        if (deviceBean.getIsOnline()) {
                            circularProgressView.setVisibility(View.VISIBLE);
                            circularProgressView.setAutoProgress(getActivity(),200, deviceBean.getDevId() + deviceBean.getPowerDpid());
                            powerImageView.setVisibility(View.GONE);
                            setDevicePower(deviceBean, powerImageView);
                        } else {
                            if (deviceBean.getLowPowerState()) {
                                String strFormat = mActivity.getResources().getString(R.string.deviceLowPower);
                                String infoLowPower = String.format(strFormat,
                                        deviceBean.getEntrySleepHour(),
                                        deviceBean.getEntrySleepMinute(),
                                        deviceBean.getWakeupSleepHour(),
                                        deviceBean.getWakeupSleepMinute());
                                ToastUtil.shortToast(mActivity, infoLowPower);
                            } else {
                                ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.deviceNotOnline));
                            }
                        }
                    }
                });
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_room_device;
            }
        };
        detailRecyclerView.setAdapter(mDetailAdapter);

        mDetailAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes mDeviceBeanList, the same list the adapter was built with.
                DeviceBean clickBean = mDeviceBeanList.get(position);
                handeClickDevice(clickBean);
            }
        });
        mDetailAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                DeviceBean clickBean = mDeviceBeanList.get(position);
                showDeviceSelectDialog(clickBean, position);
            }
        });
    }

    /**
     * Offers rename and remove for a device. It shares mSelectAlertView with the room dialog, so
     * only one of the two alerts opens at a time.
     */
    private void showDeviceSelectDialog(final DeviceBean deviceBean, final int devicePosition) {
        if ((mSelectAlertView != null) && mSelectAlertView.isShowing()) {
            return;
        }

        if (mActivity != null) {
            int pos = R.color.colorPrimary;
            int neg = R.color.colorPrimary;
            String str1 = getResources().getString(R.string.setName);
            String str2 = getResources().getString(R.string.removeDevice);
            String str3 = getResources().getString(R.string.cancel);
            int color = mActivity.getResources().getColor(pos);
            int nega = mActivity.getResources().getColor(neg);
            String[] objects = new String[3];
            objects[0] = str1;
            objects[1] = str2;
            objects[2] = str3;
            mSelectAlertView = new AlertView(null, null, null, color, null, objects, nega, mActivity,
                    AlertView.Style.Alert, AlertView.ShowPosition.CENTER, (Boolean) false, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Option 0 renames, option 1 removes, and option 2 (cancel) does nothing. Each
                    // opens 500 ms later, as in the room alert.
                    if (position == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showEditDeviceNameDialog(deviceBean, position);
                            }
                        }, 500);
                    } else if (position == 1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showDeleteDialog(deviceBean);
                            }
                        }, 500);
                    }
                }
            });
            mSelectAlertView.show();
        }
    }

    /**
     * Renames a device on the server by home name and device id. The bean and grid change only
     * after success; name-exists and device-not-exist errors get toasts, and other codes are
     * silent.
     */
    private void showEditDeviceNameDialog(final DeviceBean deviceBean, int position) {
        if ((setNameDialog != null) && setNameDialog.isShowing()) {
            return;
        }
        if (mActivity != null) {
            setNameDialog = new SetNameDialog(mActivity, null, deviceBean.getName());
            setNameDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
                @Override
                public void sure(final String name) {
                    WebCallSDK.getInstance().updateDeviceName(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(),
                            deviceBean.getDevId(), name, new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String result) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deviceBean.setName(name);
                                    mDetailAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_NAME_ISEXIT)) {
                                        ToastUtil.shortToast(getActivity(), getResources().getString(R.string.nameIsExist));
                                    } else if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT)) {
                                        ToastUtil.shortToast(getActivity(), getResources().getString(R.string.deviceNotExist));
                                    }
                                }
                            });
                        }
                    });
                }
            });
            setNameDialog.show();
        }
    }

    /**
     * Removes a device from the server, passing the current room name ("" on the whole-home tab).
     * On success it is also removed from HomeManager's data by getId, and the posted event
     * rebuilds toolbar and lists.
     */
    private void showDeleteDialog(final DeviceBean deviceBean) {
        if ((mDeleteDialog != null) && mDeleteDialog.isShowing()) {
            return;
        }
        if (mActivity != null) {
            mDeleteDialog = new HasTitleHintDialog(mActivity, mActivity.getResources().getString(R.string.removeDevice),
                    mActivity.getResources().getString(R.string.deleteCurrentDevice), 1, -1, false, true);
            mDeleteDialog.setHintListener(new HasTitleHintDialog.HintListener() {
                @Override
                public void sure() {
                    WebCallSDK.getInstance().deleteDevice(deviceBean.getDevId(), HomeManager.curRoomName, new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String result) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HomeManager.getInstance().deleteDeviceBeanByDeviceId(deviceBean.getId(), HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), HomeManager.curRoomName);
                                    EventBus.getDefault().post(new MessageEvent(MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.shortToast(mActivity, getResources().getString(R.string.operateFail) + " errorCode = " + errorCode);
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
    }

    /**
     * Sends the inverted power state as a "bool" data point: a device now on gets "0" and one now
     * off gets "1". It also marks the command pending and arms a 40-second timeout. If nothing
     * clears the pending flag first, the timeout sets it to "false" and rebuilds the grid, so the
     * spinner cannot run indefinitely.
     */
    private void setDevicePower(final DeviceBean deviceBean, ImageView powerImageView) {
        String powerValue = "1";
        // 取反当前电源状态
        if (deviceBean.getPowerState()) {
            powerValue = "0";
        } else {
            powerValue = "1";
        }
        final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                deviceBean.setFlagMap(deviceBean.getDevId() + deviceBean.getPowerDpid(), "false");
                initDetailRecyclerView();
            }
        };
        // Keyed by device id and static; onDestroyView settles any pending timeout, and
        // bindData cancels it on mDelayHandler once the device's flag is no longer "true".
        mRunnerMap.put(deviceBean.getDevId(), refreshRunnable);
        mDelayHandler.postDelayed(refreshRunnable, 40000);

        // Set before sending so any rebind while the command is in flight keeps the spinner shown.
        deviceBean.setFlagMap(deviceBean.getDevId() + deviceBean.getPowerDpid(), "true");
        WebCallSDK.getInstance().updateDeviceDp(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), deviceBean.getDevId(), "",
                deviceBean.getPowerDpid(), "bool", powerValue, new WebCallSDK.IResutCallback() {
                    // Success changes nothing here; the pending flag stays "true" until something
                    // clears it or the timeout runs.
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(String errorCode) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.shortToast(mActivity, getActivity().getResources().getString(R.string.operateFail) + " errorCode = " + errorCode);
                                // Clearing the flag and rebuilding makes bindData cancel this
                                // device's queued timeout and null its map entry.
                                deviceBean.setFlagMap(deviceBean.getDevId() + deviceBean.getPowerDpid(), "false");
                                initDetailRecyclerView();
                            }
                        });
                    }
                });
    }

    /**
     * Both add-device entry points open the same search menu; the empty-state button anchors the
     * menu to its text view.
     */
    @OnClick({R.id.toolbarAddDevice, R.id.addDevice, R.id.groupMoreAction})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarAddDevice:
                showSearchDevicePopupMenu(view);
                break;
            case R.id.addDevice:
                showSearchDevicePopupMenu(addDeviceTextView);
                break;
            case R.id.groupMoreAction:
                showAddRoomPopupMenu(view);
                break;
        }
    }

    /**
     * Persists the home index and the home's name under HOME_ID. Only an actual change of home
     * resets the room tab and posts a rebuild. A repeat selection of the current home posts
     * nothing, so the rebuild this event triggers does not post again.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.toolbarSpinner) {
            int tempHomePos = HomeManager.curHomePos;
            HomeManager.curHomePos = position;
            SharedPreferencesUtils.setParam(getActivity(), "HOME_LIST_POSITION", Integer.parseInt("" + position));
            SharedPreferencesUtils.setParam(getActivity(), "HOME_ID", HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName());
            if (tempHomePos != position) {
                selectedPosition = 0;
                HomeManager.curRoomName = "";
                EventBus.getDefault().post(new MessageEvent(MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Prompts to turn on Wi-Fi; confirming enables it through WifiManager and then schedules the
     * Wi-Fi setup dialog.
     */
    private void showOpenWifiDialog() {
        if ((mOpenWifiDialog != null) && mOpenWifiDialog.isShowing()) {
            return;
        }
        if (mActivity != null) {
            mOpenWifiDialog = new HintDialog(mActivity, mActivity.getResources().getString(R.string.openWifiHint), 1, -1, true, true);
            mOpenWifiDialog.setHintListener(new HintDialog.HintListener() {
                @Override
                public void sure() {
                    WifiManager wm = (WifiManager) BaseApplication.getBaseApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    wm.setWifiEnabled(true);
                    openSetWifiDialog();
                }

                @Override
                public void cancel() {
                }
            });
            mOpenWifiDialog.show();
        }
    }

    /**
     * Opens the Wi-Fi setup dialog 500 ms later. The check for mActivity and for an
     * already-showing dialog runs at that moment, not when the post is scheduled.
     */
    private void openSetWifiDialog() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    if ((mSetWifiDialog == null) || (!mSetWifiDialog.isShowing())) {
                        mSetWifiDialog = new SetWifiDialog(mActivity, false);
                        mSetWifiDialog.show();
                    }
                }
            }
        }, 500);
    }

    /**
     * Unregisters from EventBus and unbinds the views. Each pending power timeout is then
     * cancelled and run at once, so its flag is reset to "false" instead of staying "true". The
     * rebuild inside each runnable returns early because unbinding has nulled the bound views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        for (Runnable runner : mRunnerMap.values()) {
            if (runner != null) {
                mDelayHandler.removeCallbacks(runner);
                runner.run();
            }
        }
        mRunnerMap.clear();
    }

    /**
     * Uses EventBus's default delivery on the posting thread, which is why the rebuild is wrapped
     * in runOnUiThread.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case PICTURE_DOWNLOAD_COMPLETE:
            case MSG_MEMBER_UI_CHANGE:
            // All three events rebuild the spinner and both lists from HomeManager.
            case UPDATE_HOME_BEAN_DATA:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initToolbar();
                        initData();
                    }
                });
                break;
            case MSG_LOGOUT:
                // Clears auto-login before returning to the welcome screen.
                SharedPreferencesUtils.setParam(getActivity(), "AUTO_LOGIN", "false");
                WelcomeActivity.enterWelcomeActivity(getActivity());
                break;
            case MSG_ADD_SUB_DEVICE_DONE: {
                String devId = messageEvent.getMessage();
                DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(devId);
                // A newly added sub-device goes through the same recharge, offline and panel rules
                // as a tap.
                handeClickDevice(deviceBean);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Anchored menu whose add-room item opens the room creation screen; returning false leaves the
     * click unconsumed.
     */
    private void showAddRoomPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenuInflater().inflate(R.menu.toolbar_add_room_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.addRoom) {
                    CreateRoomActivity.enterCreateRoomActivity(getActivity());
                }
                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popupMenu.show();
    }

    /**
     * Starts location, then needs camera permission. If it is already granted, SCAN_QR_CODE is
     * posted at once; otherwise PermissionActivity is shown with code 4 and the event is posted
     * only on success. A denial does nothing.
     */
    public void enterScanQrCodeActivity() {
        GpsUtil.initLocation(getActivity());
        if (!PermissionUtils.isOnlyCameraPermissionsGranted(getActivity())) {
            PermissionActivity.enterPermissionActivity(getActivity(),
                    getResources().getString(R.string.permissionCameraTitle),
                    getResources().getString(R.string.permissionCameraBody),
                    4,
                    new PermissionActivity.IPermissionCallback() {
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(new MessageEvent(MESSAGE.SCAN_QR_CODE, null, null));
                        }

                        @Override
                        public void onDeny(String permission) {

                        }
                    });
        } else {
            EventBus.getDefault().post(new MessageEvent(MESSAGE.SCAN_QR_CODE, null, null));
        }
    }

    /**
     * Needs location permission, requested with code 2 if missing. With Wi-Fi on, it starts the
     * location listener and opens the setup dialog; with Wi-Fi off, it first asks the user to
     * enable it. The granted and just-granted branches run the same steps.
     */
    public void enterSearchWifiDlg() {
        if (!PermissionUtils.isLocationPermissionsGranted(getActivity())) {
            PermissionActivity.enterPermissionActivity(getActivity(),
                    getResources().getString(R.string.permissionLocationTitle),
                    getResources().getString(R.string.permissionLocationBody),
                    2,
                    new PermissionActivity.IPermissionCallback() {
                        @Override
                        public void onSuccess() {
                            TLog.d(TAG, "requestLocationPermission ok");
                            if (Utils.isHasWifiEnable()) {
                                if (mActivity != null) {
                                    // If the first attempt returns false, the listener setup is
                                    // called exactly once more; the second result is not checked.
                                    if (!GpsUtil.initLocationListener(getActivity())) {
                                        GpsUtil.initLocationListener(getActivity());
                                    }
                                    openSetWifiDialog();
                                }
                            } else {
                                showOpenWifiDialog();
                            }
                        }

                        @Override
                        public void onDeny(String permission) {

                        }
                    });
        } else {
            if (Utils.isHasWifiEnable()) {
                if (mActivity != null) {
                    if (!GpsUtil.initLocationListener(getActivity())) {
                        GpsUtil.initLocationListener(getActivity());
                    }
                    openSetWifiDialog();
                }
            } else {
                showOpenWifiDialog();
            }
        }
    }

    /**
     * Add-device menu with three routes: QR scan, Wi-Fi smart config, and restoring a device into
     * the current home.
     */
    private void showSearchDevicePopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenuInflater().inflate(R.menu.toolbar_search_device_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.searchByQRCode){
                    enterScanQrCodeActivity();
                }else if(item.getItemId() == R.id.searchBySmartConfig){
                    enterSearchWifiDlg();
                }else if(item.getItemId() == R.id.searchByRestoreDevice){
                    RestoreDeviceActivity.enterRestoreDeviceActivity(mActivity, HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName());
                }
                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popupMenu.show();
    }
}
