// Stand-in server area: book tags, books by tag, book details and recommended books, from data/books.json.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;

public class BookRoutes {
    static List<JsonObject> tags;
    static List<JsonObject> books;

    static void register() {
        JsonObject d = data("books.json").getAsJsonObject();
        tags = objects(d.get("tags"));
        books = objects(d.get("books"));

        route("/bookTags", r -> okList(tags));
        route("/bookListByTag", r -> {
            int tag = r.num("tagID", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : books) if (b.get("tagID").getAsInt() == tag) out.add(view(b));
            return okList(page(out, r.page()));
        });
        route("/bookInfo", r -> {
            int id = r.num("id", -1);
            for (JsonObject b : books) if (b.get("id").getAsInt() == id) return ok(view(b));
            return fail("书籍不存在");
        });
        route("/tuijian", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : books) if (b.get("tuijian").getAsBoolean()) out.add(view(b));
            return okList(out);
        });
    }

    /** A book as the app reads it: tag_id is text (the tag's name), book_address the EPUB's URL. */
    static JsonObject view(JsonObject b) {
        JsonObject o = b.deepCopy();
        int tag = b.get("tagID").getAsInt();
        for (JsonObject t : tags) if (t.get("tagID").getAsInt() == tag) o.add("tag_id", t.get("name"));
        return o;
    }
}
