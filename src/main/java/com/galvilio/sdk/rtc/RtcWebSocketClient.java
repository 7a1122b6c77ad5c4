/*
 * Keeps one process-wide WebSocket connection to a signalling server and routes each incoming JSON
 * text frame, by its "type" field, to listener lists held on WebCallSDK or to the EventBus.
 * connetToServer builds the client once, adds a signature header and blocks until the handshake
 * ends. onOpen then flushes sendQueue, reports success to the init listeners and notifies the
 * IConnectCallback. sendMessage writes at once when the socket is open and otherwise parks the
 * text in sendQueue, whose lock keeps enqueueing and flushing from interleaving. All state is
 * static, so closeServer must clear the client before connetToServer will build a new one.
 */
package com.galvilio.sdk.rtc;

import com.galvilio.common.log.TLog;

import java.net.URI;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class RtcWebSocketClient {

    /**
     * JSON key read from most "...rsp" replies. Its value is compared case-insensitively with
     * ErrorCode.ERROR_CODE_SUCC to choose between onSuccess with the whole message and onError
     * with just this value.
     */
    private static String RESULT = "result";

    private static final String TAG = "[WebRtc] " + RtcWebSocketClient.class.getSimpleName();

    private static String HOME_ID = "home_id";

    /**
     * The single live client. It is set from the moment connetToServer builds it and cleared only
     * by closeServer or by a connect attempt that throws. While it is set, connetToServer refuses
     * to build another, even if this one has already closed.
     */
    private static WebSocketClient webSocketClient = null;

    /**
     * Returned by getReceiveQueue and emptied by clearQueue. handleMsg dispatches frames directly
     * and does not add to it.
     */
    private static Queue<String> receiveQueue = new ArrayDeque<String>();
    /**
     * Holds outgoing texts produced while the socket is not open, in FIFO order. Every access in
     * this class synchronizes on this object, so an enqueue in sendMessage and the flush in onOpen
     * never run at the same time.
     */
    private static Queue<String> sendQueue = new ArrayDeque<String>();

    /**
     * Single listener slot. onOpen and handleMsg each copy it into a local before the null check,
     * so a setConnectCallback(null) arriving between the check and the call cannot cause a
     * NullPointerException.
     */
    private static IConnectCallback mConnectCallback = null;

    /**
     * There is one slot, so a second caller replaces the first. Passing null stops onConnect and
     * onDisconnect notifications.
     */
    public static void setConnectCallback(IConnectCallback callback) {
        mConnectCallback = callback;
    }

    /**
     * Dropping sendQueue means anything queued before the socket opens is never sent. Only
     * sendQueue is locked; receiveQueue is cleared without a lock.
     */
    public static void clearQueue() {
        receiveQueue.clear();
        synchronized (sendQueue) {
            sendQueue.clear();
        }
    }

    /**
     * Returns the live queue itself rather than a snapshot, so callers share the same instance
     * that clearQueue empties.
     */
    public static Queue<String> getReceiveQueue() {
        return receiveQueue;
    }

    /**
     * Sends every queued message in the order it was queued, under the sendQueue lock so
     * sendMessage cannot add to it mid-flush. It expects webSocketClient to be set and open, which
     * holds when it is called from onOpen. For example, a queue of "a" then "b" goes out as "a"
     * followed by "b".
     */
    public static void handleSendQueueMessage() {
        synchronized (sendQueue) {
            String strMessage;
            // ArrayDeque rejects null elements, so a null from poll can only mean the queue is
            // empty, and that ends the loop.
            while ((strMessage = sendQueue.poll()) != null) {
                TLog.d(TAG, "Send Queue from Message=" + strMessage);
                // If send throws, the exception leaves this method. The message already polled is
                // not put back, and the rest stay queued.
                webSocketClient.send(strMessage);
            }
            sendQueue.clear();
        }
    }

    /**
     * onConnect fires when the socket opens and again on every "loginrsp" reply, whatever its
     * result, so an implementation can see it twice in one session. onDisconnect fires on each
     * close.
     */
    public interface IConnectCallback {
        void onConnect();

        void onDisconnect();
    }

    /**
     * Parses the frame, lowercases its type and runs the matching case. It returns true whenever
     * the text parses as a JSON object, including unknown or missing types, and returns false only
     * on a JSONException. Listeners get the raw frame text, except in the two latitude replies,
     * which pass one field. A runtime exception thrown by a listener is not caught here, so it
     * stops the remaining listeners and leaves this method.
     */
    public static boolean handleMsg(String message) {
        boolean handled = false;

        try {
            JSONObject json = new JSONObject(message);
            // A missing type gives an empty string from optString, which matches no case and falls
            // to default. Lowercasing lets "LoginRsp" and "loginrsp" take the same branch.
            String type = json.optString("type").toLowerCase();
            switch (type) {
                // An offer goes straight to the callbackEvent listeners, unlike the other
                // call-setup messages just below, which travel through the EventBus.
                case "offer":
                    // Each listener loop re-reads size() on every pass and calls the listeners in
                    // list order, once each.
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onOffer(message);
                    }
                    break;
                case "answer":
                case "candidate":
                case "bye":
                case "signout":
                case "multicandidate":
                    // These five types are posted once to the default EventBus as a single
                    // MSG_DATA_RECV event carrying the raw frame. They reach whatever subscribes
                    // to RtcMessageEvent, not the WebCallSDK callback lists.
                    EventBus.getDefault().post(new RtcMessageEvent(RtcMessageEvent.MESSAGE.MSG_DATA_RECV, message, null));
                    break;
                case "busy":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onBusy(message);
                    }
                    break;
                // Typical reply pattern: RESULT is read once, then for each registered listener a
                // match with ERROR_CODE_SUCC calls onSuccess with the full frame, and any other
                // value calls onError with that value. A missing key yields an empty string from
                // optString, which is compared the same way.
                case "checkuserexistrsp":
                    System.out.println("handleMsg checkuserexist_rsp");
                    String check_user_exist_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackCheckUserExist.size(); i++) {
                        if (check_user_exist_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackCheckUserExist.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackCheckUserExist.get(i).onError(check_user_exist_result);
                        }
                    }
                    break;
                // The login listeners are notified first. The connect callback below then runs
                // whether login_result was a success or an error code.
                case "loginrsp":
                    System.out.println("handleMsg loginrsp");
                    String login_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackLogin.size(); i++) {
                        if (login_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackLogin.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackLogin.get(i).onError(login_result);
                        }
                    }
                    //connected successful
                    IConnectCallback callback = mConnectCallback;
                    // Runs after every loginrsp, including ones that reported an error to the
                    // login listeners.
                    if (callback != null) {
                        callback.onConnect();
                    }
                    break;
                case "logoutrsp":
                    System.out.println("handleMsg logoutrsp");
                    String logout_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackLogout.size(); i++) {
                        if (logout_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackLogout.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackLogout.get(i).onError(logout_result);
                        }
                    }
                    break;
                case "getsmscodersp":
                    String getsmscode_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackGetSmsCode.size(); i++) {
                        if (getsmscode_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackGetSmsCode.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackGetSmsCode.get(i).onError(getsmscode_result);
                        }
                    }
                    break;
                // Both types are matched and dropped. No listener is called, yet handleMsg still
                // returns true.
                case "signindata":
                case "signin":
                    break;
                case "registerrsp":
                    String register_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackRegister.size(); i++) {
                        if (register_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackRegister.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackRegister.get(i).onError(register_result);
                        }
                    }
                    break;
                // Server-pushed call events such as ring and ringaccept have no result check.
                // Every callbackEvent listener gets the raw frame through the method named for the
                // event.
                case "ring":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onRing(message);
                    }
                    break;
                case "ringaccept":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onRingAccept(message);
                    }
                    break;
                case "adddevicersp":
                    String adddevice_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackAddDevice.size(); i++) {
                        if (adddevice_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackAddDevice.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackAddDevice.get(i).onError(adddevice_result);
                        }
                    }
                    break;
                // No result check: each getrtsp listener receives the raw frame through onSuccess,
                // whatever the server put in it.
                case "getrtsprsp":
                    System.out.println("handleMsg getrtsprsp");
                    for (int i = 0; i < WebCallSDK.callbackGetRtsp.size(); i++) {
                        WebCallSDK.callbackGetRtsp.get(i).onSuccess(message);
                    }
                    break;
                case "ringcheck":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onRingCheck(message);
                    }
                    break;
                case "ringreceive":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onRingReceive(message);
                    }
                    break;
                case "ringreject":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onRingReject(message);
                    }
                    break;
                case "opencamera":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onOpenCamera(message);
                    }
                    break;
                case "closecamera":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onCloseCamera(message);
                    }
                    break;
                case "devicechange":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onDeviceChange(message);
                    }
                    break;
                case "userchange":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onUserChange(message);
                    }
                    break;
                case "deleteuser":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onDeleteUser(message);
                    }
                    break;
                case "logout":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onLogout(message);
                    }
                    break;
                case "infochange":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onInfoChange(message);
                    }
                    break;
                // The plain "getlats" push goes to callbackEvent listeners. The "getlatsrsp" reply
                // below is a separate type with its own list.
                case "getlats":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onGetlats(message);
                    }
                    break;
                case "getlatsrsp":
                    // Only the "latitudes" field is passed on, as text: a nested value arrives as
                    // its JSON text and a missing field as an empty string.
                    String latitudes = json.optString("latitudes");
                    for (int i = 0; i < WebCallSDK.callbackGetLats.size(); i++) {
                        WebCallSDK.callbackGetLats.get(i).onSuccess(latitudes);
                    }
                    break;
                case "getlat":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onGetlat(message);
                    }
                    break;
                case "getlatrsp":
                    // Same handling as getlatsrsp, but for the single "latitude" field and the
                    // callbackGetLat list.
                    String latitude = json.optString("latitude");
                    for (int i = 0; i < WebCallSDK.callbackGetLat.size(); i++) {
                        WebCallSDK.callbackGetLat.get(i).onSuccess(latitude);
                    }
                    break;
                // Like getrtsprsp, this reply skips the result check and always calls onSuccess.
                case "switchpowerrsp":
                    for (int i = 0; i < WebCallSDK.callbackSwitchPower.size(); i++) {
                        WebCallSDK.callbackSwitchPower.get(i).onSuccess(message);
                    }
                    break;
                case "deleteroomrsp":
                    String deleteroom_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackDeleteRoom.size(); i++) {
                        if (deleteroom_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackDeleteRoom.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackDeleteRoom.get(i).onError(deleteroom_result);
                        }
                    }
                    break;
                case "enablescenersp":
                    String enablescene_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackEnableScene.size(); i++) {
                        if (enablescene_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackEnableScene.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackEnableScene.get(i).onError(enablescene_result);
                        }
                    }
                    break;
                case "execscenersp":
                    String execscene_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackExecScene.size(); i++) {
                        if (execscene_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackExecScene.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackExecScene.get(i).onError(execscene_result);
                        }
                    }
                    break;
                case "addscenersp":
                    String addscene_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackAddScene.size(); i++) {
                        if (addscene_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackAddScene.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackAddScene.get(i).onError(addscene_result);
                        }
                    }
                    break;
                case "updateuserrsp":
                    String updateuser_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackUpdateUser.size(); i++) {
                        if (updateuser_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackUpdateUser.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackUpdateUser.get(i).onError(updateuser_result);
                        }
                    }
                    break;
                case "forgetpasswordrsp":
                    String forgetpassword_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackForgetPassword.size(); i++) {
                        if (forgetpassword_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackForgetPassword.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackForgetPassword.get(i).onError(forgetpassword_result);
                        }
                    }
                    break;
                case "changepasswordrsp":
                    String changepassword_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackChangePassword.size(); i++) {
                        if (changepassword_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackChangePassword.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackChangePassword.get(i).onError(changepassword_result);
                        }
                    }
                    break;
                case "updatememberrsp":
                    String updatemember_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackUpdateMember.size(); i++) {
                        if (updatemember_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackUpdateMember.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackUpdateMember.get(i).onError(updatemember_result);
                        }
                    }
                    break;
                case "deletersp":
                    String delete_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackDelete.size(); i++) {
                        if (delete_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackDelete.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackDelete.get(i).onError(delete_result);
                        }
                    }
                    break;
                case "updateroomnamersp":
                    String updateroomname_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackUpdateRoomName.size(); i++) {
                        if (updateroomname_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackUpdateRoomName.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackUpdateRoomName.get(i).onError(updateroomname_result);
                        }
                    }
                    break;
                case "addroomrsp":
                    String addroom_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackAddRoom.size(); i++) {
                        if (addroom_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackAddRoom.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackAddRoom.get(i).onError(addroom_result);
                        }
                    }
                    break;
                case "updatedevicenamersp":
                    String updatedevicename_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackUpdateDeviceName.size(); i++) {
                        if (updatedevicename_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackUpdateDeviceName.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackUpdateDeviceName.get(i).onError(updatedevicename_result);
                        }
                    }
                    break;
                case "updatedevicelowpowerrsp":
                    String updatedevicelowpower_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackUpdateDeviceLowPower.size(); i++) {
                        if (updatedevicelowpower_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackUpdateDeviceLowPower.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackUpdateDeviceLowPower.get(i).onError(updatedevicelowpower_result);
                        }
                    }
                    break;
                case "updatedevicedpnamersp":
                    String updatedevicedpname_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackUpdateDeviceDpName.size(); i++) {
                        if (updatedevicedpname_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackUpdateDeviceDpName.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackUpdateDeviceDpName.get(i).onError(updatedevicedpname_result);
                        }
                    }
                    break;
                case "deletedevicersp":
                    String deletedevice_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackDeleteDevice.size(); i++) {
                        if (deletedevice_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackDeleteDevice.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackDeleteDevice.get(i).onError(deletedevice_result);
                        }
                    }
                    break;
                case "updatedevicedprsp":
                    String updatedevicedp_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackUpdateDeviceDp.size(); i++) {
                        if (updatedevicedp_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackUpdateDeviceDp.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackUpdateDeviceDp.get(i).onError(updatedevicedp_result);
                        }
                    }
                    break;
                case "adddevicedprsp":
                    String adddevicedp_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackAddDeviceDp.size(); i++) {
                        if (adddevicedp_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackAddDeviceDp.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackAddDeviceDp.get(i).onError(adddevicedp_result);
                        }
                    }
                    break;
                case "deletedevicedprsp":
                    String deletedevicedp_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackDeleteDeviceDp.size(); i++) {
                        if (deletedevicedp_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackDeleteDeviceDp.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackDeleteDeviceDp.get(i).onError(deletedevicedp_result);
                        }
                    }
                    break;
                case "deletescenersp":
                    String deletescene_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackDeleteScene.size(); i++) {
                        if (deletescene_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackDeleteScene.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackDeleteScene.get(i).onError(deletescene_result);
                        }
                    }

                    break;
                case "updatescenersp":
                    String updatescene_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackUpdateScene.size(); i++) {
                        if (updatescene_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackUpdateScene.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackUpdateScene.get(i).onError(updatescene_result);
                        }
                    }
                    break;
                case "getmessagersp":
                    String getmessage_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackGetMessage.size(); i++) {
                        if (getmessage_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackGetMessage.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackGetMessage.get(i).onError(getmessage_result);
                        }
                    }
                    break;
                case "deletemessagersp":
                    String deletemessage_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackDeleteMessage.size(); i++) {
                        if (deletemessage_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackDeleteMessage.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackDeleteMessage.get(i).onError(deletemessage_result);
                        }
                    }
                    break;
                case "deleteuserrsp":
                    String deleteuser_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackDeleteUser.size(); i++) {
                        if (deleteuser_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackDeleteUser.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackDeleteUser.get(i).onError(deleteuser_result);
                        }
                    }
                    break;
                case "deleteuserfromhomersp":
                    String deleteuserfromhome_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackDeleteUserFromHome.size(); i++) {
                        if (deleteuserfromhome_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackDeleteUserFromHome.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackDeleteUserFromHome.get(i).onError(deleteuserfromhome_result);
                        }
                    }
                    break;
                case "addusertohomersp":
                    String addusertoHome_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackAddUserToHome.size(); i++) {
                        if (addusertoHome_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackAddUserToHome.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackAddUserToHome.get(i).onError(addusertoHome_result);
                        }
                    }
                    break;
                // The meetentryrsp reply goes to callbackMeetEntry with a result check. The plain
                // meetentry and meetquit types below are pushes delivered to callbackEvent.
                case "meetentryrsp":
                    String meetentry_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackMeetEntry.size(); i++) {
                        if (meetentry_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackMeetEntry.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackMeetEntry.get(i).onError(meetentry_result);
                        }
                    }
                    break;
                case "meetquit":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onQuitMeet(message);
                    }
                    break;
                case "meetentry":
                    for (int i = 0; i < WebCallSDK.callbackEvent.size(); i++) {
                        WebCallSDK.callbackEvent.get(i).onEntryMeet(message);
                    }
                    break;
                case "getversionrsp":
                    String getversionmessage_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackGetVersionMessage.size(); i++) {
                        if (getversionmessage_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackGetVersionMessage.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackGetVersionMessage.get(i).onError(getversionmessage_result);
                        }
                    }
                    break;
                // Each getwarn listener receives the raw frame through onSuccess, with no result
                // check.
                case "getwarnrsp":
                    for (int i = 0; i < WebCallSDK.callbackGetWarn.size(); i++) {
                        WebCallSDK.callbackGetWarn.get(i).onSuccess(message);
                    }
                    break;
                case "deletewarnmessagersp":
                    String deletewarnmessage_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackDeleteWarnMessage.size(); i++) {
                        if (deletewarnmessage_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackDeleteWarnMessage.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackDeleteWarnMessage.get(i).onError(deletewarnmessage_result);
                        }
                    }
                    break;
                // Charge and recharge replies follow the usual result pattern and also print a
                // marker line to standard output.
                case "getchargersp":
                    System.out.println("handleMsg charge_rsp");
                    String getcharge_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackGetCharge.size(); i++) {
                        if (getcharge_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackGetCharge.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackGetCharge.get(i).onError(getcharge_result);
                        }
                    }
                    break;
                case "getwechatchargersp":
                    System.out.println("handleMsg getwechatcharge_rsp");
                    String getwechatcharge_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackGetWeChatCharge.size(); i++) {
                        if (getwechatcharge_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackGetWeChatCharge.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackGetWeChatCharge.get(i).onError(getwechatcharge_result);
                        }
                    }
                    break;
                case "rechargersp":
                    System.out.println("handleMsg rechargersp");
                    String recharge_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackRecharge.size(); i++) {
                        if (recharge_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackRecharge.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackRecharge.get(i).onError(recharge_result);
                        }
                    }
                    break;
                case "getqrcodersp":
                    System.out.println("handleMsg getqrcodersp");
                    String getqrcode_result = json.optString(RESULT);
                    for (int i = 0; i < WebCallSDK.callbackGetQrCode.size(); i++) {
                        if (getqrcode_result.equalsIgnoreCase(ErrorCode.ERROR_CODE_SUCC)) {
                            WebCallSDK.callbackGetQrCode.get(i).onSuccess(message);
                        } else {
                            WebCallSDK.callbackGetQrCode.get(i).onError(getqrcode_result);
                        }
                    }
                    break;
                // Unknown types are ignored silently. handleMsg still reports them as handled
                // because the frame parsed.
                default:
                    break;
            }

            // Reached after any case, including default and the two ignored sign-in types.
            handled = true;
        } catch (JSONException e) {
            // Only a parse failure is caught and logged. The frame is then dropped and false is
            // returned.
            TLog.d(TAG, "TCP message JSON parsing error: " + e.toString());
        }

        return handled;
    }

    /**
     * Only the first call after closeServer, or after a connect that threw, builds a client. Later
     * calls log and return, even if the existing client has closed. The calling thread blocks in
     * connectBlocking until the handshake succeeds or fails.
     */
    public static void connetToServer(String strUrl) {
        if (webSocketClient != null) {
            TLog.d(TAG, "connetToServer have already exist!");
            return;
        }
        try {
            Map<String, String> headers = new HashMap<>();
            // A fresh millisecond timestamp each time gives every handshake a different signature.
            long timeStamp = System.currentTimeMillis();
            // The signature is DESHelper.encode of a fixed identifier followed by the decimal
            // timestamp, with a fixed key. For example, a 13-digit millisecond count is appended
            // as those 13 characters before encoding.
            String signatureString = DESHelper.encode("APP_ID_PLACEHOLDER" + Long.toString(timeStamp), "DES_KEY_PLACEHOLDER", false);
            headers.put("signature", signatureString);

            // Draft_6455 selects the standard WebSocket protocol. The headers map is sent with the
            // opening handshake, and 20000 is the connect timeout in milliseconds. The anonymous
            // subclass wires socket events to the static queues and listener lists.
            webSocketClient = new WebSocketClient(new URI(strUrl), new Draft_6455(), headers, 20000) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    // The queue is flushed before any listener hears of the open. Anything a
                    // listener sends from onSuccess or onConnect then goes out after the messages
                    // queued earlier, which keeps the original order.
                    TLog.d(TAG, "connetToServer onOpen");
                    // flush messages queued while the socket was not open
                    handleSendQueueMessage();
                    // Each init listener receives the literal text "onOpen" as its success
                    // payload.
                    for (int i = 0; i < WebCallSDK.callbackInit.size(); i++) {
                        WebCallSDK.callbackInit.get(i).onSuccess("onOpen");
                    }
                    //connected successful
                    IConnectCallback callback = mConnectCallback;
                    if (callback != null) {
                        callback.onConnect();
                    }
                }

                @Override
                public void onMessage(String s) {
                    TLog.d(TAG, "Receive Message=" + s);
                    // The boolean from handleMsg is ignored here. A frame that fails to parse is
                    // only logged.
                    handleMsg(s);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // Runs for any close, local or remote. Init listeners get
                    // ERROR_CODE_SERVER_CLOSE, and the connect callback gets onDisconnect.
                    // webSocketClient is not cleared here, so connetToServer keeps returning early
                    // until closeServer runs.
                    TLog.d(TAG, "connetToServer onClose code=" + code + " reason:" + reason);
                    for (int i = 0; i < WebCallSDK.callbackInit.size(); i++) {
                        WebCallSDK.callbackInit.get(i).onError(ErrorCode.ERROR_CODE_SERVER_CLOSE);
                    }
                    //disconnected
                    IConnectCallback callback = mConnectCallback;
                    if (callback != null) {
                        callback.onDisconnect();
                    }
                }

                @Override
                public void onClosing(int code, String reason, boolean remote) {
                    // Keeps the base class behaviour for the closing handshake and adds only a log
                    // line.
                    super.onClosing(code, reason, remote);
                    TLog.d(TAG, "connetToServer onClosing");
                }

                @Override
                public void onError(Exception e) {
                    // Only logs. No listener is told about the error from here.
                    TLog.d(TAG, "connetToServer onError=" + e.getMessage());
                }
            };

            // Waits for the handshake. If it fails without throwing, the client stays assigned and
            // no callback from this method runs.
            webSocketClient.connectBlocking();
        } catch (Exception e) {
            TLog.d(TAG, "connetToServer exception");
            // Still null when the exception came before the assignment, for example from an
            // unparsable URL.
            if (webSocketClient != null) {
                webSocketClient.close();
                webSocketClient = null;
            }
            for (int i = 0; i < WebCallSDK.callbackInit.size(); i++) {
                WebCallSDK.callbackInit.get(i).onError(ErrorCode.ERROR_CODE_SERVER_CLOSE);
            }
        }
    }

    /**
     * Returns false both when no client exists and when one exists but is connecting, closing or
     * closed.
     */
    public static boolean bSocketOpen() {
        if (webSocketClient != null)
            return webSocketClient.isOpen();
        else
            return false;
    }

    /**
     * There are three outcomes: sent at once, queued until onOpen, or dropped with a log when no
     * client exists. Any exception is swallowed after a log, so callers cannot tell a failed send
     * from a successful one.
     */
    public static void sendMessage(String message) {
        try {
            if (webSocketClient != null) {
                if (webSocketClient.isOpen()) {
                    TLog.d(TAG, "Send Message=" + message);
                    webSocketClient.send(message);
                } else {
                    // The open check is repeated under the same lock that onOpen's flush holds.
                    // Without it a message could land in the queue just after the only flush. For
                    // example, a thread sees "not open", waits while onOpen drains the queue, then
                    // re-checks, finds the socket open and sends directly.
                    synchronized (sendQueue) {
                        if (webSocketClient.isOpen()) {
                            TLog.d(TAG, "Send Message=" + message);
                            webSocketClient.send(message);
                        } else {
                            TLog.d(TAG, "Send to Queue Message=" + message);
                            sendQueue.add(message);
                        }
                    }
                }
            } else {
                // With no client the message is neither sent nor queued, so anything sent before
                // connetToServer assigns the client is lost.
                TLog.d(TAG, "sendMessage webSocketClient is null");
            }
        } catch (Exception e) {
            TLog.d(TAG, "sendMessage exception");
        }
    }

    /**
     * closeBlocking waits for the closing handshake, during which onClose notifies the listeners.
     * Any exception is ignored, and the reference is cleared either way so connetToServer can
     * build a new client. Queued messages are kept; use clearQueue to drop them.
     */
    public static void closeServer() {
        if (webSocketClient != null) {
            try {
                webSocketClient.closeBlocking();
            } catch (Exception e) {
            }
            webSocketClient = null;
        }
    }

}
