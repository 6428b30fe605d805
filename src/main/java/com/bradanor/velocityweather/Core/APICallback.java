/*
 * Generic over T, the type of the parsed result; AuthResponseHandler uses it with JSONObject.
 */
package com.bradanor.velocityweather.Core;

/** Receives the parsed result of an API request, or the error that stopped it. */
public interface APICallback<T> {
    void onResponse(T response);

    void onError(Error error);
}
