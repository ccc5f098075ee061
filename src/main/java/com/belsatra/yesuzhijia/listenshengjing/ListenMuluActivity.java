/*
 * Shows the book list of the New or Old Testament, read from a bundled JSON resource, and opens
 * the chapter list for a tapped book. onCreate sets up the list and adapter, then runs
 * getAssetsShengjing on an xUtils background task. That method parses the resource into
 * collection, derives one list row per book from it, and hands the rows to the adapter on the UI
 * thread. collection and list stay parallel by index, which the click handler relies on to find
 * the tapped book's chapters.
 */
package com.belsatra.yesuzhijia.listenshengjing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class ListenMuluActivity extends MActivity {
    private BaseRecyclerAdapter<ShengjingItemBean> mAdapter;

    private LinearLayoutManager linearLayoutManager;
    public WrapRecyclerView recyclerView;
    private com.scwang.smartrefresh.layout.SmartRefreshLayout mySwipe;
    public TextView title;
    private String xima_name;
    /**
     * Parsed books; replaced by the parsed result and read by position when a row is tapped.
     */
    List<ShengJingBean> collection = new ArrayList<>();
    /**
     * Rows shown in the list, one per book in collection and in the same order.
     */
    List<ShengjingItemBean> list = new ArrayList<>();
    private boolean loadState = true;
    public boolean status;
    /**
     * Chooses the raw resource to parse: "new" or "old".
     */
    String type="new";


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_xima);
        Minit(this, true);
        // The "type" extra replaces the default; SelectListenActivity sends "new" or "old".
        type=getIntent().getStringExtra("type");
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.musiclist_recyclerview);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mySwipe = findViewById(R.id.musiclist_refreshlayout);

        recyclerView.setAdapter(
                mAdapter = new BaseRecyclerAdapter<ShengjingItemBean>(list) {

                    @Override
                    protected int getMyItemViewType(ShengjingItemBean t) {
                        return R.layout.shengjing_mulu;
                    }

                    @Override
                    protected void onBindViewHolder(SmartViewHolder holder, ShengjingItemBean model, int position, int viewType) {

                        holder.text(R.id.remen_title,model.getContent());
                    }
                }.setListener(new MyClickListener() {
                    @Override
                    public void onItemClick(Object o, int position, int viewType) {
                        Intent intent=new Intent();
                        intent.setClass(thisActivity, ListenZhangActivity.class);
                        // The tapped book's chapters and its name go to ListenZhangActivity, which
                        // reads the name under "titleBar".
                        intent.putExtra("zhangs",(Serializable)collection.get(position).getZhangs());
                        intent.putExtra("titleBar", collection.get(position).getMulu());
                        startActivity(intent);
                    }
                })
        );
        loading.show();
        // Reading and parsing the resource runs off the main thread; the adapter update comes back
        // through runOnUiThread.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                getAssetsShengjing();

            }
        });


    }


    public void getAssetsShengjing() {
        loading.show();
        InputStream inputStream = null ;
        // Only "new" and "old" pick a resource; for any other type inputStream stays null.
        if(type.equals("new"))
                 inputStream= context.getResources().openRawResource(R.raw.new_shengjing);
        if(type.equals("old"))
            inputStream= context.getResources().openRawResource(R.raw.old_shengjing);

        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            Gson gson = new Gson();
            // Gson reads the whole JSON array straight from the reader into a list of
            // ShengJingBean.
            collection = gson.fromJson(bufferedReader, new TypeToken<List<ShengJingBean>>() {}.getType());
            for (ShengJingBean shengJingBean:collection){
                ShengjingItemBean shengjingItemBean=new ShengjingItemBean();
                // Each row carries only the book's mulu text and id; its chapters stay in
                // collection.
                shengjingItemBean.setContent(shengJingBean.getMulu());
                 shengjingItemBean.setId(shengJingBean.getId());
                list.add(shengjingItemBean);
            }

            bufferedReader.close();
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
                // The loading dialog is dismissed here only while isRunning holds; onDestroy
                // dismisses it as well.
                if (isRunning) {
                    loading.dismiss();
                }
            }
        });

    }




    @Override
    public void dobusiness(final Context mContext, int position) {

    }



    @Override
    protected void onDestroy() {
        collection=null;
        loading.dismiss();
        setContentView(R.layout.activity_empty);
        super.onDestroy();
    }




}
