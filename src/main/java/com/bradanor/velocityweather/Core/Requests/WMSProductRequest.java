/*
 * Builds and signs one WMS image URL at construction. It then fetches the raw bytes with a
 * blocking call that waits on a latch until the asynchronous operation answers, whether with data
 * or an error.
 */
package com.bradanor.velocityweather.Core.Requests;

import android.graphics.PointF;

import com.android.volley.Request;
import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.AbstractOperation;
import com.bradanor.velocityweather.Core.SDKConfiguration;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * A PNG frame of a map product at one time over a box in EPSG:3857 meters, from the maps hosts:
 * wms?product&config&time&bbox=minX,minY,maxX,maxY&width&height[&expired_on].
 */
public class WMSProductRequest {
    public final String url;

    public WMSProductRequest(String code, String config, PointF ne, PointF sw, int width, int height, String time, String expiredOn) {
        APIParameters parameters = new APIParameters("product", code).put("config", config).put("time", time)
                .put("bbox", String.format(Locale.US, "%.0f,%.0f,%.0f,%.0f", sw.x, sw.y, ne.x, ne.y))
                .put("width", width).put("height", height).put("expired_on", expiredOn);
        url = SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getMapsHostController().get(), "wms", parameters);
    }

    /** Blocks until the image arrives; null when the request fails. Not for the main thread. */
    public byte[] executeSync() {
        // The one-element array lets the anonymous callback hand the bytes back. It stays null
        // when the error path runs.
        final byte[][] image = new byte[1][];
        final CountDownLatch done = new CountDownLatch(1);
        new AbstractOperation() {
            @Override
            public Object parseResponse(byte[] response) {
                // The body is returned unparsed, so the callback receives the image bytes exactly
                // as they arrived.
                return response;
            }
        }.send(Request.Method.GET, url, null, new APICallback<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                image[0] = response;
                done.countDown();
            }

            @Override
            public void onError(Error error) {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and whatever has arrived so far, possibly null, is
            // returned.
            Thread.currentThread().interrupt();
        }
        return image[0];
    }
}
