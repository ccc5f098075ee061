package com.example.threelibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import com.belsatra.baselibrary.BaseMethod;
import com.belsatra.baselibrary.model.ShareInfo;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.service_download.BaseDownloadAriaService;
import com.example.threelibrary.util.TrStatic;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Base of the screens: the extras ("id", "mId"), the loading dialog, view injection and title in
 * Minit, and the bound music and download services.
 */
public class DActivity extends AppCompatActivity {
    /** The bookshelf database, copied from BaseApplication.dbBook. */
    public static DbManager dbBook;

    protected Activity thisActivity;
    protected Context context;
    protected Bundle extras;
    /** The int extra "id" (0 when absent). */
    protected int id;
    /** The String extra "mId". */
    protected String mId;
    protected String detailType;
    protected TextView title_text;
    /** Set before Minit: the title it shows. */
    protected String titleBar;
    /** Cleared before Minit by screens that lay out the status bar themselves. */
    protected boolean barInit = true;
    protected boolean isRunning;
    public Dialog loading;
    public ShareInfo shareInfo;
    /** The bound music service, null until connected. */
    public BaseMusicService musicService;
    /** True while the music service plays (kept by the service for the screen in front). */
    public boolean playStatus;
    /** The bound download service, null until connected. */
    public BaseDownloadAriaService downloadAriaService;

    private ServiceConnection musicConnection;
    private ServiceConnection downloadConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        context = this;
        dbBook = BaseApplication.dbBook;
        extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getInt("id");
            mId = extras.getString("mId");
        }
        loading = new LoadingDialog(this);
        isRunning = true;
        bindDownloadService();
    }

    /** After setContentView: injects the views, finds the title and applies titleBar and the status bar. */
    protected void Minit(Activity activity) {
        x.view().inject(activity);
        title_text = findViewById(R.id.title_text);
        if (titleBar != null) {
            if (title_text != null) title_text.setText(titleBar);
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar instanceof Toolbar) ((Toolbar) toolbar).setTitle(titleBar);
        }
        if (barInit && Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main));
        }
    }

    /** Minit, and with music also binds the music service. */
    protected void Minit(Activity activity, boolean music) {
        Minit(activity);
        if (music) bindMusicService();
    }

    /** The lighter set-up of the web screens. */
    protected void initFunActivity(Activity activity) {
        x.view().inject(activity);
    }

    private void bindMusicService() {
        final BaseMethod method = TrStatic.baseMethod;
        if (method == null || musicConnection != null) return;
        musicConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) musicService = (BaseMusicService) method.getMusicService(service);
                followMusic();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicService = null;
            }
        };
        Intent intent = method.getMusicServiceIntent(this);
        startService(intent);
        bindService(intent, musicConnection, BIND_AUTO_CREATE);
    }

    /** Makes this screen the one the music service tells, and takes its playing state. */
    private void followMusic() {
        if (musicService == null) return;
        musicService.setScreen(this);
        playStatus = musicService.isPlaying();
    }

    @Override
    protected void onResume() {
        super.onResume();
        followMusic();
    }

    private void bindDownloadService() {
        Intent intent = getDownloadAriaServiceIntent();
        if (intent == null) return;
        downloadConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) downloadAriaService = getDownloadAriaService(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                downloadAriaService = null;
            }
        };
        bindService(intent, downloadConnection, BIND_AUTO_CREATE);
    }

    /** Stops the music and the music service. */
    protected void stopMusicService() {
        if (musicConnection != null) {
            unbindService(musicConnection);
            musicConnection = null;
        }
        if (TrStatic.baseMethod != null) stopService(TrStatic.baseMethod.getMusicServiceIntent(this));
        musicService = null;
        playStatus = false;
    }

    /** Called by the library with a position (e.g. the track that now plays). */
    public void dobusiness(Context context, int position) {
    }

    /** Unwraps the download service's binder; the program's screens override it. */
    public BaseDownloadAriaService getDownloadAriaService(IBinder binder) {
        return null;
    }

    /** The intent of the download service to bind; null binds none. */
    public Intent getDownloadAriaServiceIntent() {
        return null;
    }

    public void active_back(View v) {
        finish();
    }

    public void startActivityByAnim(Intent intent, View shared, String transitionName, int enterAnim, int exitAnim) {
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, shared, transitionName).toBundle());
        overridePendingTransition(enterAnim, exitAnim);
    }

    protected TextView findTextView(int id) {
        return findViewById(id);
    }

    protected void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        loading.dismiss();
        if (musicConnection != null) {
            unbindService(musicConnection);
            musicConnection = null;
        }
        if (downloadConnection != null) {
            unbindService(downloadConnection);
            downloadConnection = null;
        }
        super.onDestroy();
    }

    /** A spinner dialog that may be shown from any thread. */
    public static class LoadingDialog extends Dialog {
        private final Activity owner;

        public LoadingDialog(Activity owner) {
            super(owner);
            this.owner = owner;
            setContentView(new ProgressBar(owner));
            setCanceledOnTouchOutside(false);
        }

        @Override
        public void show() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                owner.runOnUiThread(this::show);
                return;
            }
            if (!owner.isFinishing() && !isShowing()) super.show();
        }
    }
}
