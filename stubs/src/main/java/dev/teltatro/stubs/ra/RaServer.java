// Stands in for the RetroAchievements web service, which can't be had here: an HTTP server on
// 127.0.0.1 at a free port answering dorequest.php the way the runner's client asks it (login2
// by password or token, gameid by a ROM's MD5, patch for a game's achievement set, startsession
// with the user's unlocks, awardachievement), from the users, games and achievements put into it.
// start() returns it running; url() is what the ra_server_url setting points at; load() reads
// users and games from a JSON file.
package dev.teltatro.stubs.ra;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RaServer {
    private record User(String password, String token) {}

    private record Achievement(int id, String title, String description, int points, String memAddr) {}

    private record Game(int id, String title, int consoleId, List<String> hashes, List<Achievement> achievements) {}

    private final HttpServer server;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<Integer, Game> games = new ConcurrentHashMap<>();
    /** Per user: achievement id to unlock time (seconds). */
    private final Map<String, Map<Integer, Long>> unlocks = new ConcurrentHashMap<>();

    private RaServer(HttpServer server) {
        this.server = server;
    }

    public static RaServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        RaServer ra = new RaServer(http);
        http.createContext("/dorequest.php", ra::handle);
        http.start();
        return ra;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Reads users and games from [file]: {"users": [{"name", "password"}], "games": [{"id",
     * "title", "consoleId", "md5s": [...], "achievements": [{"id", "title", "description",
     * "points", "condition"}]}]}, the condition as the runner's client reads it. Each user gets a
     * token of its own, the same in every run (the app keeps it).
     */
    public void load(File file) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        for (JsonElement u : root.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            String name = user.get("name").getAsString();
            String password = user.get("password").getAsString();
            addUser(name, password, UUID.nameUUIDFromBytes((name + "\n" + password).getBytes(StandardCharsets.UTF_8)).toString());
        }
        for (JsonElement g : root.getAsJsonArray("games")) {
            JsonObject game = g.getAsJsonObject();
            int id = game.get("id").getAsInt();
            addGame(id, game.get("title").getAsString(), game.get("consoleId").getAsInt(),
                game.getAsJsonArray("md5s").asList().stream().map(JsonElement::getAsString).toArray(String[]::new));
            for (JsonElement a : game.getAsJsonArray("achievements")) {
                JsonObject achievement = a.getAsJsonObject();
                addAchievement(id, achievement.get("id").getAsInt(), achievement.get("title").getAsString(),
                    achievement.get("description").getAsString(), achievement.get("points").getAsInt(), achievement.get("condition").getAsString());
            }
        }
    }

    public void addUser(String name, String password, String token) {
        users.put(name, new User(password, token));
    }

    /** A game, found by id or by the MD5 of any of its ROMs. */
    public void addGame(int id, String title, int consoleId, String... md5s) {
        games.put(id, new Game(id, title, consoleId, List.of(md5s), new ArrayList<>()));
    }

    /** memAddr: conditions joined by "_", e.g. "0xH0004=1" (the byte at 0x0004 is 1). */
    public synchronized void addAchievement(int gameId, int id, String title, String description, int points, String memAddr) {
        games.get(gameId).achievements().add(new Achievement(id, title, description, points, memAddr));
    }

    public void unlock(String user, int achievementId, long when) {
        unlocks.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).put(achievementId, when);
    }

    public Set<Integer> unlocks(String user) {
        return Set.copyOf(unlocks.getOrDefault(user, Map.of()).keySet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> p = params((query == null ? "" : query) + "&" + body);
        String answer;
        int status = 200;
        String r = p.getOrDefault("r", "");
        if (r.equals("login2")) {
            User user = users.get(p.getOrDefault("u", ""));
            boolean ok = user != null && (user.password().equals(p.get("p")) || user.token().equals(p.get("t")));
            if (ok) {
                // Score is always 0 in this stub, whatever the user has unlocked, unlike the
                // RetroAchievements service, which reports the points the user has earned.
                answer = "{\"Success\":true,\"User\":" + quote(p.get("u")) + ",\"Token\":" + quote(user.token()) + ",\"Score\":0}";
            } else {
                status = 401;
                answer = "{\"Success\":false,\"Error\":\"Invalid User/Password combination. Please try again\"}";
            }
        } else if (r.equals("gameid")) {
            String md5 = p.getOrDefault("m", "").toLowerCase();
            int id = games.values().stream().filter(g -> g.hashes().contains(md5)).mapToInt(Game::id).findFirst().orElse(0);
            answer = "{\"Success\":true,\"GameID\":" + id + "}";
        } else if (!validToken(p)) {
            status = 401;
            answer = "{\"Success\":false,\"Error\":\"Invalid token\"}";
        } else {
            answer = game(r, p);
            if (answer == null) {
                status = 404;
                answer = "{\"Success\":false,\"Error\":\"Unknown request or game\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String game(String r, Map<String, String> p) {
        String user = p.get("u");
        switch (r) {
            case "patch": {
                Game g = games.get(intParam(p, "g"));
                if (g == null) return null;
                StringBuilder list = new StringBuilder();
                for (Achievement a : g.achievements()) {
                    if (list.length() > 0) list.append(',');
                    list.append("{\"ID\":").append(a.id()).append(",\"Title\":").append(quote(a.title()))
                        .append(",\"Description\":").append(quote(a.description())).append(",\"Points\":").append(a.points())
                        .append(",\"MemAddr\":").append(quote(a.memAddr())).append(",\"Flags\":3}");
                }
                return "{\"Success\":true,\"PatchData\":{\"ID\":" + g.id() + ",\"Title\":" + quote(g.title())
                    + ",\"ConsoleID\":" + g.consoleId() + ",\"Achievements\":[" + list + "]}}";
            }
            case "startsession": {
                if (!games.containsKey(intParam(p, "g"))) return null;
                StringBuilder list = new StringBuilder();
                for (Map.Entry<Integer, Long> u : unlocks.getOrDefault(user, Map.of()).entrySet()) {
                    if (list.length() > 0) list.append(',');
                    list.append("{\"ID\":").append(u.getKey()).append(",\"When\":").append(u.getValue()).append('}');
                }
                return "{\"Success\":true,\"Unlocks\":[" + list + "],\"ServerNow\":" + System.currentTimeMillis() / 1000 + "}";
            }
            case "awardachievement": {
                int id = intParam(p, "a");
                Game g = games.values().stream().filter(x -> x.achievements().stream().anyMatch(a -> a.id() == id)).findFirst().orElse(null);
                if (g == null) return null;
                unlock(user, id, System.currentTimeMillis() / 1000);
                long remaining = g.achievements().stream().filter(a -> !unlocks(user).contains(a.id())).count();
                return "{\"Success\":true,\"AchievementID\":" + id + ",\"AchievementsRemaining\":" + remaining + "}";
            }
            default:
                return null;
        }
    }

    private boolean validToken(Map<String, String> p) {
        User user = users.get(p.getOrDefault("u", ""));
        return user != null && user.token().equals(p.get("t"));
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> params(String form) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String quote(String text) {
        return new Gson().toJson(text);
    }
}
