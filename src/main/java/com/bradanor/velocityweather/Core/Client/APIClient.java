/*
 * Builds request URLs and signs them with a credential once a shared access key and secret have
 * been set. buildUrl joins the host, method, "?" and the parameters, adding a "&" after the
 * parameters. signURL returns that unsigned form when either key is missing or signing throws.
 * Otherwise it inserts the access key as a path segment and appends the credential's signature at
 * the end.
 */
package com.bradanor.velocityweather.Core.Client;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Utilities.Preconditions;

import java.security.SignatureException;

public class APIClient implements IAPIClient {

    public static String buildUrl(String host, String method, APIParameters queryParams) {
        StringBuilder url = new StringBuilder(host);
        if (!host.endsWith("/")) {
            url.append("/");
        }
        url.append(method); url.append("?");

        if (queryParams != null) {
            url.append(queryParams.toString()); url.append("&");
        }
        return url.toString();
    }

    /** Credential used to generate the signature */
    public final ICredential credential;
    /** Shared Access Key */
    public String accessKey;
    /** Shared Access Key Secret */
    public String secretKey;

    public APIClient(@NonNull ICredential credential) {
        this.credential = credential;
    }

    /**
     * Both values are checked as not empty before storing, so after this call signURL takes the
     * signed branch.
     */
    public void setKeyAndSecret(@NonNull String accessKey, @NonNull String secretKey) {
        Preconditions.checkNotEmpty(accessKey, "accessKey cannot be empty");
        Preconditions.checkNotEmpty(secretKey, "secretKey cannot be empty");
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    @Override public @NonNull String signURL(@NonNull String baseUrl, @NonNull String urlPath, @Nullable APIParameters parameters) {
        Preconditions.checkNotEmpty(baseUrl, "host cannot be empty");
        Preconditions.checkNotEmpty(urlPath, "method cannot be empty");
        // If either key is null or empty, the plain URL is returned with no signature.
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey)) {
            return buildUrl(baseUrl, urlPath, parameters);
        } else {
            try {
                // The signature is computed only from the key and secret, so it is the same for
                // every path and parameter set.
                String signature = credential.getSignature(accessKey, secretKey);
                String queryString = accessKey + "/" + urlPath + "?";

                StringBuilder url = new StringBuilder(baseUrl);
                if (!baseUrl.endsWith("/")) {
                    url.append("/");
                }
                url.append(queryString);

                if (parameters != null) {
                    url.append(parameters.toString()); url.append("&");
                }
                url.append(signature);
                return url.toString();
            } catch (SignatureException e) {
                e.printStackTrace();
            }
            // After a SignatureException the stack trace is printed and the unsigned URL is
            // returned, so callers always get a URL back.
            return buildUrl(baseUrl, urlPath, parameters);
        }
    }
}
