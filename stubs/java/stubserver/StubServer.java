// Stands in for the app's backend servers (config, meta, profile, play, subtitle, geoip, time): one loopback HTTP server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Any method; parameters come from the query string and the JSON body (nested objects flattened); a video id is
 * read from videoId, videoID or metaId. Data answers are {"code":"0","msg":"success","data":...} (status-only
 * answers leave data out); errors are HTTP 400/404/409 with {"code":"1.0.404","msg":...}; an unknown video id is
 * 404, a known video without entries answers an empty list. "${base}" in the data becomes baseUrl(). Every POST
 * body is held per path (held(path), GET /stub/held/<path>). Data: stubs/data/config.json, catalogue.json, files/.
 *   /config/feedback, /config/player-picker   raw JSON arrays of ReportMsg / PlayerPicker
 *   /config/sublang          {"success":true,"result":SubLangConfig}
 *   /config/play-mode        {"playMode":"MPT"}
 *   /time                    {"time":<epoch ms>}; every answer also carries a Date header
 *   /geoip [ip]              {"ip":..,"countryCode":..}; ip defaults to the caller's address
 *   /meta/detail, /meta/cast, /meta/trailers, /meta/similar, /meta/reviews, /meta/awards, /meta/synopsis,
 *   /meta/parents-guide [videoId]   VideoMeta, Cast, [Trailer], [VideoMeta], [UserReviewMeta], [MediaAward],
 *                                   SynopsisMeta, [ParentsGuide]
 *   /meta/artwork, /meta/play-count [videoId]   [Artwork], the play count (a number)
 *   /meta/episodes [seriesId seasonId episodeOrder pageId pageSize]   [VideoMeta] of one season
 *   /meta/play-source [videoId season episode userSetLang userSetRez]  [MediaPlaySource], preferred audio/rez first
 *   /play/magnet [resId]     CloudPlayMagnetDo whose playUrl is a file of this server
 *   /subtitle/search [ttid season episode language]   [{id,language,filename,url}]
 *   /subtitle/download [id]  the subtitle file
 *   /subtitle/video-info POST [ttid ...]   held; data true for a known title
 *   /subtitle/offset POST [subId userId did offset]   held; data true for a known subtitle
 *   /profile/info [metaId]   ProfileInfo from the lists and ratings held
 *   /profile/rating [metaId myRating]   status
 *   /profile/{favorite,watchlist,watched}/add [album with metaId]   status; 409 1.2.23 / 1.2.24 past listLimits
 *   /profile/{favorite,watchlist,watched}/remove [metaId, none = all]   status
 *   /profile/{favorite,watchlist,watched} [metaId pageId pageSize]   [ProfileAlbum], newest first
 *   /notify/notices          [NoticeDO], the play-screen ad notices
 *   /report/<name>           POST anything: held, answered with status
 *   /feedback/report POST [type issue playIssueInfo subtitle archiveName archive]   held; 400 unless the issue is
 *                            set and archive is a base64 zip
 *   /files/<name>            bytes of files/<name>, with Content-Length and Range
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<String>> held = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    private final Map<Long, Double> ratings = new HashMap<>();
    private final Map<String, JsonObject> subtitles = new HashMap<>();
    private final List<String> ttids = new ArrayList<>();
    private final File dir;
    private final JsonObject config;
    private final JsonObject cat;
    private HttpServer http;
    private ExecutorService pool;

    private interface Route {
        Object answer(Req r) throws IOException;
    }

    private void routes() {
        route("/config/feedback", r -> config.get("feedback"));
        route("/config/sublang", r -> Map.of("success", true, "result", config.get("subLang")));
        route("/config/player-picker", r -> config.get("playerPicker"));
        route("/config/play-mode", r -> config.get("playMode"));
        route("/time", r -> Map.of("time", Instant.now().toEpochMilli()));
        route("/geoip", this::geoip);

        route("/meta/detail", r -> ok(video(r.id())));
        route("/meta/cast", r -> ok(entry("cast", r.id(), new JsonObject())));
        route("/meta/trailers", r -> ok(entry("trailers", r.id(), new JsonArray())));
        route("/meta/similar", this::similar);
        route("/meta/reviews", r -> ok(entry("reviews", r.id(), new JsonArray())));
        route("/meta/awards", r -> ok(entry("awards", r.id(), new JsonArray())));
        route("/meta/synopsis", r -> ok(entry("synopsis", r.id(), new JsonObject())));
        route("/meta/parents-guide", r -> ok(entry("parentsGuide", r.id(), new JsonArray())));
        route("/meta/artwork", r -> ok(entry("artwork", r.id(), new JsonArray())));
        route("/meta/play-count", r -> ok(entry("playCounts", r.id(), new JsonPrimitive(0))));
        route("/meta/episodes", this::episodes);
        route("/meta/play-source", this::playSource);
        route("/play/magnet", r -> ok(must(cat.getAsJsonObject("magnets").get(r.need("resId")), "resource")));

        route("/subtitle/search", this::searchSubtitles);
        route("/subtitle/download", r -> file(r, name(must(subtitles.get(r.need("id")), "subtitle"))));
        route("/subtitle/video-info", r -> ok(ttids.contains(r.need("ttid"))));
        route("/subtitle/offset", r -> ok(subtitles.containsKey(r.need("subId"))));

        route("/profile/info", this::profileInfo);
        route("/profile/rating", this::rate);
        list("favorite", "1.2.23");
        list("watchlist", "1.2.24");
        list("watched", null);

        route("/notify/notices", r -> ok(config.get("notices")));
        route("/report/", r -> ok(null));
        route("/feedback/report", this::feedback);
        route("/files/", r -> file(r, r.path.substring("/files/".length())));
        route("/stub/held/", r -> held(r.path.substring("/stub/held".length())));
    }

    private StubServer(File dataDir) throws IOException {
        dir = dataDir;
        config = read("config.json");
        cat = read("catalogue.json");
        for (Map.Entry<String, JsonElement> v : cat.getAsJsonObject("videos").entrySet()) {
            ttids.add(v.getValue().getAsJsonObject().get("originalId").getAsString());
        }
        for (Map.Entry<String, JsonElement> e : cat.getAsJsonObject("subtitles").entrySet()) {
            for (JsonElement s : e.getValue().getAsJsonArray()) {
                subtitles.put(s.getAsJsonObject().get("id").getAsString(), s.getAsJsonObject());
            }
        }
        routes();
    }

    public static StubServer start(int port, File dataDir) {
        try {
            StubServer s = new StubServer(dataDir);
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::handle);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public List<String> held(String path) {
        return new ArrayList<>(held.getOrDefault(path, List.of()));
    }

    public static void main(String[] args) {
        System.out.println("stub server at " + start(Integer.parseInt(args[0]), new File(args[1])).baseUrl());
    }

    private void route(String path, Route r) {
        routes.put(path, r);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if ("POST".equals(ex.getRequestMethod())) {
                held.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(body);
            }
            Object out;
            int status = 200;
            try {
                out = find(path).answer(new Req(ex, path, body));
                if (out == null) {
                    return;
                }
            } catch (Fail f) {
                status = f.status;
                out = Map.of("code", f.code, "msg", f.getMessage());
            } catch (RuntimeException e) {
                status = 400;
                out = Map.of("code", "1.0.400", "msg", String.valueOf(e));
            }
            byte[] b = GSON.toJson(out).replace("${base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private Route find(String path) {
        for (String p = path; !p.isEmpty(); p = p.substring(0, p.lastIndexOf('/'))) {
            Route r = routes.get(p.equals(path) ? p : p + "/");
            if (r != null) {
                return r;
            }
        }
        throw new Fail(404, "1.0.404", "no endpoint " + path);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("msg", "success");
        m.put("data", data);
        return m;
    }

    private static <T> T must(T found, String what) {
        if (found == null) {
            throw new Fail(404, "1.0.404", "unknown " + what);
        }
        return found;
    }

    private JsonObject video(long id) {
        return must(cat.getAsJsonObject("videos").getAsJsonObject(String.valueOf(id)), "video " + id);
    }

    private JsonElement entry(String table, long id, JsonElement empty) {
        video(id);
        JsonElement e = cat.getAsJsonObject(table).get(String.valueOf(id));
        return e == null ? empty : e;
    }

    private Object similar(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : entry("similar", r.id(), new JsonArray()).getAsJsonArray()) {
            out.add(video(id.getAsLong()));
        }
        return ok(out);
    }

    private Object episodes(Req r) {
        JsonObject series = must(cat.getAsJsonObject("episodes").getAsJsonObject(String.valueOf(r.num("seriesId"))),
                "series " + r.p("seriesId"));
        List<JsonElement> list = new ArrayList<>(must(series.getAsJsonArray(r.need("seasonId")), "season " + r.p("seasonId")).asList());
        if ("DESC".equalsIgnoreCase(r.p("episodeOrder"))) {
            Collections.reverse(list);
        }
        return ok(page(list, r));
    }

    private Object playSource(Req r) {
        long id = r.id();
        video(id);
        JsonElement e = cat.getAsJsonObject("playSources").get(id + "/" + r.num("season", 1) + "/" + r.num("episode", 1));
        List<JsonElement> list = e == null ? new ArrayList<>() : e.deepCopy().getAsJsonArray().asList();
        first(list, "audioName", r.p("userSetLang"));
        for (JsonElement s : list) {
            first(s.getAsJsonObject().getAsJsonArray("rezList").asList(), "name", r.p("userSetRez"));
        }
        return ok(list);
    }

    private static void first(List<JsonElement> list, String field, String wanted) {
        list.sort(Comparator.comparing(e -> !e.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(wanted)));
    }

    private Object searchSubtitles(Req r) {
        String ttid = r.need("ttid", "metaId");
        must(ttids.contains(ttid) ? ttid : null, "title " + ttid);
        JsonObject table = cat.getAsJsonObject("subtitles");
        JsonElement e = table.get(ttid + "/" + r.p("season") + "/" + r.p("episode"));
        e = e != null ? e : table.has(ttid) ? table.get(ttid) : new JsonArray();
        String lang = r.p("language");
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement s : e.getAsJsonArray()) {
            if (lang == null || lang.equalsIgnoreCase(s.getAsJsonObject().get("language").getAsString())) {
                out.add(s);
            }
        }
        return ok(out);
    }

    private static String name(JsonObject subtitle) {
        String url = subtitle.get("url").getAsString();
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private Object geoip(Req r) {
        String ip = r.p("ip");
        ip = ip != null ? ip : r.ex.getRemoteAddress().getAddress().getHostAddress();
        return Map.of("ip", ip, "countryCode", must(config.getAsJsonObject("geoip").get(ip), "ip " + ip).getAsString());
    }

    private Object feedback(Req r) {
        byte[] zip = Base64.getDecoder().decode(r.need("archive"));
        if (r.need("issue").isEmpty() || zip.length < 4 || zip[0] != 'P' || zip[1] != 'K') {
            throw new Fail(400, "1.0.400", "no issue or no zip archive");
        }
        return ok(null);
    }

    private Object profileInfo(Req r) {
        long id = r.id();
        video(id);
        synchronized (lists) {
            return ok(Map.of("metaId", id, "hasFavored", indexOf("favorite", id) >= 0,
                    "hasWatchlisted", indexOf("watchlist", id) >= 0, "myRating", ratings.getOrDefault(id, 0.0)));
        }
    }

    private Object rate(Req r) {
        long id = r.id();
        video(id);
        synchronized (lists) {
            ratings.put(id, Double.parseDouble(r.need("myRating", "rating")));
        }
        return ok(null);
    }

    private void list(String name, String fullCode) {
        lists.put(name, new ArrayList<>());
        route("/profile/" + name, r -> {
            String id = r.p("metaId", "videoId", "videoID");
            List<JsonElement> out = new ArrayList<>();
            synchronized (lists) {
                for (JsonObject a : lists.get(name)) {
                    if (id == null || a.get("metaId").getAsString().equals(id)) {
                        out.add(a);
                    }
                }
            }
            return ok(page(out, r));
        });
        route("/profile/" + name + "/add", r -> {
            long id = r.id();
            video(id);
            JsonObject album = r.json.deepCopy();
            album.addProperty("metaId", id);
            synchronized (lists) {
                List<JsonObject> l = lists.get(name);
                int at = indexOf(name, id);
                if (at >= 0) {
                    l.remove(at);
                } else if (fullCode != null && l.size() >= config.getAsJsonObject("listLimits").get(name).getAsInt()) {
                    throw new Fail(409, fullCode, name + " list is full");
                }
                l.add(0, album);
            }
            return ok(null);
        });
        route("/profile/" + name + "/remove", r -> {
            synchronized (lists) {
                if (r.p("metaId", "videoId", "videoID") == null) {
                    lists.get(name).clear();
                } else {
                    long id = r.id();
                    video(id);
                    lists.get(name).removeIf(a -> a.get("metaId").getAsLong() == id);
                }
            }
            return ok(null);
        });
    }

    private int indexOf(String list, long id) {
        List<JsonObject> l = lists.get(list);
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).get("metaId").getAsLong() == id) {
                return i;
            }
        }
        return -1;
    }

    private static List<JsonElement> page(List<JsonElement> list, Req r) {
        int size = r.num("pageSize", Math.max(1, list.size()));
        int from = Math.min(list.size(), (r.num("pageId", 1) - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private Object file(Req r, String name) throws IOException {
        File f = new File(dir, "files/" + name);
        must(name.contains("..") || !f.isFile() ? null : f, "file " + name);
        long len = f.length(), from = 0, to = len - 1;
        int status = 200;
        Headers h = r.ex.getResponseHeaders();
        String range = r.ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-", 2);
            if (ab[0].isEmpty()) {
                from = Math.max(0, len - Long.parseLong(ab[1]));
            } else {
                from = Long.parseLong(ab[0]);
                to = ab[1].isEmpty() ? to : Math.min(to, Long.parseLong(ab[1]));
            }
            if (from > to) {
                h.set("Content-Range", "bytes */" + len);
                r.ex.sendResponseHeaders(416, -1);
                return null;
            }
            status = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        h.set("Content-Type", Map.of("wav", "audio/wav", "srt", "application/x-subrip", "ass", "text/x-ssa",
                "png", "image/png").getOrDefault(ext, "application/octet-stream"));
        h.set("Accept-Ranges", "bytes");
        h.set("Content-Length", String.valueOf(to - from + 1));
        if ("HEAD".equals(r.ex.getRequestMethod())) {
            r.ex.sendResponseHeaders(status, -1);
            return null;
        }
        r.ex.sendResponseHeaders(status, to - from + 1);
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] b = new byte[(int) (to - from + 1)];
            in.seek(from);
            in.readFully(b);
            r.ex.getResponseBody().write(b);
        }
        return null;
    }

    private JsonObject read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(new File(dir, name).toPath())).getAsJsonObject();
    }

    private static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    private static final class Req {
        final HttpExchange ex;
        final String path;
        final JsonObject json;
        final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex, String path, String body) {
            this.ex = ex;
            this.path = path;
            String q = ex.getRequestURI().getRawQuery();
            for (String kv : q == null ? new String[0] : q.split("&")) {
                String[] p = kv.split("=", 2);
                params.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                        p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
            }
            json = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            flatten(json);
        }

        private void flatten(JsonObject o) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    params.putIfAbsent(e.getKey(), e.getValue().getAsString());
                } else if (e.getValue().isJsonObject()) {
                    flatten(e.getValue().getAsJsonObject());
                }
            }
        }

        String p(String... names) {
            for (String n : names) {
                if (params.containsKey(n)) {
                    return params.get(n);
                }
            }
            return null;
        }

        String need(String... names) {
            String v = p(names);
            if (v == null) {
                throw new Fail(400, "1.0.400", "missing " + names[0]);
            }
            return v;
        }

        long num(String... names) {
            return Long.parseLong(need(names));
        }

        int num(String name, int def) {
            return params.containsKey(name) ? Integer.parseInt(params.get(name)) : def;
        }

        long id() {
            return num("videoId", "videoID", "metaId");
        }
    }
}
