// Stand-in for the promoted-apps server behind AppConfig's URLs: answers from a JSON data file.
package promotedapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * A small HTTP server on 127.0.0.1 that answers, from the data file (read on every request):
 * GET /app/service/app_link/&lt;list&gt;/&lt;version&gt; with app_link.&lt;list&gt;
 * (version ignored);
 * GET /app/app/serverCategory, featureCategory, topCategory and newLaunches with that section;
 * POST /app/app/serverCategoryAppData with serverCategoryAppData.&lt;category_type form field&gt;.
 * An unknown list or category gives {"status":false}; an unknown route the same with 404.
 */
public class PromotedAppsServer {

    private static final String NOT_FOUND = "{\"status\":false}";

    private final File dataJson;
    private HttpServer server;

    public PromotedAppsServer(File dataJson) {
        this.dataJson = dataJson;
    }

    /** Starts on a free port of 127.0.0.1 and returns it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;", the base of every route. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataJson.toPath()),
                    StandardCharsets.UTF_8));
            String[] parts = exchange.getRequestURI().getPath().split("/");
            // parts[0] is the empty string before the leading slash.
            JSONObject found = null;
            if (parts.length == 6 && parts[1].equals("app") && parts[2].equals("service")
                    && parts[3].equals("app_link")) {
                found = section(data.optJSONObject("app_link"), parts[4]);
            } else if (parts.length == 4 && parts[1].equals("app") && parts[2].equals("app")) {
                if (parts[3].equals("serverCategoryAppData")) {
                    String category = form(exchange).get("category_type");
                    found = section(data.optJSONObject("serverCategoryAppData"), category);
                } else if (parts[3].matches(
                        "serverCategory|featureCategory|topCategory|newLaunches")) {
                    found = section(data, parts[3]);
                } else {
                    code = 404;
                }
            } else {
                code = 404;
            }
            body = found != null ? found.toString() : NOT_FOUND;
        } catch (Exception e) {
            code = 500;
            body = NOT_FOUND;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JSONObject section(JSONObject parent, String name) {
        return parent == null || name == null ? null : parent.optJSONObject(name);
    }

    /** The query and the url-encoded form body as one map. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        String query = exchange.getRequestURI().getRawQuery();
        String all = (query != null ? query + "&" : "") + buffer.toString("UTF-8");
        Map<String, String> fields = new HashMap<>();
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
