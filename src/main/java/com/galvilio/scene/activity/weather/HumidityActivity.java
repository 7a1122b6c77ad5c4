/*
 * Lets the user pick a humidity level for a weather condition and passes the result on. The entry
 * method puts an enter type and an optional ConditionBean in the Intent. onCreate binds views,
 * builds the toolbar, reads the extras and, if the bean is already a WEATHER condition, preselects
 * its humidity row. Row taps store a level code and light one image. next fills the bean, creating
 * one if none came in, and hands it with the enter type to WeatherActivity.handOnCondition.
 * getHumidityString maps the same codes to display labels.
 */
package com.galvilio.scene.activity.weather;

import android.app.Activity;
import android.content.Context;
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

public class HumidityActivity extends BaseActivity {
    private final String TAG = "HumidityActivity";
    @BindView(R.id.dryIv)
    ImageView dryIv;
    @BindView(R.id.comfortableIv)
    ImageView comfortableIv;
    @BindView(R.id.moistIv)
    ImageView moistIv;
    /**
     * Row indices used only as switch labels between onViewClicked and selectHumidity.
     */
    private final int DRY_ITEM = 0;
    private final int COMFORTABLE_ITEM = 1;
    private final int MOIST_ITEM = 2;
    /**
     * Extra key for the ConditionBean; the enter type uses the literal "ENTER_TYPE", which must
     * match in the entry method and getParam.
     */
    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";
    private int mEnterType = 0;
    private ConditionBean mPreSceneCondition =null;
    /**
     * Humidity code, one of "dry", "comfort" or "wet", or empty until a row is picked. initData
     * and getHumidityString match these same strings.
     */
    private String mSelectItem = "";
    public static void enterHumidityActivity(Activity activity, int enterType, ConditionBean conditionBean){
        Intent intent = new Intent(activity, HumidityActivity.class);
        intent.putExtra("ENTER_TYPE", enterType);
        intent.putExtra(ENTER_SCENE_CONDITION_TYPE, conditionBean);
        activity.startActivity(intent);
    }

    private void getParam(){
        Intent intent = getIntent();
        if(intent != null){
            // Defaults to 0 when absent. A missing condition extra leaves mPreSceneCondition null,
            // and next then builds a new bean.
            mEnterType = intent.getIntExtra("ENTER_TYPE", 0);
            mPreSceneCondition = (ConditionBean) intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_humidity);
        // Must precede initData, whose call to selectHumidity writes to the bound ImageViews.
        ButterKnife.bind(this);
        initToolbar();
        // Loads the passed condition before initData reads it to preselect a row.
        getParam();
        initData();
    }
    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.humidity));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HumidityActivity.this.finish();
            }
        });
    }

    /**
     * Routes the three rows and the next button through one handler by view id.
     */
    @OnClick({R.id.dryLinearLayout, R.id.comfortableLinearLayout, R.id.moistLinearLayout, R.id.nextTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dryLinearLayout: {
                selectHumidity(DRY_ITEM);
                break;
            }
            case R.id.comfortableLinearLayout: {
                selectHumidity(COMFORTABLE_ITEM);
                break;
            }
            case R.id.moistLinearLayout:{
                selectHumidity(MOIST_ITEM);
                break;
            }
            case R.id.nextTv:{
                next();
                break;
            }
        }
    }

    /**
     * Sets the code and all three images together so exactly one row is on. For example,
     * MOIST_ITEM stores "wet", lights moistIv and turns the other two off.
     */
    private void selectHumidity(int item){

        switch (item) {
            case DRY_ITEM: {
                mSelectItem = "dry";
                dryIv.setBackgroundResource(R.mipmap.on);
                comfortableIv.setBackgroundResource(R.mipmap.off);
                moistIv.setBackgroundResource(R.mipmap.off);

                break;
            }
            case COMFORTABLE_ITEM: {
                mSelectItem = "comfort";
                dryIv.setBackgroundResource(R.mipmap.off);
                comfortableIv.setBackgroundResource(R.mipmap.on);
                moistIv.setBackgroundResource(R.mipmap.off);
                break;
            }
            case MOIST_ITEM:{
                mSelectItem = "wet";
                dryIv.setBackgroundResource(R.mipmap.off);
                comfortableIv.setBackgroundResource(R.mipmap.off);
                moistIv.setBackgroundResource(R.mipmap.on);
                break;
            }
        }
    }
    private void next(){
        // With no row picked, the toast is shown and the return keeps an empty humidity out of the
        // condition.
        if(TextUtils.isEmpty(mSelectItem)){

            ToastUtil.shortToast(this, getResources().getString(R.string.leastSelectOne));
            return;
        }
        // A screen opened without a condition creates a fresh one whose id is the current time in
        // milliseconds; an edited condition keeps its existing id.
        if(mPreSceneCondition == null) {
            mPreSceneCondition = new ConditionBean();
            mPreSceneCondition.setId(System.currentTimeMillis());
        }
        // Sets the type to WEATHER and blanks every other weather field, so the condition carries
        // only humidity. For example, picking the moist row gives humidity "wet" with weather
        // type, PM2.5 and temperature all "".
        mPreSceneCondition.setType(ConditionBean.ConditionType.WEATHER).setWeatherType("").setPm25("").setHumidity(mSelectItem).setTemperature("");

        WeatherActivity.handOnCondition(this, mEnterType, mPreSceneCondition);
    }
    /**
     * An edited WEATHER condition shows its level selected.
     */
    private void initData(){
        // Only a WEATHER condition is reflected, and only one of the three codes selects a row. A
        // WEATHER condition saved by PMActivity has humidity "", so every row stays off.
        if(mPreSceneCondition != null && mPreSceneCondition.getType() == ConditionBean.ConditionType.WEATHER){
            switch (mPreSceneCondition.getHumidity()){
                case "dry":
                    selectHumidity(DRY_ITEM);
                    break;
                case "comfort":
                    selectHumidity(COMFORTABLE_ITEM);
                    break;
                case "wet":
                    selectHumidity(MOIST_ITEM);
                    break;
            }
        }
    }
    /**
     * Turns a humidity code into its localized label. For example, "comfort" gives
     * R.string.comfortable, and any other code gives the empty string.
     */
    public static String getHumidityString(Context context, String humidity){
        String humidityString = "";
        switch (humidity) {
            case "dry":
                humidityString = context.getString(R.string.dry);
                break;
            case "comfort":
                humidityString = context.getString(R.string.comfortable);
                break;
            case "wet":
                humidityString = context.getString(R.string.moist);
                break;
        }

        return humidityString;
    }
}
