/*
 * Fetches one JSON object with GET or POST and parses the whole response body as a JSONObject,
 * giving null when that fails.
 */
package com.bradanor.velocityweather.Core.Client.Operations;

import com.android.volley.Request;
import com.bradanor.velocityweather.Core.APICallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** An exchange whose answer is one JSON object. */
public class JSONObjectOperation extends AbstractOperation {
    @Override
    public Object parseResponse(byte[] response) {
        // Invalid JSON or a top-level array both throw here, and both end up as null.
        try {
            return new JSONObject(new String(response, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public void getJsonRequestAsync(String url, APICallback<JSONObject> handler) {
        // GET sends no body.
        send(Request.Method.GET, url, null, handler);
    }

    public void postJsonRequestAsync(String url, JSONObject body, APICallback<JSONObject> handler) {
        // The body is encoded as UTF-8 to match the content type in AbstractOperation; body must
        // not be null.
        send(Request.Method.POST, url, body.toString().getBytes(StandardCharsets.UTF_8), handler);
    }
}
