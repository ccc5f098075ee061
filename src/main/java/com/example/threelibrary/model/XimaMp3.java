package com.example.threelibrary.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A track (a hymn, a Bible chapter's audio, a downloaded file); the tracks played are kept as the
 * listening history, one row per track.
 */
@Table(name = "mp3_history")
public class XimaMp3 {
    //the audio's URL, or a local file's path
    @Column(name = "mp3Url", isId = true, autoGen = false)
    private String mp3Url;
    @Column(name = "title")
    private String title;
    //epoch ms of its last start, the history's order
    @Column(name = "played_at")
    private long playedAt;

    public XimaMp3() {
    }

    public XimaMp3(String title, String mp3Url) {
        this.title = title;
        this.mp3Url = mp3Url;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public String getTitle() {
        return title;
    }

    public void setPlayedAt(long playedAt) {
        this.playedAt = playedAt;
    }
}
