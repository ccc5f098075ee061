// Stand-in server area: what the detail screens share and report, the pieces that comments gather under, and the upload demo page.
package standin;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;

public class DetailRoutes {
    /** Every report, oldest first. */
    public static final List<JsonObject> REPORTS = new ArrayList<>();
    static List<JsonObject> pieces;

    static void register() {
        pieces = objects(data("pieces.json"));
        route("/pieceList", r -> okList(page(pieces, r.page())));
        // fun 3 and 4: an article; fun 2: a square post.
        route("/shareInfo", r -> {
            String mId = r.str("mId", "");
            JsonObject o = new JsonObject();
            JsonObject a = ContentRoutes.find(ContentRoutes.articles, mId);
            Store.Post p = Store.post(mId);
            if (r.num("fun", 0) != 2 && a != null) {
                o.add("title", a.get("name"));
                o.addProperty("text", lines(a.get("body").getAsString()).get(0));
                o.addProperty("url", BASE + "/article/" + mId);
            } else if (r.num("fun", 0) == 2 && p != null) {
                o.addProperty("title", p.nickname + "的动态");
                o.addProperty("text", p.summary);
                o.addProperty("url", BASE + "/downapp");
            } else {
                return fail("内容不存在");
            }
            o.addProperty("mId", mId);
            return ok(o);
        });
        route("/insertReport", r -> {
            String mId = r.str("mId", null);
            if (mId == null) return fail("举报内容不存在");
            JsonObject o = new JsonObject();
            o.addProperty("uuid", r.uuid());
            o.addProperty("mId", mId);
            o.addProperty("type", r.num("type", 0));
            o.addProperty("discussType", r.num("discussType", 0));
            o.addProperty("created_at", time(Store.now()));
            REPORTS.add(o);
            return env(1, "举报成功，我们会尽快处理", o, null);
        });
        // The web screens' page: a picture picked in the gallery is sent back here.
        route("/demo", r -> {
            String upload = r.files.get("file");
            String done = upload == null ? "" : "<p>已收到图片：" + new File(upload).length() + " 字节</p>";
            return html("上传图片", done + "<form method=\"post\" enctype=\"multipart/form-data\" action=\"/demo\">"
                    + "<input type=\"file\" name=\"file\" accept=\"image/*\"><input type=\"submit\" value=\"上传\"></form>");
        });
    }
}
