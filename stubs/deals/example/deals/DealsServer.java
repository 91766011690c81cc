/*
 * Stand-in for the deals server at www.deals.example (ProductUrl.HOST_BASE), which can't be had
 * here. It listens on 127.0.0.1:80 (stubs/hosts points the host there) and answers every URL that
 * ProductUrl builds from its own data in stubs/deals/data: the products, the version record, the
 * apk and the icons.
 */
package example.deals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsServer {
    private static final int PAGE_SIZE = 10;
    private static final Path DATA = Paths.get("stubs", "deals", "data");
    private static final Path WWW = DATA.resolve("www");

    private final HttpServer server;
    private final List<JSONObject> products = new ArrayList<>();
    private final JSONObject version;
    /** The apk that the version record describes and the server hands out. */
    public byte[] apk;

    public DealsServer() throws IOException, JSONException {
        JSONArray array = new JSONArray(read(DATA.resolve("products.json")));
        for (int i = 0; i < array.length(); i++) {
            products.add(array.getJSONObject(i));
        }
        products.sort(Comparator.comparingInt((JSONObject p) -> p.optInt("id")).reversed());
        version = new JSONObject(read(DATA.resolve("version.json")));
        apk = Files.readAllBytes(WWW.resolve("app/android/" + version.getString("apk_name")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/index.php")) {
                send(exchange, 200, "application/json; charset=utf-8",
                        articles(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app/android/latest.html")) {
                JSONObject record = new JSONObject(version.toString());
                record.put("app_url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + "/app/android/" + version.getString("apk_name"));
                record.put("md5", String.format("%032x",
                        new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
                send(exchange, 200, "text/html; charset=utf-8", record.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app/android/" + version.getString("apk_name"))) {
                send(exchange, 200, "application/vnd.android.package-archive", apk);
            } else {
                Path file = WWW.resolve(path.substring(1)).normalize();
                if (file.startsWith(WWW) && Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException | NoSuchAlgorithmException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * s=/home/article/getArticleData/KEY/VALUE/...: with searchtext, the products whose title holds
     * it; else those of category (1 every one, 2 ABOARD, 3 CHINESE); type 1 starts below productid,
     * type 2 at the newest. Newest first, a page of ten.
     */
    private String articles(String query) {
        String[] parts = query.substring(query.indexOf("getArticleData/") + "getArticleData/".length()).split("/");
        String searchText = null;
        int category = 1;
        int productId = 0;
        int type = 2;
        for (int i = 0; i + 1 < parts.length; i += 2) {
            switch (parts[i]) {
                case "searchtext": searchText = parts[i + 1]; break;
                case "category": category = Integer.parseInt(parts[i + 1]); break;
                case "productid": productId = Integer.parseInt(parts[i + 1]); break;
                case "type": type = Integer.parseInt(parts[i + 1]); break;
                default: break;
            }
        }
        final String word = searchText;
        final int wanted = category;
        final int below = type == 1 && productId > 0 ? productId : Integer.MAX_VALUE;
        return new JSONArray(products.stream()
                .filter(p -> word != null ? p.optString("title").contains(word)
                        : wanted == 1 || p.optInt("category") == wanted)
                .filter(p -> p.optInt("id") < below)
                .limit(PAGE_SIZE)
                .collect(Collectors.toList())).toString();
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
