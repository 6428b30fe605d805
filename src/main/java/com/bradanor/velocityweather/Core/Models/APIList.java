/*
 * An ArrayList type used as the result of list parsers.
 */
package com.bradanor.velocityweather.Core.Models;

import java.util.ArrayList;
import java.util.Collection;

/** A list of models as the API returned them. */
public class APIList<T> extends ArrayList<T> {
    /**
     * Needed for the APIList::new factories that the list parsers use.
     */
    public APIList() { }

    public APIList(Collection<? extends T> items) {
        super(items);
    }
}
