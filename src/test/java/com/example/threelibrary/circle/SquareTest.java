/*
 * Drives the screens that ForFrameActivity hosts, and the publish screen, under Robolectric
 * against the test server. Each list test has TrIntent start the frame screen. It takes the
 * started intent off the application's queue, builds the activity from it, and idles until the
 * list holds the expected rows. Rows are then read through the layout manager. Expected values
 * come from Store, whose state the server's answers follow; the messages test sees its unread
 * count drop after loading. Publish tests hand picker results back through receiveResult and check
 * the intent the screen finishes with.
 */
package com.example.threelibrary.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.ForFrameActivity;
import com.belsatra.yesuzhijia.TestSupport;
import com.example.threelibrary.R;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrIntent;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import standin.Store;

/** The square feed and its posts, the circle frames, the messages page and the publish screen. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    /**
     * Runs once for the whole class, so the server is up before any activity makes its first
     * request.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /**
     * Builds the UserInfo from JSON through Gson so only uuid is set, then saves it under
     * "userinfo" for screens that read the signed-in user.
     */
    private static void signIn(String uuid) {
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo",
                new Gson().fromJson("{\"uuid\":\"" + uuid + "\"}", UserInfo.class));
    }

    /** The frame screen as TrIntent opens it, and its list once it holds rows rows. */
    private static RecyclerView frameList(int frameKey, String mId, int rows) {
        // A null mId is still put; Bundle accepts a null string, and the frame then gets no circle
        // id.
        Bundle extras = new Bundle();
        extras.putString("mId", mId);
        // TrIntent only starts the activity, so the test takes that started intent back and builds
        // the screen with exactly the extras TrIntent set.
        TrIntent.toFrameActivity(frameKey, extras);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity frame = Robolectric.buildActivity(ForFrameActivity.class, intent).setup().get();
        RecyclerView list = frame.findViewById(R.id.recyclerView);
        // Waits, bounded by 10000, for at least rows adapter items and at least one laid-out
        // child. Without the child check, findViewByPosition in text could still return null.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= rows && list.getChildCount() > 0, 10000);
        return list;
    }

    /**
     * findViewByPosition finds only laid-out views, so a row off screen gives a
     * NullPointerException here.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    @Test
    public void squareListsTheServersPostsNewestFirstAndOpensOne() {
        // The test expects the feed's first row to be the last entry of Store.POSTS, the reverse
        // of the store's order.
        Store.Post newest = Store.POSTS.get(Store.POSTS.size() - 1);
        // Waits for min(20, size) rows: 20 when the store holds 35 posts, 5 when it holds 5. A
        // small store therefore still lets the wait end.
        RecyclerView list = frameList(2004, null, Math.min(20, Store.POSTS.size()));
        // The list's context is the hosting activity here, which gives access to the frame's other
        // views.
        Activity frame = (Activity) list.getContext();
        assertEquals(newest.summary, text(list, 0, R.id.content));
        // On this frame the publish button must be hidden.
        assertEquals(View.GONE, frame.findViewById(R.id.publish).getVisibility());

        // Tapping the first row must start SuperDetailActivity with fun 2 and that post's mId and
        // numeric id.
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = shadowOf(frame).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("fun", 0));
        assertEquals(newest.mId, detail.getStringExtra("mId"));
        assertEquals(newest.id, detail.getIntExtra("id", 0));
    }

    @Test
    public void circleListsOnlyItsPosts() {
        RecyclerView list = frameList(2005, "1", 2);
        // Exactly 2, so posts from outside circle "1" must not appear, with post 3 above post 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Store.post("3").summary, text(list, 0, R.id.content));
        assertEquals(Store.post("1").summary, text(list, 1, R.id.content));
    }

    @Test
    public void messagesListTheUsersNoticesWhichBecomeRead() {
        // Notices belong to the signed-in uuid, so the user is stored before the screen loads.
        signIn("u1001");
        // This precondition keeps the later zero check meaningful; with no unread notices it would
        // pass trivially.
        assertTrue(Store.unread("u1001") > 0);
        RecyclerView list = frameList(2006, null, 1);
        assertTrue(text(list, 0, R.id.name).endsWith("回复了你"));
        // Loading the list is expected to make the server mark every notice read.
        assertEquals(0, Store.unread("u1001"));
    }

    /**
     * Clicks the picker button and checks it asked for ACTION_GET_CONTENT through
     * startActivityForResult. It then answers that same request with RESULT_OK and picked, and
     * returns the request so callers can check its MIME type.
     */
    private static Intent pick(Activity screen, int button, Intent picked) {
        screen.findViewById(button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult matches the request intent, so the answer reaches the screen under the
        // request code it used.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
        return pick;
    }

    @Test
    public void publishReturnsTextWithTwoPicturesFromTheGallery() throws Exception {
        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Uri one = Uri.parse("content://gallery/1");
        Uri two = Uri.parse("content://gallery/2");
        // Registered streams let the content resolver open these content URIs; one byte each keeps
        // the copied files apart.
        shadowOf(screen.getContentResolver()).registerInputStream(one, new ByteArrayInputStream(new byte[]{1}));
        shadowOf(screen.getContentResolver()).registerInputStream(two, new ByteArrayInputStream(new byte[]{2}));
        // Two pictures arrive as ClipData items, the multi-select form, not through setData.
        ClipData clip = ClipData.newRawUri(null, one);
        clip.addItem(new ClipData.Item(two));
        ((EditText) screen.findViewById(R.id.publish_content)).setText("主日快乐");
        Intent picked = new Intent();
        picked.setClipData(clip);
        assertEquals("image/*", pick(screen, R.id.pick_pic, picked).getType());
        screen.findViewById(R.id.publish_submit).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // Pictures publish as mode 3. The default of 1 means a missing extra fails.
        assertEquals(3, result.getIntExtra("publish_circle_mode", 1));
        assertEquals("主日快乐", result.getStringExtra("publish_pic_content"));
        // publish_pic_list is a comma-joined list of local file paths.
        String[] paths = result.getStringExtra("publish_pic_list").split(",");
        assertEquals(2, paths.length);
        // The second path holds byte 2, so each picked URI's content was written to a file, in
        // pick order.
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(new File(paths[1]).toPath()));
    }

    @Test
    public void publishReturnsAVideoOnlyWithItsCover() throws Exception {
        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // The video and cover are real cache files, picked as file URIs.
        File video = new File(screen.getCacheDir(), "v.mp4");
        File cover = new File(screen.getCacheDir(), "c.png");
        Files.write(video.toPath(), new byte[]{9});
        Files.write(cover.toPath(), new byte[]{8});
        assertEquals("video/*", pick(screen, R.id.pick_video, new Intent().setData(Uri.fromFile(video))).getType());
        screen.findViewById(R.id.publish_submit).performClick();
        // Submitting a video with no cover is refused: the screen stays open and shows a toast.
        assertFalse(screen.isFinishing());
        assertEquals("请选择视频封面", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.pick_cover, new Intent().setData(Uri.fromFile(cover)));
        screen.findViewById(R.id.publish_submit).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        // Video publishes as mode 1. The default of 3 keeps a missing extra from passing.
        assertEquals(1, result.getIntExtra("publish_circle_mode", 3));
        // Both returned paths are the picked files' own paths, not copies.
        assertEquals(video.getPath(), result.getStringExtra("publish_video_path"));
        assertEquals(cover.getPath(), result.getStringExtra("publish_video_cover"));
    }
}
