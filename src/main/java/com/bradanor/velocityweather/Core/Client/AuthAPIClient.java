/*
 * Requests a shared access key and secret from the secure host for an app key. requestAuth builds
 * a JSON body holding the open shared secret and posts it asynchronously to secureHost + appKey +
 * "/sharedkey". The response goes to AuthResponseHandler together with the caller's Callback.
 * Failures reach the caller through onError, both here and from reportError.
 */
package com.bradanor.velocityweather.Core.Client;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Client.Operations.JSONObjectOperation;
import com.bradanor.velocityweather.Utilities.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthAPIClient
{
    /** The shared-key service; a setting, so that a run can point it elsewhere. */
    public static String secureHost = "https://secure.service-host.example/v1/";

    /**
     * A callback receives either the key and secret pair or an Error.
     */
    public interface Callback {
        void onResponse(@NonNull String accessKey, @NonNull String secretKey);
        void onError(@NonNull Error error);
    }

    /**
     * The message is wrapped in a java.lang.Error that is passed to the callback, not thrown.
     */
    public static void reportError(String message, Callback callback) {
        Preconditions.checkNotNull(message, "message cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");
        callback.onError(new Error(message));
    }

    public void requestAuth(@NonNull String appKey, @NonNull String openSharedSecret, @NonNull final Callback callback) {
        Preconditions.checkNotNull(appKey, "appKey cannot be null");
        Preconditions.checkNotNull(openSharedSecret, "openSharedSecret cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        String url = secureHost + appKey + "/sharedkey";

        JSONObject body = null;
        try {
            JSONObject json = new JSONObject();
            json.put("open_shared_key_secret", openSharedSecret);
            body = json;
        } catch (JSONException ignored) { }

        // body is null only if building the JSON threw; then the callback gets an error and no
        // request is sent.
        if (body == null) {
            reportError("Invalid key and secret", callback);
            return;
        } else {
            JSONObjectOperation operation = new JSONObjectOperation();
            // The request runs asynchronously, so the callback fires later through the handler and
            // not before this method returns.
            operation.postJsonRequestAsync(url, body, new AuthResponseHandler(this, callback));
        }
    }
}
