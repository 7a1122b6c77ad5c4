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

/**
 * Scene condition screen with two NumberPickerViews, temperatureDecideView and temperatureView,
 * confirmed with nextTv.
 */
public class TemperatureActivity extends BaseActivity{
    private final String TAG = TemperatureActivity.class.getSimpleName();
    public static final String ENTER_SCENE_CONDITION_TYPE = "ENTER_SCENE_CONDITION_TYPE";

    @BindView(R.id.temperatureDecideView)
    NumberPickerView temperatureDecideView;
    @BindView(R.id.temperatureView)
    NumberPickerView temperatureView;

    public TemperatureActivity() {
    }


    /**
     * Starts this screen. The type goes under "ENTER_TYPE" and the condition under
     * ENTER_SCENE_CONDITION_TYPE, the keys getParam reads.
     */
    public static void enterTemperatureActivity(Activity activity, int type, ConditionBean conditionBean) {
        Intent intent = new Intent(activity, TemperatureActivity.class);
        intent.putExtra("ENTER_TYPE", type);
        intent.putExtra(ENTER_SCENE_CONDITION_TYPE, conditionBean);
        activity.startActivity(intent);
    }

    /**
     * Reads the launch extras. A missing "ENTER_TYPE" gives 0 and a missing condition gives null.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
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
        // getParam must run before initData so the launch extras are already loaded.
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

    private void initData() {
    }

    /**
     * Only nextTv is bound to this handler on this screen.
     */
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


    private void next() {
        String temperatureDecideStr = temperatureDecideView.getContentByCurrValue();
        // Integer.valueOf throws NumberFormatException unless the picker's current content is a
        // plain integer. For example, "25" gives 25 but "25°" throws.
        int temperature = Integer.valueOf(temperatureView.getContentByCurrValue());
    }

    public static String getTemperatureString(Context context, String condition) {
        String conditionStr = "";
        return conditionStr;
    }

}
