/*
 * Exercises the book screens against StandInServer: BookInfoActivity's details and download,
 * ReadEPubActivity's paging, and BookDetailActivity's read and remove actions. A book's database
 * row is keyed by the MD5 of its id joined with the uuid from Static.getUuid(), and record() reads
 * it back so tests can check on_shelf, title, path and updated_at. tapOnBookPage waits for the
 * page's url before clicking and then for a started activity, since both the details and the
 * download arrive asynchronously.
 */
package com.belsatra.yesuzhijia.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.TestSupport;
import com.belsatra.yesuzhijia.database.shelf.Book;
import com.belsatra.yesuzhijia.read.bookshelf.BookDetailActivity;
import com.belsatra.yesuzhijia.util.Static;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.util.MD5Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The book page with its download, the reader and the shelf's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static Book record(int id) throws Exception {
        // For id 2 the hashed string is "2" followed by the uuid, the same key the third test
        // builds by hand for its path_md5.
        return BaseApplication.dbBook.findById(Book.class, MD5Util.md5(id + Static.getUuid()));
    }

    /** Opens the book page of id, waits for its details and taps the view; returns the screen it starts. */
    private static Intent tapOnBookPage(int id, int viewId) {
        BookInfoActivity page = Robolectric.buildActivity(BookInfoActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // Clicking before url is set would act on a page without its details; the wait gives up
        // after 5 s.
        TestSupport.idleUntil(() -> page.url != null, 5000);
        page.findViewById(viewId).performClick();
        // peek leaves the intent queued so the get on the next line can still return it.
        TestSupport.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 10000);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void bookPageShowsDetailsAndAddsTheDownloadedBookToTheShelf() throws Exception {
        BookInfoActivity page = Robolectric.buildActivity(BookInfoActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        RecyclerView recommended = page.findViewById(R.id.rv_recommend_book);
        // One condition covers both the details (url set) and exactly four recommended rows, so
        // neither can be checked half-loaded.
        TestSupport.idleUntil(() -> page.url != null && recommended.getAdapter().getItemCount() == 4, 5000);
        assertEquals("诗篇选读", page.tv_title.getText().toString());
        assertEquals("公版", page.tv_author.getText().toString());
        assertTrue(page.tv_describe.getText().toString().startsWith("《诗篇选读》"));

        // The reader is expected only after the download has finished, hence the 10 s wait; by
        // then the saved row must have on_shelf 1 and a non-empty file.
        page.fl_add_bookcase.performClick();
        TestSupport.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 10000);
        Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals(ReadEPubActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("id", 0));
        Book book = record(1);
        assertEquals(1, book.on_shelf);
        assertEquals("诗篇选读", book.title);
        assertTrue(new File(book.path).length() > 0);
    }

    @Test
    public void readerShowsTheFirstSectionAndTurnsPages() throws Exception {
        // Opening the book instead of adding it still downloads and stores it, but on_shelf stays
        // 0.
        Intent intent = tapOnBookPage(2, R.id.fl_open_book);
        Book book = record(2);
        assertEquals(0, book.on_shelf);
        // updated_at is forced down to 1 so the check after the reader opens can see it rise.
        book.updated_at = 1;
        BaseApplication.dbBook.update(book, "UPDATED_AT");

        ReadEPubActivity reader = Robolectric.buildActivity(ReadEPubActivity.class, intent).setup().get();
        TextView text = reader.findViewById(R.id.read_text);
        TextView index = reader.findViewById(R.id.read_index);
        String first = text.getText().toString();
        assertTrue(first, first.contains("Psalm"));
        // The first of four sections is shown, and on page one the previous button is disabled.
        assertEquals("1/4", index.getText().toString());
        assertFalse(reader.findViewById(R.id.read_prev).isEnabled());
        assertTrue(record(2).updated_at > 1);

        reader.findViewById(R.id.read_next).performClick();
        assertEquals("2/4", index.getText().toString());
        assertFalse(first.equals(text.getText().toString()));
        reader.findViewById(R.id.read_prev).performClick();
        assertEquals(first, text.getText().toString());
    }

    @Test
    public void shelfDetailReadsTheBookOrTakesItOffTheShelf() throws Exception {
        Book book = new Book();
        // Built by hand with the key format record() uses, so this test needs no download.
        book.path_md5 = MD5Util.md5(3 + Static.getUuid());
        book.book_id = 3;
        book.title = "诗篇默想三十天";
        book.on_shelf = 1;
        BaseApplication.dbBook.save(book);

        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("book", book)).setup().get();
        assertEquals("诗篇默想三十天", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("img_cover", detail.findViewById(R.id.iv_cover).getTransitionName());

        detail.findViewById(R.id.detail_read).performClick();
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReadEPubActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(3, reader.getIntExtra("id", 0));

        // Removing clears on_shelf in the stored row and finishes the detail screen.
        detail.findViewById(R.id.detail_remove).performClick();
        assertEquals(0, record(3).on_shelf);
        assertTrue(detail.isFinishing());
    }
}
