/*
 * Two callbacks that an implementer supplies, so that an access key request can report back
 * asynchronously instead of returning a value.
 */
package com.sybemex.forecastsdk.interfaces;

/** The outcome of an access key request: the new key and its secret, or the error. */
public interface AccessKeysCompletionHandler {
    void onSuccess(String sharedAccessKey, String sharedAccessKeySecret);

    void onFailure(Throwable error);
}
