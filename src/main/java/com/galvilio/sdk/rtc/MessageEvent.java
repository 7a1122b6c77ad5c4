/*
 * Bundles an event kind from the fixed MESSAGE set with an optional text and an arbitrary payload
 * object. All three values are set once in the constructor and are only read afterward through the
 * getters.
 */
package com.galvilio.sdk.rtc;

/**
 * 消息Event
 */
public class MessageEvent {

    /**
     * Callers tell events apart by comparing getType() against these constants. Declaration order
     * fixes each constant's ordinal, so inserting a constant in the middle shifts the ordinals of
     * every constant after it.
     */
    public static enum MESSAGE {
        UPDATE_HOME_BEAN_DATA,
        UPDATE_SCENE_DATA,
        ADD_RECOMMEND_SCENE,
        UPDATE_CONDITION_TIME_DATA,
        ADD_CONDITION_TIME_DATA,
        UPDATE_CONDITION_WEATHER_DATA,
        ADD_CONDITION_WEATHER_DATA,
        UPDATE_ADD_NEW_TASK,
        UPDATE_ADD_NEW_CONDITION,
        UPDATE_USER_DATA,
        UPDATE_MESSAGE_DATA,
        WIFI_CHANGE,
        MSG_SMS_TIME,
        CREATE_ACCOUNT_LOGIN,
        MSG_PEER_CONNECTION_CLOSE,
        MSG_SERVER_CONNECT,
        MSG_RESTART_SERVER,
        MSG_SERVER_DISCONNECT,
        MSG_DEVICE_CHANGE,
        MSG_ADD_SUB_DEVICE,
        MSG_ADD_SUB_DEVICE_DONE,
        MSG_LOGOUT,
        MSG_USER_CHANGE,
        MSG_USER_DELETE,
        MSG_INFO_CHANGE,
        MSG_MEMBER_UI_CHANGE,
        MSG_CHECK_NEW_MESSAGE,
        GOOGLE_MAP_CHECK,
        CAMERA_CALL,
        PICTURE_DOWNLOAD_COMPLETE,
        APK_DOWNLOAD_COMPLETE,
        SCAN_QR_CODE,
        PICTURE_UPLOAD_COMPLETE,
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
        MSG_CAMERA_GET_RTC_SDP_OFFER_RSP,
        MSG_CAMERA_GET_CANDIS_RSP,
        FINISH_WEATHER_CHANGES_ACTIVITY,
        MSG_ADD_DEVICE,
        MSG_JS_MESSAGE,
        MSG_SELECT_FARM_MESSAGE,
    }


    private String message;
    private MESSAGE messageType;
    /**
     * The payload is typed as Object, so a receiver must cast it to the type the sender used for
     * that kind. A mismatched cast throws ClassCastException in the receiver.
     */
    private Object messageObject;

    /**
     * No argument is checked, so the type, text and payload may each be null, and getType() can
     * return null.
     */
    public MessageEvent(MESSAGE type, String message, Object objData) {
        this.messageType = type;
        this.message = message;
        this.messageObject = objData;
    }

    public String getMessage() {
        return this.message;
    }

    public MESSAGE getType() {
        return this.messageType;
    }
    public Object getObject() {
        return this.messageObject;
    }
}
