package com.example.threelibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** The music player service the screens bind to (Minit(this, true)). */
public class BaseMusicService extends Service {
    /** The position of the current track in the play list. */
    protected int index;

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
}
