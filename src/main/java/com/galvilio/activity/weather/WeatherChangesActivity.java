/*
 * Lists the weather condition kinds for a scene and opens the matching editor screen for the row
 * the user taps. Through enterWeatherChangesActivity, the caller chooses whether a weather
 * condition is being created, added or updated, and may pass an existing ConditionBean. onCreate
 * reads both from the intent, and every row click passes the same pair on to the chosen editor.
 * The screen stays open under the editor and closes itself when a FINISH_WEATHER_CHANGES_ACTIVITY
 * message arrives over EventBus. It also holds the shared start-type codes and the string keys for
 * condition kinds and their values.
 */
package com.galvilio.activity.weather;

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
import com.galvilio.event.MessageEvent;
import com.galvilio.sdk.Bean.ConditionBean;

import org.greenrobot.eventbus.Subscribe;

public class WeatherChangesActivity extends BaseActivity {

    /**
     * The start-type codes travel in the ENTER_TYPE extra; getParam falls back to
     * CREATE_NEW_WEATHER_TYPE (0) when the extra is missing.
     */
    public static final int CREATE_NEW_WEATHER_TYPE = 0;            //创建新天气启动类型
    public static final int ADD_NEW_WEATHER_TYPE = 1;                 //新增天气条件启动类型
    public static final int UPDATE_WEATHER_TYPE = 2;                 //更新天气条件启动类型

    public static final String SUNSETRISE_SUNSET = "sunset";
    public static final String SUNSETRISE_SUNRISE = "sunrise";
    public static final String HUMIDITY_COMFORT = "comfort";        //湿度舒适
    public static final String HUMIDITY_DRY = "dry";                     //湿度干燥
    public static final String HUMIDITY_WET = "wet";                     //湿度潮湿

    public static final String CONDITION_SUNNY = "sunny";
    public static final String CONDITION_CLOUDY = "cloudy";          //云
    public static final String CONDITION_RAINY = "rainy";               //雨
    public static final String CONDITION_SNOWY = "snowy";            //雪
    /**
     * CONDITION_POLLUTED, AQI_POLLUTED and PM25_POLLUTED share the text "polluted", and the AQI
     * and PM25 good and fine values match as well, so a value can only be told apart together with
     * its TYPE_ key.
     */
    public static final String CONDITION_POLLUTED = "polluted";        //污染

    public static final String AQI_GOOD = "good";
    public static final String AQI_FINE = "fine";
    public static final String AQI_POLLUTED = "polluted";

    public static final String PM25_GOOD = "good";
    public static final String PM25_FINE = "fine";
    public static final String PM25_POLLUTED = "polluted";

    public static final String TYPE_SUNSETRISE = "sunsetrise";
    public static final String TYPE_HUMIDITY = "humidity";
    public static final String TYPE_CONDITION = "condition";
    public static final String TYPE_TEMPERATURE = "temp";
    public static final String TYPE_AQI = "aqi";
    public static final String TYPE_PM25 = "pm25";
    public static final String TYPE_WIND_SPEED = "windSpeed";


    private final String TAG = WeatherChangesActivity.class.getSimpleName();

    /**
     * These are the intent extra keys. WindSpeedActivity declares its own
     * ENTER_SCENE_CONDITION_TYPE with the same text, so a bean stored under either key reads back
     * under the other.
     */
    public static final String ENTER_TYPE = "ENTER_TYPE";
    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";
    public static final String SCENE_CONDITION = "SCENE_CONDITION";

    private int mEnterType = CREATE_NEW_WEATHER_TYPE;
    /**
     * Stays null when the caller passes no condition, and is then forwarded as null.
     */
    private ConditionBean mPreSceneCondition = null;


    /**
     * Starts the screen with startActivity, so no result comes back; the pair is later handed
     * unchanged to whichever editor the user picks.
     */
    public static void enterWeatherChangesActivity(Activity activity, int enterType, ConditionBean preSceneCondition) {
        Intent intent = new Intent(activity, WeatherChangesActivity.class);
        intent.putExtra(WeatherChangesActivity.ENTER_TYPE, enterType);
        intent.putExtra(WeatherChangesActivity.ENTER_SCENE_CONDITION_TYPE, preSceneCondition);
        activity.startActivity(intent);
    }

    private void getParam(){
        Intent intent = getIntent();
        if(null != intent){
            mEnterType = intent.getIntExtra(ENTER_TYPE, CREATE_NEW_WEATHER_TYPE);
            // The cast expects the extra to hold a ConditionBean; a missing extra yields null.
            mPreSceneCondition = (ConditionBean)intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which attaches the row clicks to views
        // in it.
        setContentView(R.layout.activity_weather_changes);
        ButterKnife.bind(this);
        initToolbar();
        // Runs in onCreate, before any row can be tapped, so clicks see the caller's values rather
        // than the defaults.
        getParam();
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar(){
        Toolbar toolbar = this.findViewById(R.id.idToolbar);
        this.setSupportActionBar(toolbar);

        TextView titleTv = toolbar.findViewById(R.id.toolbarTitle);
        titleTv.setText(this.getResources().getString(R.string.weatherChanges));

        toolbar.setNavigationIcon(R.mipmap.back);
        // The back arrow only finishes this screen; nothing is returned to the caller.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherChangesActivity.this.finish();
            }
        });
    }

    @OnClick({R.id.temperatureLinearLayout, R.id.humidityLinearLayout, R.id.weatherLinearLayout,
            R.id.pmKeyLinearLayout, R.id.airQualityLinearLayout, R.id.sunsetLinearLayout,
            R.id.windSpeedLinearLayout})
    public void onClick(View view) {
        // Example: started with UPDATE_WEATHER_TYPE (2) and an existing bean, a tap on the
        // temperature row opens TemperatureActivity with 2 and that same bean. This screen is not
        // finished here and stays beneath the editor.
        switch (view.getId()){
            case R.id.temperatureLinearLayout:
                TemperatureActivity.enterTemperatureActivity(this, mEnterType, mPreSceneCondition);
                break;
            case R.id.humidityLinearLayout:
                HumidityActivity.enterHumidityActivity(this, mEnterType, mPreSceneCondition);
                break;
            case R.id.weatherLinearLayout:
                WeatherActivity.enterWeatherActivity(this, mEnterType, mPreSceneCondition);
                break;
            case R.id.pmKeyLinearLayout:
                PMActivity.enterPMActivity(this, mEnterType, mPreSceneCondition);
                break;
            case R.id.airQualityLinearLayout:
                AirActivity.enterAirActivity(this, mEnterType, mPreSceneCondition);
                break;
            case R.id.sunsetLinearLayout:
                SunsetriseActivity.enterSunsetriseActivity(this, mEnterType, mPreSceneCondition);
                break;
            case R.id.windSpeedLinearLayout:
                WindSpeedActivity.enterWindSpeedActivity(this, mEnterType, mPreSceneCondition);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only FINISH_WEATHER_CHANGES_ACTIVITY closes the screen; other message types are ignored.
        switch (event.getType()) {
            case FINISH_WEATHER_CHANGES_ACTIVITY:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean registerEventBus() {
        // The subscriber above gets messages only while this activity is registered with EventBus;
        // answering true asks for that registration.
        return true;
    }
}
