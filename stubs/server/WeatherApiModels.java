// Stand-in for the weather data API (see WeatherApi): the computed parts of its answers, i.e. sun and
// moon, point forecasts from the stored daily outlooks, map product times and fields, storm-vector cones.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;

final class WeatherApiModels {
    static final class Astronomy {
        /** Sunrise and sunset of a UTC day at {lon, lat} (solar declination, noon from the longitude). */
        static JsonObject sun(LocalDate date, double[] p) {
            JsonObject sun = new JsonObject();
            double declination = Math.toRadians(-23.44 * Math.cos(Math.toRadians(360.0 / 365 * (date.getDayOfYear() + 10))));
            double cos = -Math.tan(Math.toRadians(p[1])) * Math.tan(declination);
            if (Math.abs(cos) > 1) return sun;
            double halfDay = Math.toDegrees(Math.acos(cos)) / 15, noon = 12 - p[0] / 15;
            Instant midnight = date.atStartOfDay(ZoneOffset.UTC).toInstant();
            sun.addProperty("sunrise", WeatherApi.iso(midnight.plusSeconds(Math.round((noon - halfDay) * 3600))));
            sun.addProperty("sunset", WeatherApi.iso(midnight.plusSeconds(Math.round((noon + halfDay) * 3600))));
            JsonObject length = new JsonObject();
            length.addProperty("hour", (int) (2 * halfDay));
            length.addProperty("minutes", (int) Math.round(2 * halfDay * 60) % 60);
            sun.add("day_length", length);
            return sun;
        }

        static boolean isDaylight(Instant now, double[] p) {
            JsonObject sun = sun(now.atZone(ZoneOffset.UTC).toLocalDate(), p);
            int month = now.atZone(ZoneOffset.UTC).getMonthValue();
            if (!sun.has("sunrise")) return p[1] > 0 == (month >= 4 && month <= 9);
            Instant rise = WeatherApi.time(sun, "sunrise"), set = WeatherApi.time(sun, "sunset");
            return set.isBefore(rise) ? now.isAfter(rise) || now.isBefore(set) : now.isAfter(rise) && now.isBefore(set);
        }

        /** The moon's age since the new moon of 2000-01-06 18:14 UTC, its lit fraction and phase name. */
        static JsonObject moon(Instant time) {
            double month = 29.530588853;
            double age = ((Duration.between(Instant.parse("2000-01-06T18:14:00Z"), time).getSeconds() / 86400.0) % month + month) % month;
            String[] names = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};
            JsonObject moon = new JsonObject();
            moon.addProperty("date", WeatherApi.iso(time));
            moon.addProperty("name", names[(int) Math.floor(age / month * 8 + 0.5) % 8]);
            moon.add("illumination", WeatherApi.value((1 - Math.cos(2 * Math.PI * age / month)) / 2 * 100, "%"));
            moon.addProperty("age", Math.round(age * 10) / 10.0);
            return moon;
        }
    }

    static final class Forecasts {
        /** Daily (basic, basic-time) or hourly forecasts of a model from the stored outlook of the nearest place. */
        static JsonArray answer(String model, String kind, Map<String, String> q, JsonObject data, Instant now) throws WeatherApi.Refusal {
            double[] p = WeatherApi.point(q);
            JsonObject place = null;
            for (JsonElement candidate : data.getAsJsonArray("locations")) {
                JsonObject c = candidate.getAsJsonObject();
                if (WeatherApi.km(p, WeatherApi.lonLat(c)) <= 150 && (place == null || WeatherApi.km(p, WeatherApi.lonLat(c)) < WeatherApi.km(p, WeatherApi.lonLat(place)))) {
                    place = c;
                }
            }
            if (!model.matches("ndfd|udfd|bgfs") || place == null || model.equals("udfd") && !place.get("us").getAsBoolean()) {
                throw new WeatherApi.Refusal(404, "No " + model + " forecast for this point");
            }
            JsonArray days = place.getAsJsonArray("days");
            int horizon = Math.min(days.size(), model.equals("bgfs") ? 15 : 7);
            boolean fahrenheit = q.getOrDefault("lang", "").contains("ms-ussystem");
            LocalDate today = now.atZone(ZoneOffset.UTC).toLocalDate();
            JsonArray result = new JsonArray();
            if (kind.equals("hourly.json")) {
                Instant hour = WeatherApi.parse(q.get("start")).truncatedTo(java.time.temporal.ChronoUnit.HOURS);
                for (int i = 0; i < Integer.parseInt(q.get("hours")); i++, hour = hour.plusSeconds(3600)) {
                    Instant local = hour.plusSeconds(Math.round(p[0] / 15 * 3600));
                    int index = Math.max(0, (int) (local.atZone(ZoneOffset.UTC).toLocalDate().toEpochDay() - today.toEpochDay()));
                    if (index >= horizon) continue;
                    JsonObject day = days.get(index).getAsJsonObject();
                    double localHour = local.atZone(ZoneOffset.UTC).getHour();
                    boolean daylight = localHour >= 6 && localHour < 18;
                    double high = day.get("high").getAsDouble(), low = day.get("low").getAsDouble();
                    JsonObject h = period(hour, hour.plusSeconds(3600), (high + low) / 2 + (high - low) / 2 * Math.sin(2 * Math.PI * (localHour - 9) / 24),
                            fahrenheit, day, daylight ? "" : "night_");
                    h.addProperty("daylight", daylight);
                    result.add(h);
                }
                return result;
            }
            LocalDate first = LocalDate.parse(q.get("date"));
            int count = kind.equals("basic.json") ? 1 : Integer.parseInt(q.get("days"));
            for (int i = 0; i < count; i++) {
                LocalDate date = first.plusDays(i);
                int index = (int) (date.toEpochDay() - today.toEpochDay());
                if (index < 0 || index >= horizon) continue;
                JsonObject day = days.get(index).getAsJsonObject();
                Instant noon = date.atTime(12, 0).toInstant(ZoneOffset.UTC).minusSeconds(Math.round(p[0] / 15 * 3600));
                JsonObject entry = new JsonObject();
                entry.add("daytime", period(noon.minusSeconds(6 * 3600), noon.plusSeconds(6 * 3600), day.get("high").getAsDouble(), fahrenheit, day, ""));
                entry.add("nighttime", period(noon.plusSeconds(6 * 3600), noon.plusSeconds(18 * 3600), day.get("low").getAsDouble(), fahrenheit, day, "night_"));
                result.add(entry);
            }
            if (result.size() == 0) throw new WeatherApi.Refusal(404, "No forecast for " + q.get("date"));
            return result;
        }

        private static JsonObject period(Instant begin, Instant end, double celsius, boolean fahrenheit, JsonObject day, String part) {
            JsonObject period = new JsonObject();
            period.addProperty("valid_begin", WeatherApi.iso(begin));
            period.addProperty("valid_end", WeatherApi.iso(end));
            period.add("temperature", fahrenheit ? WeatherApi.value(celsius * 9 / 5 + 32, "F") : WeatherApi.value(celsius, "C"));
            JsonObject precipitation = new JsonObject();
            precipitation.add("probability", WeatherApi.value(day.get(part + "pop").getAsDouble(), "%"));
            period.add("precipitation", precipitation);
            JsonObject code = new JsonObject();
            code.addProperty("value", WeatherApi.str(day, part + "code"));
            code.addProperty("text", WeatherApi.str(day, part + "text"));
            period.add("weather_code", code);
            return period;
        }
    }

    static final class Products {
        /** A product's times: every step minutes from past minutes ago (or from the last model run) to future minutes ahead. */
        static JsonArray instances(JsonObject product, Map<String, String> q, Instant now) {
            long step = product.get("step").getAsLong() * 60;
            boolean forecast = product.has("forecast");
            Instant run = now.truncatedTo(java.time.temporal.ChronoUnit.HOURS);
            Instant start = q.containsKey("start") ? WeatherApi.parse(q.get("start")) : Instant.MIN;
            Instant end = q.containsKey("end") ? WeatherApi.parse(q.get("end")) : Instant.MAX;
            JsonArray result = new JsonArray();
            int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
            Instant last = forecast ? run.plusSeconds(product.get("future").getAsLong() * 60) : Instant.ofEpochSecond(now.getEpochSecond() / step * step);
            Instant firstTime = forecast ? run : now.minusSeconds(product.get("past").getAsLong() * 60);
            for (Instant t = last; !t.isBefore(firstTime) && result.size() < limit; t = t.minusSeconds(step)) {
                if (t.isBefore(start) || t.isAfter(end)) continue;
                JsonObject instance = new JsonObject();
                instance.addProperty("time", WeatherApi.iso(t));
                if (forecast) instance.addProperty("issue_time", WeatherApi.iso(run));
                result.add(instance);
            }
            return result;
        }

        /** The product's field, 0..1: bands that drift with time, different for each product. */
        static double field(JsonObject product, Instant time, double lon, double lat) {
            int seed = Math.abs(product.get("code").getAsString().hashCode());
            double hours = time.getEpochSecond() / 3600.0;
            double v = 0.5 + 0.5 * Math.sin(lat * 0.35 + hours * 0.8 + seed % 7) * Math.cos(lon * 0.25 - hours * 0.5 + seed % 5);
            return Math.max(0, (v - 0.35) / 0.65);
        }

        static JsonObject pointQuery(JsonObject product, String config, Instant time, Instant end, double[] p) {
            double best = field(product, time, p[0], p[1]);
            for (Instant t = time; end != null && !t.isAfter(end); t = t.plusSeconds(product.get("step").getAsLong() * 60)) {
                best = Math.max(best, field(product, t, p[0], p[1]));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("product", product.get("code").getAsString());
            answer.addProperty("config", config);
            answer.addProperty("time", WeatherApi.iso(time));
            answer.add("value", WeatherApi.value(best * product.get("scale").getAsDouble(), WeatherApi.str(product, "units")));
            return answer;
        }

        /** The field over a box in EPSG:3857 meters: clear where weak, green to red as it grows. */
        static BufferedImage image(JsonObject product, Instant time, double minX, double minY, double maxX, double maxY, int width, int height) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            double r = 6378137;
            for (int py = 0; py < height; py++) {
                double lat = Math.toDegrees(2 * Math.atan(Math.exp((maxY - (py + 0.5) * (maxY - minY) / height) / r)) - Math.PI / 2);
                for (int px = 0; px < width; px++) {
                    double lon = Math.toDegrees((minX + (px + 0.5) * (maxX - minX) / width) / r);
                    double v = field(product, time, lon, lat);
                    if (v > 0.05) image.setRGB(px, py, 0xB4000000 | (int) (255 * Math.min(1, 2 * v)) << 16 | (int) (255 * Math.min(1, 2 * (1 - v))) << 8);
                }
            }
            return image;
        }
    }

    static final class StormVectors {
        /** Adds each vector's fan: the track of the next hour and a cone 20 degrees to either side. */
        static JsonArray withFans(JsonArray vectors) {
            for (JsonElement element : vectors) {
                JsonObject vector = element.getAsJsonObject();
                double[] from = WeatherApi.lonLat(vector);
                double direction = vector.getAsJsonObject("direction").get("value").getAsDouble();
                double km = vector.getAsJsonObject("speed").get("value").getAsDouble();
                JsonArray left = destination(from, direction - 20, km), to = destination(from, direction, km), right = destination(from, direction + 20, km);
                JsonObject fan = new JsonObject();
                JsonArray arrow = new JsonArray(), polygon = new JsonArray();
                arrow.add(WeatherApi.lonLatArray(from[0], from[1]));
                arrow.add(to);
                for (JsonArray corner : new JsonArray[]{WeatherApi.lonLatArray(from[0], from[1]), left, to, right}) polygon.add(corner);
                fan.add("arrow", arrow);
                fan.add("polygon", polygon);
                fan.add("left", left);
                fan.add("from", WeatherApi.lonLatArray(from[0], from[1]));
                fan.add("right", right);
                vector.add("fan", fan);
            }
            return vectors;
        }

        private static JsonArray destination(double[] from, double bearing, double km) {
            double d = km / 6371, b = Math.toRadians(bearing), lat = Math.toRadians(from[1]), lon = Math.toRadians(from[0]);
            double lat2 = Math.asin(Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(b));
            double lon2 = lon + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(lat), Math.cos(d) - Math.sin(lat) * Math.sin(lat2));
            return WeatherApi.lonLatArray(Math.toDegrees(lon2), Math.toDegrees(lat2));
        }
    }
}
