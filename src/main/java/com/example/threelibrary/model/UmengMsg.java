package com.example.threelibrary.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen to open: the activity's class name and its extras (a key with "_int" is an int extra).
 */
public class UmengMsg {
    private String activity;
    private Map<String, String> bundle = new HashMap<>();

    public String getActivity() {
        return activity;
    }

    public Map<String, String> getBundle() {
        return bundle;
    }
}
