/*
 * Stand-in for the short-video SDK's backend (the host that com.ixsafen.blazesdk's Retrofit services
 * call: StoriesApi, MomentsApi, VideosApi, WidgetsApi, AppConfigurationApi, UserManagementApi,
 * UserActivityApi, InteractionApi, LoggerApi, AnalyticsApi), which can't be had here. Not that
 * backend: a small HTTP server on 127.0.0.1 whose answers are computed from short-video-data.json
 * beside this file: stories, moments and videos looked up by label expression, by ids, by search
 * text, and as "for you" / trending feeds; widgets by remote id; the SDK's remote configuration.
 * Sessions, seen pages and moments, video likes, interaction answers and the telemetry posts (logs,
 * analytics) are kept while it runs; a restart reads the file again. Every media rendition is the
 * league stand-in's clip (../leagueapi/sample.mp4, sample.ts): /media/<id>.mp4 and /media/<id>.m3u8;
 * every picture is a one-colour PNG, /img/<name>.png; a moment's captions are WebVTT, /captions/<id>/<language>.vtt.
 *
 * Lists answer as {"totalItems": n, "result": [dto, ...]} with the DTO fields the SDK's mappers read
 * (id, title, description, isLive, updateTime, thumbnails, pages > baseLayer > content > renditions,
 * a page's or moment's interaction and a story's ad info as the data file gives it).
 * Calls marked @AuthNeeded carry "Authorization: Bearer <accessToken>" from UserManagement/Init.
 *
 * The SDK is pointed at it through its own base-URL setting:
 *   BlazeSDK.baseUrl = "http://127.0.0.1:" + ShortVideoApiServer.start(0) + "/";
 */
package com.lorbebex.stubs.shortvideo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;

public final class ShortVideoApiServer {

    private static final Object LOCK = new Object();
    private static ShortVideoApiServer running;
    private static final Pattern RELATIVE = Pattern.compile("([+-])(\\d+)([dhm])");
    private static final Pattern LIKE = Pattern.compile("/Videos/([^/]+)/Like");
    private static final Pattern INTERACTION = Pattern.compile("/Interactions/Response/([^/]+)/([^/]+)");

    private final HttpServer server;
    private final int port;
    private final String base;
    private final long startedAt = System.currentTimeMillis();
    private final JsonObject data;
    /** kind ("stories", "moments", "videos") -> id -> dto as served. */
    private final Map<String, Map<String, JsonObject>> items = new HashMap<>();
    /** accessToken -> userId. */
    private final Map<String, String> tokens = new HashMap<>();
    /** userId -> externalUserId ("" when anonymous). */
    private final Map<String, String> externalIds = new HashMap<>();
    /** userId -> what that user has seen and answered. */
    private final Map<String, Activity> activities = new HashMap<>();
    /** video id -> ids of the users who like it. */
    private final Map<String, Set<String>> videoLikes = new HashMap<>();
    /** request path -> JSON items posted there (logs and analytics events). */
    private final Map<String, List<JsonElement>> posted = new HashMap<>();
    private final byte[] sampleVideo;
    private final byte[] sampleSegment;

    private static final class Activity {
        final Set<String> viewedStoryPages = new LinkedHashSet<>();
        final Set<String> viewedMoments = new LinkedHashSet<>();
        final Map<String, String> interactionResponses = new LinkedHashMap<>();
    }

    /** Starts a new server (fresh data) on 127.0.0.1, port 0 meaning a free one, and returns its port. */
    public static int start(int port) throws IOException {
        synchronized (LOCK) {
            stop();
            running = new ShortVideoApiServer(port);
            return running.port;
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (running != null) {
                running.server.stop(0);
                running = null;
            }
        }
    }

    /** The JSON items posted to this path (e.g. "/Analytics/Track") since the start. */
    public static List<JsonElement> postedTo(String path) {
        synchronized (LOCK) {
            if (running == null) return new ArrayList<>();
            synchronized (running) {
                return new ArrayList<>(running.posted.getOrDefault(path, new ArrayList<>()));
            }
        }
    }

    /** The answers users gave to this interaction since the start. */
    public static List<String> answersTo(String interactionId) {
        synchronized (LOCK) {
            List<String> answers = new ArrayList<>();
            if (running == null) return answers;
            synchronized (running) {
                for (Activity a : running.activities.values()) {
                    String answer = a.interactionResponses.get(interactionId);
                    if (answer != null) answers.add(answer);
                }
            }
            return answers;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Short-video API stand-in on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    private ShortVideoApiServer(int wantedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 0);
        port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        String text = new String(read("short-video-data.json"), StandardCharsets.UTF_8).replace("{base}", base);
        data = JsonParser.parseString(text).getAsJsonObject();
        sampleVideo = read("../leagueapi/sample.mp4");
        sampleSegment = read("../leagueapi/sample.ts");
        for (String kind : new String[]{"stories", "moments", "videos"}) {
            Map<String, JsonObject> byId = new LinkedHashMap<>();
            for (JsonElement e : data.getAsJsonArray(kind)) {
                JsonObject dto = kind.equals("stories") ? story(e.getAsJsonObject()) : clip(e.getAsJsonObject());
                byId.put(dto.get("id").getAsString(), dto);
            }
            items.put(kind, byId);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "short-video-api");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] read(String name) throws IOException {
        // "../x/y" names a file of another stand-in's folder beside this one.
        InputStream in = ShortVideoApiServer.class.getResourceAsStream(
                name.startsWith("../") ? "/com/lorbebex/stubs/" + name.substring(3) : name);
        if (in == null) {
            File dir = new File(System.getProperty("shortvideo.dir", "stubs/com/lorbebex/stubs/shortvideo"));
            in = new FileInputStream(new File(dir, name));
        }
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    // ---- DTOs from the data file ------------------------------------------------------------

    /** A story with its pages, each page a video layer of its own clip. */
    private JsonObject story(JsonObject src) {
        JsonObject dto = common(src);
        dto.addProperty("isLive", src.has("isLive") && src.get("isLive").getAsBoolean());
        JsonArray pages = new JsonArray();
        int index = 0;
        for (JsonElement p : src.getAsJsonArray("pages")) {
            JsonObject page = p.getAsJsonObject();
            String id = page.get("id").getAsString();
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.addProperty("type", "Content");
            out.addProperty("index", index++);
            out.addProperty("duration", page.get("duration").getAsDouble());
            out.addProperty("isSkippable", true);
            out.add("thumbnail", thumbnail(id));
            out.add("cta", page.has("cta") ? page.get("cta") : JsonNull.INSTANCE);
            out.add("updateTime", dto.get("updateTime"));
            out.add("createTime", dto.get("updateTime"));
            out.add("baseLayer", baseLayer(id));
            out.addProperty("parentStoryId", dto.get("id").getAsString());
            if (page.has("interaction")) out.add("interaction", page.get("interaction"));
            pages.add(out);
        }
        dto.add("pages", pages);
        if (src.has("adInfo")) dto.add("adInfo", src.get("adInfo"));
        return dto;
    }

    /** A moment or a video: one clip. */
    private JsonObject clip(JsonObject src) {
        JsonObject dto = common(src);
        String id = dto.get("id").getAsString();
        dto.addProperty("duration", src.get("duration").getAsDouble());
        dto.add("baseLayer", baseLayer(id));
        if (src.has("interaction")) dto.add("interaction", src.get("interaction"));
        if (src.has("extraInfo")) dto.add("extraInfo", src.get("extraInfo"));
        if (src.has("captions")) {
            // One track per language of the data's captions, served as WebVTT by captions().
            JsonArray tracks = new JsonArray();
            for (String language : src.getAsJsonObject("captions").keySet()) {
                JsonObject track = new JsonObject();
                track.addProperty("language", language);
                track.addProperty("name", language);
                track.addProperty("url", base + "/captions/" + id + "/" + language + ".vtt");
                tracks.add(track);
            }
            dto.add("closedCaptions", tracks);
        }
        return dto;
    }

    /** "<id>/<language>.vtt": the clip's caption in that language as one cue over the whole clip. */
    private byte[] captions(String name) {
        String[] parts = name.replace(".vtt", "").split("/");
        for (JsonElement e : data.getAsJsonArray("moments")) {
            JsonObject src = e.getAsJsonObject();
            if (parts.length == 2 && src.get("id").getAsString().equals(parts[0]) && src.has("captions")
                    && src.getAsJsonObject("captions").has(parts[1])) {
                return String.format(Locale.US, "WEBVTT\n\n00:00.000 --> 00:%06.3f\n%s\n", src.get("duration").getAsDouble(),
                        src.getAsJsonObject("captions").get(parts[1]).getAsString()).getBytes(StandardCharsets.UTF_8);
            }
        }
        throw new ApiError(404, "no captions " + name);
    }

    private JsonObject common(JsonObject src) {
        JsonObject dto = new JsonObject();
        String id = src.get("id").getAsString();
        dto.addProperty("id", id);
        dto.addProperty("title", src.get("title").getAsString());
        dto.addProperty("description", src.get("description").getAsString());
        dto.addProperty("updateTime", iso(relative(src.get("updateTime").getAsString())));
        dto.add("labels", src.getAsJsonArray("labels"));
        JsonArray thumbnails = new JsonArray();
        thumbnails.add(thumbnail(id));
        dto.add("thumbnails", thumbnails);
        return dto;
    }

    private JsonObject thumbnail(String id) {
        JsonObject rendition = rendition(base + "/img/" + id + ".png", "JPG", "2:3");
        JsonArray renditions = new JsonArray();
        renditions.add(rendition);
        JsonObject t = new JsonObject();
        t.addProperty("type", "VERTICAL_TWO_BY_THREE");
        t.add("rendition", rendition);
        t.add("renditions", renditions);
        return t;
    }

    private JsonObject baseLayer(String id) {
        JsonArray renditions = new JsonArray();
        renditions.add(rendition(base + "/media/" + id + ".m3u8", "HLS", "9:16"));
        renditions.add(rendition(base + "/media/" + id + ".mp4", "MP4", "9:16"));
        JsonObject content = new JsonObject();
        content.add("renditions", renditions);
        JsonObject layer = new JsonObject();
        layer.addProperty("type", "Video");
        layer.add("content", content);
        return layer;
    }

    private static JsonObject rendition(String url, String fileType, String aspectRatio) {
        JsonObject r = new JsonObject();
        r.addProperty("url", url);
        r.addProperty("fileType", fileType);
        r.addProperty("aspectRatio", aspectRatio);
        r.addProperty("bitRate", 800000f);
        r.addProperty("fileSize", 0f);
        return r;
    }

    /** "-3h", "+2d", "-30m" relative to the start; anything else is taken as an ISO time. */
    private Date relative(String value) {
        Matcher m = RELATIVE.matcher(value);
        if (!m.matches()) {
            try {
                return isoFormat().parse(value);
            } catch (java.text.ParseException e) {
                throw new IllegalStateException("Bad time in short-video-data.json: " + value);
            }
        }
        long unit = m.group(3).equals("d") ? 86400000L : m.group(3).equals("h") ? 3600000L : 60000L;
        long amount = Long.parseLong(m.group(2)) * unit;
        return new Date(startedAt + (m.group(1).equals("-") ? -amount : amount));
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String iso(Date date) {
        return isoFormat().format(date);
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring(7));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/captions/")) {
                send(ex, 200, "text/vtt", captions(path.substring(10)));
            } else if (path.startsWith("/web/")) {
                send(ex, 200, "text/html", ("<html><body><p>" + path.substring(5) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> query = new HashMap<>();
                parseQuery(ex.getRequestURI().getRawQuery(), query);
                byte[] body = body(ex);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                JsonElement out;
                synchronized (this) {
                    out = api(ex.getRequestMethod(), path, query, body, auth);
                }
                send(ex, 200, "application/json", (out == null ? "{}" : out.toString()).getBytes(StandardCharsets.UTF_8));
            }
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            send(ex, e.status, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The request body, unzipped when the client sent it gzip-compressed. */
    private static byte[] body(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.toLowerCase(Locale.US).contains("gzip")) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                return in.readAllBytes();
            }
        }
        return raw;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private JsonElement api(String method, String path, Map<String, String> q, byte[] body, String auth) {
        if (path.startsWith("/api/")) path = path.substring(4);
        switch (method + " " + path) {
            case "GET /AppConfigurations":
                return configuration(q.get("types"));
            case "POST /UserManagement/Init":
                return session(null, externalId(body));
            case "PUT /UserManagement/ExternalUserId":
                return session(user(auth), externalId(body));
            case "GET /UserActivity":
                return activityOf(user(auth));
            case "POST /UserActivity": {
                Activity a = activity(user(auth));
                JsonObject request = json(body).getAsJsonObject();
                addAll(a.viewedMoments, request.getAsJsonArray("viewedMoments"));
                addAll(a.viewedStoryPages, request.getAsJsonArray("viewedStoryPages"));
                return null;
            }
            case "POST /Logs":
            case "POST /Analytics/Track":
            case "POST /Analytics/DoNotTrack": {
                List<JsonElement> list = posted.computeIfAbsent(path, k -> new ArrayList<>());
                JsonElement sent = json(body);
                if (sent.isJsonArray()) sent.getAsJsonArray().forEach(list::add); else list.add(sent);
                return null;
            }
            default:
                break;
        }
        Matcher like = LIKE.matcher(path);
        if (method.equals("PUT") && like.matches()) {
            String id = like.group(1);
            if (!items.get("videos").containsKey(id)) throw new ApiError(404, "No video " + id);
            Set<String> users = videoLikes.computeIfAbsent(id, k -> new LinkedHashSet<>());
            if (Boolean.parseBoolean(q.get("liked"))) users.add(user(auth)); else users.remove(user(auth));
            return null;
        }
        Matcher interaction = INTERACTION.matcher(path);
        if (method.equals("PUT") && interaction.matches()) {
            String answer = new String(body, StandardCharsets.UTF_8);
            JsonElement parsed = answer.isEmpty() ? null : json(body);
            activity(user(auth)).interactionResponses.put(interaction.group(2),
                    parsed != null && parsed.isJsonPrimitive() ? parsed.getAsString() : answer);
            return null;
        }
        if (method.equals("GET") && path.startsWith("/Widgets/")) {
            String id = path.substring("/Widgets/".length());
            for (JsonElement w : data.getAsJsonArray("widgets")) {
                if (w.getAsJsonObject().get("id").getAsString().equals(id)) return w;
            }
            throw new ApiError(404, "No widget " + id);
        }
        String[] parts = path.split("/");
        if (method.equals("GET") && parts.length == 3) {
            String kind = parts[1].toLowerCase(Locale.US);
            if (items.containsKey(kind)) return list(kind, parts[2], q, auth);
        }
        throw new ApiError(404, "No such call: " + method + " " + path);
    }

    // ---- lists ------------------------------------------------------------------------------

    private JsonObject list(String kind, String how, Map<String, String> q, String auth) {
        List<JsonObject> found = new ArrayList<>();
        Map<String, JsonObject> all = items.get(kind);
        switch (how) {
            case "ByLabels":
                for (JsonObject dto : all.values()) if (matches(dto, q.get("labels"))) found.add(dto);
                if (q.get("labelsFilter") != null) found.removeIf(dto -> !matches(dto, q.get("labelsFilter")));
                break;
            case "ByIds":
                // Ids come back in the order asked for, unknown ones left out.
                for (String id : q.getOrDefault("ids", "").split(",")) {
                    JsonObject dto = all.get(id.trim());
                    if (dto != null) found.add(dto);
                }
                break;
            case "BySearch": {
                String text = q.getOrDefault("searchText", "").toLowerCase(Locale.US);
                for (JsonObject dto : all.values()) {
                    String hay = (dto.get("title").getAsString() + " " + dto.get("description").getAsString()).toLowerCase(Locale.US);
                    if (hay.contains(text) && (q.get("labelsFilter") == null || matches(dto, q.get("labelsFilter")))) found.add(dto);
                }
                break;
            }
            case "ForYou": {
                // Unseen first, then items carrying a promoted label, then the newest.
                String user = userOrNull(auth);
                for (JsonObject dto : all.values()) if (q.get("anyLabelFilter") == null || matches(dto, q.get("anyLabelFilter"))) found.add(dto);
                found.sort(Comparator.<JsonObject>comparingInt(dto -> seen(kind, dto, user) ? 1 : 0)
                        .thenComparingInt(dto -> q.get("promotedLabels") != null && matches(dto, q.get("promotedLabels")) ? 0 : 1)
                        .thenComparing(dto -> dto.get("updateTime").getAsString(), Comparator.reverseOrder()));
                break;
            }
            case "Trending":
                // Most seen and liked by all users during this run first, then the newest.
                for (JsonObject dto : all.values()) if (q.get("anyLabelFilter") == null || matches(dto, q.get("anyLabelFilter"))) found.add(dto);
                found.sort(Comparator.<JsonObject>comparingInt(dto -> -popularity(kind, dto))
                        .thenComparing(dto -> dto.get("updateTime").getAsString(), Comparator.reverseOrder()));
                break;
            default:
                throw new ApiError(404, "No such list: " + how);
        }
        if ("RecentlyUpdatedFirst".equals(q.get("orderType"))) {
            found.sort(Comparator.comparing((JsonObject dto) -> dto.get("updateTime").getAsString()).reversed());
        }
        if ("true".equals(q.get("isLiveFirst"))) {
            found.sort(Comparator.comparingInt(dto -> dto.has("isLive") && dto.get("isLive").getAsBoolean() ? 0 : 1));
        }
        int max = q.get("maxItems") != null ? Integer.parseInt(q.get("maxItems")) : found.size();
        JsonArray result = new JsonArray();
        for (JsonObject dto : found.subList(0, Math.min(max, found.size()))) {
            JsonObject copy = dto.deepCopy();
            if (kind.equals("videos")) {
                Set<String> likes = videoLikes.getOrDefault(dto.get("id").getAsString(), new LinkedHashSet<>());
                copy.addProperty("likes", likes.size());
                copy.addProperty("isLiked", likes.contains(userOrNull(auth)));
            }
            result.add(copy);
        }
        JsonObject out = new JsonObject();
        out.addProperty("totalItems", found.size());
        out.add("result", result);
        return out;
    }

    /**
     * A label expression: alternatives split by "," or "|", each alternative a set of labels that
     * must all be present, joined by "&".
     */
    private static boolean matches(JsonObject dto, String expression) {
        if (expression == null || expression.isEmpty()) return false;
        Set<String> labels = new LinkedHashSet<>();
        for (JsonElement l : dto.getAsJsonArray("labels")) labels.add(l.getAsString().toLowerCase(Locale.US));
        for (String any : expression.toLowerCase(Locale.US).split("[,|]")) {
            boolean all = true;
            for (String label : any.split("&")) all &= labels.contains(label.trim());
            if (all) return true;
        }
        return false;
    }

    private boolean seen(String kind, JsonObject dto, String user) {
        Activity a = user == null ? null : activities.get(user);
        if (a == null) return false;
        if (kind.equals("moments")) return a.viewedMoments.contains(dto.get("id").getAsString());
        if (kind.equals("stories")) {
            for (JsonElement p : dto.getAsJsonArray("pages")) {
                if (!a.viewedStoryPages.contains(p.getAsJsonObject().get("id").getAsString())) return false;
            }
            return true;
        }
        return false;
    }

    private int popularity(String kind, JsonObject dto) {
        if (kind.equals("videos")) return videoLikes.getOrDefault(dto.get("id").getAsString(), new LinkedHashSet<>()).size();
        if (kind.equals("moments")) return viewers(dto.get("id").getAsString());
        int views = 0;
        for (JsonElement p : dto.getAsJsonArray("pages")) {
            String page = p.getAsJsonObject().get("id").getAsString();
            for (Activity a : activities.values()) if (a.viewedStoryPages.contains(page)) views++;
        }
        return views;
    }

    /** How many users saw this moment. */
    private int viewers(String momentId) {
        int n = 0;
        for (Activity a : activities.values()) if (a.viewedMoments.contains(momentId)) n++;
        return n;
    }

    // ---- sessions, activity, configuration --------------------------------------------------

    private static String externalId(byte[] body) {
        JsonElement e = json(body);
        JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("externalId") : null;
        return id == null || id.isJsonNull() ? "" : id.getAsString();
    }

    /**
     * A new session (current == null), or the current one moved to another external user id. An
     * external id seen before gets its earlier user back, so its activity follows it.
     */
    private JsonObject session(String current, String externalId) {
        String userId = null;
        if (!externalId.isEmpty()) {
            for (Map.Entry<String, String> e : externalIds.entrySet()) {
                if (e.getValue().equals(externalId)) userId = e.getKey();
            }
        }
        if (userId == null) userId = current != null && externalIds.get(current).isEmpty() ? current : UUID.randomUUID().toString();
        externalIds.put(userId, externalId);
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        JsonObject out = new JsonObject();
        out.addProperty("accessToken", token);
        out.addProperty("deviceId", "device-" + userId.substring(0, 8));
        out.addProperty("sessionId", UUID.randomUUID().toString());
        out.addProperty("userId", userId);
        out.addProperty("externalUserId", externalId.isEmpty() ? null : externalId);
        return out;
    }

    private String userOrNull(String auth) {
        if (auth == null) return null;
        return tokens.get(auth.replaceFirst("(?i)^Bearer\\s+", "").trim());
    }

    private String user(String auth) {
        String user = userOrNull(auth);
        if (user == null) throw new ApiError(401, "No session: call UserManagement/Init first");
        return user;
    }

    private Activity activity(String user) {
        return activities.computeIfAbsent(user, k -> new Activity());
    }

    private JsonObject activityOf(String user) {
        Activity a = activity(user);
        JsonObject out = new JsonObject();
        out.add("viewedStoryPages", array(a.viewedStoryPages));
        out.add("viewedMoments", array(a.viewedMoments));
        // Moment likes have no call of their own here, so none are known.
        out.add("likedMoments", new JsonArray());
        JsonObject answers = new JsonObject();
        a.interactionResponses.forEach(answers::addProperty);
        out.add("interactionResponses", answers);
        return out;
    }

    /** The parts of the configuration asked for: SDK_CONFIGURATIONS and/or LOGGER_CONFIGURATIONS. */
    private JsonObject configuration(String types) {
        JsonObject all = data.getAsJsonObject("appConfiguration");
        JsonObject out = new JsonObject();
        for (String type : (types == null ? "" : types).split(",")) {
            if (type.trim().equals("SDK_CONFIGURATIONS")) {
                for (String key : new String[]{"config", "settings", "sdkConfig", "recommendationsConfigurations", "ads", "experiments"}) out.add(key, all.get(key));
            } else if (type.trim().equals("LOGGER_CONFIGURATIONS")) {
                out.add("remoteLogConfig", all.get("remoteLogConfig"));
            }
        }
        return out;
    }

    private static JsonElement json(byte[] body) {
        return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    private static void addAll(Set<String> into, JsonArray from) {
        if (from != null) from.forEach(e -> into.add(e.getAsString()));
    }

    private static JsonArray array(Set<String> values) {
        JsonArray out = new JsonArray();
        values.forEach(out::add);
        return out;
    }

    // ---- media ------------------------------------------------------------------------------

    private void serveMedia(HttpExchange ex, String file) throws IOException {
        String name = file.replaceAll("\\.(mp4|m3u8|ts)$", "");
        if (!mediaIds().contains(name)) throw new ApiError(404, "No media " + name);
        if (file.endsWith(".m3u8")) {
            // A VOD HLS playlist whose one segment is the clip as MPEG-TS.
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:2.000,\n" + name + ".ts\n#EXT-X-ENDLIST\n";
            send(ex, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = file.endsWith(".ts") ? sampleSegment : sampleVideo;
        String type = file.endsWith(".ts") ? "video/mp2t" : "video/mp4";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(m.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            byte[] part = new byte[Math.max(0, to - from + 1)];
            System.arraycopy(body, from, part, 0, part.length);
            send(ex, 206, type, part);
        } else {
            send(ex, 200, type, body);
        }
    }

    /** Every clip: the story pages, moments and videos. */
    private synchronized Set<String> mediaIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (Map.Entry<String, Map<String, JsonObject>> kind : items.entrySet()) {
            for (JsonObject dto : kind.getValue().values()) {
                if (dto.has("pages")) {
                    for (JsonElement p : dto.getAsJsonArray("pages")) ids.add(p.getAsJsonObject().get("id").getAsString());
                } else {
                    ids.add(dto.get("id").getAsString());
                }
            }
        }
        return ids;
    }

    /** A 48x48 placeholder of one solid colour, its hue taken from the image name. */
    private static byte[] png(String name) throws IOException {
        int w = 48, h = 48;
        float hue = (name.hashCode() & 0xffff) / 65536f * 6, v = 0.75f, lo = v * 0.45f;
        float rise = lo + (v - lo) * (hue % 1), fall = v - (v - lo) * (hue % 1);
        float[][] sextants = {{v, rise, lo}, {fall, v, lo}, {lo, v, rise}, {lo, fall, v}, {rise, lo, v}, {v, lo, fall}};
        float[] rgb = sextants[(int) hue];
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + w * 3) + 1 + x * 3;
                raw[i] = (byte) (rgb[0] * 255);
                raw[i + 1] = (byte) (rgb[1] * 255);
                raw[i + 2] = (byte) (rgb[2] * 255);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
