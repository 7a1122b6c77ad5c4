/*
 * Shows a menu of seven weather factors and opens the matching sub-screen for whichever row is
 * tapped, passing along the enter type and prior scene condition this screen received. The static
 * enterWeatherChangesActivity writes both values as intent extras, getParam reads them back during
 * onCreate, and onClick forwards them unchanged to the chosen sub-screen. The screen also closes
 * itself when an EventBus MessageEvent of type FINISH_WEATHER_CHANGES_ACTIVITY arrives.
 */
package com.galvilio.scene.activity.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.rtc.MessageEvent;

import org.greenrobot.eventbus.Subscribe;

public class WeatherChangesActivity extends BaseActivity {

    private final String TAG = WeatherChangesActivity.class.getSimpleName();

    /**
     * Starts at 0, the same value as CREATE_NEW_WEATHER_TYPE, and that 0 is what gets forwarded
     * when the launching intent had no enter type.
     */
    private int mEnterType = 0;
    /**
     * Stays null unless the launching intent carried a condition; a null is forwarded to the
     * sub-screens as is.
     */
    private ConditionBean mPreSceneCondition = null;
    public static final String ENTER_TYPE = "ENTER_TYPE";
    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";

    public static final String TYPE_TEMPERATURE = "temp";
    public static final String TYPE_HUMIDITY = "humidity";
    public static final String TYPE_CONDITION = "condition";
    public static final String TYPE_SUNSETRISE = "sunsetrise";
    public static final String TYPE_AQI = "aqi";
    public static final String TYPE_PM25 = "pm25";
    public static final String TYPE_WIND_SPEED = "windSpeed";
    public static final String SCENE_CONDITION = "SCENE_CONDITION";

    public static final String CONDITION_SUNNY = "sunny";
    public static final String CONDITION_RAINY = "rainy";
    public static final String CONDITION_CLOUDY = "cloudy";
    public static final String CONDITION_POLLUTED = "polluted";
    public static final String CONDITION_SNOWY = "snowy";

    public static final String SUNSETRISE_SUNSET = "sunset";
    public static final String SUNSETRISE_SUNRISE = "sunrise";

    /**
     * PM25 and AQI levels use the same three strings, and "polluted" also equals
     * CONDITION_POLLUTED, so one of these values alone does not tell which factor it came from;
     * compare it only together with its type key.
     */
    public static final String PM25_GOOD = "good";
    public static final String PM25_FINE = "fine";
    public static final String PM25_POLLUTED = "polluted";

    public static final String AQI_GOOD = "good";
    public static final String AQI_FINE = "fine";
    public static final String AQI_POLLUTED = "polluted";

    public static final String HUMIDITY_DRY = "dry";
    public static final String HUMIDITY_COMFORT = "comfort";
    public static final String HUMIDITY_WET = "wet";

    /**
     * Callers pick enterType from the three *_TYPE constants below; preSceneCondition may be null,
     * in which case getParam reads null back.
     */
    public static void enterWeatherChangesActivity(Activity activity, int enterType, ConditionBean preSceneCondition) {
        Intent intent = new Intent(activity, WeatherChangesActivity.class);
        intent.putExtra(ENTER_TYPE, enterType);
        intent.putExtra(ENTER_SCENE_CONDITION_TYPE, preSceneCondition);
        activity.startActivity(intent);
    }

    /**
     * Entry modes; only their int values travel through the intent, and getParam falls back to 0
     * (CREATE_NEW_WEATHER_TYPE) when the extra is missing.
     */
    public static final int CREATE_NEW_WEATHER_TYPE = 0;
    public static final int ADD_NEW_WEATHER_TYPE = 1;
    public static final int UPDATE_WEATHER_TYPE = 2;


    /**
     * Must run before any tap reaches onClick, since onClick reads both fields; if the intent is
     * null the defaults 0 and null stay in place. The condition is read with getSerializableExtra,
     * so the bean must travel as a Serializable extra.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mEnterType = intent.getIntExtra(ENTER_TYPE, 0);
            mPreSceneCondition = (ConditionBean) intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_changes);
        // Binding attaches the seven row click listeners through
        // WeatherChangesActivity_ViewBinding, so it needs the layout set just above.
        ButterKnife.bind(this);
        initToolbar();
        getParam();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.weatherChanges));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Answers the base class hook with true; onEventMainThread receives events only while this
     * activity is registered with EventBus.
     */
    @Override
    public boolean registerEventBus() {
        return true;
    }

    /**
     * Every row opens its sub-screen with the same two values, so the sub-screen works on the
     * scene condition this screen was given. Example: tapping windSpeedLinearLayout after entering
     * with type 2 starts WindSpeedActivity carrying 2 and the same condition bean.
     */
    @OnClick({R.id.weatherLinearLayout, R.id.windSpeedLinearLayout, R.id.airQualityLinearLayout,R.id.humidityLinearLayout,R.id.sunsetLinearLayout,R.id.temperatureLinearLayout,R.id.pmKeyLinearLayout,})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.pmKeyLinearLayout:
                PMActivity.enterPMActivity(WeatherChangesActivity.this, mEnterType, mPreSceneCondition);
                break;
            case R.id.airQualityLinearLayout:
                AirActivity.enterAirActivity(WeatherChangesActivity.this, mEnterType, mPreSceneCondition);
                break;
            case R.id.humidityLinearLayout:
                HumidityActivity.enterHumidityActivity(WeatherChangesActivity.this, mEnterType, mPreSceneCondition);
                break;
            case R.id.sunsetLinearLayout:
                SunsetriseActivity.enterSunsetriseActivity(WeatherChangesActivity.this, mEnterType, mPreSceneCondition);
                break;
            case R.id.windSpeedLinearLayout:
                WindSpeedActivity.enterWindSpeedActivity(WeatherChangesActivity.this, mEnterType, mPreSceneCondition);
                break;
            case R.id.temperatureLinearLayout:
                TemperatureActivity.enterTemperatureActivity(WeatherChangesActivity.this, mEnterType, mPreSceneCondition);
                break;
            case R.id.weatherLinearLayout:
                WeatherActivity.enterWeatherActivity(WeatherChangesActivity.this, mEnterType, mPreSceneCondition);
                break;
            default:
                break;
        }
    }
    /**
     * Reacts only to FINISH_WEATHER_CHANGES_ACTIVITY and ignores every other event type. No
     * threadMode is given, so EventBus delivers on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case FINISH_WEATHER_CHANGES_ACTIVITY:
                finish();
                break;
            default:
                break;
        }
    }
}
