/*
 * Declares how a signature string is made from a key and a secret, with failure reported as
 * SignatureException.
 */
package com.bradanor.velocityweather.Core.Client;

import java.security.SignatureException;

/** Makes the signature that APIClient appends to each request URL. */
public interface ICredential {
    String getSignature(String key, String secret) throws SignatureException;
}
