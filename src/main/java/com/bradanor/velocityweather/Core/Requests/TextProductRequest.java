/*
 * Holds a method path, its parameters and a parser, and turns them into a signed URL each time the
 * request is sent. A fresh TextProductOperation parses the response into T. Only the latest
 * operation is kept, so cancel reaches only the most recent send.
 */
package com.bradanor.velocityweather.Core.Requests;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.AbstractOperation;
import com.bradanor.velocityweather.Core.Client.Operations.TextProductOperation;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.SDKConfiguration;

/** A signed request for a text product (method path product) on the API hosts; the parser makes T. */
public class TextProductRequest<T> {
    public final String product;
    public final APIParameters parameters;
    public final Parser<?> parser;
    protected TextProductOperation operation;

    public TextProductRequest(String product, APIParameters parameters, Parser<?> parser) {
        this.product = product;
        this.parameters = parameters;
        this.parser = parser;
    }

    public String getURL() {
        // The host is read from the host controller on every call, so the URL follows whichever
        // host is current when the request is sent.
        return SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(), product, parameters);
    }

    /** Runs the request; a UIThreadAPICallback is called on the main looper, any other on the SDK's thread. */
    public void executeAsync(@NonNull APICallback<T> callback) {
        // A new operation per call replaces the stored one. Calling cancel before any send does
        // nothing.
        operation = new TextProductOperation(parser);
        operation.executeAsync(getURL(), AbstractOperation.deliverer(callback));
    }

    public void cancel() {
        if (operation != null) operation.cancel();
    }

    @Override
    public String toString() {
        return product + "?" + parameters;
    }
}
