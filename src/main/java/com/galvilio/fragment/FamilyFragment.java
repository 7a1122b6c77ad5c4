/*
 * Shows the members of the currently selected home and lets the user add or remove them. The
 * member list comes from HomeManager's home at curHomePos. initData rebuilds that list, its
 * adapter and the refresh listener, and runs again on pull-to-refresh and on member, user or
 * picture events from EventBus. Adding and deleting go through WebCallSDK callbacks that update
 * HomeManager, find the current home again by name, save its index under HOME_LIST_POSITION and
 * post MSG_MEMBER_UI_CHANGE, which this fragment receives itself in order to redraw.
 */
package com.galvilio.fragment;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.galvilio.Base.BaseFragment;
import com.galvilio.R;
import com.galvilio.Base.dialog.HasTitleHintDialog;
import com.galvilio.Base.dialog.SetNameDialog;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Bean.User;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FamilyFragment extends BaseFragment {

    private static final String TAG = "FamilyFragment";


    @BindView(R.id.memberRecyclerView)
    RecyclerView memberRecyclerView;


    @BindView(R.id.addMemberIv)
    ImageView addMemberIv;
    @BindView(R.id.memberRefreshLayout)
    SmartRefreshLayout memberRefreshLayout;
    @BindView(R.id.addMemberLayout)
    LinearLayout addMemberLayout;

    /**
     * Recreated on every initData call and bound to whatever list mUserList holds at that moment.
     */
    private BaseRecyclerAdapter mMemberAdapter;
    /**
     * Starts empty; initMemberRecyclerView replaces it with the current home's user list only when
     * that list is non-empty, otherwise the previous contents stay.
     */
    private List<User> mUserList = new ArrayList<>();
    /**
     * The three dialog fields are kept so each show method can return early while its dialog is
     * still showing, which prevents stacked copies.
     */
    private SetNameDialog mAddPhoneDialog;
    private AlertView mSelectAlertView;
    private HasTitleHintDialog mDeleteDialog;

    private String myMemberID;
    /**
     * Set from GOOGLE_MAP_CHECK events; true only when the event text equals "true", ignoring
     * case.
     */
    boolean bGoogleMap = false;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_family;
    }

    @Override
    public void initView(View view) {
        // Matched by the unregister call in onDestroyView, after which posted events no longer
        // reach this fragment.
        EventBus.getDefault().register(this);
        initData();
        // Read after initData, so building the list does not depend on it; an absent ACCOUNT entry
        // falls back to the empty string passed as the default.
        myMemberID = SharedPreferencesUtils.getStringParam(getActivity(), "ACCOUNT", "");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        initMemberRecyclerView();
    }

    /**
     * Asks for confirmation, then removes the member at currentMemberPosition on the server and
     * locally. It returns early if a delete dialog is already showing and does nothing without a
     * host activity.
     */
    private void showDeleteMemberDialog(int currentMemberPosition) {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return;
        }

        if (mActivity != null) {
            mDeleteDialog = new HasTitleHintDialog(mActivity, mActivity.getResources().getString(R.string.deleteMember),
                    mActivity.getResources().getString(R.string.sureDeleteMember), 1, -1, false, true);
            mDeleteDialog.setHintListener(new HasTitleHintDialog.HintListener() {
                @Override
                public void sure() {
                    // Sends the member's phone and the logged-in user's phone; the local lists
                    // change only in onSuccess, so a failed request leaves them as they were.
                    WebCallSDK.getInstance().deleteUserFromHome(mUserList.get(currentMemberPosition).getPhone(), HomeManager.getInstance().getLoginUser().getPhone(), new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String message) {
                            // The reply can arrive after the fragment has left its activity;
                            // without this check runOnUiThread would be called on null.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The current home's name is captured before any removal
                                    // because removeHomeByName can shift indices; the loop further
                                    // down uses it to find the home again.
                                    String homeName = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName();
                                    String userName = mUserList.get(currentMemberPosition).getPhone();
                                    List<DeviceBean> deviceList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList();
                                    // Drops the first device whose id equals the removed member's
                                    // phone, ignoring case; break stops after one match, so the
                                    // shifted index i is never read.
                                    for (int i = 0; i < deviceList.size(); i++) {
                                        if (mUserList.get(currentMemberPosition).getPhone().equalsIgnoreCase(deviceList.get(i).getDevId())) {
                                            deviceList.remove(i);
                                            break;
                                        }
                                    }

                                    mUserList.remove(currentMemberPosition);
                                    mMemberAdapter.notifyDataSetChanged();
                                    // Also removes any home named after the member's phone, which
                                    // can shorten the home list and leave curHomePos pointing at a
                                    // different home.
                                    HomeManager.getInstance().removeHomeByName(userName);

                                    // Finds the saved home name again. For example, if the current
                                    // home was at index 2 and a home at index 0 was removed, it is
                                    // now found at index 1, and 1 is stored. If no name matches,
                                    // curHomePos keeps its old value.
                                    for (int i = 0; i < HomeManager.getInstance().getHomeList().size(); i++) {
                                        if (HomeManager.getInstance().getHomeList().get(i).getName().equalsIgnoreCase(homeName)) {
                                            HomeManager.curHomePos = i;
                                            SharedPreferencesUtils.setParam(getActivity(), "HOME_LIST_POSITION", Integer.parseInt("" + HomeManager.curHomePos));
                                            break;
                                        }
                                    }

                                    // onEventMainThread here receives this event and reruns
                                    // initData; any other subscriber is notified too.
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            // Keeps the activity in a local so the lambda shows the toast on the
                            // same non-null instance that was checked.
                            final android.app.Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(() -> Toast.makeText(activity, error, Toast.LENGTH_SHORT).show());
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
     * Prompts for a phone number and asks the server to add that user to the logged-in user's
     * home.
     */
    private void AddPeerPhone() {

        if ((mAddPhoneDialog != null) && mAddPhoneDialog.isShowing()) {
            return;
        }
        mAddPhoneDialog = new SetNameDialog(getActivity(), getResources().getString(R.string.peerMobileNumber), "");
        mAddPhoneDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
            @Override
            public void sure(String number) {
                // Entering one's own number, compared ignoring case, returns without sending a
                // request.
                if (HomeManager.getInstance().getLoginUser().getPhone().equalsIgnoreCase(number)) {
                    return;
                }

                WebCallSDK.getInstance().AddUserToHome(number, HomeManager.getInstance().getLoginUser().getPhone(), new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String message) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), getResources().getString(R.string.addnewusersucc), Toast.LENGTH_SHORT).show();
                                String homeName = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName();
                                // The server reply is handed to parseLogin, which may change the
                                // home list, so the current home is looked up again by the name
                                // captured just before.
                                HomeManager.getInstance().parseLogin(message);
                                for (int i = 0; i < HomeManager.getInstance().getHomeList().size(); i++) {
                                    if (HomeManager.getInstance().getHomeList().get(i).getName().equalsIgnoreCase(homeName)) {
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
                    public void onError(String message) {
                        // Only the user-not-exist error code gets a toast; any other error ends
                        // with no feedback.
                        if (message.equalsIgnoreCase(ErrorCode.ERROR_CODE_USER_NOT_EXIT) && getActivity() != null) {
                            //用户不存在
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

    /**
     * Offers Delete and Cancel in a centered alert for the long-pressed member, and returns early
     * if the alert is already showing.
     */
    private void showSelectDialog(User user, final int userPosition) {
        if (mSelectAlertView != null && mSelectAlertView.isShowing()) {
            return;
        }

        if (mActivity != null) {
            int color = mActivity.getResources().getColor(R.color.colorPrimary);

            String deleteStr = getResources().getString(R.string.delete);
            String cancelStr = getResources().getString(R.string.cancel);
            String[] strings = new String[]{deleteStr, cancelStr};
            mSelectAlertView = new AlertView(null, null, null, color, null, strings, color,
                    mActivity, AlertView.Style.Alert, AlertView.ShowPosition.CENTER, false, new com.bigkoo.alertview.OnItemClickListener() {
                @Override
                public void onItemClick(Object obj, final int position) {
                    // Position 0 is deleteStr in the strings array, so only Delete acts. The
                    // confirmation dialog opens 500 ms after the selection rather than within the
                    // same click.
                    if (position == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showDeleteMemberDialog(userPosition);
                            }
                        }, 500);
                    }

                }
            });
            mSelectAlertView.show();
        }
    }

    /**
     * 初始化成员的RecycleView
     */
    private void initMemberRecyclerView() {
        // Order matters here: the index is checked against the list size before get(curHomePos)
        // runs, so an out-of-range position falls to the else branch instead of throwing. An empty
        // home list or a home with no users shows the add-member prompt in place of the list.
        if (HomeManager.getInstance().getHomeList().size() > 0
                && HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size()
                && HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getUserList().size() > 0) {
            mUserList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getUserList();
            addMemberLayout.setVisibility(View.GONE);
            memberRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            addMemberLayout.setVisibility(View.VISIBLE);
            memberRefreshLayout.setVisibility(View.GONE);
        }
        memberRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // There is no paging, so load-more ends at once.
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner is told to stop after 2000 ms, while initData reloads from
                // HomeManager right away; no network call is made here.
                refreshLayout.finishRefresh(2000);
                initData();
            }
        });

        memberRefreshLayout.setEnableHeaderTranslationContent(true);
        memberRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.homeBackground);

        memberRecyclerView.setHasFixedSize(true);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // A new adapter is built on each call around the current mUserList, which is how refreshes
        // and events show changed data; notifyDataSetChanged is used only after a local delete.
        mMemberAdapter = new BaseRecyclerAdapter<User>(mActivity, mUserList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, User item) {
                ImageView iv = holder.getImageView(R.id.memberIv);
                // Rows are recycled, so a grey filter left by an offline member must be cleared
                // before the next member is bound.
                iv.clearColorFilter();
                TextView nameTv = holder.getTextView(R.id.memberNameTv);
                TextView infoTv = holder.getTextView(R.id.memberPhoneTv);
                ImageView locationIv = holder.getImageView(R.id.memberLocationIv);
                locationIv.setVisibility(View.GONE);

                // Status and picture come from HomeManager's record of the user, found by phone,
                // when there is one; the list item's own online flag is only the fallback.
                User userInHome = HomeManager.getInstance().getUserByPhone(item.getPhone());
                if (userInHome != null) {
                    // With an existing head picture file, the photo is shown and set to 30%
                    // saturation only when online is "false". Without the file, me_h marks "true"
                    // and me_n marks anything else. A value such as "unknown" therefore counts as
                    // online in the first case and offline in the second.
                    if (FileUtils.checkFileExists(userInHome.getHeadPic())) {
                        iv.setImageBitmap(Utils.getBitmapFromFile(getContext(), userInHome.getHeadPic(), R.mipmap.me_h));
                        Glide.with(mActivity).load(R.mipmap.location_hl).into(locationIv);
                        if (userInHome.getOnline().equalsIgnoreCase("false")) {
                            ColorMatrix colorMatrix = new ColorMatrix();
                            colorMatrix.setSaturation(0.3f);
                            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                            iv.setColorFilter(colorFilter);
                            Glide.with(mActivity).load(R.mipmap.location).into(locationIv);
                        }
                    } else {
                        if (userInHome.getOnline().equalsIgnoreCase("true")) {
                            Glide.with(mActivity).load(R.mipmap.me_h).into(iv);
                            Glide.with(mActivity).load(R.mipmap.location_hl).into(locationIv);
                        } else {
                            Glide.with(mActivity).load(R.mipmap.me_n).into(iv);
                            Glide.with(mActivity).load(R.mipmap.location).into(locationIv);
                        }
                    }
                } else {
                    // userInHome is always null in this branch, so the result depends only on the
                    // item's own online flag.
                    if (userInHome == null && item.getOnline().equalsIgnoreCase("true")) {
                        Glide.with(mActivity).load(R.mipmap.me_h).into(iv);
                        Glide.with(mActivity).load(R.mipmap.location_hl).into(locationIv);
                    } else {
                        Glide.with(mActivity).load(R.mipmap.me_n).into(iv);
                        Glide.with(mActivity).load(R.mipmap.location).into(locationIv);
                    }
                }

                nameTv.setText(item.getUsername());
                infoTv.setText(item.getPhone());
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_member;
            }
        };

        memberRecyclerView.setAdapter(mMemberAdapter);
        mMemberAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Short taps only log; member actions are reached through the long-press listener
                // below.
                Log.i(TAG, "mMemberAdapter onItemClick disable");
            }
        });

        mMemberAdapter.setOnItemLongClickListener((view, position) -> {
            // Passes the adapter position, which showSelectDialog forwards to the delete flow as
            // the index into mUserList.
            showSelectDialog(mUserList.get(position), position);
        });
    }


    /**
     * Both the icon and the whole empty-state layout open the same add-member dialog.
     */
    @OnClick({R.id.addMemberIv, R.id.addMemberLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addMemberIv:
            case R.id.addMemberLayout:
                AddPeerPhone();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in initView, then releases the view bindings when an unbinder
        // exists.
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    // 接收eventbus发送来的消息
    @Subscribe
    public void onEventMainThread(MessageEvent message) {
        String data;
        // Tags other than the four handled below are ignored.
        switch (message.getType()) {
            case MSG_MEMBER_UI_CHANGE:
            case UPDATE_USER_DATA:
            case PICTURE_DOWNLOAD_COMPLETE: {
                // @Subscribe carries no thread mode, so EventBus calls this on the posting thread;
                // the list rebuild is therefore moved to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
            }
            case GOOGLE_MAP_CHECK: {
                data = message.getMessage();
                // The constant-first comparison makes a null message count as false.
                if ("true".equalsIgnoreCase(data)) {
                    bGoogleMap = true;
                } else {
                    bGoogleMap = false;
                }
                break;
            }
        }
    }
}
