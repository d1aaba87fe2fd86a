/*
 * Stand-in for the maker's catalogue server, which is not rebuilt: a small HTTP server on
 * 127.0.0.1, on a free port, over a JSON file of apps. A POST with "Category" answers the apps
 * whose cat_name equals it; a POST with "Status" "click" records the click. Starting it points
 * the setting api.url at it. It is compiled with the tests, not with the app.
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueServer {
    public final List<JSONObject> clicks = new CopyOnWriteArrayList<>();
    volatile JSONArray apps;
    private final HttpServer server;

    public CatalogueServer(String dataFile) throws IOException, JSONException {
        apps = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer;
                try {
                    answer = answer(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(answer);
                }
            }
        });
        server.start();
        System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        if ("click".equals(request.optString("Status"))) {
            clicks.add(request);
            System.out.println("click reported: " + request.getString("PackageName") + " from " + request.getString("AppPackageName"));
            return new JSONObject().put("status", "success");
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("cat_name").equals(request.getString("Category"))) {
                result.put(apps.getJSONObject(i));
            }
        }
        return new JSONObject().put("status", result.length() > 0 ? "success" : "no records").put("result", result);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("api.url");
    }
}
