/*
 * Robolectric tests that drive the Bible reading and listening screens, the hymn list, the play
 * history and the downloads screen the way a user would, then check toolbar titles, list rows and
 * playback state. Each test clicks a view on one screen and then uses next to build the activity
 * that click started, so control passes from screen to screen through recorded intents. Setup
 * creates one music service and one download service per test and registers their binders with the
 * shadow application, so any screen that binds to them reaches those same instances. Tests then
 * read the music field to see what the screens asked it to play. The test server is started once
 * per class, before any test.
 */
package com.belsatra.yesuzhijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.history.Mp3HistoryActivity;
import com.belsatra.yesuzhijia.listenshengjing.ListenMuluActivity;
import com.belsatra.yesuzhijia.listenshengjing.ListenZhangActivity;
import com.belsatra.yesuzhijia.listenshengjing.SelectListenActivity;
import com.belsatra.yesuzhijia.readshengjing.JieActivity;
import com.belsatra.yesuzhijia.readshengjing.MuluActivity;
import com.belsatra.yesuzhijia.readshengjing.SelectReadActivity;
import com.belsatra.yesuzhijia.readshengjing.ZhangActivity;
import com.belsatra.yesuzhijia.service.DownloadAriaService;
import com.belsatra.yesuzhijia.service.MusicService;
import com.example.threelibrary.down.Mp3DownActivity;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.service_download.BaseDownloadAriaService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Bible reading and listening, hymns, audio downloads and history. */
@RunWith(RobolectricTestRunner.class)
public class BibleAudioTest {
    private Application app;
    /**
     * The created music service whose binder is registered in setup; tests read its index and
     * current track to learn what the screens started.
     */
    private BaseMusicService music;
    /**
     * Set only by the download test, so that stopEvents can destroy that service afterwards; it
     * stays null in every other test.
     */
    private ServiceController<DownloadAriaService> events;

    /**
     * Runs once before all tests of the class, so every test shares the same server.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void services() {
        app = RuntimeEnvironment.getApplication();
        // Every media source reports a 2000 ms duration with no preparation delay, so a track ends
        // once the main looper's clock passes 2 s; the 2100 ms idles in the listening test rely on
        // this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        music = Robolectric.buildService(MusicService.class).create().get();
        // The binder comes from calling onBind directly with a null intent and is registered
        // through bind, so a bindService from any screen connects to this service.
        bind(MusicService.class, music.onBind(null));
        // Only the download service's binder is kept; the service object itself is not stored.
        bind(BaseDownloadAriaService.class, Robolectric.buildService(BaseDownloadAriaService.class).create().get().onBind(null));
    }

    @After
    public void stopEvents() {
        // Null in every test except the download test, which keeps the service it created here so
        // it can be destroyed.
        if (events != null) events.destroy();
    }

    @Test
    public void readingGoesFromTestamentToVerses() {
        BibleActivity bible = Robolectric.buildActivity(BibleActivity.class,
                new Intent(app, BibleActivity.class).putExtra("titleBar", "圣经学习")).setup().get();
        assertEquals("圣经学习", title(bible));
        bible.findViewById(R.id.read_bible).performClick();
        SelectReadActivity select = next(bible, SelectReadActivity.class);
        assertEquals("读圣经", title(select));
        select.findViewById(R.id.old_shengjing).performClick();
        MuluActivity mulu = next(select, MuluActivity.class);
        // The testament's book list must settle at exactly two rows before row 1 is tapped.
        RecyclerView books = rows(mulu, R.id.recyclerView, 2);
        assertEquals("诗篇", text(books, 1));
        row(books, 1).performClick();
        ZhangActivity zhang = next(mulu, ZhangActivity.class);
        RecyclerView chapters = rows(zhang, R.id.recyclerView, 2);
        assertEquals("第23章", text(chapters, 1));
        row(chapters, 1).performClick();
        JieActivity jie = next(zhang, JieActivity.class);
        assertEquals("第23章", ((TextView) jie.findViewById(R.id.title_text)).getText().toString());
        // The verse list must settle at six rows, and row 0 carries the verse number as a prefix.
        assertEquals("1. 耶和华是我的牧者，我必不致缺乏。", text(rows(jie, R.id.recyclerView, 6), 0));
    }

    @Test
    public void aChapterFromTheServerPlaysThroughToTheNext() {
        BibleActivity bible = Robolectric.buildActivity(BibleActivity.class).setup().get();
        bible.findViewById(R.id.listen_bible).performClick();
        SelectListenActivity select = next(bible, SelectListenActivity.class);
        select.findViewById(R.id.new_shengjing).performClick();
        ListenMuluActivity mulu = next(select, ListenMuluActivity.class);
        RecyclerView books = rows(mulu, R.id.musiclist_recyclerview, 2);
        row(books, 1).performClick();
        ListenZhangActivity zhang = next(mulu, ListenZhangActivity.class);
        RecyclerView tracks = rows(zhang, R.id.musiclist_recyclerview, 2);
        assertEquals("约翰福音 第3章", text(tracks, 1));

        // Tapping the first track must start playback at once, setting playStatus and marking the
        // tapped row as selected.
        row(tracks, 0).performClick();
        assertTrue(zhang.playStatus);
        assertTrue(row(tracks, 0).isSelected());
        // With the 2000 ms duration set in setup, a 2100 ms advance lets track 0 finish; the
        // service then moves to index 1 and the selection moves with it.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        assertEquals(1, music.getIndex());
        assertTrue(row(tracks, 1).isSelected());
        assertFalse(row(tracks, 0).isSelected());
        // A second 2100 ms advance ends track 1 as well; the list has only two tracks, so nothing
        // follows and playStatus drops to false.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        assertFalse("the list has ended", zhang.playStatus);
    }

    @Test
    public void playedHymnsShowInTheHistoryNewestFirstAndStayMarked() throws Exception {
        Intent open = new Intent(app, Mp3XImaDetailActivity.class).putExtra("title", "赞美诗集");
        Mp3XImaDetailActivity hymns = Robolectric.buildActivity(Mp3XImaDetailActivity.class, open).setup().get();
        assertEquals("赞美诗集", title(hymns));
        RecyclerView tracks = rows(hymns, R.id.musiclist_recyclerview, 3);
        // Row 2 is played first and row 0 after it, with a short real-time pause between, so the
        // history must list row 0's hymn first and row 2's second.
        row(tracks, 2).performClick();
        Thread.sleep(5);
        row(tracks, 0).performClick();
        assertTrue(hymns.playStatus);
        assertTrue(row(tracks, 0).isSelected());
        assertFalse(row(tracks, 2).isSelected());

        Mp3HistoryActivity history = Robolectric.buildActivity(Mp3HistoryActivity.class).setup().get();
        RecyclerView played = rows(history, R.id.musiclist_recyclerview, 2);
        assertEquals("奇异恩典", text(played, 0));
        assertEquals("圣哉圣哉圣哉", text(played, 1));
        // History row 1 is the hymn from list row 2; replaying it from the history makes that hymn
        // the service's current track.
        row(played, 1).performClick();
        assertEquals("圣哉圣哉圣哉", music.getCurrent().getTitle());
        assertTrue(history.playStatus);

        // A fresh list built with the same intent must mark row 2, because that hymn was the last
        // one played, even though it was played from the history screen.
        Mp3XImaDetailActivity again = Robolectric.buildActivity(Mp3XImaDetailActivity.class, open).setup().get();
        tracks = rows(again, R.id.musiclist_recyclerview, 3);
        assertTrue(row(tracks, 2).isSelected());
        assertFalse(row(tracks, 1).isSelected());
    }

    @Test
    public void aLongPressDownloadsTheTrackThatTheDownloadsScreenPlays() {
        TestSupport.grantDownloadPermissions();
        File folder = app.getExternalFilesDir("mp3");
        folder.mkdirs();
        // Registers the mp3 folder with 1,000,000 blocks, 500,000 of them free and available, so a
        // free-space query on it reports room.
        ShadowStatFs.registerStats(folder, 1_000_000, 500_000, 500_000);
        // The download service is created but not bound here; it stays alive for the whole test
        // and stopEvents destroys it.
        events = Robolectric.buildService(DownloadAriaService.class).create();
        Mp3XImaDetailActivity hymns = Robolectric.buildActivity(Mp3XImaDetailActivity.class).setup().get();
        RecyclerView tracks = rows(hymns, R.id.musiclist_recyclerview, 3);
        row(tracks, 1).performLongClick();
        // The long press on row 1 starts the download, and the test waits up to 10 s for the
        // completion toast naming the file.
        TestSupport.idleUntil(() -> "下载完成：耶稣爱我.mp3".equals(ShadowToast.getTextOfLatestToast()), 10000);
        File file = new File(folder, "耶稣爱我.mp3");
        assertEquals(8255, file.length());
        // A second long press on the same track must only report that it is already downloaded;
        // the file length staying at 8255 shows it was not fetched again.
        row(tracks, 1).performLongClick();
        assertEquals("已下载过了", ShadowToast.getTextOfLatestToast());
        assertEquals(8255, file.length());

        Mp3DownActivity down = Robolectric.buildActivity(Mp3DownActivity.class).setup().get();
        // The downloads screen must list exactly one task, the finished one, with its title and
        // status joined by spaces in one text view.
        RecyclerView tasks = rows(down, R.id.musiclist_recyclerview, 1);
        assertEquals("耶稣爱我    已完成", text(tasks, 0));
        row(tasks, 0).performClick();
        // Playing a finished download hands the service the local file path as its mp3 URL.
        assertEquals(file.getPath(), music.getCurrent().getMp3Url());
        assertTrue(down.playStatus);
    }

    private void bind(Class<?> service, IBinder binder) {
        // Maps an explicit intent for the service class to the given binder, so a later
        // bindService for that component receives this binder.
        Intent intent = new Intent(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    /** The screen that the current one started, brought up as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call uses up one recorded
        // start; the class check fails the test if the click opened a different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The recorded intent is replayed into a new activity taken through create, start,
        // postCreate, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list, once it shows count rows. */
    private static RecyclerView rows(Activity screen, int id, int count) {
        RecyclerView list = screen.findViewById(id);
        // Waits up to 5000 ms for the adapter to hold exactly count items, so a list that ends
        // with more rows than expected never meets the wait.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == count, 5000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Idling lets a pending layout pass run; findViewHolderForAdapterPosition returns null for
        // a row that is not laid out, and reading itemView from that null would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String text(RecyclerView list, int position) {
        // Assumes the row's item view is itself a TextView, which holds for the book, chapter,
        // verse, track, history and download lists read here.
        return ((TextView) row(list, position)).getText().toString();
    }
}
