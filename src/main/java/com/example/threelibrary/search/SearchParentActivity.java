/*
 * Searches videos and books for the typed keyword and lists both in one RecyclerView. Pressing
 * search on the keyboard and tapping the go button both call search(). search() builds the
 * "/search" request and sends it through TrStatic.getWebData. Its callback can fire twice, once
 * with the cached body and once with the server's, and each call replaces the adapter's list.
 * Bound rows check the model's class: a video plays through TrIntent.toVideo, and a book opens the
 * book page by class name.
 */
package com.example.threelibrary.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.BookInfo;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searches the videos and books by a keyword; a video plays, a book opens its page. */
public class SearchParentActivity extends DActivity {
    /**
     * Read by search() and trimmed each time.
     */
    private EditText keyword;
    /**
     * Starts with no data; search() fills it through refresh.
     */
    private BaseRecyclerAdapter<Object> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Minit(this);
        TrStatic.initToolbar(this, R.id.toolbar, true, "搜索");
        keyword = findViewById(R.id.search_keyword);
        // Returning false for other IME actions leaves them to the default handling; returning
        // true consumes the search action.
        keyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            search();
            return true;
        });
        findViewById(R.id.search_go).setOnClickListener(v -> search());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One adapter serves both model types, and the list holds only RemenBean and BookInfo.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<Object>(null) {
            @Override
            protected int getMyItemViewType(Object model) {
                // Videos and books share one row layout; they differ only in the title prefix and
                // the click target.
                return R.layout.item_video_left_right_ad;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final Object model, int position, int listPosition) {
                if (model instanceof RemenBean) {
                    RemenBean video = (RemenBean) model;
                    holder.text(R.id.remen_title, "[视频] " + video.getTitle());
                    holder.setNormalImg(R.id.remen_img, video.getCoverImg(), thisActivity);
                    holder.viewGroup(R.id.parent).setOnClickListener(v -> TrIntent.toVideo(video));
                } else {
                    BookInfo book = (BookInfo) model;
                    holder.text(R.id.remen_title, "[书籍] " + book.getTitle());
                    holder.setNormalImg(R.id.remen_img, book.getImg_url(), thisActivity);
                    // Built by class name from TrStatic.PACKAGENAME, with the book's id passed as
                    // the "id" extra.
                    holder.viewGroup(R.id.parent).setOnClickListener(v -> startActivity(new Intent()
                            .setClassName(thisActivity, TrStatic.PACKAGENAME + ".read.BookInfoActivity")
                            .putExtra("id", book.getId())));
                }
            }
        });
    }

    private void search() {
        String word = keyword.getText().toString().trim();
        // Trimming first means input made only of spaces counts as empty: the user gets a toast
        // and no request is sent.
        if (word.isEmpty()) {
            TrStatic.toasty("请输入关键词");
            return;
        }
        RequestParams params = TrStatic.getParams("/search");
        params.addQueryStringParameter("keyword", word);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // dataList holds the videos, data the books
                List<Object> found = new ArrayList<>(ResultUtil.getDataList(result, RemenBean.class).getDataList());
                // When the answer has no "data" array, books is null and only the videos are
                // shown.
                BookInfo[] books = ResultUtil.getData(result, BookInfo[].class).getData();
                if (books != null) found.addAll(Arrays.asList(books));
                // The toast waits for type 2, so an empty cached answer that the server may still
                // fill does not show a "not found" message.
                if (type == 2 && found.isEmpty()) TrStatic.toasty("没有找到“" + word + "”");
                // Videos come first, then books; each delivery replaces the whole list.
                mAdapter.refresh(found);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.toasty("搜索失败");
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
