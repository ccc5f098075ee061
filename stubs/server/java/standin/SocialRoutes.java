// Stand-in server area: comments and replies, likes, collections, unread notices and square post details, kept in Store.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.*;

public class SocialRoutes {
    static void register() {
        route("/postSquareCommit", SocialRoutes::postComment);
        route("/squarePostLike", r -> {
            String uuid = r.uuid();
            if (!Store.signedIn(uuid)) return fail("请先登录");
            Store.Comment c = Store.comment(r.str("mId", ""));
            if (c == null) return fail("评论不存在");
            boolean on = r.num("setlike", 1) == 1;
            Store.like(uuid, c, on);
            JsonObject d = new JsonObject();
            d.addProperty("likes", c.likes);
            d.addProperty("islike", on ? 1 : 0);
            return env(1, String.valueOf(c.likes), d, null);
        });
        // Cursor paging: page 1 is the newest 20 whatever lastCreateTime says; later pages are the 20 before lastCreateTime.
        route("/commentListByTime", r -> {
            int fun = r.num("fun", 0);
            String target = r.str("mId", "");
            List<Store.Comment> all = Store.comments(fun, target);
            if (r.page() > 1) {
                long cursor = r.lng("lastCreateTime", Long.MAX_VALUE);
                all.removeIf(c -> c.createTime >= cursor);
            }
            return env(1, String.valueOf(Store.count(fun, target)), null, Store.views(page(all, 1), r.uuid()));
        });
        route("/getCommentList", r -> {
            int fun = r.num("fun", 1);
            String target = r.str("id", "");
            List<Store.Comment> list = page(Store.comments(fun, target), r.page());
            return env(1, String.valueOf(Store.count(fun, target)), null, Store.views(list, r.uuid()));
        });
        route("/collect", r -> {
            String uuid = r.uuid();
            String id = r.str("collectId", null);
            if (!Store.signedIn(uuid)) return fail("请先登录");
            if (id == null) return fail("缺少collectId");
            int type = r.num("collectType", 3);
            Map<String, Store.Collect> mine = Store.COLLECTS.computeIfAbsent(uuid, k -> new java.util.LinkedHashMap<>());
            Store.Collect old = mine.remove(type + ":" + id);
            if (r.num("status", 1) == 2) return env(1, old == null ? "未收藏" : "已取消收藏", null, null);
            Store.Collect c = new Store.Collect();
            c.collectId = id;
            c.collectType = type;
            c.coverImg = r.str("coverImg", "");
            c.summary = r.str("summary", "");
            c.createTime = Store.now();
            c.created_at = time(c.createTime);
            mine.put(type + ":" + id, c);
            return env(1, "收藏成功", c, null);
        });
        // fun here is the collectType the item was collected with (the app sends 3).
        route("/iscollect", r -> {
            Map<String, Store.Collect> mine = Store.COLLECTS.get(r.uuid());
            boolean has = mine != null && mine.containsKey(r.num("fun", 3) + ":" + r.str("mId", ""));
            return env(has ? 1 : 2, has ? "已收藏" : "未收藏", null, null);
        });
        route("/unReadNoticeNumbers", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("total", Store.signedIn(r.uuid()) ? Store.unread(r.uuid()) : 0);
            return ok(d);
        });
        route("/squareDetail", r -> {
            Store.Post p = Store.post(r.str("mId", r.str("id", "")));
            if (p == null) p = Store.post(r.str("id", ""));
            return p != null ? okList(List.of(p)) : fail("动态不存在");
        });
    }

    /** A top-level comment (typeCode 1, data the comment), or with parent_id a reply (typeCode 2, data the reply); msg is the target's new count. */
    static Response postComment(Req r) {
        String uuid = r.uuid();
        if (!Store.signedIn(uuid)) return fail("请先登录");
        String content = r.str("content", "").trim();
        if (content.isEmpty()) return fail("评论内容不能为空");
        String parentId = r.str("parent_id", "-1");
        if (!parentId.equals("-1")) {
            Store.Comment parent = Store.comment(parentId);
            if (parent == null) return fail("评论不存在");
            Store.Reply reply = Store.addReply(uuid, parent, r.num("toId", 0), r.str("toUuid", ""), content);
            return env(2, String.valueOf(Store.count(parent.fun, parent.activity_id)), reply, null);
        }
        String target = r.str("activity_id", null);
        if (target == null) return fail("缺少activity_id");
        Store.Comment c = Store.addComment(uuid, r.num("fun", 0), target, content);
        return env(1, String.valueOf(Store.count(c.fun, target)), Store.view(c, uuid), null);
    }
}
