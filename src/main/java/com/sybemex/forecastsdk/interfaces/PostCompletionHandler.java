/*
 * A pair of callbacks through which a server call reports back asynchronously; BSAlertsFragment
 * wraps it so that its views are updated.
 */
package com.sybemex.forecastsdk.interfaces;

import org.json.JSONObject;

/** The outcome of a server call: the server's JSON answer, or the error. */
public interface PostCompletionHandler {
    void onSuccess(JSONObject serverReturn);

    void onFailure(Throwable error);
}
