package com.belsatra.yesuzhijia.database.shelf;

import org.xutils.DbManager;

/**
 * The app's database: the shelf's books.
 */
public class BookConfig {
    public static DbManager.DaoConfig bookDaoConfig = new DbManager.DaoConfig()
            .setDbName("book.db")
            .setDbVersion(1);
}
