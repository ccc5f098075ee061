/*
 * Shows the Aria download tasks that BaseDownloadAriaService.tasksIn finds in the app's external
 * "mp3" folder, reloaded each time the screen resumes. Each row shows a title taken from the file
 * name, followed by either 已完成 or the percent done. Tapping a complete row hands musicService a
 * one-track playlist. Rows do not update while the screen stays open; progress moves only on the
 * next resume.
 */
package com.example.threelibrary.down;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.service_download.BaseDownloadAriaService;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Collections;

/** The audio downloads: Aria's tasks into the mp3 folder with their state; a tap on a finished one plays its file. */
public class Mp3DownActivity extends DActivity {
    /**
     * Holds the value returned by setListener, which the same expression also passes to
     * setAdapter.
     */
    private BaseRecyclerAdapter<DownloadEntity> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_xima);
        Minit(this, true);
        TrStatic.initToolbar(this, R.id.toolbar, true, "录音下载");
        ((RefreshLayout) findViewById(R.id.musiclist_refreshlayout)).setEnableRefresh(false);
        RecyclerView recyclerView = findViewById(R.id.musiclist_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<DownloadEntity>(null) {
            @Override
            protected int getMyItemViewType(DownloadEntity model) {
                return R.layout.item_music;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, DownloadEntity model, int position, int listPosition) {
                // A complete lesson.mp3 reads "lesson    已完成", and an unfinished one at 40 reads
                // "lesson    40%".
                holder.text(R.id.music_title, title(model) + "    " + (model.isComplete() ? "已完成" : model.getPercent() + "%"));
            }
        }.setListener((o, position, viewType) -> {
            DownloadEntity task = (DownloadEntity) o;
            // Taps on unfinished tasks, and any tap while musicService is null, are ignored
            // without a message.
            if (task.isComplete() && musicService != null)
                musicService.play(Collections.singletonList(new XimaMp3(title(task), task.getFilePath())), 0);
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.refresh(BaseDownloadAriaService.tasksIn(this, getExternalFilesDir("mp3")));
    }

    private static String title(DownloadEntity task) {
        // Strips only a trailing lowercase ".mp3": "a.mp3" becomes "a", "a.mp3.mp3" becomes
        // "a.mp3", and "a.MP3" is left as is.
        return task.getFileName().replaceFirst("\\.mp3$", "");
    }
}
