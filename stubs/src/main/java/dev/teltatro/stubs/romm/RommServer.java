/*
 * Stand-in for a RomM server (the self-hosted game library server that the app's RomM client in
 * dev.teltatro.scorza.romm talks to), which can't be had on this machine. It is a small HTTP server
 * on 127.0.0.1 with a free port, keeping in memory what it is given (platforms, games with their
 * files, collections, firmware, media) and answering the API calls the client makes from that:
 * heartbeat, pairing by code, pairing by device approval (OAuth's device authorization grant),
 * device registration, the library lists, downloads, media files, manuals and a media scan, and save sync:
 * saves kept per game and slot, sent up and fetched, renamed and deleted, and the negotiation that
 * tells a device, from the hashes it sends, which side of each save changed. Further endpoints go
 * in as more routes (see route()). loadLibrary() fills it from a library folder as a RomM server
 * keeps one.
 */
package dev.teltatro.stubs.romm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.google.gson.Gson;

public final class RommServer {
    static {
        // A TLS hello sent to this plain-HTTP server gets its connection closed within a second or
        // two, as a real server refuses it at once, instead of waiting for the request forever.
        System.setProperty("sun.net.httpserver.maxReqTime", "1");
    }

    /** One game and what the server knows of it; tests fill the public fields. */
    public static final class Game {
        public final int id;
        public final int platformId;
        public String name;
        /** The game's name in the server's ROM folder: its file, or its folder when it has several files. */
        public String fsName;
        public String summary;
        public String revision;
        public String playerCount;
        public Long releaseDate;
        public boolean hasManual;
        /** The manual's resource path, once one is set ([manual]). */
        String manualPath;
        public List<String> regions = List.of();
        public List<String> languages = List.of();
        public List<String> genres = List.of();
        public List<String> companies = List.of();
        public List<String> franchises = List.of();
        public List<String> modes = List.of();
        public List<String> collections = List.of();
        final List<RomFile> files = new ArrayList<>();
        /** Media kind ("cover", "box3d", "mix", "title_screen", "marquee") to its resource path. */
        final Map<String, String> media = new LinkedHashMap<>();
        /** Media files put in the server's media folder that no scan has picked up yet. */
        final Map<String, byte[]> unscanned = new LinkedHashMap<>();

        Game(int id, int platformId, String name, String fsName) {
            this.id = id;
            this.platformId = platformId;
            this.name = name;
            this.fsName = fsName;
        }
    }

    /** One save: a game's save file in one slot, as the device named last sent it. */
    public static final class Save {
        public final int id;
        public final int romId;
        public String slot;
        public String fileName;
        public byte[] content;
        public String hash;
        public long updatedAt;
        public String device;
        /** The devices that fetched this save. */
        public final Set<String> fetchedBy = new LinkedHashSet<>();

        Save(int id, int romId, String slot) {
            this.id = id;
            this.romId = romId;
            this.slot = slot;
        }
    }

    record Platform(int id, String slug, String name) {}
    record RomFile(int id, String name, byte[] content) {}
    record Firmware(int id, int platformId, String name, byte[] content) {}
    record Collection(int id, String name, List<Integer> romIds, String nameFilter) {}
    record Grant(String deviceCode, String userCode, long expiresAt, long[] lastPoll, String[] answer) {}
    record Request(String method, Matcher match, Map<String, String> query, Map<String, Object> body, byte[] raw, String host) {}
    record Reply(int status, String type, byte[] body) {}
    record Route(String method, Pattern path, boolean open, Function<Request, Reply> handler) {}

    public String version = "4.4.0";
    /** Seconds a device code lives, and between polls of it. */
    public int deviceCodeLifetime = 600;
    public double pollInterval = 5;

    private final Map<Integer, Platform> platforms = new LinkedHashMap<>();
    private final Map<Integer, Game> games = new LinkedHashMap<>();
    private final Map<Integer, RomFile> files = new LinkedHashMap<>();
    private final Map<Integer, Firmware> firmware = new LinkedHashMap<>();
    private final List<Collection> userCollections = new ArrayList<>();
    private final List<Collection> smartCollections = new ArrayList<>();
    private final Map<String, byte[]> resources = new LinkedHashMap<>();
    private final Set<String> pairingCodes = ConcurrentHashMap.newKeySet();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Grant> grants = new LinkedHashMap<>();
    private final Map<String, String> devices = new LinkedHashMap<>();
    private final Map<Integer, Save> saves = new LinkedHashMap<>();
    private static final Gson GSON = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private int nextId = 1;
    private HttpServer server;
    private ExecutorService executor;

    public RommServer() {
        route("GET", "/api/heartbeat", true, r -> json(obj("SYSTEM", obj("VERSION", version))));
        route("POST", "/api/client-tokens/exchange", true, this::exchange);
        route("POST", "/api/device/code", true, this::deviceCode);
        route("POST", "/api/device/token", true, this::deviceToken);
        route("POST", "/api/devices", false, r -> {
            String id = "device-" + (devices.size() + 1);
            devices.put(id, String.valueOf(r.body.get("name")));
            return json(obj("id", id));
        });
        route("GET", "/api/platforms", false, r -> json(platformsJson()));
        route("GET", "/api/roms", false, this::roms);
        route("GET", "/api/collections", false, r -> json(collectionsJson(userCollections)));
        route("GET", "/api/collections/smart", false, r -> json(collectionsJson(smartCollections)));
        route("GET", "/api/collections/virtual", false, r -> json(virtualCollections(r.query.getOrDefault("type", ""))));
        route("GET", "/api/firmware", false, r -> json(firmwareJson(Integer.parseInt(r.query.get("platform_id")))));
        route("GET", "/api/firmware/(\\d+)/content/.+", false, r -> {
            Firmware f = firmware.get(Integer.parseInt(r.match.group(1)));
            return f == null ? error(404, "Not found") : new Reply(200, "application/octet-stream", f.content);
        });
        route("GET", "/api/romsfiles/(\\d+)/content/.+", false, r -> {
            RomFile f = files.get(Integer.parseInt(r.match.group(1)));
            return f == null ? error(404, "Not found") : new Reply(200, "application/octet-stream", f.content);
        });
        route("GET", "/assets/romm/resources/(.+)", false, r -> {
            byte[] bytes = resources.get(r.match.group(1));
            return bytes == null ? error(404, "Not found") : new Reply(200, r.match.group(1).endsWith(".pdf") ? "application/pdf" : "image/png", bytes);
        });
        route("POST", "/api/tasks/scan-media", false, r -> json(obj("scanned", scanMedia())));
        route("POST", "/api/sync/negotiate", false, this::negotiate);
        route("GET", "/api/saves", false, r -> json(saves(Integer.parseInt(r.query.get("rom_id"))).stream().map(this::saveJson).toList()));
        route("POST", "/api/saves", false, r -> {
            int romId = Integer.parseInt(r.query.get("rom_id"));
            if (!games.containsKey(romId)) return error(404, "No such game");
            return json(saveJson(putSave(romId, r.query.get("slot"), r.query.get("file_name"), r.raw, r.query.get("device_id"))));
        });
        route("GET", "/api/saves/(\\d+)/content", false, r -> {
            Save save = saves.get(Integer.parseInt(r.match.group(1)));
            if (save == null) return error(404, "Not found");
            save.fetchedBy.add(r.query.get("device_id"));
            return new Reply(200, "application/octet-stream", save.content);
        });
        route("PUT", "/api/saves/(\\d+)", false, r -> {
            Save save = saves.get(Integer.parseInt(r.match.group(1)));
            if (save == null) return error(404, "Not found");
            save.slot = String.valueOf(r.body.get("slot"));
            return json(saveJson(save));
        });
        route("POST", "/api/saves/delete", false, r -> {
            List<Integer> deleted = new ArrayList<>();
            for (Object id : (List<?>) r.body.get("saves")) {
                if (saves.remove(((Number) id).intValue()) != null) deleted.add(((Number) id).intValue());
            }
            return json(obj("deleted", deleted));
        });
    }

    /** Adds an endpoint; [open] ones answer without a token. Path patterns match the whole path. */
    public void route(String method, String path, boolean open, Function<Request, Reply> handler) {
        routes.add(new Route(method, Pattern.compile(path), open, handler));
    }

    public RommServer start() throws IOException {
        return start(0);
    }

    /** Starts on [port], 0 for a free one. */
    public synchronized RommServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "romm-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The address as a user types it into the app: "localhost:<port>", no scheme. */
    public String host() {
        return "localhost:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized int platform(String slug, String name) {
        int id = nextId++;
        platforms.put(id, new Platform(id, slug, name));
        return id;
    }

    /** Adds a game of one file. */
    public synchronized Game game(int platformId, String name, String fileName, byte[] content) {
        Game game = new Game(nextId++, platformId, name, fileName);
        games.put(game.id, game);
        addFile(game, fileName, content);
        return game;
    }

    public synchronized void addFile(Game game, String fileName, byte[] content) {
        RomFile file = new RomFile(nextId++, fileName, content);
        files.put(file.id, file);
        game.files.add(file);
    }

    /** Sets a game's cover, as a metadata lookup would. */
    public synchronized void cover(Game game, byte[] png) {
        attach(game, "cover", png);
    }

    /** Sets a game's manual (a PDF), as a metadata lookup would. */
    public synchronized void manual(Game game, byte[] pdf) {
        game.manualPath = "roms/" + game.platformId + "/" + game.id + "/manual/" + game.id + ".pdf";
        resources.put(game.manualPath, pdf);
        game.hasManual = true;
    }

    /** Puts a media file ("box3d", "mix", "title_screen", "marquee" or "cover") in the media folder; a scan picks it up. */
    public synchronized void mediaFile(Game game, String kind, byte[] png) {
        game.unscanned.put(kind, png);
    }

    public synchronized int collection(String name, Integer... romIds) {
        Collection c = new Collection(nextId++, name, List.of(romIds), null);
        userCollections.add(c);
        return c.id;
    }

    /** A collection of the games whose name holds [nameFilter], whatever games there are when asked. */
    public synchronized int smartCollection(String name, String nameFilter) {
        Collection c = new Collection(nextId++, name, List.of(), nameFilter);
        smartCollections.add(c);
        return c.id;
    }

    public synchronized int firmware(int platformId, String fileName, byte[] content) {
        Firmware f = new Firmware(nextId++, platformId, fileName, content);
        firmware.put(f.id, f);
        return f.id;
    }

    /**
     * Serves the library folder [dir] as a RomM server keeps one: roms/<platform slug>/<game file>
     * (a folder there is one game of several files), bios/<platform slug>/<file> (firmware),
     * covers/<platform slug>/<game file name less extension>.png, manuals/<platform slug>/<game file
     * name less extension>.pdf and collections/<name>.txt (game file names, one a line). Platforms
     * are named by their slugs. Each platform and game keeps its id from one load to the next, as a
     * server's database keeps it: the ids given are kept in the folder's ids.properties.
     */
    public synchronized void loadLibrary(File dir) throws IOException {
        File idsFile = new File(dir, "ids.properties");
        Properties ids = new Properties();
        if (idsFile.isFile()) try (InputStream in = new FileInputStream(idsFile)) { ids.load(in); }
        for (Object id : ids.values()) nextId = Math.max(nextId, Integer.parseInt((String) id) + 1);
        Map<String, Integer> slugs = new LinkedHashMap<>();
        Map<String, Game> byFile = new LinkedHashMap<>();
        for (File folder : list(new File(dir, "roms"))) {
            int platformId = slugs.computeIfAbsent(folder.getName(), slug -> keptPlatform(ids, slug));
            for (File entry : list(folder)) {
                File[] parts = entry.isDirectory() ? list(entry) : new File[] {entry};
                if (parts.length == 0) continue;
                String name = entry.isDirectory() ? entry.getName() : entry.getName().replaceFirst("\\.[^.]*$", "");
                Game game = new Game(keptId(ids, "game/" + folder.getName() + "/" + entry.getName()), platformId, name, entry.getName());
                games.put(game.id, game);
                for (File part : parts) addFile(game, part.getName(), Files.readAllBytes(part.toPath()));
                byFile.put(folder.getName() + "/" + game.name, game);
                byFile.put(entry.getName(), game);
            }
        }
        for (File folder : list(new File(dir, "bios"))) {
            int platformId = slugs.computeIfAbsent(folder.getName(), slug -> keptPlatform(ids, slug));
            for (File file : list(folder)) firmware(platformId, file.getName(), Files.readAllBytes(file.toPath()));
        }
        for (File folder : list(new File(dir, "covers"))) {
            for (File file : list(folder)) {
                Game game = byFile.get(folder.getName() + "/" + file.getName().replaceFirst("\\.png$", ""));
                if (game != null) cover(game, Files.readAllBytes(file.toPath()));
            }
        }
        for (File folder : list(new File(dir, "manuals"))) {
            for (File file : list(folder)) {
                Game game = byFile.get(folder.getName() + "/" + file.getName().replaceFirst("\\.pdf$", ""));
                if (game != null) manual(game, Files.readAllBytes(file.toPath()));
            }
        }
        for (File file : list(new File(dir, "collections"))) {
            collection(file.getName().replaceFirst("\\.txt$", ""), Files.readAllLines(file.toPath()).stream()
                .map(byFile::get).filter(game -> game != null).map(game -> game.id).toArray(Integer[]::new));
        }
        try (OutputStream out = new FileOutputStream(idsFile)) { ids.store(out, "RomM stand-in: the ids of the library's platforms and games"); }
    }

    /** The id [key] had at an earlier load, kept in [ids], or a new one. */
    private int keptId(Properties ids, String key) {
        String id = ids.getProperty(key);
        if (id == null) ids.setProperty(key, id = String.valueOf(nextId++));
        return Integer.parseInt(id);
    }

    private int keptPlatform(Properties ids, String slug) {
        int id = keptId(ids, "platform/" + slug);
        platforms.put(id, new Platform(id, slug, slug));
        return id;
    }

    private static File[] list(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    /** A one-time code the server shows its user, for the app to trade for a token. */
    public void pairingCode(String code) {
        pairingCodes.add(code);
    }

    /** What the user does on the approval page for [userCode]: approve or refuse the device. */
    public synchronized void approve(String userCode) {
        answer(userCode, "approved");
    }

    public synchronized void deny(String userCode) {
        answer(userCode, "access_denied");
    }

    /** Stores [content] as game [romId]'s save in [slot], replacing the slot's save, as device [device] sends it. */
    public synchronized Save putSave(int romId, String slot, String fileName, byte[] content, String device) {
        Save save = saves.values().stream().filter(s -> s.romId == romId && s.slot.equals(slot)).findFirst().orElse(null);
        if (save == null) {
            save = new Save(nextId++, romId, slot);
            saves.put(save.id, save);
        }
        save.fileName = fileName;
        save.content = content;
        save.hash = sha256(content);
        save.updatedAt = System.currentTimeMillis();
        save.device = device;
        return save;
    }

    /** Game [romId]'s saves, one per slot. */
    public synchronized List<Save> saves(int romId) {
        return saves.values().stream().filter(s -> s.romId == romId).toList();
    }

    public synchronized Map<String, String> devices() {
        return new LinkedHashMap<>(devices);
    }

    public static void main(String[] args) throws Exception {
        RommServer server = new RommServer().start();
        String code = args.length > 0 ? args[0] : "TELTATRO";
        server.pairingCode(code);
        System.out.println("RomM stand-in at " + server.host() + ", pairing code " + code);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!route.method.equals(exchange.getRequestMethod()) || !m.matches()) continue;
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (!route.open && (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", "")))) {
                return error(401, "Not authenticated");
            }
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String text = type.startsWith("application/octet-stream") ? "" : new String(raw, StandardCharsets.UTF_8);
            @SuppressWarnings("unchecked")
            Map<String, Object> body = text.isBlank() ? Map.of() : GSON.fromJson(text, Map.class);
            return route.handler.apply(new Request(exchange.getRequestMethod(), m, query(exchange.getRequestURI().getRawQuery()),
                body, raw, exchange.getRequestHeaders().getFirst("Host")));
        }
        return error(404, "Not found");
    }

    private Reply exchange(Request r) {
        if (!pairingCodes.remove(String.valueOf(r.body.get("code")))) return error(400, "Invalid or used code");
        return json(obj("token", issueToken()));
    }

    private Reply deviceCode(Request r) {
        String userCode = UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT);
        Grant grant = new Grant(UUID.randomUUID().toString(), userCode,
            System.currentTimeMillis() + deviceCodeLifetime * 1000L, new long[] {0}, new String[] {"authorization_pending"});
        grants.put(grant.deviceCode, grant);
        String page = "http://" + r.host + "/pair";
        return json(obj("device_code", grant.deviceCode, "user_code", userCode, "verification_uri", page,
            "verification_uri_complete", page + "?code=" + userCode, "expires_in", deviceCodeLifetime, "interval", pollInterval));
    }

    private Reply deviceToken(Request r) {
        Grant grant = grants.get(String.valueOf(r.body.get("device_code")));
        if (grant == null) return oauthError("invalid_grant");
        long now = System.currentTimeMillis();
        if (now > grant.expiresAt) return oauthError("expired_token");
        boolean tooSoon = now - grant.lastPoll[0] < pollInterval * 500;
        grant.lastPoll[0] = now;
        switch (grant.answer[0]) {
            case "approved":
                grants.remove(grant.deviceCode);
                return json(obj("access_token", issueToken(), "token_type", "bearer"));
            case "authorization_pending":
                return oauthError(tooSoon ? "slow_down" : "authorization_pending");
            default:
                return oauthError(grant.answer[0]);
        }
    }

    /**
     * For each save state a device sends: which side changed since the hash both last had
     * (synced_hash). Only the device's: it sends, or there is nothing here; only the server's: it
     * fetches; both: a conflict; the same content on both sides: nothing to do.
     */
    @SuppressWarnings("unchecked")
    private Reply negotiate(Request r) {
        if (!devices.containsKey(String.valueOf(r.body.get("device_id")))) return error(404, "Unknown device");
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> state : (List<Map<String, Object>>) r.body.get("saves")) {
            int romId = ((Number) state.get("rom_id")).intValue();
            String slot = String.valueOf(state.get("slot"));
            Save save = saves.values().stream().filter(s -> s.romId == romId && s.slot.equals(slot)).findFirst().orElse(null);
            String local = (String) state.get("content_hash");
            String synced = (String) state.get("synced_hash");
            String action;
            if (save == null) action = local == null ? "none" : "upload";
            else if (local == null) action = "download";
            else if (local.equals(save.hash)) action = "none";
            else if (save.hash.equals(synced)) action = "upload";
            else if (local.equals(synced)) action = "download";
            else action = "conflict";
            results.add(obj("action", action, "save", save == null ? null : saveJson(save)));
        }
        return json(obj("results", results));
    }

    private Object saveJson(Save s) {
        return obj("id", s.id, "rom_id", s.romId, "slot", s.slot, "file_name", s.fileName, "content_hash", s.hash,
            "updated_at", s.updatedAt, "device_id", s.device);
    }

    private static String sha256(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(content)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answer(String userCode, String answer) {
        grants.values().stream().filter(g -> g.userCode.equals(userCode)).forEach(g -> g.answer[0] = answer);
    }

    private Reply roms(Request r) {
        int platformId = Integer.parseInt(r.query.get("platform_id"));
        List<Game> all = games.values().stream().filter(g -> g.platformId == platformId).toList();
        int offset = Integer.parseInt(r.query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(r.query.getOrDefault("limit", "50"));
        List<Object> items = all.stream().skip(offset).limit(limit).map(this::gameJson).toList();
        return json(obj("items", items, "total", all.size(), "limit", limit, "offset", offset));
    }

    private List<String> scanMedia() {
        List<String> scanned = new ArrayList<>();
        for (Game game : games.values()) {
            if (game.unscanned.isEmpty()) continue;
            game.unscanned.forEach((kind, bytes) -> attach(game, kind, bytes));
            game.unscanned.clear();
            scanned.add(game.name);
        }
        return scanned;
    }

    private void attach(Game game, String kind, byte[] png) {
        String path = "roms/" + game.platformId + "/" + game.id + "/" + kind + ".png";
        resources.put(path, png);
        game.media.put(kind, path);
    }

    private List<Object> platformsJson() {
        return platforms.values().stream().map(p -> obj("id", p.id, "slug", p.slug, "name", p.name, "display_name", p.name,
            "rom_count", games.values().stream().filter(g -> g.platformId == p.id).count(),
            "firmware_count", firmware.values().stream().filter(f -> f.platformId == p.id).count())).toList();
    }

    private Object gameJson(Game g) {
        List<Object> fileList = g.files.stream()
            .map(f -> obj("id", f.id, "file_name", f.name, "file_size_bytes", f.content.length)).toList();
        Object ss = obj("box3dPath", g.media.get("box3d"), "mixPath", g.media.get("mix"),
            "titleScreenPath", g.media.get("title_screen"), "marqueePath", g.media.get("marquee"));
        return obj("id", g.id, "platform_id", g.platformId, "name", g.name, "fs_name", g.fsName, "summary", g.summary,
            "revision", g.revision, "player_count", g.playerCount, "first_release_date", g.releaseDate, "has_manual", g.hasManual,
            "path_manual", g.manualPath, "fs_size_bytes", g.files.stream().mapToLong(f -> f.content.length).sum(), "regions", g.regions,
            "languages", g.languages, "genres", g.genres, "companies", g.companies, "path_cover_l", g.media.get("cover"),
            "ss_media", ss, "files", fileList);
    }

    private List<Object> collectionsJson(List<Collection> list) {
        List<Object> out = new ArrayList<>();
        for (Collection c : list) {
            List<Integer> ids = c.nameFilter == null ? c.romIds : games.values().stream()
                .filter(g -> g.name.toLowerCase(Locale.ROOT).contains(c.nameFilter.toLowerCase(Locale.ROOT)))
                .map(g -> g.id).toList();
            out.add(obj("id", c.id, "name", c.name, "rom_ids", ids));
        }
        return out;
    }

    /** Collections made from the games' metadata of [type]: one per value, holding the games that have it. */
    private List<Object> virtualCollections(String type) {
        Map<String, List<Integer>> byValue = new LinkedHashMap<>();
        for (Game g : games.values()) {
            List<String> values = switch (type) {
                case "genre" -> g.genres;
                case "company" -> g.companies;
                case "franchise" -> g.franchises;
                case "mode" -> g.modes;
                case "collection" -> g.collections;
                default -> List.of();
            };
            for (String v : values) byValue.computeIfAbsent(v, k -> new ArrayList<>()).add(g.id);
        }
        List<Object> out = new ArrayList<>();
        byValue.forEach((value, ids) -> out.add(obj("id", type + ":" + value, "name", value, "type", type, "rom_ids", ids)));
        return out;
    }

    private List<Object> firmwareJson(int platformId) {
        return firmware.values().stream().filter(f -> f.platformId == platformId)
            .map(f -> obj("id", f.id, "file_name", f.name, "file_size_bytes", f.content.length, "platform_id", f.platformId)).toList();
    }

    private String issueToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    /** A JSON object of the given keys and values, in order; null values are left out. */
    private static Object obj(Object... keysAndValues) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) out.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return out;
    }

    private static Reply json(Object value) {
        return reply(200, value);
    }

    private static Reply oauthError(String error) {
        return reply(400, obj("error", error));
    }

    private static Reply error(int status, String detail) {
        return reply(status, obj("detail", detail));
    }

    private static Reply reply(int status, Object value) {
        return new Reply(status, "application/json", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }
}
