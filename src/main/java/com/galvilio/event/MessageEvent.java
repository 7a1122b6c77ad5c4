/*
 * Carries one event: a MESSAGE type tag plus an optional text and an optional object, all fixed in
 * the constructor and read back through getters. Receivers switch on getType and read getMessage
 * or getObject according to the tag.
 */
package com.galvilio.event;

public class MessageEvent {

    /**
     * The tags are grouped only by the comments beside them; the enum attaches no payload, so
     * nothing here ties a tag to the kind of text or object sent with it.
     */
    public enum MESSAGE {
        // SCENES
        UPDATE_HOME_BEAN_DATA,
        UPDATE_SCENE_DATA,

        // CONDITION
        UPDATE_CONDITION_TIME_DATA,
        ADD_CONDITION_TIME_DATA,
        UPDATE_CONDITION_WEATHER_DATA,
        ADD_CONDITION_WEATHER_DATA,

        UPDATE_ADD_NEW_TASK,
        UPDATE_ADD_NEW_CONDITION,

        // HomeBean
        UPDATE_USER_DATA,
        UPDATE_MESSAGE_DATA,
        //WIFI CHANGE
        WIFI_CHANGE,
        MSG_SMS_TIME,
        CREATE_ACCOUNT_LOGIN,

        // SIP
        MSG_PEER_CONNECTION_CLOSE,
        MSG_SERVER_CONNECT,
        MSG_RESTART_SERVER,
        MSG_SERVER_DISCONNECT,
        MSG_DEVICE_CHANGE,
        MSG_ADD_SUB_DEVICE,
        MSG_ADD_SUB_DEVICE_DONE,

        // ACCOUNT
        MSG_LOGOUT,
        MSG_USER_CHANGE,
        MSG_USER_DELETE,
        MSG_INFO_CHANGE,
        MSG_MEMBER_UI_CHANGE,
        GOOGLE_MAP_CHECK,

        // KEY
        CAMERA_CALL,

        //UI
        PICTURE_DOWNLOAD_COMPLETE,
        APK_DOWNLOAD_COMPLETE,
        SCAN_QR_CODE,
        PICTURE_UPLOAD_COMPLETE,

        // Webrtc
        MSG_RING,
        MSG_RING_RECEIVE,
        MSG_RING_ACCEPT,
        MSG_RING_REJECT,
        MSG_RING_CHECK,
        MSG_BUSY,
        MSG_GET_VERSION,
        MSG_DATA_RECV,

        MSG_CLOSE_CAMERA,
        MSG_OPEN_CAMERA,
        MSG_ENTRY_MEET,
        MSG_QUIT_MEET,
        MSG_RECV_OFFER,
        MSG_RESEND_OFFER,
        MSG_CHECK_CARDEXPIRE,
        MSG_NBIOT_GETTOKEN,

        // WEATHERCHANGES
        FINISH_WEATHER_CHANGES_ACTIVITY,

        MSG_ADD_DEVICE,
    }

    private MESSAGE messageType;
    /**
     * Both payload fields may stay null; the constructor stores whatever it is given, null
     * included, and no setter changes them later.
     */
    private String message = null;
    private Object messageObject = null;

    public MessageEvent(MESSAGE t, String message, Object obj) {
        messageType = t;
        this.message = message;
        this.messageObject = obj;
    }

    public String getMessage() {
        return message;
    }

    public MESSAGE getType() {
        return messageType;
    }

    public Object getObject() {
        return messageObject;
    }
}
