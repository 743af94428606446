/*
 * Stand-in for the app's content web API (e/extend/api/index.php), which cannot be reached here.
 * It answers every HttpService call from the items in stubs/server/content.json: lists filtered by
 * biaoqian, fenlei, classid or zuozhe, searches of title and author by substring, the hot list by
 * hits, paging by offset and count, and details by id (and classid).
 * Answers: {"success":true,"data":[...]}, or {"success":false,"msg":"..."} for an unknown m or c.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {
    public static final String API = "/e/extend/api/index.php";
    /** The list calls of each module; its detail call is the module's last entry. */
    private static final Map<String, List<String>> CALLS = new HashMap<>();

    static {
        CALLS.put("news", Arrays.asList("hotlist", "newslist", "authorlist", "search", "onec"));
        CALLS.put("riddle", Arrays.asList("riddlelist", "search", "riddlec"));
        CALLS.put("wiki", Arrays.asList("wikilist", "search", "wikic"));
        CALLS.put("brain", Arrays.asList("brainlist", "search", "brainc"));
        CALLS.put("sentence", Arrays.asList("sentencelist", "search", "sentencec"));
        CALLS.put("story", Arrays.asList("storylist", "storylistno", "search", "storyc"));
    }

    private static final String[] LIST_FIELDS = {"id", "classid", "title", "smalltext", "chaodai", "zuozhe"};
    private static final String[] FILTERS = {"biaoqian", "fenlei", "classid", "zuozhe"};

    private final JsonArray items;
    private HttpServer server;

    public ContentServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            items = JsonParser.parseReader(reader).getAsJsonArray();
        }
    }

    /** Serves the API on 127.0.0.1 at the port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, exchange -> {
            byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The JSON answer to one API query string, such as "m=news&c=hotlist&offset=0&count=10". */
    public String answer(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && !kv[1].isEmpty()) {
                q.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String m = q.getOrDefault("m", ""), c = q.getOrDefault("c", "");
        List<String> calls = CALLS.get(m);
        JsonObject result = new JsonObject();
        if (calls == null || !calls.contains(c)) {
            result.addProperty("success", false);
            result.addProperty("msg", "unknown api: m=" + m + "&c=" + c);
            return result.toString();
        }
        boolean detail = c.equals(calls.get(calls.size() - 1));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("m").getAsString().equals(m) && matches(item, c, detail, q)) {
                found.add(item);
            }
        }
        JsonArray data = new JsonArray();
        if (detail) {
            for (JsonObject item : found) {
                data.add(m.equals("news") ? poemDetail(item) : pick(item, "title", "newstext"));
            }
        } else {
            if (c.equals("hotlist")) {
                found.sort((a, b) -> b.get("hits").getAsInt() - a.get("hits").getAsInt());
            }
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            int count = Integer.parseInt(q.getOrDefault("count", "10"));
            for (int i = offset; i < Math.min(found.size(), offset + count); i++) {
                JsonObject row = pick(found.get(i), LIST_FIELDS);
                if (!row.has("smalltext")) {
                    row.addProperty("smalltext", text(found.get(i), "newstext").replaceAll("<[^>]+>", ""));
                }
                data.add(row);
            }
        }
        result.addProperty("success", true);
        result.add("data", data);
        return result.toString();
    }

    private static boolean matches(JsonObject item, String c, boolean detail, Map<String, String> q) {
        if (c.equals("search")) {
            String title = q.get("title"), zuozhe = q.get("zuozhe");
            return (title != null && text(item, "title").contains(title))
                    || (zuozhe != null && text(item, "zuozhe").contains(zuozhe));
        }
        if (detail && !q.getOrDefault("id", "").equals(text(item, "id"))) {
            return false;
        }
        for (String f : FILTERS) {
            String want = q.get(f);
            if (want == null) {
                continue;
            }
            if (f.equals("biaoqian") ? !item.has(f) || !item.getAsJsonArray(f).contains(new JsonPrimitive(want))
                    : !want.equals(text(item, f))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject poemDetail(JsonObject item) {
        JsonObject d = pick(item, "newstext", "yiwen", "zhushi", "shangxi");
        d.addProperty("dtitle", text(item, "title"));
        d.addProperty("writer", text(item, "zuozhe"));
        d.addProperty("nchaodai", text(item, "chaodai"));
        return d;
    }

    private static JsonObject pick(JsonObject item, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            if (item.has(f)) {
                out.add(f, item.get(f));
            }
        }
        return out;
    }

    private static String text(JsonObject item, String field) {
        return item.has(field) ? item.get(field).getAsString() : "";
    }

    /** java -cp gson.jar stubs/server/contentserver/ContentServer.java [port] */
    public static void main(String[] args) throws IOException {
        int port = new ContentServer(Paths.get("stubs/server/content.json")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("content server at http://127.0.0.1:" + port + "/");
    }
}
