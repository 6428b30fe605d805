// Stand-in for the weather data API, its shared-key service and the map services (styles, TMS
// tiles, WMS frames, product instance lists). Serves /v1/<accessKey>/<method>?<params>&ts=<ts>&sig=<sig>,
// where sig is URL-safe base64 of HMAC-SHA1(secret, "<accessKey>:<ts>") for a key of keys.json or one
// it handed out through POST /v1/<appKey>/sharedkey, and /styles/<name>/style.json unsigned or signed the
// same way in the x-vw-key, x-vw-ts and x-vw-sig headers (a wrong signature is refused). Answers come from
// the files in data/core-api, whose times are minutes from now; images are drawn from one field per
// product, time and place.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import server.WeatherApiModels.Astronomy;
import server.WeatherApiModels.Forecasts;
import server.WeatherApiModels.Products;
import server.WeatherApiModels.StormVectors;

final class WeatherApi implements HttpHandler {
    private static final Set<String> TIME_KEYS = Set.of("time", "issuetime", "valid_end", "valid_begin", "created");
    private static final int ALERT_PAGE_SIZE = 2;
    private final File dir;
    private final Map<String, String> secrets = new ConcurrentHashMap<>();

    WeatherApi(File data) throws IOException {
        dir = new File(data, "core-api");
        if (!new File(dir, "keys.json").exists()) return; // a data folder without this service's files
        for (JsonElement key : file("keys").getAsJsonArray("access_keys")) {
            secrets.put(str(key, "key"), str(key, "secret"));
        }
    }

    /** An error answer of the service: {"error_code": status, "message": ...}. */
    static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/", 4);
            if (path[1].equals("styles")) {
                style(exchange, path);
            } else if (path.length == 4 && path[3].equals("sharedkey") && exchange.getRequestMethod().equals("POST")) {
                StandInServer.respondJson(exchange, 200, sharedKey(path[2], StandInServer.body(exchange)).toString());
            } else {
                Map<String, String> q = StandInServer.query(exchange);
                if (path.length < 4 || !verify(path[2], q.get("ts"), q.get("sig"))) throw new Refusal(403, "Invalid signature");
                if (path[3].startsWith("tms/1.0.0/")) {
                    StandInServer.respond(exchange, 200, "image/png", tile(path[3].substring(10), q));
                } else if (path[3].equals("wms")) {
                    StandInServer.respond(exchange, 200, "image/png", wms(q));
                } else {
                    JsonObject answer = new JsonObject();
                    JsonObject product = new JsonObject();
                    JsonArray data = route(path[3], q, product);
                    product.add("data", data);
                    String name = path[3].startsWith("reports/alert/polygons") ? "polyalert" : path[3].split("/")[1].replace(".json", "");
                    answer.add(name.equals("metar") ? "metars" : name, product);
                    StandInServer.respondJson(exchange, 200, answer.toString());
                }
            }
        } catch (Refusal refusal) {
            JsonObject error = new JsonObject();
            error.addProperty("error_code", refusal.status);
            error.addProperty("message", refusal.getMessage());
            StandInServer.respondJson(exchange, refusal.status, error.toString());
        } catch (java.nio.file.NoSuchFileException e) {
            StandInServer.respondJson(exchange, 404, "{\"error_code\":404,\"message\":\"No data\"}");
        } catch (RuntimeException e) {
            StandInServer.respondJson(exchange, 400, "{\"error_code\":400,\"message\":\"Bad request: " + e.getMessage() + "\"}");
        }
    }

    // ---- keys and signatures

    static String signature(String key, String secret, String ts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal((key + ":" + ts).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The secret of a known access key, or null (AlertsApi checks its own signatures with it). */
    String secret(String key) {
        return secrets.get(key);
    }

    /** True for a known key whose signature matches and whose time lies within an hour of now. */
    boolean verify(String key, String ts, String sig) {
        String secret = key == null ? null : secrets.get(key);
        return secret != null && ts != null && sig != null && ts.matches("\\d+")
                && Math.abs(Instant.now().getEpochSecond() - Long.parseLong(ts)) < 3600 && signature(key, secret, ts).equals(sig);
    }

    private JsonObject sharedKey(String appKey, String body) throws IOException, Refusal {
        String secret = str(JsonParser.parseString(body), "open_shared_key_secret");
        for (JsonElement app : file("keys").getAsJsonArray("apps")) {
            if (str(app, "app_key").equals(appKey) && str(app, "open_shared_key_secret").equals(secret)) {
                JsonObject pair = new JsonObject();
                pair.addProperty("app_key", appKey);
                pair.addProperty("key", "K" + UUID.randomUUID().toString().replace("-", ""));
                pair.addProperty("secret", UUID.randomUUID().toString());
                pair.addProperty("enabled", true);
                pair.addProperty("created", iso(Instant.now()));
                secrets.put(str(pair, "key"), str(pair, "secret"));
                return pair;
            }
        }
        throw new Refusal(403, "Unknown app key or open shared secret");
    }

    private void style(HttpExchange exchange, String[] path) throws IOException, Refusal {
        var headers = exchange.getRequestHeaders();
        String sig = headers.getFirst("x-vw-sig");
        // A request without the headers is answered (the map's client sends it so before a map was shown).
        if ((sig != null || headers.containsKey("x-vw-key") || headers.containsKey("x-vw-ts")) && !verify(headers.getFirst("x-vw-key"), headers.getFirst("x-vw-ts"), sig == null ? null : java.net.URLDecoder.decode(sig, StandardCharsets.UTF_8))) {
            throw new Refusal(403, "Invalid signature");
        }
        JsonObject styles = file("styles");
        String name = path.length > 2 ? path[2] : "";
        if (!styles.has(name) || !exchange.getRequestURI().getPath().endsWith("/style.json")) throw new Refusal(404, "No such style");
        StandInServer.respondJson(exchange, 200, styles.get(name).toString());
    }

    // ---- text products

    private JsonArray route(String method, Map<String, String> q, JsonObject product) throws IOException, Refusal {
        Instant now = Instant.now();
        JsonObject obs = file("observations");
        switch (method) {
            case "reports/metar/stations.json":
                return obs.getAsJsonArray("stations");
            case "reports/metar/station.json": {
                JsonArray found = metars(obs, m -> str(m.getAsJsonObject("station"), "id").equals(q.get("id")), now);
                if (found.size() == 0) throw new Refusal(404, "No METAR for station " + q.get("id"));
                return sortBy(found, m -> -time(m, "issuetime").toEpochMilli(), 1);
            }
            case "reports/metar/nearest.json": {
                double[] p = point(q);
                Instant oldest = now.minus(Duration.ofMinutes(Long.parseLong(q.get("max_age"))));
                double radius = Double.parseDouble(q.get("radius"));
                return sortBy(metars(obs, m -> !time(m, "issuetime").isBefore(oldest)
                        && km(p, lonLat(m.getAsJsonObject("station"))) <= radius, now), m -> km(p, lonLat(m.getAsJsonObject("station"))), 100);
            }
            case "reports/buoy/all.json":
            case "reports/ship/all.json":
            case "reports/shear/all.json":
                return resolved(obs.getAsJsonArray(method.split("/")[1]), x -> true);
            case "reports/earthquake/all.json":
                return resolved(obs.getAsJsonArray("earthquake"), x -> within(x, "issuetime", maxAge(q, now), now));
            case "reports/lsr/all.json":
                return resolved(obs.getAsJsonArray("lsr"), x -> within(x, "issuetime", parse(q.get("start")), parse(q.get("end"))));
            case "reports/lightning/box.json": {
                double n = num(q, "n"), s = num(q, "s"), e = num(q, "e"), w = num(q, "w");
                return resolved(obs.getAsJsonArray("lightning"), x -> within(x, "time", parse(q.get("start")), parse(q.get("end")))
                        && lonLat(x)[1] <= n && lonLat(x)[1] >= s && lonLat(x)[0] >= w && lonLat(x)[0] <= e);
            }
            case "reports/alert/point.json": {
                double[] p = point(q);
                return resolved(file("alerts").getAsJsonArray("alerts"), a -> inPolygon(p, a.getAsJsonArray("polygon"))
                        && time(a, "valid_end").isAfter(now));
            }
            case "reports/alert/polygons.json":
                return alertPage(q, product, now);
            case "reports/astronomy/sun.json":
                return one(Astronomy.sun(LocalDate.parse(q.get("date")), point(q)));
            case "reports/astronomy/moon.json":
                return one(Astronomy.moon(parse(q.get("time"))));
            case "reports/geocode/reverse.json": {
                double[] p = point(q);
                JsonArray near = sortBy(resolved(file("places").getAsJsonArray("cities"), c -> km(p, lonLat(c)) <= 100), c -> km(p, lonLat(c)), 1);
                if (near.size() == 0) throw new Refusal(404, "No place near this point");
                return near;
            }
            case "reports/geocode/cities.json": {
                JsonArray polygon = new JsonArray();
                for (String corner : q.get("polygon").split(";")) {
                    String[] latLon = corner.split(",");
                    polygon.add(lonLatArray(Double.parseDouble(latLon[1]), Double.parseDouble(latLon[0])));
                }
                return resolved(file("places").getAsJsonArray("cities"), c -> inPolygon(lonLat(c), polygon));
            }
            case "reports/stormvector/baron.json":
            case "reports/stormvector/nws.json":
                return StormVectors.withFans(resolved(file("stormvectors").getAsJsonArray(method.split("/")[2].replace(".json", "")), x -> true));
            case "reports/tropical/hurricane-hunters.json":
            case "reports/tropical/history.json": {
                Instant oldest = maxAge(q, now);
                JsonArray tracks = resolved(file("tropical").getAsJsonArray(method.split("/")[2].replace(".json", "")), x -> true);
                JsonArray kept = new JsonArray();
                for (JsonElement track : tracks) {
                    JsonArray points = resolved(track.getAsJsonObject().getAsJsonArray("points"), p -> within(p, "time", oldest, now));
                    track.getAsJsonObject().add("points", points);
                    if (points.size() > 0) kept.add(track);
                }
                return kept;
            }
            case "reports/tropical/cone.json":
            case "reports/tropical/spaghetti.json": {
                Instant oldest = maxAge(q, now);
                return resolved(file("tropical").getAsJsonArray(method.split("/")[2].replace(".json", "")), x -> within(x, "issuetime", oldest, now));
            }
            case "reports/products/instances.json":
                return Products.instances(product(q), q, now);
            case "reports/pointquery.json": {
                JsonObject p = product(q);
                return one(Products.pointQuery(p, q.get("config"), parse(q.get("time")), q.containsKey("end") ? parse(q.get("end")) : null, point(q)));
            }
            default:
                if (method.startsWith("reports/pointforecast/")) return Forecasts.answer(method.split("/")[2], method.split("/")[3], q, file("forecasts"), now);
                throw new Refusal(404, "Unknown method " + method);
        }
    }

    /** The METARs that keep accepts, each with its station and whether it is day there. */
    private JsonArray metars(JsonObject obs, Predicate<JsonObject> keep, Instant now) {
        JsonArray result = new JsonArray();
        for (JsonElement element : resolved(obs.getAsJsonArray("metars"), x -> true)) {
            JsonObject metar = element.getAsJsonObject();
            String id = str(metar, "station");
            for (JsonElement station : obs.getAsJsonArray("stations")) {
                if (str(station, "id").equals(id)) metar.add("station", station);
            }
            metar.addProperty("daylight", Astronomy.isDaylight(now, lonLat(metar.getAsJsonObject("station"))));
            if (keep.test(metar)) result.add(metar);
        }
        return result;
    }

    private JsonArray alertPage(Map<String, String> q, JsonObject product, Instant now) throws IOException {
        JsonArray all = resolved(file("alerts").getAsJsonArray("alerts"), a -> time(a, "valid_end").isAfter(now));
        int pages = Math.max(1, (all.size() + ALERT_PAGE_SIZE - 1) / ALERT_PAGE_SIZE);
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        JsonObject meta = new JsonObject();
        meta.addProperty("page", page);
        meta.addProperty("pages", pages);
        product.add("meta", meta);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * ALERT_PAGE_SIZE; i < Math.min(all.size(), page * ALERT_PAGE_SIZE); i++) {
            JsonObject alert = all.get(i).getAsJsonObject();
            JsonObject geometry = new JsonObject();
            geometry.add("coordinates", alert.remove("polygon"));
            alert.add("geometry", geometry);
            data.add(alert);
        }
        return data;
    }

    private JsonObject product(Map<String, String> q) throws IOException, Refusal {
        for (JsonElement p : file("products").getAsJsonArray("products")) {
            if (str(p, "code").equals(q.get("product"))) {
                if (q.get("config") != null && !p.getAsJsonObject().getAsJsonArray("configs").contains(new com.google.gson.JsonPrimitive(q.get("config")))) {
                    break;
                }
                return p.getAsJsonObject();
            }
        }
        throw new Refusal(404, "Unknown product " + q.get("product") + "+" + q.get("config"));
    }

    // ---- images

    private byte[] tile(String spec, Map<String, String> q) throws IOException, Refusal {
        String[] parts = spec.split("/");
        String[] codeConfigTime = parts[0].split("\\+");
        Map<String, String> id = Map.of("product", codeConfigTime[0], "config", codeConfigTime[1]);
        JsonObject product = product(id);
        Instant time = parse(q.getOrDefault("valid_time", codeConfigTime[2]));
        int z = Integer.parseInt(parts[1]), x = Integer.parseInt(parts[2]), y = Integer.parseInt(parts[3].replace(".png", ""));
        double size = 2 * Math.PI * 6378137 / (1 << z), left = -Math.PI * 6378137 + x * size, bottom = -Math.PI * 6378137 + y * size;
        return png(Products.image(product, time, left, bottom, left + size, bottom + size, 256, 256));
    }

    private byte[] wms(Map<String, String> q) throws IOException, Refusal {
        JsonObject product = product(q);
        String[] box = q.get("bbox").split(",");
        int width = Math.min(2048, Integer.parseInt(q.get("width"))), height = Math.min(2048, Integer.parseInt(q.get("height")));
        return png(Products.image(product, parse(q.get("time")), Double.parseDouble(box[0]), Double.parseDouble(box[1]),
                Double.parseDouble(box[2]), Double.parseDouble(box[3]), width, height));
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers shared by the services

    JsonObject file(String name) throws IOException {
        return JsonParser.parseString(Files.readString(new File(dir, name + ".json").toPath())).getAsJsonObject();
    }

    static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String iso(Instant time) {
        return time.truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static Instant parse(String time) {
        return Instant.parse(time);
    }

    static Instant time(JsonObject object, String key) {
        return parse(str(object, key));
    }

    /** Copies the items that keep accepts, with times given in minutes from now written as UTC times. */
    static JsonArray resolved(JsonArray items, Predicate<JsonObject> keep) {
        JsonArray result = new JsonArray();
        Instant now = Instant.now();
        for (JsonElement item : items) {
            JsonObject copy = resolve(item.deepCopy(), now).getAsJsonObject();
            if (keep.test(copy)) result.add(copy);
        }
        return result;
    }

    private static JsonElement resolve(JsonElement element, Instant now) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (TIME_KEYS.contains(entry.getKey()) && entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isNumber()) {
                    entry.setValue(new com.google.gson.JsonPrimitive(iso(now.plusSeconds(Math.round(entry.getValue().getAsDouble() * 60)))));
                } else {
                    resolve(entry.getValue(), now);
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) resolve(child, now);
        }
        return element;
    }

    static boolean within(JsonObject object, String key, Instant from, Instant to) {
        Instant time = time(object, key);
        return !time.isBefore(from) && !time.isAfter(to);
    }

    static Instant maxAge(Map<String, String> q, Instant now) {
        return now.minus(Duration.ofHours(Long.parseLong(q.getOrDefault("max_age", "24"))));
    }

    static JsonArray sortBy(JsonArray items, java.util.function.ToDoubleFunction<JsonObject> key, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : items) list.add(item.getAsJsonObject());
        list.sort(Comparator.comparingDouble(key));
        JsonArray result = new JsonArray();
        for (JsonObject item : list.subList(0, Math.min(limit, list.size()))) result.add(item);
        return result;
    }

    static JsonArray one(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    static double num(Map<String, String> q, String key) {
        return Double.parseDouble(q.get(key));
    }

    /** The request's point as {longitude, latitude}. */
    static double[] point(Map<String, String> q) {
        return new double[]{num(q, "lon"), num(q, "lat")};
    }

    static double[] lonLat(JsonObject object) {
        JsonArray c = object.getAsJsonArray("coordinates");
        return new double[]{c.get(0).getAsDouble(), c.get(1).getAsDouble()};
    }

    static JsonArray lonLatArray(double lon, double lat) {
        JsonArray c = new JsonArray();
        c.add(Math.round(lon * 1e5) / 1e5);
        c.add(Math.round(lat * 1e5) / 1e5);
        return c;
    }

    /** Great-circle distance in kilometres between two {longitude, latitude} points. */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static boolean inPolygon(double[] p, JsonArray polygon) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double xi = polygon.get(i).getAsJsonArray().get(0).getAsDouble(), yi = polygon.get(i).getAsJsonArray().get(1).getAsDouble();
            double xj = polygon.get(j).getAsJsonArray().get(0).getAsDouble(), yj = polygon.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > p[1]) != (yj > p[1]) && p[0] < (xj - xi) * (p[1] - yi) / (yj - yi) + xi) inside = !inside;
        }
        return inside;
    }

    static JsonObject value(double value, String units) {
        JsonObject v = new JsonObject();
        v.addProperty("value", Math.round(value * 10) / 10.0);
        v.addProperty("units", units);
        return v;
    }
}
