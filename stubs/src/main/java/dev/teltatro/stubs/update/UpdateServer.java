// Stands in for the app's update server, which can't be had here: it describes the latest
// release (version code and name, download address, notes) as JSON at url(), on 127.0.0.1 with a
// free port. The release it offers is set with offer(); at the address the release names it serves
// an APK it makes for that release (a zip holding AndroidManifest.xml).
package dev.teltatro.stubs.update;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateServer {
    private final HttpServer server;
    private volatile String release;
    private volatile String apkPath;
    private volatile byte[] apk;

    private UpdateServer(HttpServer server) {
        this.server = server;
    }

    public static UpdateServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        UpdateServer update = new UpdateServer(http);
        http.createContext("/update.json", exchange -> {
            String body = update.release;
            int status = body == null ? 404 : 200;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals(update.apkPath) ? update.apk : null;
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        http.start();
        return update;
    }

    /** The address the app's update setting is pointed at. */
    public String url() {
        return base() + "/update.json";
    }

    /** Offers this release from now on. */
    public void offer(int versionCode, String versionName, String notes) {
        apkPath = "/teltatro-" + versionName + ".apk";
        apk = apk(versionCode, versionName);
        release = "{\"versionCode\":" + versionCode
                + ",\"versionName\":" + quote(versionName)
                + ",\"url\":" + quote(base() + apkPath)
                + ",\"notes\":" + quote(notes) + "}";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The release's APK: a zip whose manifest names the app's package and the release. */
    private static byte[] apk(int versionCode, String versionName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"dev.teltatro.scorza\""
                    + " android:versionCode=\"" + versionCode + "\" android:versionName=" + quote(versionName) + "/>\n")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String quote(String text) {
        return new Gson().toJson(text);
    }
}
