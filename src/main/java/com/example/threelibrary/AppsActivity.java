/*
 * Fetches the recommended app list once, fills the adapter on success, and sends a tap to the
 * device's app market. The error, cancel and finish callbacks do nothing, and refresh is off, so a
 * failed fetch leaves the list empty with no way to retry here.
 */
package com.example.threelibrary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.MyClickListener;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.xutils.common.Callback;

/** Recommended apps from the server, titled from "title"; a tap opens the app's market page. */
public class AppsActivity extends DActivity {
    private BaseRecyclerAdapter<App> adapter;

    /** A recommended app as the server lists it. */
    public static class App {
        /**
         * These fields have no setters; they are filled only when ResultUtil parses the server
         * reply.
         */
        private String name, packageName, summary, icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        TrStatic.initToolbar(this, R.id.toolbar, true, getIntent().getStringExtra("title"));
        ((RefreshLayout) findViewById(R.id.refreshLayout)).setEnableRefresh(false);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<App>(null) {
            @Override
            protected int getMyItemViewType(App model) {
                return R.layout.item_video_left_right_ad;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, App model, int position, int listPosition) {
                // Name and summary share the title view, on two lines.
                holder.text(R.id.remen_title, model.name + "\n" + model.summary);
                holder.setNormalImg(R.id.remen_img, model.icon, context);
            }
        });
        adapter.setListener(new MyClickListener() {
            @Override
            public void onItemClick(Object o, int position, int viewType) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ((App) o).packageName)));
                } catch (ActivityNotFoundException e) {
                    TrStatic.Dtoast(context, "亲，您未安装任何应用商店");
                }
            }
        });
        TrStatic.getWebData(TrStatic.getParams("/appList"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // getDataList turns the reply's list into App objects, and refresh replaces the
                // adapter's rows with them.
                adapter.refresh(ResultUtil.getDataList(result, App.class).getDataList());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
