/*
 * The constructor stores the album query. initCommitView must run after the screen's layout is
 * set; it builds the adapter and then calls getList. getList refills the shared list and calls
 * changeItem, which is public so the screen can also move the playing mark. Subclasses supply
 * callback.
 */
package com.example.threelibrary.present;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.MyClickListener;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The track list of an album (its name and type) from the endpoint api, in the screen's
 * activity_mp3_xima: a tap plays the list from that track through the screen's music service, a
 * long press downloads the track, and the track that plays is marked.
 */
public abstract class MusicPresent extends DBasePresent {
    private final String albumId;
    private final int fun;
    private final String api;
    /**
     * This list backs the adapter and goes to the music service on a tap, so it is refilled in
     * place and never replaced.
     */
    private final List<XimaMp3> list = new ArrayList<>();
    private BaseRecyclerAdapter<XimaMp3> adapter;
    /**
     * Row of the marked track, -1 for none; onBindViewHolder selects only that row.
     */
    private int playing = -1;

    /** musicService may still be null here (the binding is asynchronous): the screen's is used when needed. */
    public MusicPresent(BaseMusicService musicService, Activity activity, String albumId, int fun, String detailType, String api) {
        super(activity);
        this.albumId = albumId;
        this.fun = fun;
        this.api = api;
    }

    protected abstract void callback(CommenCallBackBean commenCallBackBean);

    /**
     * changeItem uses the adapter built here, so it must not run before this method.
     */
    public void initCommitView() {
        WrapRecyclerView recyclerView = (WrapRecyclerView) $(R.id.musiclist_recyclerview);
        ((RefreshLayout) $(R.id.musiclist_refreshlayout)).setEnableRefresh(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseRecyclerAdapter<XimaMp3>(list) {
            @Override
            protected int getMyItemViewType(XimaMp3 model) {
                return R.layout.item_music;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final XimaMp3 model, int position, int listPosition) {
                holder.text(R.id.music_title, model.getTitle());
                // Only the row at playing is selected, which gives the playing track its look.
                holder.itemView.setSelected(position == playing);
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        download(model);
                        // Returning true consumes the long press.
                        return true;
                    }
                });
            }
        }.setListener(new MyClickListener() {
            @Override
            public void onItemClick(Object o, int position, int viewType) {
                // A tap before the screen's music service is bound does nothing.
                if (baseActivity.musicService != null) baseActivity.musicService.play(list, position);
            }
        });
        recyclerView.setAdapter(adapter);
        getList();
    }

    /** Marks the music service's current track: the one at position, else where this list holds it. */
    public void changeItem(int position) {
        BaseMusicService service = baseActivity.musicService;
        XimaMp3 now = service == null ? null : service.getCurrent();
        // Reset first, so no row is marked when there is no service, no current track, or a track
        // that is not in this list.
        playing = -1;
        for (int i = 0; now != null && i < list.size(); i++) {
            // If the URL appears more than once, the first match wins unless one match sits at
            // position. Matches at 2 and 5 with position 5 give 5; with position 7 they give 2.
            if (list.get(i).getMp3Url().equals(now.getMp3Url()) && (playing < 0 || i == position)) playing = i;
        }
        // Rebinds every row, so the old mark clears and the new one shows.
        adapter.notifyDataSetChanged();
    }

    /** Downloads the track into the mp3 folder (Mp3DownActivity's), under its title. */
    private void download(XimaMp3 track) {
        // With no download service yet, the long press does nothing and shows nothing.
        if (baseActivity.downloadAriaService == null) return;
        // Example: the title Psalm 23 gives Psalm 23.mp3 in the app's external mp3 folder.
        File file = new File(activity.getExternalFilesDir("mp3"), track.getTitle() + ".mp3");
        // The toast appears only when download returns true.
        if (baseActivity.downloadAriaService.download(track.getMp3Url(), file.getPath()))
            TrStatic.Dtoast(context, "开始下载：" + track.getTitle());
    }

    private void getList() {
        RequestParams params = TrStatic.getParams(api);
        params.addQueryStringParameter("name", albumId);
        // fun goes out as text; for example, fun 2 gives type=2.
        params.addQueryStringParameter("type", fun + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List<XimaMp3> tracks = ResultUtil.getDataList(result, XimaMp3.class).getDataList();
                // A null list keeps the rows already shown.
                if (tracks == null) return;
                // Refilled in place, since the adapter was built on this same object.
                list.clear();
                list.addAll(tracks);
                adapter.refresh(list);
                // Re-marks the playing track among the new rows, preferring its old position.
                changeItem(playing);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Dtoast(context, "加载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
