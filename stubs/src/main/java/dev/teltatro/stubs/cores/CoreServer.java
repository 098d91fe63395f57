// Stand-in for the libretro build site that cores are downloaded from (the app's "core download
// source" setting): a small HTTP server on 127.0.0.1, on a free port, serving the core files put
// into it at the site's paths, <abi>/<core>_libretro_android.so.zip.
package dev.teltatro.stubs.cores;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CoreServer {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts serving and returns the base URL to point the app's setting at. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
            if (body == null || !"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return baseUrl();
    }

    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Serves [bytes] at [path] (relative, no leading slash). */
    public void put(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** Serves a core as the site packs it: its library, zipped, in the ABI's folder. */
    public void putCore(String abi, String coreId, byte[] library) {
        String name = coreId + "_libretro_android.so";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(library);
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        put(abi + "/" + name + ".zip", zipped.toByteArray());
    }
}
