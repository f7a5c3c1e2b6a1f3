// Stand-in for the app's backend server (api.php / erge_api.php, reached through the setting
// "bbhlxj.server") and its cdn: a plain HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver)
// answering from a data folder, by default the bundled resources/backend/: config.json (login data
// with dynamic_cfg, test icons, recharge list), games.json (the game list), games/<game>/ (each game's
// files, zipped on request at <cdn>/erge/<game>/<version>/<version>.zip); any other GET is a file of
// the folder (e.g. shareImg/). "{cdn}" in the data files stands for its own base URL + "/".
// Every POST is recorded as (act, body). It grants no VIP or purchase.
package com.calsanex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {
    private static final Pattern GAME_ZIP = Pattern.compile("/erge/([^/]+)/([^/]+)/\\2\\.zip");
    private static final String OK = "{\"errcode\":0}";
    private final Path data;
    private final List<String[]> posts = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    public BackendServer() throws Exception {
        this(bundledData());
    }

    /** Answers from another data folder laid out like the bundled one (e.g. an edited copy). */
    public BackendServer(Path data) {
        this.data = data;
    }

    /** The bundled data folder (a directory, or a folder inside the stubs jar). */
    public static Path bundledData() throws Exception {
        URI uri = BackendServer.class.getResource("/backend/config.json").toURI();
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Collections.emptyMap());
            } catch (FileSystemAlreadyExistsException e) {
                // opened before
            }
        }
        return Paths.get(uri).getParent();
    }

    /** Starts on 127.0.0.1 (port 0: any free one); returns the base URL, e.g. "http://127.0.0.1:40123". */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return base;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** What was posted so far, oldest first, as (act, body). */
    public List<String[]> posts() {
        return new ArrayList<>(posts);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                String act = act(ex.getRequestURI().getRawQuery());
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                posts.add(new String[]{act, body});
                String reply = answer(path.substring(1) + ":" + act, body);
                send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                        (reply == null ? "{\"errcode\":404}" : reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Matcher zip = GAME_ZIP.matcher(path);
            Path file = data.resolve(path.substring(1)).normalize();
            byte[] bytes = zip.matches() ? gameZip(zip.group(1), zip.group(2))
                    : file.startsWith(data) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (bytes == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The reply to "<script>:<act>", or null for an unknown one. A body that is no JSON object gets errcode 1. */
    private String answer(String call, String body) throws Exception {
        JSONObject request;
        try {
            request = new JSONObject(body);
        } catch (JSONException e) {
            return "{\"errcode\":1,\"msg\":\"bad json\"}";
        }
        switch (call) {
            case "api.php:yykj_login_android":
                return read("config.json").getJSONObject("login").put("errcode", 0).put("cdn_domain", base).toString();
            case "erge_api.php:get_all_yy_game_data":
                return ok(read("games.json").put("cdn_domain", base + "/"));
            case "erge_api.php:get_test_icons":
                return ok(read("config.json").getJSONArray("test_icons"));
            case "erge_api.php:get_shop_info":
                return ok(new JSONObject().put("recharge", read("config.json").getJSONArray("recharge")));
            case "api.php:add_ad_analytics":
                try {
                    new JSONObject(request.getString("ads"));
                    return OK;
                } catch (JSONException e) {
                    return "{\"errcode\":1,\"msg\":\"bad ads\"}";
                }
            case "api.php:add_userkey_log":
            case "api.php:add_navigate_click":
            case "api.php:add_ad_click":
            case "erge_api.php:add_log":
                return OK;
            default:
                return null;
        }
    }

    private static String ok(Object data) throws JSONException {
        return new JSONObject().put("errcode", 0).put("data", data).toString();
    }

    private JSONObject read(String name) throws Exception {
        String text = new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
        return new JSONObject(text.replace("{cdn}", base + "/"));
    }

    /** The zip of games/<game>/ (entries relative to it), if games.json lists the game at that version. */
    private byte[] gameZip(String game, String version) throws Exception {
        JSONArray list = read("games.json").getJSONArray("game_list");
        Path dir = data.resolve("games").resolve(game);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (!game.equals(item.getString("game_name")) || !version.equals(item.getString("version")) || !Files.isDirectory(dir))
                continue;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> walk = Files.walk(dir)) {
                for (Path f : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    zip.putNextEntry(new ZipEntry(dir.relativize(f).toString().replace('\\', '/')));
                    Files.copy(f, zip);
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        }
        return null;
    }

    private static String act(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("act="))
                return URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
        }
        return "";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
