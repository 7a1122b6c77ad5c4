/*
 * Shows the scenes of the selected home in three tabs: manual scenes, automatic scenes and a fixed
 * list of recommendations. initData reads the saved home index, keeps it in range, and splits that
 * home's scenes into two static lists by whether a scene has conditions. It then rebuilds the
 * three RecyclerViews and notifies their adapters. updateTitle uses mSceneIndex, which tab clicks
 * and events change, to pick which list, refresh layout and create button are visible. Running or
 * enabling a scene goes through WebCallSDK callbacks that switch back to the UI thread before
 * touching views.
 */
package com.galvilio.scene.fragment;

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
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.scene.activity.CreateSceneActivity;
import com.galvilio.scene.activity.RecommendSceneActivity;
import com.galvilio.sdk.Bean.SceneBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Views are bound by ButterKnife in the base fragment, and initView runs after binding. So every
 * bound field is usable from init onward, until onDestroyView unbinds them.
 */
public class IntelligenceFragment extends BaseFragment {
    /**
     * Three tab labels, each paired with an underline view. updateTitle always restyles all six
     * together, so the selected tab has a medium font and a white underline.
     */
    @BindView(R.id.oneButtonOpenTv)
    TextView oneButtonOpenTv;
    @BindView(R.id.oneButtonOpenBottomLineTv)
    TextView oneButtonOpenBottomLineTv;
    @BindView(R.id.automaticTv)
    TextView automaticTv;
    @BindView(R.id.automaticBottomLineTv)
    TextView automaticBottomLineTv;
    @BindView(R.id.recommendationTv)
    TextView recommendationTv;
    @BindView(R.id.recommendationBottomLineTv)
    TextView recommendationBottomLineTv;
    @BindView(R.id.addIv)
    ImageView addIv;

    /**
     * Each tab has a list inside a refresh layout. The first two tabs also have a create-scene
     * placeholder, shown only while that tab's list is empty.
     */
    @BindView(R.id.oneButtonOpenSceneRecyclerView)
    RecyclerView oneButtonOpenSceneRecyclerView;
    @BindView(R.id.oneButtonOpenCreateIntelligenceScene)
    LinearLayout oneButtonOpenCreateIntelligenceScene;
    @BindView(R.id.oneButtonOpenSceneRefreshLayout)
    SmartRefreshLayout oneButtonOpenSceneRefreshLayout;

    @BindView(R.id.automaticRecyclerView)
    RecyclerView automaticRecyclerView;
    @BindView(R.id.automaticCreateIntelligenceScene)
    LinearLayout automaticCreateIntelligenceScene;
    @BindView(R.id.automaticSceneRefreshLayout)
    SmartRefreshLayout automaticSceneRefreshLayout;

    @BindView(R.id.recommendationRecyclerView)
    RecyclerView recommendationRecyclerView;
    @BindView(R.id.recommendationSceneRefreshLayout)
    SmartRefreshLayout recommendationSceneRefreshLayout;

    @BindView(R.id.IntelligenceLinearLayout)
    LinearLayout IntelligenceLinearLayout;

    /**
     * Each adapter is assigned by its matching init method on every initData call. That method
     * returns before assigning if its RecyclerView is not bound.
     */
    private BaseRecyclerAdapter mOneButtonOpenSceneAdapter;
    private BaseRecyclerAdapter mAutomaticSceneAdapter;
    private BaseRecyclerAdapter mRecommendationSceneAdapter;

    public static final int SCENE_EXECUTE = 1;
    public static final int SCENE_EDIT = 2;
    public static final int DIALOG_ONE_BUTTON_OPEN = 3;
    public static final int DIALOG_AUTOMATIC = 4;
    //场景类型，默认为一键打开场景
    private int mSceneIndex = 0;

    /**
     * Static, so shared by every instance of this fragment. initData clears and refills these
     * lists, and the same list objects are passed to the adapters. The item click handlers index
     * them directly with the clicked position.
     */
    private static List<SceneBean> mOneButtonSceneBeanList = new ArrayList<>();
    private static List<SceneBean> mAutomaticSceneBeanList = new ArrayList<>();
    //推荐的场景
    private static List<String> mRecommendationSceneList = new ArrayList<>();

    private static final String TAG = "IntelligenceFragment";
    /**
     * If the home list is empty, initData resets this to an empty list.
     */
    List<SceneBean> scenes = new ArrayList<>();

    /**
     * The base fragment calls this with the inflated layout. All setup is delegated to init.
     */
    @Override
    public void initView(View view) {
        init();
    }

    private void init() {
        // Registration is paired with the unregister in onDestroyView. EventBus throws if the same
        // subscriber registers twice, so init must run only once per view.
        EventBus.getDefault().register(this);
        initData();
        // Runs after initData so the create-button visibility reflects the freshly split lists.
        updateTitle(mSceneIndex);
    }

    private void initData() {
        // The selected home index is persisted under this key and defaults to 0 when absent.
        HomeManager.curHomePos =
                SharedPreferencesUtils.getIntParam(getActivity(), "HOME_LIST_POSITION", 0);
        // Keeps the index in range. For example, a stored 3 with two homes becomes 0, and with no
        // homes 0 >= 0 also resets it to 0.
        if(HomeManager.curHomePos>= HomeManager.getInstance().getHomeList().size())
            HomeManager.curHomePos= 0;
        // get(0) on an empty home list would throw, so an empty list yields no scenes instead.
        if(HomeManager.getInstance().getHomeList().size() >0)
             scenes = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getSceneList();
        else
             scenes = new ArrayList<>();
        // Cleared before refilling, because initData runs again on pull-to-refresh and on events;
        // without this, scenes would be listed twice.
        mOneButtonSceneBeanList.clear();
        mAutomaticSceneBeanList.clear();
        for(int i=0; i<scenes.size(); i++)
        {
            SceneBean scene = scenes.get(i);
            // A scene with zero conditions is manual and goes to the one-button list; any
            // condition makes it automatic. For example, 5 scenes with 2 that have conditions
            // gives 3 manual rows and 2 automatic rows.
            if(scene.getConditions().size() ==0)
                mOneButtonSceneBeanList.add(scene);
            else
                mAutomaticSceneBeanList.add(scene);
        }
        // Rebuilds each list's layout manager, adapter and listeners every time, then the notify
        // calls below redraw all three.
        initOneButtonSceneRecyclerView();
        initAutomaticSceneRecyclerView();
        initRecommendationSceneRecyclerView();
        mOneButtonOpenSceneAdapter.notifyDataSetChanged();
        mAutomaticSceneAdapter.notifyDataSetChanged();
        mRecommendationSceneAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化推荐场景列表
     */
    private void initRecommendationSceneRecyclerView() {
        // Returns before anything is set up when the view is not bound, leaving the adapter field
        // as it was.
        if (recommendationRecyclerView == null) {
            return;
        }

        // Cleared and given exactly one entry, so repeated initData calls keep the recommendation
        // list at a single row.
        mRecommendationSceneList.clear();
        mRecommendationSceneList.add(getResources().getString(R.string.timeToWater));
        // Neither gesture loads data here. Refresh just closes its header after 100 ms, unlike the
        // other two tabs, which reload.
        recommendationSceneRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A delay of 0 ends load-more at once; nothing is paged in.
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(100);
            }
        });
        recommendationSceneRefreshLayout.setEnableHeaderTranslationContent(true);
        recommendationSceneRefreshLayout.setPrimaryColorsId(R.color.colorPrimary,R.color.homeBackground);
        recommendationRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recommendationRecyclerView.setHasFixedSize(true);
        // Each row shows the recommendation text over a fixed background image.
        mRecommendationSceneAdapter = new BaseRecyclerAdapter<String>(mActivity, mRecommendationSceneList) {
            @Override
            public void bindData(RecyclerViewHolder holder, final int position, String data) {
                ImageView hintIv = holder.getView(R.id.recommendationImageBg);
                // The image is loaded only while the fragment holds an activity reference; the
                // name is set either way.
                if (mActivity!=null) {
                    Glide.with(mActivity).load(R.mipmap.scene_recommend_bg)
                            .error(R.mipmap.image_placeholder_b)
                            .placeholder(R.mipmap.image_placeholder_b)
                            .into(hintIv);
                }
                holder.setText(R.id.sceneNameTv, data);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_recommendation_scene;
            }
        };
        recommendationRecyclerView.setAdapter(mRecommendationSceneAdapter);
        mRecommendationSceneAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the first entry opens the recommendation screen. With the single entry
                // added above, position 0 is the only row.
                if (position == 0) {
                    RecommendSceneActivity.enterRecommendSceneActivity(getActivity());
                }
            }
        });
    }

    /**
     * 初始化一键打开场景列表
     */
    private void initOneButtonSceneRecyclerView() {
        if (oneButtonOpenSceneRecyclerView == null) {
            return;
        }
        // Pulling down closes the header after 2000 ms and reruns initData. That re-reads the
        // home's scenes and recreates this adapter and listener.
        oneButtonOpenSceneRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                //初始化数据
                initData();
            }
        });
        oneButtonOpenSceneRefreshLayout.setEnableHeaderTranslationContent(true);
        oneButtonOpenSceneRefreshLayout.setPrimaryColorsId(R.color.colorPrimary,R.color.homeBackground);
        oneButtonOpenSceneRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        oneButtonOpenSceneRecyclerView.setHasFixedSize(true);
        // Binds each manual scene's name and background, and wires its execute button.
        mOneButtonOpenSceneAdapter = new BaseRecyclerAdapter<SceneBean>(mActivity, mOneButtonSceneBeanList) {
            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final SceneBean sceneBean) {

                ImageView hintIv = holder.getView(R.id.intelligenceImageBg);
                if (mActivity!=null) {
                    Glide.with(mActivity).load(R.mipmap.scene_hand_bg)
                            .error(R.mipmap.image_placeholder_b)
                            .placeholder(R.mipmap.image_placeholder_b)
                            .into(hintIv);
                }

                holder.setText(R.id.sceneNameTv, sceneBean.getName());
                TextView execTextView = holder.getView(R.id.execTextView);
                LinearLayout executedLinearLayout = holder.getView(R.id.executedLinearLayout);
                // A new listener is set on each bind, so a recycled row always executes the scene
                // it currently shows.
                execTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scene is run by its id. The callbacks may arrive off the main
                        // thread, which is why each one switches to the UI thread first.
                        WebCallSDK.getInstance().execScene(sceneBean.getId(),new WebCallSDK.IResutCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // Stops if the fragment has no activity by the time the result
                                // arrives.
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                // Shows the "executed" strip, and a Handler created on the UI
                                // thread hides it again 3000 ms later.
                                if (executedLinearLayout != null) {
                                    executedLinearLayout.setVisibility(View.VISIBLE);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            executedLinearLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }, 3000);
                                }}});
                            }
                            @Override
                            public void onError(String errMsg) {
                                // Checked here and again inside the runnable, because the fragment
                                // can lose its activity between posting and running.
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (getActivity() == null) return;
                                        Toast.makeText(getActivity()
                                                ,getResources().getString(R.string.execSceneFail)
                                                ,Toast.LENGTH_LONG).show();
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
        mOneButtonOpenSceneAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same static list the adapter displays.
                SceneBean sceneBean = mOneButtonSceneBeanList.get(position);
                //查看场景详情
                enterSceneDetail(sceneBean,false,true);
            }
        });
    }

    /**
     * 初始化自动化场景列表
     */
    private void initAutomaticSceneRecyclerView() {
        if (automaticRecyclerView == null) {
            return;
        }
        // Same refresh behaviour as the manual tab: close after 2000 ms and rebuild everything
        // through initData.
        automaticSceneRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                //初始化数据
                initData();
            }
        });
        automaticSceneRefreshLayout.setEnableHeaderTranslationContent(true);
        automaticSceneRefreshLayout.setPrimaryColorsId(R.color.colorPrimary,R.color.homeBackground);
        automaticRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        automaticRecyclerView.setHasFixedSize(true);
        // Binds each automatic scene's name, background, status dot and on/off switch.
        mAutomaticSceneAdapter = new BaseRecyclerAdapter<SceneBean>(mActivity, mAutomaticSceneBeanList) {
            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final SceneBean sceneBean) {
                ImageView hintIv = holder.getView(R.id.intelligenceImageBg);
                View sceneEnableView = holder.getView(R.id.sceneIsCheck);
                holder.getTextView(R.id.sceneNameTv).setText(sceneBean.getName());
                if (mActivity!=null) {
                    Glide.with(mActivity).load(R.mipmap.scene_auto_bg)
                            .error(R.mipmap.image_placeholder_b)
                            .placeholder(R.mipmap.image_placeholder_b)
                            .into(hintIv);
                }

                final ImageView execEnableView = holder.getView(R.id.execEnableView);
                if (mActivity!=null) {
                    // An enabled scene shows a green dot and the "on" icon; a disabled one shows
                    // gray and "off".
                    if (sceneBean.isEnabled()) {
                        sceneEnableView.setBackground(mActivity.getResources().getDrawable(R.drawable.circular_green));
                        execEnableView.setBackground(mActivity.getResources().getDrawable(R.mipmap.on_1));
                    } else {
                        sceneEnableView.setBackground(mActivity.getResources().getDrawable(R.drawable.circular_gray));
                        execEnableView.setBackground(mActivity.getResources().getDrawable(R.mipmap.off_1));
                    }
                }

                //切换场景启用状态
                execEnableView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //点击之后表示要设置为另外的一个状态
                        final boolean enable = !sceneBean.isEnabled();
                        String enabled = String.valueOf(enable);
                        System.out.println(enabled);
                        // The target state is sent as the string "true" or "false".
                        WebCallSDK.getInstance().enableScene(sceneBean.getId(), String.valueOf(enable), new WebCallSDK.IResutCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // Without an activity, the new state is still stored in the bean,
                                // so the next bind shows it.
                                if (getActivity() == null) {
                                    sceneBean.setEnabled(enable);
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Updates the bean and then redraws the whole list, so the
                                        // dot and switch icon flip together.
                                        sceneBean.setEnabled(enable);
                                        if (mAutomaticSceneAdapter != null)
                                            mAutomaticSceneAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            // On failure the bean is left unchanged, so the switch keeps showing
                            // the previous state.
                            @Override
                            public void onError(String errMsg) {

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
        mAutomaticSceneAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the scene with autoScene true, unlike the manual tab.
                SceneBean sceneBean = mAutomaticSceneBeanList.get(position);
                //查看场景详情
                enterSceneDetail(sceneBean,true,true);
            }
        });
    }

    /**
     * Opens CreateSceneActivity for an existing scene, passing both flags through unchanged.
     * Nothing happens if the fragment has no activity.
     */
    private void enterSceneDetail(SceneBean sceneBean,boolean autoScene, boolean uiNeedRefresh) {
        if (mActivity != null) {
            CreateSceneActivity.enterCreateSceneActivity(mActivity, sceneBean,autoScene,uiNeedRefresh);
        }
    }

    /**
     * Reapplies the current tab whenever the fragment returns to the foreground, for example after
     * coming back from the scene editor.
     */
    @Override
    public void onResume() {
        super.onResume();
        //更新界面
        updateTitle(mSceneIndex);
    }

    private void createAutoScene() {
        // It stops with a toast when there is no home or the current home has no devices.
        if(HomeManager.getInstance().getHomeList().isEmpty()
                || HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList().size() == 0)
        {
            Toast.makeText(getActivity()
                    ,getResources().getString(R.string.devicesListIsNull)
                    ,Toast.LENGTH_SHORT).show();
            return;
        }

        // The new id is the current millisecond time narrowed to int, which keeps only the low 32
        // bits. For example, 4294967297 ms becomes 1, and the result can be negative. The draft
        // scene starts enabled with an empty name.
        SceneBean sceneBean= new SceneBean();
        sceneBean.setId((int)System.currentTimeMillis()).setEnabled(true).setName("");
        // Opens the editor as an automatic scene, with uiNeedRefresh false for a new scene.
        CreateSceneActivity.enterCreateSceneActivity(mActivity,sceneBean,true,false);

    }

    private void createHandScene() {
        // Same guard as createAutoScene. It reads curHomePos, which initData has already kept in
        // range.
        if(HomeManager.getInstance().getHomeList().isEmpty()
                || HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList().size() == 0)
        {
            Toast.makeText(getActivity()
                    ,getResources().getString(R.string.devicesListIsNull)
                    ,Toast.LENGTH_SHORT).show();
            return;
        }
        SceneBean sceneBean = new SceneBean();
        sceneBean.setId((int)System.currentTimeMillis()).setEnabled(true).setName("");
        // The same draft setup as createAutoScene, but opened as a manual scene.
        CreateSceneActivity.enterCreateSceneActivity(mActivity, sceneBean,false,false);
    }

    /**
     * Tab labels set mSceneIndex and restyle the tabs; the placeholders and the add icon start
     * scene creation.
     */
    @OnClick({R.id.oneButtonOpenTv, R.id.oneButtonOpenCreateIntelligenceScene, R.id.automaticTv, R.id.automaticCreateIntelligenceScene, R.id.recommendationTv, R.id.addIv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addIv:
                // The add icon checks for homes and devices itself, then creates a scene for the
                // current tab: 0 is manual, 1 is automatic, and 2 creates nothing (the icon is
                // hidden on that tab).
                if(HomeManager.getInstance().getHomeList().isEmpty()
                        || HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList().size() == 0)
                {
                    Toast.makeText(getActivity()
                            ,getResources().getString(R.string.devicesListIsNull)
                            ,Toast.LENGTH_SHORT).show();
                    return;
                }
                //新增场景
                if (mSceneIndex == 0) {
                    //手动场景
                    createHandScene();
                } else if (mSceneIndex == 1) {
                    //自动化场景
                    createAutoScene();
                }
                break;
            case R.id.oneButtonOpenTv:
                // The index is stored before restyling so onResume and later events restore the
                // same tab.
                mSceneIndex = 0;
                updateTitle(0);
                break;
            // The empty-list placeholder on the manual tab creates a manual scene directly.
            case R.id.oneButtonOpenCreateIntelligenceScene:
                //新增手动场景
                createHandScene();

                break;
            case R.id.automaticTv:
                mSceneIndex = 1;
                updateTitle(1);
                break;
            // The empty-list placeholder on the automatic tab creates an automatic scene.
            case R.id.automaticCreateIntelligenceScene:
                //新增自动化场景
                createAutoScene();

                break;
            case R.id.recommendationTv:
                mSceneIndex = 2;
                updateTitle(2);
                break;
            default:
                break;
        }
    }


    /**
     * 更新标题栏标题和标题栏下方的线条
     */
    private void updateTitle(int sceneIndex) {
        // Any exception thrown while styling is caught here and ignored, leaving the views as they
        // were.
        try {
            if (mActivity != null) {
                AssetManager assetManager = mActivity.getAssets();
                // Both typefaces are loaded from assets on each call. The selected tab gets Medium
                // and the others get Book.
                Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/CentraleSans-Medium.ttf");
                Typeface typeface2 = Typeface.createFromAsset(assetManager, "fonts/CentraleSans-Book.ttf");
                // Only the values 0, 1 and 2 are handled; any other index changes no view.
                if (sceneIndex == 0) {
                    oneButtonOpenTv.setTypeface(typeface);
                    automaticTv.setTypeface(typeface2);
                    recommendationTv.setTypeface(typeface2);
                    oneButtonOpenBottomLineTv.setBackgroundResource(R.color.white);
                    automaticBottomLineTv.setBackgroundResource(R.color.toolbar_bar_background);
                    recommendationBottomLineTv.setBackgroundResource(R.color.toolbar_bar_background);
                    //显示一键打开场景列表
                    oneButtonOpenSceneRecyclerView.setVisibility(View.VISIBLE);
                    oneButtonOpenSceneRefreshLayout.setVisibility(View.VISIBLE);
                    //隐藏自动化场景列表，隐藏推荐场景列表
                    automaticRecyclerView.setVisibility(View.GONE);
                    automaticSceneRefreshLayout.setVisibility(View.GONE);
                    recommendationRecyclerView.setVisibility(View.GONE);
                    recommendationSceneRefreshLayout.setVisibility(View.GONE);
                    addIv.setVisibility(View.VISIBLE);
                    // The create placeholder appears only when there are no manual scenes, for
                    // example a home with only automatic scenes.
                    if (mOneButtonSceneBeanList != null && mOneButtonSceneBeanList.size() > 0) {
                        //隐藏新建按钮
                        oneButtonOpenCreateIntelligenceScene.setVisibility(View.GONE);
                    } else {
                        //显示新建按钮
                        oneButtonOpenCreateIntelligenceScene.setVisibility(View.VISIBLE);
                    }
                    //隐藏自动化场景新增按钮
                    automaticCreateIntelligenceScene.setVisibility(View.GONE);
                } else if (sceneIndex == 1) {
                    oneButtonOpenTv.setTypeface(typeface2);
                    automaticTv.setTypeface(typeface);
                    recommendationTv.setTypeface(typeface2);
                    oneButtonOpenBottomLineTv.setBackgroundResource(R.color.toolbar_bar_background);
                    automaticBottomLineTv.setBackgroundResource(R.color.white);
                    recommendationBottomLineTv.setBackgroundResource(R.color.toolbar_bar_background);
                    //隐藏一键打开场景列表
                    oneButtonOpenSceneRecyclerView.setVisibility(View.GONE);
                    oneButtonOpenSceneRefreshLayout.setVisibility(View.GONE);
                    //显示自动化场景列表，隐藏推荐场景列表
                    automaticRecyclerView.setVisibility(View.VISIBLE);
                    automaticSceneRefreshLayout.setVisibility(View.VISIBLE);
                    recommendationRecyclerView.setVisibility(View.GONE);
                    recommendationSceneRefreshLayout.setVisibility(View.GONE);
                    addIv.setVisibility(View.VISIBLE);
                    // Likewise, the automatic tab's placeholder appears only while that list is
                    // empty.
                    if (mAutomaticSceneBeanList != null && mAutomaticSceneBeanList.size() > 0) {
                        automaticCreateIntelligenceScene.setVisibility(View.GONE);
                    } else {
                        automaticCreateIntelligenceScene.setVisibility(View.VISIBLE);
                    }
                    //隐藏一键打开的新建按钮
                    oneButtonOpenCreateIntelligenceScene.setVisibility(View.GONE);
                } else if (sceneIndex == 2) {
                    // The recommendation tab hides both create placeholders and the add icon,
                    // since nothing is created from this tab.
                    oneButtonOpenTv.setTypeface(typeface2);
                    automaticTv.setTypeface(typeface2);
                    recommendationTv.setTypeface(typeface);
                    oneButtonOpenBottomLineTv.setBackgroundResource(R.color.toolbar_bar_background);
                    automaticBottomLineTv.setBackgroundResource(R.color.toolbar_bar_background);
                    recommendationBottomLineTv.setBackgroundResource(R.color.white);
                    //隐藏一键打开场景列表，隐藏自动化场景列表
                    oneButtonOpenSceneRecyclerView.setVisibility(View.GONE);
                    oneButtonOpenSceneRefreshLayout.setVisibility(View.GONE);
                    automaticRecyclerView.setVisibility(View.GONE);
                    automaticSceneRefreshLayout.setVisibility(View.GONE);
                    //隐藏两个新增按钮
                    automaticCreateIntelligenceScene.setVisibility(View.GONE);
                    oneButtonOpenCreateIntelligenceScene.setVisibility(View.GONE);
                    //显示推荐场景列表
                    recommendationRecyclerView.setVisibility(View.VISIBLE);
                    recommendationSceneRefreshLayout.setVisibility(View.VISIBLE);
                    //隐藏新建按钮
                    addIv.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            // Membership changes and scene updates both reload the lists and reapply the current
            // tab.
            case MSG_MEMBER_UI_CHANGE:
            case UPDATE_SCENE_DATA:
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        initData();
                        updateTitle(mSceneIndex);
                    }
                });
                break;
            // On logout, auto-login is turned off (the flag is stored as the string "false") and
            // the welcome screen is opened.
            case MSG_LOGOUT:
                SharedPreferencesUtils.setParam(getActivity(), "AUTO_LOGIN", "false");
                WelcomeActivity.enterWelcomeActivity(getActivity());
                break;
            // After a recommended scene is added, the lists are reloaded and the automatic tab is
            // selected.
            case ADD_RECOMMEND_SCENE:
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        initData();
                        mSceneIndex = 1;
                        updateTitle(mSceneIndex);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters from EventBus to match init, then releases the ButterKnife bindings held by the
     * base fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    /**
     * The base fragment inflates this layout before calling initView.
     */
    @Override
    public int getLayoutResID() {
        return R.layout.fragment_intelligence;
    }
}
