// Stand-in for the web services the app talks to (weather data API, map styles and tiles, alerts
// subscription, app config), which cannot be reached here. A small JDK HTTP server on a loopback port
// that answers from the request and the files in its data folder (stubs/server/data by default).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    public final HttpServer http;
    public final File data;

    private StandInServer(HttpServer http, File data) {
        this.http = http;
        this.data = data;
    }

    /** Starts the server on the loopback address; port 0 picks a free one. */
    public static StandInServer start(int port, File data) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(http, data);
        WeatherApi weatherApi = new WeatherApi(data);
        AlertsApi alertsApi = new AlertsApi(data, weatherApi);
        http.createContext("/v1/", exchange -> {
            if (!alertsApi.geocode(exchange)) weatherApi.handle(exchange);
        });
        http.createContext("/v2/", alertsApi);
        http.createContext("/styles/", weatherApi);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/config/", new ConfigHandler(server));
        http.createContext("/feeds/", new FeedHandler(server));
        http.start();
        return server;
    }

    /** Base URL, e.g. http://127.0.0.1:8080 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The query parameters of a request, decoded, in their order. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void respondJson(HttpExchange exchange, int status, String json) throws IOException {
        respond(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the server until killed: args = [port [data folder]]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println("Stand-in server at " + start(port, data).url());
    }
}
