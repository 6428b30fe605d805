// Stand-in for the Mapbox Maps SDK's style Source: the data a layer draws, by id.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {
    private final String id;

    Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
