/*
 * Runs one HTTP request through a shared Volley queue and turns the outcome into callback calls.
 * send builds a request that keeps the raw response bytes and passes them to a TaskDispatcher
 * listener, and it turns network errors into an Error message taken from the service's JSON body
 * when there is one. deliverer wraps a UI-thread callback so its results are posted to the main
 * looper. Subclasses supply parseResponse and the entry points that call send.
 */
package com.bradanor.velocityweather.Core.Client.Operations;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import app.callbacks.TaskDispatcher;

/**
 * One HTTP exchange over Volley. Responses arrive on the SDK's delivery thread, are parsed by the
 * subclass and handed to the callback; an error answer or a failed parse reaches onError.
 */
public abstract class AbstractOperation {
    /**
     * One queue is shared by every operation and every subclass; it is created on first use and
     * never replaced.
     */
    private static RequestQueue queue;
    protected Request<byte[]> request;

    /** The parsed response; null when the bytes cannot be parsed. */
    public abstract Object parseResponse(byte[] response);

    /**
     * Synchronized so that two threads calling send at once cannot each build and start their own
     * queue.
     */
    static synchronized RequestQueue queue() {
        if (queue == null) {
            // No response cache, four network threads, and delivery on a single background thread
            // rather than the main thread, which is why deliverer is needed for UI callbacks.
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 4,
                    new ExecutorDelivery(Executors.newSingleThreadExecutor()));
            queue.start();
        }
        return queue;
    }

    /** callback itself, or, for a UIThreadAPICallback, a callback that posts to the main looper. */
    public static <T> APICallback<T> deliverer(final APICallback<T> callback) {
        // Other callbacks are returned as they are and run on the delivery thread.
        if (!(callback instanceof UIThreadAPICallback)) return callback;
        final Handler main = new Handler(Looper.getMainLooper());
        return new APICallback<T>() {
            @Override
            public void onResponse(T response) {
                main.post(() -> callback.onResponse(response));
            }

            @Override
            public void onError(Error error) {
                main.post(() -> callback.onError(error));
            }
        };
    }

    /** Sends the request; callback hears parseResponse's result, or the error. */
    public void send(int method, String url, final byte[] body, final APICallback callback) {
        // deliverResponse passes the raw bytes to this listener, not straight to the callback.
        Response.Listener listener = new TaskDispatcher(this, callback, 0);
        // Every Volley failure, whether a network error or an error status, reaches the callback
        // as an Error whose message comes from message().
        request = new Request<byte[]>(method, url, error -> callback.onError(new Error(message(error)))) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // Keeps the body unparsed, so turning bytes into a model is left to the listener
                // path.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] response) {
                listener.onResponse(response);
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Null for GET requests, which send no body.
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue().add(request);
    }

    /** The service's own message for an error answer, else Volley's. */
    static String message(VolleyError error) {
        // When there is no response at all, for example on a timeout, reading networkResponse
        // throws and control falls to the catch block. A body of {"message":"Bad key"} gives "Bad
        // key".
        try {
            return new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).getString("message");
        } catch (Exception e) {
            // A 503 with an HTML body gives "HTTP 503"; with no response, the VolleyError's own
            // text is used.
            return error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode : String.valueOf(error);
        }
    }

    /**
     * Does nothing if send was never called; otherwise it cancels only the latest request.
     */
    public void cancel() {
        if (request != null) request.cancel();
    }
}
