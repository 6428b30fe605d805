/*
 * Turns a JSON reply into AuthAPIClient.Callback results. A reply with both key and secret passes
 * them on; one lacking either is reported through AuthAPIClient.reportError. Request errors are
 * forwarded unchanged.
 */
package com.bradanor.velocityweather.Core.Client;

import com.bradanor.velocityweather.Core.APICallback;

import org.json.JSONObject;

/** Reads the shared-key answer {"key": ..., "secret": ...} for an AuthAPIClient request. */
public class AuthResponseHandler implements APICallback<JSONObject> {
    private final AuthAPIClient client;
    private final AuthAPIClient.Callback callback;

    public AuthResponseHandler(AuthAPIClient client, AuthAPIClient.Callback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString returns "" for a missing field, so an absent field and an empty one are both
        // rejected.
        String key = response.optString("key"), secret = response.optString("secret");
        if (key.isEmpty() || secret.isEmpty()) AuthAPIClient.reportError("Invalid key and secret", callback);
        else callback.onResponse(key, secret);
    }

    @Override
    public void onError(Error error) {
        callback.onError(error);
    }
}
