package com.galvilio.farm.fragment;

import android.view.View;
import android.widget.TextView;

import com.galvilio.Base.BaseFragment;
import com.galvilio.R;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * "Farm" tab (MainActivity.TAB_FARM). It only shows its title: the tab's name, followed by the
 * current home's name in brackets when a home exists, e.g. "Farm(My home)". MainActivity posts
 * MSG_SELECT_FARM_MESSAGE each time this tab is selected, and the title is then read again, since
 * the current home may have been switched on the home tab meanwhile.
 * There is no generated binding for this fragment, so its one view is looked up in initView.
 */
public class FarmFragment extends BaseFragment {
    private static final String TAG = FarmFragment.class.getSimpleName();

    TextView farmTitleTv;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_farm;
    }

    @Override
    public void initView(View view) {
        farmTitleTv = view.findViewById(R.id.farmTitleTv);

        // Paired with the unregister in onDestroyView. EventBus throws when the same subscriber
        // registers twice.
        EventBus.getDefault().register(this);

        updateTitle();
    }

    private void updateTitle() {
        // The view is gone after onDestroyView.
        if (farmTitleTv == null) {
            return;
        }
        String title = getResources().getString(R.string.farm);
        // Same bounds check as the other tabs: the saved position may point past the home list.
        if (HomeManager.getInstance().getHomeList().size() > 0
                && HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size()) {
            title = title + "(" + HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName() + ")";
        }
        farmTitleTv.setText(title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here so events stop reaching a view that is gone.
        EventBus.getDefault().unregister(this);
        farmTitleTv = null;

        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    /**
     * No thread mode is given, so events arrive on the posting thread; the title is set on the UI
     * thread.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case MSG_SELECT_FARM_MESSAGE:
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTitle();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
