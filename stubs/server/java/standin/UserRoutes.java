// Stand-in server area: the 我 tab: the user's profile (data/users.json by the uuid parameter), sign-in by phone, collections, recommended apps and the newest release (data/apps.json).
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.*;

public class UserRoutes {
    /** The newest release: versionName, note, downUrl. */
    public static JsonObject release;

    static void register() {
        JsonObject apps = data("apps.json").getAsJsonObject();
        release = apps.getAsJsonObject("release");
        release.addProperty("downUrl", BASE + "/downapp");
        // Always one element: the app reads the first unchecked. An unknown uuid gets the anonymous profile with typeCode 0.
        route("/newMyinfo", r -> {
            Store.User u = Store.user(r.uuid());
            return u != null ? okList(List.of(u)) : env(0, "用户不存在", null, List.of(Store.anonymous));
        });
        // Called once the app has verified the phone's SMS code: the user with that phone, made on first sign-in.
        route("/login", r -> {
            String phone = r.str("phone", null);
            if (phone == null) return fail("缺少手机号");
            for (Store.User u : Store.USERS.values()) if (phone.equals(u.phone)) return ok(u);
            Store.User u = Store.author("u" + phone);
            u.phone = phone;
            Store.USERS.put(u.uuid, u);
            return ok(u);
        });
        // The user's collected articles and square posts, newest first; a post comes with fun 2 and its id, its text as the name.
        route("/collectList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Store.Collect c : Store.COLLECTS.getOrDefault(r.uuid(), Map.of()).values()) {
                JsonObject a = ContentRoutes.find(ContentRoutes.articles, c.collectId);
                Store.Post p = a == null ? Store.post(c.collectId) : null;
                if (a == null && p == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("mId", c.collectId);
                String cover;
                if (p != null) {
                    o.addProperty("fun", 2);
                    o.addProperty("id", p.id);
                    o.addProperty("name", p.summary);
                    cover = p.stype == 1 ? p.cover : p.sImages.isEmpty() ? "" : p.sImages.get(0);
                } else {
                    o.add("name", a.get("name"));
                    cover = a.get("coverImg").getAsString();
                }
                o.addProperty("coverImg", c.coverImg.isEmpty() ? cover : c.coverImg);
                o.addProperty("created_at", c.created_at);
                out.add(0, o);
            }
            return okList(out);
        });
        route("/appList", r -> okList(objects(apps.get("apps"))));
        route("/checkUpdate", r -> ok(release));
    }
}
