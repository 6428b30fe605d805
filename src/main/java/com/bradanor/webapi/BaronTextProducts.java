/*
 * Defines the data classes whose public fields mirror the JSON of the weather web API, plus one
 * shared Gson instance that converts them. Gson maps most classes field by field, using the field
 * names as JSON keys. The nested ReportGroup and wrapper classes exist because responses put the
 * payload under a named key and then under data. XmlDate and DateTimeRange are written and read as
 * strings through Util.EvenSimplerDateFormat in UTC, and TemperatureVal uses a marker value for
 * absent readings. All custom adapters are registered in the static initializer, so gson is ready
 * once this class is loaded.
 */
package com.bradanor.webapi;

import com.bradanor.webapi.Util.EvenSimplerDateFormat.DateParseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.util.TimeZone;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.TreeMap;

/**
 * JSON data types of the weather web API, together with the Gson adapters
 * used to read and write them.
 */
public class BaronTextProducts {

    /**
     * The offset report sits under utc_offset and then data, matching the nesting of the JSON
     * response.
     */
    public static class UTCOffsetResult {
        public static class Report {
            public String timezone;
            public String zoneinfo_name;
            public boolean is_dst;
            public String utc_offset;
        }

        public static class ReportGroup {
            public Report data;
        }

        public ReportGroup utc_offset;
    }

    /**
     * Matches sit under geocode and then data, as an array, so one lookup can yield any number of
     * entries, including none.
     */
    public static class GeocodeLookupResult {
        public static class Entry {
            public String city;
            public String state;
            public String country;
            public String street;
            public String county;
            public String postal;
            public double[] coordinates;
        }

        public static class EntryGroup {
            public Entry[] data;
        }

        public EntryGroup geocode;
    }

    public static class ZoneForecast {
        public static class Weather {
            public String period;
            public String text;
        }

        public static class Forecast {
            public String date;
            public Weather[] weather;
        }

        /**
         * expires is read through the XmlDate adapter, so a malformed timestamp fails the whole
         * parse with JsonParseException.
         */
        public static class Report {
            public XmlDate expires;
            public Forecast[] forecast;
        }

        public static class ReportGroup {
            public Report data;
        }

        public ReportGroup zonefc;
    }

    /**
     * min and max start at MISSING_TEMPERATURE_VALUE, so when Gson builds the object through its
     * no-arg constructor, any bound absent from the JSON keeps that marker; units stays null.
     */
    public static class TemperatureLimits {
        public String units = null;
        public float min = MISSING_TEMPERATURE_VALUE;
        public float max = MISSING_TEMPERATURE_VALUE;
    }

    public static class CloudCoverVal extends Val {
        public String text;
    }

    public static class DayLength {
        public int hour;
        public int minutes;
    }

    public static class SunInfo {
        public XmlDate sunrise;
        public XmlDate sunset;
        public DayLength day_length;
        public int day_length_diff;
    }

    public static class AccumVal {
        public String units;
        public float liquid;
    }

    public static class WeatherCode {
        public String value;
        public String text;
    }

    /**
     * Common base so callers can read either forecast variant through getData; each subclass takes
     * the report from its own top-level key.
     */
    public static class FDBasic {
        public static class PrecipData {
            public Val probability;
            public AccumVal accumulation;
        }

        public static class SubReport {
            public WindVal wind;
            public Val temperature;
            public Val relative_humidity;
            public PrecipData precipitation;
            public WeatherCode weather_code;
            public CloudCoverVal cloud_cover;
        }

        public static class Report {
            public TemperatureLimits temperature;
            public SunInfo sun;
            public SubReport daytime;
            public SubReport nighttime;
        }

        public static class ReportGroup {
            public Report data;
        }

        /**
         * An FDBasic instance itself has no wrapper field, so the base version yields null.
         */
        public Report getData() {
            return null;
        }
    }

    public static class UDFDBasic extends FDBasic {
        public ReportGroup udfd_basic;

        @Override
        public Report getData() {
            // If the response lacked udfd_basic the result is null rather than an exception; a
            // present group without data also gives null.
            return this.udfd_basic == null ? null : this.udfd_basic.data;
        }
    }

    public static class NDFDBasic extends FDBasic {
        public ReportGroup ndfd_basic;

        @Override
        public Report getData() {
            // Same null handling as UDFDBasic, but reading the ndfd_basic key.
            return this.ndfd_basic == null ? null : this.ndfd_basic.data;
        }
    }

    public static class PrecipChanceVal {
        public Val probability;
    }

    public static class NDFDHourly {
        public static class Report {
            public WindVal wind;
            /**
             * Read through TemperatureDeserializer, so readings absent from the JSON come back as
             * MISSING_TEMPERATURE_VALUE rather than 0.
             */
            public TemperatureVal temperature;
            public Val relative_humidity;
            public PrecipChanceVal precipitation;
            public WeatherCode weather_code;
            public CloudCoverVal cloud_cover;
            public XmlDate valid_begin;
            public XmlDate valid_end;
            public boolean daylight;
        }

        public static class ReportGroup {
            public Report data;
        }

        public ReportGroup ndfd_hourly;
    }

    /**
     * issuetime goes through the XmlDate adapter and temperature through the TemperatureVal
     * adapters; all other fields are mapped by name.
     */
    public static class Metar {
        public static class Report {
            public String raw_metar;
            public StationDetails station;
            public TemperatureVal temperature;
            public WindVal wind;
            public Val visibility;
            public WeatherCode weather_code;
            public Val pressure;
            public Val relative_humidity;
            public XmlDate issuetime;
            public boolean daylight;
        }

        public static class ReportGroup {
            public Report data;
        }

        public ReportGroup metars;
    }

    public static class MetarList {
        public static class ReportGroup {
            /**
             * Same report type as Metar, but data holds an array of reports under the same metars
             * key.
             */
            public Metar.Report[] data;
        }

        public ReportGroup metars;
    }

    /**
     * Each series is a TreeMap keyed by DateTimeRange, which orders by start time only. Iteration
     * therefore runs in time order, and two ranges with the same start count as one key, with the
     * later entry replacing the earlier.
     */
    public static class NDFDExt {
        public static class Report {
            public TreeMap<DateTimeRange, Val> temperature;
            public TreeMap<DateTimeRange, Val> dew_point;
            public TreeMap<DateTimeRange, Val> relative_humidity;
            public TreeMap<DateTimeRange, Val> max_temp;
            public TreeMap<DateTimeRange, Val> wind_speed;
            public TreeMap<DateTimeRange, Val> wind_dir;
            public TreeMap<DateTimeRange, Val> gust;
            public TreeMap<DateTimeRange, Val> precipitation;
            public TreeMap<DateTimeRange, Val> precip_probability;
            public TreeMap<DateTimeRange, CloudCoverVal> cloud_cover;
            public TreeMap<DateTimeRange, WeatherCode> weather_code;
            public SunInfo sun;
        }

        public static class ReportGroup {
            public Report data;
        }

        public ReportGroup ndfd_extended;
    }

    public static class SharedKey {
        public String app_key;
        public String parent_access_key;
        public String context;
        public boolean enabled;
        public String key;
        public String secret;
        public XmlDate created;
    }

    public static class SharedKeyParams {
        /**
         * Request body: Gson writes the given secret under the key open_shared_key_secret.
         */
        public String open_shared_key_secret;

        public SharedKeyParams(String secret) {
            this.open_shared_key_secret = secret;
        }
    }

    public static class StationDetails {
        public float[] coordinates;
        public Val elev;
        public String name;
        public String id;
        public int priority;
    }

    public static class AlertLocation {
        public String label;
        public String point;
    }

    public static class Alert {
        public XmlDate issue_time;
        public XmlDate expire_time;
        public String type;
        public String code;
        public String template_values;
        public AlertLocation location[];
    }

    public static class AlertMessage {
        public String id;
        public String message;
        public Alert alert;
    }

    public static class ImageTimeSpec {
        public XmlDate time;
        public XmlDate[] valid_times;
    }

    public static class WindVal {
        public float speed;
        public String speed_units;
        public int dir;
        public String dir_units;
        public float gust;
    }

    public static class Val {
        public float value;
        public String units;
    }

    public static class TemperatureVal extends Val {
        public float dew_point;
        public float heat_index;
        public float wind_chill;
    }

    public static class SaftnetAlertFlags {
        public int ssa, sia, tw, dsa, ffw, tsw;
    };

    public static class SaftnetStatusFlags {
        public int active;
    };

    public static class SaftnetAccountInfo extends SaftnetAlertFlags {
        public int saftnetId;
        public String noticeId;
        public int active;
    }

    public static class SaftnedAccountActivationRequest {
        public float lat, lon;
        public int active;
    }

    public static class SaftnetAccountRequest {
        public double lat, lon;
        public String deviceToken, platform;
    }

    public static class SaftnetAccountUpdateRequest {
        public int externalID;
        public String devicetoken;
        public String type;
    }

    public static class SaftnetLocationUpdate {
        public double lat, lon;
    }

    public static class SaftnetLocationEntry {
        public double lat, lon;
        public String location;
    }

    public static class LatLon {
        public final double lat, lon;

        public LatLon(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        /**
         * Returns true when both latitude and longitude differ by at most 1e-6; a null other gives
         * false. Example: 10.0000004 against 10.0 differs by 4e-7 and passes.
         */
        public boolean equalsApproximately(LatLon other) {
            if (other == null) {
                return false;
            }
            final double limit = 1e-6;
            if (Math.abs(this.lat - other.lat) > limit) {
                return false;
            }
            if (Math.abs(this.lon - other.lon) > limit) {
                return false;
            }
            return true;
        }
    }

    public static class NWSAlertInfo {
        public static class AlertGroup {
            public NWSAlert[] data;
        }

        public AlertGroup alert;
    }

    public static class NWSAlert {
        public String text;
        public String code;
        public String type;
        public XmlDate valid_end;
    }

    /**
     * Unlike PolygonAlertInfo, this shape carries page counters under meta and sits under the
     * polyalert key.
     */
    public static class PolygonAlertInfoV1 {
        public static class Meta {
            public int page;
            public int pages;
        }

        public static class Report {
            public Meta meta;
            public AlertPolygon[] data;
        }

        public Report polyalert;
    }

    public static class PolygonAlertInfo {
        public static class Meta {
            public XmlDate from;
        }

        public static class Report {
            public Meta meta;
            public AlertPolygon[] data;
        }

        public Report alert;
    }

    public static class AlertPolygon {
        public static class Geometry {
            public float[][] coordinates;
        }

        public Geometry geometry;
        public String code;
        public String name;
        public XmlDate valid_end;
    }

    public static class UploadInfo {
        public static class Author {
            public String name;
            public String email;
            public String phone;

            /**
             * phone stays null; Gson leaves null fields out by default, so the serialized author
             * then has no phone key.
             */
            public Author(String name, String email) {
                this.name = name;
                this.email = email;
                this.phone = null;
            }

            public Author(String name, String email, String phone) {
                // Delegates name and email to the two-argument constructor, then overrides its
                // null phone.
                this(name, email);
                this.phone = phone;
            }
        }

        public String name;
        public String text;
        public Author author;
        public String[] tags;
        public double[] coordinates;
    }

    public static class UploadResult {
        public static class OriginalContent {
            public long size;
            public String url;
        }

        public static class Content {
            public OriginalContent original;
        }

        public static class StoredObject {
            public String name;
            public String type;
            public String id;
            public String bucket;
            public Content content;
            public XmlDate posted;
        }

        public StoredObject object;
    }

    /**
     * Marker for an absent temperature reading. TemperatureSerializer only writes readings above
     * -1000, so this marker is never emitted.
     */
    public static final Float MISSING_TEMPERATURE_VALUE = -9999f;
    /**
     * Characters outside the field tokens, such as T and Z, pass through format unchanged and are
     * skipped, not checked, by parse. The zone is fixed to UTC rather than read from the string,
     * and DD means day of month as defined by the field table in EvenSimplerDateFormat.
     */
    public static final Util.EvenSimplerDateFormat xmlDateTimeFormat = new Util.EvenSimplerDateFormat(
            "yyyy-MM-DDTHH:mm:ssZ", TimeZone.getTimeZone("UTC"));

    /**
     * A Date built from the API's UTC timestamp text; toString gives back the same layout, which
     * XmlDateSerializer writes out.
     */
    public static class XmlDate extends Date {
        public XmlDate(String s) throws DateParseException {
            // A parse failure throws DateParseException before the Date is built.
            super(xmlDateTimeFormat.parse(s).getTime());
        }

        @Override
        public String toString() {
            return xmlDateTimeFormat.format(this);
        }

    }

    public static class XmlDateSerializer implements JsonSerializer {
        @Override
        public final JsonElement serialize(Object object, Type type,
                JsonSerializationContext context) {
            // Registered only for XmlDate in the static block, so the object passed in is always
            // one.
            XmlDate date = (XmlDate) object;
            return new JsonPrimitive(date.toString());
        }
    }

    public static class XmlDateDeserializer implements JsonDeserializer {
        @Override
        public final Object deserialize(JsonElement element, Type type,
                JsonDeserializationContext context) {
            try {
                // Only DateParseException is converted here; rewrapping it as JsonParseException
                // makes Gson report a bad timestamp as a JSON parse error.
                JsonPrimitive p = element.getAsJsonPrimitive();
                return new XmlDate(p.getAsString());
            } catch (DateParseException e) {
                throw new JsonParseException(e.toString());
            }
        }
    }

    /**
     * A UTC time span whose ordering and key identity depend on its start alone.
     */
    public static class DateTimeRange implements Comparable<DateTimeRange> {
        public Date start;
        public Date end;
        /**
         * Shared by every range; each date takes 16 characters, so the text form is the start, an
         * underscore, then the end.
         */
        public static final Util.EvenSimplerDateFormat dateFormat = new Util.EvenSimplerDateFormat(
                "yyyy-MM-DD HH:mm", TimeZone.getTimeZone("UTC"));

        public DateTimeRange(Date start, Date end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            // Produces the same start_end form that DateTimeRange(String) reads back.
            return dateFormat.format(start) + "_" + dateFormat.format(end);
        }

        @Override
        public int compareTo(DateTimeRange other) {
            // Ranges with equal starts compare as 0 whatever their ends, which TreeMap treats as
            // the same key.
            return start.compareTo(other.start);
        }

        /**
         * Reads the start from offset 0 and the end from just after the first underscore. Example:
         * with the underscore at index 16, the end's year is read from characters 17 to 20.
         */
        public DateTimeRange(String s) throws DateParseException {
            int separator = s.indexOf('_');
            if (separator == -1) {
                // With no separator, no field was read, so the failure is reported at position -1.
                throw new DateParseException(s, -1);
            }
            this.start = dateFormat.parse(s, 0);
            this.end = dateFormat.parse(s, separator + 1);
        }
    }

    public static class DateTimeRangeSerializer implements JsonSerializer {
        @Override
        public final JsonElement serialize(Object object, Type type,
                JsonSerializationContext context) {
            DateTimeRange range = (DateTimeRange) object;
            // The string form is the start_end text, so the JSON value round-trips through
            // DateTimeRangeDeserializer.
            return new JsonPrimitive(range.toString());
        }
    }

    public static class DateTimeRangeDeserializer implements JsonDeserializer {
        @Override
        public final Object deserialize(JsonElement element, Type type,
                JsonDeserializationContext context) {
            try {
                JsonPrimitive p = element.getAsJsonPrimitive();
                return new DateTimeRange(p.getAsString());
            } catch (DateParseException e) {
                throw new JsonParseException(e.toString());
            }
        }
    }

    /**
     * Writes only meaningful fields: units when set, and each reading only when it is above -1000,
     * which filters out MISSING_TEMPERATURE_VALUE. Example: a value of 21.5 with a dew_point of
     * -9999 yields an object holding units and value but no dew_point key.
     */
    public static class TemperatureSerializer implements JsonSerializer {
        @Override
        public final JsonElement serialize(Object object, Type type,
                JsonSerializationContext context) {
            TemperatureVal val = (TemperatureVal) object;
            JsonObject obj = new JsonObject();
            if (val.units != null) {
                obj.addProperty("units", val.units);
            }
            final float threshold = -1000;
            if (val.value > threshold) {
                obj.addProperty("value", val.value);
            }
            if (val.dew_point > threshold) {
                obj.addProperty("dew_point", val.dew_point);
            }
            if (val.heat_index > threshold) {
                obj.addProperty("heat_index", val.heat_index);
            }
            if (val.wind_chill > threshold) {
                obj.addProperty("wind_chill", val.wind_chill);
            }
            return obj;
        }
    }

    public static class TemperatureDeserializer implements JsonDeserializer {
        @Override
        public final Object deserialize(JsonElement element, Type type,
                JsonDeserializationContext context) {

            // Built by hand so that every absent reading becomes MISSING_TEMPERATURE_VALUE instead
            // of 0, mirroring what the serializer leaves out. A missing reading therefore keeps
            // the marker across a round trip.
            try {
                TemperatureVal data = new TemperatureVal();

                JsonObject obj = element.getAsJsonObject();

                JsonElement units = obj.get("units");
                if (units != null) {
                    // units stays null when the key is absent.
                    data.units = units.getAsString();
                }
                JsonElement value = obj.get("value");
                if (value != null) {
                    data.value = value.getAsFloat();
                } else {
                    data.value = MISSING_TEMPERATURE_VALUE;
                }
                JsonElement dew_point = obj.get("dew_point");
                if (dew_point != null) {
                    data.dew_point = dew_point.getAsFloat();
                } else {
                    data.dew_point = MISSING_TEMPERATURE_VALUE;
                }
                JsonElement heat_index = obj.get("heat_index");
                if (heat_index != null) {
                    data.heat_index = heat_index.getAsFloat();
                } else {
                    data.heat_index = MISSING_TEMPERATURE_VALUE;
                }
                JsonElement wind_chill = obj.get("wind_chill");
                if (wind_chill != null) {
                    data.wind_chill = wind_chill.getAsFloat();
                } else {
                    data.wind_chill = MISSING_TEMPERATURE_VALUE;
                }

                return data;
            } catch (ClassCastException e) {
                // The cast failure is rewrapped so Gson reports it as a JSON parse error.
                throw new JsonParseException("Cannot parse temperature", e);
            }
        }
    }

    /**
     * Shared converter for every API type; assigned once in the static block below.
     */
    public static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();

        // Writing and reading are registered as two separate adapters for the same type. Gson uses
        // the serializer for output and the deserializer for input.
        builder.registerTypeAdapter(DateTimeRange.class,
                new DateTimeRangeSerializer());
        builder.registerTypeAdapter(DateTimeRange.class,
                new DateTimeRangeDeserializer());

        builder.registerTypeAdapter(XmlDate.class, new XmlDateSerializer());
        builder.registerTypeAdapter(XmlDate.class, new XmlDateDeserializer());

        builder.registerTypeAdapter(TemperatureVal.class,
                new TemperatureSerializer());
        builder.registerTypeAdapter(TemperatureVal.class,
                new TemperatureDeserializer());

        gson = builder.create();
    }
}
