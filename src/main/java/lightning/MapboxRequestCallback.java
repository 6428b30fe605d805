/*
 * Only narrows the handler type; behaviour is RequestCallback's.
 */
package lightning;

/** RequestCallback of the Mapbox lightning animation. */
public class MapboxRequestCallback extends RequestCallback {
    public MapboxRequestCallback(MapboxFrameResultHandler handler) {
        super(handler);
    }
}
