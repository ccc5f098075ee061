// Stand-in server area: an album's track list (/mp3List) and a Bible book's chapter audio (/shengjingMp3List), from data/audio.json.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;

public class AudioRoutes {
    static void register() {
        JsonObject d = data("audio.json").getAsJsonObject();
        List<JsonObject> albums = objects(d.get("albums"));
        List<JsonObject> books = objects(d.get("bible"));

        route("/mp3List", r -> {
            for (JsonObject a : albums) {
                if (a.get("name").getAsString().equals(r.str("name", "")) && a.get("type").getAsInt() == r.num("type", 0))
                    return okList(page(objects(a.get("tracks")), r.page()));
            }
            return okList(null);
        });
        // A book's chapters by its name (the mulu of the app's raw files), each titled "<book> 第<n>章".
        route("/shengjingMp3List", r -> {
            List<JsonObject> tracks = new ArrayList<>();
            for (JsonObject b : books) {
                if (!b.get("mulu").getAsString().equals(r.str("name", ""))) continue;
                for (JsonElement c : b.get("chapters").getAsJsonArray()) {
                    JsonObject track = new JsonObject();
                    track.addProperty("title", b.get("mulu").getAsString() + " 第" + c.getAsJsonObject().get("zhang").getAsInt() + "章");
                    track.add("mp3Url", c.getAsJsonObject().get("mp3Url"));
                    tracks.add(track);
                }
            }
            return okList(page(tracks, r.page()));
        });
    }
}
