// Stand-in server area: articles, banners, the "more" menu, video categories, entries and videos, and the HTML pages.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;

public class ContentRoutes {
    /** Newest first (by date). */
    static List<JsonObject> articles;
    static List<JsonObject> banners;
    static List<JsonObject> menus;
    static List<JsonObject> categories;
    static List<JsonObject> entries;
    static List<JsonObject> videos;
    static JsonObject pages;

    static void register() {
        articles = objects(data("articles.json"));
        articles.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        banners = objects(data("banners.json"));
        menus = objects(data("menus.json"));
        JsonObject v = data("videos.json").getAsJsonObject();
        categories = objects(v.get("categories"));
        entries = objects(v.get("entries"));
        videos = objects(v.get("videos"));
        pages = data("pages.json").getAsJsonObject();

        route("/articleListN", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : page(articles, r.page())) {
                JsonObject o = a.deepCopy();
                o.remove("body");
                out.add(o);
            }
            return okList(out);
        });
        route("/lunboListWithAd", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : banners) {
                JsonObject o = new JsonObject();
                o.add("title", b.get("title"));
                o.add("coverImg", b.get("coverImg"));
                o.add("contentType", b.get("contentType"));
                if (b.has("video")) {
                    JsonObject video = find(videos, b.get("video").getAsString());
                    if (video == null) continue;
                    o.addProperty("resultJson", GSON.toJson(video(video)));
                } else {
                    JsonObject target = new JsonObject();
                    target.add("activity", b.get("activity"));
                    target.add("bundle", b.get("bundle"));
                    o.addProperty("bundleExtra", GSON.toJson(target));
                }
                out.add(o);
            }
            return okList(out);
        });
        route("/moreTemp", r -> okList(menus));
        route("/getVideoCategoryNew", r -> okList(categories));
        route("/getVideoCategoryList", r -> okList(page(where(entries, "categoryMId", r.str("categoryMId", "")), r.page())));
        route("/xiquIndexDetail", r -> {
            JsonObject entry = find(entries, r.str("parentMId", ""));
            if (entry == null) return fail("专辑不存在");
            JsonObject o = entry.deepCopy();
            JsonObject parent = new JsonObject();
            parent.add("mId", entry.get("mId"));
            parent.add("title", entry.get("name"));
            o.add("parentDetail", parent);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : page(where(videos, "entryMId", entry.get("mId").getAsString()), r.page())) list.add(video(x));
            o.add("list", GSON.toJsonTree(list));
            return ok(o);
        });
        route("/getSuperDetail", r -> {
            JsonObject a = find(articles, r.str("mId", ""));
            if (a == null || r.num("fun", 3) != 3) return fail("内容不存在");
            JsonObject o = new JsonObject();
            o.add("mId", a.get("mId"));
            o.add("title", a.get("name"));
            o.addProperty("webUrl", BASE + "/article/" + a.get("mId").getAsString());
            return ok(o);
        });
        for (String name : new String[]{"pri", "per", "downapp"}) {
            route("/" + name, r -> {
                JsonObject p = pages.getAsJsonObject(name);
                List<String> text = new ArrayList<>();
                for (JsonElement e : p.getAsJsonArray("text")) text.add(e.getAsString());
                return html(p.get("title").getAsString(), paragraphs(text));
            });
        }
        prefix("/article/", r -> {
            JsonObject a = find(articles, r.path.substring("/article/".length()));
            if (a == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html; charset=utf-8", "<p>文章不存在</p>");
            String body = "<p><small>" + esc(a.get("author").getAsString()) + " · " + esc(a.get("date").getAsString()) + "</small></p>"
                    + "<img src=\"" + esc(a.get("coverImg").getAsString()) + "\" width=\"64\">" + paragraphs(lines(a.get("body").getAsString()));
            return html(a.get("name").getAsString(), body);
        });
    }

    /** A video as the app's video bean reads it: its title also under "name". */
    static JsonObject video(JsonObject v) {
        JsonObject o = v.deepCopy();
        o.add("name", v.get("title"));
        return o;
    }

    /** The item whose mId is given, or null. */
    public static JsonObject find(List<JsonObject> items, String mId) {
        for (JsonObject o : items) if (o.get("mId").getAsString().equals(mId)) return o;
        return null;
    }

    public static List<JsonObject> where(List<JsonObject> items, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (o.get(field).getAsString().equals(value)) out.add(o);
        return out;
    }
}
