package com.example.threelibrary.mysql;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A cached value under its key (e.g. a request's URL).
 */
@Table(name = "cache")
public class CacheManagerModel {
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "value")
    private String value;
    //epoch ms when it was stored
    @Column(name = "time")
    private long time;

    public CacheManagerModel() {
    }

    public CacheManagerModel(String key, String value) {
        this.id = key;
        this.value = value;
        this.time = System.currentTimeMillis();
    }

    public String getValue() {
        return value;
    }
}
