/*
 * Shows the scenes of the currently selected home in two tabbed lists: scenes with no conditions
 * go to the one-button list and scenes with conditions go to the automatic list. initView calls
 * init, which registers with EventBus, fills both lists through initData and then draws the active
 * tab with updateTitle. Pull-to-refresh on either list reruns initData, and the
 * MSG_MEMBER_UI_CHANGE and UPDATE_SCENE_DATA events rerun both initData and updateTitle. Rows call
 * WebCallSDK to execute a one-button scene or toggle an automatic scene, and tapping a row or a
 * create control opens CreateSceneActivity. onDestroyView undoes the EventBus registration and the
 * view bindings.
 */
package com.galvilio.fragment;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Handler;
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

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.galvilio.Base.BaseFragment;
import com.galvilio.R;
import com.galvilio.activity.CreateSceneActivity;
import com.galvilio.event.MessageEvent;
import com.galvilio.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.recycleradapter.RecyclerViewHolder;
import com.galvilio.sdk.Bean.SceneBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IntelligenceFragment extends BaseFragment {

    private static final String TAG = "IntelligenceFragment";

    public static final int SCENE_EXECUTE = 1;//场景
    public static final int SCENE_EDIT = 2;//场景编辑
    public static final int DIALOG_ONE_BUTTON_OPEN = 3;
    public static final int DIALOG_AUTOMATIC = 4;


    /**
     * Static, so these two lists are shared by every instance of this fragment. initData clears
     * and refills these same objects rather than replacing them, and each adapter is built over
     * them.
     */
    private static List<SceneBean> mOneButtonSceneBeanList = new ArrayList<>();//一键场景
    private static List<SceneBean> mAutomaticSceneBeanList = new ArrayList<>();//自动场景

    @BindView(R.id.oneButtonOpenBottomLineTv)
    TextView oneButtonOpenBottomLineTv;

    @BindView(R.id.automaticBottomLineTv)
    TextView automaticBottomLineTv;

    @BindView(R.id.IntelligenceLinearLayout)
    LinearLayout IntelligenceLinearLayout;

    @BindView(R.id.oneButtonOpenCreateIntelligenceScene)
    LinearLayout oneButtonOpenCreateIntelligenceScene;

    @BindView(R.id.oneButtonOpenTv)
    TextView oneButtonOpenTv;

    @BindView(R.id.automaticTv)
    TextView automaticTv;

    @BindView(R.id.automaticCreateIntelligenceScene)
    LinearLayout automaticCreateIntelligenceScene;

    @BindView(R.id.oneButtonOpenSceneRefreshLayout)
    SmartRefreshLayout oneButtonOpenSceneRefreshLayout;//手动场景RefreshLayout

    @BindView(R.id.automaticSceneRefreshLayout)
    SmartRefreshLayout automaticSceneRefreshLayout;//自动场景RefreshLayout

    @BindView(R.id.oneButtonOpenSceneRecyclerView)
    RecyclerView oneButtonOpenSceneRecyclerView;//手动场景RecyclerView;

    @BindView(R.id.automaticRecyclerView)
    RecyclerView automaticRecyclerView;//自动场景RecyclerView

    private BaseRecyclerAdapter mOneButtonOpenSceneAdapter;
    private BaseRecyclerAdapter mAutomaticSceneAdapter;

    /**
     * Active tab: true for the one-button list, false for the automatic list. It is set by the tab
     * title clicks in onClick and read by updateTitle and by the add icon.
     */
    private boolean mIsOneButtonView = true;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_intelligence;
    }

    @Override
    public void initView(View v) {
        init();
    }

    private void init() {
        EventBus.getDefault().register(this);
        initData();
        // initData runs first because updateTitle shows a tab's create prompt only when that tab's
        // list is empty.
        updateTitle(mIsOneButtonView);
    }

    /**
     * With no homes this is reset to an empty list.
     */
    List<SceneBean> scenes = new ArrayList<>();

    /**
     * Called on first view, on each pull-to-refresh and on scene or member events, so every step
     * must tolerate repeating. It reads the saved home index, splits that home's scenes into the
     * two static lists, rebuilds both RecyclerViews and notifies both adapters.
     */
    private void initData() {
        HomeManager.curHomePos = SharedPreferencesUtils.getIntParam(this.getActivity(), "HOME_LIST_POSITION", 0);
        // A saved index past the end of the home list falls back to 0. For example, a saved 3 with
        // two homes becomes 0, and with no homes any saved value becomes 0.
        if (HomeManager.curHomePos >= HomeManager.getInstance().getHomeList().size()) {
            HomeManager.curHomePos = 0;
        }
        if (HomeManager.getInstance().getHomeList().size() > 0) {
            scenes = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getSceneList();
        } else {
            scenes = new ArrayList<>();
        }
        // Both lists are emptied before the split, so repeated calls do not add the same scenes
        // twice.
        mOneButtonSceneBeanList.clear();
        mAutomaticSceneBeanList.clear();
        for (int i = 0; i < scenes.size(); i++) {
            SceneBean sceneBean = scenes.get(i);
            if (sceneBean.getConditions().size() == 0) {
                //没有条件设置，即手动的场景
                mOneButtonSceneBeanList.add(sceneBean);
            } else {
                mAutomaticSceneBeanList.add(sceneBean);
            }
        }
        // Both setups run on every call, so each refresh or event replaces the adapters and their
        // listeners with new ones.
        initOneButtonSceneRecyclerView();
        initAutomaticSceneRecyclerView();
        mOneButtonOpenSceneAdapter.notifyDataSetChanged();
        mAutomaticSceneAdapter.notifyDataSetChanged();
    }


    /**
     * Builds the one-button tab. It wires pull-to-refresh to initData, sets a vertical
     * LinearLayoutManager and creates an adapter over mOneButtonSceneBeanList whose rows show the
     * scene name and an execute button. It returns at once when the RecyclerView field is null,
     * which is the case after unbind.
     */
    private void initOneButtonSceneRecyclerView() {
        if (oneButtonOpenSceneRecyclerView == null) {
            return;
        }

        oneButtonOpenSceneRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // There is nothing more to page in, so load-more is finished straight away.
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The header closes after a 2000 ms delay, while initData reloads synchronously on
                // this call.
                refreshLayout.finishRefresh(2000);
                initData();
            }
        });
        oneButtonOpenSceneRefreshLayout.setEnableHeaderTranslationContent(true);

        oneButtonOpenSceneRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.homeBackground);

        oneButtonOpenSceneRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        oneButtonOpenSceneRecyclerView.setHasFixedSize(true);
        mOneButtonOpenSceneAdapter = new BaseRecyclerAdapter<SceneBean>(mActivity, mOneButtonSceneBeanList) {
            @Override
            public void bindData(RecyclerViewHolder viewHolder, int position, SceneBean item) {
                ImageView bgView = (ImageView) viewHolder.getView(R.id.intelligenceImageBg);

                if (mActivity != null) {
                    Glide.with(mActivity).load(R.mipmap.scene_hand_bg)
                            .error(R.mipmap.image_placeholder_b)
                            .placeholder(R.mipmap.image_placeholder_b).into(bgView);
                }

                viewHolder.setText(R.id.sceneNameTv, item.getName());

                TextView execTextView = (TextView) viewHolder.getView(R.id.execTextView);

                LinearLayout executedLinearLayout = (LinearLayout) viewHolder.getView(R.id.executedLinearLayout);

                execTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs the scene by id. UI work in either callback is posted to the main
                        // thread with runOnUiThread.
                        WebCallSDK.getInstance().execScene(item.getId(), new WebCallSDK.IResutCallback() {
                            @Override
                            public void onSuccess(String s) {
                                Activity activity = getActivity();
                                // Once the fragment has no activity there is nowhere to post, so
                                // the success result is dropped.
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (executedLinearLayout != null) {
                                            executedLinearLayout.setVisibility(View.VISIBLE);
                                            // new Handler() binds to the looper of the thread it
                                            // runs on, which here is the main thread. The executed
                                            // indicator shows for 3000 ms and then turns
                                            // INVISIBLE, so it keeps its space in the row.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    executedLinearLayout.setVisibility(View.INVISIBLE);
                                                }
                                            }, 3000);
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onError(String s) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.execSceneFail), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_one_button_scene;
            }
        };
        oneButtonOpenSceneRecyclerView.setAdapter(mOneButtonOpenSceneAdapter);
        // The position indexes mOneButtonSceneBeanList directly, so it matches the row only while
        // the adapter shows that same list in the same order. isAutomatic is false and isExec is
        // true for an existing one-button scene.
        mOneButtonOpenSceneAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                SceneBean item = mOneButtonSceneBeanList.get(position);
                enterSceneDetail(item, false, true);
            }
        });
    }

    /**
     * Builds the automatic tab with the same refresh wiring as the one-button tab. Each row shows
     * the scene name, a status dot and an on/off switch.
     */
    private void initAutomaticSceneRecyclerView() {
        if (automaticRecyclerView == null) {
            return;
        }

        automaticSceneRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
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

        automaticSceneRefreshLayout.setEnableHeaderTranslationContent(true);
        automaticSceneRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.homeBackground);

        automaticRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        automaticRecyclerView.setHasFixedSize(true);
        mAutomaticSceneAdapter = new BaseRecyclerAdapter<SceneBean>(mActivity, mAutomaticSceneBeanList) {
            @Override
            public void bindData(RecyclerViewHolder viewHolder, int position, SceneBean item) {
                ImageView bgView = (ImageView) viewHolder.getView(R.id.intelligenceImageBg);
                View sceneIsCheck = viewHolder.getView(R.id.sceneIsCheck);

                TextView textView = viewHolder.getTextView(R.id.sceneNameTv);
                textView.setText(item.getName());

                if (mActivity != null) {
                    Glide.with(mActivity).load(R.mipmap.scene_auto_bg)
                            .error(R.mipmap.image_placeholder_b)
                            .placeholder(R.mipmap.image_placeholder_b).into(bgView);
                }

                ImageView execEnable = (ImageView) viewHolder.getView(R.id.execEnableView);

                // An enabled scene gets the green dot and the on_1 icon; a disabled scene gets the
                // gray dot and the off_1 icon.
                if (mActivity != null) {
                    //判断开关是否打开
                    if (item.isEnabled()) {
                        sceneIsCheck.setBackground(mActivity.getResources().getDrawable(R.drawable.circular_green));
                        execEnable.setBackground(mActivity.getResources().getDrawable(R.mipmap.on_1));
                    } else {
                        sceneIsCheck.setBackground(mActivity.getResources().getDrawable(R.drawable.circular_gray));
                        execEnable.setBackground(mActivity.getResources().getDrawable(R.mipmap.off_1));
                    }
                }

                execEnable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request asks for the opposite of the current state, sent as the
                        // string "true" or "false". For example, an enabled scene sends "false".
                        // The local flag changes only in onSuccess, so a failed request leaves the
                        // switch as it was.
                        boolean checkFlag = !item.isEnabled();
                        String param = String.valueOf(checkFlag);
                        System.out.println(param);
                        WebCallSDK.getInstance().enableScene(item.getId(), String.valueOf(checkFlag), new WebCallSDK.IResutCallback() {
                            @Override
                            public void onSuccess(String s) {
                                Activity activity = getActivity();
                                // With no attached activity the item's flag is still updated, but
                                // no redraw is posted.
                                if (activity == null) {
                                    item.setEnabled(checkFlag);
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.setEnabled(checkFlag);
                                        if(mAutomaticSceneAdapter != null){
                                            // notifyDataSetChanged rebinds every row, so the dot
                                            // and the switch redraw from the new flag.
                                            mAutomaticSceneAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });
                    }
                });
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_automatic_scene;
            }
        };
        automaticRecyclerView.setAdapter(mAutomaticSceneAdapter);
        // Automatic rows open the editor with isAutomatic true and isExec true.
        mAutomaticSceneAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                SceneBean item = mAutomaticSceneBeanList.get(position);
                enterSceneDetail(item, true, true);
            }
        });
    }


    /**
     * Opens CreateSceneActivity, but only while the fragment has an activity. isAutomatic picks
     * automatic or one-button mode. isExec is true when an existing scene is opened from a list
     * row and false on the create paths.
     */
    private void enterSceneDetail(SceneBean sceneBean, boolean isAutomatic, boolean isExec) {
        if (mActivity != null) {
            CreateSceneActivity.enterCreateSceneActivity(mActivity, sceneBean, isAutomatic, isExec);
        }
    }

    /**
     * Reapplies the tab state on every resume, for example after returning from
     * CreateSceneActivity. The lists themselves are reloaded only by refresh or by events.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateTitle(mIsOneButtonView);
    }

    private void createAutoScene() {
        // Scene creation is refused when there is no home or the current home has no devices.
        if (HomeManager.getInstance().getHomeList().size() == 0 || HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList().size() == 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.devicesListIsNull), Toast.LENGTH_SHORT).show();
            return;
        }
        SceneBean sceneBean = new SceneBean();
        // A new scene starts enabled with an empty name. Its id is the millisecond clock cast to
        // int, which keeps only the low 32 bits.
        sceneBean.setId((int) System.currentTimeMillis()).setEnabled(true).setName("");
        // isAutomatic true with isExec false opens the editor on a new automatic scene.
        CreateSceneActivity.enterCreateSceneActivity(mActivity, sceneBean, true, false);
    }

    /**
     * Makes the same device check and new-scene setup as createAutoScene, but opens the editor in
     * one-button mode with isAutomatic false.
     */
    private void createHandScene() {
        if (HomeManager.getInstance().getHomeList().size() == 0 || HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList().size() == 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.devicesListIsNull), Toast.LENGTH_SHORT).show();
            return;
        }
        SceneBean sceneBean = new SceneBean();
        sceneBean.setId((int) System.currentTimeMillis()).setEnabled(true).setName("");
        CreateSceneActivity.enterCreateSceneActivity(mActivity, sceneBean, false, false);
    }

    /**
     * Handles five bound clicks. The add icon creates a scene for the active tab, each create
     * prompt creates its own kind directly, and the two tab titles switch mIsOneButtonView and
     * redraw.
     */
    @OnClick({R.id.addIv, R.id.automaticCreateIntelligenceScene, R.id.automaticTv, R.id.oneButtonOpenCreateIntelligenceScene, R.id.oneButtonOpenTv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addIv:
                // This check matches the one inside createHandScene and createAutoScene. When it
                // fails, the toast is shown here and neither create method runs.
                if (HomeManager.getInstance().getHomeList().size() == 0 || HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList().size() == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.devicesListIsNull), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (mIsOneButtonView) {
                    //按当前标签创建手动或自动场景
                    createHandScene();
                } else {
                    createAutoScene();
                }
                break;
            case R.id.automaticCreateIntelligenceScene:
                createAutoScene();
                break;
            case R.id.automaticTv:
                mIsOneButtonView = false;
                updateTitle(mIsOneButtonView);
                break;
            case R.id.oneButtonOpenCreateIntelligenceScene:
                createHandScene();
                break;
            case R.id.oneButtonOpenTv:
                mIsOneButtonView = true;
                updateTitle(mIsOneButtonView);
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the tabs for the chosen side. The active title gets the medium typeface and a white
     * underline, and the other gets the book typeface and the toolbar-colored underline. Only the
     * active list and its refresh layout are visible. The active tab's create prompt shows only
     * when its list is empty, and the other prompt is hidden. Any exception, such as a missing
     * font asset or an unbound view, is swallowed, so changes made before it stay in place.
     */
    private void updateTitle(boolean isOneButtonView) {
        try {
            // Loading the font assets needs the activity, so nothing changes before the fragment
            // is attached.
            if (mActivity == null) return;
            AssetManager mgr = mActivity.getAssets();
            Typeface tfMedium = Typeface.createFromAsset(mgr, "fonts/CentraleSans-Medium.ttf");
            Typeface tfBook = Typeface.createFromAsset(mgr, "fonts/CentraleSans-Book.ttf");
            if (isOneButtonView) {
                if (mActivity != null) {
                    oneButtonOpenTv.setTypeface(tfMedium);
                    automaticTv.setTypeface(tfBook);

                    oneButtonOpenBottomLineTv.setBackgroundResource(R.color.white);
                    automaticBottomLineTv.setBackgroundResource(R.color.toolbar_bar_background);

                    oneButtonOpenSceneRecyclerView.setVisibility(View.VISIBLE);
                    oneButtonOpenSceneRefreshLayout.setVisibility(View.VISIBLE);
                    automaticRecyclerView.setVisibility(View.GONE);
                    automaticSceneRefreshLayout.setVisibility(View.GONE);
                    // For example, with zero one-button scenes the create prompt is shown instead
                    // of an empty list.
                    if (mOneButtonSceneBeanList != null && mOneButtonSceneBeanList.size() > 0) {
                        oneButtonOpenCreateIntelligenceScene.setVisibility(View.GONE);
                    } else {
                        oneButtonOpenCreateIntelligenceScene.setVisibility(View.VISIBLE);
                    }

                    automaticCreateIntelligenceScene.setVisibility(View.GONE);
                }
            } else {
                if (mActivity != null) {
                    oneButtonOpenTv.setTypeface(tfBook);
                    automaticTv.setTypeface(tfMedium);

                    oneButtonOpenBottomLineTv.setBackgroundResource(R.color.toolbar_bar_background);
                    automaticBottomLineTv.setBackgroundResource(R.color.white);

                    oneButtonOpenSceneRecyclerView.setVisibility(View.GONE);
                    oneButtonOpenSceneRefreshLayout.setVisibility(View.GONE);
                    automaticRecyclerView.setVisibility(View.VISIBLE);
                    automaticSceneRefreshLayout.setVisibility(View.VISIBLE);
                    if (mAutomaticSceneBeanList != null && mAutomaticSceneBeanList.size() > 0) {
                        automaticCreateIntelligenceScene.setVisibility(View.GONE);
                    } else {
                        automaticCreateIntelligenceScene.setVisibility(View.VISIBLE);
                    }

                    oneButtonOpenCreateIntelligenceScene.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            // MSG_MEMBER_UI_CHANGE falls through to the same reload as UPDATE_SCENE_DATA.
            case MSG_MEMBER_UI_CHANGE:
            case UPDATE_SCENE_DATA: {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        updateTitle(mIsOneButtonView);
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    /**
     * Unregisters from EventBus so events stop reaching this fragment once its views are gone. The
     * unbind call sets the bound view fields to null, after which both list setup methods return
     * early.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
