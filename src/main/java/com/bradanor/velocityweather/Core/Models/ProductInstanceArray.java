/*
 * A list of product time steps that also carries the forecast run time.
 */
package com.bradanor.velocityweather.Core.Models;

import java.util.ArrayList;

public class ProductInstanceArray extends APIList<ProductInstance> {
    /** The model run the forecast instances come from; null for observed products. */
    public String forecastIssuedTime;

    /**
     * Starts empty, with forecastIssuedTime null until a caller sets it.
     */
    public ProductInstanceArray() { }

    /**
     * forecastIssuedTime still starts null here.
     */
    public ProductInstanceArray(ArrayList<ProductInstance> instances) {
        super(instances);
    }
}
