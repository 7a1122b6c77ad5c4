/*
 * Shows a two-choice screen where the user picks sunrise or sunset as a scene condition. onCreate
 * binds the views and sets up the toolbar, then reads the entry type and any condition being
 * edited from the launching Intent. Tapping a row goes through onViewClicked to selectHumidity,
 * which records the choice as a text key in mSelectItem and swaps the on/off images. The next
 * button will not go on until a key is set.
 */
package com.galvilio.scene.activity.weather;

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
    private final String TAG = SunsetriseActivity.class.getSimpleName();
    /**
     * Intent extra key for the ConditionBean being edited; enterSunsetriseActivity and getParam
     * must use the same key.
     */
    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";

    @BindView(R.id.sunriseIv)
    ImageView sunriseIv;
    @BindView(R.id.sunsetIv)
    ImageView sunsetIv;

    public SunsetriseActivity() {
    }

    /**
     * Starts this screen with an entry type and a condition, which may be null when there is
     * nothing to edit; getParam reads both back once the screen is created.
     */
    public static void enterSunsetriseActivity(Activity activity, int type, ConditionBean conditionBean) {
        Intent intent = new Intent(activity, SunsetriseActivity.class);
        intent.putExtra("ENTER_TYPE", type);
        intent.putExtra(ENTER_SCENE_CONDITION_TYPE, conditionBean);
        activity.startActivity(intent);
    }

    /**
     * When an extra is absent, the entry type reads as 0 and the condition as null; a null Intent
     * leaves both fields at their defaults.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mEnterType = intent.getIntExtra("ENTER_TYPE", 0);
            mPreSceneCondition = (ConditionBean) (intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunsetrise);
        // Fills sunriseIv and sunsetIv and wires the click handlers, so it needs the layout set
        // just above.
        ButterKnife.bind(this);
        initToolbar();
        getParam();
        initData();
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        tvTitle.setText(getResources().getString(R.string.sunsetSunrise));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Item numbers passed to selectHumidity; they only pick a branch, and the stored choice is the
     * text key set there.
     */
    private final int SUNRISE_ITEM = 0;
    private final int SUNSET_ITEM = 1;
    private int mEnterType = 0;
    private ConditionBean mPreSceneCondition = null;
    /**
     * Stays empty until a row is tapped; next treats empty as no choice.
     */
    private String mSelectItem = "";

    /**
     * After a call exactly one image shows the on picture, e.g. SUNSET_ITEM stores "sunset" with
     * sunriseIv off and sunsetIv on; an unknown item number changes nothing.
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
        // TextUtils.isEmpty also covers null, so no choice stops here with a toast.
        if (TextUtils.isEmpty(mSelectItem)) {
            ToastUtil.shortToast(this, getResources().getString(R.string.leastSelectOne));
            return;
        }
    }


}
