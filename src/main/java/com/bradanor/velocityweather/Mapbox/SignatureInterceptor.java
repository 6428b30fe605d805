/*
 * Every request passing through gets a new Credential and a signature built from the shared access
 * key and secret. The request is then sent as is or with three headers added, depending on its
 * host. A SignatureException makes the request go out unsigned instead of failing.
 */
package com.bradanor.velocityweather.Mapbox;

import com.bradanor.velocityweather.Core.Client.Credential;
import com.bradanor.velocityweather.Core.SDKConfiguration;

import java.io.IOException;
import java.security.SignatureException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that adds key, signature and timestamp headers, but only to requests for the
 * tile hosts of SDKConfiguration.signedMapHosts.
 */
public final class SignatureInterceptor
                      implements Interceptor
{

    @Override
    public final Response intercept( Chain chain ) throws IOException
    {
        Request request = chain.request();
        String host = request.url().host();
        Credential credential = new Credential();

        try
        {
            // The signature is made before the host test, so it is computed even for requests that
            // end up unsigned.
            Credential.BaronSignature sig = credential.getBaronSignature(
                                                 SDKConfiguration.getSharedAccessKey(),
                                                 SDKConfiguration.getSharedAccessKeySecret() );
            if (!SDKConfiguration.signedMapHosts.contains( host ))
            {
                return chain.proceed( request );
            }

            // header replaces any existing value of the same name, and the timestamp is sent as a
            // decimal string.
            Request updatedRequest = request.newBuilder()
                .header( "x-vw-key", SDKConfiguration.getSharedAccessKey() )
                .header( "x-vw-sig", sig.getSig() )
                .header( "x-vw-ts", Long.toString( sig.getTs() ))
                .build();
            return chain.proceed( updatedRequest );

        } catch (SignatureException e)
        {
            return chain.proceed( request );
        }
    }
}
