package com.belsatra.yesuzhijia.database.shelf;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A downloaded book of a user; on_shelf 1 puts it on the user's shelf.
 */
@Table(name = "book")
public class Book implements Serializable {
    //md5 of the book id and the user's uuid, also the epub file's name
    @Column(name = "path_md5", isId = true, autoGen = false)
    public String path_md5;
    @Column(name = "book_id")
    public int book_id;
    @Column(name = "uuid")
    public String uuid;
    @Column(name = "title")
    public String title;
    @Column(name = "img_url")
    public String img_url;
    //the epub download URL
    @Column(name = "url")
    public String url;
    //the local epub file
    @Column(name = "path")
    public String path;
    @Column(name = "ON_SHELF")
    public int on_shelf;
    //epoch ms
    @Column(name = "created_at")
    public long created_at;
    //epoch ms, the shelf's order
    @Column(name = "UPDATED_AT")
    public long updated_at;
}
