/*
 * Runs ServerApi's real calls against a StandInServer that each test starts fresh, with both API
 * base URLs pointed at it before ForecastSdk.restart runs. ServerApi reports its results through
 * callback interfaces, so the post and run helpers turn each callback into a return value: they
 * store whatever arrives in an AtomicReference and block in ForecastSdk.await until it is set.
 * Most tests first call registerWithHome, which sets the key and secret, registers, and saves one
 * place on the service. The tests then subscribe, fetch, provision keys or restart the SDK, and
 * check what the service returns and what persisted.
 */
package com.sybemex.forecastsdk.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sybemex.forecastsdk.ForecastSdk;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import server.StandInServer;

/** ServerApi against the stand-in alerts service, shared-key service and place search. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    /**
     * Robolectric's application, used to seed and read shared preferences directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // Port 0 is passed and the real address is read back through server.url(), so no fixed
        // port is assumed; the data comes from stubs/server/data.
        server = StandInServer.start(0, new File("stubs/server/data"));
        // Both static base URLs must point at the local server, or v1 and v2 calls would go
        // elsewhere.
        ServerApi.velocityUrl = server.url() + "/v1/";
        ServerApi.secureAlertsUrl = server.url() + "/v2/";
        // Runs after the URLs are set, so the SDK starts up with the local hosts in place.
        ForecastSdk.restart();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The answer that call hands its handler: the server's JSON, or the error. */
    private static Object post(Consumer<PostCompletionHandler> call) throws InterruptedException {
        // Stays null until a callback fires. A success that passed a null JSONObject would leave
        // it null and never meet the wait condition.
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject serverReturn) {
                answer.set(serverReturn);
            }

            @Override
            public void onFailure(Throwable error) {
                answer.set(error);
            }
        });
        // Blocks the test thread until either callback has run. Callers tell success (JSONObject)
        // from failure (Throwable) with instanceof.
        ForecastSdk.await(() -> answer.get() != null);
        return answer.get();
    }

    /** The error that call reports, or null on success. */
    private static Throwable run(Consumer<CompletionHandler> call) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new CompletionHandler() {
            @Override
            public void onSuccess() {
                // onSuccess carries no value, so a non-null marker is stored to end the wait.
                answer.set("ok");
            }

            @Override
            public void onFailure(Throwable error) {
                answer.set(error);
            }
        });
        ForecastSdk.await(() -> answer.get() != null);
        // Maps the "ok" marker to null, which is why callers write assertNull(run(...)) to mean
        // success.
        return answer.get() instanceof Throwable ? (Throwable) answer.get() : null;
    }

    /** Registers the app with the demo app key and saves a place "Home" in Kansas City on the service. */
    private BSFavoriteLocationModel registerWithHome() throws InterruptedException {
        ServerApi api = ServerApi.getInstance();
        api.setAppKey("demo-app");
        api.setSharedSecret("demo-open-secret");
        // Registration must answer with JSON, not an error, before any place can be saved.
        assertTrue(post(api::registerAndActivate) instanceof JSONObject);
        BSFavoriteLocationModel home = new BSFavoriteLocationModel(39.0997, -94.5786, null, "Home");
        // The place is added to the local manager before initOnServer sends it.
        BSFavLocManager.getInstance().addLocation(home);
        // Once this succeeds, the place carries a uuid that the first test checks.
        assertNull(run(home::initOnServer));
        return home;
    }

    @Test
    public void registersActivatesAndSubscribesALocationToAlerts() throws Exception {
        ServerApi api = ServerApi.getInstance();
        BSFavoriteLocationModel home = registerWithHome();
        assertTrue(api.isRegistered() && api.isAlertsActive());
        assertTrue(home.getUuid().startsWith("L"));

        // The subscriptions are set on the model first; updateSubscriptions sends them, and
        // getSubscriptions reads them back from the service.
        home.setSubscriptions(Arrays.asList("SV.W", "FF.W"));
        assertTrue(post(handler -> api.updateSubscriptions(home, handler)) instanceof JSONObject);
        JSONObject profile = ((JSONObject) post(handler -> api.getSubscriptions(home, handler))).getJSONObject("subscription_profile");
        // Comparing the array's string form checks both the codes and their order.
        assertEquals("[\"SV.W\",\"FF.W\"]", profile.getJSONArray("subscriptions").toString());
        // Of the alerts in force, only the severe thunderstorm warning covers Kansas City.
        JSONArray notices = ((JSONObject) post(api::retrieveAlerts)).getJSONArray("notices");
        assertEquals(1, notices.length());
        assertEquals("SV.W", notices.getJSONObject(0).getString("code"));
    }

    @Test
    public void aKeyThatTheSubscriberDoesNotKnowLeadsToANewRegistration() throws Exception {
        ServerApi api = ServerApi.getInstance();
        registerWithHome();
        // The id is taken before provisioning so the test can show it changes afterwards.
        String subscriber = api.getSubscriptionId();
        // Provisioning must succeed. By the test's name, the service's subscriber does not know
        // the new key, so the next call has to register again.
        assertNull(run(api::provisionAccessKeys));

        JSONObject locations = (JSONObject) post(api::retrieveLocations);
        // The subscription id has changed, yet the saved place still comes back under its label.
        assertNotEquals(subscriber, api.getSubscriptionId());
        assertEquals("Home", locations.getJSONArray("locations").getJSONObject(0).getString("label"));
    }

    @Test
    public void legacyAlertsSettingsMigrateAndTheirPurgedKeyIsReplaced() throws Exception {
        // Seeds settings under the legacy preference file; after the restart, the subscription id
        // and the alerts state are read from this JSON.
        app.getSharedPreferences("com.sybemex.bsalerts.bsalerts", Context.MODE_PRIVATE).edit().putString("notification_manager",
                "{\"b\":\"legacy-token\",\"c\":\"S-legacy\",\"d\":\"demo-app\",\"e\":\"demo-open-secret\",\"f\":\"Klegacy\",\"g\":\"legacy-secret\",\"i\":true}").commit();
        // Migration is checked on a fresh start, so the restart comes after the preferences are
        // written.
        ForecastSdk.restart();
        ServerApi api = ServerApi.getInstance();
        assertEquals("S-legacy", api.getSubscriptionId());
        assertTrue(api.isAlertsActive());
        // The start sends the new push token; the service refuses the purged key, so the app takes new keys first.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // LAST_UPDATED_TOKEN matching the current Firebase token shows the token upload has
        // finished, including the key replacement it needed.
        ForecastSdk.await(() -> token.equals(app.getSharedPreferences(ServerApi.SERVER_API_PREF, 0).getString("LAST_UPDATED_TOKEN", "")));

        // A second restart makes the locations call run from what the first start persisted;
        // unlike the provisioning test, the subscription id stays the same.
        ForecastSdk.restart();
        JSONObject locations = (JSONObject) post(ServerApi.getInstance()::retrieveLocations);
        assertEquals("Home", locations.getJSONArray("locations").getJSONObject(0).getString("label"));
        assertEquals("S-legacy", ServerApi.getInstance().getSubscriptionId());
    }

    @Test
    public void aStartInAnotherLanguageThanTheRegistrationsSendsIt() throws Exception {
        registerWithHome();
        // Changing the JVM default locale after registering makes the restarted SDK's language
        // differ from the registration's.
        Locale.setDefault(Locale.FRENCH);
        ForecastSdk.restart();
        ServerApi api = ServerApi.getInstance();
        // The language update happens in the background after the restart, so the test waits for
        // it rather than reading it at once.
        ForecastSdk.await(() -> "fr".equals(api.getLanguageCode()));
        // activate echoes the subscriber record, whose language_code shows what the service
        // stored.
        assertEquals("fr", ((JSONObject) post(api::activate)).getJSONObject("subscriber").getString("language_code"));
    }

    @Test
    public void aStoredLanguageCodeIsKept() throws Exception {
        // A languageCode stored under the server_api preference key must survive the restart
        // unchanged.
        app.getSharedPreferences(ServerApi.SERVER_API_PREF, 0).edit().putString("server_api", "{\"languageCode\":\"es\"}").commit();
        ForecastSdk.restart();
        assertEquals("es", ServerApi.getInstance().getLanguageCode());
    }

    @Test
    public void placeSearchProvisionsItsAccessKeyAndFindsCitiesByNameAndByPostalCode() throws Exception {
        ServerApi api = ServerApi.getInstance();
        // No registration happens here; searchLocations has to provision its own access key from
        // the app key and secret.
        api.setAppKey("demo-app");
        api.setSharedSecret("demo-open-secret");

        // Both searches read the first entry of geocode.data: a name match here, and a postal code
        // match below.
        JSONArray byName = ((JSONObject) post(handler -> api.searchLocations("kansas", handler))).getJSONObject("geocode").getJSONArray("data");
        assertEquals("Kansas City", byName.getJSONObject(0).getString("city"));
        JSONArray byCode = ((JSONObject) post(handler -> api.searchLocations("66603", handler))).getJSONObject("geocode").getJSONArray("data");
        assertEquals("Topeka", byCode.getJSONObject(0).getString("city"));
    }
}
