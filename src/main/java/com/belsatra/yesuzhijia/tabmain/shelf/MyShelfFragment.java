/*
 * Shows the books in the local xUtils book database whose uuid matches Static.getUuid() and whose
 * ON_SHELF column is 1, re-querying when the lazy view is created and on each lazy resume so the
 * adapter mirrors the table. When the query finds no rows, an empty-state view is shown, and
 * tapping it posts an EventUtil "currentpostion_1" event. A tap on a book stores it in the book
 * field and starts ReadEPubActivity with its book_id. A long press opens BookDetailActivity
 * through HomeActivity's animated start. The fragment stays registered on EventBus from view
 * creation until view destruction.
 */
package com.belsatra.yesuzhijia.tabmain.shelf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.belsatra.yesuzhijia.HomeActivity;
import com.belsatra.yesuzhijia.MyApplication;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.database.shelf.Book;
import com.belsatra.yesuzhijia.read.ReadEPubActivity;
import com.belsatra.yesuzhijia.read.bookshelf.BookDetailActivity;
import com.belsatra.yesuzhijia.read.bookshelf.BookShelfAdapter;
import com.belsatra.yesuzhijia.util.Static;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MyShelfFragment extends LazyFragment implements AdapterView.OnItemClickListener {

    public static final String INTENT_INT_POSITION = "intent_int_position";
    /**
     * Argument key for the tab name read in onCreateViewLazy; the caller must supply an arguments
     * bundle, or getArguments() returns null and view creation throws.
     */
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";

    private TextView textView;
    private ProgressBar progressBar;
    private BaseRecyclerAdapter<Book> mAdapter;
    private String name, tabName;
    private int CategoryId;

    public BookShelfAdapter bookShelfAdapter;
    List<Book> collection = new ArrayList<>();

    private int page = 1;
    private boolean noMore = false;

    public LinearLayout shelf_empty;
    /**
     * Filled by casting getActivity(), so this fragment may only be hosted by HomeActivity; any
     * other host throws ClassCastException at creation.
     */
    public HomeActivity thisFragementActivity;

    /**
     * The book most recently chosen by a click handler; goReadEPub reads this field, so it must be
     * assigned before that call.
     */
    public Book book = null;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        tabName = getArguments().getString(INTENT_STRING_TABNAME);
        // getInt returns 0 when the "CategoryId" key is absent.
        CategoryId = getArguments().getInt("CategoryId");
        setContentView(R.layout.fragment_tabmain_item);
        // Must be balanced by the unregister in onDestroyViewLazy, or EventBus keeps a reference
        // to this fragment after its view is gone.
        EventBus.getDefault().register(this);

        thisFragementActivity = (HomeActivity) getActivity();

        shelf_empty = findViewById(R.id.shelf_empty);

        shelf_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which screen reacts depends on the subscriber that matches this event string.
                EventBus.getDefault().post(new EventUtil("currentpostion_1"));
            }
        });

        bookShelfAdapter = new BookShelfAdapter();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // 设置adapter
        recyclerView.setAdapter(bookShelfAdapter);
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // With load-more and refresh both disabled, the load-more listener below is not triggered
        // by scrolling, and the whole shelf arrives from one query.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        //滚动自动加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore == true) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        page += 1;
                        getRemenTuijian(page);
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });

        bookShelfAdapter.setItemClickListener(new BookShelfAdapter.OnItemClickListener() {

            @Override
            public void toSearch() {

            }

            @Override
            public void onClick(Book model, int position) {
                // 参数分别表示点击的数据对象和被点击的position
                book = model;
                // goReadEPub works from the book field, so the model is stored first.
                goReadEPub();
            }

            @Override
            public void onLongClick(View view, Book model, int position) {
                // 参数分别表示被长按的item要显示的View，被长按的数据对象和被长按的position
                Intent intent = new Intent(getContext(), BookDetailActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("book", model);
                intent.putExtras(bundle);
                HomeActivity activity = (HomeActivity) getActivity();
                // Starts the detail screen through HomeActivity, passing the tapped view with the
                // name "img_cover" plus fade-in and fade-out animations; the book travels as the
                // "book" extra.
                activity.startActivityByAnim(intent, view, "img_cover", android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });

        // First load as soon as the lazy view exists.
        getRemenTuijian(page);
    }

    @Subscribe
    public void onEvent(EventUtil event) {
    }


    @Override
    protected void onResumeLazy() {
        // Re-runs the query on every lazy resume, so shelf rows added or removed while the
        // fragment was hidden show up.
        getRemenTuijian(page);
        super.onResumeLazy();
    }

    /***
     * 获取数据
     **/
    public void getRemenTuijian(int page) {
        try {
            //where查询
            List<Book> bookList = MyApplication.dbBook.selector(Book.class).where("uuid","=", Static.getUuid()).and("ON_SHELF","=","1").orderBy("updated_at",true).findAll();
            // Null or zero rows show the empty view; for example 0 rows shows it and clears the
            // list, while 3 rows hides it and shows 3 items.
            if (bookList == null || bookList.size() == 0) {
                shelf_empty.setVisibility(View.VISIBLE);
            }
            if (bookList != null) {
                if (bookList.size() > 0) {
                    shelf_empty.setVisibility(View.GONE);
                }
                // The list is cleared even when the query returns no rows, so books taken off the
                // shelf disappear from the adapter.
                this.collection.clear();
                this.collection.addAll(bookList);
                bookShelfAdapter.replaceAll(this.collection);
            }
        } catch (DbException e) {
            // On a database error, the list and the empty view keep their previous state.
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes collection, which holds the same books the adapter was last given.
        book = collection.get(position);
        // Stamps the book with the current time and writes only the UPDATED_AT column, on a
        // background task so the database write stays off the UI thread.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                book.updated_at = Static.getNowTimestamp();
                try {
                    MyApplication.dbBook.update(book, "UPDATED_AT");
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        // Logs a message after 10 * 1000 ms, i.e. 10 seconds.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d("我来了");
            }
        }, 10 * 1000);
        // The reader opens at once without waiting for the timestamp write to finish.
        goReadEPub();

    }

    public void goReadEPub() {
        // A book_id of 0 is treated as unusable: an error toast is shown and no screen is opened.
        if (book.book_id == 0) {
            TrStatic.Dtoast(getContext(), "网路错误");
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // ReadEPubActivity receives the book under the int extra "id".
        bundle.putInt("id", book.book_id);
        intent.putExtras(bundle);
        intent.setClass(getContext(), ReadEPubActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops any pending message 1 so the handler cannot touch views after the view is
        // destroyed.
        handler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any message shows textView and hides progressBar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

}
