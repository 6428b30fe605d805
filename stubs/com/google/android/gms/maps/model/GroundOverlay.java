// Stand-in for the Google Maps SDK's GroundOverlay: an image laid on bounds of a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class GroundOverlay {
    private final GroundOverlayOptions options;
    private final Collection<Object> map;
    private boolean visible = true;

    /** Made by GoogleMap.addGroundOverlay; map holds what the map shows. */
    public GroundOverlay(GroundOverlayOptions options, Collection<Object> map) {
        this.options = options;
        this.map = map;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTransparency(float transparency) {
        options.transparency = transparency;
    }

    public void remove() {
        map.remove(this);
    }
}
