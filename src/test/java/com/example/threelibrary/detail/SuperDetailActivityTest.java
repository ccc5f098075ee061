/*
 * Opens SuperDetailActivity under Robolectric in two modes against the test server: as an article
 * (fun 3, given a web URL) and as a post (fun 2). The user is signed in as u1001 before each test.
 * open builds the launch intent and idles until the detail has loaded. row scrolls a position into
 * view and idles so its view holder exists. Comments go through the edit box and submit button.
 * Results are checked on screen and in Store or DetailRoutes, which the server updates. In article
 * mode, row 0 holds the page's web view as its second child and row 2 is the top comment.
 */
package com.example.threelibrary.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allen.library.SuperTextView;
import com.belsatra.yesuzhijia.TestSupport;
import com.belsatra.yesuzhijia.util.Static;
import com.example.threelibrary.R;
import com.example.threelibrary.img.BigImgActivity;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.CommentListTextView;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.video.BigVideoActivity;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DetailRoutes;
import standin.Store;

/** The article and post details with their comments. */
@RunWith(RobolectricTestRunner.class)
public class SuperDetailActivityTest {
    /**
     * Built from Static.WEB_URL so the loaded page and the shared text can be compared against it.
     */
    private static final String ARTICLE = Static.WEB_URL + "/article/a25";

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /**
     * Runs before every test, not once per class, so each test starts signed in even after another
     * changed the stored user.
     */
    @Before
    public void signIn() {
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo", new Gson().fromJson("{\"uuid\":\"u1001\"}", UserInfo.class));
    }

    private static SuperDetailActivity open(int fun, String mId) {
        // id is mId with every "a" removed, then parsed: "a25" gives 25 and "1" gives 1. Any other
        // letter would throw NumberFormatException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperDetailActivity.class)
                .putExtra("fun", fun).putExtra("mId", mId).putExtra("id", Integer.parseInt(mId.replace("a", "")));
        // Only article mode gets a webUrl.
        if (fun == 3) intent.putExtra("webUrl", ARTICLE);
        SuperDetailActivity activity = Robolectric.buildActivity(SuperDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Parses as a || (b && c). It waits, bounded by 5000, for more than two list items, or in
        // post mode for the loading dialog to close. A post with no comments, such as a missing
        // one, can only pass the second test.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 2 || fun == 2 && !activity.loading.isShowing(), 5000);
        return activity;
    }

    private static View row(SuperDetailActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Scrolling and then idling lays the row out; otherwise findViewHolderForAdapterPosition
        // returns null for an off-screen position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void send(SuperDetailActivity activity, String text) {
        // Tapping the prompt first opens msg_edit_text, the field submit reads.
        activity.findViewById(R.id.msg_edit_tv).performClick();
        ((EditText) activity.findViewById(R.id.msg_edit_text)).setText(text);
        activity.findViewById(R.id.submit).performClick();
    }

    @Test
    public void articleShowsItsPageAndCommentsAndANewCommentGoesOnTop() {
        SuperDetailActivity activity = open(3, "a25");
        // Casting to the SDK WebView and calling getView gives the android.webkit.WebView that
        // Robolectric shadows, which records the loaded URL.
        WebView page = (WebView) ((ViewGroup) row(activity, 0)).getChildAt(1);
        assertEquals(ARTICLE, shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl());
        TextView badge = ((SuperTextView) activity.findViewById(R.id.comment_sum)).getCenterTextView();
        int count = Store.count(3, "a25");
        assertEquals("" + count, badge.getText().toString());

        send(activity, "愿主赐福");
        // Sending is asynchronous, so the test waits for the badge to reach count + 1 instead of
        // asserting at once.
        TestSupport.idleUntil(() -> badge.getText().toString().equals("" + (count + 1)), 5000);
        // The new comment shows at position 2, the first comment row, so it went on top.
        assertEquals("愿主赐福", text(row(activity, 2), R.id.content));

        // a page of type 4 (as a push payload opens it) lets its web view go when it closes
        ActivityController<SuperDetailActivity> typeFour = Robolectric.buildActivity(SuperDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), SuperDetailActivity.class).putExtra("fun", 4).putExtra("mId", "a25").putExtra("webUrl", ARTICLE)).setup();
        // Mode 4 is opened with a webUrl but no id extra.
        android.webkit.WebView shown = (android.webkit.WebView) ((WebView) ((ViewGroup) row(typeFour.get(), 0)).getChildAt(1)).getView();
        assertEquals(ARTICLE, shadowOf(shown).getLastLoadedUrl());
        // Walking the controller through pause, stop and destroy runs the screen's teardown, which
        // must destroy the web view.
        typeFour.pause().stop().destroy();
        assertTrue(shadowOf(shown).wasDestroyCalled());
    }

    @Test
    public void postShowsItsTextImagesAndVideo() {
        SuperDetailActivity activity = open(2, "1");
        View header = row(activity, 0);
        assertEquals(Store.post("1").summary, text(header, R.id.content));
        RecyclerView images = header.findViewById(R.id.recyclerView);
        // Taps the second image, at position 1.
        images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        Intent big = shadowOf(activity).getNextStartedActivity();
        // The pager is the first child of BigImgActivity's content view.
        ViewGroup content = Robolectric.buildActivity(BigImgActivity.class, big).setup().get().findViewById(android.R.id.content);
        ViewPager pager = (ViewPager) content.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager holds both images and opens on the tapped one, index 1.
        assertEquals(1, pager.getCurrentItem());

        SuperDetailActivity video = open(2, "2");
        // Tapping zuopin_wrap must start BigVideoActivity with the post's videoUrl.
        row(video, 0).findViewById(R.id.zuopin_wrap).performClick();
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(BigVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Store.post("2").videoUrl, play.getStringExtra("videoUrl"));

        // a post that is gone, opened twice (the second time from the kept answer), shows no text
        for (int i = 0; i < 2; i++) assertEquals("", text(row(open(2, "999"), 0), R.id.content));
    }

    @Test
    public void repliesGoUnderTheirCommentAndAnEmptyCommentIsRefused() {
        SuperDetailActivity activity = open(3, "a25");
        // A comment of only a space is refused with a toast, so the text is checked after
        // trimming.
        send(activity, " ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        // Tapping the comment row makes the next send a reply to that comment.
        row(activity, 2).performClick();
        send(activity, "同感");
        // Replies show in the comment's commentlist as "name：text", with a full-width colon.
        TestSupport.idleUntil(() -> text(row(activity, 2), R.id.commentlist).contains("约书亚：同感"), 5000);
        CommentListTextView replies = row(activity, 2).findViewById(R.id.commentlist);
        String first = replies.getText().toString();
        // The author name ends at the first full-width colon; the clickable span covering it
        // targets that reply.
        int colon = first.indexOf('：');
        ((Spanned) replies.getText()).getSpans(colon, colon + 1, ClickableSpan.class)[0].onClick(replies);
        // After the span is clicked, this send is a reply to that reply's author, shown as "约书亚 回复
        // <author>：再回复".
        send(activity, "再回复");
        String to = first.substring(0, colon);
        TestSupport.idleUntil(() -> text(row(activity, 2), R.id.commentlist).contains("约书亚 回复 " + to + "：再回复"), 5000);
    }

    @Test
    public void likeAndCollectSurviveReopeningShareOpensTheSheetAndAReportReachesTheServer() {
        SuperDetailActivity activity = open(3, "a25");
        // The top comment in Store is the one shown at row 2.
        Store.Comment top = Store.comments(3, "a25").get(0);
        int likes = top.likes;
        // The like count changes on screen at once; the Store change is awaited below.
        row(activity, 2).findViewById(R.id.dolike).performClick();
        assertEquals("" + (likes + 1), text(row(activity, 2), R.id.comment_total));
        activity.findViewById(R.id.ic_comment_collect).performClick();
        // Store.COLLECTS is keyed by uuid, then by "fun:mId", here "3:a25".
        TestSupport.idleUntil(() -> top.likes == likes + 1 && Store.COLLECTS.getOrDefault("u1001", java.util.Collections.emptyMap()).containsKey("3:a25"), 5000);

        // Reopening shows the like and collect state as the server now reports it.
        SuperDetailActivity again = open(3, "a25");
        TestSupport.idleUntil(() -> again.findViewById(R.id.ic_comment_collected).isShown(), 5000);
        assertEquals("" + (likes + 1), text(row(again, 2), R.id.comment_total));
        row(again, 2).findViewById(R.id.dellike).performClick();
        TestSupport.idleUntil(() -> top.likes == likes, 5000);
        // A third opening confirms that the server count is back to the original.
        assertEquals("" + likes, text(row(open(3, "a25"), 2), R.id.comment_total));

        again.findViewById(R.id.lo_share).performClick();
        // Polls started intents until a chooser appears whose wrapped EXTRA_INTENT text contains
        // the article URL.
        TestSupport.idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT).contains(ARTICLE);
        }, 5000);

        // The size before the report is the index at which the new report lands.
        int reports = DetailRoutes.REPORTS.size();
        row(again, 2).findViewById(R.id.more_fun).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) dialog.findViewById(android.R.id.content);
        ((ViewGroup) items.getChildAt(0)).getChildAt(0).performClick();
        // String.valueOf turns a missing toast into "null", which fails the check instead of
        // throwing.
        TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("举报成功"), 5000);
        // The report sent to the server carries the comment's mId.
        assertEquals(top.mId, DetailRoutes.REPORTS.get(reports).get("mId").getAsString());
    }
}
