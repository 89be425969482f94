/*
 * Stand-in for the league REST API (the CORE host of analytics/WebserviceRequest), which can't be
 * had here. Not the league's server: a small HTTP server on 127.0.0.1 that answers the /v1/... paths
 * the app calls, in the flat namespace shape that app/common/JsonDataStore stores ("events" > id >
 * field), computed from league-data.json beside this file. Users, tokens, bookmarks and follows
 * change while it runs; a restart reads the file again. Google and Facebook sign-in can't be checked
 * here and are refused. Every video is the clip sample.mp4: /media/<id>.mp4 plays it progressively,
 * /media/<id>.m3u8 is a VOD HLS playlist whose one segment, /media/<id>.ts, is the same clip as
 * MPEG-TS (sample.ts).
 *
 * The app is pointed at it through its own environment setting:
 *   WebserviceRequest.coreHosts.put(2, new WebserviceRequest.HostConfig("127.0.0.1:" + port, false));
 *   WebserviceRequest.coreEnvironment = 2;
 */
package com.lorbebex.stubs.leagueapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.Calendar;
import java.util.Collections;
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

public final class LeagueApiServer {

    private static final Object LOCK = new Object();
    private static LeagueApiServer running;
    private static final Pattern RELATIVE = Pattern.compile("([+-])(\\d+)([dhm])");
    private static final long TOKEN_LIFETIME_MS = 24L * 3600 * 1000;

    private final HttpServer server;
    private final int port;
    private final String base;
    private final long startedAt = now();
    private final JsonObject data;
    private final JsonObject users;
    private final Map<String, JsonObject> heats = new LinkedHashMap<>();
    private final Map<String, JsonObject> rounds = new LinkedHashMap<>();
    /** token -> {userId ("" for a client token), expiry} */
    private final Map<String, Object[]> tokens = new HashMap<>();
    /** What a mail server would have sent: address -> last code. */
    private final Map<String, String> outbox = new HashMap<>();
    private final byte[] sampleVideo;
    /** The same clip as sample.mp4, remuxed to MPEG-TS: the one segment of each HLS playlist. */
    private final byte[] sampleSegment;

    /** Starts a new server (fresh data) on 127.0.0.1, port 0 meaning a free one, and returns its port. */
    public static int start(int port) throws IOException {
        synchronized (LOCK) {
            stop();
            running = new LeagueApiServer(port);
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

    /** The last activation or reset code "mailed" to this address, or null. */
    public static String lastCodeSentTo(String email) {
        synchronized (LOCK) {
            return running == null ? null : running.outbox.get(email.toLowerCase(Locale.US));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("League API stand-in on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    private LeagueApiServer(int wantedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 0);
        port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        String text = new String(read("league-data.json"), StandardCharsets.UTF_8).replace("{base}", base);
        data = JsonParser.parseString(text).getAsJsonObject();
        users = data.getAsJsonObject("users");
        sampleVideo = read("sample.mp4");
        sampleSegment = read("sample.ts");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("events").entrySet()) {
            int roundNumber = 0;
            for (JsonElement r : e.getValue().getAsJsonObject().getAsJsonArray("rounds")) {
                JsonObject round = r.getAsJsonObject();
                round.addProperty("eventId", e.getKey());
                round.addProperty("roundNumber", ++roundNumber);
                rounds.put(s(round, "id"), round);
                int heatNumber = 0;
                for (JsonElement h : round.getAsJsonArray("heats")) {
                    JsonObject heat = h.getAsJsonObject();
                    heat.addProperty("eventId", e.getKey());
                    heat.addProperty("roundId", s(round, "id"));
                    heat.addProperty("heatNumber", ++heatNumber);
                    heats.put(s(heat, "id"), heat);
                }
            }
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "league-api");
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
        InputStream in = LeagueApiServer.class.getResourceAsStream(name);
        if (in == null) {
            File dir = new File(System.getProperty("leagueapi.dir", "stubs/com/lorbebex/stubs/leagueapi"));
            in = new FileInputStream(new File(dir, name));
        }
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private static final class ApiError extends RuntimeException {
        final int status;
        final String id;

        ApiError(int status, String id, String message) {
            super(message);
            this.status = status;
            this.id = id;
        }
    }

    private static ApiError notFound(String what, String id) {
        return new ApiError(404, "notFound", String.format("No %s with id %s", what, id));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring(7));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/web/")) {
                send(ex, 200, "text/html", ("<html><body><h1>League</h1><p>" + path.substring(5) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> p = params(ex);
                JsonObject out;
                synchronized (this) {
                    out = api(path, p, ex.getRequestHeaders().getFirst("Authorization"));
                }
                send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("id", e.id);
            error.addProperty("message", e.getMessage());
            JsonObject body = new JsonObject();
            body.add("errors", new JsonArray());
            body.getAsJsonArray("errors").add(error);
            send(ex, e.status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void serveMedia(HttpExchange ex, String file) throws IOException {
        String name = file.replaceAll("\\.(mp4|m3u8|ts)$", "");
        if (!mediaIds().contains(name)) throw notFound("video", name);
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

    /** Every video the data names: on-demand video ids, live stream ids and the regwall video. */
    private Set<String> mediaIds() {
        Set<String> ids = new LinkedHashSet<>();
        ids.add("regwall");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("contents").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            String video = s(o(c, "videoContent"), "providerVideoId");
            if (video != null) ids.add(video);
            JsonObject streams = o(o(c, "liveVideoContent"), "streams");
            if (streams != null) {
                for (Map.Entry<String, JsonElement> lang : streams.entrySet()) {
                    for (Map.Entry<String, JsonElement> provider : lang.getValue().getAsJsonObject().entrySet()) {
                        ids.add(s(provider.getValue().getAsJsonObject(), "streamId"));
                    }
                }
            }
        }
        return ids;
    }

    /** A 64x36 placeholder of one solid colour, its hue taken from the image name. */
    private static byte[] png(String name) throws IOException {
        int w = 64, h = 36;
        // One hue per name, at fixed saturation and brightness (HSV to RGB).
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
        for (long v : new long[]{body.length, -1, crc.getValue()}) {
            if (v == -1) {
                out.write(t);
                out.write(body);
            } else {
                out.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
            }
        }
    }

    // ---- Routing ----------------------------------------------------------------------------

    private JsonObject api(String path, Map<String, String> p, String authorization) {
        String tokenUser = checkToken(authorization);
        JsonObject root = new JsonObject();
        Matcher jointTour = Pattern.compile("/v1/jointtour/([^/]+)/upcomingevents").matcher(path);
        if (jointTour.matches()) {
            putJointTour(root, jointTour.group(1), true);
            return root;
        }
        switch (path) {
            case "/v1/oauth/token": return clientToken(p);
            case "/v1/batchservices": batch(root, p); return root;
            case "/v1/analytics/details": return analytics(p);
            case "/v1/site/notifications": root.add("notifications", data.get("notifications").deepCopy()); return root;
            case "/v1/site/search": search(root, p); return root;
            case "/v1/site/eventsinyear": eventsInYear(root, i(p, "year", currentYear())); return root;
            case "/v1/tours/defaultranks": defaultRanks(root); return root;
            case "/v1/tour/events": tourEvents(root, req(p, "tourId"), i(p, "year", currentYear())); return root;
            case "/v1/tour/ranks": tourRanks(root, req(p, "tourId"), p.get("regionId")); return root;
            case "/v1/rank/athletes": putRank(root, req(p, "rankId"), i(p, "count", 100)); return root;
            case "/v1/series/details": series(root, req(p, "seriesId"), i(p, "year", currentYear())); return root;
            case "/v1/event/details": putEvent(root, event(p), true); return root;
            case "/v1/event/heats":
            case "/v1/event/results": eventResults(root, event(p)); return root;
            case "/v1/event/status": eventStatus(root, event(p), p.get("heatIds")); return root;
            case "/v1/event/forecast": forecast(root, event(p)); return root;
            case "/v1/event/contents": modelContents(root, "events", "eventContents", event(p), p); return root;
            case "/v1/event/videos": eventVideos(root, event(p), "1".equals(p.get("excludeReplayVideos")), "1".equals(p.get("excludeLiveVideos"))); return root;
            case "/v1/wave/details": wave(root, req(p, "waveId")); return root;
            case "/v1/jointevent/contents": jointEventContents(root, req(p, "jointEventId"), i(p, "count", 50)); return root;
            case "/v1/jointevent/status": putJointEvent(root, req(p, "jointEventId")); return root;
            case "/v1/athlete/details": athleteDetails(root, athlete(p), p); return root;
            case "/v1/athlete/contents": modelContents(root, "athletes", "athleteContents", athlete(p), p); return root;
            case "/v1/content/details": putContent(root, content(req(p, "contentId")), true); return root;
            case "/v2/hub/details":
            case "/v4/hub/details": putHub(root, req(p, "hubId"), i(p, "count", 0), 1, "social".equals(p.get("excludeLinkTypes"))); return root;
            default: return auth(path, p, tokenUser);
        }
    }

    private JsonObject auth(String path, Map<String, String> p, String tokenUser) {
        JsonObject root = new JsonObject();
        switch (path) {
            case "/v1/auth/login": {
                JsonObject user = userByEmail(req(p, "emailAddress"));
                if (user == null || !req(p, "password").equals(s(user, "password"))) {
                    throw new ApiError(401, "invalidCredentials", "The email address or password is incorrect.");
                }
                return loginUser(userId(user), true);
            }
            case "/v1/auth/register": return register(p);
            case "/v1/auth/forgotpassword": {
                JsonObject user = userByEmail(req(p, "emailAddress"));
                if (user == null) throw new ApiError(404, "userNotFound", "No account uses this email address.");
                user.addProperty("resetCode", mail(s(user, "emailAddress")));
                return root;
            }
            case "/v1/auth/resetpassword": {
                JsonObject user = userWithCode("resetCode", req(p, "code"));
                user.addProperty("password", req(p, "newPassword"));
                user.remove("resetCode");
                return loginUser(userId(user), true);
            }
            case "/v1/auth/activate": {
                JsonObject user = userWithCode("activationCode", req(p, "code"));
                user.addProperty("activated", true);
                user.remove("activationCode");
                return loginUser(userId(user), true);
            }
            case "/v1/auth/googlelogin":
            case "/v1/auth/facebooklogin":
                throw new ApiError(401, "socialLoginUnavailable", "Social sign-in can't be checked by this stand-in server.");
            default:
                break;
        }
        if (!path.startsWith("/v1/user/") && !path.equals("/v1/auth/impersonateuser")) {
            throw new ApiError(404, "unknownPath", "No such service: " + path);
        }
        if (tokenUser == null || tokenUser.isEmpty()) {
            throw new ApiError(403, "loginRequired", "Log in first.");
        }
        JsonObject user = users.getAsJsonObject(tokenUser);
        switch (path) {
            case "/v1/auth/impersonateuser": {
                if (!b(user, "hasAdminPrivileges")) throw new ApiError(403, "notAdmin", "Only admins can do this.");
                String target = req(p, "userId");
                if (!users.has(target)) throw notFound("user", target);
                return loginUser(target, true);
            }
            case "/v1/user/favoritemodels":
                break;
            case "/v1/user/addfavoritemodels":
            case "/v1/user/removefavoritemodels": {
                String type = req(p, "modelType");
                JsonArray list = o(user, "favoriteModels").getAsJsonArray(type);
                if (list == null) throw new ApiError(400, "invalidModelType", "Unknown model type " + type);
                for (String id : req(p, "modelIds").split(",")) {
                    if (!o(data, type.equals("tour") ? "tours" : "athletes").has(id)) throw notFound(type, id);
                    list.remove(new JsonPrimitive(id));
                    if (path.endsWith("addfavoritemodels")) list.add(id);
                }
                break;
            }
            case "/v1/user/savedcontents":
                break;
            case "/v1/user/addsavedcontent":
            case "/v1/user/removesavedcontent": {
                String id = content(req(p, "contentId"));
                JsonArray saved = user.getAsJsonArray("savedContents");
                saved.remove(new JsonPrimitive(id));
                if (path.endsWith("addsavedcontent")) saved.add(id);
                break;
            }
            case "/v1/user/editnotification": {
                String id = req(p, "notificationId");
                if (!o(o(data, "notifications"), "notifications").has(id)) throw notFound("notification", id);
                JsonObject push = o(o(user, "notifications"), "push");
                push.remove(id);
                if ("1".equals(p.get("enabled"))) {
                    JsonObject setting = new JsonObject();
                    setting.addProperty("notificationId", id);
                    setting.addProperty("threshold", p.getOrDefault("threshold", "all"));
                    push.add(id, setting);
                }
                break;
            }
            case "/v1/user/editpassword":
                user.addProperty("password", req(p, "password"));
                return root;
            case "/v1/user/editprofile": {
                String email = p.get("emailAddress");
                JsonObject other = email == null ? null : userByEmail(email);
                if (other != null && other != user) throw new ApiError(409, "emailTaken", "This email address is already registered.");
                for (String f : new String[]{"firstName", "lastName", "emailAddress", "timezone", "zipCode", "gender", "birthYear", "locale"}) {
                    if (p.get(f) != null) user.addProperty(f, p.get(f));
                }
                String country = p.get("country");
                if (country != null) {
                    user.addProperty("countryId", country);
                    user.addProperty("country", country);
                }
                break;
            }
            default:
                throw new ApiError(404, "unknownPath", "No such service: " + path);
        }
        return loginUser(tokenUser, false);
    }

    // ---- Tokens and users -------------------------------------------------------------------

    /** Returns the token's user id, "" for a client token, null without a token. */
    private String checkToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        Object[] t = tokens.get(authorization.substring(7).trim());
        if (t == null) throw new ApiError(401, "accessTokenInvalid", "The access token is invalid.");
        if ((Long) t[1] < now()) throw new ApiError(401, "accessTokenExpired", "The access token has expired.");
        return (String) t[0];
    }

    private JsonObject issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Object[]{userId, now() + TOKEN_LIFETIME_MS});
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", (int) (TOKEN_LIFETIME_MS / 1000));
        return o;
    }

    private JsonObject clientToken(Map<String, String> p) {
        String secret = s(o(data, "clients"), p.getOrDefault("client_id", ""));
        if (!"client_credentials".equals(p.get("grant_type")) || secret == null || !secret.equals(p.get("client_secret"))) {
            throw new ApiError(401, "invalidClient", "Unknown client or grant.");
        }
        return issueToken("");
    }

    private JsonObject userByEmail(String email) {
        for (Map.Entry<String, JsonElement> e : users.entrySet()) {
            if (email.equalsIgnoreCase(s(e.getValue().getAsJsonObject(), "emailAddress"))) return e.getValue().getAsJsonObject();
        }
        return null;
    }

    private JsonObject userWithCode(String field, String code) {
        for (Map.Entry<String, JsonElement> e : users.entrySet()) {
            if (code.equals(s(e.getValue().getAsJsonObject(), field))) return e.getValue().getAsJsonObject();
        }
        throw new ApiError(404, "invalidCode", "This code is unknown or already used.");
    }

    private String userId(JsonObject user) {
        for (Map.Entry<String, JsonElement> e : users.entrySet()) {
            if (e.getValue() == user) return e.getKey();
        }
        return null;
    }

    private String mail(String email) {
        String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.US);
        outbox.put(email.toLowerCase(Locale.US), code);
        System.out.println("[league-api] mail to " + email + ": code " + code);
        return code;
    }

    /** Registers the user and signs them in, as the sign-up screen expects; activation comes later. */
    private JsonObject register(Map<String, String> p) {
        String email = req(p, "emailAddress").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "invalidEmail", "Enter a valid email address.");
        if (userByEmail(email) != null) throw new ApiError(409, "emailTaken", "This email address is already registered.");
        if (!req(p, "password").equals(p.get("passwordConfirm"))) throw new ApiError(400, "passwordMismatch", "The passwords don't match.");
        JsonObject user = new JsonObject();
        user.addProperty("emailAddress", email);
        user.addProperty("password", p.get("password"));
        user.addProperty("firstName", p.getOrDefault("fname", ""));
        user.addProperty("lastName", p.getOrDefault("lname", ""));
        user.addProperty("locale", "en");
        user.addProperty("registered", iso(now()));
        user.addProperty("regStep1Complete", 0);
        user.addProperty("activated", false);
        user.addProperty("activationCode", mail(email));
        JsonObject favorites = new JsonObject();
        favorites.add("tour", new JsonArray());
        favorites.add("athlete", new JsonArray());
        user.add("favoriteModels", favorites);
        user.add("savedContents", new JsonArray());
        JsonObject notifications = new JsonObject();
        notifications.add("push", new JsonObject());
        user.add("notifications", notifications);
        String id = "u" + (users.size() + 1);
        users.add(id, user);
        return loginUser(id, true);
    }

    private JsonObject loginUser(String id, boolean newToken) {
        JsonObject user = users.getAsJsonObject(id);
        JsonObject root = new JsonObject();
        JsonObject out = ns(root, "loginUser");
        out.addProperty("userId", id);
        for (String f : new String[]{"emailAddress", "firstName", "lastName", "gender", "country", "countryId", "zipCode", "timezone", "locale", "birthYear"}) {
            if (user.has(f)) out.add(f, user.get(f));
        }
        out.addProperty("registeredTimestamp", iso(time(s(user, "registered"))));
        out.addProperty("regStep1Complete", i(user, "regStep1Complete"));
        out.addProperty("avatarUrl", base + "/img/avatar-" + id + ".png");
        out.addProperty("hasAdminPrivileges", b(user, "hasAdminPrivileges"));
        out.addProperty("isActivated", b(user, "activated"));
        out.add("favoriteModels", user.get("favoriteModels").deepCopy());
        out.add("savedContents", user.get("savedContents").deepCopy());
        out.add("notifications", user.get("notifications").deepCopy());
        // The push topics under the app's names (NotificationsFragment) for each push switched on:
        // events per followed tour, heat results per followed athlete, fantasy, news.
        JsonArray tags = new JsonArray();
        for (String n : o(o(user, "notifications"), "push").keySet()) {
            int group = i(o(o(o(data, "notifications"), "notifications"), n), "group");
            String type = group == 1 ? "tour" : group == 2 ? "athlete" : null;
            if (type != null) {
                for (JsonElement fav : o(user, "favoriteModels").getAsJsonArray(type)) tags.add((group == 1 ? "eventStatus-" : "athleteHeatStart-") + type + "-" + fav.getAsString());
            } else if (group == 3 || group == 6) {
                tags.add(group == 3 ? "fantasyGeneral" : "surfNews");
            }
        }
        out.add("pushNotificationTags", tags);
        if (newToken) out.add("oAuthAccessToken", issueToken(id));
        JsonObject gtm = ns(root, "analytics", "slugs", "user-" + id, "google-tag-manager");
        gtm.addProperty("userId", id);
        gtm.addProperty("registered", "1");
        String country = s(user, "countryId");
        if (country != null) {
            JsonObject known = o(o(data, "countries"), country);
            ns(root, "countries", country).addProperty("flagUrl", known != null ? s(known, "flagUrl") : base + "/img/flag-" + country.toLowerCase(Locale.US) + ".png");
        }
        for (JsonElement t : o(user, "favoriteModels").getAsJsonArray("tour")) putTour(root, t.getAsString());
        for (JsonElement a : o(user, "favoriteModels").getAsJsonArray("athlete")) putAthlete(root, a.getAsString(), false);
        for (JsonElement c : user.getAsJsonArray("savedContents")) putContent(root, c.getAsString(), false);
        return root;
    }

    // ---- Site -------------------------------------------------------------------------------

    private void batch(JsonObject root, Map<String, String> p) {
        Map<String, String> general = new HashMap<>();
        parseQuery(p.get("generalParams"), general);
        for (JsonElement e : JsonParser.parseString(req(p, "services")).getAsJsonArray()) {
            for (Map.Entry<String, JsonElement> service : e.getAsJsonObject().entrySet()) {
                Map<String, String> sp = new HashMap<>(general);
                parseQuery(service.getValue().getAsString(), sp);
                switch (service.getKey()) {
                    case "siteConfig": {
                        JsonObject config = data.getAsJsonObject("config").deepCopy();
                        config.addProperty("eventsEndYear", currentYear());
                        config.addProperty("eventsDefaultYear", currentYear());
                        root.add("config", config);
                        break;
                    }
                    case "siteTours":
                        root.add("tourIds", keys(o(data, "tours")));
                        for (String t : o(data, "tours").keySet()) putTour(root, t);
                        break;
                    case "siteRegions":
                        root.add("regionIds", keys(o(data, "regions")));
                        root.add("regions", data.get("regions").deepCopy());
                        break;
                    case "siteNotifications":
                        root.add("notifications", data.get("notifications").deepCopy());
                        break;
                    case "siteStatus":
                        for (String ev : o(data, "events").keySet()) {
                            if (!"over".equals(s(o(o(data, "events"), ev), "eventStatus"))) putEvent(root, ev, false);
                        }
                        break;
                    case "siteJointTours":
                        root.add("jointTourIds", keys(o(data, "jointTours")));
                        for (String jt : o(data, "jointTours").keySet()) putJointTour(root, jt, false);
                        break;
                    case "eventContents":
                        modelContents(root, "events", "eventContents", event(sp), sp);
                        break;
                    default:
                        throw new ApiError(404, "unknownService", "No such service: " + service.getKey());
                }
            }
        }
    }

    private JsonObject analytics(Map<String, String> p) {
        JsonObject root = new JsonObject();
        String type = p.getOrDefault("analyticsPageType", "default");
        JsonObject types = o(o(data, "analytics"), "pageTypes");
        ns(root, "analytics", "pageTypes").add(type, (types.has(type) ? types.get(type) : types.get("default")).deepCopy());
        String slugs = p.get("analyticsSlug");
        if (slugs != null) {
            for (String slug : slugs.split("\\|")) {
                ns(root, "analytics", "slugs", slug, "google-tag-manager").addProperty("slug", slug);
            }
        }
        return root;
    }

    private void search(JsonObject root, Map<String, String> p) {
        String q = req(p, "query").toLowerCase(Locale.US).trim();
        String type = p.getOrDefault("type", "").toLowerCase(Locale.US).replaceAll("s$", "");
        List<String[]> hits = new ArrayList<>();
        if (type.isEmpty() || type.equals("athlete")) {
            for (String a : o(data, "athletes").keySet()) {
                JsonObject ath = o(o(data, "athletes"), a);
                if ((s(ath, "firstName") + " " + s(ath, "lastName")).toLowerCase(Locale.US).contains(q)) hits.add(new String[]{"athleteId", a});
            }
        }
        if (type.isEmpty() || type.equals("event")) {
            for (String ev : o(data, "events").keySet()) {
                if (s(o(o(data, "events"), ev), "name").toLowerCase(Locale.US).contains(q)) hits.add(new String[]{"eventId", ev});
            }
        }
        for (String c : sortedContents(null)) {
            JsonObject content = o(o(data, "contents"), c);
            String ct = s(content, "contentType");
            if (ct.equals("hub") || ct.equals("model") || !(type.isEmpty() || type.equals(ct))) continue;
            String text = (s(content, "title") + " " + String.valueOf(s(content, "description"))).toLowerCase(Locale.US);
            if (text.contains(q)) hits.add(new String[]{"contentId", c});
        }
        int offset = i(p, "offset", 0), count = i(p, "count", 20);
        JsonArray ids = new JsonArray();
        for (String[] hit : hits.subList(Math.min(offset, hits.size()), Math.min(offset + count, hits.size()))) {
            String id = hit[0].replace("Id", "") + "-" + hit[1];
            ids.add(id);
            ns(root, "searchItems", id).addProperty(hit[0], hit[1]);
            if (hit[0].equals("athleteId")) putAthlete(root, hit[1], false);
            else if (hit[0].equals("eventId")) putEvent(root, hit[1], false);
            else putContent(root, hit[1], false);
        }
        JsonObject result = ns(root, "searchResults", type.isEmpty() ? "search" : "search-" + type);
        result.add("searchItemIds", ids);
        result.addProperty("totalCount", hits.size());
    }

    // ---- Tours, schedule, rankings ----------------------------------------------------------

    private void putTour(JsonObject root, String id) {
        JsonObject tour = o(o(data, "tours"), id);
        if (tour == null) throw notFound("tour", id);
        JsonObject out = ns(root, "tours", id);
        for (Map.Entry<String, JsonElement> f : tour.entrySet()) out.add(f.getKey(), f.getValue().deepCopy());
        int year = currentYear();
        JsonArray ranks = new JsonArray();
        JsonArray regions = new JsonArray();
        for (String r : o(data, "ranks").keySet()) {
            JsonObject rank = o(o(data, "ranks"), r);
            if (id.equals(s(rank, "tourId"))) {
                if ("0".equals(s(rank, "regionId"))) ranks.add(r);
                regions.add(s(rank, "regionId"));
            }
        }
        out.add("defaultRankIds", ranks);
        ns(out, "regionsWithRankings").add(String.valueOf(year), regions);
        out.addProperty("eventsDefaultYear", year);
        List<String> upcoming = eventsWhere(id, null, false);
        if (!upcoming.isEmpty()) out.addProperty("featuredEventId", upcoming.get(0));
    }

    private void putJointTour(JsonObject root, String code, boolean withEvents) {
        String key = code.toUpperCase(Locale.US);
        JsonObject jt = o(o(data, "jointTours"), key);
        if (jt == null) throw notFound("joint tour", code);
        JsonObject out = ns(root, "jointTours", key);
        out.addProperty("name", s(jt, "name"));
        JsonArray upcoming = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement t : jt.getAsJsonArray("tourIds")) ids.addAll(eventsWhere(t.getAsString(), null, false));
        ids.sort(Comparator.comparingLong(e -> time(s(o(o(data, "events"), e), "start"))));
        for (String e : ids) {
            upcoming.add(e);
            if (withEvents) putEvent(root, e, false);
        }
        out.add("upcomingEventIds", upcoming);
    }

    /** Events of a tour (any tour when null), in one year (any when null), or only those not over. */
    private List<String> eventsWhere(String tourId, Integer year, boolean includeOver) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("events").entrySet()) {
            JsonObject ev = e.getValue().getAsJsonObject();
            if ((tourId == null || tourId.equals(s(ev, "tourId"))) && (year == null || year == yearOf(time(s(ev, "start"))))
                    && (includeOver || !"over".equals(s(ev, "eventStatus")))) {
                ids.add(e.getKey());
            }
        }
        ids.sort(Comparator.comparingLong(e -> time(s(o(o(data, "events"), e), "start"))));
        return ids;
    }

    private void tourEvents(JsonObject root, String tourId, int year) {
        putTour(root, tourId);
        JsonArray ids = new JsonArray();
        for (String e : eventsWhere(tourId, year, true)) {
            ids.add(e);
            putEvent(root, e, false);
        }
        ns(root, "tours", tourId, "events").add(String.valueOf(year), ids);
    }

    private void eventsInYear(JsonObject root, int year) {
        JsonObject months = ns(root, "site", "eventsInYear", String.valueOf(year), "months");
        for (int m = 1; m <= 12; m++) ns(months, String.valueOf(m)).add("eventIds", new JsonArray());
        for (String e : eventsWhere(null, year, true)) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(time(s(o(o(data, "events"), e), "start")));
            months.getAsJsonObject(String.valueOf(c.get(Calendar.MONTH) + 1)).getAsJsonArray("eventIds").add(e);
            putEvent(root, e, false);
        }
    }

    private void series(JsonObject root, String id, int year) {
        JsonObject series = o(o(data, "serieses"), id);
        List<String> tourIds = new ArrayList<>();
        String name;
        if (series != null) {
            name = s(series, "name");
            for (JsonElement t : series.getAsJsonArray("tourIds")) tourIds.add(t.getAsString());
        } else if (o(o(data, "tours"), id) != null) {
            name = s(o(o(data, "tours"), id), "name");
            tourIds.add(id);
        } else {
            throw notFound("series", id);
        }
        JsonArray ids = new JsonArray();
        for (String t : tourIds) {
            for (String e : eventsWhere(t, year, true)) {
                ids.add(e);
                putEvent(root, e, false);
            }
        }
        JsonObject out = ns(root, "serieses", id);
        out.addProperty("name", name);
        ns(out, "years", String.valueOf(year)).add("eventIds", ids);
    }

    private void defaultRanks(JsonObject root) {
        for (String t : o(data, "tours").keySet()) {
            putTour(root, t);
            for (JsonElement r : o(o(root, "tours"), t).getAsJsonArray("defaultRankIds")) putRankInfo(root, r.getAsString());
        }
    }

    private void tourRanks(JsonObject root, String tourId, String regionId) {
        putTour(root, tourId);
        JsonArray ids = new JsonArray();
        for (String r : o(data, "ranks").keySet()) {
            JsonObject rank = o(o(data, "ranks"), r);
            if (tourId.equals(s(rank, "tourId")) && (regionId == null || regionId.equals(s(rank, "regionId")))) {
                ids.add(r);
                putRank(root, r, 100);
            }
        }
        ns(root, "tours", tourId, "searchResults", "tourRanks").add("rankIds", ids);
    }

    private JsonObject putRankInfo(JsonObject root, String rankId) {
        JsonObject rank = o(o(data, "ranks"), rankId);
        if (rank == null) throw notFound("rank", rankId);
        JsonObject out = ns(root, "ranks", rankId);
        for (Map.Entry<String, JsonElement> f : rank.entrySet()) out.add(f.getKey(), f.getValue().deepCopy());
        out.addProperty("year", String.valueOf(currentYear()));
        return out;
    }

    private void putRank(JsonObject root, String rankId, int count) {
        JsonObject out = putRankInfo(root, rankId);
        JsonArray ids = new JsonArray();
        for (Standing st : standings(rankId, false)) {
            if (ids.size() >= count) break;
            ids.add(st.athleteId);
            putAthlete(root, st.athleteId, false);
            putRankStats(root, st.athleteId, rankId);
        }
        ns(out, "searchResults", "rankAthletes").add("athleteIds", ids);
    }

    private static final class Standing {
        final String athleteId;
        int points, prize, rank;

        Standing(String athleteId) {
            this.athleteId = athleteId;
        }
    }

    /** The rank's table for the current year; withoutLatest leaves out its most recent finished event. */
    private List<Standing> standings(String rankId, boolean withoutLatest) {
        JsonObject rank = o(o(data, "ranks"), rankId);
        String tourId = s(rank, "tourId"), regionId = s(rank, "regionId");
        List<String> events = new ArrayList<>();
        for (String e : eventsWhere(tourId, currentYear(), true)) {
            JsonObject ev = o(o(data, "events"), e);
            if ("over".equals(s(ev, "eventStatus")) && ("0".equals(regionId) || regionId.equals(s(ev, "regionId")))) events.add(e);
        }
        events.sort(Comparator.comparingLong(e -> time(s(o(o(data, "events"), e), "end"))));
        if (withoutLatest) {
            if (events.isEmpty()) return Collections.emptyList();
            events.remove(events.size() - 1);
            if (events.isEmpty()) return Collections.emptyList();
        }
        Map<String, Standing> table = new LinkedHashMap<>();
        for (String a : o(data, "athletes").keySet()) {
            if (tourId.equals(s(o(o(data, "athletes"), a), "primaryTourId"))) table.put(a, new Standing(a));
        }
        for (String e : events) {
            for (Map.Entry<String, Integer> place : places(e).entrySet()) {
                Standing st = table.computeIfAbsent(place.getKey(), Standing::new);
                st.points += byPlace("pointsByPlace", place.getValue());
                st.prize += byPlace("prizeByPlace", place.getValue());
            }
        }
        List<Standing> list = new ArrayList<>(table.values());
        list.sort(Comparator.comparingInt((Standing st) -> -st.points).thenComparing(st -> s(o(o(data, "athletes"), st.athleteId), "lastName")));
        for (int n = 0; n < list.size(); n++) list.get(n).rank = n + 1;
        return list;
    }

    private void putRankStats(JsonObject root, String athleteId, String rankId) {
        Standing now = null, before = null;
        for (Standing st : standings(rankId, false)) if (st.athleteId.equals(athleteId)) now = st;
        if (now == null) return;
        for (Standing st : standings(rankId, true)) if (st.athleteId.equals(athleteId)) before = st;
        JsonObject out = ns(root, "athletes", athleteId, "rankStats", rankId);
        out.addProperty("rank", now.rank);
        out.addProperty("points", now.points);
        out.addProperty("prizeMoney", now.prize);
        out.addProperty("rankChange", before == null ? 0 : before.rank - now.rank);
        JsonObject rank = o(o(data, "ranks"), rankId);
        String tourId = s(rank, "tourId");
        // Keyed tour, year, region, as the app's athlete screens ask for them.
        JsonObject stats = ns(root, "athletes", athleteId, "tourYearRegionStats", tourId, String.valueOf(currentYear()), s(rank, "regionId"));
        stats.addProperty("rank", now.rank);
        stats.addProperty("points", now.points);
        stats.addProperty("prizeMoney", now.prize);
        int wins = 0, heatCount = 0;
        float total = 0;
        List<String> eventIds = new ArrayList<>();
        for (String e : eventsWhere(tourId, currentYear(), true)) {
            boolean surfed = false;
            for (JsonObject heat : heatsOf(e)) {
                HeatResult r = result(heat);
                if (!r.scores.containsKey(athleteId) || !"over".equals(s(heat, "status"))) continue;
                surfed = true;
                heatCount++;
                total += r.scores.get(athleteId);
                if (athleteId.equals(r.order.get(0))) wins++;
            }
            if (surfed && places(e).containsKey(athleteId)) eventIds.add(e);
        }
        eventIds.sort(Comparator.comparingInt(e -> places(e).get(athleteId)));
        stats.addProperty("numHeatWins", wins);
        stats.addProperty("avgHeatScore", fmt(heatCount == 0 ? 0 : total / heatCount));
        JsonArray best = new JsonArray();
        for (String e : eventIds.subList(0, Math.min(3, eventIds.size()))) best.add(e);
        stats.add("bestEventIds", best);
    }

    private int byPlace(String table, int place) {
        JsonArray values = data.getAsJsonArray(table);
        return values.get(Math.min(place, values.size()) - 1).getAsInt();
    }

    // ---- Events, rounds, heats --------------------------------------------------------------

    private String event(Map<String, String> p) {
        String id = req(p, "eventId");
        if (o(o(data, "events"), id) == null) throw notFound("event", id);
        return id;
    }

    private List<JsonObject> heatsOf(String eventId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject heat : heats.values()) if (eventId.equals(s(heat, "eventId"))) list.add(heat);
        return list;
    }

    private static final class HeatResult {
        final Map<String, Float> scores = new LinkedHashMap<>();
        final Map<String, List<Float>> waves = new LinkedHashMap<>();
        final List<String> order = new ArrayList<>();
    }

    /** Each wave counts as given, or as the mean of its judges' scores less the highest and lowest; a heat total is the best two waves. */
    private HeatResult result(JsonObject heat) {
        HeatResult r = new HeatResult();
        for (Map.Entry<String, JsonElement> a : heat.getAsJsonObject("athletes").entrySet()) {
            List<Float> scores = new ArrayList<>();
            JsonArray waves = a.getValue().getAsJsonObject().getAsJsonArray("waves");
            if (waves != null) for (JsonElement w : waves) scores.add(waveScore(w));
            List<Float> sorted = new ArrayList<>(scores);
            sorted.sort(Collections.reverseOrder());
            float total = 0;
            for (int n = 0; n < Math.min(2, sorted.size()); n++) total += sorted.get(n);
            r.waves.put(a.getKey(), scores);
            r.scores.put(a.getKey(), Math.round(total * 100) / 100f);
            r.order.add(a.getKey());
        }
        if (!"upcoming".equals(s(heat, "status"))) r.order.sort(Comparator.comparing((String a) -> -r.scores.get(a)));
        return r;
    }

    private static float waveScore(JsonElement w) {
        if (w.isJsonPrimitive()) return w.getAsFloat();
        List<Float> judges = new ArrayList<>();
        for (JsonElement j : w.getAsJsonObject().getAsJsonArray("judges")) judges.add(j.getAsFloat());
        Collections.sort(judges);
        if (judges.size() > 2) judges = judges.subList(1, judges.size() - 1);
        float sum = 0;
        for (float j : judges) sum += j;
        return Math.round(sum / judges.size() * 100) / 100f;
    }

    /** Final places of a finished event: the final heat by score, the others sharing the place after everyone who went further. */
    private Map<String, Integer> places(String eventId) {
        Map<String, Integer> places = new HashMap<>();
        JsonObject ev = o(o(data, "events"), eventId);
        if (!"over".equals(s(ev, "eventStatus"))) return places;
        Map<String, Integer> reached = new HashMap<>();
        JsonArray roundList = ev.getAsJsonArray("rounds");
        if (roundList.size() == 0) return places;
        for (int n = 0; n < roundList.size(); n++) {
            for (JsonElement h : roundList.get(n).getAsJsonObject().getAsJsonArray("heats")) {
                for (String a : h.getAsJsonObject().getAsJsonObject("athletes").keySet()) reached.put(a, n);
            }
        }
        int last = roundList.size() - 1;
        for (JsonElement h : roundList.get(last).getAsJsonObject().getAsJsonArray("heats")) {
            List<String> order = result(h.getAsJsonObject()).order;
            for (int n = 0; n < order.size(); n++) places.put(order.get(n), n + 1);
        }
        for (Map.Entry<String, Integer> a : reached.entrySet()) {
            if (places.containsKey(a.getKey())) continue;
            int further = 0;
            for (int r : reached.values()) if (r > a.getValue()) further++;
            places.put(a.getKey(), further + 1);
        }
        return places;
    }

    private void putEvent(JsonObject root, String id, boolean full) {
        JsonObject ev = o(o(data, "events"), id);
        if (ev == null) throw notFound("event", id);
        JsonObject out = ns(root, "events", id);
        for (String f : new String[]{"name", "tourId", "regionId", "locationId", "timezone", "eventStatus", "eventType", "category", "firstWaveDirection", "titleSponsorId", "description", "seriesFlag", "isAthleteEvent"}) {
            if (ev.has(f)) out.add(f, ev.get(f));
        }
        String status = s(ev, "eventStatus");
        long start = time(s(ev, "start")), end = time(s(ev, "end")), now = now();
        out.addProperty("statusMessage", ev.has("statusMessage") ? s(ev, "statusMessage") : "over".equals(status) ? "Event complete" : "upcoming".equals(status) ? "Upcoming" : "Standby");
        out.addProperty("startTimestamp", iso(start));
        out.addProperty("endTimestamp", iso(end));
        out.addProperty("startDate", isoDate(start));
        out.addProperty("endDate", isoDate(end));
        out.addProperty("year", yearOf(start));
        out.addProperty("isLive", "on".equals(status));
        out.addProperty("isOver", "over".equals(status));
        out.addProperty("isLinkableFromSchedule", true);
        if (!"over".equals(status)) out.addProperty("nextStatusTimestamp", iso(now + 10 * 60 * 1000));
        out.addProperty("stopNumber", eventsWhere(s(ev, "tourId"), yearOf(start), true).indexOf(id) + 1);
        out.addProperty("windowNumDays", (int) ((end - start) / 86400000L) + 1);
        if (now >= start && now <= end) out.addProperty("currentWindowDayNumber", (int) ((now - start) / 86400000L) + 1);
        JsonObject location = o(o(data, "locations"), s(ev, "locationId"));
        if (location != null) {
            out.addProperty("locationName", s(location, "formattedName"));
            ns(root, "locations").add(s(ev, "locationId"), location.deepCopy());
        }
        JsonObject keyArt = ns(out, "keyArt");
        for (String kind : new String[]{"horizontal", "square", "vertical", "original"}) {
            keyArt.addProperty(kind + "ImageUrl", base + "/img/event-" + id + "-" + kind + ".png");
        }
        out.addProperty("websiteUrl", base + "/web/events/" + id);
        out.addProperty("hasForecast", ev.has("forecast"));
        JsonArray live = new JsonArray();
        Set<String> replayHeats = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("contents").entrySet()) {
            JsonObject content = c.getValue().getAsJsonObject();
            if (id.equals(s(o(content, "liveVideoContent"), "featuredEventId"))) live.add(c.getKey());
            if (content.has("heatId") && heats.containsKey(s(content, "heatId")) && id.equals(s(heats.get(s(content, "heatId")), "eventId"))) replayHeats.add(s(content, "heatId"));
        }
        // The first heat, in round order, of the latest window day that has a replay, and that day's number.
        int replayDay = 0;
        for (JsonObject heat : heatsOf(id)) {
            int day = (int) ((time(heat.has("end") ? s(heat, "end") : s(ev, "start")) - start) / 86400000L) + 1;
            if (!replayHeats.contains(s(heat, "id")) || day <= replayDay) continue;
            replayDay = day;
            out.addProperty("firstReplayHeatIdOfDay", s(heat, "id"));
            out.addProperty("firstReplayHeatOfDayLabel", String.valueOf(day));
        }
        out.add("liveVideoContentIds", live);
        // The live videos come with the event, as screens that show its broadcast state read them.
        for (JsonElement c : live) putContent(root, c.getAsString(), false);
        out.addProperty("hasReplayVideos", !replayHeats.isEmpty());
        out.addProperty("broadcastStatus", live.size() > 0 && "on".equals(status) ? "live" : "off");
        for (Map.Entry<String, JsonElement> je : data.getAsJsonObject("jointEvents").entrySet()) {
            if (!je.getValue().getAsJsonObject().getAsJsonArray("eventIds").contains(new JsonPrimitive(id))) continue;
            out.addProperty("jointEventId", je.getKey());
            // The joint event comes with the event, as lists that show it in the event's place need it.
            if (o(root, "jointEvents") == null || !o(root, "jointEvents").has(je.getKey())) putJointEvent(root, je.getKey());
        }
        JsonArray roundIds = new JsonArray();
        JsonArray currentHeats = new JsonArray();
        String currentRound = null;
        for (JsonElement r : ev.getAsJsonArray("rounds")) {
            String roundId = s(r.getAsJsonObject(), "id");
            roundIds.add(roundId);
            boolean roundOver = true;
            for (JsonElement h : r.getAsJsonObject().getAsJsonArray("heats")) {
                String heatStatus = s(h.getAsJsonObject(), "status");
                if (!"over".equals(heatStatus)) roundOver = false;
                if ("on".equals(heatStatus)) currentHeats.add(s(h.getAsJsonObject(), "id"));
            }
            if (!roundOver && currentRound == null) currentRound = roundId;
            if (full) putRound(root, roundId);
        }
        out.add("roundIds", roundIds);
        out.add("currentHeatIds", currentHeats);
        if (currentRound != null) out.addProperty("currentRoundId", currentRound);
        for (Map.Entry<String, Integer> place : places(id).entrySet()) {
            if (place.getValue() == 1) out.addProperty("winnerAthleteId", place.getKey());
        }
        if (ev.has("titleSponsorId")) ns(root, "sponsors").add(s(ev, "titleSponsorId"), o(o(data, "sponsors"), s(ev, "titleSponsorId")).deepCopy());
        if (o(o(data, "tours"), s(ev, "tourId")) != null) ns(root, "tours", s(ev, "tourId")).add("name", o(o(data, "tours"), s(ev, "tourId")).get("name"));
    }

    private void putRound(JsonObject root, String roundId) {
        JsonObject round = rounds.get(roundId);
        JsonObject out = ns(root, "rounds", roundId);
        for (String f : new String[]{"name", "shortName", "abbr", "roundNumber", "eventId"}) out.add(f, round.get(f));
        JsonArray heatIds = new JsonArray();
        boolean started = false, over = true;
        float max = 0;
        for (JsonElement h : round.getAsJsonArray("heats")) {
            JsonObject heat = h.getAsJsonObject();
            heatIds.add(s(heat, "id"));
            started |= !"upcoming".equals(s(heat, "status"));
            over &= "over".equals(s(heat, "status"));
            for (float score : result(heat).scores.values()) max = Math.max(max, score);
        }
        out.add("heatIds", heatIds);
        out.addProperty("isStarted", started);
        out.addProperty("isOver", over);
        out.addProperty("isActive", started && !over);
        out.addProperty("isLocked", started);
        out.addProperty("isNightSession", false);
        out.addProperty("maxHeatScore", fmt(max));
    }

    private void putHeat(JsonObject root, String heatId, boolean withAthletes) {
        JsonObject heat = heats.get(heatId);
        if (heat == null) throw notFound("heat", heatId);
        HeatResult r = result(heat);
        String status = s(heat, "status");
        boolean over = "over".equals(status), startedHeat = !"upcoming".equals(status);
        JsonObject out = ns(root, "heats", heatId);
        for (String f : new String[]{"eventId", "roundId", "heatNumber", "status"}) out.add(f, heat.get(f));
        out.addProperty("isOver", over);
        out.addProperty("isLive", "on".equals(status));
        out.addProperty("isStarted", startedHeat);
        out.addProperty("isTiebreaker", false);
        out.addProperty("numAthletes", r.order.size());
        if (heat.has("end")) out.addProperty("endTime", iso(time(s(heat, "end"))));
        out.add("athleteIds", strings(r.order));
        out.add("preStartOrderedAthleteIds", strings(new ArrayList<>(r.scores.keySet())));
        float waveSum = 0;
        int waveCount = 0;
        JsonObject round = rounds.get(s(heat, "roundId"));
        JsonObject nextRound = null;
        for (JsonObject rd : rounds.values()) {
            if (s(rd, "eventId").equals(s(heat, "eventId")) && i(rd, "roundNumber") == i(round, "roundNumber") + 1) nextRound = rd;
        }
        for (int n = 0; n < r.order.size(); n++) {
            String a = r.order.get(n);
            JsonObject ath = ns(out, "athletes", a);
            ath.addProperty("singlet", s(o(o(heat, "athletes"), a), "singlet"));
            ath.addProperty("interference", false);
            JsonArray waveIds = new JsonArray();
            List<Float> scores = r.waves.get(a);
            List<Float> top = new ArrayList<>(scores);
            top.sort(Collections.reverseOrder());
            top = top.subList(0, Math.min(2, top.size()));
            for (int w = 0; w < scores.size(); w++) {
                String waveId = heatId + "-" + a + "-" + (w + 1);
                waveIds.add(waveId);
                waveSum += scores.get(w);
                waveCount++;
                boolean counted = top.remove(scores.get(w));
                putWave(root, waveId, heat, a, w, scores.get(w), counted);
            }
            ath.add("waveIds", waveIds);
            if (!startedHeat) {
                // No score yet: a negative one, which the heat sheet leaves blank.
                ath.addProperty("score", -1);
                continue;
            }
            ath.addProperty("score", fmt(r.scores.get(a)));
            ath.addProperty("place", n + 1);
            if (over) {
                boolean advanced = false;
                if (nextRound != null) {
                    for (JsonElement h : nextRound.getAsJsonArray("heats")) advanced |= h.getAsJsonObject().getAsJsonObject("athletes").has(a);
                }
                ath.addProperty("status", advanced ? "advanced" : nextRound == null && n == 0 ? "winner" : "eliminated");
            } else if (n > 0) {
                List<Float> own = new ArrayList<>(scores);
                own.sort(Collections.reverseOrder());
                float needs = r.scores.get(r.order.get(0)) - (own.isEmpty() ? 0 : own.get(0)) + 0.01f;
                ath.addProperty("needsText", "Needs " + fmt(needs));
            }
            if (withAthletes) putAthlete(root, a, false);
        }
        out.addProperty("avgWaveScore", fmt(waveCount == 0 ? 0 : waveSum / waveCount));
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("contents").entrySet()) {
            if (heatId.equals(s(c.getValue().getAsJsonObject(), "heatId"))) {
                out.addProperty("replayVideoContentId", c.getKey());
                JsonArray categories = o(c.getValue().getAsJsonObject(), "tags") == null ? null : o(c.getValue().getAsJsonObject(), "tags").getAsJsonArray("categoryIds");
                if (categories != null && categories.size() > 0) out.addProperty("replayVideoCategoryId", categories.get(0).getAsString());
                putContent(root, c.getKey(), false);
            }
        }
    }

    private void putWave(JsonObject root, String waveId, JsonObject heat, String athleteId, int index, float score, boolean counted) {
        JsonObject out = ns(root, "waves", waveId);
        out.addProperty("athleteId", athleteId);
        out.addProperty("heatId", s(heat, "id"));
        out.addProperty("roundId", s(heat, "roundId"));
        out.addProperty("eventId", s(heat, "eventId"));
        out.addProperty("waveNumber", index + 1);
        out.addProperty("score", fmt(score));
        out.addProperty("rawScore", fmt(score));
        out.addProperty("counted", counted);
        out.addProperty("halfScore", false);
        out.addProperty("interference", false);
        String first = s(o(o(data, "events"), s(heat, "eventId")), "firstWaveDirection");
        if (first != null) out.addProperty("direction", index % 2 == 0 ? first : first.equals("left") ? "right" : "left");
        JsonElement wave = o(o(heat, "athletes"), athleteId).getAsJsonArray("waves").get(index);
        if (wave.isJsonObject()) {
            JsonArray judgeIds = new JsonArray();
            JsonArray judges = wave.getAsJsonObject().getAsJsonArray("judges");
            for (int j = 0; j < judges.size(); j++) {
                judgeIds.add("j" + (j + 1));
                ns(out, "judgeScores", "j" + (j + 1)).addProperty("score", fmt(judges.get(j).getAsFloat()));
            }
            out.add("judgeIds", judgeIds);
        }
    }

    private void eventResults(JsonObject root, String eventId) {
        putEvent(root, eventId, true);
        for (JsonObject heat : heatsOf(eventId)) putHeat(root, s(heat, "id"), true);
        for (Map.Entry<String, Integer> place : places(eventId).entrySet()) {
            JsonObject stats = ns(root, "athletes", place.getKey(), "eventStats", eventId);
            stats.addProperty("place", place.getValue());
            stats.addProperty("points", byPlace("pointsByPlace", place.getValue()));
        }
    }

    private void eventStatus(JsonObject root, String eventId, String heatIds) {
        putEvent(root, eventId, false);
        Set<String> ids = new LinkedHashSet<>();
        if (heatIds != null && !heatIds.isEmpty()) Collections.addAll(ids, heatIds.split(","));
        for (JsonElement h : o(o(root, "events"), eventId).getAsJsonArray("currentHeatIds")) ids.add(h.getAsString());
        for (String h : ids) putHeat(root, h, false);
        for (JsonElement c : o(o(root, "events"), eventId).getAsJsonArray("liveVideoContentIds")) putContent(root, c.getAsString(), false);
    }

    private void forecast(JsonObject root, String eventId) {
        JsonObject ev = o(o(data, "events"), eventId);
        JsonObject out = ns(root, "events", eventId);
        out.addProperty("hasForecast", ev.has("forecast"));
        JsonObject articles = ev.has("forecast") ? ev.getAsJsonObject("forecast") : new JsonObject();
        JsonObject forecast = ns(out, "forecast");
        ns(forecast, "_metadata").addProperty("idList", String.join(",", articles.keySet()));
        forecast.add("articles", articles.deepCopy());
    }

    private void wave(JsonObject root, String waveId) {
        Matcher m = Pattern.compile("(.+)-([^-]+)-(\\d+)").matcher(waveId);
        JsonObject heat = m.matches() ? heats.get(m.group(1)) : null;
        JsonObject ath = heat == null ? null : o(o(heat, "athletes"), m.group(2));
        JsonArray waves = ath == null ? null : ath.getAsJsonArray("waves");
        if (waves == null || Integer.parseInt(m.group(3)) > waves.size() || Integer.parseInt(m.group(3)) < 1) throw notFound("wave", waveId);
        putHeat(root, s(heat, "id"), true);
    }

    private void putJointEvent(JsonObject root, String id) {
        JsonObject je = o(o(data, "jointEvents"), id);
        if (je == null) throw notFound("joint event", id);
        JsonObject out = ns(root, "jointEvents", id);
        for (Map.Entry<String, JsonElement> f : je.entrySet()) out.add(f.getKey(), f.getValue().deepCopy());
        long start = Long.MAX_VALUE, end = Long.MIN_VALUE;
        Set<String> statuses = new LinkedHashSet<>();
        for (JsonElement e : je.getAsJsonArray("eventIds")) {
            JsonObject ev = o(o(data, "events"), e.getAsString());
            start = Math.min(start, time(s(ev, "start")));
            end = Math.max(end, time(s(ev, "end")));
            statuses.add(s(ev, "eventStatus"));
            putEvent(root, e.getAsString(), false);
        }
        String status = statuses.contains("on") ? "on" : statuses.equals(Collections.singleton("over")) ? "over" : statuses.contains("standby") ? "standby" : "upcoming";
        out.addProperty("jointEventStatus", status);
        out.addProperty("isLive", "on".equals(status));
        out.addProperty("isLinkable", true);
        out.addProperty("startDate", isoDate(start));
        out.addProperty("endDate", isoDate(end));
        if (!"over".equals(status)) out.addProperty("nextStatusTimestamp", iso(now() + 10 * 60 * 1000));
        out.add("statusMessage", o(o(root, "events"), s(je, "featuredEventId")).get("statusMessage"));
        out.addProperty("stopNumber", String.valueOf(o(o(root, "events"), s(je, "featuredEventId")).get("stopNumber")));
        JsonObject keyArt = ns(out, "keyArt");
        for (String kind : new String[]{"horizontal", "square", "vertical"}) keyArt.addProperty(kind + "ImageUrl", base + "/img/joint-" + id + "-" + kind + ".png");
        out.addProperty("minisiteUrl", base + "/web/joint-events/" + id);
        for (JsonElement w : je.getAsJsonArray("widgetIds")) putWidget(root, s(w.getAsJsonObject(), "widgetId"));
    }

    private void jointEventContents(JsonObject root, String id, int count) {
        putJointEvent(root, id);
        Set<String> ids = new LinkedHashSet<>();
        for (String c : sortedContents(null)) {
            for (JsonElement e : o(o(data, "jointEvents"), id).getAsJsonArray("eventIds")) {
                if (taggedWith(c, "event", e.getAsString())) ids.add(c);
            }
        }
        JsonArray out = new JsonArray();
        for (String c : ids) {
            if (out.size() >= count) break;
            out.add(c);
            putContent(root, c, false);
        }
        ns(root, "jointEvents", id, "searchResults", "jointEventContents").add("contentIds", out);
    }

    // ---- Athletes ---------------------------------------------------------------------------

    private String athlete(Map<String, String> p) {
        String id = req(p, "athleteId");
        if (o(o(data, "athletes"), id) == null) throw notFound("athlete", id);
        return id;
    }

    private void putAthlete(JsonObject root, String id, boolean detail) {
        JsonObject a = o(o(data, "athletes"), id);
        if (a == null) throw notFound("athlete", id);
        JsonObject out = ns(root, "athletes", id);
        for (Map.Entry<String, JsonElement> f : a.entrySet()) out.add(f.getKey(), f.getValue().deepCopy());
        out.addProperty("headshotImageUrl", base + "/img/athlete-" + id + ".png");
        out.addProperty("heroImageUrl", base + "/img/athlete-" + id + "-hero.png");
        JsonObject country = o(o(data, "countries"), s(a, "nationAbbr"));
        if (country != null) out.addProperty("nationImageUrl", s(country, "flagUrl"));
        if (!detail) return;
        Map<Integer, JsonArray> years = new java.util.TreeMap<>(Collections.reverseOrder());
        int prize = 0;
        for (String e : eventsWhere(null, null, true)) {
            boolean surfed = false;
            for (JsonObject heat : heatsOf(e)) surfed |= heat.getAsJsonObject("athletes").has(id);
            if (!surfed) continue;
            years.computeIfAbsent(yearOf(time(s(o(o(data, "events"), e), "start"))), y -> new JsonArray()).add(e);
            putEvent(root, e, false);
            Integer place = places(e).get(id);
            if (place != null) {
                JsonObject stats = ns(out, "eventStats", e);
                stats.addProperty("place", place);
                stats.addProperty("points", byPlace("pointsByPlace", place));
                prize += byPlace("prizeByPlace", place);
            }
        }
        JsonArray yearList = new JsonArray();
        for (Map.Entry<Integer, JsonArray> y : years.entrySet()) {
            yearList.add(y.getKey());
            ns(out, "yearEventIds").add(String.valueOf(y.getKey()), y.getValue());
        }
        out.add("years", yearList);
        ns(out, "careerStats").addProperty("prizeMoney", prize);
        for (String r : o(data, "ranks").keySet()) putRankStats(root, id, r);
    }

    private void athleteDetails(JsonObject root, String id, Map<String, String> p) {
        putAthlete(root, id, true);
        String[][] kinds = {{"video", "videoCount", "4"}, {"article", "articleCount", "4"}, {"photo", "photoCount", "8"}};
        for (String[] kind : kinds) {
            Map<String, String> q = new HashMap<>();
            q.put("contentType", kind[0]);
            q.put("count", p.getOrDefault(kind[1], kind[2]));
            modelContents(root, "athletes", "athleteContents", id, q);
        }
        String hub = s(o(o(data, "athletes"), id), "featuredContentsHubId");
        if (hub != null) putHub(root, hub, 0, 0, false);
    }

    // ---- Contents and hubs ------------------------------------------------------------------

    private String content(String id) {
        if (o(o(data, "contents"), id) == null) throw notFound("content", id);
        return id;
    }

    /** Content ids, newest first, of one content type (all when null). */
    private List<String> sortedContents(String type) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("contents").entrySet()) {
            if (type == null || type.equals(s(c.getValue().getAsJsonObject(), "contentType"))) ids.add(c.getKey());
        }
        ids.sort(Comparator.comparingLong((String c) -> -time(s(o(o(data, "contents"), c), "published"))));
        return ids;
    }

    private boolean taggedWith(String contentId, String modelType, String modelId) {
        JsonObject tags = o(o(o(data, "contents"), contentId), "tags");
        if (tags == null || !tags.has("models")) return false;
        for (JsonElement m : tags.getAsJsonArray("models")) {
            if (modelType.equals(s(m.getAsJsonObject(), "modelType")) && modelId.equals(s(m.getAsJsonObject(), "modelId"))) return true;
        }
        return false;
    }

    /** One page of the contents tagged with an event or athlete, under searchResults:<service>-<type>. */
    private void modelContents(JsonObject root, String namespace, String service, String modelId, Map<String, String> p) {
        String type = p.containsKey("contentType") ? p.get("contentType") : p.getOrDefault("contentTypes", "article");
        List<String> ids = new ArrayList<>();
        for (String c : sortedContents(type)) if (taggedWith(c, namespace.equals("events") ? "event" : "athlete", modelId)) ids.add(c);
        writePage(root, ns(root, namespace, modelId, "searchResults", service + "-" + type), ids, i(p, "offset", 0), i(p, "count", 25));
    }

    private void eventVideos(JsonObject root, String eventId, boolean excludeReplays, boolean excludeLive) {
        List<String> ids = new ArrayList<>();
        for (String c : sortedContents(null)) {
            String type = s(o(o(data, "contents"), c), "contentType");
            boolean replay = o(o(data, "contents"), c).has("heatId");
            if (taggedWith(c, "event", eventId) && (type.equals("video") && !(replay && excludeReplays) || type.equals("livevideo") && !excludeLive)) ids.add(c);
        }
        putEvent(root, eventId, false);
        writePage(root, ns(root, "events", eventId, "searchResults", "eventContents-video"), ids, 0, ids.size());
    }

    private void writePage(JsonObject root, JsonObject result, List<String> ids, int offset, int count) {
        JsonArray page = new JsonArray();
        for (String c : ids.subList(Math.min(offset, ids.size()), Math.min(offset + count, ids.size()))) {
            page.add(c);
            putContent(root, c, false);
        }
        result.add("contentIds", page);
        result.addProperty("totalContentCount", ids.size());
    }

    private JsonObject contentFields(String id, JsonObject c) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> f : c.entrySet()) {
            if (!f.getKey().equals("published")) out.add(f.getKey(), f.getValue().deepCopy());
        }
        for (String kind : new String[]{"articleContent", "videoContent"}) {
            String body = s(o(out, kind), "body");
            if (body != null) o(out, kind).add("body", bodyNodes(body));
        }
        out.addProperty("publishedTimestamp", iso(time(s(c, "published"))));
        out.addProperty("websiteUrl", base + "/web/content/" + id);
        JsonObject keyArt = ns(out, "keyArt");
        String photo = s(o(c, "photoContent"), "imageUrl");
        for (String kind : new String[]{"horizontal", "vertical", "square", "original"}) {
            keyArt.addProperty(kind + "ImageUrl", photo != null ? photo : base + "/img/content-" + id + "-" + kind + ".png");
        }
        String video = s(o(c, "videoContent"), "providerVideoId");
        if (video != null) {
            ns(keyArt, "hqGifUrls", "mp4_360p").addProperty("video", base + "/media/" + video + ".mp4");
            o(out, "videoContent").addProperty("providerImageUrl", base + "/img/content-" + id + "-provider.png");
        }
        return out;
    }

    private static final Pattern HTML_TOKEN = Pattern.compile("<(/?)(\\w+)([^>]*?)(/?)>|([^<]+)");
    private static final Pattern HREF = Pattern.compile("href=\"([^\"]*)\"");

    /**
     * A body written as HTML in the data file, as the node tree that the app's ContentNodeParser
     * reads: [{"tag": "p", "children": [{"text": "..."}, {"tag": "a", "href": "...", "children": [...]}]}].
     * Text outside any element becomes a paragraph of its own.
     */
    private static JsonArray bodyNodes(String html) {
        JsonArray top = new JsonArray();
        List<JsonArray> open = new ArrayList<>();
        open.add(top);
        Matcher m = HTML_TOKEN.matcher(html);
        while (m.find()) {
            JsonArray into = open.get(open.size() - 1);
            if (m.group(5) != null) {
                String text = m.group(5).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
                if (text.trim().isEmpty()) continue;
                JsonObject node = new JsonObject();
                node.addProperty("text", text);
                if (open.size() == 1) {
                    JsonObject p = new JsonObject();
                    p.addProperty("tag", "p");
                    p.add("children", new JsonArray());
                    p.getAsJsonArray("children").add(node);
                    node = p;
                }
                into.add(node);
            } else if (!m.group(1).isEmpty()) {
                if (open.size() > 1) open.remove(open.size() - 1);
            } else {
                String tag = m.group(2).toLowerCase(Locale.US);
                JsonObject node = new JsonObject();
                node.addProperty("tag", tag);
                Matcher href = HREF.matcher(m.group(3));
                if (href.find()) node.addProperty("href", href.group(1));
                into.add(node);
                if (m.group(4).isEmpty() && !tag.equals("br")) {
                    node.add("children", new JsonArray());
                    open.add(node.getAsJsonArray("children"));
                }
            }
        }
        return top;
    }

    private void putContent(JsonObject root, String id, boolean withTags) {
        JsonObject c = o(o(data, "contents"), content(id));
        JsonObject out = contentFields(id, c);
        for (String list : new String[]{"playlistContent", "collectionContent"}) {
            JsonObject items = o(out, list);
            if (items == null) continue;
            boolean firstVideo = false;
            for (JsonElement item : items.getAsJsonArray("itemContentIds")) {
                JsonObject child = o(o(data, "contents"), item.getAsString());
                if (child == null) continue;
                JsonObject fields = contentFields(item.getAsString(), child);
                // A gallery's captions are read as content nodes, as a body is.
                if (list.equals("collectionContent") && fields.has("description")) fields.add("description", bodyNodes(s(fields, "description")));
                ns(items, "itemContents").add(item.getAsString(), fields);
                if (ns(items, "itemContents").size() == 1) firstVideo = "video".equals(s(child, "contentType"));
                putContent(root, item.getAsString(), false);
            }
            if (list.equals("collectionContent")) items.addProperty("isFirstItemVideo", firstVideo);
        }
        JsonObject hub = o(o(data, "hubs"), id);
        if (hub != null && hub.has("featured")) {
            JsonObject hubContent = ns(out, "hubContent");
            JsonArray featured = hub.getAsJsonArray("featured");
            if ("series".equals(s(hub, "hubType")) && featured.size() > 0 && !hubContent.has("featuredEpisodeId")) hubContent.add("featuredEpisodeId", featured.get(0));
            ns(root, "hubs", id).addProperty("hubType", hub.has("hubType") ? s(hub, "hubType") : "");
            ns(root, "hubs", id, "contents").add("featured", featured.deepCopy());
        }
        ns(root, "contents").add(id, out);
        // A replay's heat comes along: the app reads the replay's event from it.
        if (c.has("heatId") && o(o(root, "heats"), s(c, "heatId")) == null) putHeat(root, s(c, "heatId"), false);
        JsonObject model = o(c, "modelContent");
        if (model != null) putModel(root, s(model, "modelType"), s(model, "modelId"));
        if (withTags && o(c, "tags") != null && o(c, "tags").has("models")) {
            for (JsonElement m : o(c, "tags").getAsJsonArray("models")) putModel(root, s(m.getAsJsonObject(), "modelType"), s(m.getAsJsonObject(), "modelId"));
        }
        if (o(c, "tags") != null && o(c, "tags").has("categoryIds")) {
            for (JsonElement cat : o(c, "tags").getAsJsonArray("categoryIds")) {
                ns(root, "categories").add(cat.getAsString(), o(o(data, "categories"), cat.getAsString()).deepCopy());
            }
        }
        if (o(c, "liveVideoContent") != null) {
            for (JsonElement lang : o(c, "liveVideoContent").getAsJsonArray("languages")) {
                ns(root, "languages").add(lang.getAsString(), o(o(data, "languages"), lang.getAsString()).deepCopy());
            }
        }
    }

    private void putModel(JsonObject root, String type, String id) {
        switch (type) {
            case "event": putEvent(root, id, false); break;
            case "athlete": putAthlete(root, id, false); break;
            case "tour": putTour(root, id); break;
            case "heat": putHeat(root, id, false); break;
            default: break;
        }
    }

    private void putWidget(JsonObject root, String id) {
        JsonObject w = o(o(data, "widgets"), id);
        if (w == null) return;
        JsonObject out = w.deepCopy();
        out.addProperty("dateTime", iso(time(s(w, "dateTime"))));
        ns(root, "widgets").add(id, out);
    }

    /** A hub with its links, featured contents and widgets; depth says how many levels of linked hubs come along. */
    private void putHub(JsonObject root, String hubId, int count, int depth, boolean excludeSocial) {
        JsonObject hub = o(o(data, "hubs"), hubId);
        if (hub == null) throw notFound("hub", hubId);
        JsonObject out = ns(root, "hubs", hubId);
        out.addProperty("hubType", hub.has("hubType") ? s(hub, "hubType") : "");
        JsonObject contents = ns(out, "contents");
        JsonArray featured = new JsonArray();
        if (hub.has("featured")) {
            for (JsonElement c : hub.getAsJsonArray("featured")) {
                if (count > 0 && featured.size() >= count) break;
                JsonObject content = o(o(data, "contents"), c.getAsString());
                if (excludeSocial && "social".equals(s(o(content, "linkContent"), "linkType"))) continue;
                featured.add(c);
                putContent(root, c.getAsString(), false);
            }
        }
        contents.add("featured", featured);
        JsonArray linkIds = new JsonArray();
        if (hub.has("links")) {
            for (JsonElement l : hub.getAsJsonArray("links")) {
                String cid = s(l.getAsJsonObject(), "contentId");
                linkIds.add(cid);
                JsonObject link = ns(contents, "links", cid);
                link.addProperty("title", s(l.getAsJsonObject(), "title"));
                link.addProperty("displayType", s(l.getAsJsonObject(), "displayType"));
                putContent(root, cid, false);
                if (depth > 0 && o(o(data, "hubs"), cid) != null) putHub(root, cid, count, depth - 1, excludeSocial);
            }
        }
        contents.add("linkIds", linkIds);
        JsonArray widgets = new JsonArray();
        if (hub.has("widgets")) {
            for (JsonElement w : hub.getAsJsonArray("widgets")) {
                widgets.add(w.deepCopy());
                putWidget(root, s(w.getAsJsonObject(), "widgetId"));
            }
        }
        out.add("widgets", widgets);
    }

    // ---- Helpers ----------------------------------------------------------------------------

    /** The object at root > keys..., created on the way where missing. */
    private static JsonObject ns(JsonObject root, String... keys) {
        JsonObject at = root;
        for (String k : keys) {
            if (!(at.get(k) instanceof JsonObject)) at.add(k, new JsonObject());
            at = at.getAsJsonObject(k);
        }
        return at;
    }

    private static JsonObject o(JsonObject parent, String key) {
        if (parent == null || key == null) return null;
        JsonElement e = parent.get(key);
        return e instanceof JsonObject ? (JsonObject) e : null;
    }

    private static String s(JsonObject parent, String key) {
        if (parent == null) return null;
        JsonElement e = parent.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean b(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e != null && e.getAsBoolean();
    }

    private static int i(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e == null ? 0 : e.getAsInt();
    }

    private static int i(Map<String, String> p, String key, int fallback) {
        try {
            return p.containsKey(key) ? Integer.parseInt(p.get(key)) : fallback;
        } catch (NumberFormatException e) {
            throw new ApiError(400, "invalidParameter", key + " must be a number");
        }
    }

    private static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new ApiError(400, "missingParameter", "Missing parameter " + key);
        return v;
    }

    private static JsonArray keys(JsonObject o) {
        return strings(new ArrayList<>(o.keySet()));
    }

    private static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String v : list) a.add(v);
        return a;
    }

    /** Scores go out as text with two decimals; the app's store reads floats from text. */
    private static String fmt(float v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** A "now", "now-3d", "now+2h30m" date taken from the server's start, or an ISO date time. */
    private long time(String value) {
        if (value == null) return startedAt;
        if (!value.startsWith("now")) {
            try {
                return isoFormat().parse(value).getTime();
            } catch (java.text.ParseException e) {
                throw new IllegalStateException("Bad date in league-data.json: " + value);
            }
        }
        long t = startedAt;
        Matcher m = RELATIVE.matcher(value.substring(3));
        while (m.find()) {
            long unit = m.group(3).equals("d") ? 86400000L : m.group(3).equals("h") ? 3600000L : 60000L;
            t += (m.group(1).equals("-") ? -1 : 1) * Long.parseLong(m.group(2)) * unit;
        }
        return t;
    }

    /** The wall clock, read through Date so that a host which fakes System.currentTimeMillis (Robolectric) leaves it alone. */
    private static long now() {
        return new Date().getTime();
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String iso(long t) {
        return isoFormat().format(new Date(t));
    }

    /** Date-only values are read by the app as midnight in Los Angeles, so they are written in that zone. */
    private static String isoDate(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        return f.format(new Date(t));
    }

    private static int yearOf(long t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(t);
        return c.get(Calendar.YEAR);
    }

    private int currentYear() {
        return yearOf(startedAt);
    }
}
