package com.cynolia.bangbangtrading.entity;

/**
 * EventBus event; the WeChat pay callback posts it with msgname "pay" and the pay result code.
 */
public class MessageEvent {

    private String msgname;
    private int code;

    public MessageEvent(String msgname, int code) {
        this.msgname = msgname;
        this.code = code;
    }

    public String getMsgname() {
        return msgname;
    }

    public int getCode() {
        return code;
    }
}
