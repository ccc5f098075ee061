package com.belsatra.yesuzhijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.bean.PieceBean;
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

/** J26 and J27: a piece's comment list, the pieces grid and the two web screens. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static String text(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void commentListListsPostsRepliesAndLikesForItsPiece() {
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo", new Gson().fromJson("{\"uuid\":\"u1002\"}", UserInfo.class));
        PieceBean piece = new Gson().fromJson("{\"id\":1}", PieceBean.class);
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("piece", piece)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0, 5000);
        assertEquals(Store.comments(1, "1").get(0).content, text(list, 0, R.id.content));

        ((EditText) activity.findViewById(R.id.msg_edit_text)).setText("主是我的牧者");
        activity.findViewById(R.id.submit).performClick();
        TestSupport.idleUntil(() -> Store.comments(1, "1").get(0).content.equals("主是我的牧者"), 5000);
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
        TestSupport.idleUntil(() -> text(list, 0, R.id.content).equals("主是我的牧者"), 5000);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dolike).performClick();
        Store.Comment liked = Store.comments(1, "1").get(1);
        TestSupport.idleUntil(() -> liked.likers.contains("u1002"), 5000);
        assertEquals("" + liked.likes, text(list, 1, R.id.comment_total));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) activity.findViewById(R.id.msg_edit_text)).setText("阿们");
        activity.findViewById(R.id.submit).performClick();
        TestSupport.idleUntil(() -> liked.secontList.get(liked.secontList.size() - 1).content.equals("阿们"), 5000);
    }

    @Test
    public void piecesGridListsTheApisPieces() {
        CommentPieceActivity activity = Robolectric.buildActivity(CommentPieceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommentPieceActivity.class).putExtra("title", "讨论").putExtra("api", "/pieceList")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3, 5000);
        assertEquals("诗篇二十三篇", text(list, 0, R.id.remen_title));
    }

    @Test
    public void webScreensLoadTheirPageAndThePickerReturnLoadsTheServersPage() {
        String page = Static.API_URL + "/pri";
        DWebViewActivity web = Robolectric.buildActivity(DWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DWebViewActivity.class).putExtra("webUrl", page)).setup().get();
        android.webkit.WebView shown = (android.webkit.WebView) ((WebView) web.findViewById(R.id.d_webview)).getView();
        assertEquals(page, shadowOf(shown).getLastLoadedUrl());
        Uri[][] sent = new Uri[1][];
        shadowOf(shown).getWebChromeClient().onShowFileChooser(shown, uris -> sent[0] = uris, null);
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = new File("stubs/server/files/img/cover1.png").getAbsoluteFile();
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(Static.API_URL + "/demo", shadowOf(shown).getLastLoadedUrl());
        assertTrue(new File(sent[0][0].getPath()).length() > 0);

        DWebViewActivityBan ban = Robolectric.buildActivity(DWebViewActivityBan.class,
                new Intent(RuntimeEnvironment.getApplication(), DWebViewActivityBan.class).putExtra("webUrl", page)).setup().get();
        assertEquals(page, shadowOf((android.webkit.WebView) ((WebView) ban.findViewById(R.id.d_webview)).getView()).getLastLoadedUrl());
        ViewGroup bar = ban.findViewById(R.id.mComment);
        ((EditText) bar.getChildAt(0)).setText("好文");
        bar.getChildAt(1).performClick();
        assertEquals("好文", ShadowToast.getTextOfLatestToast());
    }
}
