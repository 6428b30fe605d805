// Stand-in for the alerts-subscription service (/v2/<accessKey>/subscriber/...?ts=<ts>&sig=<sig>, where
// sig is URL-safe base64 of HMAC-SHA1(secret, "GET\n/v2/<accessKey>/<path>\n<query before sig>")) and
// for the place search of the weather API (/v1/<accessKey>/reports/geocode/city.json?name= and
// address.json?location=<postal code>, signed as WeatherApi checks). Access keys are those of the
// shared-key service (WeatherApi); a key it doesn't know is invalid (error_code 800103), and a
// subscriber answers only to the key that registered it or took it over with the old key's proof
// (else error_code 403101). Subscribers start from data/forecast/alerts.json and live in memory;
// notices are the NWS alerts of data/core-api whose area holds a location subscribed to their code.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the alerts service's /v2/ subscriber requests through handle, and answers place searches
 * through geocode, which reports whether it took the request. handle checks the key, the timestamp
 * and the signature, then parses the body and passes the path segments to route. route either
 * registers a subscriber or picks a branch by the method plus a normalised resource name. Every
 * branch edits or reads the subscriber's JsonObject in the map in place, and clients see a
 * subscriber only through view. A Refusal thrown below route becomes a JSON error answer in
 * handle.
 */
final class AlertsApi implements HttpHandler {
    private final File data;
    private final WeatherApi keys;
    /**
     * Parsed forecast/alerts.json, or an empty object when the file is missing; it supplies
     * alert_types, postal_codes and the starting subscribers.
     */
    private final JsonObject config;
    /**
     * Subscriber objects by subscriber_id; route and its helpers change these objects directly
     * rather than replacing them.
     */
    private final Map<String, JsonObject> subscribers = new ConcurrentHashMap<>();

    AlertsApi(File data, WeatherApi keys) throws IOException {
        this.data = data;
        this.keys = keys;
        File file = new File(data, "forecast/alerts.json");
        config = file.exists() ? JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject() : new JsonObject();
        if (config.has("subscribers")) {
            for (JsonElement subscriber : config.getAsJsonArray("subscribers")) {
                // A deep copy, so later edits to a subscriber leave the parsed config untouched.
                subscribers.put(WeatherApi.str(subscriber, "subscriber_id"), subscriber.getAsJsonObject().deepCopy());
            }
        }
    }

    /** Answers a place search of the weather API; false for any other request of /v1/. */
    boolean geocode(HttpExchange exchange) throws IOException {
        // With a limit of 4, "/v1/K/reports/geocode/city.json" splits into "", "v1", "K" and
        // "reports/geocode/city.json", so path[2] is the key and path[3] is the rest.
        String[] path = exchange.getRequestURI().getPath().split("/", 4);
        if (path.length < 4 || !path[3].matches("reports/geocode/(city|address)\\.json")) return false;
        Map<String, String> q = StandInServer.query(exchange);
        // Signature checking for /v1/ is delegated to WeatherApi; a failure still counts as
        // handled, so the method returns true.
        if (!keys.verify(path[2], q.get("ts"), q.get("sig"))) {
            StandInServer.respondJson(exchange, 403, "{\"error_code\":403,\"message\":\"Invalid signature\"}");
            return true;
        }
        // A city search uses the name parameter as given; an address search maps the postal code
        // in location to a city name through the config's postal_codes.
        String name = path[3].endsWith("city.json") ? q.getOrDefault("name", "") : WeatherApi.str(config.getAsJsonObject("postal_codes"), q.getOrDefault("location", ""));
        JsonArray found = new JsonArray();
        File places = new File(data, "core-api/places.json");
        // The empty check matters, since every city name starts with "". Without it an unknown
        // postal code or a missing name would return every city.
        if (!name.isEmpty() && places.exists()) {
            for (JsonElement city : JsonParser.parseString(Files.readString(places.toPath())).getAsJsonObject().getAsJsonArray("cities")) {
                // Case-insensitive prefix match, so the name "spr" finds "Springfield".
                if (WeatherApi.str(city, "city").toLowerCase().startsWith(name.toLowerCase())) found.add(city);
            }
        }
        JsonObject product = new JsonObject();
        product.add("data", found);
        JsonObject answer = new JsonObject();
        answer.add("geocode", product);
        // The answer has the form {"geocode":{"data":[...]}} and may hold an empty list.
        StandInServer.respondJson(exchange, 200, answer.toString());
        return true;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/", 4);
        // A request path too short to hold a key gets "", which keys.secret is expected not to
        // know, giving 401.
        String key = path.length > 2 ? path[2] : "";
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        String secret = keys.secret(key);
        // A missing ts becomes "0", which passes the digit check but lies far outside the one-hour
        // window.
        String ts = StandInServer.query(exchange).getOrDefault("ts", "0");
        // All request handling runs one request at a time, because the Gson objects held in
        // subscribers are edited in place and are not made for concurrent use.
        synchronized (this) {
            if (secret == null) {
                respond(exchange, 401, error(800103, "Invalid access key"));
            } else if (path.length < 4 || !query.contains("&sig=") || !ts.matches("\\d+") || Math.abs(Instant.now().getEpochSecond() - Long.parseLong(ts)) >= 3600
                    || !hmac(secret, "GET\n/v2/" + key + "/" + path[3] + "\n" + query.substring(0, query.indexOf("&sig="))).equals(StandInServer.query(exchange).get("sig"))) {
                // All five conditions must hold. The path has a resource, sig follows another
                // parameter, ts is numeric and under an hour from now in either direction, and the
                // HMAC matches. For the raw query "ts=T&sig=S", only "ts=T" is signed. The signed
                // line always starts with GET, whatever the request's method.
                respond(exchange, 403, error(403, "Invalid signature"));
            } else {
                String body = StandInServer.body(exchange);
                try {
                    // An empty body is treated as an empty JSON object, so body-less GET and
                    // DELETE requests reach route.
                    JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                    respond(exchange, 200, route(exchange.getRequestMethod(), path[3].split("/"), key, secret, request));
                } catch (WeatherApi.Refusal refusal) {
                    // The takeover refusal keeps 403101 as its error_code but is sent as HTTP 403.
                    // Every other refusal uses its status for both.
                    respond(exchange, refusal.status == 403101 ? 403 : refusal.status, error(refusal.status, refusal.getMessage()));
                } catch (RuntimeException e) {
                    // Missing or mistyped JSON fields, for example a getAsJsonArray on an absent
                    // field, surface here as 400.
                    respond(exchange, 400, error(400, "Bad request: " + e.getMessage()));
                }
            }
        }
    }

    /**
     * path holds the segments after the key, such as "subscriber", "S1", "locations", "L2". With
     * one segment and POST, a subscriber is registered. Every other request needs path[1] to name
     * a subscriber owned by the signing key.
     */
    private JsonObject route(String method, String[] path, String key, String secret, JsonObject request) throws WeatherApi.Refusal {
        if (path.length == 1 && method.equals("POST")) return register(key, secret, request);
        JsonObject subscriber = path.length > 1 ? subscribers.get(path[1]) : null;
        if (subscriber == null) throw new WeatherApi.Refusal(404, "No such subscriber");
        if (!WeatherApi.str(subscriber, "access_key").equals(key)) {
            // A different key may take over a subscriber only on the bare subscriber path. It must
            // prove the old key by sending old_access_key equal to hmac(old secret, old access
            // key). The subscriber then moves to the new key and secret.
            if (path.length == 2 && request.has("old_access_key")
                    && hmac(WeatherApi.str(subscriber, "key_secret"), WeatherApi.str(subscriber, "access_key")).equals(WeatherApi.str(request, "old_access_key"))) {
                subscriber.addProperty("access_key", key);
                subscriber.addProperty("key_secret", secret);
                return wrap("subscriber", view(subscriber));
            }
            throw new WeatherApi.Refusal(403101, "The access key does not match the subscriber");
        }
        String resource = String.join("/", java.util.Arrays.copyOfRange(path, 2, path.length));
        JsonArray locations = subscriber.getAsJsonArray("locations");
        JsonObject subscriptions = subscriber.getAsJsonObject("subscriptions");
        switch (method + " " + resource.replaceAll("^locations/subscriptions/.+", "locations/subscriptions/*").replaceAll("^locations/(?!subscriptions).+", "locations/*")) {
            case "PUT ":
                // Only these four fields can be changed; ids and keys stay as registered.
                for (String field : new String[]{"status", "delivery_token", "delivery_type", "language_code"}) {
                    if (request.has(field)) subscriber.add(field, request.get(field));
                }
                return wrap("subscriber", view(subscriber));
            case "POST ping":
                // Each ping replaces the last stored ping body.
                subscriber.add("last_ping", request);
                return wrap("subscriber", view(subscriber));
            case "GET alert_types":
                return wrap("alert_types", config.getAsJsonArray("alert_types"));
            case "GET locations":
                return wrap("locations", locations);
            case "POST locations": {
                JsonArray created = new JsonArray();
                for (JsonElement entry : request.getAsJsonArray("locations")) {
                    JsonObject location = entry.getAsJsonObject().deepCopy();
                    location.addProperty("location_id", "L" + UUID.randomUUID().toString().replace("-", ""));
                    // The location_value is checked before the location is stored. A bad entry
                    // refuses the request with 400, but entries earlier in the same array have
                    // already been added.
                    point(location);
                    locations.add(location);
                    created.add(location);
                }
                return wrap("locations", created);
            }
            case "PUT locations/*": {
                JsonObject location = location(locations, path[3]);
                // Every request field overwrites the stored one, and the point is checked only
                // afterwards.
                for (Map.Entry<String, JsonElement> field : request.entrySet()) location.add(field.getKey(), field.getValue());
                point(location);
                return wrap("location", location);
            }
            case "DELETE locations/*":
                locations.remove(location(locations, path[3]));
                // Dropping the location's subscription codes keeps notices from looking up a
                // location that no longer exists.
                subscriptions.remove(path[3]);
                // The reply is the deleted id as a JSON string, for example {"deleted":"L2"}.
                return wrap("deleted", JsonParser.parseString("\"" + path[3] + "\""));
            case "GET locations/subscriptions/*": {
                // Called only for its 404 when the location id is unknown.
                location(locations, path[4]);
                JsonObject profile = new JsonObject();
                profile.addProperty("location_id", path[4]);
                profile.add("subscriptions", subscriptions.has(path[4]) ? subscriptions.get(path[4]) : new JsonArray());
                return wrap("subscription_profile", profile);
            }
            case "PUT locations/subscriptions": {
                for (JsonElement profile : request.getAsJsonArray("subscription_profiles")) {
                    String id = WeatherApi.str(profile, "location_id");
                    location(locations, id);
                    for (JsonElement code : profile.getAsJsonObject().getAsJsonArray("subscriptions")) {
                        // Each code is looked for as the text "code":"X" in the serialised
                        // alert_types. Profiles earlier in the request are already stored when a
                        // later code is refused.
                        if (!config.getAsJsonArray("alert_types").toString().contains("\"code\":\"" + code.getAsString() + "\"")) {
                            throw new WeatherApi.Refusal(400, "Unknown alert type " + code.getAsString());
                        }
                    }
                    // The profile's list replaces the location's earlier codes; it is not merged
                    // with them.
                    subscriptions.add(id, profile.getAsJsonObject().get("subscriptions"));
                }
                return wrap("subscription_profiles", request.get("subscription_profiles"));
            }
            case "GET notices":
                return wrap("notices", notices(locations, subscriptions));
            default:
                throw new WeatherApi.Refusal(404, "Unknown resource " + resource);
        }
    }

    private JsonObject register(String key, String secret, JsonObject request) {
        JsonObject subscriber = new JsonObject();
        // Ids are "S" followed by 32 hex digits of a random UUID; locations use "L" in the same
        // way.
        subscriber.addProperty("subscriber_id", "S" + UUID.randomUUID().toString().replace("-", ""));
        subscriber.addProperty("access_key", key);
        subscriber.addProperty("key_secret", secret);
        // New subscribers start inactive, and only a later PUT can change their status.
        subscriber.addProperty("status", "inactive");
        for (String field : new String[]{"delivery_token", "delivery_type", "application_appkey", "device_id", "language_code"}) {
            if (request.has(field)) subscriber.add(field, request.get(field));
        }
        JsonArray locations = new JsonArray();
        if (request.has("locations")) {
            for (JsonElement entry : request.getAsJsonArray("locations")) {
                JsonObject location = entry.getAsJsonObject().deepCopy();
                location.addProperty("location_id", "L" + UUID.randomUUID().toString().replace("-", ""));
                locations.add(location);
            }
        }
        subscriber.add("locations", locations);
        subscriber.add("subscriptions", new JsonObject());
        subscribers.put(WeatherApi.str(subscriber, "subscriber_id"), subscriber);
        return wrap("subscriber", view(subscriber));
    }

    /** The alerts in force whose area holds a location that is subscribed to their code. */
    private JsonArray notices(JsonArray locations, JsonObject subscriptions) throws WeatherApi.Refusal {
        JsonArray notices = new JsonArray();
        File alerts = new File(data, "core-api/alerts.json");
        if (!alerts.exists()) return notices;
        JsonArray all;
        try {
            // The alerts file is read on every request. WeatherApi.resolved gets the alert list
            // together with a test that each alert's valid_end is still in the future.
            all = WeatherApi.resolved(JsonParser.parseString(Files.readString(alerts.toPath())).getAsJsonObject().getAsJsonArray("alerts"),
                    a -> WeatherApi.time(a, "valid_end").isAfter(Instant.now()));
        } catch (IOException e) {
            // A read failure becomes a 500 refusal.
            throw new WeatherApi.Refusal(500, e.getMessage());
        }
        for (JsonElement location : locations) {
            String id = WeatherApi.str(location, "location_id");
            JsonArray codes = subscriptions.has(id) ? subscriptions.getAsJsonArray(id) : new JsonArray();
            for (JsonElement alert : all) {
                // Codes are compared as JSON elements. An alert that covers two subscribed
                // locations produces two notices, one carrying each location_id.
                if (codes.contains(alert.getAsJsonObject().get("code")) && WeatherApi.inPolygon(point(location.getAsJsonObject()), alert.getAsJsonObject().getAsJsonArray("polygon"))) {
                    JsonObject notice = alert.getAsJsonObject().deepCopy();
                    // The notice is a copy, so removing its polygon leaves the loaded alert
                    // unchanged.
                    notice.remove("polygon");
                    notice.addProperty("location_id", id);
                    notices.add(notice);
                }
            }
        }
        return notices;
    }

    /** The {longitude, latitude} of a location's GeoJSON point; a location without one is refused. */
    private static double[] point(JsonObject location) throws WeatherApi.Refusal {
        try {
            // location_value holds GeoJSON as a string, so it is parsed a second time before
            // WeatherApi.lonLat reads it.
            return WeatherApi.lonLat(JsonParser.parseString(WeatherApi.str(location, "location_value")).getAsJsonObject());
        } catch (RuntimeException e) {
            // Any parse or shape failure, null included, becomes one 400 refusal.
            throw new WeatherApi.Refusal(400, "location_value is not a GeoJSON point");
        }
    }

    /**
     * Linear search that returns the first match; an unknown id is refused with 404.
     */
    private static JsonObject location(JsonArray locations, String id) throws WeatherApi.Refusal {
        for (JsonElement location : locations) {
            if (WeatherApi.str(location, "location_id").equals(id)) return location.getAsJsonObject();
        }
        throw new WeatherApi.Refusal(404, "No such location " + id);
    }

    /** The subscriber as the service shows it, without its key. */
    private static JsonObject view(JsonObject subscriber) {
        // Copying first keeps the stored subscriber's access_key and key_secret, which route needs
        // for ownership and takeover checks.
        JsonObject view = subscriber.deepCopy();
        view.remove("access_key");
        view.remove("key_secret");
        return view;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add(name, value);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", code);
        error.addProperty("message", message);
        return error;
    }

    private static void respond(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        StandInServer.respondJson(exchange, status, answer.toString());
    }

    /**
     * Gives URL-safe base64 with padding of HMAC-SHA1 over the UTF-8 text. It signs requests and
     * also serves as the takeover proof in route. Any crypto failure is rethrown unchecked.
     */
    static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
