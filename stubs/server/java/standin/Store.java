// In-memory store of the stand-in server: users from data/users.json, and what users post (comments, replies, likes, collections, notices, square posts, uploaded files).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Field names are the JSON keys the app reads. Routes use it under StandInServer.LOCK. */
public class Store {
    public static class User {
        public String uuid, nickname, avatar, signature, phone;
        public boolean canUpdate;
    }

    /** A top-level comment on (fun, activity_id); its mId is its id as text. */
    public static class Comment {
        public int id;
        public String mId, uuid, nickname, avatar, content, created_at;
        public long createTime;
        public int likes;
        public String activity_id;
        public int fun;
        public List<Reply> secontList = new ArrayList<>();
        public transient Set<String> likers = new HashSet<>();
    }

    /** A reply under a comment; toId > 0 when it answers another reply. */
    public static class Reply {
        public int id;
        public String mId, parentMId, uuid, nickname, avatar, content, created_at;
        public long createTime;
        public int toId;
        public String toUuid = "";
        public String toNickname = "";
    }

    public static class Collect {
        public String collectId;
        public int collectType;
        public String coverImg, summary, created_at;
        public long createTime;
    }

    /** Told to uuid: type 1 = a reply to their comment or reply, 2 = a like of their comment. */
    public static class Notice {
        public int id, type;
        public String uuid, fromUuid, fromNickname, fromAvatar, content, commentMId, activity_id;
        public int fun;
        public String created_at;
        public long createTime;
        public boolean read;
    }

    /** A square post: stype 1 = video (cover, videoUrl), 3 = images (sImages); circle is the mId of its circle, if any. */
    public static class Post {
        public int id;
        public String mId, uuid, nickname, avatar, summary, circle;
        public int stype;
        public String cover, videoUrl;
        public List<String> sImages = new ArrayList<>();
        public String created_at;
        public long createTime;
    }

    public static final Map<String, User> USERS = new LinkedHashMap<>();
    public static User anonymous;
    /** Every top-level comment, oldest first. */
    public static final List<Comment> COMMENTS = new ArrayList<>();
    /** uuid to its collections, keyed collectType + ":" + collectId, oldest first. */
    public static final Map<String, Map<String, Collect>> COLLECTS = new LinkedHashMap<>();
    public static final List<Notice> NOTICES = new ArrayList<>();
    /** Square posts, oldest first. */
    public static final List<Post> POSTS = new ArrayList<>();
    /** Files uploaded through the Qiniu form upload, by key. */
    public static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static int lastId;
    private static long lastTime;

    static void load() {
        JsonObject u = StandInServer.data("users.json").getAsJsonObject();
        anonymous = StandInServer.GSON.fromJson(u.get("anonymous"), User.class);
        for (JsonElement e : u.getAsJsonArray("users")) {
            User user = StandInServer.GSON.fromJson(e, User.class);
            USERS.put(user.uuid, user);
        }
        for (JsonObject p : StandInServer.objects(StandInServer.data("square.json"))) {
            Post post = StandInServer.GSON.fromJson(p, Post.class);
            User a = author(post.uuid);
            post.mId = String.valueOf(post.id);
            post.nickname = a.nickname;
            post.avatar = a.avatar;
            post.createTime = parseTime(p.get("date").getAsString());
            post.created_at = StandInServer.time(post.createTime);
            lastId = Math.max(lastId, post.id);
            POSTS.add(post);
        }
        for (JsonObject c : StandInServer.objects(StandInServer.data("comments.json"))) {
            Comment comment = addComment(c.get("uuid").getAsString(), c.get("fun").getAsInt(), c.get("target").getAsString(), c.get("content").getAsString());
            for (JsonObject r : StandInServer.objects(c.get("replies"))) {
                addReply(r.get("uuid").getAsString(), comment, 0, "", r.get("content").getAsString());
            }
        }
    }

    private static long parseTime(String date) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int nextId() {
        return ++lastId;
    }

    /** Now in epoch ms, strictly increasing, so createTime works as a paging cursor. */
    public static long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public static boolean signedIn(String uuid) {
        return uuid != null && !uuid.isEmpty() && !uuid.equals("-1");
    }

    /** A user the data lists, or null. */
    public static User user(String uuid) {
        return USERS.get(uuid);
    }

    /** The profile shown for uuid: the listed user, or one made from the uuid for a signed-in user the data does not list. */
    public static User author(String uuid) {
        User u = USERS.get(uuid);
        if (u != null) return u;
        u = new User();
        u.uuid = uuid;
        u.nickname = "用户" + (uuid.length() > 4 ? uuid.substring(uuid.length() - 4) : uuid);
        u.avatar = anonymous.avatar;
        u.signature = "";
        return u;
    }

    public static Comment addComment(String uuid, int fun, String activityId, String content) {
        User a = author(uuid);
        Comment c = new Comment();
        c.id = nextId();
        c.mId = String.valueOf(c.id);
        c.uuid = uuid;
        c.nickname = a.nickname;
        c.avatar = a.avatar;
        c.content = content;
        c.createTime = now();
        c.created_at = StandInServer.time(c.createTime);
        c.activity_id = activityId;
        c.fun = fun;
        COMMENTS.add(c);
        return c;
    }

    /** Adds a reply under parent; toId names the reply it answers (0 = the comment itself). Tells the authors answered. */
    public static Reply addReply(String uuid, Comment parent, int toId, String toUuid, String content) {
        User a = author(uuid);
        Reply r = new Reply();
        r.id = nextId();
        r.mId = String.valueOf(r.id);
        r.parentMId = parent.mId;
        r.uuid = uuid;
        r.nickname = a.nickname;
        r.avatar = a.avatar;
        r.content = content;
        r.createTime = now();
        r.created_at = StandInServer.time(r.createTime);
        if (toId > 0) {
            r.toId = toId;
            r.toUuid = toUuid;
            for (Reply other : parent.secontList) {
                if (other.id == toId) {
                    r.toUuid = other.uuid;
                    r.toNickname = other.nickname;
                }
            }
        }
        parent.secontList.add(r);
        notify(parent.uuid, a, 1, parent, content);
        if (r.toId > 0 && !r.toUuid.equals(parent.uuid)) notify(r.toUuid, a, 1, parent, content);
        return r;
    }

    /** The comment with that mId (its id as text), or null. */
    public static Comment comment(String mId) {
        for (Comment c : COMMENTS) if (c.mId.equals(mId)) return c;
        return null;
    }

    /** Top-level comments on (fun, activityId), newest first. */
    public static List<Comment> comments(int fun, String activityId) {
        List<Comment> out = new ArrayList<>();
        for (int i = COMMENTS.size() - 1; i >= 0; i--) {
            Comment c = COMMENTS.get(i);
            if (c.fun == fun && c.activity_id.equals(activityId)) out.add(c);
        }
        return out;
    }

    /** Comments and replies on (fun, activityId). */
    public static int count(int fun, String activityId) {
        int n = 0;
        for (Comment c : comments(fun, activityId)) n += 1 + c.secontList.size();
        return n;
    }

    /** Sets uuid's like of c; a new like tells the author. */
    public static void like(String uuid, Comment c, boolean on) {
        boolean changed = on ? c.likers.add(uuid) : c.likers.remove(uuid);
        if (changed && on) notify(c.uuid, author(uuid), 2, c, c.content);
        c.likes = c.likers.size();
    }

    /** The comment as uuid sees it: with islike 1 when uuid likes it, else 0. */
    public static JsonObject view(Comment c, String uuid) {
        JsonObject o = StandInServer.GSON.toJsonTree(c).getAsJsonObject();
        o.addProperty("islike", c.likers.contains(uuid) ? 1 : 0);
        return o;
    }

    public static List<JsonObject> views(List<Comment> comments, String uuid) {
        List<JsonObject> out = new ArrayList<>();
        for (Comment c : comments) out.add(view(c, uuid));
        return out;
    }

    /** Records a notice for the user to, unless from is that same user. */
    public static void notify(String to, User from, int type, Comment about, String content) {
        if (!signedIn(to) || to.equals(from.uuid)) return;
        Notice n = new Notice();
        n.id = nextId();
        n.type = type;
        n.uuid = to;
        n.fromUuid = from.uuid;
        n.fromNickname = from.nickname;
        n.fromAvatar = from.avatar;
        n.content = content;
        n.commentMId = about.mId;
        n.activity_id = about.activity_id;
        n.fun = about.fun;
        n.createTime = now();
        n.created_at = StandInServer.time(n.createTime);
        NOTICES.add(n);
    }

    public static int unread(String uuid) {
        int n = 0;
        for (Notice x : NOTICES) if (x.uuid.equals(uuid) && !x.read) n++;
        return n;
    }

    public static Post post(String mId) {
        for (Post p : POSTS) if (p.mId.equals(mId)) return p;
        return null;
    }
}
