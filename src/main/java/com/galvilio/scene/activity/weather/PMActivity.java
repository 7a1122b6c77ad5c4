/*
 * Lets the user pick a PM2.5 level for a weather condition and passes the result on. The entry
 * method stores an enter type and an optional ConditionBean in the Intent. onCreate binds views,
 * sets the toolbar, reads the extras and, for a WEATHER condition, preselects the saved level. Row
 * taps store a code and light one image. next fills the bean, creating one if none came in, and
 * hands it to WeatherActivity.handOnCondition. getPM25String turns the same codes into display
 * labels.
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

public class PMActivity extends BaseActivity {
    private final String TAG = "PMActivity";

    @BindView(R.id.excellentIv)
    ImageView excellentIv;
    @BindView(R.id.fineIv)
    ImageView goodIv;
    @BindView(R.id.pollutionIv)
    ImageView pollutionIv;

    /**
     * Row indices used only as switch labels between onViewClicked and selectHumidity.
     */
    private final int EXCELLENT_ITEM = 0;
    private final int FINE_ITEM = 1;
    private final int POLLUTION_ITEM = 2;
    /**
     * Extra key for the ConditionBean; the enter type uses the literal "ENTER_TYPE", which the
     * entry method and getParam must share.
     */
    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";
    private int mEnterType = 0;
    private ConditionBean mPreSceneCondition = null;
    /**
     * PM2.5 code, one of "good", "fine" or "polluted", or empty until a row is tapped. initData
     * and getPM25String match these same strings.
     */
    private String mSelectItem = "";
    public static void enterPMActivity(Activity activity, int enterType, ConditionBean conditionBean){
        Intent intent = new Intent(activity, PMActivity.class);
        intent.putExtra("ENTER_TYPE", enterType);
        intent.putExtra(ENTER_SCENE_CONDITION_TYPE, conditionBean);
        activity.startActivity(intent);
    }

    private void getParam(){
        Intent intent = getIntent();
        if(intent != null){
            // Falls back to 0 without the extra. Without a condition extra the field stays null,
            // and next then creates a bean.
            mEnterType = intent.getIntExtra("ENTER_TYPE", 0);
            mPreSceneCondition = (ConditionBean) intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm);
        // Needed before initData, since preselecting a row writes to the bound ImageViews.
        ButterKnife.bind(this);
        initToolbar();
        // Loads the passed condition so initData can preselect from it.
        getParam();
        initData();
    }
    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.pmKey));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PMActivity.this.finish();
            }
        });
    }

    /**
     * Single handler for the three level rows and the next button, dispatched by view id.
     */
    @OnClick({R.id.excellentLinearLayout, R.id.fineLinearLayout, R.id.nextTv, R.id.pollutionLinearLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.excellentLinearLayout: {
                selectHumidity(EXCELLENT_ITEM);
                break;
            }
            case R.id.fineLinearLayout: {
                selectHumidity(FINE_ITEM);
                break;
            }
            case R.id.pollutionLinearLayout:{
                selectHumidity(POLLUTION_ITEM);
                break;
            }
            case R.id.nextTv:{
                next();
                break;
            }
        }
    }

    /**
     * Keeps the code and images in step so exactly one row is on. Note the mapping: the excellent
     * row stores "good" and the row bound to goodIv stores "fine". For example, POLLUTION_ITEM
     * stores "polluted" and lights only pollutionIv.
     */
    private void selectHumidity(int item){

        switch (item) {
            case EXCELLENT_ITEM: {
                mSelectItem = "good";
                excellentIv.setBackgroundResource(R.mipmap.on);
                goodIv.setBackgroundResource(R.mipmap.off);
                pollutionIv.setBackgroundResource(R.mipmap.off);

                break;
            }
            case FINE_ITEM: {
                mSelectItem = "fine";
                excellentIv.setBackgroundResource(R.mipmap.off);
                goodIv.setBackgroundResource(R.mipmap.on);
                pollutionIv.setBackgroundResource(R.mipmap.off);
                break;
            }
            case POLLUTION_ITEM:{
                mSelectItem = "polluted";
                excellentIv.setBackgroundResource(R.mipmap.off);
                goodIv.setBackgroundResource(R.mipmap.off);
                pollutionIv.setBackgroundResource(R.mipmap.on);
                break;
            }
        }
    }
    private void next(){
        // With no row chosen, a toast asks for one and the return stops the condition from being
        // saved with an empty PM2.5.
        if(TextUtils.isEmpty(mSelectItem)){
            ToastUtil.shortToast(this, getResources().getString(R.string.leastSelectOne));
            return;
        }
        // Without an incoming condition, a new one is made whose id is the current time in
        // milliseconds; an edited condition keeps its id.
        if(mPreSceneCondition == null) {
            mPreSceneCondition = new ConditionBean();
            mPreSceneCondition.setId(System.currentTimeMillis());
        }
        // Marks the condition as WEATHER and blanks weather type, humidity and temperature, so
        // only PM2.5 is set. For example, the excellent row yields pm25 "good" with the other
        // three fields "".
        mPreSceneCondition.setType(ConditionBean.ConditionType.WEATHER).setWeatherType("").setPm25(mSelectItem).setHumidity("").setTemperature("");

        WeatherActivity.handOnCondition(this, mEnterType, mPreSceneCondition);
    }
    /**
     * An edited WEATHER condition shows its level selected.
     */
    private void initData(){
        // Only a WEATHER condition whose PM2.5 code matches one of the three cases selects a row.
        // A condition saved by HumidityActivity has pm25 "", so every row stays off.
        if(mPreSceneCondition != null && mPreSceneCondition.getType() == ConditionBean.ConditionType.WEATHER){
            switch (mPreSceneCondition.getPm25()){
                case "good":
                    selectHumidity(EXCELLENT_ITEM);
                    break;
                case "fine":
                    selectHumidity(FINE_ITEM);
                    break;
                case "polluted":
                    selectHumidity(POLLUTION_ITEM);
                    break;
            }
        }
    }
    /**
     * Maps a PM2.5 code to its localized label. For example, "good" gives R.string.excellent, and
     * an unrecognized code gives the empty string.
     */
    public static String getPM25String(Context context, String pm25){
        String pm25String = "";
        switch (pm25) {
            case "good":
                pm25String = context.getString(R.string.excellent);
                break;
            case "fine":
                pm25String = context.getString(R.string.fine);
                break;
            case "polluted":
                pm25String = context.getString(R.string.polluted);
                break;
        }

        return pm25String;
    }
}
