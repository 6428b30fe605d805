// Stand-in for the Mapbox Maps SDK's LibraryLoader: the hook that loads the SDK's native renderer.
// The stand-in renderer is plain Java and loads no native library.
package com.mapbox.mapboxsdk;

public abstract class LibraryLoader {
    public abstract void load(String name);
}
