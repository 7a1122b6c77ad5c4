/*
 * Manages the members of the current home, taken from HomeManager's home list at index
 * HomeManager.curHomePos. initData rebuilds the list. A long press opens a delete/cancel alert and
 * then a confirmation dialog. The toolbar add item or the empty-state layout opens a phone-number
 * dialog. Both add and delete call WebCallSDK first. On success they update HomeManager, find the
 * current home again by name, store its index under "HOME_LIST_POSITION", and post
 * MSG_MEMBER_UI_CHANGE. This activity is subscribed to that event, so the post is what redraws the
 * list. SDK callbacks switch to the UI thread with runOnUiThread before touching views or toasts.
 */
package com.galvilio.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.dialog.HasTitleHintDialog;
import com.galvilio.Base.dialog.SetNameDialog;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Bean.User;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FamilyActivity extends BaseActivity {
    private static final String TAG=FamilyActivity.class.getSimpleName();

    /**
     * Set in onCreate before initData, since the adapter, layout manager and dialogs all use it;
     * the dialog methods do nothing while it is null.
     */
    public Activity mActivity;

    @BindView(R.id.memberRefreshLayout)
    SmartRefreshLayout memberRefreshLayout;
    @BindView(R.id.addMemberLayout)
    LinearLayout addMemberLayout;
    @BindView(R.id.memberRecyclerView)
    RecyclerView memberRecyclerView;

    /**
     * Starts empty and is replaced by the current home's user list only when that list is
     * non-empty; the adapter, the long-press handler and the delete callback all index into it by
     * position.
     */
    private List<User> mUserList = new ArrayList<>();
    private BaseRecyclerAdapter mMemberAdapter;
    private HasTitleHintDialog mDeleteDialog;
    private AlertView mSelectAlertView;
    private SetNameDialog mAddPhoneDialog;
    /**
     * Read from the "ACCOUNT" preference, with an empty string if unset.
     */
    private String myMemberID;

    /**
     * Changed only by the GOOGLE_MAP_CHECK event.
     */
    boolean bGoogleMap = false;

    public static void enterFamilyActivity(Activity activity) {
        Intent intent = new Intent(activity, FamilyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive the member, user-data, picture, logout and
        // map events.
        EventBus.getDefault().register(this);
        initToolbar();
        // Must come before initData, which passes this reference to the layout manager and
        // adapter.
        mActivity = getActivity();
        initData();
        myMemberID =  SharedPreferencesUtils.getStringParam(getActivity(), "ACCOUNT","");
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView tv = toolbar.findViewById(R.id.toolbarTitle);
        tv.setText(getResources().getString(R.string.familyManage));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_add_menu, menu);
        // Returning true makes the inflated add menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same add flow as tapping addMemberLayout; the call still falls through to the superclass
        // handler.
        if (item.getItemId() == R.id.toolbarAdd) {
            AddPeerPhone();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call rebuilds the recycler from scratch: visibility, refresh listener, layout manager
     * and a new adapter.
     */
    private void initData() {
        initMemberRecyclerView();
    }

    /**
     * Deletes the member at the given position on the server first. The local lists change only in
     * onSuccess. onError shows a toast and leaves the list as it was. Only one delete dialog is
     * shown at a time.
     */
    private void showDeleteMemberDialog(final int currentMemberPosition) {

        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return;
        }
        if (mActivity != null) {
            //1.Delete Member On Cloud
            mDeleteDialog = new HasTitleHintDialog(mActivity, mActivity.getResources().getString(R.string.deleteMember), mActivity.getResources().getString(R.string.sureDeleteMember), 1, -1, false, true);
            mDeleteDialog.setHintListener(new HasTitleHintDialog.HintListener() {
                @Override
                public void sure() {

                    // Sends the member's phone and the logged-in user's phone. The position is the
                    // one captured at long-press time, and it is read again in onSuccess.
                    WebCallSDK.getInstance().deleteUserFromHome(mUserList.get(currentMemberPosition).getPhone(), HomeManager.getInstance().getLoginUser().getPhone(), new WebCallSDK.IResutCallback() {
                        @Override
                        public void onError(final String error) {
                            // The toast shows the deleteMember label followed by the raw error
                            // text; the list is not touched.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.deleteMember) + ": " + error, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        @Override
                        public void onSuccess(String data) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int i;
                                    // The current home's name is taken before any home is removed,
                                    // because removal can shift indices; the name is used to find
                                    // the home again below.
                                    String home = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName();
                                    String deleteMemberPhone = mUserList.get(currentMemberPosition).getPhone();
                                    List<DeviceBean> mDeviceList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList();
                                    // Removes at most one device: the first whose devId equals the
                                    // member's phone, ignoring case.
                                    for(i = 0; i < mDeviceList.size(); i++){
                                        if(mUserList.get(currentMemberPosition).getPhone().equalsIgnoreCase(mDeviceList.get(i).getDevId())){
                                            mDeviceList.remove(i);
                                            break;
                                        }
                                    }
                                    mUserList.remove(currentMemberPosition);
                                    mMemberAdapter.notifyDataSetChanged();
                                    // Drops any home whose name equals the deleted member's phone.
                                    HomeManager.getInstance().removeHomeByName(deleteMemberPhone);
                                    // Re-points curHomePos at the home saved by name. Example:
                                    // homes [A, P, B] with curHomePos 2 (B); removing P leaves [A,
                                    // B], so the loop sets curHomePos to 1 and stores 1. If no
                                    // name matches, curHomePos and the stored value stay as they
                                    // were.
                                    for(i = 0; i <  HomeManager.getInstance().getHomeList().size(); i++){
                                        if(HomeManager.getInstance().getHomeList().get(i).getName().equalsIgnoreCase(home)){
                                            HomeManager.curHomePos = i;
                                            // Concatenating and reparsing yields the same int, so
                                            // the stored value is just curHomePos.
                                            SharedPreferencesUtils.setParam(getActivity(), "HOME_LIST_POSITION", Integer.parseInt(""+HomeManager.curHomePos));
                                            break;
                                        }
                                    }
                                    // This activity receives the event itself and rebuilds the
                                    // list through initData.
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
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
     * Returns early while the phone dialog is already showing, so taps cannot stack dialogs.
     */
    private void AddPeerPhone() {
        if (mAddPhoneDialog != null && mAddPhoneDialog.isShowing()) {
            return;
        }
        mAddPhoneDialog = new SetNameDialog(getActivity(), getResources().getString(R.string.peerMobileNumber), "");
        mAddPhoneDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
            @Override
            public void sure(String phone) {

                //1.Ignore the logged-in user's own number
                if(HomeManager.getInstance().getLoginUser().getPhone().equalsIgnoreCase(phone)){
                	return;
		        }
                WebCallSDK.getInstance().AddUserToHome(phone, HomeManager.getInstance().getLoginUser().getPhone(), new WebCallSDK.IResutCallback() {
                    @Override
                    public void onError(String error) {
                        // Only the user-not-exist code produces a toast; every other error is
                        // ignored silently.
                        if(error.equalsIgnoreCase(ErrorCode.ERROR_CODE_USER_NOT_EXIT)){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),getResources().getString(R.string.userNotExist), Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    }
                    @Override
                    public void onSuccess(String data) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),getResources().getString(R.string.addnewusersucc), Toast.LENGTH_SHORT).show();
                                int i;
                                String home = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName();
                                // parseLogin receives the server response and can change the home
                                // list, which is why the home name was captured first and is
                                // searched for again below.
                                HomeManager.getInstance().parseLogin(data);
                                for(i = 0; i <  HomeManager.getInstance().getHomeList().size(); i++){
                                    if(HomeManager.getInstance().getHomeList().get(i).getName().equalsIgnoreCase(home)){
                                        HomeManager.curHomePos = i;
                                        SharedPreferencesUtils.setParam(getActivity(), "HOME_LIST_POSITION", Integer.parseInt(""+HomeManager.curHomePos));
                                        break;
                                    }
                                }
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                            }
                        });
                    }
                });
            }
        });
        mAddPhoneDialog.show();
    }

    /**
     * Only the position is used; the user argument is unused. Alert item 0 is delete and item 1 is
     * cancel, matching the order of mStrings.
     */
    private void showSelectDialog(final User user, final int userPosition) {

        if (mSelectAlertView != null && mSelectAlertView.isShowing()) {
            return;
        }
        if (mActivity != null) {
            int textColor = mActivity.getResources().getColor(R.color.colorPrimary);
            String[] mStrings = {getResources().getString(R.string.delete), getResources().getString(R.string.cancel)};
            mSelectAlertView = new AlertView(null, null, null, textColor, null,
                    mStrings, textColor, mActivity,
                    AlertView.Style.Alert, AlertView.ShowPosition.CENTER, false,
                    new com.bigkoo.alertview.OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {

                            switch (position) {
                                case 0:

                                    // The Handler is created on the thread running the click
                                    // callback, and it opens the confirmation dialog 500 ms later.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDeleteMemberDialog(userPosition);
                                        }
                                    }, 500);
                                    break;
                                case 1:
                                    break;
                            }
                        }
                    });

            mSelectAlertView.show();
        }
    }

    private void initMemberRecyclerView() {
        // Shows the list only when there is at least one home, curHomePos is below the home count,
        // and that home has users. Example: with 2 homes and curHomePos 2, the add-member layout
        // is shown instead. In that case mUserList keeps its previous contents.
        if(HomeManager.getInstance().getHomeList().size() > 0 && HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size() && HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getUserList().size() > 0){
            mUserList = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getUserList();
            addMemberLayout.setVisibility(View.GONE);
            memberRefreshLayout.setVisibility(View.VISIBLE);
        }else{
            addMemberLayout.setVisibility(View.VISIBLE);
            memberRefreshLayout.setVisibility(View.GONE);
        }
        memberRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more ends at once, because the whole list is already shown.
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the refresh animation after 2000 ms while initData rebuilds the list right
                // away.
                refreshLayout.finishRefresh(2000);
                initData();
            }
        });
        memberRefreshLayout.setEnableHeaderTranslationContent(true);
        memberRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.homeBackground);
        memberRecyclerView.setHasFixedSize(true);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is built over mUserList as it is now; later reassignments of the field need
        // a new adapter, which initData creates.
        mMemberAdapter = new BaseRecyclerAdapter<User>(mActivity, mUserList) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_member;
            }

            @Override
            public void bindData(final RecyclerViewHolder holder, final int position, User user) {

                ImageView bodyImageView = holder.getImageView(R.id.memberIv);
                // Row holders are reused, so a grey filter left by an offline row must be cleared
                // before binding.
                bodyImageView.clearColorFilter();
                TextView name = holder.getTextView(R.id.memberNameTv);
                TextView phone = holder.getTextView(R.id.memberPhoneTv);
                ImageView location = holder.getImageView(R.id.memberLocationIv);

                // Hidden for every row here, although its image is still loaded below.
                location.setVisibility(View.GONE);

                // When HomeManager knows the phone, that user's head picture and online flag drive
                // the icons; otherwise the online flag of the list entry does.
                User user1 = HomeManager.getInstance().getUserByPhone(user.getPhone());
                if(user1 != null){
                    // A local head-picture file is decoded with me_hl as the fallback. The
                    // highlighted location icon is set first and then replaced if the user is
                    // offline.
                    if(FileUtils.checkFileExists(user1.getHeadPic())){
                        String picPath = user1.getHeadPic();
                        bodyImageView.setImageBitmap(Utils.getBitmapFromFile(getApplicationContext(),picPath, R.mipmap.me_hl));
                        Glide.with(mActivity).load(R.mipmap.location_hl).into(location);

                        // In this branch only the exact string "false" (any case) counts as
                        // offline. The 0.3 saturation keeps 30% of the colour. In the no-picture
                        // branches below, only "true" counts as online, so a value like "unknown"
                        // shows colour here but me_n there.
                        if(user1.getOnline().equalsIgnoreCase("false")){
                            ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0.3f);
                            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                            bodyImageView.setColorFilter(filter);
                            Glide.with(mActivity).load(R.mipmap.location).into(location);
                        }
                    }else {
                        if(user1.getOnline().equalsIgnoreCase("true")){
                            Glide.with(mActivity).load(R.mipmap.me_hl).into(bodyImageView);
                            Glide.with(mActivity).load(R.mipmap.location_hl).into(location);
                        }else{
                            Glide.with(mActivity).load(R.mipmap.me_n).into(bodyImageView);
                            Glide.with(mActivity).load(R.mipmap.location).into(location);
                        }
                    }
                }else if(user1 == null){
                    if(user.getOnline().equalsIgnoreCase("true")){
                        Glide.with(mActivity).load(R.mipmap.me_hl).into(bodyImageView);
                        Glide.with(mActivity).load(R.mipmap.location_hl).into(location);
                    }else{
                        Glide.with(mActivity).load(R.mipmap.me_n).into(bodyImageView);
                        Glide.with(mActivity).load(R.mipmap.location).into(location);
                    }
                }
                name.setText(user.getUsername());
                phone.setText(user.getPhone());
            }
        };
        memberRecyclerView.setAdapter(mMemberAdapter);
        // A short tap only logs; member actions require a long press.
        mMemberAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                TLog.i(TAG, "mMemberAdapter onItemClick disable");
            }
        });

        mMemberAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

                // Passes both the user and its position; only the position reaches the delete
                // flow.
                showSelectDialog(mUserList.get(position), position);
            }
        });

    }

    @OnClick({R.id.addMemberLayout})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.addMemberLayout:
                AddPeerPhone();
                break;
            default:
                break;
        }
    }

    /**
     * Without a thread mode, EventBus calls this on the posting thread, which can be an SDK
     * callback thread; that is why the refresh is wrapped in runOnUiThread.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case MSG_MEMBER_UI_CHANGE:
            case UPDATE_USER_DATA:
            case PICTURE_DOWNLOAD_COMPLETE:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
            case MSG_LOGOUT:

                // Stores the string "false" rather than a boolean before opening the welcome
                // screen; this activity is not finished here.
                SharedPreferencesUtils.setParam(getActivity(),"AUTO_LOGIN", "false");
				WelcomeActivity.enterWelcomeActivity(getActivity());

                break;
            case GOOGLE_MAP_CHECK:

                // Putting the literal first makes a null message count as false instead of
                // throwing.
                if("true".equalsIgnoreCase(event.getMessage())){
                    bGoogleMap = true;
                }else{
                    bGoogleMap = false;
                }

                break;
        }
    }
}
