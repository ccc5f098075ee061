/*
 * Shows one book's details, fetched from the /bookInfo endpoint by id, above a three-column grid
 * of recommended books from /tuijian, and lets the user put the book on the shelf or open it. Two
 * fields carry the state: url stays null until the details request succeeds, and book stays null
 * until a local Book record is found or created under the MD5 key of id plus the device uuid. When
 * that record is missing, both buttons call downEpub, which downloads the file, saves the record
 * and then launches ReadEPubActivity through goReadEPub. onResume repeats the record lookup so the
 * shelf button is refreshed from the database.
 */
package com.belsatra.yesuzhijia.read;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.BookInfo;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.MD5Util;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.database.shelf.Book;
import com.belsatra.yesuzhijia.util.Static;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BookInfoActivity extends MActivity implements AdapterView.OnItemClickListener{

    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";

    private String name;

    private int CategoryId;

    @ViewInject(R.id.iv_cover) public ImageView iv_cover;
    @ViewInject(R.id.tv_title) public TextView tv_title;
    @ViewInject(R.id.tv_author) public TextView tv_author;
    @ViewInject(R.id.tv_describe) public TextView tv_describe;
    @ViewInject(R.id.fl_open_book) public FrameLayout fl_open_book;
    @ViewInject(R.id.fl_add_bookcase) public FrameLayout fl_add_bookcase;
    @ViewInject(R.id.fl_add_bookcased) public FrameLayout fl_add_bookcased;

    public String url;
    /**
     * Server-side details set by getBookInfo; downEpub copies the id, cover and title from it when
     * it builds the local record.
     */
    public BookInfo bookInfo;
    /**
     * Local shelf record, or null when none exists for this id; on_shelf 1 means the book is on
     * the shelf, 0 means it was only downloaded to read.
     */
    public Book book;

    private BaseRecyclerAdapter<BookInfo> mAdapter;
    /**
     * Backing list handed to the adapter; getTuijianBook clears it and refills it with each new
     * response.
     */
    List<BookInfo> collection = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_info);
        Minit(this);
        thisActivity = this;

        RecyclerView rv_view = findViewById(R.id.rv_recommend_book);
        rv_view.setItemAnimator(new DefaultItemAnimator());
        // Three spans stacked vertically, so covers of different heights fill the columns without
        // gaps.
        rv_view.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rv_view.setAdapter(mAdapter = new BaseRecyclerAdapter<BookInfo>(collection) {

            @Override
            protected int getMyItemViewType(BookInfo model) {
                // Every recommendation uses the same layout, so the adapter has a single view
                // type.
                return R.layout.grid_item_bookcase_book;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, BookInfo model, int position, int viewType) {
                holder.text(R.id.tv_title, model.getTitle());
                // Tapping a recommended cover opens a fresh BookInfoActivity for that book instead
                // of reusing this screen.
                holder.setNormalImg(R.id.iv_cover, model.getImg_url(), thisActivity).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(thisActivity, BookInfoActivity.class);
                        intent.putExtra("id", model.getId());
                        startActivity(intent);
                    }
                });
            }
        });

        // Both requests run asynchronously and independently; the views and url stay empty until
        // the callbacks arrive.
        getBookInfo();
        getTuijianBook();

        fl_add_bookcase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no local record the file must be downloaded first; downEpub(true) then
                // saves the record already on the shelf.
                if (book == null){
                    downEpub(true);
                } else {
                    book.on_shelf = 1;
                    try {
                        // Only the ON_SHELF column is written. On a DbException the button state
                        // and toast are skipped, so the screen still shows the book as not on the
                        // shelf.
                        DActivity.dbBook.update(book, "ON_SHELF");
                        changeAddShelfState();
                        Static.Dtoast(thisActivity, "已加入书架");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        fl_open_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // downEpub(false) saves the record with on_shelf 0, so reading a book does not
                // also shelve it.
                if (book == null){
                    downEpub(false);
                } else {
                    goReadEPub();
                }
            }
        });

    }

    public void getBookInfo(){
        RequestParams params = Static.getParams("/bookInfo");
        // The numeric id is sent as a decimal string query parameter.
        params.addQueryStringParameter("id", "" + id);
        Static.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean resultBean = ResultUtil.getData(result, BookInfo.class);
                bookInfo = (BookInfo) resultBean.getData();
                tv_title.setText(bookInfo.getTitle());
                tv_author.setText(bookInfo.getAuthor());
                tv_describe.setText(bookInfo.getContent());
                Static.setNormalImg(iv_cover, bookInfo.getImg_url());
                // This is the only place url is set; downEpub and onResume test it for null to
                // know whether details have loaded.
                url = bookInfo.getBook_address();
                try {
                    book = DActivity.dbBook.findById(Book.class, MD5Util.md5(id + Static.getUuid()));
                    // The toolbar is set up only after a successful response; it shows the stored
                    // title when a local record exists, otherwise the default caption.
                    Static.initToolbar(thisActivity, R.id.toolbar, true,(book!=null)?book.title:"书籍详情");
                    changeAddShelfState();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) { }

            @Override
            public void onCancelled(Callback.CancelledException cex) { }

            @Override
            public void onFinished() {
            }
        });
    }

    public void getTuijianBook(){

        RequestParams params = Static.getParams("/tuijian");
        Static.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List<BookInfo> list = ResultUtil.getDataList(result, BookInfo.class).getDataList();
                // When type is 2 and the new list matches the current one, the backing list is
                // left untouched and only a log line is written.
                if (type == 2 && Static.ObjectEqualsString(collection, list)) {
                    Logger.d("数据相同哦");
                } else {
                    Logger.d("数据不同哦");
                    collection.clear();
                    collection.addAll(list);
                    mAdapter.refresh(collection);
                }
                // This refresh runs in both branches, so the adapter is always handed the freshly
                // parsed list.
                mAdapter.refresh(list);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) { }

            @Override
            public void onCancelled(Callback.CancelledException cex) { }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void dobusiness(Context mContext, int requestCode) { }

    /**
     * On any message, shows textView and hides progressBar.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    private int page = 1;

    private boolean noMore = false;
    private TextView textView;
    private ProgressBar progressBar;

    private String api = "";

    //改变书架加入按钮的状态
    public void changeAddShelfState(){
        // A null record and an on_shelf value other than 1 both count as not on the shelf, so the
        // add button shows and the added marker hides.
        if (book != null && book.on_shelf == 1){
            fl_add_bookcase.setVisibility(View.GONE);
            fl_add_bookcased.setVisibility(View.VISIBLE);
        } else {
            fl_add_bookcased.setVisibility(View.GONE);
            fl_add_bookcase.setVisibility(View.VISIBLE);
        }
    }

    public void downEpub(final boolean addShelf){
        // url is null until getBookInfo succeeds, so this also stops downEpub from reading a null
        // bookInfo.
        if (url == null){
            Static.Dtoast(thisActivity, "网络异常");
            return;
        }
        // The file name is the MD5 of id plus the device uuid, the same key used as the Book
        // record id in getBookInfo and onResume. Changing the formula in one place only would stop
        // an existing download or shelf record from being found.
        final String path = Static.PATH_DOWN_EPUB + "/" + MD5Util.md5(id + Static.getUuid());
        RequestParams params = new RequestParams(url);
        // A fixed path, with auto-rename off and resume on, lets an interrupted download continue
        // in the same file and keeps book.path pointing at it.
        params.setSaveFilePath(path);
        // 是否可被立即取消
        params.setCancelFast(true);
        // 下载完成后是否自动为文件重命名
        params.setAutoRename(false);
        //是否为断点续传
        params.setAutoResume(true);
        //设置线程优先级
        params.setExecutor(new PriorityExecutor(3, true));

        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                Logger.d("TAG", "onSuccess==" + result.toString());
                // A reported success with no file on disk saves no record and opens no reader.
                if (!result.exists()){
                    TrStatic.Dtoast(thisActivity, "下载出错");
                    return;
                }
                try {
                    book = new Book();
                    book.path = path;
                    book.book_id = bookInfo.getId();
                    book.url = url;
                    // Stores the same MD5 value that findById is given in getBookInfo and
                    // onResume.
                    book.path_md5 = MD5Util.md5(id + Static.getUuid());
                    book.updated_at = Static.getNowTimestamp();
                    book.created_at = Static.getNowTimestamp();
                    book.uuid = Static.getUuid();
                    book.img_url = bookInfo.getImg_url();
                    book.title = bookInfo.getTitle();
                    // The same download serves both buttons; only this flag tells the add-to-shelf
                    // path from the read path.
                    if (addShelf){
                        book.on_shelf = 1;
                    } else {
                        book.on_shelf = 0;
                    }
                    DActivity.dbBook.save(book);
                } catch (DbException e) {
                    e.printStackTrace();
                } finally {
                    // book is assigned before save, so the reader opens even when the database
                    // write fails.
                    goReadEPub();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.d("onError==" + ex.getMessage());
                TrStatic.Dtoast(thisActivity, "系统错误");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.d("onCancelled==" + cex.getMessage());
            }

            /**
             * 无论成功或失败都会调用的
             */
            @Override
            public void onFinished() {
                // Pairs with loading.show() in onWaiting so the dialog closes after success, error
                // or cancel alike.
                loading.dismiss();
                Logger.d("onFinished==");
            }

            /**
             * 网络请求之前的回调
             */
            @Override
            public void onWaiting() {
                loading.show();
                Logger.d("onWaiting==");
            }

            /**
             * 网络请求开始的时候回调
             */
            @Override
            public void onStarted() {
                Logger.d("onStarted==");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Logger.d("onLoading==" + current + "/" + total + ",isDownloading==" + isDownloading);
            }
        });
    }

    public void goReadEPub(){
        // Requires book to be non-null; both callers reach this only after book has been found or
        // just built.
        if (book.url == null){
            TrStatic.Dtoast(thisActivity, "网路错误");
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Only the int id is passed on; the reader gets no path or url through the intent.
        bundle.putInt("id", id);
        intent.putExtras(bundle);
        intent.setClass(thisActivity, ReadEPubActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Until the details request succeeds there is no url and no reason to look for a record,
        // so the lookup is skipped.
        if (url != null){//已拿到书籍地址
            try {//寻找该书是否已下载至本地
                // Reloads the record each time the screen resumes, so a shelf change made while
                // another screen was open is shown here.
                book = dbBook.findById(Book.class, MD5Util.md5(id + Static.getUuid()));
                changeAddShelfState();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // The record lookup and button update finish before the superclass resume runs.
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
