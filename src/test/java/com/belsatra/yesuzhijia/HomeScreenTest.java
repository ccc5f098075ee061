/*
 * Robolectric tests that start the app the way the launcher does, through BeginActivity and the
 * HomeActivity it starts, then check the 主页 tab. They cover the tab strip and the first-run
 * welcome, the update dialog, the banners, the article list with load-more, the entry buttons, the
 * unread badge, push-message handling and the back key while a hymn plays. launch chains the
 * splash to the home screen by replaying the splash's recorded intent, and main finds the
 * MainFragment's view among the home screen's fragments. next idles the main looper before taking
 * the next started intent: from the application's record when given null, and from the given
 * activity otherwise. The test server starts once per class; one test changes its release data and
 * restores it.
 */
package com.belsatra.yesuzhijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allen.library.SuperTextView;
import com.belsatra.yesuzhijia.service.MusicService;
import com.belsatra.yesuzhijia.tabmain.MainFragment;
import com.belsatra.yesuzhijia.videoCategoryV.CategoryVerticalActivity;
import com.example.threelibrary.BeginActivity;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.video.BigVideoActivity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.Store;
import standin.UserRoutes;

/** The home screen from the launcher, its 主页 tab, push opening and the back key. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Upper bound in milliseconds for every idleUntil wait in this class.
     */
    private static final long WAIT = 10000;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /** The launcher's splash with the intent, then the home screen it starts. */
    private ActivityController<HomeActivity> launch(Intent intent) {
        // Whatever intent the splash started is fed to HomeActivity, so a push intent given to the
        // splash reaches the home screen through its extras.
        BeginActivity begin = Robolectric.buildActivity(BeginActivity.class, intent).setup().get();
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(begin).getNextStartedActivity()).setup();
    }

    private ActivityController<HomeActivity> launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static View main(HomeActivity home) {
        // Returns the first MainFragment's view; an AssertionError is thrown when no fragment of
        // that class exists.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MainFragment) return f.getView();
        throw new AssertionError("no 主页 tab");
    }

    private Intent next(android.app.Activity from) {
        // Idling first runs any start that was posted to the main looper rather than made at once.
        shadowOf(Looper.getMainLooper()).idle();
        return from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void launcherShowsFourTabsAndWelcomesOnTheFirstStartOnly() {
        HomeActivity home = launch().get();
        ViewGroup tabs = home.findViewById(R.id.tabmain_indicator);
        String[] names = {"主页", "书架", "家园", "我"};
        // The four tab labels must appear in this order, and tab 0 starts selected.
        for (int i = 0; i < 4; i++) assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        // On the first start the latest dialog must be the welcome; pressing its positive button
        // answers it.
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("欢迎", shadowOf(welcome).getTitle().toString());
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Clearing the recorded dialogs means a second launch in the same test must show no
        // welcome at all.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // the update check 5 s after the start, here with a newer release on the server
        UserRoutes.release.addProperty("versionName", "1.10");
        // The try/finally restores versionName to 1.0 even when the wait fails, because release is
        // static and other tests read it.
        try {
            // Advancing the clock 5 s reaches the delayed update check; the wait then allows for
            // the server's reply to bring up the dialog.
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT);
        } finally {
            UserRoutes.release.addProperty("versionName", "1.0");
        }
        // The dialog title carries the server's versionName after a V, here V1.10.
        assertEquals("发现新版本 V1.10", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void bannersOpenAVideoOrTheScreenTheyName() {
        HomeActivity home = launch().get();
        ViewPager pager = main(home).findViewById(R.id.newfragment_main_pager);
        // The banner pager is ready once its adapter reports four pages.
        TestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4, WAIT);
        pager.getChildAt(0).findViewById(R.id.item_find_top_image).performClick();
        // The video banner's start is read from the application's record, and its title and video
        // URL must come from that banner.
        Intent video = next(null);
        assertEquals(BigVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("登山宝训系列 第1集", video.getStringExtra("title"));
        assertTrue(video.getStringExtra("videoUrl").endsWith("/files/video/v1011.mp4"));

        // The second banner names a screen, which the home activity starts with the titleBar
        // extra.
        pager.setCurrentItem(1);
        pager.getChildAt(1).findViewById(R.id.item_find_top_image).performClick();
        Intent other = next(home);
        assertEquals(BibleActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("圣经学习", other.getStringExtra("titleBar"));
    }

    @Test
    public void articlesLoadMoreAndOpenTheArticleAndTheEntriesOpenTheirScreens() {
        HomeActivity home = launch().get();
        View tab = main(home);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // The first page of articles must hold 20 rows.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 20, WAIT);
        SmartRefreshLayout refresh = tab.findViewById(R.id.refreshLayout);
        // a load-more that fails says so, and the next one asks that page again
        TestSupport.whileServerFails(refresh::autoLoadMore);
        // The failed load-more must leave the list at 20 rows.
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(refresh.autoLoadMore());
        // Asking again loads the second page, which adds 5 rows: 20 + 5 = 25.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 25, WAIT);
        // After 25 rows autoLoadMore must return false, so no third page is requested.
        assertFalse("no third page", refresh.autoLoadMore());

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The click goes to the row's parent view; the detail screen's toolbar title must equal
        // the row's title, with fun 3 and a webUrl ending in /article/ and the mId.
        first.findViewById(R.id.parent).performClick();
        Intent article = next(home);
        assertEquals(SuperDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(((TextView) first.findViewById(R.id.my_topic_title_text)).getText(),
                ((Toolbar) Robolectric.buildActivity(SuperDetailActivity.class, article).setup().get().findViewById(R.id.toolbar)).getTitle());
        assertEquals(3, article.getIntExtra("fun", 0));
        assertTrue(article.getStringExtra("webUrl").endsWith("/article/" + article.getStringExtra("mId")));

        // Each entry button must start the screen at the same index, in this order, started from
        // the home activity.
        int[] entries = {R.id.bang_like, R.id.bang_pinglun, R.id.bang_yonghu, R.id.bang_suiji};
        Class<?>[] screens = {BibleActivity.class, MoreActivity.class, Mp3XImaDetailActivity.class, CategoryVerticalActivity.class};
        for (int i = 0; i < 4; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        tab.findViewById(R.id.write).performClick();
        // The write button's start is read from the application's record; the ForFrameActivity
        // name is built from the home screen's package, and Frame_Key must be 2006.
        Intent messages = next(null);
        assertEquals(HomeActivity.class.getPackage().getName() + ".ForFrameActivity", messages.getComponent().getClassName());
        assertEquals(2006, messages.getIntExtra("Frame_Key", 0));
    }

    @Test
    public void badgeShowsTheUnreadCount() {
        // The badge is checked for user u1001.
        SharedPreferenceUtil.putBean(app, "userinfo", new Gson().fromJson("{\"uuid\":\"u1001\"}", UserInfo.class));
        synchronized (StandInServer.LOCK) {
            // A reply from u1002 to the first stored comment gives u1001 something unread; it is
            // added while holding StandInServer.LOCK.
            Store.addReply("u1002", Store.COMMENTS.get(0), 0, "", "阿们");
        }
        // The expected count is read back from Store rather than fixed, so whatever the Store
        // already held for u1001 is counted as well.
        int unread = Store.unread("u1001");
        SuperTextView badge = main(launch().get()).findViewById(R.id.notice_sum);
        // The badge stays hidden until its count arrives, so the wait is for it to be shown.
        TestSupport.idleUntil(badge::isShown, WAIT);
        assertEquals(String.valueOf(unread), badge.getCenterTextView().getText().toString());
    }

    @Test
    public void pushOpensItsScreenAtOnceWhileHomeRunsElseThroughTheLauncher() {
        // The push names the target activity and a bundle whose fun_int value is the string "3";
        // the screen must receive it as the int extra fun with value 3.
        String payload = "{\"data\":{\"activity\":\"" + SuperDetailActivity.class.getName() + "\",\"bundle\":{\"mId\":\"a02\",\"fun_int\":\"3\"}}}";
        UMessage message = new UMessage();
        message.custom = payload;
        ActivityController<HomeActivity> running = launch();
        // While the home screen is running, the click handler starts the named screen straight
        // away through the application.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message);
        Intent now = next(null);
        assertEquals(SuperDetailActivity.class.getName(), now.getComponent().getClassName());
        assertEquals("a02", now.getStringExtra("mId"));
        assertEquals(3, now.getIntExtra("fun", 0));

        // Once the home screen is destroyed, the same message must start the splash instead.
        running.pause().stop().destroy();
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message);
        Intent splash = next(null);
        assertEquals(BeginActivity.class.getName(), splash.getComponent().getClassName());
        HomeActivity home = launch(splash).get();
        // peekNextStartedActivity leaves the record in place; the home screen must start nothing
        // while launching and start the detail screen only after 1 s.
        assertNull(shadowOf(home).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent later = next(home);
        assertEquals(SuperDetailActivity.class.getName(), later.getComponent().getClassName());
        assertEquals(3, later.getIntExtra("fun", 0));
    }

    @Test
    public void backWhileAHymnPlaysAsksAndLeavingStopsTheMusic() {
        // A 60000 ms duration keeps the hymn playing for the whole test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        BaseMusicService music = Robolectric.buildService(MusicService.class).create().get();
        Intent bind = new Intent(app, MusicService.class);
        // Registers the service's binder so the hymn screen binds to this instance and isPlaying
        // can be checked on it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), music.onBind(bind));
        ActivityController<HomeActivity> controller = launch();
        HomeActivity home = controller.get();
        main(home).findViewById(R.id.bang_yonghu).performClick();
        Mp3XImaDetailActivity hymns = Robolectric.buildActivity(Mp3XImaDetailActivity.class, next(home)).setup().get();
        RecyclerView tracks = hymns.findViewById(R.id.musiclist_recyclerview);
        TestSupport.idleUntil(() -> tracks.getAdapter().getItemCount() == 3, WAIT);
        tracks.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(music.isPlaying());

        // The home screen is paused and resumed, so its onResume runs with the hymn already
        // playing before back is pressed.
        controller.pause().resume();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("诗歌播放中，确定退出耶稣之家？", shadowOf(dialog).getMessage().toString());
        assertEquals("回到桌面", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button is the one that leaves: the service must be stopped, playStatus
        // cleared and the home screen finishing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(home.playStatus);
        assertTrue(home.isFinishing());
    }
}
