/*
 * Lists the Aria download tasks found in the app's external "video" folder, reloaded through
 * BaseDownloadAriaService.tasksIn on every resume. Each row shows the file name and its state. The
 * row's own click handler refuses an unfinished download with a toast and sends a finished one to
 * BigVideoActivity as a local file URI. Nothing refreshes the rows while the screen stays open, so
 * progress advances only when the user comes back.
 */
package com.example.threelibrary.down;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.service_download.BaseDownloadAriaService;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.video.BigVideoActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;

/** The video downloads: Aria's tasks that save into the videos folder; a finished one plays its file. */
public class VideoDownActivity extends DActivity {
    private BaseRecyclerAdapter<DownloadEntity> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Minit(this);
        TrStatic.initToolbar(this, R.id.toolbar, true, "视频下载");
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        // Both gestures are off, so the list changes only through onResume.
        refreshLayout.setEnableLoadMore(false);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<DownloadEntity>(null) {
            @Override
            protected int getMyItemViewType(DownloadEntity model) {
                return R.layout.item_video_left_right_ad;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final DownloadEntity task, int position, int listPosition) {
                // The shown name and the URI below both come from the task's saved file path.
                final File file = new File(task.getFilePath());
                // Two lines, e.g. "clip.mp4" over "已完成", or over "下载中 35%" while it is still
                // running.
                holder.text(R.id.remen_title, file.getName() + "\n" + (task.isComplete() ? "已完成" : "下载中 " + task.getPercent() + "%"));
                // Set again on each bind, so a recycled row's click acts on the task it now shows.
                holder.viewGroup(R.id.parent).setOnClickListener(v -> {
                    // Completion is read from the task bound at that moment, so a download that
                    // finishes later still needs a rebind from the next resume.
                    if (!task.isComplete()) {
                        TrStatic.toasty("还没有下载完");
                        return;
                    }
                    startActivity(new Intent(thisActivity, BigVideoActivity.class)
                            .putExtra("title", file.getName())
                            .putExtra("videoUrl", Uri.fromFile(file).toString()));
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.refresh(BaseDownloadAriaService.tasksIn(this, getExternalFilesDir("video")));
    }
}
