package icons;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import graphics.ClusterIconFactory;

/** The marker of a clustered ship or buoy: the item count on a disc. */
public final class ShipIcons {
    public static BitmapDescriptor icon(Context context, int count) {
        return BitmapDescriptorFactory.fromBitmap(ClusterIconFactory.createIcon(context, count));
    }
}
