/*
 * Stand-in for the prediction game's API (app/game/GameApiProvider, api/MolGameApi), which can't
 * be had here. Not the game's server: a small HTTP server on 127.0.0.1 that answers the three calls
 * of MolGameApi - the config, a round's requests (the opening one and each answer) and the
 * scorecard - in the shape the Moshi adapters of com.lorbebex.core.mol read, computed from
 * game-data.json beside this file (the config, each game's questions as surfers with their stat
 * values, the users and their game tokens). It scores each answer, and keeps every user's attempts
 * and ranks while it runs; a restart reads the file again.
 *
 * Paths (as app/feed/FeedConfigProviderImpl builds them from the config's baseURL):
 *   GET  /feeds/app/config.json?<time>           the game config, baseURL = this server
 *   POST /molgame/<mlMaskId>/attempt/<attemptId>  attempt 0 opens a round, any other answers in it
 *   GET  /molgame/scorecard/<attemptId>           the finished attempt's scorecard
 *   GET  /web/predictor?token=<token>&...         the game's web page, a plain stand-in
 * The user is the one whose game token comes as "Authorization: Bearer <token>" (HeaderInterceptor).
 * The token is the app's league session token, which only the league API can check: a token not in
 * the file gets a new game user on first sight, as a game profile is made for a signed-in user. A
 * request without a token is answered RetVal -555, the session-expired code that BusterInterceptor
 * acts on.
 *
 * The app is pointed at it through its own setting, the SDK's cached config, whose baseURL
 * FeedConfigProviderImpl prefers to GameApiProvider's fixed hosts:
 *   ConfigStore.update(<a Config whose baseURL is "http://127.0.0.1:" + port + "/">)
 */
package com.lorbebex.stubs.gameapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameApiServer {
    private static final Object LOCK = new Object();
    private static GameApiServer running;

    private static final int SUCCESS = 1;
    private static final int FAILED = 0;
    private static final int NO_ATTEMPTS_LEFT = -2;
    private static final int SESSION_EXPIRED = -555;
    /** PopupAction values: MORE 1, LESS 0, TIMES_UP -1. */
    private static final int MORE = 1;
    private static final int LESS = 0;

    private static final Pattern ROUND = Pattern.compile("/molgame/([^/]+)/attempt/(\\d+)");
    private static final Pattern SCORECARD = Pattern.compile("/molgame/scorecard/(\\d+)");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final HttpServer server;
    private final int port;
    private final String base;
    private final JsonObject data;
    private final Map<String, JsonObject> games = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<Integer, Attempt> attempts = new HashMap<>();
    private int lastAttemptId = 1000;

    /** One user's round of one game: where it stands, and how it ended. */
    private static final class Attempt {
        final int id;
        final long userId;
        final JsonObject game;
        /** Index in the game's players of the question card; the one before it is the base card. */
        int question = 1;
        int points;
        int rightAnswers;
        boolean ended;

        Attempt(int id, long userId, JsonObject game) {
            this.id = id;
            this.userId = userId;
            this.game = game;
        }
    }

    /** Starts a new server (fresh data) on 127.0.0.1, port 0 meaning a free one, and returns its port. */
    public static int start(int port) throws IOException {
        synchronized (LOCK) {
            stop();
            running = new GameApiServer(port);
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

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Game API stand-in on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    private GameApiServer(int wantedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 0);
        port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        String text = new String(read("game-data.json"), StandardCharsets.UTF_8).replace("{base}", base);
        data = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement g : data.getAsJsonArray("games")) {
            games.put(g.getAsJsonObject().get("mlMaskId").getAsString(), g.getAsJsonObject());
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            usersByToken.put(u.getAsJsonObject().get("token").getAsString(), u.getAsJsonObject());
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-api");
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
        InputStream in = GameApiServer.class.getResourceAsStream(name);
        if (in == null) {
            File dir = new File(System.getProperty("gameapi.dir", "stubs/com/lorbebex/stubs/gameapi"));
            in = new FileInputStream(new File(dir, name));
        }
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        JsonElement body;
        synchronized (this) {
            if (method.equals("GET") && path.equals("/feeds/app/config.json")) {
                body = config();
            } else if (method.equals("GET") && path.equals("/web/predictor")) {
                page(exchange);
                return;
            } else {
                JsonObject user = user(exchange.getRequestHeaders().getFirst("Authorization"));
                Matcher round = ROUND.matcher(path);
                Matcher scorecard = SCORECARD.matcher(path);
                if (round.matches() && method.equals("POST")) {
                    String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    body = user == null ? envelope(null, SESSION_EXPIRED, "Session expired")
                            : round(user, round.group(1), Integer.parseInt(round.group(2)), JsonParser.parseString(request).getAsJsonObject());
                } else if (scorecard.matches() && method.equals("GET")) {
                    body = user == null ? envelope(null, SESSION_EXPIRED, "Session expired")
                            : scorecard(user, Integer.parseInt(scorecard.group(1)));
                } else {
                    send(exchange, 404, "{\"Meta\":{\"Message\":\"Not found\",\"RetVal\":0,\"Success\":false}}");
                    return;
                }
            }
        }
        send(exchange, 200, body.toString());
    }

    /**
     * The game's web page (the config's gameWebUrl) as a plain stand-in: the game's title, the user
     * its token names, and a share button for the app's window.AndroidShare bridge.
     */
    private void page(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String token = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("token=")) token = pair.substring("token=".length());
        }
        JsonObject user = usersByToken.get(token);
        if (user == null && !token.isEmpty()) user = user("Bearer " + token);
        String title = data.getAsJsonObject("config").get("gameWebTitle").getAsString();
        String who = user == null ? "Not signed in" : "Playing as " + user.get("name").getAsString();
        send(exchange, 200, "text/html", "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body style=\"background:#0B1F33;color:#FFFFFF;font-family:sans-serif\">"
                + "<h1>" + title + "</h1><p id=\"user\">" + who + "</p>"
                + "<button onclick=\"window.AndroidShare.share('" + title + "','Play " + title + "',location.href)\">Share</button>"
                + "</body></html>");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "application/json", text);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject user(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String token = authorization.substring("Bearer ".length()).trim();
        if (token.isEmpty()) return null;
        return usersByToken.computeIfAbsent(token, t -> {
            JsonObject user = new JsonObject();
            user.addProperty("token", t);
            user.addProperty("userId", 6000 + usersByToken.size());
            user.addProperty("name", "Player " + (usersByToken.size() + 1));
            return user;
        });
    }

    /** The BaseResponse envelope: Data (FeedTime, Value) and Meta (Message, RetVal, Success, Timestamp). */
    private static JsonObject envelope(JsonElement value, int retVal, String message) {
        JsonObject out = new JsonObject();
        if (value != null) {
            JsonObject d = new JsonObject();
            d.add("FeedTime", now());
            d.add("Value", value);
            out.add("Data", d);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("Message", message);
        meta.addProperty("RetVal", retVal);
        meta.addProperty("Success", retVal == SUCCESS);
        meta.add("Timestamp", now());
        out.add("Meta", meta);
        return out;
    }

    private static JsonObject now() {
        Instant now = Instant.now();
        JsonObject t = new JsonObject();
        t.addProperty("ISTtime", TIME.format(now.atZone(ZoneId.of("Asia/Kolkata"))));
        t.addProperty("UTCtime", TIME.format(now.atZone(ZoneId.of("UTC"))));
        return t;
    }

    // ---- Config -----------------------------------------------------------------------------

    /** ConfigE: data.value with baseURL, webview, webviewConfig per language, ios and android. */
    private JsonObject config() {
        JsonObject c = data.getAsJsonObject("config");
        JsonObject web = new JsonObject();
        web.addProperty("gameWebUrl", c.get("gameWebUrl").getAsString());
        web.addProperty("gameWebTitle", c.get("gameWebTitle").getAsString());
        JsonObject perLanguage = new JsonObject();
        perLanguage.add("en", web);
        JsonObject value = new JsonObject();
        value.addProperty("baseURL", base + "/");
        value.add("webviewConfig", perLanguage);
        value.add("webview", c.get("webview"));
        value.add("ios", c.get("ios"));
        value.add("android", c.get("android"));
        JsonObject d = new JsonObject();
        d.add("value", value);
        JsonObject out = new JsonObject();
        out.add("data", d);
        return out;
    }

    // ---- A round ----------------------------------------------------------------------------

    /**
     * Attempt 0 opens a round when the user has attempts left today: the first surfer is the base
     * card, with his value shown, and the next one is the question. Any other attempt takes the
     * answer (MORE, LESS, or TIMES_UP) to its open question: right when the question surfer's value
     * is at least (MORE) or at most (LESS) the base card's. A right answer scores the game's points
     * and moves the question surfer to the base card; a wrong one, a timeout, or the last surfer
     * ends the round.
     */
    private JsonObject round(JsonObject user, String mlMaskId, int attemptId, JsonObject request) {
        JsonObject game = games.get(mlMaskId);
        if (game == null) return envelope(null, FAILED, "Unknown game");
        long userId = user.get("userId").getAsLong();
        if (attemptId == 0) {
            if (attemptsOf(userId, mlMaskId).size() >= game.get("maxDayAttempt").getAsInt()) {
                return envelope(null, NO_ATTEMPTS_LEFT, "No attempts left today");
            }
            Attempt attempt = new Attempt(++lastAttemptId, userId, game);
            attempts.put(attempt.id, attempt);
            return envelope(state(attempt, 0, null), SUCCESS, "Success");
        }
        Attempt attempt = attempts.get(attemptId);
        if (attempt == null || attempt.userId != userId || attempt.game != game) {
            return envelope(null, FAILED, "Attempt not found");
        }
        if (attempt.ended) return envelope(null, FAILED, "Attempt has ended");
        JsonArray players = game.getAsJsonArray("players");
        int baseValue = players.get(attempt.question - 1).getAsJsonObject().get("value").getAsInt();
        int value = players.get(attempt.question).getAsJsonObject().get("value").getAsInt();
        JsonElement answer = request.get("answer");
        int given = answer == null || answer.isJsonNull() ? -1 : answer.getAsInt();
        boolean right = (given == MORE && value >= baseValue) || (given == LESS && value <= baseValue);
        if (right) {
            attempt.points += game.get("pointsPerQuestion").getAsInt();
            attempt.rightAnswers++;
            attempt.question++;
        }
        attempt.ended = !right || attempt.question >= players.size();
        return envelope(state(attempt, right ? 1 : 0, value), SUCCESS, "Success");
    }

    /** MolGameModelE: the cards, the streak and points, and whether the answer was right. */
    private JsonObject state(Attempt attempt, int lastAnswerRight, Integer lastValue) {
        JsonObject game = attempt.game;
        JsonArray players = game.getAsJsonArray("players");
        int points = game.get("pointsPerQuestion").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("attemptid", attempt.id);
        out.addProperty("gametype", game.get("gameType").getAsString());
        out.addProperty("gamedescription", game.get("description").getAsString());
        out.addProperty("gametimer", game.get("timer").getAsInt());
        int baseIndex = Math.min(attempt.question, players.size()) - 1;
        out.add("basecard", card(game, players.get(baseIndex).getAsJsonObject(), true));
        if (!attempt.ended) {
            JsonObject question = card(game, players.get(attempt.question).getAsJsonObject(), false);
            question.addProperty("qno", attempt.question);
            question.addProperty("question", String.format(game.get("question").getAsString(),
                    players.get(attempt.question).getAsJsonObject().get("name").getAsString()));
            out.add("questioncard", question);
        }
        out.addProperty("streaktotal", attempt.rightAnswers);
        out.addProperty("totalpoint", totalPoints(attempt.userId, game));
        out.addProperty("totalquestions", players.size() - 1);
        out.addProperty("perquestionpoint", points);
        out.addProperty("islastanscorrect", lastAnswerRight);
        out.addProperty("isattemptends", attempt.ended ? 1 : 0);
        if (lastValue != null) out.addProperty("lastplayervalue", lastValue);
        out.addProperty("skipboosterused", 0);
        out.addProperty("addedtimeused", 0);
        out.addProperty("attemptpoint", attempt.points);
        out.addProperty("high_score", (double) bestScore(attempt.userId, game));
        return out;
    }

    /** A surfer's card; the question card keeps its value back until it is answered. */
    private static JsonObject card(JsonObject game, JsonObject player, boolean showValue) {
        JsonObject card = new JsonObject();
        card.addProperty("playername", player.get("name").getAsString());
        card.add("values", showValue ? player.get("value") : JsonNull.INSTANCE);
        card.addProperty("playerid", player.get("id").getAsInt());
        card.addProperty("player_skill", game.get("skill").getAsString());
        return card;
    }

    // ---- Scorecard and ranks ----------------------------------------------------------------

    /**
     * MOLScoreCardModelE of a finished attempt: its points and right answers, the user's best and
     * total over this game's attempts, the attempts used and left, and the user's rank (1 is the
     * best score; equal best scores share a rank) and percentile among the users who played.
     */
    private JsonObject scorecard(JsonObject user, int attemptId) {
        long userId = user.get("userId").getAsLong();
        Attempt attempt = attempts.get(attemptId);
        if (attempt == null || attempt.userId != userId) return envelope(null, FAILED, "Attempt not found");
        if (!attempt.ended) return envelope(null, FAILED, "Attempt has not ended");
        JsonObject game = attempt.game;
        String mlMaskId = game.get("mlMaskId").getAsString();
        int best = bestScore(userId, game);
        List<Integer> others = new ArrayList<>();
        for (JsonObject u : usersByToken.values()) {
            long other = u.get("userId").getAsLong();
            if (other != userId && !attemptsOf(other, mlMaskId).isEmpty()) others.add(bestScore(other, game));
        }
        int better = 0;
        int below = 0;
        for (int score : others) {
            if (score > best) better++;
            if (score < best) below++;
        }
        int used = attemptsOf(userId, mlMaskId).size();
        int max = game.get("maxDayAttempt").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("attemptpoint", (double) attempt.points);
        out.addProperty("bestscore", best);
        out.addProperty("maxdayattempt", max);
        out.addProperty("mlmaskid", mlMaskId);
        out.addProperty("outofscore", (game.getAsJsonArray("players").size() - 1) * game.get("pointsPerQuestion").getAsInt());
        out.addProperty("pctl", others.isEmpty() ? 100 : 100 * below / others.size());
        out.addProperty("rank", better + 1);
        out.addProperty("remainnigattempt", Math.max(0, max - used));
        out.addProperty("rightans", attempt.rightAnswers);
        out.addProperty("totalpoint", (double) totalPoints(userId, game));
        out.addProperty("userattemptcnt", used);
        out.addProperty("formatid", game.get("formatId").getAsInt());
        out.addProperty("formatname", game.get("formatName").getAsString());
        return envelope(out, SUCCESS, "Success");
    }

    private List<Attempt> attemptsOf(long userId, String mlMaskId) {
        List<Attempt> out = new ArrayList<>();
        for (Attempt a : attempts.values()) {
            if (a.userId == userId && a.game.get("mlMaskId").getAsString().equals(mlMaskId)) out.add(a);
        }
        return out;
    }

    private int bestScore(long userId, JsonObject game) {
        int best = 0;
        for (Attempt a : attemptsOf(userId, game.get("mlMaskId").getAsString())) best = Math.max(best, a.points);
        return best;
    }

    private int totalPoints(long userId, JsonObject game) {
        int total = 0;
        for (Attempt a : attemptsOf(userId, game.get("mlMaskId").getAsString())) total += a.points;
        return total;
    }
}
