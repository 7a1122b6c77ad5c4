/*
 * Shows two number pickers for a wind speed condition and reads their selections when the next
 * button is tapped. It is started by enterWindSpeedActivity with the enter type and prior
 * condition from WeatherChangesActivity, reads them back in getParam, and then runs initData.
 */
package com.galvilio.scene.activity.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;
import com.galvilio.sdk.Bean.ConditionBean;

public class WindSpeedActivity extends BaseActivity {

    private final String TAG = WindSpeedActivity.class.getSimpleName();
    private int mEnterType = 0;
    private String mCityName;
    /**
     * Same string as WeatherChangesActivity.ENTER_SCENE_CONDITION_TYPE, so the extra name matches
     * whichever class's constant a caller uses.
     */
    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";
    private ConditionBean mPreSceneCondition = null;

    /**
     * Both pickers are filled by WindSpeedActivity_ViewBinding during ButterKnife.bind; next reads
     * a text label from the first and a number from the second.
     */
    @BindView(R.id.temperatureDecideView)
    NumberPickerView temperatureDecideView;
    @BindView(R.id.temperatureView)
    NumberPickerView temperatureView;

    public static void enterWindSpeedActivity(Activity activity, int enterType, ConditionBean preSceneCondition) {
        Intent intent = new Intent(activity, WindSpeedActivity.class);
        intent.putExtra(WeatherChangesActivity.ENTER_TYPE, enterType);
        intent.putExtra(ENTER_SCENE_CONDITION_TYPE, preSceneCondition);
        activity.startActivity(intent);
    }

    /**
     * Leaves enter type 0 and a null condition when the intent or its extras are missing.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mEnterType = intent.getIntExtra(WeatherChangesActivity.ENTER_TYPE, 0);
            mPreSceneCondition = (ConditionBean) intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_speed);
        ButterKnife.bind(this);
        initToolbar();
        // getParam runs before initData so initData can see the enter type and condition.
        getParam();
        initData();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.windSpeed));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnClick({R.id.nextTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nextTv:
                next();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the displayed text of each picker's current value; Integer.valueOf throws
     * NumberFormatException unless the second picker's text is a plain integer, so "12" gives 12
     * but "12km" fails.
     */
    private void next() {
        String title = temperatureDecideView.getContentByCurrValue();
        int value = Integer.valueOf(temperatureView.getContentByCurrValue());
    }

    private void initData() {
    }
}
