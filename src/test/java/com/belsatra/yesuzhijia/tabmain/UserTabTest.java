/*
 * Drives the 我 tab, the UserFragment inside HomeActivity, against StandInServer and its Store.
 * showTab builds the home screen, opens the tab and keeps the fragment in tab, while host keeps
 * the controller so tests can pause and resume the home screen to refresh the header. A user signs
 * in either through LoginActivity with the SMS code read back from the SMSSDK log, or through
 * signIn(), which writes a UserInfo holding only a uuid to shared preferences and so must run
 * before showTab. next() checks and builds the activity started last, and toast() waits up to WAIT
 * for asynchronous answers.
 */
package com.belsatra.yesuzhijia.tabmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.HomeActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.TestSupport;
import com.example.JustWebViewActivity;
import com.example.threelibrary.AppsActivity;
import com.example.threelibrary.collect.CollectActivity;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.login.InfoActivity;
import com.example.threelibrary.login.LoginActivity;
import com.example.threelibrary.login.SettingActivity;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.Store;
import standin.UserRoutes;

/** The 我 tab of the home screen: header, sign-in and sign-out, the collection and the rows. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {
    /**
     * A 20 s ceiling for each asynchronous wait, since server and SMS answers take real time.
     */
    private static final long WAIT = 20000;
    /**
     * Kept as a controller rather than an activity so tests can drive pause, resume and destroy on
     * the home screen.
     */
    private ActivityController<HomeActivity> host;
    private UserFragment tab;

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /** The 我 tab of the home screen (its welcome dialog forgotten). */
    private void showTab() {
        host = Robolectric.buildActivity(HomeActivity.class).setup();
        ((ViewGroup) host.get().findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If several UserFragment instances were present the last one wins; if none is found, tab
        // stays null and later calls fail.
        for (Fragment f : host.get().getSupportFragmentManager().getFragments()) if (f instanceof UserFragment) tab = (UserFragment) f;
        // Forgets the welcome dialog shown at start, so getLatestAlertDialog later only sees
        // dialogs the test itself causes.
        ShadowAlertDialog.reset();
    }

    private void signIn(String uuid) {
        // The JSON carries only the uuid, so every other UserInfo field keeps its Gson default.
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo", new Gson().fromJson("{\"uuid\":\"" + uuid + "\"}", UserInfo.class));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // With from null the intent is taken from the application's queue, used when the fragment
        // started the screen; otherwise it is taken from that activity's queue.
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        // Fails with a NullPointerException rather than an assertion when nothing was started.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void toast(String text) {
        TestSupport.idleUntil(() -> ShadowToast.showedToast(text), WAIT);
    }

    @Test
    public void smsCodeSignsInAndTheHeaderShowsTheUser() {
        showTab();
        assertEquals("去登陆", text(tab.getView(), R.id.nickname));
        tab.getView().findViewById(R.id.unlogin).performClick();
        LoginActivity login = next(null, LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText("13800001001");
        login.findViewById(R.id.send_code).performClick();
        toast("短信发送成功");
        TestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty(), WAIT);
        String sent = ShadowLog.getLogsForTag("SMSSDK").get(0).msg;
        // The code is taken as the last four characters of the first SMSSDK log message.
        String code = sent.substring(sent.length() - 4);
        ((EditText) login.findViewById(R.id.code)).setText(code.equals("1000") ? "1001" : "1000");
        login.findViewById(R.id.login).performClick();
        toast("验证码不正确");
        ((EditText) login.findViewById(R.id.code)).setText(code);
        login.findViewById(R.id.login).performClick();
        // A correct code finishes the login screen, and the phone 13800001001 is expected to sign
        // in as u1001.
        TestSupport.idleUntil(login::isFinishing, WAIT);
        assertEquals("u1001", TrStatic.getUuid());

        // Pausing and resuming the home screen makes the tab reload its header for the new user.
        host.pause().resume();
        TestSupport.idleUntil(() -> text(tab.getView(), R.id.nickname).equals("约书亚"), WAIT);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.login_ed).getVisibility());
        // the home screen closes before the header's answers (the kept one first) arrive
        host.pause().resume().pause().stop().destroy();
        // Draining the looper after destroy lets the late answers land on a destroyed screen; the
        // test passes only if that does not throw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileAndSignOutTurnTheHeaderBack() {
        signIn("u1002");
        showTab();
        // u1002 is signed in before showTab, so the header loads that user as the tab is created.
        TestSupport.idleUntil(() -> text(tab.getView(), R.id.nickname).equals("路得"), WAIT);
        tab.getView().findViewById(R.id.avatar).performClick();
        InfoActivity info = next(null, InfoActivity.class);
        assertEquals("常常喜乐", text(info.getWindow().getDecorView(), R.id.signature));

        tab.getView().findViewById(R.id.mine_app_setting).performClick();
        // The settings row is started by the activity, not the application, so next() is given
        // host.get().
        SettingActivity setting = next(host.get(), SettingActivity.class);
        setting.findViewById(R.id.login_out).performClick();
        assertTrue(setting.isFinishing());
        // Sign-out resets the header at once, before any resume; after the resume the sign-in
        // prompt must be visible.
        assertEquals("去登陆", text(tab.getView(), R.id.nickname));
        host.pause().resume();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.unlogin).getVisibility());
    }

    private SuperDetailActivity collectOn(Intent detail, String key) {
        SuperDetailActivity activity = Robolectric.buildActivity(SuperDetailActivity.class, detail).setup().get();
        activity.findViewById(R.id.ic_comment_collect).performClick();
        // Waits on the server's Store rather than the screen: the given key must appear among
        // u1002's collections in COLLECTS.
        TestSupport.idleUntil(() -> Store.COLLECTS.getOrDefault("u1002", Map.of()).containsKey(key), WAIT);
        return activity;
    }

    private RecyclerView collection(int rows) {
        tab.getView().findViewById(R.id.mine_app_collect).performClick();
        RecyclerView list = next(host.get(), CollectActivity.class).findViewById(R.id.recyclerView);
        // Counts laid-out child views, so rows is the number of visible entries.
        TestSupport.idleUntil(() -> list.getChildCount() == rows, WAIT);
        return list;
    }

    @Test
    public void collectionListsCollectedArticlesAndPostsNewestFirstAndReopensEachAsCollected() {
        signIn("u1002");
        // An article (fun 3, mId a03, with a web URL) is collected first and a post (fun 2, mId 3)
        // second.
        collectOn(new Intent(RuntimeEnvironment.getApplication(), SuperDetailActivity.class).putExtra("fun", 3).putExtra("mId", "a03")
                .putExtra("webUrl", TrStatic.API_URL + "/article/a03"), "3:a03");
        collectOn(new Intent(RuntimeEnvironment.getApplication(), SuperDetailActivity.class).putExtra("fun", 2).putExtra("mId", "3").putExtra("id", 3), "3:3");
        showTab();
        RecyclerView list = collection(2);
        // Newest first: the post collected second is row 0 and the article row 1.
        assertEquals(Store.post("3").summary, text(list.getChildAt(0), R.id.remen_title));
        assertEquals("感恩的功课", text(list.getChildAt(1), R.id.remen_title));

        list.getChildAt(1).performClick();
        // The list's context is the CollectActivity that started the detail screen, so its queue
        // holds the intent.
        SuperDetailActivity article = next((Activity) list.getContext(), SuperDetailActivity.class);
        assertEquals(TrStatic.API_URL + "/article/a03", article.getIntent().getStringExtra("webUrl"));
        TestSupport.idleUntil(() -> article.findViewById(R.id.ic_comment_collected).isShown(), WAIT);

        list.getChildAt(0).performClick();
        SuperDetailActivity post = next((Activity) list.getContext(), SuperDetailActivity.class);
        RecyclerView detail = post.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> post.findViewById(R.id.ic_comment_collected).isShown()
                && text(detail.getChildAt(0), R.id.content).equals(Store.post("3").summary), WAIT);
        // Tapping the collected icon removes the collection on the server; reopening the
        // collection then lists only the article.
        post.findViewById(R.id.ic_comment_collected).performClick();
        TestSupport.idleUntil(() -> !Store.COLLECTS.get("u1002").containsKey("3:3"), WAIT);
        assertEquals("感恩的功课", text(collection(1).getChildAt(0), R.id.remen_title));
    }

    @Test
    public void rowsOpenTheirScreensAndIntents() {
        showTab();
        View v = tab.getView();
        // Each pair holds a view id name and the activity class its row must start; the ids are
        // resolved by name at runtime.
        String[][] screens = {{"mydown", "com.example.threelibrary.down.Mp3DownActivity"}, {"myVideodown", "com.example.threelibrary.down.VideoDownActivity"},
                {"mp3_history", "com.belsatra.yesuzhijia.history.Mp3HistoryActivity"}, {"video_history", "com.belsatra.yesuzhijia.history.VideoHistoryActivity"}};
        for (String[] row : screens) {
            v.findViewById(v.getResources().getIdentifier(row[0], "id", v.getContext().getPackageName())).performClick();
            assertEquals(row[1], shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        }
        v.findViewById(R.id.mine_app_good_reputation).performClick();
        // The rating and feedback rows start view intents, and only their data URIs are checked.
        assertEquals("market://details?id=com.belsatra.yesuzhijia", shadowOf(host.get()).getNextStartedActivity().getDataString());
        v.findViewById(R.id.mine_app_feedback).performClick();
        assertTrue(shadowOf(host.get()).getNextStartedActivity().getDataString().startsWith("mqqwpa://"));
        v.findViewById(R.id.mine_app_share).performClick();
        // The share row's chooser is started asynchronously, hence the wait before reading it.
        TestSupport.idleUntil(() -> shadowOf(host.get()).peekNextStartedActivity() != null, WAIT);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host.get()).getNextStartedActivity().getAction());

        v.findViewById(R.id.user_pri).performClick();
        JustWebViewActivity web = next(host.get(), JustWebViewActivity.class);
        assertEquals("用户协议", web.getSupportActionBar().getTitle());
        // getView yields the platform WebView behind the X5 view here, and its shadow records the
        // last loaded URL.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webview)).getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/pri?"));

        v.findViewById(R.id.mine_app_tuijian).performClick();
        AppsActivity apps = next(host.get(), AppsActivity.class);
        RecyclerView list = apps.findViewById(R.id.recyclerView);
        // Three recommended apps are expected before the first is tapped.
        TestSupport.idleUntil(() -> list.getChildCount() == 3, WAIT);
        list.getChildAt(0).performClick();
        assertEquals("market://details?id=org.example.dailyverse", shadowOf(apps).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckOffersANewerReleaseAndOtherwiseSaysSo() {
        showTab();
        tab.getView().findViewById(R.id.mine_app_update).performClick();
        // While the server's release has versionName 1.0, the app reports that it is up to date.
        toast("已是最新版本");
        // Raising the release to 1.10 makes the app offer an update; the finally puts back 1.0 so
        // other tests see the original release even if the wait times out.
        UserRoutes.release.addProperty("versionName", "1.10");
        try {
            tab.getView().findViewById(R.id.mine_app_update).performClick();
            TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT);
        } finally {
            UserRoutes.release.addProperty("versionName", "1.0");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the dialog is expected to open a view intent whose URL ends in /downapp.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(host.get()).getNextStartedActivity().getDataString().endsWith("/downapp"));
    }
}
