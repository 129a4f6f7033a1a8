// Replacement of the app's server, which cannot be had here: the HTTP and HTTPS plumbing for
// news.example, api.example, portal.example and about.example, which stubs/hosts puts at 127.0.0.1.
// Whatever the host and path prefix, it reads s=/Controller/action[/key/value...] and the form
// parameters and hands them to Store; /img/... answers an image, /<name>.html a plain page.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class NewsServer {

    private static Store store;
    /** Routes ("Controller/action") that answer 503, as when the network fails; tests set it. */
    public static final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Routes that answer 200 with the given body instead of the store's answer; tests set it. */
    public static final Map<String, String> replies = new java.util.concurrent.ConcurrentHashMap<>();
    /** Routes that arrived over plain HTTP rather than HTTPS, as the server saw them. */
    public static final java.util.Set<String> cleartext = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private NewsServer() {
    }

    /** Starts the server once per JVM on 127.0.0.1:80 (HTTP) and :443 (HTTPS); -Dstub.ip picks another loopback address. */
    public static synchronized void start() {
        if (store != null) {
            return;
        }
        try {
            String ip = System.getProperty("stub.ip", "127.0.0.1");
            Path data = Path.of("stubs/server/data.json");
            Store seeded = new Store(Files.readString(data), Files.readAllBytes(data.resolveSibling("avatar.png")));
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance(new File(System.getProperty("stub.keystore", "target/stub-keystore.jks")), password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer server : new HttpServer[]{HttpServer.create(new InetSocketAddress(ip, 80), 0), https}) {
                server.createContext("/", NewsServer::handle);
                server.setExecutor(pool);
                server.start();
            }
            store = seeded;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> q = new HashMap<>();
            // An article URL may get "?nid=..." appended after a query of its own.
            form(query == null ? "" : query.replace('?', '&'), q);
            String[] s = q.getOrDefault("s", "").split("/", -1); // "", Controller, action, key, value...
            Map<String, String> p = new HashMap<>();
            for (int i = 3; i + 1 < s.length; i += 2) {
                p.put(s[i], s[i + 1]);
            }
            p.putAll(q);
            form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            Object answer;
            if (s.length > 2 && failing.contains(s[1] + "/" + s[2])) {
                ex.sendResponseHeaders(503, -1);
                return;
            }
            if (s.length > 2 && !(ex instanceof com.sun.net.httpserver.HttpsExchange)) {
                cleartext.add(s[1] + "/" + s[2]);
            }
            if (s.length > 2 && replies.containsKey(s[1] + "/" + s[2])) {
                answer = replies.get(s[1] + "/" + s[2]);
            } else if (path.startsWith("/img/")) {
                answer = store.image(path.substring(5));
            } else if (path.endsWith(".html")) {
                answer = store.page(path.substring(path.lastIndexOf('/') + 1, path.length() - 5));
            } else {
                answer = s.length > 2 ? store.answer(s[1] + "/" + s[2], p) : null;
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out;
            String type;
            if (answer instanceof byte[] image) {
                out = image;
                type = image[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
            } else if (answer instanceof String html) {
                out = html.getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = JSON.toJSONString(answer).getBytes(UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Reads name=value pairs into p; with a repeated name the last value wins. */
    private static void form(String text, Map<String, String> p) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }
}
