/*
 * Wraps one object as a RequestHandle, so a request can report into the layout it holds.
 */
package app.stormvectors;

import app.requests.RequestHandle;

/** A request handle that reports into a view: layout is the StormVectorInfoLayout. */
public final class LayoutHolder implements RequestHandle {
    public final Object layout;

    public LayoutHolder(Object layout) {
        this.layout = layout;
    }
}
