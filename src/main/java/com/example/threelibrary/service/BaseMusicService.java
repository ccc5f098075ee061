package com.example.threelibrary.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.model.XimaMp3;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The music player service the screens bind to (Minit(this, true)): it plays a track list from an
 * index through to its end, records each track it starts in the history, and tells the screen in
 * front (its playStatus and dobusiness with the index).
 */
public class BaseMusicService extends Service {
    /** The position of the current track in the play list. */
    protected int index;
    private List<XimaMp3> list = new ArrayList<>();
    private boolean playing;
    private MediaPlayer player;
    private WeakReference<DActivity> screen = new WeakReference<>(null);

    public class MyBinder extends Binder {
        public BaseMusicService getService() {
            return BaseMusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    public int getIndex() {
        return index;
    }

    /** The current track, or null. */
    public XimaMp3 getCurrent() {
        return index < list.size() ? list.get(index) : null;
    }

    /** True from the start of a play list until its end or a stop. */
    public boolean isPlaying() {
        return playing;
    }

    /** The screen to tell of each track that starts. */
    public void setScreen(DActivity activity) {
        screen = new WeakReference<>(activity);
    }

    /** Plays the tracks from the one at index on. */
    public void play(List<XimaMp3> tracks, int index) {
        list = new ArrayList<>(tracks);
        start(index);
    }

    private void start(int position) {
        index = position;
        XimaMp3 track = list.get(position);
        playing = true;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> {
                if (index + 1 < list.size()) start(index + 1);
                else {
                    playing = false;
                    tell();
                }
            });
        }
        try {
            player.reset();
            player.setDataSource(track.getMp3Url());
            player.prepareAsync();
        } catch (Exception e) {
            playing = false;
            Logger.e(e, "cannot play " + track.getMp3Url());
        }
        track.setPlayedAt(System.currentTimeMillis());
        try {
            BaseApplication.dbBook.saveOrUpdate(track);
        } catch (Exception e) {
            Logger.e(e, "history");
        }
        tell();
    }

    private void tell() {
        DActivity activity = screen.get();
        if (activity == null) return;
        activity.playStatus = playing;
        activity.dobusiness(this, index);
    }

    @Override
    public void onDestroy() {
        playing = false;
        if (player != null) player.release();
        player = null;
        super.onDestroy();
    }
}
