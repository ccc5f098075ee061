/*
 * Walks the video screens against StandInServer: sermon categories down to the player and watch
 * history, the recommend list, the entertainment grid, search, and an Aria-driven download. Each
 * screen is built by open(), which sets the intent's class so intents captured from the previous
 * screen can be reused, and next() takes the activity the application started last. rows() waits
 * for the list to hold enough items, and text() and click() go through holder(), which scrolls and
 * lays out the RecyclerView so the requested row has a bound view. Video URLs are checked against
 * V, the server's video file prefix, followed by a number and .mp4.
 */
package com.belsatra.yesuzhijia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.belsatra.yesuzhijia.ForFrameActivity;
import com.belsatra.yesuzhijia.MoreActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.TestSupport;
import com.belsatra.yesuzhijia.history.VideoHistoryActivity;
import com.belsatra.yesuzhijia.util.Static;
import com.belsatra.yesuzhijia.videoCategoryV.CateGoryListActivity;
import com.belsatra.yesuzhijia.videoCategoryV.CateGoryListDetailListActivity;
import com.belsatra.yesuzhijia.videoCategoryV.CategoryVerticalActivity;
import com.example.threelibrary.down.VideoDownActivity;
import com.example.threelibrary.otherApp.TuijianActivity;
import com.example.threelibrary.search.SearchParentActivity;
import com.example.threelibrary.service_download.BaseDownloadAriaService;
import com.example.threelibrary.video.BigVideoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The entertainment grid, the sermon screens, search, and the video downloads and watch history. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    /**
     * Every video URL starts with this prefix, as in V + "1023.mp4".
     */
    private static final String V = Static.API + "/files/video/v";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void sermonsChainPlaysTheChosenVideoAndRecordsItInTheHistory() {
        CategoryVerticalActivity categories = open(CategoryVerticalActivity.class, new Intent().putExtra("title", "牧师讲道"));
        RecyclerView rows = rows(categories, 3);
        assertEquals("主日讲道", text(rows, 0));
        click(rows, 0);
        // the entries' first page fails, and the next load-more asks it again
        Intent entries = next();
        // whileServerFails points the API at a failing path until the failure toast shows and then
        // restores it, so the list is built during the failure.
        CateGoryListActivity list = TestSupport.whileServerFails(() -> open(CateGoryListActivity.class, entries));
        // autoLoadMore starts a load-more, which now reaches the restored server and fills the two
        // rows checked next.
        assertTrue(((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoLoadMore());
        rows = rows(list, 2);
        assertEquals("信心的功课", text(rows, 1));
        click(rows, 1);
        CateGoryListDetailListActivity entry = open(CateGoryListDetailListActivity.class, next());
        rows = rows(entry, 3);
        assertEquals("李牧师", ((TextView) entry.findViewById(R.id.tv_author)).getText().toString());
        // The third row must play v1023.mp4 and is then expected as the single history row.
        click(rows, 2);
        BigVideoActivity player = open(BigVideoActivity.class, next());
        assertEquals(V + "1023.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        assertEquals("信心的功课 第3集", text(rows(open(VideoHistoryActivity.class, new Intent()), 1), 0));

        // an entry the server no longer has, opened twice (the second time from the kept answer)
        for (int i = 0; i < 2; i++) {
            // The parentMId "gone" names no entry the server knows, so the list must stay empty.
            RecyclerView none = open(CateGoryListDetailListActivity.class, new Intent().putExtra("parentMId", "gone")).findViewById(R.id.recyclerView);
            // A fixed one-second wait: the condition only turns true after the deadline, which
            // gives late answers time to arrive before the count is checked.
            long end = System.currentTimeMillis() + 1000;
            TestSupport.idleUntil(() -> System.currentTimeMillis() > end, 5000);
            assertEquals(0, none.getAdapter().getItemCount());
        }
    }

    @Test
    public void withoutReviewSermonsListTheRecommendedVideosAndTheHistoryKeepsNewestFirst() {
        // The api extra points the list at /recommendList, from which eighteen rows are expected.
        VideoCategoryActivity list = open(VideoCategoryActivity.class,
                new Intent().putExtra("title", "牧师讲道").putExtra("api", "/recommendList"));
        RecyclerView rows = rows(list, 18);
        click(rows, 0);
        assertEquals(V + "1011.mp4", next().getStringExtra("videoUrl"));
        click(rows, 4);
        next();
        VideoHistoryActivity history = open(VideoHistoryActivity.class, new Intent());
        // The later watch, row 4, is listed first; replaying the older one from the history moves
        // it to the top, as the last check shows.
        RecyclerView watched = rows(history, 2);
        assertEquals("信心的功课 第2集", text(watched, 0));
        click(watched, 1);
        assertEquals(V + "1011.mp4", next().getStringExtra("videoUrl"));
        assertEquals("登山宝训系列 第1集", text(rows(open(VideoHistoryActivity.class, new Intent()), 2), 0));
    }

    @Test
    public void entertainmentGridOpensACategorysVideoListAndARecommendationPage() {
        RecyclerView grid = rows(open(MoreActivity.class, new Intent().putExtra("title", "轻松娱乐")), 6);
        click(grid, 1);
        Intent frame = next();
        assertEquals(Static.PACKAGENAME + ".ForFrameActivity", frame.getComponent().getClassName());
        assertEquals(2007, frame.getIntExtra("Frame_Key", 0));
        assertEquals("查经分享", frame.getStringExtra("title"));
        RecyclerView videos = rows(open(ForFrameActivity.class, frame), 6);
        assertEquals("诗篇查经 第3集", text(videos, 5));
        click(videos, 5);
        assertEquals(V + "1123.mp4", next().getStringExtra("videoUrl"));

        click(grid, 5);
        TuijianActivity tuijian = open(TuijianActivity.class, next());
        RecyclerView tips = rows(tuijian, 3);
        assertEquals("赞美之泉", tuijian.getSupportActionBar().getTitle());
        click(tips, 0);
        assertEquals(V + "1211.mp4", next().getStringExtra("videoUrl"));
    }

    @Test
    public void searchMenuFindsVideosAndBooksByAWordOfTheTitle() {
        CategoryVerticalActivity categories = open(CategoryVerticalActivity.class, new Intent());
        // The ic_why menu item opens SearchParentActivity.
        shadowOf(categories).clickMenuItem(R.id.ic_why);
        SearchParentActivity search = open(SearchParentActivity.class, next());
        RecyclerView found = search(search, "约翰", 3);
        assertEquals("[视频] 约翰福音查经 第2集", text(found, 1));
        click(found, 1);
        assertEquals(V + "1112.mp4", next().getStringExtra("videoUrl"));

        found = search(search, "灵修", 1);
        click(found, 0);
        // A book result opens BookInfoActivity with the book's id, here 5.
        Intent book = next();
        assertEquals(Static.PACKAGENAME + ".read.BookInfoActivity", book.getComponent().getClassName());
        assertEquals(5, book.getIntExtra("id", 0));

        // A word with no match leaves the list empty and shows the not-found toast checked next.
        search(search, "无此词", 0);
        assertEquals("没有找到“无此词”", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playersDownloadIsListedAndPlaysTheLocalFile() {
        // Aria checks these permissions before it downloads.
        TestSupport.grantDownloadPermissions();
        File folder = app.getExternalFilesDir("video");
        folder.mkdirs();
        // Registers free space for the folder; without it StatFs reports zero space for the path.
        ShadowStatFs.registerStats(folder, 1_000_000, 500_000, 500_000);
        BaseDownloadAriaService service = Robolectric.buildService(BaseDownloadAriaService.class).create().get();
        Intent bind = new Intent(app, BaseDownloadAriaService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BaseDownloadAriaService.class), service.onBind(bind));
        BigVideoActivity player = open(BigVideoActivity.class,
                new Intent().putExtra("title", "古典圣诗 第1集").putExtra("videoUrl", V + "1221.mp4"));
        // The player can only download once its service connection has set downloadAriaService.
        TestSupport.idleUntil(() -> player.downloadAriaService != null, 5000);
        player.findViewById(R.id.video_down).performClick();
        File file = new File(folder, "v1221.mp4");
        // Completion is judged from Aria's finished tasks, matched by the target file's path.
        TestSupport.idleUntil(() -> {
            List<DownloadEntity> tasks = Aria.download(app).getAllCompleteTask();
            return tasks != null && tasks.stream().anyMatch(t -> t.getFilePath().equals(file.getPath()));
        }, 10000);
        // The served v1221.mp4 is expected to be clip2.mp4 from stubs/server, and equal lengths
        // show the whole file arrived.
        assertEquals(new File("stubs/server/files/video/clip2.mp4").length(), file.length());

        RecyclerView rows = rows(open(VideoDownActivity.class, new Intent()), 1);
        assertEquals("v1221.mp4\n已完成", text(rows, 0));
        click(rows, 0);
        assertEquals("file://" + file.getPath(), next().getStringExtra("videoUrl"));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass overwrites the intent's component, so an intent captured from another screen is
        // rebuilt for this one.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private Intent next() {
        // Removes and returns the next intent from the application's queue, or null when there is
        // none.
        return shadowOf(app).getNextStartedActivity();
    }

    private static RecyclerView search(SearchParentActivity screen, String word, int rows) {
        ((EditText) screen.findViewById(R.id.search_keyword)).setText(word);
        // Cleared first so a toast from an earlier search cannot satisfy the empty-result wait.
        ShadowToast.reset();
        screen.findViewById(R.id.search_go).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Zero rows count only after a toast has appeared, since an empty list is also the state
        // before the answer arrives.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == rows
                && (rows > 0 || ShadowToast.getTextOfLatestToast() != null), 5000);
        return list;
    }

    /** The screen's list once it holds at least n rows. */
    private static RecyclerView rows(Activity screen, int n) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Also requires laid-out children so holder() can find bound views; more than n items are
        // accepted.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= n && list.getChildCount() > 0, 5000);
        return list;
    }

    private static String text(RecyclerView list, int row) {
        return ((TextView) holder(list, row).findViewById(R.id.remen_title)).getText().toString();
    }

    private static void click(RecyclerView list, int row) {
        // performClick returns false when the row's parent view has no click listener, so the
        // assertion catches unclickable rows.
        assertTrue(holder(list, row).findViewById(R.id.parent).performClick());
    }

    private static android.view.View holder(RecyclerView list, int row) {
        // Scrolling, measuring with unspecified specs and laying out in a 1080 by 1920 box makes
        // the RecyclerView bind the requested row at once.
        list.scrollToPosition(row);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Throws a NullPointerException if the row still has no holder after layout.
        return list.findViewHolderForAdapterPosition(row).itemView;
    }
}
