/*
 * Lets the user pick one weather type (sunny, cloudy, rainy, snowy or polluted) as a scene
 * condition. It also holds the hand-off that both this screen and the temperature screen use to
 * pass a finished condition on. onCreate binds the views, builds the toolbar and reads the entry
 * type and any condition being edited; initData then preselects that condition's type and labels
 * the button. Row taps go through onViewClicked to selectHumidity, which records the stored key in
 * mSelectItem and lights one image, and next copies that key into a condition and calls
 * handOnCondition.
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
import com.galvilio.scene.activity.DeviceConditionsActivity;
import com.galvilio.scene.activity.SceneDeviceActivity;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class WeatherActivity extends BaseActivity {
    private final String TAG = WeatherActivity.class.getSimpleName();
    /**
     * Used both as the Intent extra key and as the key of the Bundle that handOnCondition posts,
     * so receivers read the condition under it.
     */
    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";

    @BindView(R.id.sunnyIv)
    ImageView sunnyIv;
    @BindView(R.id.cloudyIv)
    ImageView cloudyIv;
    @BindView(R.id.rainyIv)
    ImageView rainyIv;
    @BindView(R.id.snowyIv)
    ImageView snowyIv;
    @BindView(R.id.hazyIv)
    ImageView hazyIv;
    @BindView(R.id.nextTv)
    TextView nextTv;

    public WeatherActivity() {
    }


    /**
     * As handOnCondition decides, entry type 0 goes on to SceneDeviceActivity, 2 updates an
     * existing condition and any other value adds one; a null condition starts with nothing
     * selected.
     */
    public static void enterWeatherActivity(Activity activity, int type, ConditionBean conditionBean) {
        Intent intent = new Intent(activity, WeatherActivity.class);
        intent.putExtra("ENTER_TYPE", type);
        intent.putExtra(ENTER_SCENE_CONDITION_TYPE, conditionBean);
        activity.startActivity(intent);
    }

    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            // When absent, the entry type reads as 0 and the condition as null, which is the
            // new-condition path.
            mEnterType = intent.getIntExtra("ENTER_TYPE", 0);
            mPreSceneCondition = (ConditionBean) (intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        ButterKnife.bind(this);
        initToolbar();
        getParam();
        // initData reads mPreSceneCondition, so it must follow getParam.
        initData();
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        tvTitle.setText(getResources().getString(R.string.weather));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initData() {

        // Only a WEATHER condition whose stored key is one of the five preselects a row; a
        // temperature-only condition has an empty weather type and matches no case.
        if(mPreSceneCondition != null && mPreSceneCondition.getType() == ConditionBean.ConditionType.WEATHER){
            switch (mPreSceneCondition.getWeatherType()){
                case "sunny":
                    selectHumidity(SUNNY_ITEM);
                    break;
                case "cloudy":
                    selectHumidity(CLOUDY_ITEM);
                    break;
                case "rainy":
                    selectHumidity(RAINY_ITEM);
                    break;
                case "snowy":
                    selectHumidity(SNOWY_ITEM);
                    break;
                // The hazy row's stored key is "polluted", matching what selectHumidity writes.
                case "polluted":
                    selectHumidity(HAZY_ITEM);
                    break;
            }
        }
        // Any passed-in condition, whatever its type, gives the button the confirm text; a fresh
        // start gives it the next text.
        if(mPreSceneCondition != null) {
            nextTv.setText(getResources().getString(R.string.sure));
        } else{
            nextTv.setText(getResources().getString(R.string.next));
        }
    }

    /**
     * Turns a stored weather key into its translated label, e.g. "rainy" gives R.string.rainy; any
     * other key, including an empty one, gives "".
     */
    public static String getWeatherTypeString(Context context, String weatherType) {
        switch (weatherType) {
            case "sunny":
                return context.getString(R.string.sunny);
            case "cloudy":
                return context.getString(R.string.cloudy);
            case "rainy":
                return context.getString(R.string.rainy);
            case "snowy":
                return context.getString(R.string.snowy);
            case "polluted":
                return context.getString(R.string.polluted);
        }
        return "";

    }


    @OnClick({R.id.nextTv, R.id.sunnyLinearLayout, R.id.cloudyLinearLayout, R.id.rainyLinearLayout, R.id.snowyLinearLayout, R.id.hazyLinearLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nextTv:
                next();
                break;
            case R.id.sunnyLinearLayout:
                selectHumidity(SUNNY_ITEM);
                break;
            case R.id.cloudyLinearLayout:
                selectHumidity(CLOUDY_ITEM);
                break;
            case R.id.rainyLinearLayout:
                selectHumidity(RAINY_ITEM);
                break;
            case R.id.snowyLinearLayout:
                selectHumidity(SNOWY_ITEM);
                break;
            case R.id.hazyLinearLayout:
                selectHumidity(HAZY_ITEM);
                break;
        }
    }


    /**
     * Row numbers passed to selectHumidity; the stored key comes from the branch, not from these
     * values.
     */
    private final int SUNNY_ITEM = 0;
    private final int CLOUDY_ITEM = 1;
    private final int RAINY_ITEM = 2;
    private final int SNOWY_ITEM = 3;
    private final int HAZY_ITEM = 4;
    private int mEnterType = 0;
    private ConditionBean mPreSceneCondition = null;
    /**
     * Stays empty until a row is chosen, either by a tap or through initData, and next refuses to
     * continue while it is empty.
     */
    private String mSelectItem = "";

    /**
     * Each branch sets the key, puts the on picture on exactly one of the five images and the off
     * picture on the other four, so the last call wins. For example, HAZY_ITEM stores "polluted"
     * with only hazyIv on, and an unknown number changes nothing.
     */
    private void selectHumidity(int item) {
        switch (item) {
            case SUNNY_ITEM:
                mSelectItem = "sunny";
                sunnyIv.setBackgroundResource(R.mipmap.on);
                cloudyIv.setBackgroundResource(R.mipmap.off);
                rainyIv.setBackgroundResource(R.mipmap.off);
                snowyIv.setBackgroundResource(R.mipmap.off);
                hazyIv.setBackgroundResource(R.mipmap.off);
                break;
            case CLOUDY_ITEM:
                mSelectItem = "cloudy";
                sunnyIv.setBackgroundResource(R.mipmap.off);
                cloudyIv.setBackgroundResource(R.mipmap.on);
                rainyIv.setBackgroundResource(R.mipmap.off);
                snowyIv.setBackgroundResource(R.mipmap.off);
                hazyIv.setBackgroundResource(R.mipmap.off);
                break;
            case RAINY_ITEM:
                mSelectItem = "rainy";
                sunnyIv.setBackgroundResource(R.mipmap.off);
                cloudyIv.setBackgroundResource(R.mipmap.off);
                rainyIv.setBackgroundResource(R.mipmap.on);
                snowyIv.setBackgroundResource(R.mipmap.off);
                hazyIv.setBackgroundResource(R.mipmap.off);
                break;
            case SNOWY_ITEM:
                mSelectItem = "snowy";
                sunnyIv.setBackgroundResource(R.mipmap.off);
                cloudyIv.setBackgroundResource(R.mipmap.off);
                rainyIv.setBackgroundResource(R.mipmap.off);
                snowyIv.setBackgroundResource(R.mipmap.on);
                hazyIv.setBackgroundResource(R.mipmap.off);
                break;
            case HAZY_ITEM:
                mSelectItem = "polluted";
                sunnyIv.setBackgroundResource(R.mipmap.off);
                cloudyIv.setBackgroundResource(R.mipmap.off);
                rainyIv.setBackgroundResource(R.mipmap.off);
                snowyIv.setBackgroundResource(R.mipmap.off);
                hazyIv.setBackgroundResource(R.mipmap.on);
                break;
        }
    }

    private void next() {
        if (TextUtils.isEmpty(mSelectItem)) {
            ToastUtil.shortToast(this, getResources().getString(R.string.leastSelectOne));
            return;
        }
        // An edited condition is changed in place and keeps its id; a new one takes the current
        // time in milliseconds as its id.
        if(mPreSceneCondition == null) {
            mPreSceneCondition = new ConditionBean();
            mPreSceneCondition.setId(System.currentTimeMillis());
        }
        // Clearing PM2.5, humidity and temperature leaves the weather type as the only criterion,
        // so a condition that held a temperature loses it.
        mPreSceneCondition.setType(ConditionBean.ConditionType.WEATHER).setWeatherType(mSelectItem).setPm25("").setHumidity("").setTemperature("");

        handOnCondition(this, mEnterType, mPreSceneCondition);
    }

    /**
     * Hands a chosen weather condition on, for this screen and its sibling weather screens.
     */
    static void handOnCondition(Activity activity, int enterType, ConditionBean condition) {
        // For entry type 0, the shared condition list is emptied first so the new scene holds just
        // this condition, then the scene device screen opens in automatic-create mode; the calling
        // activity is not finished here.
        if (enterType == 0) {
            DeviceConditionsActivity.mConditionList.clear();
            DeviceConditionsActivity.mConditionList.add(condition);
            SceneDeviceActivity.enterSceneDeviceActivity(activity, SceneDeviceActivity.INPUT_AUTOMATIC_CREATE_TASK);
        } else {
            // The condition travels to subscribers inside a Bundle under
            // ENTER_SCENE_CONDITION_TYPE, posted on EventBus's default bus.
            Bundle bundle = new Bundle();
            bundle.putSerializable(ENTER_SCENE_CONDITION_TYPE, condition);
            // entry type 2 edits an existing condition, any other adds a new one
            if (enterType == 2) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_CONDITION_WEATHER_DATA, null, bundle));
            } else {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.ADD_CONDITION_WEATHER_DATA, null, bundle));
            }
            // finish() only schedules the calling screen to close; the
            // FINISH_WEATHER_CHANGES_ACTIVITY message that follows carries the same bundle to any
            // other subscribers.
            activity.finish();
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.FINISH_WEATHER_CHANGES_ACTIVITY, null, bundle));
        }
    }
}
