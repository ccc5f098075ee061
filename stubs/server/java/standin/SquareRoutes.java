// Stand-in server area: the square feed, a circle's posts, publishing, Qiniu's form upload with its token, and the notices list.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static standin.StandInServer.*;

public class SquareRoutes {
    static final String BUCKET = "square";

    static void register() {
        route("/squareList", r -> okList(page(posts(null), r.page())));
        route("/quanziList", r -> okList(page(posts(r.str("mId", "")), r.page())));
        route("/squarePublish", SquareRoutes::publish);
        // Newest first; the notices listed become read.
        route("/noticeList", r -> {
            List<Store.Notice> mine = new ArrayList<>();
            for (int i = Store.NOTICES.size() - 1; i >= 0; i--) {
                if (Store.NOTICES.get(i).uuid.equals(r.uuid())) mine.add(Store.NOTICES.get(i));
            }
            List<Store.Notice> shown = page(mine, r.page());
            for (Store.Notice n : shown) n.read = true;
            return okList(shown);
        });
        // An upload token: "::" and the URL-safe base64 policy {"scope", "deadline" in seconds}.
        route("/qiniuToken", r -> {
            if (!Store.signedIn(r.uuid())) return fail("请先登录");
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", BUCKET);
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            // The token carries an empty access key and an empty signature ahead of the policy,
            // unlike Qiniu's AccessKey:EncodedSign:EncodedPutPolicy, whose middle part is an
            // HMAC-SHA1 of the policy under the secret key.
            return ok("::" + Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8)));
        });
        // Qiniu's form upload (multipart file, key, token): answers {"key", "hash"}.
        route("/", r -> {
            String file = r.files.get("file");
            String key = r.str("key", null);
            if (!validToken(r.str("token", ""))) return qiniu(Response.Status.UNAUTHORIZED, "error", "invalid token");
            if (file == null || key == null) return qiniu(Response.Status.BAD_REQUEST, "error", "file and key are required");
            byte[] bytes = Files.readAllBytes(Paths.get(file));
            Store.UPLOADS.put(key, bytes);
            // The hash is the hex of Arrays.hashCode over the bytes, not Qiniu's etag, which is
            // derived from SHA-1 digests of the content.
            return qiniu(Response.Status.OK, "key", key, "hash", Integer.toHexString(Arrays.hashCode(bytes)));
        });
        prefix("/files/" + BUCKET + "/", r -> {
            byte[] bytes = Store.UPLOADS.get(r.path.substring("/files/".length()));
            if (bytes == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no file " + r.path);
            return newFixedLengthResponse(Response.Status.OK, mime(r.path), new ByteArrayInputStream(bytes), bytes.length);
        });
    }

    /** The posts, newest first; with a circle only that circle's. */
    static List<Store.Post> posts(String circle) {
        List<Store.Post> out = new ArrayList<>();
        for (int i = Store.POSTS.size() - 1; i >= 0; i--) {
            Store.Post p = Store.POSTS.get(i);
            if (circle == null || circle.equals(p.circle)) out.add(p);
        }
        return out;
    }

    /** A new post of the signed-in user from uploaded keys: stype 1 with videoUrl and cover, else sImages (comma-separated). */
    static Response publish(Req r) {
        String uuid = r.uuid();
        if (!Store.signedIn(uuid)) return fail("请先登录");
        Store.Post p = new Store.Post();
        p.stype = r.num("stype", 3) == 1 ? 1 : 3;
        p.summary = r.str("summary", "");
        if (p.stype == 1) {
            p.videoUrl = uploaded(r.str("videoUrl", ""));
            p.cover = uploaded(r.str("cover", ""));
            if (p.videoUrl == null || p.cover == null) return fail("视频或封面未上传");
        } else {
            for (String key : r.str("sImages", "").split(",")) {
                if (key.isEmpty()) continue;
                String url = uploaded(key);
                if (url == null) return fail("图片未上传");
                p.sImages.add(url);
            }
            if (p.summary.isEmpty() && p.sImages.isEmpty()) return fail("内容不能为空");
        }
        Store.User a = Store.author(uuid);
        p.id = Store.nextId();
        p.mId = String.valueOf(p.id);
        p.uuid = uuid;
        p.nickname = a.nickname;
        p.avatar = a.avatar;
        p.createTime = Store.now();
        p.created_at = time(p.createTime);
        Store.POSTS.add(p);
        return ok(p);
    }

    static String uploaded(String key) {
        return Store.UPLOADS.containsKey(key) ? BASE + "/files/" + key : null;
    }

    /**
     * Only the policy's scope and deadline are checked here; the first two parts are ignored,
     * while Qiniu verifies the signature against the access key.
     */
    static boolean validToken(String token) {
        String[] parts = token.split(":");
        if (parts.length != 3) return false;
        try {
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            return BUCKET.equals(policy.get("scope").getAsString()) && policy.get("deadline").getAsLong() * 1000 > System.currentTimeMillis();
        } catch (RuntimeException e) {
            return false;
        }
    }

    static Response qiniu(Response.Status status, String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return newFixedLengthResponse(status, "application/json", o.toString());
    }
}
