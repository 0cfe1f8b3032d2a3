/*
 * Stand-in for the app's servers (config gateway, stats collector, log upload, file downloads),
 * whose hosts in the code are placeholders. A small JDK HttpServer on a free loopback port:
 * - POST /api?token=… with form field data = encode(encode(json)): checks the token as the app
 *   computes it, decodes the request and answers each asked module from server-modules.json
 *   ({errno, msg, modules: {name: {errno, data}}}), {server} standing for its own address; module
 *   requests are recorded.
 * - GET /collect?… records a statistic.
 * - POST /api/update records an uploaded log (multipart body).
 * - GET /files/<name> serves a file of the given folder, honouring Range (206, 416).
 * start() sets the system property mobileqqx.server, which points the app's addresses here; a test
 * may answer some modules from its own data (answerFrom).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LocalServer {

    private static HttpServer server;
    private static File filesDir;
    private static final List<String> stats = Collections.synchronizedList(new ArrayList<String>());
    private static final List<JSONObject> moduleRequests = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<byte[]>());
    /** Modules answered from a test's own data instead of server-modules.json. */
    private static JSONObject ownAnswers = new JSONObject();

    /** Starts the server (once) serving files from the folder; returns its base address. */
    public static synchronized String start(File files) throws IOException {
        filesDir = files;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/api/update", LocalServer::upload);
            server.createContext("/api", LocalServer::gateway);
            server.createContext("/collect", LocalServer::collect);
            server.createContext("/files/", LocalServer::file);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("mobileqqx.server", base);
        return base;
    }

    /** Answers the modules of the named data file (a test's own, beside this class on the class path) over the shipped ones. */
    public static synchronized void answerFrom(String resource) throws Exception {
        ownAnswers = new JSONObject(resource(resource));
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("mobileqqx.server");
    }

    /** The statistics received, each as its query string. */
    public static List<String> stats() {
        return new ArrayList<>(stats);
    }

    /** The decoded module requests: {"name": …, "params": …}. */
    public static List<JSONObject> moduleRequests() {
        return new ArrayList<>(moduleRequests);
    }

    /** The uploaded log bodies. */
    public static List<byte[]> uploads() {
        return new ArrayList<>(uploads);
    }

    private static void gateway(HttpExchange exchange) throws IOException {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String token = query == null ? null : param(query, "token");
            String data = param(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), "data");
            if (data == null || token == null || !token.equals(md5("SALT_PREFIX_" + md5(data) + "_SALT_SUFFIX"))) {
                send(exchange, 403, "{\"errno\":403,\"msg\":\"bad token\"}");
                return;
            }
            JSONObject request = new JSONObject(decode(decode(data)));
            JSONObject asked = request.optJSONObject("modules");
            JSONObject table = new JSONObject(resource("server-modules.json"));
            JSONObject modules = new JSONObject();
            if (asked != null) {
                for (Iterator<String> it = asked.keys(); it.hasNext(); ) {
                    String name = it.next();
                    moduleRequests.add(new JSONObject().put("name", name).put("params", asked.get(name)));
                    JSONObject answer = ownAnswers.has(name) ? ownAnswers.optJSONObject(name) : table.optJSONObject(name);
                    modules.put(name, answer != null ? answer : new JSONObject().put("errno", 404).put("msg", "no such module"));
                }
            }
            // answers may link to this server's own files as {server}/files/…
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            send(exchange, 200, new JSONObject().put("errno", 0).put("msg", "ok").put("modules", modules).toString()
                    .replace("{server}", base));
        } catch (Exception e) {
            send(exchange, 400, "{\"errno\":400,\"msg\":\"bad request\"}");
        }
    }

    private static void collect(HttpExchange exchange) throws IOException {
        stats.add(exchange.getRequestURI().getRawQuery());
        send(exchange, 200, "{\"errno\":0}");
    }

    private static void upload(HttpExchange exchange) throws IOException {
        uploads.add(read(exchange.getRequestBody()));
        send(exchange, 200, "{\"errno\":0}");
    }

    private static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = filesDir == null ? null : new File(filesDir, name);
        if (file == null || !file.isFile() || name.contains("..")) {
            send(exchange, 404, "");
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = Long.parseLong(parts[0]);
            if (parts.length > 1 && !parts[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(parts[1]));
            }
            if (start >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private static String param(String form, String key) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String decode(String text) {
        return new String(Base64.getUrlDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = LocalServer.class.getResourceAsStream(name)) {
            return new String(read(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
