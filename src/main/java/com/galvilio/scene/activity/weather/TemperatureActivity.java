/*
 * Lets the user build a temperature condition from two pickers, one for a comparison and one for a
 * degree value. After binding and the toolbar, getParam reads the entry type and any condition
 * being edited, and initData then sets the pickers from it, so getParam must run first. next turns
 * the pickers back into stored text such as "less,20", writes it into the condition and passes it
 * to WeatherActivity.handOnCondition. getTemperatureString turns that same text into a display
 * label.
 */
package com.galvilio.scene.activity.weather;

import android.app.Activity;
import android.content.Context;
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

import java.util.Arrays;

public class TemperatureActivity extends BaseActivity{
    private final String TAG = TemperatureActivity.class.getSimpleName();
    /**
     * Same text as WeatherActivity's key, which handOnCondition also uses for the bundle it posts.
     */
    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";

    @BindView(R.id.temperatureDecideView)
    NumberPickerView temperatureDecideView;
    @BindView(R.id.temperatureView)
    NumberPickerView temperatureView;

    public TemperatureActivity() {
    }


    public static void enterTemperatureActivity(Activity activity, int type, ConditionBean conditionBean) {
        Intent intent = new Intent(activity, TemperatureActivity.class);
        intent.putExtra("ENTER_TYPE", type);
        intent.putExtra(ENTER_SCENE_CONDITION_TYPE, conditionBean);
        activity.startActivity(intent);
    }

    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing entry type reads as 0, which handOnCondition treats as starting a new
            // scene.
            mEnterType = intent.getIntExtra("ENTER_TYPE", 0);
            mPreSceneCondition = (ConditionBean) (intent.getSerializableExtra(ENTER_SCENE_CONDITION_TYPE));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);
        ButterKnife.bind(this);
        initToolbar();
        getParam();
        initData();
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        tvTitle.setText(getResources().getString(R.string.temperature));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * An edited WEATHER condition with a temperature turns the two pickers to its comparison and value.
     */
    private void initData() {
        if (mPreSceneCondition != null && mPreSceneCondition.getType() == ConditionBean.ConditionType.WEATHER
                && mPreSceneCondition.getTemperature().split(",").length == 2) {
            String[] condition = mPreSceneCondition.getTemperature().split(",");
            // The comparison picker's value is a position in COMPARES, e.g. "greater" gives 2,
            // which relies on temperature_decide listing its labels in the same order.
            temperatureDecideView.setValue(Arrays.asList(COMPARES).indexOf(condition[0]));
            // The degree picker is set to the position of the stored degrees in
            // temperature_values, so the stored degrees must appear there as the exact same text.
            temperatureView.setValue(Arrays.asList(getResources().getStringArray(R.array.temperature_values)).indexOf(condition[1]));
        }
    }

    @OnClick(R.id.nextTv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nextTv:
                next();
                break;

        }
    }

    private int mEnterType = 0;
    private ConditionBean mPreSceneCondition = null;
    /**
     * The stored comparison of each temperature_decide entry, by position; the temperature is
     * stored as the comparison and the degrees joined by a comma, e.g. "greater,30".
     */
    private static final String[] COMPARES = {"less", "equal", "greater"};


    private void next() {
        String temperatureDecideStr = temperatureDecideView.getContentByCurrValue();
        // The degree picker's text is parsed as a whole number, so "30" becomes 30 and is later
        // written back as "30".
        int temperature = Integer.valueOf(temperatureView.getContentByCurrValue());
        // The shown label maps back to its stored word through its position: the third
        // temperature_decide label gives index 2 and so "greater".
        String compare = COMPARES[Arrays.asList(getResources().getStringArray(R.array.temperature_decide)).indexOf(temperatureDecideStr)];
        // A new condition takes the current time in milliseconds as its id, while an edited one
        // keeps its own id.
        if (mPreSceneCondition == null) {
            mPreSceneCondition = new ConditionBean();
            mPreSceneCondition.setId(System.currentTimeMillis());
        }
        // Blanking the weather type, PM2.5 and humidity leaves temperature as the only criterion,
        // e.g. "equal,25".
        mPreSceneCondition.setType(ConditionBean.ConditionType.WEATHER).setWeatherType("").setPm25("").setHumidity("")
                .setTemperature(compare + "," + temperature);

        // Uses the same hand-off as the weather-type screen, so the entry type decides whether the
        // condition starts a scene, updates an existing condition or adds a new one.
        WeatherActivity.handOnCondition(this, mEnterType, mPreSceneCondition);
    }

    /**
     * The comparison's words and the degrees of a stored temperature, e.g. "greater,30" gives
     * "Greater than 30°C".
     */
    public static String getTemperatureString(Context context, String condition) {
        String conditionStr = "";
        String[] parts = condition.split(",");
        int compare = Arrays.asList(COMPARES).indexOf(parts[0]);
        // Both checks must pass before parts[1] is read. An empty temperature splits into one
        // empty part, so compare is -1 and the result stays "".
        if (parts.length == 2 && compare >= 0) {
            // The label is taken at the same position, so "less,20" becomes the first
            // temperature_decide label, a space, 20 and °C.
            conditionStr = context.getResources().getStringArray(R.array.temperature_decide)[compare] + " " + parts[1] + "°C";
        }
        return conditionStr;
    }

}
