package com.example.threelibrary.service_download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.example.threelibrary.util.TrStatic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download service the screens bind to: it starts Aria downloads. Aria reports the tasks to the
 * program's subclass (BaseMethod.getDownAriaServiceIntent), which this service starts.
 */
public class BaseDownloadAriaService extends Service {

    public class MyBinder extends Binder {
        public BaseDownloadAriaService getService() {
            return BaseDownloadAriaService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getClass() == BaseDownloadAriaService.class && TrStatic.baseMethod != null)
            startService(TrStatic.baseMethod.getDownAriaServiceIntent(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    /**
     * Downloads url into the file path (its folder is made). A finished download of url whose file
     * is still there is kept as it is: the user is told so, and false is returned.
     */
    public boolean download(String url, String path) {
        DownloadEntity done = Aria.download(this).getFirstDownloadEntity(url);
        if (done != null && done.isComplete() && new File(done.getFilePath()).exists()) {
            TrStatic.Dtoast(this, "已下载过了");
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null) parent.mkdirs();
        Aria.download(this).load(url).setFilePath(path).create();
        return true;
    }

    /** Aria's download tasks whose file is in the folder. */
    public static List<DownloadEntity> tasksIn(Object owner, File folder) {
        String path = folder.getPath() + File.separator;
        List<DownloadEntity> found = new ArrayList<>();
        List<DownloadEntity> all = Aria.download(owner).getTaskList();
        if (all != null) {
            for (DownloadEntity task : all) if (task.getFilePath().startsWith(path)) found.add(task);
        }
        return found;
    }

    /** A download finished; the program's subclass passes it here from Aria's callback. */
    protected void onTaskCompeleteFromChild(DownloadTask task) {
        TrStatic.Dtoast(this, "下载完成：" + task.getTaskName());
    }
}
