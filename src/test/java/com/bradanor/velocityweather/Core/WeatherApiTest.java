/*
 * Calls each API group as the layers and models do: signing, shared-key auth, observations, METAR,
 * tropical storms, forecasts, astronomy, point queries, geocoding, alerts, product instances,
 * tiles and map styles. All calls go to one local server over stubs/server/data, started once for
 * the class. Asynchronous answers are stored in an AtomicReference. idleUntil runs the main looper
 * until that reference is set or ten seconds pass, so callbacks posted to the main thread can run.
 * await also checks that UIThreadAPICallback answers arrive on the main thread. Signing uses the
 * demo key and secret from startServer, and tests build their own APIClient when they need other
 * credentials.
 */
package com.bradanor.velocityweather.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;

import com.bradanor.velocityweather.Core.Client.APIClient;
import com.bradanor.velocityweather.Core.Client.AuthAPIClient;
import com.bradanor.velocityweather.Core.Client.Credential;
import com.bradanor.velocityweather.Core.Client.Operations.JSONObjectOperation;
import com.bradanor.velocityweather.Core.Methods.METARHelper;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Astronomy.SunEvents;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecastArray;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCycloneArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Map.Layers.TropicalCyclones.FakeTropicalCycloneProductRequest;
import com.bradanor.velocityweather.Mapbox.SignatureInterceptor;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandInServer;

/** The API groups as the layers and models call them, answered by the stand-in server on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class WeatherApiTest {
    /**
     * The point reused by the forecast, sun, UV and alert queries.
     */
    private static final LatLng KANSAS_CITY = new LatLng(39.0997, -94.5786);
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0, new File("stubs/server/data"));
        SDKConfiguration.setAPIHost(server.url() + "/v1/");
        SDKConfiguration.setMapsHost(server.url() + "/v1/");
        SDKConfiguration.setSharedAccessKeyAndSecret("demo-key", "demo-secret");
        // Lists the local server's address as a signed map host, so its map requests are treated
        // like those to real map hosts.
        SDKConfiguration.signedMapHosts = Collections.singletonList("127.0.0.1");
        // The shared-key auth requests go to the same server as the API.
        AuthAPIClient.secureHost = server.url() + "/v1/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The answer of a UIThreadAPICallback: the response, or the Error it got. */
    private static Object await(TextProductRequest<?> request) {
        // Null means no answer yet; both callbacks store a non-null response or Error, so any
        // answer ends the wait.
        AtomicReference<Object> result = new AtomicReference<>();
        request.executeAsync(new UIThreadAPICallback() {
            @Override
            public void onResponse(Object response) {
                // A failed assertion here is thrown while idleUntil idles the looper, so it fails
                // the test instead of being lost on another thread.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                result.set(response);
            }

            @Override
            public void onError(Error error) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                result.set(error);
            }
        });
        return idleUntil(result);
    }

    private static Object idleUntil(AtomicReference<?> result) {
        // Loops until an answer arrives or 10000 ms pass. Each round runs the queued main-looper
        // tasks and then yields, so other threads get time to finish their calls.
        for (long end = System.currentTimeMillis() + 10000; result.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // If the time ran out, the result is still null and the test fails with "no answer".
        assertNotNull("no answer", result.get());
        return result.get();
    }

    @Test
    public void signedRequestsPassAndABadSignatureReachesOnError() throws Exception {
        // The signed URL has the key after /v1/, then the given parameters, then ts as digits and
        // sig as a URL-safe string that may end in encoded '=' padding, e.g.
        // ".../v1/demo-key/reports/metar/stations.json?a=1&ts=<digits>&sig=<chars>".
        String url = SDKConfiguration.getAPIClient().signURL(server.url() + "/v1/", "reports/metar/stations.json", new APIParameters("a", "1"));
        assertTrue(url, url.matches(".*/v1/demo-key/reports/metar/stations\\.json\\?a=1&ts=\\d+&sig=[A-Za-z0-9_-]+(%3D)*"));
        assertTrue(get(url) instanceof JSONObject);

        // The same key with another secret gives a signature the server rejects; the refusal
        // reaches onError as an Error carrying the server's message.
        APIClient wrongSecret = new APIClient(new Credential());
        wrongSecret.setKeyAndSecret("demo-key", "not-the-secret");
        Object refused = get(wrongSecret.signURL(server.url() + "/v1/", "reports/metar/stations.json", null));
        assertEquals("Invalid signature", ((Error) refused).getMessage());
    }

    /**
     * Fetches the URL exactly as given, so callers pass URLs they have already signed.
     */
    private static Object get(String url) {
        AtomicReference<Object> result = new AtomicReference<>();
        new JSONObjectOperation().getJsonRequestAsync(url, new APICallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                result.set(response);
            }

            @Override
            public void onError(Error error) {
                result.set(error);
            }
        });
        return idleUntil(result);
    }

    @Test
    public void sharedKeyServiceHandsOutAKeyThatSigns() {
        AtomicReference<Object> pair = new AtomicReference<>();
        // requestAuth trades an app id and open secret for an access key and secret key. The pair
        // is then proven by signing a buoy request with a new client.
        new AuthAPIClient().requestAuth("demo-app", "demo-open-secret", new AuthAPIClient.Callback() {
            @Override
            public void onResponse(String accessKey, String secretKey) {
                pair.set(new String[]{accessKey, secretKey});
            }

            @Override
            public void onError(Error error) {
                pair.set(error);
            }
        });
        String[] keys = (String[]) idleUntil(pair);
        APIClient client = new APIClient(new Credential());
        client.setKeyAndSecret(keys[0], keys[1]);
        assertTrue(get(client.signURL(server.url() + "/v1/", "reports/buoy/all.json", null)) instanceof JSONObject);

        // Reset to null so idleUntil waits for the second call's answer instead of returning the
        // first.
        pair.set(null);
        new AuthAPIClient().requestAuth("demo-app", "wrong", new AuthAPIClient.Callback() {
            @Override
            public void onResponse(String accessKey, String secretKey) {
                pair.set(accessKey);
            }

            @Override
            public void onError(Error error) {
                pair.set(error);
            }
        });
        assertTrue(idleUntil(pair) instanceof Error);
    }

    @Test
    public void observationsAreFilteredByBoxTimeAndRadius() {
        ZonedDateTime now = ZonedDateTime.now();
        // The two corners bound a box around the city, with a ten-minute window ending now; the
        // expected 3 leave out older strikes and those outside the box.
        APIList<LightningStrike> strikes = (APIList<LightningStrike>) await(VelocityWeatherAPI.observation().getLightningStrikes(
                new LatLng(39.3, -94.8), new LatLng(38.9, -94.3), now.minusMinutes(10), now));
        assertEquals(3, strikes.size()); // the 12 and 20 minute old ones and the Miami ones stay out
        assertTrue(strikes.get(1).intensity > 0);

        // Olathe's station reports no temperature, so the search widens until Kansas City's does.
        Condition condition = (Condition) await(METARHelper.getMETAR(new LatLng(38.8476, -94.7380), 90));
        // The first station with a temperature within reach is KMKC, and its reading is checked in
        // Fahrenheit within half a degree.
        assertEquals("KMKC", condition.station.identifier);
        assertEquals(72, condition.temperature.getValue(Units.Celsius, Units.Fahrenheit), 0.5);
        // Miami's METAR is five hours old: too old for 90 minutes.
        assertTrue(await(METARHelper.getMETAR(new LatLng(25.79, -80.29), 90)) instanceof Error);
    }

    @Test
    public void tropicalCyclonesJoinConesAndHistoriesByName() {
        TropicalCycloneArray cyclones = (TropicalCycloneArray) await(VelocityWeatherAPI.tropical().getUSTropicalCyclones(72));
        assertEquals(2, cyclones.size());
        // Alpha comes first with three history points; its third cone point has two end points,
        // and the second storm has no cone at all.
        TropicalCyclone alpha = cyclones.get(0);
        assertEquals("Alpha", alpha.name);
        assertEquals(3, alpha.historyPoints.size());
        assertEquals(2, alpha.conePoints.get(2).endPoints.size());
        assertEquals("NW", alpha.getWindDirectionDescription());
        assertTrue(cyclones.get(1).conePoints.isEmpty());

        AtomicReference<Object> fake = new AtomicReference<>();
        // The fake request answers inside executeAsync itself, so its result is read at once
        // without idling the looper.
        new FakeTropicalCycloneProductRequest(72).executeAsync(new APICallback<TropicalCycloneArray>() {
            @Override
            public void onResponse(TropicalCycloneArray response) {
                fake.set(response);
            }

            @Override
            public void onError(Error error) {
                fake.set(error);
            }
        });
        assertEquals("Test", ((TropicalCycloneArray) fake.get()).get(0).name);
    }

    @Test
    public void forecastsFollowTheUnitsAskedForAndFailWhereThereAreNone() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        DailyForecastArray days = (DailyForecastArray) await(VelocityWeatherAPI.pointForecast()
                .getPointForecastBasicTime(KANSAS_CITY, today, 10, "en-US-u-ms-ussystem"));
        assertEquals(7, days.size());
        assertEquals(Units.Fahrenheit, days.get(0).daytimeForecast.temperature.getUnits());
        assertEquals(75.2, days.get(0).daytimeForecast.temperature.getSourceValue(), 0.01);
        // The London point with the metric tag asks getBGFSBasic for 10 days and gets all 10,
        // while the same 10 asked for Kansas City above gave 7.
        assertEquals(10, ((DailyForecastArray) await(VelocityWeatherAPI.pointForecast()
                .getBGFSBasic(new LatLng(51.5, -0.12), new Date(), 10, "en-US-u-ms-metric"))).size());

        // Where the server has no forecast of this kind for the point, its message reaches onError
        // as an Error.
        Object error = await(VelocityWeatherAPI.pointForecast().getUDFDBasicTime(new LatLng(51.5, -0.12), today, 7, "en-US-u-ms-metric"));
        assertEquals("No udfd forecast for this point", ((Error) error).getMessage());
    }

    @Test
    public void sunPointQueriesAndPlacesAsTheWeatherModelAsks() {
        SunEvents sun = (SunEvents)
                await(VelocityWeatherAPI.astronomy().getSunEvents(new Date(), KANSAS_CITY));
        // Sunrise to sunset in whole hours, truncated by the integer division; 9 to 15 is the
        // range accepted for this latitude.
        long dayHours = (sun.sunset.getTime() - sun.sunrise.getTime()) / 3600000;
        assertTrue(dayHours >= 9 && dayHours <= 15);

        // The query time is one hour ago, written in the date format JsonHelper uses.
        String hourAgo = JsonHelper.format(new Date(System.currentTimeMillis() - 3600000));
        PointQuery uv = (PointQuery)
                await(VelocityWeatherAPI.pointQuery().getPointQuery("uvindex-global", "Standard-Mercator", hourAgo, null, KANSAS_CITY));
        // The UV value must lie between 0 and 11; an unknown product name ends in an Error
        // instead.
        assertTrue(uv.value.getSourceValue() >= 0 && uv.value.getSourceValue() <= 11);
        assertTrue(await(VelocityWeatherAPI.pointQuery().getPointQuery("no-such-product", "Standard-Mercator", hourAgo, null, KANSAS_CITY)) instanceof Error);

        AtomicReference<Object> place = new AtomicReference<>();
        // Reverse geocoding reports through a UIThreadAPICallback, so the same idleUntil loop
        // collects its answer.
        Geocoder.reverseGeocodeCoordinate(new LatLng(38.99, -94.66), new UIThreadAPICallback<Placemark>() {
            @Override
            public void onResponse(Placemark placemark) {
                place.set(placemark.fullName);
            }

            @Override
            public void onError(Error error) {
                place.set(error);
            }
        });
        assertEquals("Overland Park, KS, US", idleUntil(place));
    }

    @Test
    public void alertPolygonsArriveFromEveryPage() {
        AlertPolygonArray polygons = (AlertPolygonArray) await(VelocityWeatherAPI.nwsAlerts().getAlertPolygons());
        assertEquals(3, polygons.size()); // two pages; the expired advisory is left out
        assertEquals(5, polygons.get(0).points.size());
        // Alerts for a single point come as a plain APIList of two.
        assertEquals(2, ((APIList<?>) await(VelocityWeatherAPI.nwsAlerts().getAlerts(KANSAS_CITY))).size());
    }

    @Test
    public void productInstancesAndTheirTilesAndFrames() throws Exception {
        ProductInstanceArray instances = (ProductInstanceArray) await(VelocityWeatherAPI.productInstances(
                "north-american-nowcast", "Mask1-Mercator", 5, null, null));
        assertEquals(5, instances.size());
        // Instances come newest first, and the list carries the time the forecast was issued.
        assertTrue(instances.get(0).date.isAfter(instances.get(1).date));
        assertNotNull(instances.forecastIssuedTime);

        // Tiles for the newest and the fifth instance must differ; Arrays.toString makes the byte
        // arrays comparable with equals.
        String first = tile(instances.get(0).time), second = tile(instances.get(4).time);
        assertFalse("tiles of different times differ", first.equals(second));

        // A 64 by 48 WMS frame for a box in projected coordinates, fetched synchronously; decoding
        // it shows an image of the width asked for.
        byte[] frame = new com.bradanor.velocityweather.Core.Requests.WMSProductRequest("north-american-radar", "Mask1-Mercator",
                new android.graphics.PointF(-10000000, 5000000), new android.graphics.PointF(-11000000, 4000000), 64, 48, instances.get(4).time, null).executeSync();
        assertEquals(64, BitmapFactory.decodeByteArray(frame, 0, frame.length).getWidth());
    }

    /** A tile fetched as the raster layers build its URL. */
    private static String tile(String time) throws Exception {
        // Signed against the API host with empty parameters, on the path
        // tms/1.0.0/<product>+<projection>+<time>/3/1/4.png used by the raster layers.
        String url = SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(),
                "tms/1.0.0/north-american-nowcast+Mask1-Mercator+" + time + "/3/1/4.png", new APIParameters());
        // try-with-resources closes the response, and with it the body, once the bytes are read.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return Arrays.toString(response.body().bytes());
        }
    }

    @Test
    public void mapStylesTakeTheInterceptorsSignatureButNoWrongOne() throws Exception {
        // Added as a network interceptor, SignatureInterceptor signs the style request, and the
        // server answers with the style named dark.
        OkHttpClient signed = new OkHttpClient.Builder().addNetworkInterceptor(new SignatureInterceptor()).build();
        Request style = new Request.Builder().url(server.url() + "/styles/dark/style.json").build();
        try (okhttp3.Response response = signed.newCall(style).execute()) {
            assertEquals("dark", new JSONObject(response.body().string()).getString("name"));
        }
        // The right key and a current ts with a made-up sig, sent without the interceptor, must
        // get 403.
        Request forged = style.newBuilder().header("x-vw-key", "demo-key").header("x-vw-ts", String.valueOf(System.currentTimeMillis() / 1000)).header("x-vw-sig", "forged").build();
        try (okhttp3.Response response = new OkHttpClient().newCall(forged).execute()) {
            assertEquals(403, response.code());
        }
    }
}
