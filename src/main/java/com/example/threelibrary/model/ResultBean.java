/*
 * A generic answer envelope: typeCode tells whether the call succeeded, data holds one payload,
 * and dataList holds a list of the same type T.
 */
package com.example.threelibrary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer: {"typeCode": int, "msg": string, "data": ..., "dataList": [...]}.
 */
public class ResultBean<T> {
    private int typeCode;
    private String msg;
    private T data;
    private List<T> dataList;

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    //never null
    public List<T> getDataList() {
        // Created on first read and then stored, so an answer without dataList gives one empty
        // list that later reads share.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
