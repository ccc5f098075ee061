// Stand-in for the app's server: a NanoHTTPD server on 127.0.0.1:8080 answering from stubs/server/data and serving stubs/server/files.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * The core: routing by path, request parameters, the JSON envelope, paging, data files and file
 * serving with Range. Each area class registers its routes with {@link #route} or {@link #prefix}
 * from its static register method, called once from {@link #registerAll}.
 */
public class StandInServer extends NanoHTTPD {
    public static final int PORT = 8080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    public static final int PAGE_SIZE = 20;
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Every route runs under this lock, so the stores need no locking of their own. */
    public static final Object LOCK = new Object();

    public interface Route {
        Response answer(Req r) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Map<String, Route> PREFIXES = new LinkedHashMap<>();
    private static StandInServer running;

    private StandInServer() {
        super("127.0.0.1", PORT);
    }

    /** Runs the server alone on 127.0.0.1:8080 until the process is stopped. */
    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("Stand-in server listening on " + BASE + " (data under " + root().getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM on a daemon thread; later calls, from any class loader, do nothing. */
    public static synchronized void ensureStarted() {
        if (running != null || Boolean.getBoolean("standin.started")) return;
        if (ROUTES.isEmpty()) registerAll();
        StandInServer s = new StandInServer();
        try {
            s.start(SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on " + BASE, e);
        }
        running = s;
        System.setProperty("standin.started", "true");
    }

    static void registerAll() {
        Store.load();
        ContentRoutes.register();
        BookRoutes.register();
        SocialRoutes.register();
        UserRoutes.register();
        VideoRoutes.register();
        AudioRoutes.register();
        DetailRoutes.register();
        SquareRoutes.register();
        prefix("/files/", r -> file(r, new File(root(), r.path.substring(1))));
    }

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    public static void prefix(String pathPrefix, Route route) {
        PREFIXES.put(pathPrefix, route);
    }

    /** The folder holding data/ and files/: the system property standin.root, else stubs/server under the working directory. */
    public static File root() {
        return new File(System.getProperty("standin.root", "stubs/server"));
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Req r = new Req(session);
            Route route = ROUTES.get(r.path);
            if (route == null) {
                for (Map.Entry<String, Route> e : PREFIXES.entrySet()) {
                    if (r.path.startsWith(e.getKey())) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            if (route == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no route " + r.path);
            synchronized (LOCK) {
                return route.answer(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Response res = env(0, String.valueOf(e), null, null);
            res.setStatus(Response.Status.INTERNAL_ERROR);
            return res;
        }
    }

    /** JSON and text answers keep their Content-Length: no gzip. */
    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        return false;
    }

    /** One request: its path and its parameters, from the query string and the form body alike. */
    public static class Req {
        public final IHTTPSession session;
        public final String path;
        /** Uploaded multipart files: field name to temporary file path (deleted when the request ends). */
        public final Map<String, String> files = new HashMap<>();
        private final Map<String, List<String>> params;

        Req(IHTTPSession s) throws Exception {
            session = s;
            if (s.getMethod() == Method.POST || s.getMethod() == Method.PUT) s.parseBody(files);
            params = s.getParameters();
            path = s.getUri();
        }

        /** The value, or def when it is missing, empty or the text "null" (the client sends nulls so). */
        public String str(String name, String def) {
            List<String> v = params.get(name);
            String s = v == null || v.isEmpty() ? null : v.get(0);
            return s == null || s.isEmpty() || s.equals("null") ? def : s;
        }

        public long lng(String name, long def) {
            try {
                return Long.parseLong(str(name, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public int num(String name, int def) {
            return (int) lng(name, def);
        }

        /** The requesting user; "-1" when signed out. */
        public String uuid() {
            return str("uuid", "-1");
        }

        public int page() {
            return Math.max(1, num("page", 1));
        }

        public String header(String name) {
            return session.getHeaders().get(name.toLowerCase());
        }
    }

    // ---- the envelope: {"typeCode", "msg", "data", "dataList"}, dataList never null ----

    public static Response env(int typeCode, String msg, Object data, List<?> list) {
        JsonObject o = new JsonObject();
        o.addProperty("typeCode", typeCode);
        o.addProperty("msg", msg == null ? "" : msg);
        o.add("data", GSON.toJsonTree(data));
        o.add("dataList", list == null ? new JsonArray() : GSON.toJsonTree(list));
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", GSON.toJson(o));
    }

    public static Response ok(Object data) {
        return env(1, "ok", data, null);
    }

    public static Response okList(List<?> list) {
        return env(1, "ok", null, list);
    }

    public static Response fail(String msg) {
        return env(0, msg, null, null);
    }

    /** Page {@code page} (1-based) of {@code all}, PAGE_SIZE items; empty past the end. */
    public static <T> List<T> page(List<T> all, int page) {
        int from = (Math.max(1, page) - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    // ---- data files ----

    /** A data file parsed, with every string that starts with /files/ made an absolute URL on this server. */
    public static JsonElement data(String name) {
        try {
            String text = new String(Files.readAllBytes(new File(root(), "data/" + name).toPath()), StandardCharsets.UTF_8);
            return absolute(JsonParser.parseString(text));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file missing: " + name, e);
        }
    }

    public static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(absolute(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(BASE + e.getAsString());
        }
        return e;
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    // ---- pages and files ----

    public static Response html(String title, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + bodyHtml + "</body></html>";
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", page);
    }

    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String paragraphs(Iterable<String> lines) {
        StringBuilder b = new StringBuilder();
        for (String l : lines) b.append("<p>").append(esc(l)).append("</p>");
        return b.toString();
    }

    public static List<String> lines(String text) {
        List<String> out = new ArrayList<>();
        if (text != null) Collections.addAll(out, text.split("\n"));
        return out;
    }

    /** Sends a file, or the part a "Range: bytes=a-b" header asks for (206 with Content-Range). */
    public static Response file(Req r, File f) throws IOException {
        File files = new File(root(), "files").getCanonicalFile();
        if (!f.isFile() || !f.getCanonicalPath().startsWith(files.getPath() + File.separator)) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no file " + r.path);
        }
        long len = f.length();
        long start = 0;
        long end = len - 1;
        String range = r.header("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String spec = range.substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            try {
                String a = spec.substring(0, dash).trim();
                String b = spec.substring(dash + 1).trim();
                start = Long.parseLong(a);
                if (!b.isEmpty()) end = Math.min(end, Long.parseLong(b));
            } catch (RuntimeException e) {
                partial = false;
                start = 0;
                end = len - 1;
            }
            if (partial && (start >= len || start > end)) {
                Response res = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                res.addHeader("Content-Range", "bytes */" + len);
                return res;
            }
        }
        FileInputStream in = new FileInputStream(f);
        in.getChannel().position(start);
        Response res = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                mime(f.getName()), in, end - start + 1);
        if (partial) res.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + len);
        res.addHeader("Accept-Ranges", "bytes");
        return res;
    }

    static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".epub")) return "application/epub+zip";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }
}
