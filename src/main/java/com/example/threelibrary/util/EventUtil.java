package com.example.threelibrary.util;

/**
 * The EventBus event: a text message ("loginout", "currentpostion_N"), or a type code with data.
 */
public class EventUtil {
    private String msg;
    private int typeCode;
    private Object data;

    public EventUtil() {
    }

    public EventUtil(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public Object getData() {
        return data;
    }

    public EventUtil setTypeCode(int typeCode) {
        this.typeCode = typeCode;
        return this;
    }

    public EventUtil setData(Object data) {
        this.data = data;
        return this;
    }
}
