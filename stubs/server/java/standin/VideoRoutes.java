// Stand-in server area: the app config, the videos of a category, the recommended videos, the search of videos and books, and the video files.
package standin;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;

public class VideoRoutes {

    static void register() {
        JsonObject config = data("config.json").getAsJsonObject();
        route("/appConfig", r -> ok(config));
        route("/videoListByCategory", r -> {
            String category = r.str("categoryId", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : ContentRoutes.videos) {
                JsonObject entry = ContentRoutes.find(ContentRoutes.entries, v.get("entryMId").getAsString());
                if (entry != null && entry.get("categoryMId").getAsString().equals(category)) out.add(ContentRoutes.video(v));
            }
            return okList(page(out, r.page()));
        });
        route("/recommendList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : ContentRoutes.videos) out.add(ContentRoutes.video(v));
            return okList(page(out, r.page()));
        });
        // dataList: the videos whose title holds the keyword; data: the books whose title holds it
        route("/search", r -> {
            String word = r.str("keyword", "").trim().toLowerCase();
            if (word.isEmpty()) return fail("请输入关键词");
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject v : ContentRoutes.videos) {
                if (v.get("title").getAsString().toLowerCase().contains(word)) videos.add(ContentRoutes.video(v));
            }
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject b : BookRoutes.books) {
                if (b.get("title").getAsString().toLowerCase().contains(word)) books.add(BookRoutes.view(b));
            }
            return env(1, "ok", books, videos);
        });
        // the videos share two small clips: v<mId>.mp4 is the one its mId's parity picks
        prefix("/files/video/v", r -> {
            String mId = r.path.substring("/files/video/v".length()).replace(".mp4", "");
            JsonObject v = ContentRoutes.find(ContentRoutes.videos, mId);
            if (v == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no video " + r.path);
            return file(r, new File(root(), "files/video/clip" + (1 + Integer.parseInt(mId) % 2) + ".mp4"));
        });
    }
}
