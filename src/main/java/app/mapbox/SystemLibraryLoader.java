/*
 * Map SDK library loader that passes each requested name straight to System.loadLibrary.
 */
package app.mapbox;

import com.mapbox.mapboxsdk.LibraryLoader;

public final class SystemLibraryLoader extends LibraryLoader {

    @Override
    public final void load(String libraryName) {
        System.loadLibrary(libraryName);
    }
}
