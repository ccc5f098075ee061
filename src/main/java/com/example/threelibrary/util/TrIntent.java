package com.example.threelibrary.util;

import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.model.RemenBean;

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

    /** Plays the item's video. */
    public static void toVideo(RemenBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("title", bean.getTitle());
        bundle.putString("videoUrl", bean.getVideoUrl());
        start("com.example.threelibrary.video.BigVideoActivity", bundle);
    }

    private static void start(String className, Bundle extras) {
        Intent intent = new Intent().setClassName(TrStatic.context, className).putExtras(extras);
        TrStatic.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
