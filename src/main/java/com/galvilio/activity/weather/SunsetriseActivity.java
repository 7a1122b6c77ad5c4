/*
 * Lets the user pick sunrise or sunset as a scene condition. The static enterSunsetriseActivity
 * packs an entry type and an earlier ConditionBean into the Intent, and onCreate reads them back
 * through getParam after it binds views and sets up the toolbar. Taps on the two rows go through
 * onViewClicked to selectHumidity, which records the choice in mSelectItem and swaps the on/off
 * images. The next button shows a toast while nothing has been chosen.
 */
package com.galvilio.activity.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.utils.ToastUtil;

public class SunsetriseActivity extends BaseActivity {
    /**
     * These are the only item codes selectHumidity handles; any other value leaves mSelectItem and
     * both images unchanged.
     */
    private final int SUNRISE_ITEM = 0;
    private final int SUNSET_ITEM = 1;


    @BindView(R.id.sunriseIv)
    ImageView sunriseIv;
    @BindView(R.id.sunsetIv)
    ImageView sunsetIv;

    private final String TAG = SunsetriseActivity.class.getSimpleName();

    public final static String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";
    /**
     * Stays 0 when the Intent carries no "ENTER_TYPE" extra.
     */
    private int mEnterType = 0;
    private ConditionBean mPreSceneCondition = null;

    /**
     * The keys written here, the literal "ENTER_TYPE" and ENTER_SCENE_CONDITION_TYPE, must match
     * the ones getParam reads. A null bean is allowed and leaves mPreSceneCondition null on the
     * new screen.
     */
    public static void enterSunsetriseActivity(Activity activity, int type, ConditionBean bean) {
        Intent intent = new Intent(activity, SunsetriseActivity.class);
        intent.putExtra("ENTER_TYPE", type);
        intent.putExtra(ENTER_SCENE_CONDITION_TYPE, bean);
        activity.startActivity(intent);
    }

    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mEnterType = intent.getIntExtra("ENTER_TYPE", 0);
            // Read back as a Serializable and cast, which matches how enterSunsetriseActivity
            // stored the bean.
            mPreSceneCondition = (ConditionBean) intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunsetrise);
        // Must follow setContentView so the bound ids exist in the layout; it fills sunriseIv and
        // sunsetIv and wires the three click targets to onViewClicked.
        ButterKnife.bind(this);
        initToolbar();
        // Runs before initData so the extras are already in the fields when initData runs.
        getParam();
        initData();
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView titleTv = toolbar.findViewById(R.id.toolbarTitle);
        titleTv.setText(getResources().getString(R.string.sunsetSunrise));

        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {


    }

    @OnClick({R.id.nextTv, R.id.sunriseLinearLayout, R.id.sunsetLinearLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nextTv:
                next();
                break;
            case R.id.sunriseLinearLayout:
                selectHumidity(SUNRISE_ITEM);
                break;
            case R.id.sunsetLinearLayout:
                selectHumidity(SUNSET_ITEM);
                break;
        }
    }

    /**
     * An empty string means nothing is chosen yet; next relies on this.
     */
    private String mSelectItem = "";

    /**
     * Example: tapping the sunset row passes 1, which sets mSelectItem to "sunset", shows
     * sunriseIv as off and sunsetIv as on, so at most one image shows on.
     */
    private void selectHumidity(int item) {
        switch (item) {
            case SUNRISE_ITEM:
                mSelectItem = "sunrise";
                sunriseIv.setBackgroundResource(R.mipmap.on);
                sunsetIv.setBackgroundResource(R.mipmap.off);
                break;
            case SUNSET_ITEM:
                mSelectItem = "sunset";
                sunriseIv.setBackgroundResource(R.mipmap.off);
                sunsetIv.setBackgroundResource(R.mipmap.on);
                break;
        }
    }

    private void next() {
        // isEmpty is true for both null and "", so the toast appears until a row has been tapped.
        if(TextUtils.isEmpty(mSelectItem)) {
            ToastUtil.shortToast(this,getResources().getString(R.string.leastSelectOne));
            return;
        }

    }
}
