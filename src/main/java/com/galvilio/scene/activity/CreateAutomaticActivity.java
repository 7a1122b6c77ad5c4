/*
 * Shows the first step of creating an automatic rule. It binds the layout's views, sets the
 * toolbar title and a back arrow that closes the screen, and shows the step-one image. Each of the
 * three condition rows opens a different picker screen. setContentView has to run before
 * ButterKnife.bind, because binding looks up views in the inflated layout.
 */
package com.galvilio.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.scene.activity.weather.WeatherChangesActivity;

public class CreateAutomaticActivity extends BaseActivity {


    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.setCondition)
    TextView setCondition;
    @BindView(R.id.choiceDevice)
    TextView choiceDevice;

    /**
     * Starts this screen from any activity with a plain intent that carries no extras, so nothing
     * is passed in and no result is expected back.
     */
    public static void enterCreateAutomaticActivity(Activity activity){
        activity.startActivity(new Intent(activity, CreateAutomaticActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_automatic);
        // Must follow setContentView: the required-view lookups throw if the layout has not been
        // inflated yet.
        ButterKnife.bind(this);
        initToolbar();
        initData();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.createAutomatic));
        toolbar.setNavigationIcon(R.mipmap.back);
        // Back navigation only finishes this screen and sets no result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The image is set as the view's background, not its source drawable, so it scales to the
        // view's bounds.
        imageView.setBackgroundResource(R.mipmap.step1);
    }

    /**
     * All three rows share one handler, which tells them apart by view id. An id not listed in the
     * switch does nothing. The timing and weather pickers are both opened with 0 and null. The
     * device picker gets the INPUT_AUTOMATIC_CREATE_CONDITION mode instead.
     */
    @OnClick({R.id.timingLinearLayout, R.id.equipmentStatusChangeLinearLayout, R.id.weatherChangesLinearLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.timingLinearLayout:
                MyTimePickerActivity.enterMyTimePickerActivity(this,0,null);
                break;
            case R.id.equipmentStatusChangeLinearLayout:
                SceneDeviceActivity.enterSceneDeviceActivity(this,SceneDeviceActivity.INPUT_AUTOMATIC_CREATE_CONDITION);
                break;
            case R.id.weatherChangesLinearLayout:
                WeatherChangesActivity.enterWeatherChangesActivity(this,0,null);
                break;
        }
    }
}
