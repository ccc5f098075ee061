/*
 * Robolectric tests of the comment flow opened from the pieces grid and of the two web-view
 * screens. The comment test opens a piece from the grid, posts a comment, likes it and replies to
 * it, checking each step against the test server's Store under user u1002. The web test loads a
 * page in DWebViewActivity and DWebViewActivityBan and answers their file chooser through pick:
 * first with a readable image, then with a gallery uri that has no file path, and with a copy
 * target that cannot be written. The server is started once before the class.
 */
package com.belsatra.yesuzhijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.list.CommentPieceActivity;
import com.belsatra.yesuzhijia.util.Static;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Store;

/** A piece's comment list, the pieces grid and the two web screens. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /**
     * Idles the main looper so the row at that position is laid out, then reads the child text
     * view with the given id.
     */
    private static String text(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aPieceTappedInTheGridListsPostsRepliesAndLikesForThatPiece() {
        // Saves a user with uuid u1002 under the userinfo key; the like check below looks for this
        // id among the comment's likers.
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo", new Gson().fromJson("{\"uuid\":\"u1002\"}", UserInfo.class));
        // the grid's first page fails, and the next load-more asks it again
        CommentPieceActivity grid = TestSupport.whileServerFails(() -> Robolectric.buildActivity(CommentPieceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommentPieceActivity.class).putExtra("title", "讨论").putExtra("api", "/pieceList")).setup().get());
        RecyclerView pieces = grid.findViewById(R.id.recyclerView);
        // A true result shows the grid can still load more after its failed first page; the wait
        // that follows must then see three pieces.
        assertTrue(((SmartRefreshLayout) grid.findViewById(R.id.refreshLayout)).autoLoadMore());
        TestSupport.idleUntil(() -> pieces.getAdapter().getItemCount() == 3, 5000);
        assertEquals("登山宝训", text(pieces, 1, R.id.remen_title));
        pieces.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The intent recorded by the grid click is replayed, so the comment list opens for the
        // piece that was tapped.
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ((EditText) activity.findViewById(R.id.msg_edit_text)).setText("虚心的人有福了");
        activity.findViewById(R.id.submit).performClick();
        // The posted comment is read back from Store.comments(1, "2"), and the wait ends as soon
        // as that list holds anything.
        TestSupport.idleUntil(() -> !Store.comments(1, "2").isEmpty(), 5000);
        Store.Comment posted = Store.comments(1, "2").get(0);
        assertEquals("虚心的人有福了", posted.content);
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0 && text(list, 0, R.id.content).equals("虚心的人有福了"), 5000);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dolike).performClick();
        TestSupport.idleUntil(() -> posted.likers.contains("u1002"), 5000);
        // The like count shown on the row must match the Store's count once u1002 has been
        // recorded as a liker.
        assertEquals("" + posted.likes, text(list, 0, R.id.comment_total));

        // Tapping the comment row makes the next submit a reply to it; the wait looks for that
        // reply as the last entry of the comment's secontList.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) activity.findViewById(R.id.msg_edit_text)).setText("阿们");
        activity.findViewById(R.id.submit).performClick();
        TestSupport.idleUntil(() -> !posted.secontList.isEmpty() && posted.secontList.get(posted.secontList.size() - 1).content.equals("阿们"), 5000);
    }

    /** The page's file chooser answered with what the gallery returns for the picked uri. */
    private static Uri[] pick(Activity screen, Uri picked) {
        // Unwraps the WebView wrapper to the android.webkit.WebView beneath it, whose shadow
        // exposes the chrome client and the last loaded URL.
        android.webkit.WebView shown = (android.webkit.WebView) ((WebView) screen.findViewById(R.id.d_webview)).getView();
        // A one-element array lets the callback lambda store the array the screen answers with.
        Uri[][] sent = new Uri[1][];
        // The chooser gets a callback that records the screen's answer and null file chooser
        // params; opening it must start an ACTION_PICK activity for result.
        shadowOf(shown).getWebChromeClient().onShowFileChooser(shown, uris -> sent[0] = uris, null);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with RESULT_OK and the uri as data, as a gallery would; after that the
        // screen must load API_URL + "/demo".
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Static.API_URL + "/demo", shadowOf(shown).getLastLoadedUrl());
        return sent[0];
    }

    @Test
    public void webScreensLoadTheirPageAndThePickerReturnLoadsTheServersPage() {
        String page = Static.API_URL + "/pri";
        DWebViewActivity web = Robolectric.buildActivity(DWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DWebViewActivity.class).putExtra("webUrl", page)).setup().get();
        assertEquals(page, shadowOf((android.webkit.WebView) ((WebView) web.findViewById(R.id.d_webview)).getView()).getLastLoadedUrl());
        // A real image file in the repository, resolved against the working directory, so the
        // screen has bytes to read.
        Uri image = Uri.fromFile(new File("stubs/server/files/img/cover1.png").getAbsoluteFile());
        // The uri handed back to the page must point to a file that is not empty.
        assertTrue(new File(pick(web, image)[0].getPath()).length() > 0);

        DWebViewActivityBan ban = Robolectric.buildActivity(DWebViewActivityBan.class,
                new Intent(RuntimeEnvironment.getApplication(), DWebViewActivityBan.class).putExtra("webUrl", page)).setup().get();
        assertEquals(page, shadowOf((android.webkit.WebView) ((WebView) ban.findViewById(R.id.d_webview)).getView()).getLastLoadedUrl());
        // a gallery entry with no file path, or a copy that can't be written, answers the page with no file
        Uri noPath = Uri.parse("content://media/external/images/media/1");
        // The delete succeeds only if the earlier pick left a file at QWB/temp/compress.png; a
        // directory made at that path, with a child inside, means no file can be written there
        // afterwards.
        File blocked = new File(Environment.getExternalStorageDirectory(), "QWB/temp/compress.png");
        assertTrue(blocked.delete() && new File(blocked, "kept").mkdirs());
        // For both screens, a gallery uri with no file path and a readable image whose copy cannot
        // be written must each answer the page with an empty array.
        for (Activity screen : new Activity[]{web, ban}) {
            assertEquals(0, pick(screen, noPath).length);
            assertEquals(0, pick(screen, image).length);
        }
        // In the Ban screen's comment bar, child 0 is the text field and child 1 the send view;
        // sending must show the typed text as a toast.
        ViewGroup bar = ban.findViewById(R.id.mComment);
        ((EditText) bar.getChildAt(0)).setText("好文");
        bar.getChildAt(1).performClick();
        assertEquals("好文", ShadowToast.getTextOfLatestToast());
    }
}
