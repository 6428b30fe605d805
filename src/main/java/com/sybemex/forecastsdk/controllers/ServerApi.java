/*
 * Talks to an alerts server and to a shared-key and geocode service over Volley, and keeps the
 * subscriber's keys, ids, token, language and active flag in one process-wide instance that is
 * persisted as JSON in SharedPreferences. Each request method checks its preconditions, builds a
 * URL signed with an HMAC-SHA1 of the method, path and a seconds timestamp, and queues it through
 * runRequest with a callback to a matching response method. For most alerts calls that response
 * method runs evaluateKeys, which either regenerates keys or re-registers and then repeats the
 * original call, or hands the parsed JSON to the caller. The subscriber calls need a key and
 * secret from provisionAccessKeys and a subscriptionId from register, so the usual order is
 * provision, register, activate, then location, subscription and alert calls.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.sybemex.forecastsdk.interfaces.AccessKeysCompletionHandler;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSAlertsLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BaseLocationModel;
import com.sybemex.forecastsdk.utils.Assert;
import com.sybemex.forecastsdk.utils.Logger;
import com.sybemex.forecastsdk.utils.Util;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs all server exchanges for notification and BSF functions.
 */
class ServerApi {

    /**
     * Holds a snapshot of the persisted fields of ServerApi. save builds one from the singleton
     * and writes it through ServerApiDataSerializer; load reads one back through
     * ServerApiDataDeserializer and copies it into the singleton with loadData.
     */
    public static class ServerApiData implements Serializable
    {
        private String deviceToken;
        private String subscriptionId;
        private String appKey;
        private String sharedSecret;
        private String sharedAccessKey;
        private String sharedAccessKeySecret;
        private String velocityPublicKey;
        private String velocityPrivateKey;
        /**
         * Written under the JSON name "loggedIn" rather than its own name, and read back from that
         * name or from "i".
         */
        private boolean alertsActive;
        private  String languageCode;

        /**
         * Copies all ten persisted fields from the manager as they are, nulls included, so the
         * snapshot matches memory at the moment save runs.
         */
        public ServerApiData(ServerApi manager) {
            Assert.assertTrue("ServerApiData initialized with a null manager.", manager != null);

            this.deviceToken = manager.deviceToken;
            this.subscriptionId = manager.subscriptionId;
            this.appKey = manager.appKey;
            this.sharedSecret = manager.sharedSecret;
            this.sharedAccessKey = manager.sharedAccessKey;
            this.sharedAccessKeySecret = manager.sharedAccessKeySecret;
            this.velocityPublicKey = manager.velocityPublicKey;
            this.velocityPrivateKey = manager.velocityPrivateKey;
            this.alertsActive = manager.alertsActive;
            this.languageCode = manager.languageCode;
        }

        /**
         * Copies the snapshot back into the manager. Language and active flag are assigned
         * directly, while ids and keys go through the setters, so setting the secret also rebuilds
         * the manager's HMAC signer and setting the velocity keys can push them to
         * SDKConfiguration.
         */
        public void loadData(ServerApi manager) {
            Assert.assertTrue("ServerApiData loading manager with a null manager.", manager != null);

            // The stored token is used only when the manager has none yet, so a token fetched
            // earlier in this process, for example by generateDeviceToken before load, is not
            // overwritten by an older saved one.
            if (manager.deviceToken == null)
                manager.deviceToken = this.deviceToken;

            manager.alertsActive = this.alertsActive;
            manager.languageCode = this.languageCode;
            manager.setSubscriptionId(this.subscriptionId);
            manager.setAppKey(this.appKey);
            // The shared access key is set before its secret, matching the pair the signer is then
            // built for. Any exception is printed and loading goes on with the velocity keys.
            try {
                Logger.iLog("BSCombo! ServerApi", "ServerApi shared access key secret: " + (this.sharedAccessKeySecret != null ? "<set>" : "null"), ApplicationContextManager.getInstance().getAppContext());
                manager.setSharedSecret(this.sharedSecret);
                manager.setSharedAccessKey(this.sharedAccessKey);
                manager.setSharedAccessKeySecret(this.sharedAccessKeySecret);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Each velocity setter pushes the pair to SDKConfiguration only when both fields
                // are non-null, so with both values stored the private key setter is the one that
                // sees the new pair complete.
                manager.setVelocityPublicKey(this.velocityPublicKey);
                manager.setVelocityPrivateKey(this.velocityPrivateKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the snapshot from stored JSON. Most fields are read under their full name first
         * and, when that name is absent, under a short alternate key; a field absent under both
         * names stays null (or false for the active flag).
         */
        public ServerApiData(JsonObject jobject, JsonDeserializationContext jdc, ServerApi manager)
        {
            Assert.assertTrue("NotificationManagerData initialized with a null json object.", jobject != null);
            Assert.assertTrue("NotificationManagerData initialized with a null context.", jdc != null);
            Assert.assertTrue("NotificationManagerData initialized with a null manager.", manager != null);

            // For example {"b":"tok"} with no "deviceToken" member gives deviceToken "tok", while
            // {"deviceToken":"x","b":"y"} gives "x" because the alternate key is read only in the
            // else branch.
            JsonElement dataPiece = jobject.get("deviceToken");
            if (dataPiece != null)
                deviceToken = dataPiece.getAsString();
            else {
                dataPiece = jobject.get("b");
                if (dataPiece != null)
                    deviceToken = dataPiece.getAsString();
            }

            dataPiece = jobject.get("subscriptionId");
            if (dataPiece != null)
                subscriptionId = dataPiece.getAsString();
            else {
                dataPiece = jobject.get("c");
                if (dataPiece != null)
                    subscriptionId = dataPiece.getAsString();
            }

            dataPiece = jobject.get("appKey");
            if (dataPiece != null)
                appKey = dataPiece.getAsString();
            else {
                dataPiece = jobject.get("d");
                if (dataPiece != null)
                    appKey = dataPiece.getAsString();
            }

            dataPiece = jobject.get("sharedSecret");
            if (dataPiece != null)
                sharedSecret = dataPiece.getAsString();
            else {
                dataPiece = jobject.get("e");
                if (dataPiece != null)
                    sharedSecret = dataPiece.getAsString();
            }

            dataPiece = jobject.get("sharedAccessKey");
            if (dataPiece != null)
                sharedAccessKey = dataPiece.getAsString();
            else {
                dataPiece = jobject.get("f");
                if (dataPiece != null)
                    sharedAccessKey = dataPiece.getAsString();
            }

            dataPiece = jobject.get("sharedAccessKeySecret");
            if (dataPiece != null)
                sharedAccessKeySecret = dataPiece.getAsString();
            else {
                dataPiece = jobject.get("g");
                if (dataPiece != null)
                    sharedAccessKeySecret = dataPiece.getAsString();
            }

            // The two velocity keys have no alternate name; when missing they stay null, and
            // loadData then passes null to both setters.
            dataPiece = jobject.get("velocityPublicKey");
            if (dataPiece != null)
                velocityPublicKey = dataPiece.getAsString();

            dataPiece = jobject.get("velocityPrivateKey");
            if (dataPiece != null)
                velocityPrivateKey = dataPiece.getAsString();

            // Language resolves in three steps: the stored value; if that is null or empty, the
            // manager's current languageCode; if that is still null, the device language. With
            // nothing stored and a manager whose languageCode is null, the device language is
            // used.
            dataPiece = jobject.get("languageCode");
            if(dataPiece != null) {
                this.languageCode = dataPiece.getAsString();
            }

            // An empty stored string falls through to the manager's value, but an empty value from
            // the manager is kept, since the device fallback below only checks for null.
            if(this.languageCode == null || this.languageCode.length() == 0) {
                this.languageCode = manager.languageCode;
            }
            if (this.languageCode == null) {
                this.languageCode = Util.getLanguageCodeFromDevice();
            }
            Logger.iLog("BSCombo! ServerApi", "Deserial language is: " + this.languageCode,
                    ApplicationContextManager.getInstance().getAppContext());

            // Read with getAsBoolean, so the stored member must be a JSON boolean; a missing
            // member under both names leaves alertsActive false.
            dataPiece = jobject.get("loggedIn");
            if (dataPiece != null)
                alertsActive = dataPiece.getAsBoolean();
            else {
                dataPiece = jobject.get("i");
                if (dataPiece != null)
                    alertsActive = dataPiece.getAsBoolean();
            }
        }

    }


    /**
     * An inner (non-static) class so it can log through the enclosing instance's getContext. The
     * manager it carries is passed into each ServerApiData to supply the language fallback.
     */
    public class ServerApiDataDeserializer implements JsonDeserializer<ServerApiData>
    {
        private final ServerApi manager;
        public ServerApiDataDeserializer(ServerApi manager){
            Logger.iLog("BSCombo!", "ServerApiDataDeserializer (ServerApi manager) = " + manager, ServerApi.this.getContext());
            Assert.assertNotNull("ServerApiDataDeserializer initialized with a null manager.", manager);
            this.manager = manager;
            Logger.iLog("BSCombo!", "this.manager = manager;", ServerApi.this.getContext());
        }

        public ServerApiData deserialize(JsonElement json, java.lang.reflect.Type typeOf,
                                         JsonDeserializationContext context) {
            // The cast assumes the stored JSON is an object; any other element type makes the cast
            // throw rather than return null.
            JsonObject jObject = (JsonObject)json;
            return new ServerApiData(jObject, context, this.manager);
        }
    }

    /**
     * Writes the full field names only, so data saved by this serializer never uses the short
     * alternate keys that the deserializer also accepts.
     */
    public static class ServerApiDataSerializer implements JsonSerializer<ServerApiData>
    {
        public ServerApiDataSerializer() {

        }

        public JsonElement serialize(ServerApiData data, java.lang.reflect.Type typeOf,
                                     JsonSerializationContext context) {

            Assert.assertNotNull("ServerApiDataSerializer asked to serialize null data.", data);
            Assert.assertNotNull("ServerApiDataSerializer asked to serialize data with a null context.", context);

            JsonObject jObject = new JsonObject();
            jObject.addProperty("deviceToken", data.deviceToken);
            jObject.addProperty("subscriptionId", data.subscriptionId);
            jObject.addProperty("appKey", data.appKey);
            jObject.addProperty("sharedSecret", data.sharedSecret);
            jObject.addProperty("sharedAccessKey", data.sharedAccessKey);
            jObject.addProperty("sharedAccessKeySecret", data.sharedAccessKeySecret);
            jObject.addProperty("languageCode", data.languageCode);
            jObject.addProperty("loggedIn", data.alertsActive);
            jObject.addProperty("velocityPublicKey", data.velocityPublicKey);
            jObject.addProperty("velocityPrivateKey", data.velocityPrivateKey);
            return jObject;
        }
    }

    /**
     * Compared with the error_code field of responses, including those of failed requests in
     * runRequestFailed.
     */
    private static final long kINVALID_ACCESS_KEY_ERROR_CODE = 800103;
    /**
     * Compared with the error_code field in accessKeyMismatch and in runRequestFailed, the same
     * way as kINVALID_ACCESS_KEY_ERROR_CODE.
     */
    private static final long MISMATCH_ACCESS_KEY_ERROR_CODE = 403101;

    /**
     * Name of the SharedPreferences file; it holds the "server_api" JSON written by save and the
     * LAST_UPDATED_TOKEN entry written after a device token reaches the server.
     */
    public static final String SERVER_API_PREF = "com.sybemex.forecastsdk.forecast";

    /**
     * The single instance returned by getInstance; save and load read and write this instance even
     * when they are called on another object.
     */
    private static ServerApi sharedNotificationManger;

    private static final String TAG = "Server";
    /**
     * Preference key for the last device token the server accepted; generateDeviceToken compares
     * the fresh token with it to decide whether an update is needed.
     */
    private static final String LAST_UPDATED_TOKEN = "LAST_UPDATED_TOKEN";
    public static final String TAG_FIREBASE_TOKEN= "FirebaseToken";

    /**
     * Settings: the base URLs of the shared-key and geocode service and of the alerts service. In
     * the shared-key URL, {appkey} is replaced with appKey. A null appKey makes String.replace throw
     * NullPointerException.
     */
    static String velocityUrl = "https://api.velocityweather.com/v1/";
    /**
     * Base of every signed alerts URL. URLs take the form base + accessKey + "/" + path + "?" +
     * signature, and the signature covers "/v2/" + accessKey + "/" + path, so the path appended
     * here and the one signed must be identical.
     */
    static String secureAlertsUrl = "https://alerts-v2.velocityweather.com/v2/";

    private static final String kLogTag = "BSCombo! ServerApi";

    /**
     * A random 32-character hex id created once per process and sent as the "context" parameter
     * when keys are provisioned; a new process gets a new value.
     */
    private static final String uuid = UUID.randomUUID().toString().replaceAll("-", "");

    private String appKey;
    private String deviceToken;
    private String subscriptionId;
    private String sharedSecret;
    private String sharedAccessKey;
    private String sharedAccessKeySecret;
    private String velocityPublicKey;
    private String velocityPrivateKey;
    /**
     * HMAC-SHA1 signer built from sharedAccessKeySecret by setSharedAccessKeySecret and used by
     * the two-argument getFullSig and by getLocationsSig. While it is null, signing throws, and
     * the request methods catch that and report it as a failure.
     */
    private Mac mac = null;
    /**
     * Set true by a successful activate and false by a successful deactivate; registerAndActivate
     * skips all work while it is true.
     */
    private Boolean alertsActive = false;
    private  String languageCode;
    /**
     * One Volley queue shared by every request this class sends.
     */
    private final RequestQueue requestQueue;



    /**
     * Private so instances come only from getInstance; the queue is built from the application
     * context that ApplicationContextManager returns when the first instance is created.
     */
    private ServerApi() {
        requestQueue = Volley.newRequestQueue(ApplicationContextManager.getInstance().getAppContext());
    }

    /**
     * Creates the instance on first call and returns the same one afterwards; the fields start
     * empty until load or the setters fill them.
     */
    public static ServerApi getInstance(){
        if(sharedNotificationManger == null)
            sharedNotificationManger = new ServerApi();
        return sharedNotificationManger;
    }

    /**
     * Outcome of evaluateKeys: actionWasRequired after keys were regenerated or the subscriber
     * re-registered, so the caller repeats its request; noActionRequired with the parsed JSON to
     * continue; onFailure when the recovery itself failed.
     */
    public interface EvaluateKeyCompletionHandler {
        void actionWasRequired();
        void noActionRequired(JSONObject jObject);
        void onFailure(Throwable error);
    }

    /**
     * Returns true only for a JSON error_code equal to MISMATCH_ACCESS_KEY_ERROR_CODE while
     * regeneration is allowed. A null object or a missing error_code (read as -1) returns false.
     * With regeneration disabled, a matching code calls the registered purge handler, if any, and
     * still returns false.
     */
    private boolean accessKeyMismatch(JSONObject jObject) {
        boolean forceTokenReset = false;
        if (jObject != null) {
            long errorCode;
            try {
                errorCode = jObject.getLong("error_code");
            } catch (JSONException e) {
                errorCode = -1;
            }
            // For example {"error_code":403101} with disableAccessKeyRegenerate false returns
            // true, and evaluateKeys re-registers; the same JSON with the flag true returns false
            // after the purge handler runs, so evaluateKeys treats the response as needing no
            // action.
            if (errorCode == MISMATCH_ACCESS_KEY_ERROR_CODE && BaronForecast.disableAccessKeyRegenerate == false)
                forceTokenReset = true;
            else if (errorCode == MISMATCH_ACCESS_KEY_ERROR_CODE) {
                BaronForecast.PurgedKeyHandler handler = BaronForecast.purgedKeyHandler;
                if (handler != null) {
                    handler.purgeAccessKey();
                }
            }
        }
        return forceTokenReset;
    }

    /**
     * Same decision as accessKeyMismatch but for kINVALID_ACCESS_KEY_ERROR_CODE: true when the
     * code matches and regeneration is allowed, otherwise false after calling the purge handler on
     * a match with regeneration disabled.
     */
    private boolean accessKeyPurged(JSONObject jObject) {
        boolean forceTokenReset = false;
        if (jObject != null) {
            long errorCode;
            try {
                errorCode = jObject.getLong("error_code");
            } catch (JSONException e) {
                errorCode = -1;
            }
            if (errorCode == kINVALID_ACCESS_KEY_ERROR_CODE && BaronForecast.disableAccessKeyRegenerate == false)
                forceTokenReset = true;
            else if (errorCode == kINVALID_ACCESS_KEY_ERROR_CODE) {
                BaronForecast.PurgedKeyHandler handler = BaronForecast.purgedKeyHandler;
                if (handler != null) {
                    handler.purgeAccessKey();
                }
            }
        }
        return forceTokenReset;
    }

    /**
     * Returns the per-process id used as the provisioning "context" value.
     */
    private String appId() {
        return uuid;
    }

    /**
     * Checks the purged-key case before the mismatch case, so a response matching both checks only
     * regenerates keys. Each recovery path ends in actionWasRequired, which the response methods
     * answer by resending their original request with the updated keys or subscription; the
     * errorHeader text only goes into failure messages.
     */
    private void evaluateKeys(JSONObject jObject, String errorHeader, @NonNull EvaluateKeyCompletionHandler complete) {
        if (accessKeyPurged(jObject)) {
            generateAndUpdateNewAccessKeys(new CompletionHandler() {
                @Override
                public void onFailure(Throwable error) {
                    Exception exception = new Exception("Attempting to " + errorHeader +
                            ". generating new keys resulted in exception: " + error.getMessage());
                    complete.onFailure(exception);
                }
                @Override
                public void onSuccess() {
                    complete.actionWasRequired();
                }
            });
            return;
        }
        // Re-registration uses the current deviceToken field, not a token from the request that
        // failed.
        if (accessKeyMismatch(jObject)) {
            reRegisterForAlerts(deviceToken, new CompletionHandler() {
                @Override
                public void onFailure(Throwable error) {
                    Exception exception = new Exception("Attempting to " + errorHeader +
                            ", reregistering alerts resulted in exception: " + error.getMessage());
                    complete.onFailure(exception);
                }
                @Override
                public void onSuccess() {
                    complete.actionWasRequired();
                }
            });
            return;
        }
        complete.noActionRequired(jObject);
    }

    /**
     * Asks Firebase Messaging for the current registration token and hands the finished task to
     * getFMTokenResult, which stores the token and calls the handler.
     */
    private void getFMToken(CompletionHandler complete) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener((Task<String> task) -> {
            getFMTokenResult(complete, task);
        });
    }

    /**
     * Signs a GET-style string with an explicit key and signer, so updateAccessKeys can sign with
     * keys that are not stored yet. The signed text is the method, "/v2/" + accessKey + "/" +
     * path, and the arguments joined with the timestamp; the returned query string carries the
     * same timestamp and the base64 MAC.
     */
    private String getFullSig(String path, String arguments, String accessKey, Mac macToUse) {
        // Unix time in whole seconds; the same value goes into the signed text and into the
        // returned "ts" parameter, so both must come from this one reading.
        long epochTS = (new Date().getTime()) / 1000;
        String sigSource;
        // Example: path "subscriber/abc", key "K", no arguments and time 1000 sign
        // "GET\n/v2/K/subscriber/abc\nts=1000"; with arguments "a=1" the last line becomes
        // "a=1&ts=1000". The result is "ts=1000&sig=" followed by the encoded MAC.
        if (arguments.isEmpty()) {
            String kFullSigTemplate = "%1$s\n/v2/%2$s/%3$s\nts=%5$d";
            sigSource = String.format(Locale.US, kFullSigTemplate, "GET", accessKey, path, arguments, epochTS);
        } else {
            String kFullSigTemplate = "%1$s\n/v2/%2$s/%3$s\n%4$s&ts=%5$d";
            sigSource = String.format(Locale.US, kFullSigTemplate, "GET", accessKey, path, arguments, epochTS);
        }
        String base64encoded = com.bradanor.webapi.Util.base64encode(macToUse.doFinal(sigSource.getBytes()), true); // convert to base64
        String kSigTemplate = "ts=%1$d&sig=%2$s";
        return String.format(Locale.US, kSigTemplate, epochTS, base64encoded);
    }

    /**
     * Same signature as the four-argument overload but with the stored sharedAccessKey and mac.
     * The method in the signed text is always "GET", even for the PUT, POST and DELETE requests
     * that use it.
     */
    private String getFullSig(String path, String arguments) {
        long epochTS = (new Date().getTime()) / 1000;
        String kFullSigTemplate = arguments.isEmpty() ? "%1$s\n/v2/%2$s/%3$s\nts=%5$d" : "%1$s\n/v2/%2$s/%3$s\n%4$s&ts=%5$d";
        String sigSource = String.format(Locale.US, kFullSigTemplate, "GET", sharedAccessKey, path, arguments, epochTS);
        String base64encoded = com.bradanor.webapi.Util.base64encode(mac.doFinal(sigSource.getBytes()), true); // convert to base64
        String kSigTemplate = "ts=%1$d&sig=%2$s";
        return String.format(Locale.US, kSigTemplate, epochTS, base64encoded);
    }

    /**
     * Signs "key:timestamp" for the geocode service, e.g. key "K" at time 1000 signs "K:1000" and
     * returns "ts=1000&sig=" plus the encoded MAC. Like getFullSig it needs mac to be set.
     */
    private String getLocationsSig(){
        long epochTS = (new Date().getTime()) / 1000;
        String kSigTemplate = "%1$s:%2$s";
        String toEncode = String.format(Locale.US, kSigTemplate, sharedAccessKey, epochTS);
        String base64encoded = com.bradanor.webapi.Util.base64encode(mac.doFinal(toEncode.getBytes()), true); // convert to base64
        String kRequestTemplate = "ts=%1$d&sig=%2$s";
        return String.format(Locale.US, kRequestTemplate, epochTS, base64encoded);
    }

    /**
     * Builds a fresh HMAC-SHA1 instance keyed with the secret's bytes in the platform default
     * charset; a null secret throws before any Mac is created.
     */
    private Mac initMac(String sharedAccessKeySecret) throws InvalidKeyException, NoSuchAlgorithmException {
        // Get an hmac_sha1 key from the raw key bytes
        SecretKeySpec signingKey = new SecretKeySpec(sharedAccessKeySecret.getBytes(), "HmacSHA1");

        // Get an hmac_sha1 Mac instance and initialize with the signing key
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        return mac;
    }

    /**
     * Handles the reply to activate. A body that does not parse fails at once; otherwise
     * evaluateKeys may recover keys and call activate again. With no action needed, the reply must
     * contain a "subscriber" member, and only then is the subscriber marked active and saved.
     */
    private void activateResponse(PostCompletionHandler complete, String serverReturn) {
        if (serverReturn != null) {
            JSONObject jObject;
            try {
                jObject = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
                complete.onFailure(new Exception("Attempting to activate subscriber, fetching subscriber caused an exception: " + e.getMessage()));
                return;
            }
            evaluateKeys(jObject, "activating subscriber", new EvaluateKeyCompletionHandler() {
                @Override
                public void actionWasRequired() {
                    activate(complete);
                }

                @Override
                public void noActionRequired(JSONObject json) {
                    Object subscriber;
                    try {
                        // JSONObject.get throws when "subscriber" is absent, so a reply without it
                        // ends here in onFailure.
                        subscriber = json.get("subscriber");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        complete.onFailure(new Exception("Attempting to activate subscriber, fetching subscriber caused an exception: " + e.getMessage()));
                        return;
                    }
                    if (subscriber != null) {
                        // The flag is saved before the caller hears of success, so a caller
                        // reading isAlertsActive from its callback sees true.
                        alertsActive = true;
                        save();
                        complete.onSuccess(json);
                    } else {
                        String msgError = "Attempting to activate subscriber resulted in a null json or subscriber wasn't found";
                        complete.onFailure(new Exception(msgError));
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    complete.onFailure(error);
                }
            });
        } else {
            String msgError = "Attempting to activate subscriber, server return was null.";
            complete.onFailure(new Exception(msgError));
        }
    }

    /**
     * Handles the reply to deactivate. An unparseable body leaves jObject null, which evaluateKeys
     * passes through to noActionRequired, so such a reply still marks the subscriber inactive and
     * reports success with null JSON; only a null reply fails.
     */
    private void deactivateResponse(PostCompletionHandler complete, String serverReturn) {
        PostCompletionHandler deactivateComplete = complete;
        if (serverReturn != null) {

            JSONObject jObject = null;
            try {
                jObject = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            evaluateKeys(jObject, "deactivate a subscriber", new EvaluateKeyCompletionHandler() {
                @Override
                public void actionWasRequired() {
                    deactivate(complete);
                }

                @Override
                public void noActionRequired(JSONObject json) {
                    alertsActive = false;
                    save();
                    deactivateComplete.onSuccess(json);
                }

                @Override
                public void onFailure(Throwable error) {
                    deactivateComplete.onFailure(error);
                }
            });
        } else {
            String msgError = "Deactivating a subscriber resulted in a null server result.";
            deactivateComplete.onFailure(new Exception(msgError));
        }
    }

    /**
     * Handles the reply to deleteLocation(String, ...). When keys were recovered, the delete is
     * resent with the same locationId and original handler; otherwise the parsed JSON goes to the
     * caller.
     */
    private void deleteLocationResponse(PostCompletionHandler complete, String locationId, String serverReturn) {
        PostCompletionHandler deactivateComplete = complete;
        if (serverReturn != null) {
            try {
                JSONObject jObject = new JSONObject(serverReturn);
                evaluateKeys(jObject, "delete location", new EvaluateKeyCompletionHandler() {
                    @Override
                    public void actionWasRequired() {
                        deleteLocation(locationId, complete);
                    }

                    @Override
                    public void noActionRequired(JSONObject json) {
                        deactivateComplete.onSuccess(json);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        deactivateComplete.onFailure(error);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Exception err = new Exception("Attempting to delete a location resulted in a json exception.", e);
                deactivateComplete.onFailure(err);
            }
        } else {
            String msgError = "Attempting to delete a location resulted in a null server return.";
            deactivateComplete.onFailure(new Exception(msgError));
        }
    }

    /**
     * A failed task passes its exception to the handler. On success the token replaces
     * deviceToken; if reading the result throws, the error is only logged and onSuccess still runs
     * with whatever deviceToken held before.
     */
    private void getFMTokenResult(CompletionHandler complete, Task<String> task) {
        if (!task.isSuccessful()) {
            Exception error = task.getException();
            complete.onFailure(error);
        } else {
            try {
                // Get new FMC registration token
                deviceToken = task.getResult();
            } catch (Exception e){
                Logger.eLog(kLogTag, "getFMToken produced an exception: " + e.getLocalizedMessage(), getContext());
            }

            complete.onSuccess();
        }
    }

    /**
     * Handles the alert-type list reply; after key recovery it calls getSubscriptionTypes again
     * with the original handler.
     */
    private void getSubscriptionTypesResponse(PostCompletionHandler complete, String serverReturn) {
        PostCompletionHandler responseComplete = complete;

        if (serverReturn != null) {
            try {
                JSONObject jObject = new JSONObject(serverReturn);
                evaluateKeys(jObject, "get subscriptions", new EvaluateKeyCompletionHandler() {
                    @Override
                    public void actionWasRequired() {
                        getSubscriptionTypes(complete);
                    }

                    @Override
                    public void noActionRequired(JSONObject json) {
                        responseComplete.onSuccess(json);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        responseComplete.onFailure(error);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Exception err = new Exception("Fetching subscriptions for the active location resulted in json exception.", e);
                responseComplete.onFailure(err);
            }
        } else {
            String msgError = "Fetching subscriptions for the active location resulted in a null server result.";
            responseComplete.onFailure(new Exception(msgError));
        }
    }

    /**
     * Handles the reply to getSubscriptions; after key recovery the same location is queried
     * again.
     */
    private void getSubscriptionsResponse(PostCompletionHandler complete, BSAlertsLocationModel location, String serverReturn) {
        PostCompletionHandler responseComplete = complete;
        if (serverReturn != null) {
            try {
                JSONObject jObject = new JSONObject(serverReturn);
                evaluateKeys(jObject, "get subscriptions", new EvaluateKeyCompletionHandler() {
                    @Override
                    public void actionWasRequired() {
                        getSubscriptions(location, complete);
                    }

                    @Override
                    public void noActionRequired(JSONObject json) {
                        responseComplete.onSuccess(json);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        responseComplete.onFailure(error);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Exception err = new Exception("Fetching subscriptions for the active location resulted in json exception.", e);
                responseComplete.onFailure(err);
            }
        } else {
            String msgError = "Fetching subscriptions for the active location resulted in a null server result.";
            responseComplete.onFailure(new Exception(msgError));
        }
    }

    /**
     * Handles the reply to initLocation. Failures are reported with java.lang.Error objects rather
     * than Exceptions, so a handler that checks for Exception will not match them.
     */
    private void initLocationResponse(PostCompletionHandler complete, BSAlertsLocationModel location, String serverReturn) {
        PostCompletionHandler initLocationComplete = complete;
        JSONObject jObject;

        if (serverReturn != null) {
            try {
                jObject = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
                initLocationComplete.onFailure(new Error("NotificationManager: Initialize location conversion to json threw exception: " + e.getLocalizedMessage()));
                return;
            }
            evaluateKeys(jObject, "init location", new EvaluateKeyCompletionHandler() {
                @Override
                public void noActionRequired(JSONObject json) {
                    initLocationComplete.onSuccess(json);
                }

                @Override
                public void actionWasRequired() {
                    initLocation(location, complete);
                }

                @Override
                public void onFailure(Throwable error) {
                    initLocationComplete.onFailure(error);
                }
            });
        } else {
            Error err = new Error("NotificationManager: Initialize location returned NULL result.");
            initLocationComplete.onFailure(err);
        }
    }

    /**
     * Ping replies are checked only for the purged-key code: on a match with regeneration allowed,
     * new keys are generated and the same params are pinged again. Any other reply, including a
     * mismatch code or a body that fails to parse, is ignored, and a failed regeneration is
     * dropped silently.
     */
    private void pingResponse(HashMap params, String serverReturn) {
        if(serverReturn != null) {
            Logger.iLog(TAG_FIREBASE_TOKEN,"ping -> result: " + serverReturn, getContext());
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            boolean keysPurged = accessKeyPurged(jObject);
            if (keysPurged) {
                generateAndUpdateNewAccessKeys(new CompletionHandler() {
                    @Override
                    public void onFailure(Throwable error) {

                    }
                    @Override
                    public void onSuccess() {
                        ping(params);
                    }
                });
           }
        }
    }

    /**
     * Static because it writes straight into the singleton. The reply must be a JSON object with
     * "key" and "secret" members; the key is assigned to the field and the secret goes through its
     * setter so the signer is rebuilt, and the new pair is then saved.
     */
    private static void provisionAccessKeysResponse(CompletionHandler complete, String serverReturn) {
        if (serverReturn != null) {
            JSONObject data;
            try {
                data = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
                complete.onFailure(new Exception("Provisioning Keys server result, conversion to json generated exception: " + e.getMessage()));
                return;
            }

            String computedKey;
            try {
                computedKey = (String) data.get("key");
            } catch (JSONException e) {
                e.printStackTrace();
                complete.onFailure(new Exception("Provisioning Keys server result, fetching key generated exception: " + e.getMessage()));
                return;
            }

            String accessKeySecret;
            try {
                accessKeySecret = (String) data.get("secret");
            } catch (JSONException e) {
                complete.onFailure(new Exception("Provisioning Keys server result, fetching secret generated exception: " + e.getMessage()));
                return;
            }

            try {
                // The key field is assigned directly while the secret uses
                // setSharedAccessKeySecret, which also rebuilds mac for signing.
                getInstance().sharedAccessKey = computedKey;
                getInstance().setSharedAccessKeySecret(accessKeySecret);
            } catch (Exception e) {

                complete.onFailure(new Exception("Provisioning Keys server result, setting shared access keys generated exception: " + e.getMessage()));
            }

            getInstance().save();
            complete.onSuccess();
        } else {
            Exception e = new Exception("Provisioning Keys resulted in null result from server.");
            complete.onFailure(e);
        }
    }

    /**
     * Reads a key and secret from the reply and hands them to the caller without storing them, so
     * generateAndUpdateNewAccessKeys can first tell the alerts server about the new pair.
     */
    private void provisionAccessKeysWithoutSettingResponse(AccessKeysCompletionHandler completionHandler, String serverReturn) {
        if (serverReturn != null) {
            JSONObject data = null;
            try {
                data = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (data != null) {
                String computedKey = null;
                try {
                    computedKey = (String) data.get("key");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String accessKeySecret = null;
                try {
                    accessKeySecret = (String) data.get("secret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A reply that parses but lacks "key" or "secret" still reaches onSuccess, with
                // null for each missing member; only a null or unparseable reply fails.
                completionHandler.onSuccess(computedKey, accessKeySecret);
            } else {
                Logger.iLog(kLogTag, "Provisioning Keys failed due to null json in result", getContext());
                Exception e = new Exception("Provisioning Keys failed due to null json in result");
                completionHandler.onFailure(e);
            }
        } else {
            Logger.iLog(kLogTag, "Provisioning keys failed due to null result", getContext());
            Exception e = new Exception("Provisioning keys failed due to null result");
            completionHandler.onFailure(e);
        }
    }

    /**
     * Handles the reply to register. After key recovery, register runs again with the same token.
     * Otherwise it reads subscriber.subscriber_id and subscriber.locations, maps server location
     * ids onto local favorites by label, and saves both the favorites and this instance.
     */
    private void registerResponse(CompletionHandler complete, String regUUID, String sentLanguage, String serverReturn) {
        if (serverReturn != null) {
            JSONObject data;
            try {
                data = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
                complete.onFailure(new Exception("Attempt to register, converting result from server resulted in exception: " + e.getMessage()));
                return;
            }
            evaluateKeys(data, "register", new EvaluateKeyCompletionHandler() {
                @Override
                public void actionWasRequired() {
                    register(regUUID, complete);
                }

                @Override
                public void noActionRequired(JSONObject json) {
                    JSONObject subscriber;
                    try {
                        subscriber = json.getJSONObject("subscriber");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        complete.onFailure(new Exception("Attempt to register resulted in exception with subscription hash.", e));
                        return;
                    }

                    if (subscriber != null) {
                        String subId;
                        try {
                            subId = (String) subscriber.get("subscriber_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            complete.onFailure(new Exception("Attempt to register resulted in null subscriber id."));
                            return;
                        }
                        // Set before the locations are read, so a failure below leaves the new id
                        // and the language that register sent in memory but not saved.
                        subscriptionId = subId;
                        languageCode = sentLanguage;

                        JSONArray locations;
                        try {
                            locations = subscriber.getJSONArray("locations");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            complete.onFailure(new Exception("Attempt to register resulted in null locations."));
                            return;
                        }
                        if (locations != null) {
                            // Entries that are not objects are skipped; an entry without a label
                            // looks up a favorite with a null name.
                            for (int i = 0; i < locations.length(); i++) {

                                JSONObject location;
                                try {
                                    location = locations.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }

                                String label;
                                try {
                                    label = (String) location.get("label");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    label = null;
                                }

                                // A server location is matched to a local favorite only by its
                                // label; a favorite that matches takes the server's location_id as
                                // its uuid, and a matching entry without location_id is skipped.
                                BSFavLocManager bsFavLocManager = BSFavLocManager.getInstance();
                                BaseLocationModel loc = bsFavLocManager.getLocationForName(label);
                                if (loc != null) {
                                    String location_id;
                                    try {
                                        location_id = (String) location.get("location_id");
                                        loc.setUuid(location_id);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        continue;
                                    }
                                }
                            }

                        }

                        // Both stores are saved only after every location entry was handled, so
                        // favorites and the new subscriptionId are written together before
                        // onSuccess.
                        BSFavLocManager favManager = BSFavLocManager.getInstance();
                        favManager.save();
                        ServerApi manager = getInstance();
                        manager.save();
                        complete.onSuccess();
                    } else {
                        complete.onFailure(new Exception("Attempt to register resulted in null subscription hash."));
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    complete.onFailure(error);
                }
            });
        } else {
            complete.onFailure(new Exception("Attempt to register resulted in null result from server."));
        }
    }

    /**
     * Handles the alerts list reply; after key recovery it calls retrieveAlerts again with the
     * original handler.
     */
    private void retrieveAlertsResponse(PostCompletionHandler complete, String serverReturn) {
        PostCompletionHandler responseComplete = complete;

        if (serverReturn != null) {
            JSONObject jObject;
            try {
                jObject = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
                responseComplete.onFailure(new Exception("Retrieving Alerts resulted in json exception from server."));
                return;
            }

            evaluateKeys(jObject, "retrieve alerts", new EvaluateKeyCompletionHandler() {
                @Override
                public void actionWasRequired() {
                    retrieveAlerts(complete);
                }

                @Override
                public void noActionRequired(JSONObject json) {
                    responseComplete.onSuccess(json);
                }

                @Override
                public void onFailure(Throwable error) {
                    responseComplete.onFailure(error);
                }
            });
        } else {
            String msgError = "Retrieving Alerts resulted in null from server.";
            responseComplete.onFailure(new Exception(msgError));
        }
    }

    /**
     * Handles the saved-locations reply; after key recovery it calls retrieveLocations again with
     * the original handler.
     */
    private void retrieveLocationsResponse(PostCompletionHandler complete, String serverReturn) {
        PostCompletionHandler responseComplete = complete;

        if (serverReturn != null) {
            JSONObject jObject;
            try {
                jObject = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
                responseComplete.onFailure(
                        new Exception("Retrieving Locations resulted in json exception from server.")
                );
                return;
            }

            evaluateKeys(jObject, "retrieve locations", new EvaluateKeyCompletionHandler() {
                @Override
                public void actionWasRequired() {
                    retrieveLocations(complete);
                }

                @Override
                public void noActionRequired(JSONObject json) {
                    responseComplete.onSuccess(json);
                }

                @Override
                public void onFailure(Throwable error) {
                    responseComplete.onFailure(error);
                }
            });

        } else {
            Logger.iLog("BSCombo!", "server API onPostExecute failure. Result null", getContext());
            String msgError = "Retrieving Locations resulted in null from server.";
            responseComplete.onFailure(new Exception(msgError));
        }
    }

    /**
     * Volley success path: hands the raw body to the listener, or does nothing when no listener
     * was given.
     */
    private static void runRequestCompleted(RequestTaskListener listener, String result) {
        if (listener != null) {
            listener.requestCompleted(result);
        }
    }

    /**
     * A failure whose response body carries one of the two access-key error codes reaches the
     * listener as a synthetic {"error_code":N} body, so the response handlers run evaluateKeys on
     * it as if the request had succeeded. Any other failure reaches it as a null result.
     */
    private static void runRequestFailed(RequestTaskListener listener, VolleyError error) {
        long errorCode = -1;
        // Example: a failed request whose body is {"error_code":800103,"message":"x"} reaches the
        // listener as {"error_code":800103}. A failure with no response, an unreadable body, or
        // another code such as 500 reaches it as null.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                errorCode = new JSONObject(new String(error.networkResponse.data)).optLong("error_code", -1);
            } catch (JSONException e) {
                errorCode = -1;
            }
        }
        if (listener != null) {
            boolean keyError = errorCode == MISMATCH_ACCESS_KEY_ERROR_CODE || errorCode == kINVALID_ACCESS_KEY_ERROR_CODE;
            listener.requestCompleted(keyError ? "{\"error_code\":" + errorCode + "}" : null);
        }
    }

    /**
     * Handles geocode search replies. Unlike the alerts replies this does not run evaluateKeys, so
     * key errors come back to the caller as ordinary JSON; a null reply or one that does not parse
     * fails.
     */
    private void searchLocationsResponse(PostCompletionHandler complete, String serverReturn) {
        PostCompletionHandler responseComplete= complete;
        Logger.eLog("RESP: ", serverReturn, getContext());
        if (serverReturn != null) {
            JSONObject jObject;
            try {
                jObject = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
                responseComplete.onFailure(new Exception("Search locations server result conversion to json generated an exception: " + e.getMessage()));
                return;
            }
            responseComplete.onSuccess(jObject);
        } else {
            String msgError = "Search locations returned a null result";
            responseComplete.onFailure(new Exception(msgError));
        }
    }

    /**
     * Handles the reply to updateLocation; after key recovery the same model is sent again.
     */
    private void updateLocationResponse(PostCompletionHandler complete, BSAlertsLocationModel location, String serverReturn) {
        PostCompletionHandler responseComplete = complete;

        if (serverReturn != null) {
            JSONObject jObject;
            try {
                jObject = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
                responseComplete.onFailure(new Exception("Update location resulted in json exception from server.", e));
                return;
            }
            evaluateKeys(jObject, "update a location", new EvaluateKeyCompletionHandler() {
                @Override
                public void actionWasRequired() {
                    updateLocation(location, complete);
                }

                @Override
                public void noActionRequired(JSONObject json) {
                    responseComplete.onSuccess(json);
                }

                @Override
                public void onFailure(Throwable error) {
                    responseComplete.onFailure(error);
                }
            });
        } else {
            String msgError = "Update location resulted in null from server.";
            responseComplete.onFailure(new Exception(msgError));
        }
    }

    /**
     * Handles the reply to updateNewDeviceToken. After key recovery the same token is sent again;
     * otherwise the handler gets onSuccess with no JSON, since CompletionHandler carries none.
     */
    private void updateNewDeviceTokenResponse(CompletionHandler completionHandler, String token, String serverReturn) {
        CompletionHandler responseComplete = completionHandler;
        if (serverReturn == null) {
            Exception err = new Exception("Attempting to update device token resulted in a null return.");
            responseComplete.onFailure(err);
            return;
        }

        JSONObject jObject;
        try {
            jObject = new JSONObject(serverReturn);
        } catch (JSONException e) {
            e.printStackTrace();
            responseComplete.onFailure(new Exception("Attempting to update device token, json did not contain subscriber"));
            return;
        }

        evaluateKeys(jObject, "update device token", new EvaluateKeyCompletionHandler() {
            @Override
            public void actionWasRequired() {
                updateNewDeviceToken(token, completionHandler);
            }

            @Override
            public void noActionRequired(JSONObject json) {
                responseComplete.onSuccess();
            }

            @Override
            public void onFailure(Throwable error) {
                responseComplete.onFailure(error);
            }
        });
    }

    /**
     * Handles the reply to updateSubscriptions; the retry passes the same handler so the caller
     * gets a single answer.
     */
    private void updateSubscriptionsResponse(PostCompletionHandler complete, BSAlertsLocationModel location, String serverReturn) {
        PostCompletionHandler responseComplete = complete;
        if (serverReturn != null) {
            JSONObject jObject;
            try {
                jObject = new JSONObject(serverReturn);
            } catch (JSONException e) {
                e.printStackTrace();
                responseComplete.onFailure(
                        new Exception("Subscription update failed due to json exception", e)
                );
                return;
            }
            evaluateKeys(jObject, "update subscriptions", new EvaluateKeyCompletionHandler() {
                @Override
                public void actionWasRequired() {
                    updateSubscriptions(location, responseComplete);
                }

                @Override
                public void noActionRequired(JSONObject json) {
                    responseComplete.onSuccess(json);
                }

                @Override
                public void onFailure(Throwable error) {
                    responseComplete.onFailure(error);
                }
            });
        } else {
            Logger.iLog(kLogTag, "Subscription update failed due to null result", getContext());
            String msgError = "Subscription update failed due to null result from server";
            responseComplete.onFailure(new Exception(msgError));
        }
    }

    /**
     * Requests a new shared key and secret from the shared-key service using the app key and
     * shared secret, with the per-process id as context. The reply is not stored here;
     * provisionAccessKeysWithoutSettingResponse passes the pair to the caller.
     */
    private void provisionAccessKeysWithoutSetting(@NonNull AccessKeysCompletionHandler completionHandler)
    {
        String finalURL = (velocityUrl + "{appkey}/sharedkey").replace("{appkey}", appKey);

        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("open_shared_key_secret", sharedSecret);
        postParams.put("context", appId());

        RequestTaskListener serverCallback = serverReturn -> provisionAccessKeysWithoutSettingResponse(completionHandler, serverReturn);
        runRequest(RequestMethodType.POST, finalURL, postParams, serverCallback);
    }

    /**
     * Sends one request through the shared queue. The enum is mapped to Volley's method constant;
     * params become a JSON body, and success or failure both end in listener.requestCompleted,
     * where null means failure.
     */
    private void runRequest(RequestMethodType method, String url, HashMap<String, Object> params, RequestTaskListener listener){

        final HashMap<String, Object> requestParams=params;
        final RequestTaskListener requestListener = listener;
        int requestMethod = 0;

        switch (method){
            case GET: requestMethod = Request.Method.GET;
                break;
            case PUT: requestMethod = Request.Method.PUT;
                break;
            case POST: requestMethod = Request.Method.POST;
                break;
            case DELETE: requestMethod = Request.Method.DELETE;
                break;
        }

        StringRequest stringRequest = new StringRequest(requestMethod, url,
                response -> runRequestCompleted(requestListener, response),
                error -> runRequestFailed(requestListener, error))
        {
            @Override
            public byte[] getBody() {
                // A null params map gives an empty body, which is what the GET and DELETE calls
                // here pass. An encoding error is only logged, and the request is then sent with
                // an empty body.
                byte[] json = new byte[0];
                try {
                    if(requestParams != null) {
                        JSONObject postParams = new JSONObject(requestParams);
                        json = JsonConversion.jsonObjectToString(postParams).getBytes("UTF8");
                    }
                } catch (IOException e) {
                    VolleyLog.e("IOException @ " + this.getClass().getSimpleName());
                }
                return json;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Every request declares a JSON content type, including bodiless GET and DELETE
                // requests.
                HashMap<String, String> headers = new HashMap();
                headers.put("Content-type", "application/json");
                return headers;
            }

        };

        // Gives every request of this class the same tag, so the queue can find them as one group.
        stringRequest.setTag("BSForecast_ServerAPI_Request");

        requestQueue.add(stringRequest);
    }

    public enum RequestMethodType{
        POST,
        PUT,
        DELETE,
        GET
    }

    /**
     * Receives the body text of a finished request; runRequestFailed passes null or a synthetic
     * error_code body on failure.
     */
    public interface RequestTaskListener {
        void requestCompleted(String result);
    }

    /**
     * Marks the subscriber active on the alerts server with a signed PUT of {"status":"active"}.
     * Fails at once without a subscriptionId or when signing throws, for example while mac is
     * still null.
     */
    public void activate(@NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to activate with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }

        String urlString;
        try {
            urlString = secureAlertsUrl + sharedAccessKey + "/subscriber/" + subscriptionId + "?" + getFullSig("subscriber/" + subscriptionId, "");
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("status", "active");

        RequestTaskListener serverCallback = serverReturn -> activateResponse(postCompletionHandler, serverReturn);
        runRequest(RequestMethodType.PUT, urlString, postParams, serverCallback);
    }

    /**
     * Mirror of activate that sends {"status":"inactive"}; deactivateResponse clears alertsActive
     * on success.
     */
    public void deactivate(@NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to deactivate with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }

        String urlString;
        try {
            urlString = secureAlertsUrl + sharedAccessKey + "/subscriber/" + subscriptionId + "?" + getFullSig("subscriber/" + subscriptionId, "");
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("status", "inactive");

        RequestTaskListener serverCallback = serverReturn -> deactivateResponse(postCompletionHandler, serverReturn);
        runRequest(RequestMethodType.PUT, urlString, postParams, serverCallback);
    }

    /**
     * Deletes the server entry for a model by its uuid; the caller receives onSuccess(null) rather
     * than the server JSON.
     */
    public void deleteLocation(BSAlertsLocationModel location, @NonNull PostCompletionHandler completionHandler) {
        deleteLocation(location.getUuid(), new PostCompletionHandler() {
            public void onSuccess(JSONObject serverReturn) {
                completionHandler.onSuccess(null);
            }

            public void onFailure(Throwable error) {
                completionHandler.onFailure(error);
            }
        });
    }

    /**
     * Gets a fresh key and secret, then registers them with the alerts server through
     * updateAccessKeys, which adopts and saves them only after the server answers. Any failure
     * along the way reaches the same handler.
     */
    public void generateAndUpdateNewAccessKeys(@NonNull CompletionHandler completionHandler){
        provisionAccessKeysWithoutSetting(new AccessKeysCompletionHandler() {
            public void onSuccess(String sharedAccessKey, String sharedAccessKeySecret) {
                updateAccessKeys(sharedAccessKey, sharedAccessKeySecret, new CompletionHandler() {
                    public void onSuccess() {
                        completionHandler.onSuccess();
                    }

                    public void onFailure(Throwable error) {
                        completionHandler.onFailure(error);
                    }
                });
            }

            public void onFailure(Throwable error) {
                completionHandler.onFailure(error);
            }
        });
    }



    /**
     * Schedules FirebaseTokenWorker, fetches the current Firebase token, and sends it to the
     * server when it differs from the last token the server accepted, or when force is true.
     */
    public void generateDeviceToken(CompletionHandler completionHandler, boolean force) {
        FirebaseTokenWorker.schedule(ApplicationContextManager.getInstance().getAppContext());
        getFMToken(new CompletionHandler() {
            @Override
            public void onSuccess() {
                Context context = ApplicationContextManager.getInstance().getAppContext();
                SharedPreferences fmcPreferences = context.getSharedPreferences(ServerApi.SERVER_API_PREF, 0);
                String lastUpdatedFToken = fmcPreferences.getString(LAST_UPDATED_TOKEN, "");
                // A changed token is saved locally first and then sent; the stored
                // LAST_UPDATED_TOKEN changes only after the server accepts it, so a failed send is
                // retried on the next call.
                if (!Objects.equals(lastUpdatedFToken, deviceToken)) {
                    save();
                } else {
                    // With an unchanged token and force false, nothing is sent; with force true
                    // the unchanged token is sent again without saving.
                    if(!force) {
                        Logger.iLog(
                                TAG_FIREBASE_TOKEN,
                                "generateDeviceToken -> Success",
                                getContext()
                        );
                        completionHandler.onSuccess();
                        return;
                    }
                }
                // Sends whichever token deviceToken holds now, which getFMToken has just
                // refreshed.
                updateNewDeviceToken(deviceToken, new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        Logger.iLog(
                                TAG_FIREBASE_TOKEN,
                                "generateDeviceToken -> updateNewDeviceToken -> Success",
                                getContext()
                        );
                        SharedPreferences.Editor fmcEditor = fmcPreferences.edit();
                        fmcEditor.putString(LAST_UPDATED_TOKEN, deviceToken);
                        fmcEditor.apply();
                        completionHandler.onSuccess();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Logger.iLog(
                                TAG_FIREBASE_TOKEN,
                                "generateDeviceToken -> updateNewDeviceToken -> Fail: " + error.getMessage(),
                                getContext()
                        );
                        completionHandler.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                Logger.iLog(
                        TAG_FIREBASE_TOKEN,
                        "generateDeviceToken -> Fail: " + error.getMessage(),
                        getContext()
                );
                completionHandler.onFailure(error);
            }
        });
    }


    public String getAppKey() {
        return appKey;
    }

    /**
     * Always the application context from ApplicationContextManager, used for logging and
     * preferences.
     */
    public Context getContext(){
        return ApplicationContextManager.getInstance().getAppContext();
    }

    public String getDeviceToken(){
        return deviceToken;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getSubscriptionId(){
        return subscriptionId;
    }

    /**
     * Fetches the alert types for the subscriber with a signed GET on
     * "subscriber/<id>/alert_types".
     */
    public void getSubscriptionTypes(@NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to get subscriptions with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }

        String path = "subscriber/" + subscriptionId + "/alert_types";
        String urlString;
        try {
            urlString = secureAlertsUrl + sharedAccessKey + "/" + path + "?" + getFullSig(path, "");
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        RequestTaskListener serverCallback = serverReturn -> getSubscriptionTypesResponse(postCompletionHandler, serverReturn);
        runRequest(RequestMethodType.GET, urlString, null, serverCallback);
    }

    /**
     * Fetches the subscriptions of one location, identified by the model's uuid, with a signed
     * GET.
     */
    public void getSubscriptions(@NonNull BSAlertsLocationModel locationModel, @NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to get subscriptions with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }

        String path = "subscriber/" + subscriptionId + "/locations/subscriptions/" + locationModel.getUuid();
        String urlString;
        try {
            urlString = secureAlertsUrl + sharedAccessKey + "/" + path + "?" + getFullSig(path, "");
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        RequestTaskListener serverCallback = serverReturn -> getSubscriptionsResponse(postCompletionHandler, locationModel, serverReturn);
        runRequest(RequestMethodType.GET, urlString, null, serverCallback);
    }

    public Boolean hasDeviceToken() {
        return deviceToken != null;
    }

    public Boolean hasSharedAccessKey() {
        return sharedAccessKey != null;
    }

    public Boolean hasSharedAccessKeySecret() {
        return sharedAccessKeySecret != null;
    }

    public Boolean hasSharedSecret() {
        return sharedSecret != null;
    }

    /**
     * Uses TextUtils.isEmpty, so an empty id counts as no subscription, matching the empty-id
     * checks in the request methods.
     */
    public Boolean hasSubscriptionId() {
        return !TextUtils.isEmpty(subscriptionId);
    }

    /**
     * Adds one location to the subscriber with a signed POST whose body is
     * {"locations":[<locationHashMap(position)>]}.
     */
    public void initLocation(@NonNull BSAlertsLocationModel position, @NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to initialize current location with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }

        String urlString;
        try {
            String relativePath = "subscriber/" + subscriptionId + "/locations";
            urlString = secureAlertsUrl + sharedAccessKey + "/" + relativePath + "?" + getFullSig(relativePath, "");
        } catch (Exception e) {
            postCompletionHandler.onFailure(
                    new Exception("Failure to initialize current location with server.", e));
            return;
        }

        HashMap<String, Object> postParams = new HashMap<>();
        ArrayList<Object> locationsList = new ArrayList<>();
        HashMap<String, Object> currentLocation = locationHashMap(position);
        locationsList.add(currentLocation);
        postParams.put("locations", locationsList);

        RequestTaskListener serverCallback = serverReturn -> initLocationResponse(postCompletionHandler, position, serverReturn);
        runRequest(RequestMethodType.POST, urlString, postParams, serverCallback);
    }

    public Boolean isAlertsActive() {
        return alertsActive;
    }

    /**
     * Registration is judged only by having a non-empty subscriptionId, not by keys or the active
     * flag.
     */
    public Boolean isRegistered() {
        return hasSubscriptionId();
    }

    /**
     * Reads the "server_api" JSON from preferences and copies it into the singleton. Missing data
     * gives the empty string, which Gson turns into null, so a first run only logs and leaves the
     * fields as they are; malformed JSON is logged and also leaves them unchanged.
     */
    public void load(){
        SharedPreferences server_api_prefs = ApplicationContextManager.getInstance().getAppContext().getSharedPreferences(SERVER_API_PREF, 0);
        String ServerApiJson = server_api_prefs.getString("server_api", "");
        Logger.iLog("BSCombo!", "Starting ServerApi load", getContext());

        ServerApiData data;

        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Logger.iLog("BSCombo!", "gsonBuilder = new GsonBuilder();", getContext());
            // The deserializer is given this instance so ServerApiData can fall back to its
            // languageCode.
            gsonBuilder.registerTypeAdapter(ServerApiData.class, new ServerApiDataDeserializer(this));
            Logger.iLog("BSCombo!", "gsonBuilder.registerTypeAdapter(ServerApiData.class, new ServerApiDataDeserializer(this));", getContext());
            Gson gson = gsonBuilder.create();
            Logger.iLog("BSCombo!", "Gson gson = gsonBuilder.create();", getContext());
            data = gson.fromJson(ServerApiJson, new TypeToken<ServerApiData>() { }.getType());
            Logger.iLog("BSCombo!", "data = gson.fromJson(ServerApiJson, new TypeToken<ServerApiData>() { }.getType());", getContext());
        } catch (JsonSyntaxException e) {
            // fail gracefully
            Logger.iLog("BSCombo! ServerApi", "ServerApi failed to load. JsonSyntaxException: " + e.getMessage(), getContext());
            e.printStackTrace();
            return;
        } catch (JsonParseException e ) {
            // fail gracefully
            Logger.iLog("BSCombo! ServerApi", "ServerApi failed to load. JsonParseException: " + e.getMessage(), getContext());
            e.printStackTrace();
            return;
        };

        // Data is always loaded into the singleton rather than into this, so calling load on
        // getInstance() is what keeps both the same.
        if (data != null)
        {
            Logger.iLog("BSCombo! ServerApi", "ServerApi data fetched, attempting data load", getContext());
            // Load data from our object configuration into the singleton
            data.loadData(sharedNotificationManger);
        }
        else {
            Logger.iLog("BSCombo! ServerApi", "NotificationManager failed to load. First run?", getContext());
        }
    }

    /**
     * Builds the location body shared by initLocation and updateLocation: active flag, label, and
     * a GeoJSON point.
     */
    public HashMap<String, Object> locationHashMap(BSAlertsLocationModel position){
        HashMap<String, Object> currentLocParams = new HashMap<>();
        String active = "true";
        String label = "mobile";
        String location_type = "geojson";
        // GeoJSON lists longitude before latitude, so a coordinate with latitude 48.85 and
        // longitude 2.35 gives {"type": "Point","coordinates": [2.35,48.85]}.
        String location_value = "{\"type\": \"Point\",\"coordinates\": [" + position.getCoordinate().longitude + "," + position.getCoordinate().latitude + "]}";

        currentLocParams.put("active",active);

        // The nickname "Current Location" is sent as the label "mobile"; any other nickname is
        // sent as is and is the label registerResponse later matches favorites by.
        if (position.getNickName().equals("Current Location" )){
            currentLocParams.put("label", label);
        } else {
            currentLocParams.put("label", position.getNickName());
        }

        currentLocParams.put("location_type",location_type);
        currentLocParams.put("location_value",location_value);
        return currentLocParams;
    }

    /**
     * Sends params to "subscriber/<id>/ping" with a signed POST. Without a subscriptionId, or when
     * signing fails, it returns silently with no callback.
     */
    public void ping(@NonNull HashMap<String, Object> params) {
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            return;
        }

        String urlString;
        try {
            String relativePath = "subscriber/" + subscriptionId + "/ping";
            urlString = secureAlertsUrl + sharedAccessKey + "/" + relativePath + "?" + getFullSig(relativePath, "");
        } catch (Exception e) {
            return;
        }

        RequestTaskListener serverCallback = serverReturn -> pingResponse(params, serverReturn);
        runRequest(RequestMethodType.POST, urlString, params, serverCallback);
    }

    /**
     * Requests a shared key and secret with the app key and shared secret and stores them through
     * provisionAccessKeysResponse. A null appKey makes the replace throw, which is caught here and
     * reported.
     */
    public void provisionAccessKeys(@NonNull CompletionHandler completionHandler) {
        String urlString;
        try {
            urlString = (velocityUrl + "{appkey}/sharedkey").replace("{appkey}", appKey);
        } catch (Exception e) {
            completionHandler.onFailure(new Exception("Attempting to provision keys - application key has an issue: " + e.getMessage()));
            return;
        }
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("open_shared_key_secret", sharedSecret);
        postParams.put("context", appId());

        RequestTaskListener serverCallback = serverReturn -> provisionAccessKeysResponse(completionHandler, serverReturn);
        runRequest(RequestMethodType.POST, urlString, postParams, serverCallback);
    }

    /**
     * Recovers from an access-key mismatch: drops the stored key, provisions a new pair, registers
     * the given token again, activates, and then recreates every favorite location on the server.
     * Any failed step stops the chain and reaches complete.onFailure.
     */
    public void reRegisterForAlerts(String deviceToken, CompletionHandler complete) {
        // Clearing the key first does not stop provisionAccessKeys, which does not check it, and
        // leaves the old key unused if provisioning fails.
        sharedAccessKey = null;
        provisionAccessKeys(new CompletionHandler() {
            @Override
            public void onSuccess() {
                register(deviceToken, new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        activate(new PostCompletionHandler() {
                            @Override
                            public void onSuccess(JSONObject serverReturn) {
                                // After activation, favorites are sent one at a time by
                                // reinstallAllLocations; with none, the chain ends here.
                                List<BSLocationModel> locations = BSFavLocManager.getInstance().getLocations();
                                if (locations.size() > 0) {
                                    ServerApi.getInstance().reinstallAllLocations(locations, complete);
                                } else {
                                    complete.onSuccess();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                complete.onFailure(error);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        complete.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                complete.onFailure(error);
            }
        });
    }

    /**
     * Registers with the current deviceToken, which may still be null if no token was fetched.
     */
    public void register(@NonNull CompletionHandler completionHandler) {
        String regUUID = getDeviceToken();
        register(regUUID, completionHandler);
    }

    /**
     * Picks the shortest path to an active subscriber: with no key, provision then register then
     * activate; with a key but a null subscriptionId, register then activate; otherwise activate
     * alone. An already active subscriber gets onSuccess(null) with no request.
     */
    public void registerAndActivate(@NonNull PostCompletionHandler completionHandler){
        if (!alertsActive) {
            if (sharedAccessKey == null) {
                provisionAccessKeys(new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        register(deviceToken, new CompletionHandler() {
                            @Override
                            public void onSuccess() {
                                activate(completionHandler);
                            }
                            @Override
                            public void onFailure(Throwable error) {
                            Exception e = new Exception("Register resulted in an error: "+error.getMessage(), error);
                            completionHandler.onFailure(e);
                        }});
                    }
                    @Override
                    public void onFailure(Throwable error) {
                        Exception e = new Exception("Provision Keys resulted in an error: "+error.getMessage(), error);
                        completionHandler.onFailure(e);
                    }
                });
            } else if (getSubscriptionId() == null ){
                // This branch checks for null only, so an empty but non-null subscriptionId takes
                // the last branch, where activate reports the empty-id failure.
                register(deviceToken, new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        activate(new PostCompletionHandler() {
                            public void onSuccess(JSONObject data) {
                                completionHandler.onSuccess(data);
                            }
                            public void onFailure(Throwable error){
                                completionHandler.onFailure(error);
                            }
                        });
                    }
                    @Override
                    public void onFailure(Throwable error) {
                    Exception e = new Exception("Register resulted in an error: "+error.getMessage(), error);
                    completionHandler.onFailure(e);
                }});
            } else {
                activate(new PostCompletionHandler() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        completionHandler.onSuccess(data);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        completionHandler.onFailure(error);
                    }
                });
            }
        } else {
            completionHandler.onSuccess(null);
        }
    }

    /**
     * Works on a copy of the list, removes its head, asks that location to initialize itself on
     * the server, and recurses on the rest after success. Locations are sent strictly in order,
     * and the first failure stops the remaining ones.
     */
    public void reinstallAllLocations(List<BSLocationModel> BSLocations, @NonNull CompletionHandler completionHandler){
        ArrayList<BSLocationModel> locations = new ArrayList<>(BSLocations);
        if (locations.size() == 0) {
            completionHandler.onSuccess();
            return;
        } else {
            BSAlertsLocationModel nextLocation = locations.get(0);
            locations.remove(0);
            nextLocation.initOnServer(new CompletionHandler() {
                @Override
                public void onSuccess() {
                    reinstallAllLocations(locations, completionHandler);
                }

                @Override
                public void onFailure(Throwable error) {
                    completionHandler.onFailure(error);
                }
            });
        }
    }

    /**
     * Fetches the subscriber's notices with a signed GET on "subscriber/<id>/notices".
     */
    public void retrieveAlerts(@NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to retrieve alerts with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }

        String urlString;
        try {
            String relativePath = "subscriber/" + subscriptionId + "/notices";
            urlString = secureAlertsUrl + sharedAccessKey + "/" + relativePath + "?" + getFullSig(relativePath, "");
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        RequestTaskListener serverCallback = serverReturn -> retrieveAlertsResponse(postCompletionHandler, serverReturn);
        runRequest(RequestMethodType.GET, urlString, null, serverCallback);
    }

    /**
     * Fetches the subscriber's saved locations with a signed GET on "subscriber/<id>/locations".
     */
    public void retrieveLocations(@NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to retrieve locations with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            Logger.iLog("BSCombo!", "server API retrieveLocations failure. subscriptionID: " + subscriptionId, getContext());
            return;
        }

        String urlString;
        try {
            String relativePath = "subscriber/" + subscriptionId + "/locations";
            urlString = secureAlertsUrl + sharedAccessKey + "/" + relativePath + "?" + getFullSig(relativePath, "");
            Logger.iLog("BSCombo!", "server API retrieveLocations url. secureAlertsURL: " + secureAlertsUrl + " sharedAccessKey: " + sharedAccessKey + " subscriptionID: " + subscriptionId, getContext());
        } catch (Exception e) {
            Logger.iLog("BSCombo!", "server API retrieveLocations url failure.", getContext());
            postCompletionHandler.onFailure(e);
            return;
        }

        RequestTaskListener serverCallback = serverReturn -> retrieveLocationsResponse(postCompletionHandler, serverReturn);
        runRequest(RequestMethodType.GET, urlString, null, serverCallback);
    }

    /**
     * Serializes the singleton's persisted fields as pretty-printed JSON under "server_api".
     * commit writes synchronously and its result is only logged.
     */
    public void save(){
        Context context = ApplicationContextManager.getInstance().getAppContext();
        SharedPreferences server_api_prefs = context.getSharedPreferences(SERVER_API_PREF, 0);
        SharedPreferences.Editor prefs_editor = server_api_prefs.edit();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ServerApiData.class, new ServerApiDataSerializer());
        gsonBuilder.setPrettyPrinting();
        Gson gson = gsonBuilder.create();

        // Built from the singleton rather than this, the same way load writes into it.
        ServerApiData data = new ServerApiData(sharedNotificationManger);
        String ServerApiJson = gson.toJson(data);
        prefs_editor.putString("server_api", ServerApiJson);
        boolean wasSuccessful = prefs_editor.commit();
        Logger.iLog("ServerApi", "Save (ServerApi): " + (wasSuccessful ? "worked" : "failed"), getContext());
    }

    /**
     * Without a sharedAccessKey, this provisions keys first and then calls itself again.
     */
    public void searchLocations(String query, @NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (sharedAccessKey == null) {
            provisionAccessKeys(new CompletionHandler() {
                @Override
                public void onSuccess() {
                    searchLocations(query, completionHandler);
                }

                @Override
                public void onFailure(Throwable error) {
                    completionHandler.onFailure(error);
                }
            });
            return;
        }
        try {
            URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Example: "Springfield" is sent to the city lookup as name=Springfield, while "12345"
            // stays all digits after encoding and goes to the address lookup as location=12345. A
            // query with spaces or letters, such as "New York" encoded as "New+York", uses the
            // city lookup.
            String encodedQuery = URLEncoder.encode(query, "UTF-8");
            // Both URLs are signed, each with its own call to getLocationsSig, even though only
            // one is sent.
            String kGeocodeTemplate = velocityUrl + sharedAccessKey + "/reports/geocode/city.json?name=" + encodedQuery + "&" + getLocationsSig();
            String zipGeocodeTemplate = velocityUrl + sharedAccessKey + "/reports/geocode/address.json?location=" + encodedQuery + "&" + getLocationsSig();

            boolean isDigit = false;
            if (encodedQuery.matches("[0-9]+")) {
                isDigit = true;
            }

            String urlString = isDigit ? zipGeocodeTemplate : kGeocodeTemplate;

            RequestTaskListener serverCallback = serverReturn -> searchLocationsResponse(postCompletionHandler, serverReturn);
            runRequest(RequestMethodType.GET, urlString, null, serverCallback);

        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
        }
    }

    /**
     * Changes the flag in memory only; it persists with the next save.
     */
    public void setAlertsActive(Boolean enable){
        alertsActive = enable;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDefaultMapStyle(String defaultMapStyle) {
        SDKConfiguration.setDefaultMapStyle(defaultMapStyle);
    }

    /**
     * Stores and saves the token, then sends it to the server; LAST_UPDATED_TOKEN is recorded only
     * when the server accepts it. A failure is only logged, since this method has no callback.
     */
    public void setDeviceToken(String token){
        deviceToken = token;
        save();
        updateNewDeviceToken(deviceToken, new CompletionHandler() {
            @Override
            public void onSuccess() {
                Logger.iLog(
                        TAG_FIREBASE_TOKEN,
                        "setDeviceToken -> updateNewDeviceToken -> Success",
                        getContext()
                );
                Context context = getContext();
                SharedPreferences fmcPreferences = context.getSharedPreferences(SERVER_API_PREF, 0);
                SharedPreferences.Editor fmcEditor = fmcPreferences.edit();
                fmcEditor.putString(LAST_UPDATED_TOKEN, deviceToken);
                fmcEditor.apply();
            }

            @Override
            public void onFailure(Throwable error) {
                Logger.iLog(
                        TAG_FIREBASE_TOKEN,
                        "setDeviceToken -> updateNewDeviceToken -> Fail: " + error.getMessage(),
                        getContext()
                );
            }

        });
    }

    public void setSharedAccessKey(String token){
        sharedAccessKey = token;
    }

    /**
     * Stores the secret and rebuilds the HMAC signer from it. If building fails, for example for a
     * null secret, the error is printed and mac keeps the signer it had before.
     */
    public void setSharedAccessKeySecret(String token) {
        this.sharedAccessKeySecret = token;
        Logger.iLog(kLogTag, "ServerApi setSharedAccessKeySecret with key: " + (sharedAccessKeySecret != null ? "<set>" : "null"), getContext());
        try {
            mac = initMac(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSharedSecret(String secret){
        sharedSecret = secret;
    }

    public void setSubscriptionId(String token) {
        subscriptionId = token;
    }

    /**
     * Unlike the single setters, this pushes the pair to SDKConfiguration even when either value
     * is null.
     */
    public void setVelocityKeys(String publicKey, String privateKey) {
        velocityPublicKey = publicKey;
        velocityPrivateKey = privateKey;
        SDKConfiguration.setSharedAccessKeyAndSecret(publicKey, privateKey);
    }

    /**
     * Pushes the pair to SDKConfiguration only once both halves are non-null, so the two setters
     * may be called in either order.
     */
    public void setVelocityPrivateKey(String key){
        velocityPrivateKey = key;
        if (velocityPublicKey != null && velocityPrivateKey != null) {
            SDKConfiguration.setSharedAccessKeyAndSecret(velocityPublicKey, velocityPrivateKey);
        }
    }

    public void setVelocityPublicKey(String key){
        velocityPublicKey = key;
        if (velocityPublicKey != null && velocityPrivateKey != null) {
            SDKConfiguration.setSharedAccessKeyAndSecret(velocityPublicKey, velocityPrivateKey);
        }
    }

    /**
     * Tells the alerts server about a new key pair and adopts it only after the server replies.
     * The request is signed with the new key and a signer built from the new secret, while the
     * body carries the old key signed with the current secret.
     */
    public void updateAccessKeys(String newKey, String newSecret, @NonNull CompletionHandler completionHandler) {
        CompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to update access keys with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }
        // A local signer, so the stored mac still belongs to the old secret while the old key is
        // signed below.
        Mac mac;
        try {
            mac = initMac(newSecret);
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        String urlString;
        try {
            String relativePath = "subscriber/" + subscriptionId;
            urlString = secureAlertsUrl + newKey + "/" + relativePath + "?" + getFullSig(relativePath, "", newKey, mac);
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        // The old key is signed with the current signer and sent base64-encoded with "/" replaced
        // by "_" and "+" by "-", so "a+b/c" is sent as "a-b_c". This needs both sharedAccessKey
        // and mac to be set.
        byte[] accessBytes = this.mac.doFinal(sharedAccessKey.getBytes());
        String base64Access = com.bradanor.webapi.Util.base64encode(accessBytes, false);
        String base64Encoded = base64Access.replace("/", "_").replace("+", "-");

        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("old_access_key", base64Encoded);

        RequestTaskListener requestTaskListener = new RequestTaskListener() {
            @Override
            public void requestCompleted(String result) {
                JSONObject jObject;
                try {
                    // This reply does not go through evaluateKeys: any result that parses as a
                    // JSON object is taken as success and the new pair is adopted and saved; a
                    // null result or unparseable body fails.
                    if(result != null){
                        jObject = new JSONObject(result);
                    } else{
                        jObject = null;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    postCompletionHandler.onFailure(e);
                    return;
                }


                if (jObject != null) {
                    try {
                        // The secret goes through its setter, so the Mac is rebuilt from newSecret.
                        getInstance().sharedAccessKey = newKey;
                        getInstance().setSharedAccessKeySecret(newSecret);
                    } catch (Exception e) {
                        postCompletionHandler.onFailure(e);
                        return;
                    }
                    getInstance().save();
                    postCompletionHandler.onSuccess();
                } else {
                    Logger.iLog(kLogTag, "Updating access keys failed due to null json in result", getContext());
                    Exception e = new Exception("Updating access keys failed due to null json in result");
                    postCompletionHandler.onFailure(e);
                }
            }
        };

        runRequest(RequestMethodType.PUT, urlString, postParams, requestTaskListener);
    }

    /**
     * Updates a location on the server with a signed PUT to "subscriber/<id>/locations/<uuid>".
     */
    public void updateLocation(BSAlertsLocationModel model, @NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to update location with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }

        String urlString;
        try {
            String path = "subscriber/" + subscriptionId + "/locations/" + model.getUuid();
            urlString = secureAlertsUrl + sharedAccessKey + "/" + path + "?" + getFullSig(path, "");
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        HashMap<String, Object> postParams = locationHashMap(model);
        // The body is the initLocation body without "active", so an update changes label and
        // position only.
        postParams.remove("active");

        RequestTaskListener serverCallback = serverReturn -> updateLocationResponse(postCompletionHandler, model, serverReturn);
        runRequest(RequestMethodType.PUT, urlString, postParams, serverCallback);

    }

    /**
     * Sends a push token to the subscriber record with a signed PUT of delivery_token and
     * delivery_type. It does not change the deviceToken field.
     */
    public void updateNewDeviceToken(String token, @NonNull CompletionHandler completionHandler) {
        CompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to update device token with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }

        String urlString;
        try {
            String urlPath = "subscriber/" + subscriptionId;
            urlString = secureAlertsUrl + sharedAccessKey + "/" + urlPath + "?" + getFullSig(urlPath, "");
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("delivery_token", token);
        String deliveryType = "GCM";
        postParams.put("delivery_type", deliveryType);

        RequestTaskListener serverCallback = serverReturn -> updateNewDeviceTokenResponse(completionHandler, token, serverReturn);

        runRequest(RequestMethodType.PUT, urlString, postParams, serverCallback);
    }

    /**
     * Sends a new language to the subscriber record; the languageCode field changes and is saved
     * only after the server reply needs no key recovery.
     */
    public void updateNewLanguageCode(String languageCode, @NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to update language code with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }

        String urlString;
        try {
            String urlPath = "subscriber/" + subscriptionId;
            urlString = secureAlertsUrl + sharedAccessKey + "/" + urlPath + "?" + getFullSig(urlPath, "");
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        HashMap<String, Object> postParams = new HashMap<>();
        // A null language is sent as an empty string, while the field is later set to the null
        // that was passed in.
        postParams.put("language_code", (languageCode == null) ? "": languageCode);

        RequestTaskListener serverCallback = new RequestTaskListener() {
            public void requestCompleted(String result) {
                if (result == null) {
                    String msgError = "Attempting to update language code resulted in a null return.";
                    postCompletionHandler.onFailure(new Exception(msgError));
                    return;
                }

                JSONObject jObject;
                try {
                    jObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    postCompletionHandler.onFailure(new Exception("Attempting to update language code, json did not contain subscriber"));
                    return;
                }

                evaluateKeys(jObject, "update language code", new EvaluateKeyCompletionHandler() {
                    @Override
                    public void actionWasRequired() {
                        updateNewLanguageCode(languageCode, postCompletionHandler);
                    }

                    @Override
                    public void noActionRequired(JSONObject json) {
                        // Writes the outer field, not the parameter of the same name.
                        ServerApi.this.languageCode = languageCode;
                        save();
                        postCompletionHandler.onSuccess(json);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        postCompletionHandler.onFailure(error);
                    }
                });
            }
        };

        runRequest(RequestMethodType.PUT, urlString, postParams, serverCallback);
    }

    /**
     * Replaces the subscription list of one location with a signed PUT to
     * "subscriber/<id>/locations/subscriptions".
     */
    public void updateSubscriptions(BSAlertsLocationModel model, @NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to update subscriptions with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }

        String urlString;
        try {
            String path = "subscriber/" + subscriptionId + "/locations/subscriptions";
            urlString = secureAlertsUrl + sharedAccessKey + "/" + path + "?" + getFullSig(path, ""); // sig must equal signature on url path, not full url
            Logger.iLog(kLogTag, "Attempting to update subscriptions using url - " + urlString, getContext());

        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        ArrayList<Object> subscriptions = new ArrayList<>();

        // Body shape: {"subscription_profiles":[{"location_id":<uuid>,"subscriptions":<model
        // list>}]}, always with exactly one profile.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("location_id", model.getUuid());
        parameters.put("subscriptions", model.getSubscriptionListForServer());
        subscriptions.add(parameters);

        Logger.iLog(kLogTag, "Attempting to update subscriptions for " + subscriptions.size() + " entries.", getContext());

        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("subscription_profiles", subscriptions);

        RequestTaskListener serverCallback = serverReturn -> updateSubscriptionsResponse(postCompletionHandler, model, serverReturn);
        runRequest(RequestMethodType.PUT, urlString, postParams, serverCallback);
    }

    /**
     * Alerts are considered in use when a non-empty shared secret is set, not when a subscriber is
     * registered.
     */
    public Boolean usingAlerts(){
        return ((sharedSecret != null) && (!sharedSecret.isEmpty()));
    }

    /**
     * Velocity counts as in use only when both velocity keys are non-null.
     */
    public Boolean usingVelocity(){
        return ((velocityPublicKey != null) && (velocityPrivateKey != null));
    }

    /**
     * Deletes a location on the server with a signed DELETE to
     * "subscriber/<id>/locations/<locationId>"; a null locationId becomes "null" in both the URL
     * and the signed path.
     */
    public void deleteLocation(String locationId, @NonNull PostCompletionHandler completionHandler) {
        PostCompletionHandler postCompletionHandler = completionHandler;
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            String msgError = "Failure to delete location with server but to empty subscription id.";
            postCompletionHandler.onFailure(new Exception(msgError));
            return;
        }

        String urlString;
        try {
            String relativePath = "subscriber/" + subscriptionId + "/locations/" + locationId;
            urlString = secureAlertsUrl + sharedAccessKey + "/" + relativePath + "?" + getFullSig(relativePath, "");
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            Logger.iLog(kLogTag, "ServerApi failure: " + e, getContext());
            return;
        }

        RequestTaskListener serverCallback = serverReturn -> deleteLocationResponse(completionHandler, locationId, serverReturn);
        runRequest(RequestMethodType.DELETE, urlString, null, serverCallback);
    }

    /**
     * Without a sharedAccessKey, this provisions keys first and then calls itself again. With
     * keys, it POSTs a new subscriber with an empty location list. The language code comes from
     * the device rather than the languageCode field, and is left out when null; the response keeps it there.
     */
    public void register(String regUUID, @NonNull CompletionHandler completionHandler) {
        CompletionHandler postCompletionHandler = completionHandler;
        Logger.iLog(TAG, "-- Registration", getContext());
        if ((sharedAccessKey == null) ) {
            Logger.iLog(TAG, "-- Provision Keys", getContext());
            provisionAccessKeys(new CompletionHandler() {
                @Override
                public void onSuccess() {
                    Logger.iLog(TAG, "Provision Keys: Success", getContext());
                    register(regUUID, new CompletionHandler() {
                        @Override
                        public void onSuccess() {
                            Logger.iLog(TAG, "Registration: Success", getContext());
                            postCompletionHandler.onSuccess();
                        }
                        @Override
                        public void onFailure(Throwable error) {
                            Logger.iLog(TAG, "Registration: Failed: " + error.getMessage(), getContext());
                            Exception e = new Exception("Register resulted in an error: " + error.getMessage(), error);
                            postCompletionHandler.onFailure(e);
                        }
                    });
                }
                @Override
                public void onFailure(Throwable error) {
                    Logger.iLog(TAG, "Provision Keys: Failed: " + error.getMessage(), getContext());
                    Exception e = new Exception("Provision Keys resulted in an error: " + error.getMessage(), error);
                    postCompletionHandler.onFailure(e);
                }
            });
            return;
        }

        // The trailing slash is part of the signed path, so the signed text is
        // "/v2/<key>/subscriber/" and the URL has the form base + key +
        // "/subscriber/?ts=...&sig=...".
        String path = "subscriber/";
        String urlString;
        try {
            urlString = secureAlertsUrl + sharedAccessKey + "/" + path + "?" + getFullSig(path, "");
        } catch (Exception e) {
            postCompletionHandler.onFailure(e);
            return;
        }

        String languageCode = Util.getLanguageCodeFromDevice();
        HashMap<String, Object> postParams = new HashMap<>();

        postParams.put("delivery_token", regUUID);
        String deliveryType = "GCM";
        postParams.put("delivery_type", deliveryType);
        postParams.put("application_appkey", appKey);
        // The device id is the platform's ANDROID_ID, read fresh on each registration.
        String device_uuid = Settings.Secure.getString(ApplicationContextManager.getInstance().getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        postParams.put("device_id", device_uuid);
        ArrayList<Object> locations = new ArrayList<>();
        postParams.put("locations", locations);
        if (languageCode != null) {
            postParams.put("language_code", languageCode);
        }

        // The language actually sent is passed on so registerResponse can store it along with the
        // new subscriptionId.
        RequestTaskListener serverCallback = serverReturn -> registerResponse(completionHandler, regUUID, languageCode, serverReturn);
        runRequest(RequestMethodType.POST, urlString, postParams, serverCallback);
    }
  
}
