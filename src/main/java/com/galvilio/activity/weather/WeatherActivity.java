/*
 * Lets the user pick one of five weather kinds, either for a new scene condition or for one being
 * edited. onCreate binds views, sets up the toolbar, reads the entry type and any earlier
 * ConditionBean through getParam, and then initData preselects the stored weather and labels the
 * button "sure" when editing and "next" otherwise. Row taps go to selectHumidity, which sets
 * mSelectItem to a weather key and lights one image. next writes the choice into the
 * ConditionBean. It then either puts the bean into DeviceConditionsActivity's shared list and
 * opens SceneDeviceActivity, or posts it on EventBus and closes.
 */
package com.galvilio.activity.weather;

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
import com.galvilio.activity.DeviceConditionsActivity;
import com.galvilio.activity.SceneDeviceActivity;
import com.galvilio.event.MessageEvent;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class WeatherActivity extends BaseActivity {
    /**
     * Item codes used only inside this class; selectHumidity maps each one to a weather key, with
     * HAZY_ITEM mapping to "polluted".
     */
    private final int SUNNY_ITEM = 0;
    private final int CLOUDY_ITEM = 1;
    private final int RAINY_ITEM = 2;
    private final int SNOWY_ITEM = 3;
    private final int HAZY_ITEM = 4;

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
    /**
     * Bound as a field, not only for clicks, so initData can change its label.
     */
    @BindView(R.id.nextTv)
    TextView nextTv;

    private final String TAG = WeatherActivity.class.getSimpleName();

    public final static String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";

    /**
     * next reads this value: 0 starts a new automatic task, 2 posts an update, and any other value
     * posts an add.
     */
    private int mEnterType = 0;
    private ConditionBean mPreSceneCondition = null;

    /**
     * A null bean means a new condition; a non-null one is edited in place by next.
     */
    public static void enterWeatherActivity(Activity activity, int type, ConditionBean bean) {
        Intent intent = new Intent(activity, WeatherActivity.class);
        intent.putExtra("ENTER_TYPE", type);
        intent.putExtra(ENTER_SCENE_CONDITION_TYPE, bean);
        activity.startActivity(intent);
    }

    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mEnterType = intent.getIntExtra("ENTER_TYPE", 0);
            mPreSceneCondition = (ConditionBean) intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        ButterKnife.bind(this);
        initToolbar();
        getParam();
        initData();
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView titleTv = toolbar.findViewById(R.id.toolbarTitle);
        titleTv.setText(getResources().getString(R.string.weather));

        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        if(mPreSceneCondition != null) {
            // Preselection happens only for a WEATHER condition. Its key must be one of the five
            // handled below, because any other key leaves nothing selected, and a null key makes
            // the String switch throw NullPointerException.
            if(mPreSceneCondition.getType() == ConditionBean.ConditionType.WEATHER) {
                String szRetWeatherString = mPreSceneCondition.getWeatherType();
                switch (szRetWeatherString) {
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
                    case "polluted":
                        selectHumidity(HAZY_ITEM);
                        break;
                }
            }
        }

        // The label depends only on whether a condition was passed in, not on its type.
        if(this.mPreSceneCondition != null) {
            this.nextTv.setText(this.getResources().getString(R.string.sure));
        } else {
            this.nextTv.setText(this.getResources().getString(R.string.next));
        }
    }

    /**
     * Maps a stored weather key to its localized label, for example "polluted" to
     * R.string.polluted. An unknown key returns "", and a null key throws NullPointerException in
     * the switch.
     */
    public static String getWeatherTypeString(Context context, String weatherType) {
        String szRetWeatherString = "";
        switch (weatherType) {
            case "sunny":
                szRetWeatherString = context.getString(R.string.sunny);
                break;
            case "cloudy":
                szRetWeatherString = context.getString(R.string.cloudy);
                break;
            case "rainy":
                szRetWeatherString = context.getString(R.string.rainy);
                break;
            case "snowy":
                szRetWeatherString = context.getString(R.string.snowy);
                break;
            case "polluted":
                szRetWeatherString = context.getString(R.string.polluted);
                break;
        }

        return szRetWeatherString;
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
     * Holds one of the five keys that getWeatherTypeString understands, or "" until a row is
     * tapped or initData preselects one.
     */
    private String mSelectItem = "";

    /**
     * Example: RAINY_ITEM (2) sets "rainy" and turns the rainy image on and the other four off, so
     * exactly one image shows on after any handled call.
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

        // A new bean gets its id from the current time in milliseconds.
        if (mPreSceneCondition == null) {
            mPreSceneCondition = new ConditionBean();
            mPreSceneCondition.setId(System.currentTimeMillis());
        }

        // Any passed-in bean, whatever its type, becomes WEATHER with pm25, humidity and
        // temperature blanked, so only the weather key carries data.
        mPreSceneCondition
                .setType(ConditionBean.ConditionType.WEATHER)
                .setWeatherType(mSelectItem)
                .setPm25("")
                .setHumidity("")
                .setTemperature("");

        // Entry type 0 replaces the whole shared static list with this single condition before
        // opening SceneDeviceActivity in automatic-create mode.
        if(mEnterType == 0) {
            DeviceConditionsActivity.mConditionList.clear();
            DeviceConditionsActivity.mConditionList.add(mPreSceneCondition);
            SceneDeviceActivity.enterSceneDeviceActivity(this, SceneDeviceActivity.INPUT_AUTOMATIC_CREATE_TASK);
        } else {
            Bundle bundle = new Bundle();
            // Subscribers find the bean in the bundle under ENTER_SCENE_CONDITION_TYPE.
            bundle.putSerializable(ENTER_SCENE_CONDITION_TYPE, mPreSceneCondition);
            if(mEnterType == 2) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_CONDITION_WEATHER_DATA, null, bundle));
            } else {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.ADD_CONDITION_WEATHER_DATA, null, bundle));
            }
            // The update or add event is posted before this screen finishes, and a
            // FINISH_WEATHER_CHANGES_ACTIVITY event carrying the same bundle follows it.
            finish();
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.FINISH_WEATHER_CHANGES_ACTIVITY, null, bundle));
        }
    }
}
