// Stand-in for the news and video feed service (RSS 2.0): serves the feeds of data/feeds, with
// {server} replaced by this server's URL, and answers a conditional GET (If-None-Match with the
// feed's ETag, or If-Modified-Since not before the file's date) with 304 Not Modified.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HexFormat;

final class FeedHandler implements HttpHandler {
    private final StandInServer server;

    FeedHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File root = new File(server.data, "feeds").getCanonicalFile();
        File file = new File(root, exchange.getRequestURI().getPath().substring("/feeds/".length())).getCanonicalFile();
        if (!exchange.getRequestMethod().equals("GET") || !file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            StandInServer.respond(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{server}", server.url())
                .getBytes(StandardCharsets.UTF_8);
        String etag;
        try {
            etag = '"' + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(body)) + '"';
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        Instant modified = Instant.ofEpochMilli(file.lastModified()).truncatedTo(ChronoUnit.SECONDS);
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(modified.atOffset(ZoneOffset.UTC)));
        String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
        String ifModifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        boolean unchanged = ifNoneMatch != null ? ifNoneMatch.equals(etag)
                : ifModifiedSince != null && !modified.isAfter(ZonedDateTime.parse(ifModifiedSince, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant());
        if (unchanged) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        StandInServer.respond(exchange, 200, "application/rss+xml; charset=utf-8", body);
    }
}
