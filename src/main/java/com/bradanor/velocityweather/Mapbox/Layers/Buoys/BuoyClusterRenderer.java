/*
 * Draws buoy markers on the clustering view. Every cluster marker gets an icon drawn by
 * ClusterIconFactory for its item count, and every single buoy gets the same icon drawn for a
 * count of one.
 */
package com.bradanor.velocityweather.Mapbox.Layers.Buoys;

import graphics.ClusterIconFactory;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.clustering.Cluster;
import com.bradanor.velocityweather.Utilities.clustering.ClusterItem;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.bradanor.velocityweather.Utilities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import clusteritems.BuoyItem;

public class BuoyClusterRenderer extends DefaultClusterRenderer
{

    public final Context context;

    public BuoyClusterRenderer( Context context, Layer layer, ClusterManager clusterManager )
    {
        super( context, layer, clusterManager );
        this.context = context;
    }

    // Only buoy items are rendered; any other item fails the cast
    @Override
    public void onBeforeClusterItemRendered( ClusterItem item, MarkerOptions markerOptions )
    {
        // The cast picks the BuoyItem overload below; without it the call would recurse into this
        // method.
        onBeforeClusterItemRendered( (BuoyItem) item, markerOptions );
    }

    @Override
    public void onBeforeClusterRendered( Cluster cluster, MarkerOptions markerOptions )
    {
        // The icon follows the cluster's size, so a cluster of 12 buoys gets the factory's icon
        // for 12.
        Bitmap bitmap = ClusterIconFactory.createIcon( this.context, cluster.getSize() );
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap( bitmap );
        // The bitmap is recycled once the descriptor has been made from it, and only the
        // descriptor goes on to the marker options.
        bitmap.recycle();

        markerOptions.icon( descriptor );
    }

    public void onBeforeClusterItemRendered( BuoyItem clusterItem, MarkerOptions markerOptions )
    {
        // A lone buoy is drawn as a count of one, the same icon BuoysLayer registers for its
        // Mapbox layers.
        Bitmap bitmap = ClusterIconFactory.createIcon( this.context, 1 );
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap( bitmap );
        bitmap.recycle();

        markerOptions.icon( descriptor );
    }
}
