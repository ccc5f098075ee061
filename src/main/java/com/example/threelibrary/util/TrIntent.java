package com.example.threelibrary.util;

import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.model.RemenBean;
import com.orhanobut.logger.Logger;

import org.xutils.ex.DbException;

/** Opens screens from anywhere, naming the program's screens through TrStatic.PACKAGENAME. */
public class TrIntent {

    public static void toFrameActivity(int frameKey) {
        toFrameActivity(frameKey, new Bundle());
    }

    /** Opens the frame screen with the fragment of frameKey and the extras. */
    public static void toFrameActivity(int frameKey, Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        bundle.putInt("Frame_Key", frameKey);
        start(TrStatic.PACKAGENAME + ".ForFrameActivity", bundle);
    }

    /** Plays the item's video and puts it at the top of the watch history. */
    public static void toVideo(RemenBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("title", bean.getTitle());
        bundle.putString("videoUrl", bean.getVideoUrl());
        start("com.example.threelibrary.video.BigVideoActivity", bundle);
        bean.setWatchedAt(System.currentTimeMillis());
        try {
            BaseApplication.dbBook.saveOrUpdate(bean);
        } catch (DbException e) {
            Logger.e(e, "video history");
        }
    }

    private static void start(String className, Bundle extras) {
        Intent intent = new Intent().setClassName(TrStatic.context, className).putExtras(extras);
        TrStatic.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
