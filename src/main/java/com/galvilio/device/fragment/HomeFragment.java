/*
 * Shows the devices of the chosen home in a two-column grid, with a horizontal strip of room tabs
 * above it and a spinner of homes in the toolbar. All data is read from the HomeManager
 * singleton's home list, indexed by the static HomeManager.curHomePos. Within that home,
 * selectedPosition picks a group tab, and tab 0 stands for every device of the home. Renames,
 * deletions, power toggles and member additions are sent through WebCallSDK callbacks, which
 * either patch the beans in place or post MSG_MEMBER_UI_CHANGE, and onEventMainThread answers that
 * event by rebuilding the toolbar and both lists. initView must run first, because it registers
 * with EventBus and restores the saved home index; onDestroyView undoes the registration and the
 * view binding.
 */
package com.galvilio.device.fragment;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.galvilio.Base.BaseApplication;
import com.galvilio.Base.BaseFragment;
import com.galvilio.Base.dialog.HasTitleHintDialog;
import com.galvilio.Base.dialog.HintDialog;
import com.galvilio.Base.dialog.SetNameDialog;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.Base.view.CircularProgressView;
import com.galvilio.Base.view.CustomSpinner;
import com.galvilio.R;
import com.galvilio.activity.CreateRoomActivity;
import com.galvilio.common.log.TLog;
import com.galvilio.device.activity.ReChargeActivity;
import com.galvilio.device.activity.RestoreDeviceActivity;
import com.galvilio.device.adapter.HomeItemAdapter;
import com.galvilio.device.dialog.SetWifiDialog;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.me.activity.PermissionActivity;
import com.galvilio.pannel.CameraPannel.CameraPannelActivity;
import com.galvilio.pannel.NbiotGatewayPannelActivity;
import com.galvilio.pannel.NbiotValvePannelActivity;
import com.galvilio.pannel.PannelActivity;
import com.galvilio.pannel.SwitchNbiotPannelActivity;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.GroupBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.CameraSDK;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.HttpSender;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.GpsUtil;
import com.galvilio.utils.PermissionUtils;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.ToastUtil;
import com.galvilio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * device/group,member
 * 设备管理
 * 对分类/设备进行操作
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    /**
     * Log tag used by the TLog and Log calls below.
     */
    private final static String TAG = HomeFragment.class.getSimpleName();
    private static final int REQUEST_CODE = 1001;

    /**
     * Lists the homes; its selection is handled in onItemSelected, where an index at or past the
     * end of the home list opens the add-peer-phone dialog instead of switching home.
     */
    @BindView(R.id.toolbarSpinner)
    CustomSpinner toolbarSpinner;
    /**
     * Filled from HomeManager.weather each time initToolbar runs.
     */
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    /**
     * Horizontal strip of room tabs, backed by mGroupBeanList.
     */
    @BindView(R.id.titleRecyclerView)
    RecyclerView titleRecyclerView;
    /**
     * Opens the add-room popup through onClick.
     */
    @BindView(R.id.groupMoreAction)
    ImageView groupMoreAction;

    /**
     * Pull-to-refresh wrapper around the grid; a refresh calls initData, and load-more is closed
     * at once.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Two-column grid of device tiles, backed by mDeviceBeanList.
     */
    @BindView(R.id.detailRecyclerView)
    RecyclerView detailRecyclerView;

    /**
     * Anchor for the search-device popup when the empty-state panel is tapped.
     */
    @BindView(R.id.addDeviceTextView)
    TextView addDeviceTextView;
    /**
     * Empty-state panel, made visible only when the current home has no devices at all;
     * homeLinearLayout is hidden while it shows.
     */
    @BindView(R.id.addDevice)
    LinearLayout addDevice;
    @BindView(R.id.homeLinearLayout)
    LinearLayout homeLinearLayout;

    /**
     * Replaced on every initGroupRecyclerView call, so listeners always act on the newest tab
     * adapter.
     */
    private BaseRecyclerAdapter titleRecyclerAdapter;
    /**
     * Replaced on every initDetailRecyclerView call; the rename and camera-status callbacks notify
     * whichever instance this field holds when they fire.
     */
    private BaseRecyclerAdapter mDetailAdapter;


    /**
     * Kept so that showOpenWifiDialog ignores a second request while this dialog is showing.
     */
    private HintDialog mOpenWifiDialog;
    /**
     * Kept so that openSetWifiDialog does not stack a second configuration dialog.
     */
    private SetWifiDialog mSetWifiDialog;

    /**
     * Shared by the room and device long-press menus, so while either one is showing, neither can
     * be opened again.
     */
    private AlertView mSelectAlertView;

    /**
     * Shared by the room-delete and device-delete confirmations; only one of them can be open at a
     * time.
     */
    private HasTitleHintDialog mDeleteDialog;
    /**
     * Phone-number entry dialog used by AddPeerPhone.
     */
    private SetNameDialog mAddPhoneDialog;
    /**
     * Shared by the room-rename and device-rename dialogs.
     */
    private SetNameDialog setNameDialog;


    /**
     * Index into mGroupBeanList of the highlighted tab; 0 means all devices of the home. It is
     * reset to 0 when the home changes or a room is deleted.
     */
    private int selectedPosition = 0;
    /**
     * Bound to the looper of the thread that created the fragment; it delays the opening of the
     * Wi-Fi configuration dialog.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs the 40-second power-progress timeouts scheduled by setDevicePower; bindData cancels
     * them through mRunnerMap.
     */
    private Handler mDelayHandler = new Handler();
    /**
     * Device list currently shown in the grid, taken either from the whole home or from the
     * selected group. Click handlers index it by adapter position, and checkNbiotCharge and
     * getByMac search it.
     */
    private List<DeviceBean> mDeviceBeanList = new ArrayList<>();
    /**
     * Groups of the current home; its entry 0 acts as the all-devices tab and is never renamed or
     * deleted from the menu.
     */
    private List<GroupBean> mGroupBeanList = new ArrayList<>();

    private int mInterfaceErrorCount = 0;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        // Registration is paired with the unregister in onDestroyView; EventBus rejects a second
        // registration of the same subscriber, so initView must not run twice without
        // onDestroyView in between.
        EventBus.getDefault().register(this);

        // Falls back to getActivity() when the base class has not set mActivity yet.
        if (mActivity == null) {
            mActivity = getActivity();
        }

        // Restores the home index saved under HOME_LIST_POSITION (default 0) and clamps it. For
        // example, a saved 3 with only 2 homes becomes 0, and with no homes any saved value
        // becomes 0.
        HomeManager.curHomePos = SharedPreferencesUtils.getIntParam(getActivity(), "HOME_LIST_POSITION", 0);
        if(HomeManager.curHomePos >=HomeManager.getInstance().getHomeList().size()) {
            HomeManager.curHomePos = 0;
        }

        setHasOptionsMenu(true);
        // The order matters: the toolbar is set first, then initData fills mDeviceBeanList, and
        // only after that can checkNbiotCharge scan the list. Run earlier, it would find the list
        // empty.
        initToolbar();
        initData();
        checkNbiotCharge();
    }

    private void initToolbar() {
        // A fresh adapter is built on every call, because this method runs again on each UI-change
        // event and must reflect the current home list.
        HomeItemAdapter adapter = new HomeItemAdapter(getContext(), HomeManager.getInstance().getHomeList());
        toolbarSpinner.setAdapter(adapter);
        toolbarSpinner.setOnItemSelectedListener(this);
        // Selects the current home. In onItemSelected the index then equals curHomePos, so no
        // change event is posted and no further rebuild is triggered.
        toolbarSpinner.setSelection(HomeManager.curHomePos, true);
        toolbarTitle.setText(HomeManager.weather);
        toolbarSpinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened() {
            }

            @Override
            public void onSpinnerClosed() {

            }
        });
    }


    /**
     * Groups are loaded before details, because initDetailRecyclerView reads mGroupBeanList at
     * selectedPosition.
     */
    private void initData() {
        initGroupRecyclerView();
        initDetailRecyclerView();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds both lists each time the fragment returns to the foreground, for example after
        // a panel or create-room screen closes.
        initData();
    }

    /**
     * Styles one tab: the selected tab gets the primary color, a visible underline and the medium
     * font, and every other tab gets black, the book font and an INVISIBLE underline, which keeps
     * its space. Both fonts are loaded from assets on every bind. If loading throws, for instance
     * because an asset is missing, the stack trace is printed and the views keep their previous
     * style.
     */
    private void highLightTitle(int position, TextView title, TextView bottom) {
        // Returns when the fragment has no activity, since fonts and colors cannot be resolved
        // then.
        if (mActivity == null) {
            return;
        }
        try {
            Typeface typefaceMedium = Typeface.createFromAsset(mActivity.getAssets(), "fonts/CentraleSans-Medium.ttf");
            Typeface typefaceBook = Typeface.createFromAsset(mActivity.getAssets(), "fonts/CentraleSans-Book.ttf");
            if (selectedPosition == position) {
                title.setTextColor(getResources().getColor(R.color.colorPrimary));
                bottom.setVisibility(View.VISIBLE);
                title.setTypeface(typefaceMedium);
            } else {
                title.setTextColor(getResources().getColor(R.color.black));
                bottom.setVisibility(View.INVISIBLE);
                title.setTypeface(typefaceBook);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the room strip to the current home's groups. When there are no homes, mGroupBeanList
     * keeps whatever it held before.
     */
    private void initGroupRecyclerView() {
        List<HomeBean> homeList = HomeManager.getInstance().getHomeList();
        if (homeList != null && homeList.size() > 0) {
            // Clamps a stale home index and saves the corrected value, so that the next initView
            // starts from a valid home.
            if(HomeManager.curHomePos >= homeList.size()) {
                HomeManager.curHomePos = 0;
                SharedPreferencesUtils.setParam(getActivity(), "HOME_LIST_POSITION", Integer.parseInt("" + HomeManager.curHomePos));
            }
            mGroupBeanList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getGroupList();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The view can be null after ButterKnife has unbound the views in onDestroyView, so the
        // adapter setup is skipped then.
        if (titleRecyclerView == null) {
            return;
        }

        titleRecyclerView.setLayoutManager(linearLayoutManager);
        titleRecyclerView.setHasFixedSize(true);
        // Binds each GroupBean to a tab and lets highLightTitle mark the one at selectedPosition.
        titleRecyclerAdapter = new BaseRecyclerAdapter<GroupBean>(mActivity, mGroupBeanList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, GroupBean item) {
                TextView title = holder.getTextView(R.id.roomText);
                TextView bottom = holder.getTextView(R.id.roomTextBottom);
                title.setText(item.getName());
                highLightTitle(position, title, bottom);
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
                // Tab 0 clears curRoomName, which deleteDevice later sends as an empty room. Any
                // other tab stores that group's name. notifyDataSetChanged re-runs highLightTitle
                // on every tab, and initDetailRecyclerView switches the grid to the chosen group.
                selectedPosition = position;
                if (position == 0) {  // all device
                    HomeManager.curRoomName = "";
                } else {
                    HomeManager.curRoomName = mGroupBeanList.get(position).getName();
                }
                titleRecyclerAdapter.notifyDataSetChanged();
                initDetailRecyclerView();
            }
        });
        titleRecyclerAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                TLog.d(TAG, "position=" + position);
                // Opens the rename/delete menu; showGroupSelectDialog ignores tab 0.
                showGroupSelectDialog(position);
            }
        });
    }

    /**
     * Does nothing while a menu is already showing, or for tab 0. Menu entries map to
     * positionChoice 0 = rename, 1 = delete and 2 = cancel, and cancel has no branch. Each chosen
     * action opens its dialog 500 ms later through a new Handler rather than inside this click
     * callback.
     */
    private void showGroupSelectDialog(int curRoomPosition) {
        if ((mSelectAlertView != null && mSelectAlertView.isShowing()) || curRoomPosition == 0) {
            return;
        }
        if (mActivity != null) {
            int color = mActivity.getResources().getColor(R.color.colorPrimary);
            // The label order must match the positionChoice indexes checked below.
            String[] itemHeight = {getResources().getString(R.string.setName), getResources().getString(R.string.deleteRoom), getResources().getString(R.string.cancel)};
            mSelectAlertView = new AlertView(null, null, null, color, null,
                    itemHeight, color, mActivity, AlertView.Style.Alert, AlertView.ShowPosition.CENTER, false, new com.bigkoo.alertview.OnItemClickListener() {
                @Override
                public void onItemClick(Object o, final int positionChoice) {
                    if (positionChoice == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showEditRoomNameDialog(curRoomPosition);
                            }
                        }, 500);
                    } else if (positionChoice == 1) {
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
     * Confirms a room deletion and then asks the server to remove it. Tab 0 is refused here as
     * well, with a toast.
     */
    private void showDeleteRoomDialog(int currentRoomPosition) {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return;
        }
        if (currentRoomPosition == 0) {
            Toast.makeText(getActivity(), getString(R.string.notSupportDeleteFirst), Toast.LENGTH_SHORT).show();
            return;
        }
        if (mActivity != null) {
            mDeleteDialog = new HasTitleHintDialog(mActivity, mActivity.getResources().getString(R.string.deleteRoom), mActivity.getResources().getString(R.string.sureDeleteRoom), 1, -1, false, true);
            mDeleteDialog.setHintListener(new HasTitleHintDialog.HintListener() {
                @Override
                public void sure() {
                    // The server identifies both the home and the room by name. The room name is
                    // read from mGroupBeanList at the index captured when the menu was opened.
                    WebCallSDK.getInstance().deleteRoom(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), mGroupBeanList.get(currentRoomPosition).getName(), new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String data) {

                            // Server callbacks are moved onto the UI thread before they touch
                            // lists or views.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes the group at the captured index and returns to the
                                    // all-devices tab. The posted event leads onEventMainThread to
                                    // rebuild the toolbar and both lists.
                                    mGroupBeanList.remove(currentRoomPosition);
                                    HomeManager.curRoomName = "";
                                    selectedPosition = 0;
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));

                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The failure toast includes the server error code.
                                    ToastUtil.shortToast(getActivity(), getResources().getString(R.string.operateFail) + " errorCode = " + errorCode);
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
     * The room bean and its old name are captured before the dialog opens. The old name tells the
     * server which room to rename, and the typed name becomes its new name.
     */
    private void showEditRoomNameDialog(int position) {
        GroupBean roomBean = mGroupBeanList.get(position);
        String room = roomBean.getName();
        if (setNameDialog != null && setNameDialog.isShowing()) {
            return;
        }
        if (mActivity != null) {
            setNameDialog = new SetNameDialog(mActivity, getResources().getString(R.string.roomName), roomBean.getName());
            setNameDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
                @Override
                public void sure(String name) {

                    WebCallSDK.getInstance().updateRoomName(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), room, name, new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String data) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the local bean is renamed, and the tab strip
                                    // rebinds to show it.
                                    roomBean.setName(name);
                                    titleRecyclerAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode) {
                            // Only the name-already-exists error is reported; any other error code
                            // gives no feedback.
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
     * Linear, case-insensitive search of the shown devices by id; returns the first match, or null
     * when none matches.
     */
    private DeviceBean getByDeviceId(String devId) {
        for (int i = 0; i < mDeviceBeanList.size(); i++) {
            DeviceBean deviceBean =  mDeviceBeanList.get(i);
            if(deviceBean.getDevId().equalsIgnoreCase(devId)) {
                return deviceBean;
            }
        }
        return null;
    }

    /**
     * Same search by mac. checkNbiotCharge passes the iccid from the charge response here, so a
     * device matches only when its mac equals that iccid, ignoring case.
     */
    private DeviceBean getByMac(String mac) {
        for (int i = 0; i < mDeviceBeanList.size(); i++) {
            DeviceBean deviceBean =  mDeviceBeanList.get(i);
            if(deviceBean.getMac().equalsIgnoreCase(mac)) {
                return deviceBean;
            }
        }
        return null;
    }

    /**
     * Asks the server for the balance of each listed device whose model starts with "NB", a
     * case-sensitive test, and uses its mac as the key. It is called only from initView, so it
     * covers the devices listed at that moment.
     */
    private void checkNbiotCharge() {

        for (int i = 0; i < mDeviceBeanList.size(); i++) {
            DeviceBean deviceBean =  mDeviceBeanList.get(i);
            if(deviceBean.getModel() != null && deviceBean.getModel().startsWith("NB")) {
                WebCallSDK.getInstance().getCharge(deviceBean.getMac(), new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String data) {
                        TLog.d(TAG, data);
                        try {
                            // The response must hold amount, iccid and msisdn; if any key is
                            // missing, getString throws, the catch below prints the trace, and
                            // nothing is updated or posted.
                            JSONObject jsonObject = new JSONObject(data);
                            String amount = jsonObject.getString("amount");
                            String iccid = jsonObject.getString("iccid");
                            String msisdn = jsonObject.getString("msisdn");

                            DeviceBean deviceBean = getByMac(iccid);
                            if(deviceBean != null) {
                                deviceBean.setAmount(amount);
                                deviceBean.setMsisdn(msisdn);
                                // The amount is parsed as an int and compared with 1500. "1200"
                                // marks the device as needing recharge, "1500" clears the mark,
                                // and a value such as "12.5" throws after amount and msisdn were
                                // already stored, leaving the flag as it was.
                                if(Integer.parseInt(amount) < 1500) {
                                    deviceBean.setIsNeedReCharge(true);
                                } else {
                                    deviceBean.setIsNeedReCharge(false);
                                }
                            }

                            // Posted after every parsed response, even when no device matched, so
                            // each NB device can trigger one full rebuild.
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        TLog.d(TAG, errorCode);
                    }
                });
            }

        }

    }

    /**
     * Chooses what a tile tap opens. In priority order: the recharge screen for a device that
     * needs it; a not-online toast for any offline device except model NB_VL_1; then, by type, the
     * switch panel, the LoRa gateway panel, the NB_VL_1 valve panel, the camera panel for
     * WF_CA_RTC, or the generic panel.
     */
    private void handeClickDevice(DeviceBean deviceBean) {
        if (deviceBean.getIsNeedReCharge()) {
            ReChargeActivity.enterReChargeActivity(mActivity, deviceBean.getDevId());
            ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.deviceNeedReCharge));
        } else if (!deviceBean.getIsOnline() && !(deviceBean.getModel().equalsIgnoreCase("NB_VL_1"))) {
            ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.deviceNotOnline));
        } else {
            if (deviceBean.isSwitch()) {
                // The saved ACCOUNT value, default "", is passed as regId. The device id and regId
                // are each passed twice, as the panel entry method takes them.
                String regId = SharedPreferencesUtils.getStringParam(getActivity(), "ACCOUNT", "");
                SwitchNbiotPannelActivity.enterSwitchNbiotPannelActivity(getActivity(), deviceBean.getDevId(), regId, deviceBean.getDevId(), regId);
            } else {
                if (deviceBean.isLoraGateway()) {
                    String regId = SharedPreferencesUtils.getStringParam(getActivity(), "ACCOUNT", "");
                    NbiotGatewayPannelActivity.enterNbiotGatewayPannelActivity(getActivity(), deviceBean.getDevId(), regId, deviceBean.getDevId(), regId);
                } else {
                    if (deviceBean.getModel().equalsIgnoreCase("NB_VL_1")) {
                        NbiotValvePannelActivity.enterNbiotValvePannelActivity(getActivity(), deviceBean.getDevId());
                    } else {
                        if ("WF_CA_RTC".equalsIgnoreCase(deviceBean.getModel())) {
                            // The camera panel opens only once audio permission is granted; if it
                            // is denied, nothing opens.
                            if (!PermissionUtils.isOnlyAudioPermissionsGranted(getContext())) {
                                PermissionUtils.requestAudioPermission(getActivity(), new PermissionUtils.PermissionListener() {
                                    @Override
                                    public void onSuccess() {
                                        TLog.d(TAG, "CameraPermissionsGranted ok");
                                        CameraPannelActivity.enterCameraPannelActivity(getActivity(), deviceBean.getDevId(), "", "");
                                    }

                                    @Override
                                    public void onDeny(String reason) {
                                    }
                                });
                            } else {
                                CameraPannelActivity.enterCameraPannelActivity(getActivity(), deviceBean.getDevId(), "", "");
                            }
                        } else {
                            PannelActivity.enterPannelActivity(getActivity(), deviceBean.getDevId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the grid from scratch: it picks the device list, sets empty-state visibility, wires
     * pull-to-refresh and creates a new adapter.
     */
    private void initDetailRecyclerView() {
        if (detailRecyclerView == null) {
            return;
        }

        // When there are no homes or the index is out of range, mDeviceBeanList and the panel
        // visibility keep their previous values.
        if (HomeManager.getInstance().getHomeList().size() > 0 && HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size()) {
            // Tab 0 shows the whole home's device list; any other tab shows that group's own list.
            if (selectedPosition == 0) {
                mDeviceBeanList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList();
            } else {
                mDeviceBeanList = mGroupBeanList.get(selectedPosition).getDeviceList();
            }

            // The empty state appears only when the whole home has no devices. An empty room in a
            // home with devices still shows the grid, with no tiles.
            if (mDeviceBeanList.size() == 0 && HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList().size() == 0) {
                addDevice.setVisibility(View.VISIBLE);
                homeLinearLayout.setVisibility(View.GONE);
            } else {
                addDevice.setVisibility(View.GONE);
                homeLinearLayout.setVisibility(View.VISIBLE);
            }
        }
        // The listener is replaced on every rebuild.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // There is no paging, so load-more is closed immediately.
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header is closed after a 2000 ms delay while initData rebuilds both lists
                // right away.
                refreshLayout.finishRefresh(2000);
                initData();
            }
        });
        refreshLayout.setEnableHeaderTranslationContent(true);   //drop down refresh
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.homeBackground);
        detailRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2)); // two columns
        detailRecyclerView.setHasFixedSize(true);

        mDetailAdapter = new BaseRecyclerAdapter<DeviceBean>(mActivity, mDeviceBeanList) {

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final DeviceBean item) {

                ImageView image = (holder.getImageView(R.id.deviceImage));
                TextView deviceName = (holder.getTextView(R.id.deviceName));
                final TextView batteryText = holder.getTextView(R.id.deviceBattery);

                TLog.d(TAG, " bindData DEVICE NAME = " + item.getName() + " , devId = " + item.getDevId() + " , isOnLine = " + item.getIsOnline());


                final ImageView powerImageView = (ImageView) holder.getView(R.id.powerImage);
                final ImageView rechargeImage = holder.getImageView(R.id.rechargeImage);
                final CircularProgressView powerProgress =  (CircularProgressView) holder.getView(R.id.powerProgress);

                // Long names are cut to 10 characters plus "...". For example, "Living Room Lamp"
                // (16 chars) shows as "Living Roo...".
                String deviceNameReal = item.getName();
                if(deviceNameReal.length() > 10) {
                    deviceNameReal = deviceNameReal.substring(0, 10) + "...";
                }

                TLog.d(TAG, "bindData Model = " + item.getModel());

                // Devices without power support get a disabled, hidden power button.
                if(item.getSupportPower()) {
                    powerImageView.setEnabled(true);
                    powerImageView.setVisibility(View.VISIBLE);

                    if(item.getPowerState()) {
                        powerImageView.setBackgroundResource(R.mipmap.power_on);
                    } else {
                        powerImageView.setBackgroundResource(R.mipmap.power_off);
                    }

                    // The flag map entry keyed by devId + powerDpid is "true" while a power
                    // command sent by setDevicePower is pending. The tile then shows the circular
                    // progress in place of the button.
                    String temp = item.getFlagMap(item.getDevId() + item.getPowerDpid());
                    if(temp.equalsIgnoreCase("true")) {
                        powerProgress.setVisibility(View.VISIBLE);
                        powerProgress.setAutoProgress(getActivity(),400,item.getDevId() + item.getPowerDpid());
                        powerImageView.setVisibility(View.GONE);

                    } else {
                        // With no command pending, the progress is stopped and any 40-second
                        // timeout still waiting for this device is cancelled and cleared from
                        // mRunnerMap.
                        powerProgress.setVisibility(View.GONE);
                        powerImageView.setVisibility(View.VISIBLE);
                        powerProgress.stopAutoProgress(item.getDevId() + item.getPowerDpid());
                        Runnable hideProgressRunnable = mRunnerMap.get(item.getDevId());
                        if(hideProgressRunnable != null) {
                            mDelayHandler.removeCallbacks(hideProgressRunnable);
                            mRunnerMap.put(item.getDevId(),null);
                        }
                    }
                } else {
                    powerImageView.setEnabled(false);
                    powerImageView.setVisibility(View.GONE);
                }

                if(item.getSupportBattery()) {
                    batteryText.setVisibility(View.VISIBLE);
                    // The battery label comes from getBatteryValue with the model and an empty
                    // second argument.
                    batteryText.setText(item.getBatteryValue(item.getModel(), ""));

                } else {
                    batteryText.setVisibility(View.GONE);
                }

                // A tile has three looks, checked in this order: needs recharge (recharge icon
                // replaces the device image, power hidden, grey arrearage label); online (full
                // color, online label); offline (desaturated and faded).
                if(item.getIsNeedReCharge()) {
                    rechargeImage.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);
                    powerImageView.setVisibility(View.GONE);

                    deviceName.setTextColor(Color.GRAY);
                    holder.setText(R.id.deviceName, deviceNameReal + "(" + getString(R.string.deviceArrearage) + ")");
                } else if (item.getIsOnline()) {
                    rechargeImage.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    deviceName.setTextColor(Color.BLACK);
                    batteryText.setBackgroundResource(R.mipmap.battery_on);
                    batteryText.setTextColor(Color.BLACK);

                    // Online tiles get full saturation and opacity, and so does the power button. This
                    // undoes the greyed filter a recycled holder may still carry from an offline device.
                    ColorMatrix cMatrix = new ColorMatrix();
                    cMatrix.setSaturation(1.0f);
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cMatrix);
                    image.setColorFilter(f);
                    image.setAlpha(1.0f);
                    powerImageView.setColorFilter(f);
                    powerImageView.setAlpha(1.0f);

                    holder.setText(R.id.deviceName, deviceNameReal + "(" + getString(R.string.deviceOnline) + ")");
                } else {
                    rechargeImage.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    deviceName.setTextColor(Color.GRAY);

                    batteryText.setBackgroundResource(R.mipmap.battery_off);
                    batteryText.setTextColor(Color.GRAY);

                    // Offline tiles use saturation 0.3 and alpha 0.3 on both the device image and
                    // the power button.
                    ColorMatrix cMatrix = new ColorMatrix();
                    cMatrix.setSaturation(0.3f);
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cMatrix);
                    image.setColorFilter(f);
                    image.setAlpha(0.3f);

                    powerImageView.setColorFilter(f);
                    powerImageView.setAlpha(0.3f);

                    // Offline devices in low-power state are labelled as sleeping rather than
                    // offline.
                    if(item.getLowPowerState()) {
                        holder.setText(R.id.deviceName, deviceNameReal + "(" + getString(R.string.sleep) + ")");
                    } else {
                        holder.setText(R.id.deviceName, deviceNameReal + "(" + getString(R.string.deviceOffline) + ")");
                    }

                }

                // Every bind of a camera tile queries its status. Code 202 marks it offline and
                // 200 marks it online, and the grid is notified only when the state changes. That
                // makes the chain bind → query → change → rebind → query → no change, which then
                // stops. Parse errors are ignored.
                if("WF_CA_RTC".equalsIgnoreCase(item.getModel())) {
                    image.setImageResource(R.mipmap.camera);
                    CameraSDK.getInstance().getDevInfo(item.getDevId(), new HttpSender.IResutCallback() {
                        @Override
                        public void onSuccess(String data) {
                            Log.d(TAG, "getDevInfo=" + data);
                            try {
                                JSONObject object = new JSONObject(data);
                                int code = object.getInt("code");
                                if (code == 202) {
                                    if (item.getIsOnline()) {
                                        item.setIsOnline(false);
                                        mDetailAdapter.notifyDataSetChanged();
                                    }
                                } else if (code == 200) {
                                    if (!item.getIsOnline()) {
                                        item.setIsOnline(true);
                                        mDetailAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            Log.d(TAG, "errorCode=" + errorCode);
                        }
                    });
                }

                // The device image is replaced again here. A readable local icon file wins, a
                // missing file gives the generic icon, and a file that exists but fails to decode
                // leaves the image set above in place.
                if (FileUtils.checkFileExists(item.getIconUrl())) {
                    final Bitmap bitmap = Utils.getBitmapFromFile(getContext(),item.getIconUrl(), 0);
                    if(bitmap != null) {
                        image.setImageBitmap(bitmap);
                    }
                } else {
                    image.setImageResource(R.drawable.ic_device);
                }

                // The power button acts only for online devices: it swaps to the progress view and
                // sends the toggle. For offline devices it shows the low-power or not-online
                // toast.
                powerImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getIsOnline()) {
                            powerProgress.setVisibility(View.VISIBLE);
                            powerProgress.setAutoProgress(getActivity(),400,item.getDevId() + item.getPowerDpid());
                            powerImageView.setVisibility(View.GONE);
                            setDevicePower(item, powerImageView);
                        } else {
                            if(item.getLowPowerState()) {
                                ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.deviceLowPower));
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
                // The position indexes mDeviceBeanList, the list the grid was built from.
                DeviceBean deviceBean = mDeviceBeanList.get(position);
                handeClickDevice(deviceBean);
            }
        });
        mDetailAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                DeviceBean deviceBean = mDeviceBeanList.get(position);
                // Opens the rename/remove menu for the long-pressed device.
                showDeviceSelectDialog(deviceBean, position);
            }
        });

    }

    /**
     * Same menu pattern as the room menu: 0 = rename, 1 = remove, 2 = cancel. Each action opens
     * its dialog 500 ms later. The rename call passes positionChoice, which is 0 in that branch,
     * as the item position.
     */
    private void showDeviceSelectDialog(DeviceBean deviceBean, int devicePosition) {
        if ((mSelectAlertView != null && mSelectAlertView.isShowing())) {
            return;
        }
        if (mActivity != null) {
            int color = mActivity.getResources().getColor(R.color.colorPrimary);
            String[] itemHeight = {getResources().getString(R.string.setName), getResources().getString(R.string.removeDevice), getResources().getString(R.string.cancel)};
            mSelectAlertView = new AlertView(null, null, null, color, null,
                    itemHeight, color, mActivity, AlertView.Style.Alert, AlertView.ShowPosition.CENTER, false, new com.bigkoo.alertview.OnItemClickListener() {
                @Override
                public void onItemClick(Object o, final int positionChoice) {
                    if (positionChoice == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showEditDeviceNameDialog(deviceBean, positionChoice);
                            }
                        }, 500);
                    } else if (positionChoice == 1) {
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
     * Renames a device on the server within the current home. On success the local bean takes the
     * new name and the grid rebinds.
     */
    private void showEditDeviceNameDialog(DeviceBean deviceBean, int itemPosition) {
        if (setNameDialog != null && setNameDialog.isShowing()) {
            return;
        }
        if (mActivity != null) {
            setNameDialog = new SetNameDialog(mActivity, null, deviceBean.getName());
            setNameDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
                @Override
                public void sure(String name) {
                    WebCallSDK.getInstance().updateDeviceName(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), deviceBean.getDevId(), name, new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String data) {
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
                                    // Only the name-exists and device-not-exist errors are
                                    // reported; any other error code gives no feedback.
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
     * Confirms removal and asks the server to delete the device from the current room. curRoomName
     * is "" on the all-devices tab.
     */
    private void showDeleteDialog(final DeviceBean deviceBean) {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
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
                        public void onSuccess(String data) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes the device from HomeManager's model by id, home name
                                    // and room name; the posted event then rebuilds the toolbar
                                    // and both lists.
                                    HomeManager.getInstance().deleteDeviceBeanByDeviceId(deviceBean.getDevId(), HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), HomeManager.curRoomName);
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.shortToast(getActivity(), getResources().getString(R.string.operateFail) + " errorCode = " + errorCode);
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
     * Static, so it is shared by every instance of the fragment. Maps a device id to its pending
     * 40-second power timeout, so that bindData can cancel the timeout once the pending flag is
     * cleared.
     */
    private static Map<String, Runnable> mRunnerMap = new HashMap<String, Runnable>();

    /**
     * Toggles power: the value sent is "0" when the device is on and "1" when it is off. The order
     * is to schedule the timeout, record it, set the pending flag so that rebinds show progress,
     * and then send the command.
     */
    private void setDevicePower(final DeviceBean deviceBean, final ImageView powerImageView) {
        final String state;
        if (deviceBean.getPowerState()) {
            state = "0";
        } else {
            state = "1";
        }

        // auto stop progress after 40 seconds
        Runnable hideProgressRunnable = new Runnable() {
            @Override
            public void run() {
                // When detached, the runnable only clears the pending flag; the grid picks that up
                // on its next rebuild.
                if (getActivity() == null) {
                    deviceBean.setFlagMap(deviceBean.getDevId() + deviceBean.getPowerDpid(), "false");
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deviceBean.setFlagMap(deviceBean.getDevId() + deviceBean.getPowerDpid(), "false");
                        initDetailRecyclerView();
                    }
                });
            }
        };
        mRunnerMap.put(deviceBean.getDevId(), hideProgressRunnable);
        mDelayHandler.postDelayed(hideProgressRunnable, 40 * 1000);

        deviceBean.setFlagMap(deviceBean.getDevId() + deviceBean.getPowerDpid(), "true");
        // The power data point is sent as a "bool" with value state. Success does nothing here, so
        // this method clears the pending flag only on timeout or on error.
        WebCallSDK.getInstance().updateDeviceDp(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), deviceBean.getDevId(), "", deviceBean.getPowerDpid(), "bool", state, 0, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(String errorCode) {
                // On failure it toasts the code, clears the pending flag and rebuilds the grid,
                // which hides the progress again.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.shortToast(mActivity, getActivity().getResources().getString(R.string.operateFail) + " errorCode = " + errorCode);
                        deviceBean.setFlagMap(deviceBean.getDevId() + deviceBean.getPowerDpid(), "false");
                        initDetailRecyclerView();
                    }
                });
            }
        });


    }

    /**
     * The toolbar button and the empty-state panel both open the search-device menu; the panel
     * anchors it to its text view. The group button opens the add-room menu.
     */
    @OnClick({R.id.toolbarAddDevice, R.id.groupMoreAction, R.id.addDevice})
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
     * add phone to home
     */
    private void AddPeerPhone() {
        // Ignores the request while the phone dialog is already showing.
        if (mAddPhoneDialog != null && mAddPhoneDialog.isShowing()) {
            return;
        }
        mAddPhoneDialog = new SetNameDialog(getActivity(), getResources().getString(R.string.peerMobileNumber), "");
        mAddPhoneDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
            @Override
            public void sure(String name) {
                // Entering the logged-in user's own number is silently ignored.
                if (HomeManager.getInstance().getLoginUser().getPhone().equalsIgnoreCase(name)) {
                    return;
                }
                // Sends the peer's number together with the logged-in user's phone.
                WebCallSDK.getInstance().AddUserToHome(name, HomeManager.getInstance().getLoginUser().getPhone(), new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(final String data) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(getActivity(), getResources().getString(R.string.addnewusersucc), Toast.LENGTH_SHORT).show();
                                // The current home's name is saved before parseLogin reloads the
                                // data from the response, and the home is then found again by
                                // name, ignoring case, with its new index saved. For example,
                                // "Flat" moving from index 1 to 0 sets curHomePos to 0. If the
                                // name is not found, the index stays unchanged.
                                String curHomeName = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName();
                                HomeManager.getInstance().parseLogin(data);
                                for(int i = 0; i < HomeManager.getInstance().getHomeList().size(); i++) {

                                    if(HomeManager.getInstance().getHomeList().get(i).getName().equalsIgnoreCase(curHomeName)) {
                                        HomeManager.curHomePos = i;
                                        SharedPreferencesUtils.setParam(getActivity(), "HOME_LIST_POSITION", Integer.parseInt("" + HomeManager.curHomePos));
                                        break;
                                    }

                                }

                                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                            }
                        });

                    }

                    @Override
                    public void onError(String errorCode) {
                        // Only the user-not-exist error is shown; any other error code gives no
                        // feedback.
                        if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_USER_NOT_EXIT)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.userNotExist), Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    }
                });
            }
        });
        mAddPhoneDialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the toolbar spinner is handled.
        if (parent.getId() == R.id.toolbarSpinner) {
            // A valid home index is saved both as HOME_LIST_POSITION and as HOME_ID, the home's
            // name.
            if (position < HomeManager.getInstance().getHomeList().size()) {
                int temp = HomeManager.curHomePos;
                HomeManager.curHomePos = position;
                SharedPreferencesUtils.setParam(getActivity(), "HOME_LIST_POSITION", Integer.parseInt("" + position));
                SharedPreferencesUtils.setParam(getActivity(), "HOME_ID", HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName());

                // Tab and room are reset and a rebuild is posted only when the home actually
                // changed. initToolbar itself calls setSelection with curHomePos, so selecting the
                // same home again posts nothing and starts no further rebuild.
                if(temp != position) {
                    selectedPosition = 0;
                    HomeManager.curRoomName = "";
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                }
            } else {
                // An index past the last home snaps the spinner back to the current home before
                // the add-peer-phone dialog opens. For example, with 2 homes, position 2 returns
                // to curHomePos.
                toolbarSpinner.setSelection(HomeManager.curHomePos, true);
                AddPeerPhone();
            }
        }
    }

    /**
     * Asks the user to turn Wi-Fi on. On confirm it calls WifiManager.setWifiEnabled(true) and
     * then schedules the configuration dialog.
     */
    private void showOpenWifiDialog() {
        if (mOpenWifiDialog != null && mOpenWifiDialog.isShowing()) {
            return;
        }
        if (mActivity != null) {
            mOpenWifiDialog = new HintDialog(mActivity, mActivity.getResources().getString(R.string.openWifiHint),
                    1, -1, true, true);
            mOpenWifiDialog.setHintListener(new HintDialog.HintListener() {
                @Override
                public void sure() {

                    WifiManager mWifiManager = (WifiManager) BaseApplication.getBaseApplication()
                            .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    mWifiManager.setWifiEnabled(true);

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
     * Opens the Wi-Fi configuration dialog 500 ms later, and only if the fragment is still
     * attached and no such dialog is showing.
     */
    private void openSetWifiDialog() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null && (mSetWifiDialog == null || !mSetWifiDialog.isShowing())) {
                    mSetWifiDialog = new SetWifiDialog(mActivity, false);
                    mSetWifiDialog.show();
                }
            }
        }, 500);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery before the views are unbound, so no handler rebuilds lists on views
        // that are gone.
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) {
            // ButterKnife's unbind clears the bound view fields, which is why
            // initGroupRecyclerView and initDetailRecyclerView check them for null.
            mUnbinder.unbind();
        }

    }

    /**
     * event notification
     */
    @Subscribe
    public void onEventMainThread(final MessageEvent event) {
        // Without a threadMode, EventBus delivers on the posting thread, so the UI-refresh cases
        // hop to the UI thread explicitly. Logout turns off auto-login and opens the welcome
        // screen. Three event types rebuild the toolbar and both lists. A finished sub-device
        // addition looks the device up by id across HomeManager and opens it as if its tile had
        // been tapped.
        switch (event.getType()) {
            case MSG_LOGOUT:
                SharedPreferencesUtils.setParam(getActivity(), "AUTO_LOGIN", "false");
                WelcomeActivity.enterWelcomeActivity(getActivity());
                break;
            case MSG_MEMBER_UI_CHANGE:
            case PICTURE_DOWNLOAD_COMPLETE:
            case UPDATE_HOME_BEAN_DATA:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initToolbar();
                        initData();
                    }
                });
                break;
            case MSG_ADD_SUB_DEVICE_DONE:
                String deviceId = event.getMessage();
                DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(deviceId);
                handeClickDevice(deviceBean);

                break;
        }
    }



    /**
     * Offers the add-room menu; only the addRoom item acts, opening the create-room screen.
     */
    private void showAddRoomPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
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
     * Requires camera permission, requested through PermissionActivity with request type 4, and
     * then posts SCAN_QR_CODE. The scan itself is left to whichever subscriber handles that event,
     * since this fragment's handler has no case for it.
     */
    public void enterScanQrCodeActivity() {
        if (!PermissionUtils.isOnlyCameraPermissionsGranted(getActivity())) {
            PermissionActivity.enterPermissionActivity(getActivity(), getResources().getString(R.string.permissionCameraTitle),
                    getResources().getString(R.string.permissionCameraBody), 4, new PermissionActivity.IPermissionCallback() {
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.SCAN_QR_CODE, null, null));
                        }

                        @Override
                        public void onDeny(String permission) {

                        }
                    });
        } else {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.SCAN_QR_CODE, null, null));
        }
    }

    /**
     * Requires location permission, requested with type 2, and then follows the same path whether
     * the permission was just granted or already held. With Wi-Fi on, it starts the location
     * listener and opens the configuration dialog; with Wi-Fi off, it first asks to turn Wi-Fi on.
     */
    public void enterSearchWifiDlg() {
        if (!PermissionUtils.isLocationPermissionsGranted(getActivity())) {
            PermissionActivity.enterPermissionActivity(getActivity(), getResources().getString(R.string.permissionLocationTitle),
                    getResources().getString(R.string.permissionLocationBody), 2, new PermissionActivity.IPermissionCallback() {
                        @Override
                        public void onSuccess() {
                            TLog.d(TAG, "requestLocationPermission ok");
                            if (Utils.isHasWifiEnable()) {
                                if (mActivity != null) {
                                    // A listener setup that reports false is tried once more; the
                                    // second result is not checked and the dialog opens
                                    // regardless.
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
     * Three ways to add a device: QR scan, SmartConfig through the Wi-Fi configuration flow, or
     * restore, which is passed the current home's name.
     */
    private void showSearchDevicePopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.toolbar_search_device_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.searchByQRCode) { // Scan QR-Code
                    enterScanQrCodeActivity();
                } else if (item.getItemId() == R.id.searchBySmartConfig) { // SmartConfig
                    enterSearchWifiDlg();
                } else if (item.getItemId() == R.id.searchByRestoreDevice) {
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
