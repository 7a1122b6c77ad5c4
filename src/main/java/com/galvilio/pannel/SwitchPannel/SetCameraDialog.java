/*
 * Dialog for choosing which camera stream to call. It shows a user name and password, lists camera
 * URLs stored in SharedPreferences, and can refresh that list from WebCallSDK on a worker thread.
 * CAMERA_URL and SERVICE_URL hold two comma-joined lists written together from the same response,
 * so one spinner position selects both a URL and its service; the position and service are saved
 * as soon as the selection changes. Confirming posts a CAMERA_CALL MessageEvent through EventBus
 * and closes the dialog, which stays registered on EventBus from onCreate or onStart until onStop.
 */
package com.galvilio.pannel.SwitchPannel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.mediatek.elian.ElianNative;
import com.galvilio.Base.BaseDialog;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class SetCameraDialog extends BaseDialog implements AdapterView.OnItemSelectedListener{
    private static final String TAG = "SetCameraDialog";
    /**
     * Used as the Context for preferences and to post UI work from the worker thread and SDK
     * callbacks.
     */
    private Activity mActivity;
    /**
     * mFrom and mTo are passed as given to sendGetRtsp.
     */
    private String mFrom;
    private String mTo;
    private String mRoomId;

    @BindView(R.id.cameraNameEt)
    EditText cameraNameEt;

    @BindView(R.id.passwordEt)
    EditText passwordEt;
    @BindView(R.id.cameraSpinner)
    Spinner cameraSpinner;

    @BindView(R.id.refreshCamera)
    TextView refreshCamera;

    @BindView(R.id.camera_progressBar)
    ProgressBar progressBar;

    /**
     * Rebuilt from CAMERA_URL by initSpinner; refreshCamera copies it as the result when a
     * response lists no cameras.
     */
    private List<String> mCameraList = new ArrayList<>();
    /**
     * Parallel to mCameraList by index; onItemSelected reads the service at the selected position.
     */
    private List<String> mServiceList = new ArrayList<>();


    public SetCameraDialog(final Activity activity ,String from, String to, String roomId) {
        super(activity, R.style.myDialogTheme);
        mActivity = activity;
        mFrom = from;
        mTo = to;
        mRoomId = roomId;
    }

    /**
     * Reloads both lists from preferences and rebuilds the spinner; runs in onCreate and again on
     * the UI thread after each successful refresh.
     */
    private void initSpinner(){
        String cameraStr = SharedPreferencesUtils.getStringParam(mActivity, "CAMERA_URL", "");
        // split without a limit drops trailing empty entries, while the service split below keeps
        // them (limit -1): stored text "u1,u2," gives [u1, u2] here but [u1, u2, ""] with -1.
        String[] cameraArray = cameraStr.split(",");
        mCameraList.clear();
        for(int i=0;i<cameraArray.length;i++){
            mCameraList.add(cameraArray[i]);
        }

        String serviceStr = SharedPreferencesUtils.getStringParam(mActivity, "SERVICE_URL", "");
        String[] serviceArray = serviceStr.split(",", -1);
        mServiceList.clear();
        for(int i=0;i<serviceArray.length;i++){
            mServiceList.add(serviceArray[i]);
        }
        // A stored position past the end of the list, such as 3 after a refresh returned two
        // cameras, falls back to the first item.
        int index_camera = SharedPreferencesUtils.getIntParam(mActivity, "CAMERA_LIST_POSITION", 0);
        if (index_camera >= mCameraList.size()) {
            index_camera = 0;
        }

        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getContext(),R.layout.spinner_item1, mCameraList);
        adapter.setDropDownViewResource(R.layout.spinner_item_checked);
        cameraSpinner.setAdapter(adapter);
        // false turns off the selection animation; the listener is attached only after the
        // selection is set.
        cameraSpinner.setSelection(index_camera, false);
        cameraSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.cameraSpinner:{
                // Stores the index that initSpinner reads back, together with the service at the
                // same index; the service list must be at least as long as the camera list for
                // this lookup.
                SharedPreferencesUtils.setParam(mActivity, "CAMERA_LIST_POSITION", Integer.parseInt("" + position));
                SharedPreferencesUtils.setParam(mActivity, "CUR_SERVICE_URL", mServiceList.get(position));
                // The spinner already shows the choice: building it again here (initSpinner) would
                // select again and call this again, endlessly.
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.dialog_set_camera);

        // A failed native library load is only logged; the dialog carries on.
        if (!ElianNative.LoadLib()) {
            TLog.d(TAG, "can't load elianjni lib");
        }

        // Fills the @BindView fields through SetCameraDialog_ViewBinding; every field use below
        // depends on this call.
        ButterKnife.bind(this);

        // Registering here lets events reach the dialog from creation on; the check in onStart
        // then avoids a second registration.
        EventBus.getDefault().register(this);

        initData();

        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        passwordEt.setFocusable(true);
        passwordEt.setFocusableInTouchMode(true);
        // Focus goes to the password field so that the editor-action listener set in initData can
        // submit it.
        passwordEt.requestFocus();

        // Both fields default to admin when nothing has been saved; refreshCamera saves new values
        // only after a successful reply.
        String cameraUser = SharedPreferencesUtils.getStringParam(mActivity, "CAMERA_USER", "admin");
        String cameraPassword = SharedPreferencesUtils.getStringParam(mActivity, "CAMERA_PASSWORD", "admin");
        cameraNameEt.setText(cameraUser);
        passwordEt.setText(cameraPassword);

        initSpinner();

        // When no camera list is stored, a refresh starts at once with the credentials just shown.
        String cameraStr = SharedPreferencesUtils.getStringParam(mActivity, "CAMERA_URL", "");
        if(cameraStr.length() == 0){
            refreshCamera();
        }
    }

    private void initData(){

        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME search action or a hardware Enter key-down submits; event is null
                // for plain IME actions, so it is checked before use.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) passwordEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    sure();
                    // Returning true consumes the action so the editor does not handle it as well.
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // After onStop has unregistered the dialog, showing it again registers it again; the check
        // keeps the first start after onCreate from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration above; once stopped, the dialog no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Runs the request on a new thread. The progress bar is shown and hidden through runOnUiThread
     * because views may only be touched on the main thread, and results are applied the same way
     * whichever thread the SDK calls back on.
     */
    public void refreshCamera(){
        //获取rtsp
        new Thread(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                // Uses the user name and password as currently typed, not the saved values.
                WebCallSDK.getInstance().sendGetRtsp(mFrom, mTo, cameraNameEt.getText().toString(), passwordEt.getText().toString(), 0, new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String content) {
                        // Credentials are saved on any successful reply, before the body is
                        // parsed.
                        SharedPreferencesUtils.setParam(mActivity, "CAMERA_USER", cameraNameEt.getText().toString());
                        SharedPreferencesUtils.setParam(mActivity, "CAMERA_PASSWORD", passwordEt.getText().toString());

                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // The urls field is read as text and parsed again with fastjson. Each
                            // element must be an object with url and device_service; otherwise the
                            // parse or the cast throws into the catch below.
                            String urls = jsonObject.getString("urls");
                            JSONArray jsonArray = JSONArray.parseArray(urls);
                            // Copies of the current lists stand as the result when the response
                            // has no entries; only a non-empty reply replaces them.
                            List<String> cameraList = new ArrayList<>(mCameraList);
                            List<String> serviceList = new ArrayList<>(mServiceList);
                            if(jsonArray.size() > 0){
                                cameraList.clear();
                                serviceList.clear();
                            }
                            for (int i = 0; i < jsonArray.size(); i++) {
                                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) jsonArray.get(i);
                                String url = json.getString("url");
                                String service = json.getString("device_service");
                                cameraList.add(url);
                                serviceList.add(service);
                            }

                            // For example, entries {url u1, device_service s1} and {url u2,
                            // device_service s2} store CAMERA_URL "u1,u2" and SERVICE_URL "s1,s2";
                            // an empty reply leaves both keys untouched.
                            if(jsonArray.size() > 0){
                                //将集合存到SharedPreferences中
                                StringBuilder sb = new StringBuilder();
                                // Joins the items with commas and no trailing separator, the
                                // format that initSpinner splits back apart.
                                for (int i = 0; i < cameraList.size(); i++) {
                                    if (i < cameraList.size() - 1) {
                                        sb.append(cameraList.get(i));
                                        sb.append(",");
                                    } else {
                                        sb.append(cameraList.get(i));
                                    }
                                }
                                SharedPreferencesUtils.setParam(mActivity, "CAMERA_URL", sb.toString());


                                sb = new StringBuilder();
                                for (int i = 0; i < serviceList.size(); i++) {
                                    if (i < serviceList.size() - 1) {
                                        sb.append(serviceList.get(i));
                                        sb.append(",");
                                    } else {
                                        sb.append(serviceList.get(i));
                                    }
                                }
                                SharedPreferencesUtils.setParam(mActivity, "SERVICE_URL", sb.toString());

                            }

                            // CUR_SERVICE_URL is set to the first service only when no current
                            // service has been stored.
                            if(SharedPreferencesUtils.getStringParam(mActivity, "CUR_SERVICE_URL", "").length() == 0){
                                if(serviceList.size() > 0)
                                    SharedPreferencesUtils.setParam(mActivity, "CUR_SERVICE_URL", serviceList.get(0));
                            }

                            // initSpinner rereads the keys just written, so the spinner shows the
                            // new list.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initSpinner();
                                    progressBar.setVisibility(View.GONE);
                                }
                            });

                        } catch (Exception e) {
                            // On any parse failure the stored lists stay as they were, and the
                            // only UI change is hiding the progress bar.
                            TLog.e(TAG, e.getMessage());
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        // Errors are only logged and the progress bar hidden; stored lists and
                        // credentials stay unchanged.
                        TLog.i(TAG, "handleLogin: errorCode=" + errorCode);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * The generated binding class attaches these handlers, and it filters out repeated clicks.
     */
    @OnClick({R.id.cancel, R.id.sure, R.id.refreshCamera})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.cancel: {
                this.dismiss();
            }
            break;

            case R.id.sure:{
                sure();
            }
            break;

            case R.id.refreshCamera:{
                refreshCamera();
            }
            break;
        }
    }

    private void sure(){
        // The adapter holds Strings, so the selected item is the camera URL itself; it is null
        // when the spinner has no items.
        String position = (String) cameraSpinner.getSelectedItem();

        // The payload is the camera URL selected in the spinner.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.CAMERA_CALL, position, null));
        // Calling super.dismiss directly has the same effect as dismiss, since the override only
        // delegates.
        super.dismiss();
    }

    /**
     * Gives the class the subscriber method that EventBus register requires. With the default
     * thread mode it runs on the posting thread, and the empty switch ignores every event type,
     * including the CAMERA_CALL this dialog posts itself.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        MessageEvent.MESSAGE type = event.getType();
        switch (type) {

        }
    }
}
