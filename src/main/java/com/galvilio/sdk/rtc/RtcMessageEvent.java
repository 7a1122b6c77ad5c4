/*
 * Carries a message type, a text payload and an arbitrary object; the constructor sets all three,
 * and with no setters they are only read afterward. MSG_DATA_RECV is the only type.
 */
package com.galvilio.sdk.rtc;

public  class RtcMessageEvent {
    private String message;
    private Object messageObject;
    private MESSAGE messageType;

    public RtcMessageEvent(MESSAGE messageType, String  message, Object messageObject){
        this.messageType = messageType;
        this.message = message;
        this.messageObject = messageObject;
    }

    public String getMessage() {
        return message;
    }
    public MESSAGE getType(){
        return messageType;
    }

    public Object getObject(){
        return messageObject;
    }

    public enum MESSAGE{
        MSG_DATA_RECV
    }
}
