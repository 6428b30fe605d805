/*
 * Tests SignatureInterceptor by running real OkHttp calls through a client whose second
 * interceptor captures the request and answers 200 itself, so nothing goes out on the network. The
 * captured request shows which headers signing added. The test compares a host listed in
 * signedMapHosts with a host that is not listed.
 */
package com.bradanor.velocityweather.Mapbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bradanor.velocityweather.Core.SDKConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class SignatureInterceptorTest {
    /**
     * The capturing interceptor writes this field on every call, and send reads it back; each call
     * overwrites the previous request.
     */
    private Request sent;

    /** The request as the map's HTTP client would send it after SignatureInterceptor. */
    private Request send(String url) throws Exception {
        // Application interceptors run in the order they are added, so the capturing one sees the
        // request after SignatureInterceptor has changed it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new SignatureInterceptor()).addInterceptor(chain -> {
            sent = chain.request();
            return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create("", null)).build();
        }).build();
        // execute() runs the call on this thread, so sent is already set when it returns; close()
        // releases the empty response body.
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        return sent;
    }

    @Test
    public void onlyTheTileHostsRequestsAreSigned() throws Exception {
        SDKConfiguration.sharedAccessKey = "key1";
        SDKConfiguration.sharedAccessKeySecret = "secret1";
        // Only this host is listed, so the style request below goes to a host that is not listed.
        SDKConfiguration.signedMapHosts = java.util.Arrays.asList("vmaps.tiles.example");

        Request signed = send("https://vmaps.tiles.example/tiles/1/2/3.png");
        assertEquals("key1", signed.header("x-vw-key"));
        // The signature and the timestamp are checked only for presence, not for their values.
        assertNotNull(signed.header("x-vw-sig"));
        assertNotNull(signed.header("x-vw-ts"));

        Request style = send("https://maps.example/styles/light/style.json");
        assertNull(style.header("x-vw-key"));
        assertNull(style.header("x-vw-sig"));
    }
}
