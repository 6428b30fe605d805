/*
 * Declares how a request URL is signed for one method on one host.
 */
package com.bradanor.velocityweather.Core.Client;

import com.bradanor.velocityweather.Core.APIParameters;

public interface IAPIClient {
    String signURL(String host, String method, APIParameters parameters);
}
