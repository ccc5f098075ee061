/*
 * Robolectric tests of the 书架 and 家园 tabs inside one HomeActivity that is built and set up for
 * each test. tab clicks an entry in the tab strip and then calls view, which searches the home
 * screen's fragments and their child fragments for a visible one of the wanted class. next idles
 * the main looper and takes the home screen's next started intent. The shelf test writes a book
 * into BaseApplication.dbBook, and the publishing test drives the home screen's activity result,
 * Store.POSTS and the cached unsent post.
 */
package com.belsatra.yesuzhijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.database.shelf.Book;
import com.belsatra.yesuzhijia.read.BookInfoActivity;
import com.belsatra.yesuzhijia.read.ReadEPubActivity;
import com.belsatra.yesuzhijia.read.bookshelf.BookDetailActivity;
import com.belsatra.yesuzhijia.tabmain.shelf.MyShelfFragment;
import com.belsatra.yesuzhijia.tabmain.shelf.SecondLayerFragment;
import com.belsatra.yesuzhijia.util.Static;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.circle.PublishActivity;
import com.example.threelibrary.circle.SquareFragment;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.search.SearchParentActivity;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.Store;

/** The 书架 (the shelf, its detail screen and the search entry) and 家园 (publishing) tabs' jobs inside the home screen. */
@RunWith(RobolectricTestRunner.class)
public class TabsInHomeTest {
    /**
     * Upper bound in milliseconds for every idleUntil wait in this class.
     */
    private static final long WAIT = 10000;
    /**
     * JUnit creates a new instance for each test, so every test gets its own home screen, set up
     * before the test method runs.
     */
    private final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
    private final HomeActivity home = controller.get();

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /** Taps the home tab and returns the view of the shown fragment of that class. */
    private View tab(int position, Class<? extends Fragment> page) {
        ((ViewGroup) home.findViewById(R.id.tabmain_indicator)).getChildAt(position).performClick();
        // Idling lets the fragment switch finish before view looks for the shown page.
        shadowOf(Looper.getMainLooper()).idle();
        return view(page);
    }

    /** The shown fragment of that class: a tab, or a page inside a tab. */
    private View view(Class<? extends Fragment> page) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                // A fragment counts only when its user-visible hint is set and it has a view, so
                // pages a ViewPager keeps off screen are skipped; child pages are checked before
                // their tab.
                if (page.isInstance(f) && f.getUserVisibleHint() && f.getView() != null) return f.getView();
            }
            if (page.isInstance(tab) && tab.getUserVisibleHint() && tab.getView() != null) return tab.getView();
        }
        throw new AssertionError("not shown: " + page.getSimpleName());
    }

    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void shelfTabListsTagsJumpsFromAnEmptyShelfAndReadsOrDetailsAShelvedBook() throws Exception {
        View shelf = tab(1, com.belsatra.yesuzhijia.tabmain.TwoFragment.class);
        ViewGroup tags = shelf.findViewById(R.id.fragment_tabmain_indicator);
        // The tag strip must settle at four entries.
        TestSupport.idleUntil(() -> tags.getChildCount() == 4, WAIT);
        assertEquals("我的书架", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("诗篇", ((TextView) tags.getChildAt(1)).getText().toString());

        // With nothing shelved the empty view shows, and tapping it must select tag 1 and show
        // that tag's book list.
        View empty = view(MyShelfFragment.class).findViewById(R.id.shelf_empty);
        assertTrue(empty.isShown());
        empty.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tags.getChildAt(1).isSelected());
        RecyclerView books = view(SecondLayerFragment.class).findViewById(R.id.recyclerView);
        // getChildCount counts the rows laid out on screen, not the adapter's items.
        TestSupport.idleUntil(() -> books.getChildCount() == 4, WAIT);
        assertEquals("诗篇选读", ((TextView) books.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // The tap goes to the row's parent view, and the book's id must travel as the int extra
        // id, here 1.
        books.getChildAt(0).findViewById(R.id.parent).performClick();
        Intent page = next();
        assertEquals(BookInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("id", 0));

        // A book saved with on_shelf 1 under the current uuid must appear on the shelf.
        Book book = new Book();
        book.path_md5 = "shelf-3";
        book.book_id = 3;
        book.uuid = Static.getUuid();
        book.title = "诗篇默想三十天";
        book.on_shelf = 1;
        BaseApplication.dbBook.save(book);
        tags.getChildAt(0).performClick();
        // After switching to tag 0, the home screen is paused and resumed before the wait for the
        // shelved row.
        controller.pause().resume();
        RecyclerView shelved = view(MyShelfFragment.class).findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> shelved.getChildCount() == 1, WAIT);
        View row = shelved.getChildAt(0);
        assertEquals("诗篇默想三十天", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // A tap opens the reader with book_id 3, while a long press opens the detail screen with
        // the whole Book as a serializable extra.
        row.performClick();
        Intent reader = next();
        assertEquals(ReadEPubActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(3, reader.getIntExtra("id", 0));
        row.performLongClick();
        Intent detail = next();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("诗篇默想三十天", ((Book) detail.getSerializableExtra("book")).title);

        shelf.findViewById(R.id.search).performClick();
        assertEquals(SearchParentActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void shelfTabSaysSoWhenItsTagsCannotBeHad() {
        View shelf = TestSupport.whileServerFails(() -> tab(1, com.belsatra.yesuzhijia.tabmain.TwoFragment.class));
        // While the server fails, the tag strip must stay empty.
        assertEquals(0, ((ViewGroup) shelf.findViewById(R.id.fragment_tabmain_indicator)).getChildCount());
    }

    @Test
    public void publishingUploadsThroughTheHomeScreenAndAFailedPostIsKeptUntilItsRetry() throws Exception {
        // Publishing runs as user u1002.
        SharedPreferenceUtil.putBean(home, "userinfo", new Gson().fromJson("{\"uuid\":\"u1002\"}", UserInfo.class));
        View square = tab(2, SquareFragment.class);
        RecyclerView feed = square.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> feed.getChildCount() > 0, WAIT);
        square.findViewById(R.id.publish).performClick();
        // The publish screen is started for result with REQUEST_CODE_PUBLISH, so its answer
        // returns to the home activity.
        ShadowActivity.IntentForResult publish = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PublishActivity.class.getName(), publish.intent.getComponent().getClassName());
        assertEquals(HomeActivity.REQUEST_CODE_PUBLISH, publish.requestCode);

        // Only one.png is written now; two.png is created just before the retry, so the first
        // attempt lists two paths but only one of those files exists.
        File one = new File(home.getCacheDir(), "one.png"), two = new File(home.getCacheDir(), "two.png");
        Files.write(one.toPath(), new byte[]{1, 2, 3});
        int posts = Store.POSTS.size();
        // The result carries mode 3, the text and the comma-joined paths of the two images.
        shadowOf(home).receiveResult(publish.intent, Activity.RESULT_OK, new Intent().putExtra("publish_circle_mode", 3)
                .putExtra("publish_pic_content", "两张图").putExtra("publish_pic_list", one + "," + two));
        assertTrue(square.findViewById(R.id.upload_progress).isShown());
        View failed = square.findViewById(R.id.failed_circle);
        TestSupport.idleUntil(failed::isShown, WAIT);
        assertFalse(square.findViewById(R.id.upload_progress).isShown());
        // The failed post must stay cached under the circle key with its text, and Store.POSTS
        // must gain nothing.
        assertTrue(MyApplication.cacheController.getCache(Static.getCircleKey()).contains("两张图"));
        assertEquals(posts, Store.POSTS.size());

        Files.write(two.toPath(), new byte[]{4, 5});
        // The name of the first uploaded image is taken before the retry; the stored post's first
        // image must end with that same name.
        String first = UploadCircleImageManager.getInstance().getmQiniuPicList().get(0);
        square.findViewById(R.id.retry).performClick();
        TestSupport.idleUntil(() -> "两张图".equals(text(feed.getLayoutManager().findViewByPosition(0), R.id.content)), WAIT);
        Store.Post post = Store.POSTS.get(Store.POSTS.size() - 1);
        assertEquals("两张图", post.summary);
        assertEquals(2, post.sImages.size());
        assertTrue(post.sImages.get(0).endsWith(first));
        assertFalse(failed.isShown());
        // Once the retry succeeds, the cached post is cleared to an empty string.
        assertEquals("", MyApplication.cacheController.getCache(Static.getCircleKey()));
        controller.pause().stop().destroy();
        // Idling 600 ms after destroy runs tasks posted with a delay of up to 600 ms before the
        // test ends.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
    }

    private static String text(View row, int id) {
        // A missing row gives null, so the wait's equals check stays false until the row is laid
        // out.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
