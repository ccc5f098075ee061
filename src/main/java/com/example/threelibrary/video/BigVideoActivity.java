/*
 * Plays a video named by the launching intent and lets the user save it through a download
 * service. onCreate reads the extras, starts playback and wires the download button. The two
 * overrides tell DActivity which service to bind and how to get it from its binder. Taps do
 * nothing until downloadAriaService is non-null.
 */
package com.example.threelibrary.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.VideoView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.service_download.BaseDownloadAriaService;
import com.example.threelibrary.util.TrStatic;

import java.io.File;

/** Plays the video of the "videoUrl" extra, titled from "title"; its button downloads the video. */
public class BigVideoActivity extends DActivity {
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_video);
        videoUrl = getIntent().getStringExtra("videoUrl");
        TrStatic.initToolbar(this, R.id.toolbar, true, getIntent().getStringExtra("title"));
        VideoView videoView = findViewById(R.id.video_view);
        // With no URL the player stays empty, but the button is still wired and its tap returns
        // early.
        if (videoUrl != null) {
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
        }
        findViewById(R.id.video_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadAriaService == null || videoUrl == null) return;
                // The toast shows only when download returns true, and the target path comes from
                // videoFile.
                if (downloadAriaService.download(videoUrl, videoFile(BigVideoActivity.this, videoUrl).getPath()))
                    TrStatic.Dtoast(BigVideoActivity.this, "开始下载");
            }
        });
    }

    /** Where a video's download is kept: the videos folder, under the url's file name. */
    public static File videoFile(android.content.Context context, String url) {
        // For a URL whose path ends in /a/clip.mp4 this gives clip.mp4 inside the app's external
        // "video" folder.
        return new File(context.getExternalFilesDir("video"), Uri.parse(url).getLastPathSegment());
    }

    @Override
    public BaseDownloadAriaService getDownloadAriaService(IBinder binder) {
        // Any binder not from BaseDownloadAriaService makes this cast throw ClassCastException.
        return ((BaseDownloadAriaService.MyBinder) binder).getService();
    }

    @Override
    public Intent getDownloadAriaServiceIntent() {
        return new Intent(this, BaseDownloadAriaService.class);
    }
}
