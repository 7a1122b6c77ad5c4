/*
 * Builds a recommended watering scene: the user checks valve tasks from the current home, types a
 * start hour, minute and delay, and saves. initData gathers every task of every valve device in
 * the current home into taskBeanList, and the adapter shows each one as a checkable row. Checking
 * a row copies the task into timeTaskList1. save() validates the text fields, names the scene from
 * them, orders the chosen tasks with checkTask, attaches a daily time condition and sends it
 * through WebCallSDK.addScene. On success it stores the returned id, adds the scene to the home's
 * list, posts ADD_RECOMMEND_SCENE and closes.
 */
package com.galvilio.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.recycleradapter.DividerItemDecoration;
import com.galvilio.Base.recycleradapter.SwipeBaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.SwipeRecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Bean.SceneBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.ToastUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendSceneActivity extends BaseActivity {
    private static final String TAG = RecommendSceneActivity.class.getSimpleName();
    private SwipeBaseRecyclerAdapter<TaskBean> mSceneAdapter;
    /**
     * Rows shown in the list. The adapter is built on this same list.
     */
    List<TaskBean> taskBeanList = new ArrayList<TaskBean>();
    /**
     * Tasks the user has checked, in the order they were checked. save() requires at least one,
     * and checkTask reorders them.
     */
    List<TaskBean> timeTaskList1 = new ArrayList<TaskBean>();
    /**
     * Scene that save() fills in and sends. On success it is also added to the home's scene list.
     */
    SceneBean sceneBean1 = new SceneBean();
    @BindView(R.id.saveTv)
    TextView saveTv;
    @BindView(R.id.timeHour1)
    EditText timeHour1;
    @BindView(R.id.timeMinute1)
    EditText timeMinute1;
    /**
     * Delay in minutes. It is read when a row is checked and again when the scene name is built.
     */
    @BindView(R.id.delayMinute1)
    EditText delayMinute1;
    @BindView(R.id.sceneDetailRecyclerView)
    SwipeRecyclerView sceneDetailRecyclerView;

    public static void enterRecommendSceneActivity(Activity activity) {
        Intent it = new Intent(activity, RecommendSceneActivity.class);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_scene);
        ButterKnife.bind(this);
        // Registers for MessageEvent delivery to onEventMainThread.
        EventBus.getDefault().register(this);
        initToolbar();
        initData();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.timeToWater));
        toolbar.setNavigationIcon(R.mipmap.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Reads devices only when curHomePos points into the home list. Otherwise the list stays
        // empty, and the recycler is still set up with no rows.
        if (HomeManager.getInstance().getHomeList().size()>0 && HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size() ) {
            taskBeanList.clear();
            List<DeviceBean> valveDeviceList =   ((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getValveDeviceList();
            for (int i = 0; i < valveDeviceList.size(); i++) {
                List<TaskBean>  taskBeans =  valveDeviceList.get(i).getTaskList();
                for (int j = 0; j< taskBeans.size();j++){
                    taskBeanList.add(taskBeans.get(j));
                }
            }
        }
        initCurrentSceneDeviceRecyclerView();
    }

    /**
     * Two tasks count as the same when the device id, parent dp id and dp id match, ignoring case.
     * A match returns without changing the list or the stored task's delay. Otherwise the task
     * gets value 1 and the given delay and is appended. All three ids must be non-null.
     */
    private void addToTaskList(List<TaskBean> taskList ,TaskBean taskBean,int delayMinute) {
        for (int i = 0; i< taskList.size(); i++) {
            TaskBean taskBean1 = taskList.get(i);
            if (taskBean1.getDeviceId().equalsIgnoreCase(taskBean.getDeviceId()) &&
                    taskBean1.getParentDpId().equalsIgnoreCase(taskBean.getParentDpId()) &&
                    taskBean1.getDpid().equalsIgnoreCase(taskBean.getDpid())) {
                return;
            }
        }
        taskBean.setValue(1);
        taskBean.setDelayMinute(delayMinute);
        taskList.add(taskBean);
    }

    /**
     * Removes only the first entry that matches on the same three ids. With no match, the list is
     * unchanged.
     */
    private void removeFromTaskList(List<TaskBean> taskList ,TaskBean taskBean) {
        for (int i = 0; i< taskList.size(); i++) {
            TaskBean taskBean1 = taskList.get(i);
            if (taskBean1.getDeviceId().equalsIgnoreCase(taskBean.getDeviceId()) &&
                    taskBean1.getParentDpId().equalsIgnoreCase(taskBean.getParentDpId()) &&
                    taskBean1.getDpid().equalsIgnoreCase(taskBean.getDpid())) {
                taskList.remove(i);
                return;
            }
        }
    }

    /**
     * Returns without setting an adapter if binding left the recycler null.
     */
    private void initCurrentSceneDeviceRecyclerView() {
        if (sceneDetailRecyclerView == null) {
            return;
        }

        sceneDetailRecyclerView.setLayoutManager(new LinearLayoutManager(RecommendSceneActivity.this));//这里用线性显示
        sceneDetailRecyclerView.setHasFixedSize(true);
        sceneDetailRecyclerView.addItemDecoration(new DividerItemDecoration(RecommendSceneActivity.this, 1));
        // The adapter reads taskBeanList directly, so that list must be filled before this runs.
        mSceneAdapter = new SwipeBaseRecyclerAdapter<TaskBean>(RecommendSceneActivity.this,
                sceneDetailRecyclerView, this.taskBeanList) {
            @Override
            public int getItemLayoutId(int viewTpe) {
                return R.layout.item_recommend_scene_detail;
            }

            @Override
            public void bindData(final SwipeRecyclerViewHolder holder, final int position, final TaskBean taskBean) {
                ImageView featuredImageView = holder.getImageView(R.id.deviceIv);
                TextView deviceNameTv = holder.getTextView(R.id.deviceNameTv);
                LinearLayout selectLinearLayout = (LinearLayout) holder.getView(R.id.selectLinearLayout);
                final ImageView selectIv = holder.getImageView(R.id.selectIv);
                // The checkbox state on rebind comes from List.contains, which uses
                // TaskBean.equals. Adding and removing match on the three ids.
                boolean checked = timeTaskList1.contains(taskBean);
                selectIv.setImageResource(checked ? R.mipmap.check_box_on : R.mipmap.check_box_off);
                selectIv.setTag(checked ? "true" : "false");

                if (taskBean != null) {
                    // The device must be known to HomeManager. Glide loads the icon only if its
                    // path is an existing file. Otherwise it cancels any load on the view and
                    // shows the default device drawable.
                    DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(taskBean.getDeviceId());
                    if (FileUtils.checkFileExists(deviceBean.getIconUrl())) {
                        Glide.with(RecommendSceneActivity.this).load(deviceBean.getIconUrl()).into(featuredImageView);
                    } else {
                        Glide.with(RecommendSceneActivity.this).clear(featuredImageView);
                        featuredImageView.setImageResource(R.drawable.ic_device);
                    }

                    // For device name A, parent dp name B and task name C, the row reads "A(B C)".
                    String deviceInfo = String.format("%s(%s %s)", deviceBean.getName(),
                            taskBean.getParentDpIdName(),taskBean.getName());
                    holder.setText(R.id.deviceNameTv, deviceInfo);
                }
                selectLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag string holds the checked state, set from timeTaskList1 when the
                        // row is bound. A null tag counts as unchecked.
                        if (selectIv.getTag() == null || "false".equalsIgnoreCase((String)selectIv.getTag())) {
                            int delayMinute;
                            try {
                                delayMinute = Integer.parseInt(delayMinute1.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(RecommendSceneActivity.this, RecommendSceneActivity.this.getResources().getString(R.string.timeFormatError), Toast.LENGTH_LONG).show();
                                return;
                            }
                            selectIv.setImageResource(R.mipmap.check_box_on);
                            selectIv.setTag("true");
                            // The delay is read when the box is checked. Editing the delay field
                            // afterwards does not change tasks already selected. Empty or
                            // non-numeric text shows an error and leaves the box unchecked.
                            taskBean.setDelayMinute(delayMinute);
                            addToTaskList(timeTaskList1, taskBean, delayMinute);
                        } else {
                            // Unchecking removes the task from the selection by the three-id
                            // match.
                            selectIv.setImageResource(R.mipmap.check_box_off);
                            selectIv.setTag("false");
                            removeFromTaskList(timeTaskList1,taskBean);
                        }
                    }
                });
            }
        };
        sceneDetailRecyclerView.setAdapter(mSceneAdapter);
    }

    @OnClick({R.id.saveTv})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.saveTv:
                save();
                break;
        }

    }

    /**
     * Turns the scene's tasks into a JSON array string. TIME tasks give type, minute and second.
     * DEVICE tasks give type, the device and dp fields, value and delay. Any other type adds an
     * empty object. Any exception is logged, and an empty string is returned.
     */
    private String getTask(SceneBean sceneBean) {
        try {
            JSONArray jsonA = new JSONArray();
            JSONObject jsonO;
            for (int i = 0; i < sceneBean.getTasks().size(); i++) {
                jsonO = new JSONObject();
                TaskBean mTaskBean = (TaskBean) sceneBean.getTasks().get(i);
                if (mTaskBean.getType() == TaskBean.TaskType.TIME){
                    jsonO.put("type", "time");
                    jsonO.put("minute", mTaskBean.getMinute());
                    jsonO.put("second", mTaskBean.getSecond());
                }else if (mTaskBean.getType() == TaskBean.TaskType.DEVICE){
                    jsonO.put("type", "device");
                    jsonO.put("deviceId", mTaskBean.getDeviceId());
                    jsonO.put("parentDpid", mTaskBean.getParentDpId());
                    jsonO.put("parentDpidName", mTaskBean.getParentDpIdName());
                    jsonO.put("dpid", mTaskBean.getDpid());
                    jsonO.put("dataType", mTaskBean.getDataType());
                    jsonO.put("valueRange", mTaskBean.getValueRange());
                    jsonO.put("value", mTaskBean.getValue());
                    jsonO.put("name", mTaskBean.getName());
                    jsonO.put("delayMinute", mTaskBean.getDelayMinute());
                }
                jsonA.put(jsonO);
            }
            return jsonA.toString();
        } catch (Exception e) {
            TLog.d(TAG, "JSON parsing error: " + e.toString());
        }
        return "";
    }


    /**
     * Tasks of devices that are not LoRa gateways keep their order at the front. For gateway
     * devices, a non-empty parent dp id marks a child task, and an empty one marks a gateway task.
     * For example, a selection [gatewayTask, valveTask, childTask] gives [valveTask, childTask,
     * 15-second TIME task, gatewayTask].
     */
    private List<TaskBean> checkTask() {
        List<TaskBean> loraGatewayTaskList = new ArrayList<TaskBean>();
        List<TaskBean> loraChildTaskList = new ArrayList<TaskBean>();
        List<TaskBean> taskList = new ArrayList<TaskBean>();
        // lora设备的task组装逻辑：子设备在上面，网关设备在下面；如果有控制网关的task，则在网关task前面加一个延迟15s的任务。
        if (timeTaskList1.size() > 0) {
            for (int i = 0; i < timeTaskList1.size(); i++) {
                TaskBean mTaskBean = timeTaskList1.get(i);
                // Every selected task's device must be found by HomeManager, and the parent dp id
                // must be non-null.
                if (HomeManager.getInstance().getDeviceBeanByDeviceId(mTaskBean.getDeviceId()).isLoraGateway()) {
                    if(mTaskBean.getParentDpId().length() >0){
                        loraChildTaskList.add(mTaskBean);
                    }else {
                        loraGatewayTaskList.add(mTaskBean);
                    }
                } else {
                    taskList.add(mTaskBean);
                }
            }
        }
        // The pause task is added only when at least one gateway task exists. It is placed after
        // all child tasks and before the first gateway task.
        if (loraGatewayTaskList.size() > 0) {
            TaskBean delayTaskBean = new TaskBean();
            delayTaskBean.setType(TaskBean.TaskType.TIME);
            delayTaskBean.setDelayMinute(0);
            delayTaskBean.setMinute(0);
            delayTaskBean.setSecond(15);
            loraChildTaskList.add(delayTaskBean);
        }

        for (int j = 0; j < loraGatewayTaskList.size(); j++) {
            loraChildTaskList.add(loraGatewayTaskList.get(j));
        }
        for (int k = 0; k < loraChildTaskList.size(); k++) {
            taskList.add(loraChildTaskList.get(k));
        }
        return taskList;
    }


    private void save() {

        // All three fields are parsed before the device check, so an empty field shows an error
        // even when no device is selected.
        int hour;
        int minute;
        try {
            hour = Integer.parseInt(timeHour1.getText().toString());
            minute = Integer.parseInt(timeMinute1.getText().toString());
            Integer.parseInt(delayMinute1.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(RecommendSceneActivity.this, getResources().getString(R.string.timeFormatError), Toast.LENGTH_LONG).show();
            return;
        }

        // No selection stops the save before the loading dialog appears.
        if (timeTaskList1.size() <= 0) {
            Toast.makeText(RecommendSceneActivity.this, getResources().getString(R.string.pleaseSelectDevice), Toast.LENGTH_LONG).show();
            return;
        }

        // 24:00 and 12:60 are rejected, while 0:00 and 23:59 pass.
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60) {
            Toast.makeText(RecommendSceneActivity.this, getResources().getString(R.string.timeFormatError), Toast.LENGTH_LONG).show();
            return;
        }
        // The loading dialog is hidden only in the server callbacks, so every path after this
        // point must reach one of them.
        showLoadingDialog(null);
        String sceneName = "";
        // The name is the hour and minute padded to two digits, then the timeToWater string, the
        // delay number and minute_hint. For example, 7, 5 and 10 give "07:05" + timeToWater + "10"
        // + minute_hint. The typed delay appears only in the name, since each task's delay was set
        // when its row was checked.
        sceneName = String.format("%02d:%02d%s%d%s",Integer.parseInt(timeHour1.getText().toString()),
                Integer.parseInt(timeMinute1.getText().toString()),
                getResources().getString(R.string.timeToWater),
                Integer.parseInt(delayMinute1.getText().toString()),
                getResources().getString(R.string.minute_hint));
        sceneBean1.setName(sceneName);
        sceneBean1.setEnabled(true);

        sceneBean1.setTasks(checkTask());

        List<ConditionBean> mConditions = new ArrayList<>();
        ConditionBean conditionBean = new ConditionBean();
        conditionBean.setType(ConditionBean.ConditionType.TIME);
        conditionBean.setHour(hour);
        conditionBean.setMinute(minute);
        // Repeats on all seven days, using the same mask format as MyTimePickerActivity.
        conditionBean.setDays("1111111");

        mConditions.add(conditionBean);
        sceneBean1.setConditions(mConditions);
        // Sends the current home's name, the scene name, the enabled flag "true", and the
        // condition and task strings built from sceneBean1. UI work in the callbacks is posted
        // with runOnUiThread.
        WebCallSDK.getInstance().addScene(((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getName(),
                sceneBean1.getName(), "true", sceneBean1.getConditionString(), sceneBean1.getTaskString(),
                new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // If the id is missing or malformed, the error is only logged and the
                            // scene is not added to the home list. The loading dialog still
                            // closes, the event is posted and the screen finishes.
                            int id = json.getInt("id");
                            sceneBean1.setId(id);
                            ((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getSceneList().add(sceneBean1);
                        } catch (JSONException e) {
                            TLog.d(TAG, "JSON parsing error: " + e.toString());
                        }
                        RecommendSceneActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.ADD_RECOMMEND_SCENE, null, null));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(final String errorCode) {
                        RecommendSceneActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the duplicate-name error shows a message. Every error
                                // dismisses the loading dialog and leaves the screen open for
                                // another try.
                                if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_NAME_ISEXIT)) {
                                    ToastUtil.shortToast(RecommendSceneActivity.this,
                                            RecommendSceneActivity.this.getResources().getString(R.string.nameIsExist));
                                }
                                hideLoadingDialog();
                            }
                        });
                    }
                });
    }

    /**
     * Handles no event types, so incoming events have no effect.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
        }
    }
}
