/*
 * Lists the books of the Old or New Testament, chosen by the "type" extra, by parsing a bundled
 * raw JSON file into ShengJingBean objects. Parsing runs as an xUtils background task that fills
 * list with one ShengjingItemBean per book, carrying its title and id, then hands list to the
 * adapter on the UI thread. collection keeps the full parsed books in the same order as list, so a
 * tapped row's position picks the book whose chapters go to ZhangActivity. The loading dialog is
 * shown while parsing and dismissed when done or on destroy.
 */
package com.belsatra.yesuzhijia.readshengjing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.MyClickListener;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.bean.ShengJingBean;
import com.belsatra.yesuzhijia.bean.ShengjingItemBean;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MuluActivity extends MActivity {

    WrapRecyclerView recyclerView;
    private BaseRecyclerAdapter<ShengjingItemBean> mAdapter;
    private String name;
    public Activity thisActivity;
    /**
     * Full parsed books, indexed by adapter position on click, so its order must match list.
     */
    List<ShengJingBean> collection = new ArrayList<>();
    private int page = 1;// 页码
    private boolean noMore = false;
    private String api = "";

    /**
     * Display rows only, one per book, filled in the same loop that walks collection.
     */
    List<ShengjingItemBean> list = new ArrayList<>();

    /**
     * Overwritten in onCreate by the "type" extra; SelectReadActivity sends "old" or "new".
     */
    String type = "new";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mulu);
        type = getIntent().getStringExtra("type");
        Minit(this);
        thisActivity = this;
        title_text.setText(getIntent().getStringExtra("title"));
        api = getIntent().getStringExtra("api");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));// 流式布局
        mAdapter = new BaseRecyclerAdapter<ShengjingItemBean>(list) {
            @Override
            protected int getMyItemViewType(ShengjingItemBean o) {
                return R.layout.shengjing_mulu;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ShengjingItemBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getContent());
            }
        }.setListener(new MyClickListener() {
            @Override
            public void onItemClick(Object o, int position, int id) {
                Intent intent = new Intent();
                intent.setClass(thisActivity, ZhangActivity.class);
                // position maps straight into collection because list was built one row per book
                // in the same order; the chapter list is cast to Serializable so it can travel as
                // an extra.
                intent.putExtra("zhangs", (Serializable) collection.get(position).getZhangs());
                intent.putExtra("title", collection.get(position).getMulu());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAdapter);
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        loading.show();
        // The JSON is parsed off the main thread; getAssetsShengjing switches back with
        // runOnUiThread before touching the adapter.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                getAssetsShengjing();
            }
        });
    }

    // 获取圣经
    public void getAssetsShengjing() {
        loading.show();
        InputStream inputStream = null;
        // Only "new" and "old" select a resource; any other type leaves inputStream null.
        if (type.equals("new")) {
            inputStream = context.getResources().openRawResource(R.raw.new_shengjing);
        }
        if (type.equals("old")) {
            inputStream = context.getResources().openRawResource(R.raw.old_shengjing);
        }
        try {
            // 获取输入流
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            // 获取字符流
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            Gson gson = new Gson();
            collection = gson.fromJson(bufReader, new TypeToken<List<ShengJingBean>>() {
            }.getType());
            // One display row per book, built from its mulu and id; list is appended to and not
            // cleared first.
            for (ShengJingBean shengJingBean : collection) {
                ShengjingItemBean shengjingItemBean = new ShengjingItemBean();
                shengjingItemBean.setContent(shengJingBean.getMulu());
                shengjingItemBean.setId(shengJingBean.getId());
                list.add(shengjingItemBean);
            }
            inputStreamReader.close();
            bufReader.close();
            inputStream.close();


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.loadMore(list);
                // The dialog is dismissed here only while isRunning is true; onDestroy dismisses
                // it as well.
                if (isRunning)
                    loading.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the parsed books and swaps to an empty layout, then dismisses the dialog before
        // calling super.
        collection = null;
        setContentView(R.layout.activity_empty);
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public void dobusiness(Context mContext, int flag) {
    }
}
