package com.example.threelibrary.mysql;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * The key/value cache kept in a database.
 */
public class CacheController {
    private DbManager db;

    public CacheController(DbManager db) {
        this.db = db;
    }

    //null when there is none
    public String getCache(String key) {
        try {
            CacheManagerModel model = db.findById(CacheManagerModel.class, key);
            return model == null ? null : model.getValue();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    //stores the model, replacing the one under the same key
    public void relace(CacheManagerModel model) {
        try {
            db.saveOrUpdate(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
