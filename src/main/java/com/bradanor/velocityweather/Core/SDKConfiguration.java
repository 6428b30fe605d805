/*
 * Holds SDK-wide settings in static fields: the shared access key and secret, the default map
 * style, the API and map host lists with one controller for each, the single APIClient and the
 * measurement system. The host setters replace the list field and update its controller together,
 * so both keep the same hosts. setSharedAccessKeyAndSecret stores the credentials and also passes
 * them to the shared client, which makes that client sign its URLs.
 */
package com.bradanor.velocityweather.Core;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.bradanor.velocityweather.Core.Client.APIClient;
import com.bradanor.velocityweather.Core.Client.Credential;
import com.bradanor.velocityweather.Core.Client.HostsController;
import com.bradanor.velocityweather.Core.Client.IAPIClient;
import com.bradanor.velocityweather.Core.Client.IHostsController;
import com.bradanor.velocityweather.Utilities.Preconditions;

import java.util.Arrays;
import java.util.List;

public class SDKConfiguration {
    /**
     * These start empty and change only through setSharedAccessKeyAndSecret or by direct
     * assignment to the public fields.
     */
    public static String sharedAccessKey = "";
    public static String sharedAccessKeySecret = "";
    public static String defaultMapStyle = "";

    /**
     * Arrays.asList gives fixed-size lists; the setters replace the whole list rather than adding
     * to it.
     */
    public static List<String> apiHosts = Arrays.asList("https://cdn.service-host.example/v1/");
    public static List<String> mapsHosts = Arrays.asList("https://maps.service-host.example/v1/");
    /** The tile hosts whose requests SignatureInterceptor signs. */
    public static List<String> signedMapHosts = Arrays.asList("vmaps.tiles.example", "cdnmaps.tiles.example");

    /**
     * A single client serves every caller of getAPIClient, so credentials set on it apply
     * everywhere.
     */
    public static final APIClient apiClient = new APIClient(new Credential());
    /**
     * Static fields are set in source order, so each controller is built after its host list
     * exists; moving these above the lists would pass null.
     */
    public static final HostsController apiHostController = new HostsController(apiHosts);
    public static final HostsController mapsHostController = new HostsController(mapsHosts);
    public static Measurement measurementSystem;

    static {
        // Imperial is the default until code assigns another value to this public field.
        measurementSystem = Measurement.Imperial;
    }

    public static IAPIClient getAPIClient() {
        return apiClient;
    }


    public static IHostsController getAPIHostController() {
        return apiHostController;
    }

    /**
     * The stored list itself is returned, not a copy.
     */
    public static List<String> getAPIHosts() {
        return apiHosts;
    }

    public static String getDefaultMapStyle() {
        return defaultMapStyle;
    }

    public static IHostsController getMapsHostController() {
        return mapsHostController;
    }

    public static List<String> getMapsHosts() {
        return mapsHosts;
    }

    public static String getSharedAccessKey() {
        return sharedAccessKey;
    }

    public static String getSharedAccessKeySecret() {
        return sharedAccessKeySecret;
    }

    public static String getVersionName() {
        return "feature/MOB-116_dev-Undefined version name-debug";
    }

    public static void setAPIHost(@NonNull String host) {
        // Only null is checked here; the one-element list is then checked again in setAPIHosts.
        Preconditions.checkNotNull(host, "hosts cannot be null or empty");
        setAPIHosts(Arrays.asList(host));
    }

    /**
     * The field and the controller are updated together, so getAPIHosts and the controller report
     * the same hosts; the caller's list is kept as it is.
     */
    public static void setAPIHosts(@NonNull @Size(min=1) List<String> hosts) {
        Preconditions.checkNotNullOrEmpty(hosts, "hosts cannot be null or empty");
        apiHosts = hosts;
        apiHostController.set(hosts);
    }

    /**
     * There is no check here, so any value, including null, is stored.
     */
    public static void setDefaultMapStyle(String mapStyleId) {
        defaultMapStyle = mapStyleId;
    }

    public static void setMapsHost(@NonNull String host) {
        Preconditions.checkNotNullOrEmpty(host, "hosts cannot be null or empty");
        setMapsHosts(Arrays.asList(host));
    }
    public static void setMapsHosts(@NonNull @Size(min=1) List<String> hosts) {
        Preconditions.checkNotNullOrEmpty(hosts, "hosts cannot be null or empty");
        mapsHosts = hosts;
        mapsHostController.set(hosts);
    }

    public static void setSharedAccessKeyAndSecret(@NonNull String key, @NonNull String secret) {
        Preconditions.checkNotEmpty(key, "shared access key can't be empty");
        Preconditions.checkNotEmpty(secret, "shared access key secret can't be empty");
        sharedAccessKey = key;
        sharedAccessKeySecret = secret;
        // Passing the values to the shared client is what turns on signing in signURL; until this
        // call, URLs are built unsigned.
        apiClient.setKeyAndSecret(key, secret);
    }

    /**
     * Each unit system carries a fixed int code, Imperial 0 and Metric 1, and value() returns that
     * code.
     */
    public enum Measurement {
        /**
         * Use US customary units.
         */
        Imperial(0),
        /**
         * Use metric units.
         */
        Metric(1);

        public final int code;

        Measurement(int val){
            this.code = val;
        }

        public int value() {
            return code;
        }

    }
}
