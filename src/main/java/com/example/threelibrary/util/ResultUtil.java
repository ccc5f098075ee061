package com.example.threelibrary.util;

import com.example.threelibrary.model.ResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads the server's answer {"typeCode", "msg", "data", "dataList"}.
 * A string that can't be read gives an empty result with typeCode -1.
 */
public class ResultUtil<T> extends ResultBean<T> {
    private static final Gson gson = new Gson();

    //data as cls
    public static <T> ResultUtil<T> getData(String json, Class<T> cls) {
        return getData(json, cls, true);
    }

    //wrapped false: without a "data" key the whole object is the cls
    public static <T> ResultUtil<T> getData(String json, Class<T> cls, boolean wrapped) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            ResultUtil<T> result = envelope(object);
            result.setData(gson.fromJson(wrapped || object.has("data") ? object.get("data") : object, cls));
            return result;
        } catch (RuntimeException e) {
            return failed();
        }
    }

    //dataList as a list of cls
    public static <T> ResultUtil<T> getDataList(String json, Class<T> cls) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            ResultUtil<T> result = envelope(object);
            List<T> list = gson.fromJson(object.get("dataList"), TypeToken.getParameterized(List.class, cls).getType());
            result.setDataList(list);
            return result;
        } catch (RuntimeException e) {
            return failed();
        }
    }

    private static <T> ResultUtil<T> envelope(JsonObject object) {
        ResultUtil<T> result = new ResultUtil<>();
        ResultBean<?> head = gson.fromJson(object, ResultBean.class);
        result.setTypeCode(head.getTypeCode());
        result.setMsg(head.getMsg());
        return result;
    }

    private static <T> ResultUtil<T> failed() {
        ResultUtil<T> result = new ResultUtil<>();
        result.setTypeCode(-1);
        return result;
    }
}
