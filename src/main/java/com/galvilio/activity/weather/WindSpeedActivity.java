/*
 * Screen for a wind-speed weather condition, reached from WeatherChangesActivity with a start type
 * and an optional existing ConditionBean. It shows two number pickers: one yields a text choice,
 * and the other's content is parsed as a whole number when the next label is tapped. onCreate
 * binds the views, sets up the toolbar and only then reads the intent.
 */
package com.galvilio.activity.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.view.NumberPickerView;

public class WindSpeedActivity extends BaseActivity {

    private final String TAG = WindSpeedActivity.class.getSimpleName();

    /**
     * Has the same text as WeatherChangesActivity.ENTER_SCENE_CONDITION_TYPE, so the bean is found
     * whichever class's constant the caller used.
     */
    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";

    /**
     * Defaults to creating a new weather condition when the intent has no ENTER_TYPE.
     */
    private int mEnterType = WeatherChangesActivity.CREATE_NEW_WEATHER_TYPE;
    private ConditionBean mPreSceneCondition = null;

    /**
     * Both pickers are assigned by ButterKnife.bind in onCreate; they are null before that call
     * and after unbind.
     */
    @BindView(R.id.temperatureDecideView)
    NumberPickerView temperatureDecideView;

    @BindView(R.id.temperatureView)
    NumberPickerView temperatureView;

    private String mCityName;


    /**
     * The start-type key is taken from WeatherChangesActivity, so that screen and this one use the
     * same key.
     */
    public static void enterWindSpeedActivity(Activity activity, int enterType, ConditionBean preSceneCondition) {
        Intent intent = new Intent(activity, WindSpeedActivity.class);
        intent.putExtra(WeatherChangesActivity.ENTER_TYPE, enterType);
        intent.putExtra(WindSpeedActivity.ENTER_SCENE_CONDITION_TYPE, preSceneCondition);
        activity.startActivity(intent);
    }

    private void getParam(){
        Intent intent = getIntent();
        if(null != intent){
            mEnterType = intent.getIntExtra(WeatherChangesActivity.ENTER_TYPE, WeatherChangesActivity.CREATE_NEW_WEATHER_TYPE);
            mPreSceneCondition = (ConditionBean)intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind needs this layout in place to find both pickers and the next label.
        setContentView(R.layout.activity_wind_speed);
        ButterKnife.bind(this);
        initToolbar();
        getParam();
        initData();
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = this.findViewById(R.id.idToolbar);
        this.setSupportActionBar(toolbar);

        TextView titleTv = toolbar.findViewById(R.id.toolbarTitle);
        titleTv.setText(this.getResources().getString(R.string.windSpeed));

        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindSpeedActivity.this.finish();
            }
        });
    }

    @OnClick(R.id.nextTv)
    public void onViewClicked(View view) {
        // Only the next label is bound to this handler; any other id falls through without effect.
        switch (view.getId()) {
            case R.id.nextTv:
                next();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void next(){
        String temperatureDecide = temperatureDecideView.getContentByCurrValue();
        // Integer.valueOf throws NumberFormatException if the picker's current content is not an
        // integer in text form, so this picker's contents must be digits with an optional sign.
        Integer temperature = Integer.valueOf(temperatureView.getContentByCurrValue());
    }

    private void initData(){
    }
}
