/*
 * Signs requests with a key and secret. getBaronSignature stamps the current time in whole seconds
 * and computes HMAC-SHA1 with the secret's UTF-8 bytes as key. The digest goes through
 * Util.base64encode. getSignature turns the result into the query fragment a request appends.
 */
package com.bradanor.velocityweather.Core.Client;

import com.bradanor.webapi.Util;

import java.nio.charset.StandardCharsets;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs requests for an access key: sig = URL-safe base64 of HMAC-SHA1(secret, "key:ts"), ts in
 * seconds since the epoch (the scheme ServerApi uses for its v1 requests).
 */
public class Credential implements ICredential {
    /**
     * Keeps the signature together with the timestamp it was computed from, so both always come
     * from the same moment.
     */
    public static final class BaronSignature {
        private final String sig;
        private final long ts;

        BaronSignature(String sig, long ts) {
            this.sig = sig;
            this.ts = ts;
        }

        public String getSig() {
            return sig;
        }

        public long getTs() {
            return ts;
        }
    }

    public BaronSignature getBaronSignature(String key, String secret) throws SignatureException {
        // Integer division truncates to whole seconds, e.g. 12999 ms gives 12.
        long ts = System.currentTimeMillis() / 1000;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return new BaronSignature(Util.base64encode(mac.doFinal((key + ":" + ts).getBytes(StandardCharsets.UTF_8)), true), ts);
        } catch (Exception e) {
            throw new SignatureException("cannot sign: " + e.getMessage());
        }
    }

    /** The query part "ts=<ts>&sig=<sig>". */
    @Override
    public String getSignature(String key, String secret) throws SignatureException {
        // ts and sig are taken from one BaronSignature, so the ts sent is exactly the one that was
        // signed.
        BaronSignature signature = getBaronSignature(key, secret);
        return "ts=" + signature.getTs() + "&sig=" + signature.getSig();
    }
}
