// Stand-in for the app-config service (UI/pages config, livestreams, products, secondary splash, and
// the web pages the config links to): serves the files of data/config, with {server} in text files
// replaced by this server's URL so that the config's links point back at it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class ConfigHandler implements HttpHandler {
    private final StandInServer server;

    ConfigHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File root = new File(server.data, "config").getCanonicalFile();
        File file = new File(root, exchange.getRequestURI().getPath().substring("/config/".length())).getCanonicalFile();
        if (!exchange.getRequestMethod().equals("GET") || !file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            StandInServer.respond(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        byte[] body = Files.readAllBytes(file.toPath());
        if (name.endsWith(".png")) {
            StandInServer.respond(exchange, 200, "image/png", body);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).replace("{server}", server.url());
        StandInServer.respond(exchange, 200, name.endsWith(".html") ? "text/html; charset=utf-8" : "application/json",
                text.getBytes(StandardCharsets.UTF_8));
    }
}
