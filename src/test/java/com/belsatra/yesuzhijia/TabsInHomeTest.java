package com.belsatra.yesuzhijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.example.threelibrary.search.SearchParentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The 书架 (J10, J13 and J14's entry) and 家园 (J16) tabs' jobs inside the home screen. */
@RunWith(RobolectricTestRunner.class)
public class TabsInHomeTest {
    private static final long WAIT = 10000;
    private final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
    private final HomeActivity home = controller.get();

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /** Taps the home tab and returns the view of the shown fragment of that class. */
    private View tab(int position, Class<? extends Fragment> page) {
        ((ViewGroup) home.findViewById(R.id.tabmain_indicator)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view(page);
    }

    private View view(Class<? extends Fragment> page) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getUserVisibleHint() && f.getView() != null) return f.getView();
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
        TestSupport.idleUntil(() -> tags.getChildCount() == 4, WAIT);
        assertEquals("我的书架", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("诗篇", ((TextView) tags.getChildAt(1)).getText().toString());

        View empty = view(MyShelfFragment.class).findViewById(R.id.shelf_empty);
        assertTrue(empty.isShown());
        empty.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tags.getChildAt(1).isSelected());
        RecyclerView books = view(SecondLayerFragment.class).findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> books.getChildCount() == 4, WAIT);
        assertEquals("诗篇选读", ((TextView) books.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        books.getChildAt(0).findViewById(R.id.parent).performClick();
        Intent page = next();
        assertEquals(BookInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("id", 0));

        Book book = new Book();
        book.path_md5 = "shelf-3";
        book.book_id = 3;
        book.uuid = Static.getUuid();
        book.title = "诗篇默想三十天";
        book.on_shelf = 1;
        BaseApplication.dbBook.save(book);
        tags.getChildAt(0).performClick();
        controller.pause().resume();
        RecyclerView shelved = view(MyShelfFragment.class).findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> shelved.getChildCount() == 1, WAIT);
        View row = shelved.getChildAt(0);
        assertEquals("诗篇默想三十天", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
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
}
