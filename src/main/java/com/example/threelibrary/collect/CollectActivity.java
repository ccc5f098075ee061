/*
 * Loads the user's collected items from the server's /collectList and opens a tapped one in
 * SuperDetailActivity. onCreate builds the list and its click routing once. onResume reloads the
 * whole list each time the screen comes forward, so items collected or removed on a detail screen
 * show up on return. The click handler reads the tapped CommonBean's fun value to choose which
 * extras the detail screen receives.
 */
package com.example.threelibrary.collect;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.MyClickListener;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.CommonBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.xutils.common.Callback;

import java.util.List;

/** 我的收藏: the articles and square posts the user collected on detail screens; a tap opens one again. */
public class CollectActivity extends DActivity {
    /**
     * Built with null in place of a list and assigned during RecyclerView setup; onResume's
     * callback fills it through refresh.
     */
    private BaseRecyclerAdapter<CommonBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        TrStatic.initToolbar(this, R.id.toolbar, true, "我的收藏");
        ((RefreshLayout) findViewById(R.id.refreshLayout)).setEnableRefresh(false);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<CommonBean>(null) {
            @Override
            protected int getMyItemViewType(CommonBean model) {
                return R.layout.item_video_left_right_ad;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, CommonBean model, int position, int listPosition) {
                holder.text(R.id.remen_title, model.getName());
                holder.setNormalImg(R.id.remen_img, model.getCoverImg(), context);
            }
        });
        adapter.setListener(new MyClickListener() {
            @Override
            public void onItemClick(Object o, int position, int viewType) {
                CommonBean model = (CommonBean) o;
                Intent intent = new Intent(context, SuperDetailActivity.class);
                intent.putExtra("mId", model.getmId());
                // Only fun 2 takes this branch; any other value, including 0 or 1, opens as an
                // article page.
                if (model.getFun() == 2) {
                    // A square post opens as the 家园 feed opens it.
                    intent.putExtra("fun", 2);
                    intent.putExtra("id", model.getId());
                } else {
                    intent.putExtra("fun", 3);
                    intent.putExtra("webTitle", model.getName());
                    // The page address is built from the item's mId, so an mId of "42" gives
                    // TrStatic.API_URL + "/article/42"; id is not sent in this branch.
                    intent.putExtra("webUrl", TrStatic.API_URL + "/article/" + model.getmId());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, and replaces the rows with the server's
        // current list.
        TrStatic.getWebData(TrStatic.getParams("/collectList"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List<CommonBean> list = ResultUtil.getDataList(result, CommonBean.class).getDataList();
                adapter.refresh(list);
                // The empty notice shows only when the callback's type is 2; an empty list with
                // another type just leaves the list blank.
                if (type == 2 && list.isEmpty()) TrStatic.Dtoast(context, "还没有收藏");
            }

            // A failed request changes nothing, so the rows from the last successful load stay on
            // screen.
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
