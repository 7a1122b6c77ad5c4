/*
 * Screen for building a temperature condition from two NumberPickerViews, one for the comparison
 * and one for the number. It follows the same entry flow as the other weather screens:
 * enterTemperatureActivity packs an entry type and an earlier ConditionBean, and onCreate binds
 * views, sets up the toolbar and reads the extras through getParam. The next button reaches next
 * through onViewClicked, and next reads the current content of both pickers.
 */
package com.galvilio.activity.weather;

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
import com.galvilio.R;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.view.NumberPickerView;

public class TemperatureActivity extends BaseActivity {
    @BindView(R.id.temperatureDecideView)
    NumberPickerView temperatureDecideView;
    @BindView(R.id.temperatureView)
    NumberPickerView temperatureView;

    private final String TAG = TemperatureActivity.class.getSimpleName();

    /**
     * Same key string as in SunsetriseActivity and WeatherActivity.
     */
    public final static String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";
    private int mEnterType = 0;
    private ConditionBean mPreSceneCondition = null;

    /**
     * getParam reads back the keys written here; a null bean leaves mPreSceneCondition null.
     */
    public static void enterTemperatureActivity(Activity activity, int type, ConditionBean bean) {
        Intent intent = new Intent(activity, TemperatureActivity.class);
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
        setContentView(R.layout.activity_temperature);
        // Must run after setContentView and before anything touches temperatureDecideView or
        // temperatureView.
        ButterKnife.bind(this);
        initToolbar();
        getParam();
        initData();
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView titleTv = toolbar.findViewById(R.id.toolbarTitle);
        titleTv.setText(getResources().getString(R.string.temperature));

        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {


    }

    /**
     * Only nextTv is bound to this handler, so the switch has a single case.
     */
    @OnClick(R.id.nextTv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nextTv:
                next();
                break;
        }

    }

    private void next() {
        String szDecide = temperatureDecideView.getContentByCurrValue();
        // Integer.valueOf throws NumberFormatException if the picker's text is not a plain decimal
        // integer.
        int nTemperatureNumber = Integer.valueOf(temperatureView.getContentByCurrValue());

    }

    public static String getTemperatureString(Context contex, String consideredTemperature) {
        String szRetTemperatureString = "";


        return szRetTemperatureString;
    }
}
