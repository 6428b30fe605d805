/*
 * Shows local storm reports as clustered map markers. onCreate validates the options and asks the
 * loader for reports from the last maxAge hours up to now; the loader calls back onLSRLoaded,
 * which wraps each report in a cluster item at its coordinate and adds them all at once. Clusters
 * are drawn by LSRClusterRenderer, tapping a single item can open an info window showing the
 * report's city and type and then notifies the optional click listener, and onDestroy cancels
 * loading before the base teardown.
 */
package com.bradanor.velocityweather.Map.Layers.LSR;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LocalStormReport;
import com.bradanor.velocityweather.Map.ClusterLayer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.bradanor.velocityweather.Utilities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import lsr.LSRClusterItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LSRLayer extends ClusterLayer<LSRClusterItem> implements LSRLayerContract.LoadLSRCallback {

    public interface OnLSRClickListener {
        /**
         * Callback that listens to pin clicks
         * @param pin clicked pin
         */
        void onClick(final LocalStormReport pin);
    }

    /**
     * Optional; onClusterItemClick checks for null before calling it, and onDestroy clears it.
     */
    public OnLSRClickListener clickListener;

    /**
     * Created eagerly so onCreate can start a request at once; it is nulled in onDestroy, so it
     * cannot be reused after destruction.
     */
    public LSRLayerContract.Loader loader = new LSRLoader();

    @Override
    public DefaultClusterRenderer<LSRClusterItem> getClusterRenderer(ClusterManager clusterManager) {
        return new LSRClusterRenderer(getContext(), this, clusterManager);
    }

    @Override
    public View getInfoContents(final Context context, final Marker marker) {
        final LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.wm_info_window_layout, null);

        TextView titleTextView = (TextView) v.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView subtitleTextView = (TextView) v.findViewById(R.id.wm_infoWindow_TextView_subtitle);
        // Getting references to the imageviews
        ImageView weatherImageView = (ImageView) v.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowImageView = (ImageView) v.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

        titleTextView.setText("LSR");
        // Placeholder texts stay visible when the marker's cluster item has no report attached.
        subtitleTextView.setText("No data");
        weatherImageView.setVisibility(View.GONE);
        arrowImageView.setVisibility(View.GONE);
        LocalStormReport pin = getClusterItem(marker).report;

        if (pin != null) {
            titleTextView.setText(pin.city);
            subtitleTextView.setText(pin.type);
        }

        return v;
    }

    @Override
    public void onCreate(LayerOptions options) {
        // Throws unless the options are LSRLayerOptions, before the base class sees them.
        Preconditions.checkInstanceOf(options, LSRLayerOptions.class);

        super.onCreate(options);

        Date nowDate = new Date();
        // maxAge is in hours; the 60L forces long arithmetic so large ages don't overflow int,
        // e.g. 24 hours gives 24*60*60*1000 = 86,400,000 ms before now.
        Date startDate = new Date(nowDate.getTime() - options.getMaxAge()*60L*60*1000);

        loader.getLSRs(startDate, nowDate, this);
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops a pending response from adding items to a layer that is being
        // torn down.
        loader.cancel(); loader = null;

        clickListener = null;

        super.onDestroy();
    }

    @Override
    public void onLSRLoaded(@NonNull final List<LocalStormReport> reports) {
        // Items are collected first and added in one addClusterItems call rather than one by one;
        // an empty report list adds an empty batch.
        List<LSRClusterItem> clusterList = new ArrayList<>();
        for (int i = 0; i < reports.size(); i++) {
            LatLng coordinates = (reports.get(i)).coordinate;
            LocalStormReport pin = reports.get(i);
            LSRClusterItem clusterItem = new LSRClusterItem();
            clusterItem.position = coordinates;
            clusterItem.report = pin;
            clusterList.add(clusterItem);
        }

        addClusterItems(clusterList);
    }

    public void setOnLSRClickListener(final OnLSRClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public void onClusterItemClick(Marker marker, LSRClusterItem item) {
        // The info window is shown before the listener runs, and only when the layer has info
        // windows enabled.
        if (isUseInfoWindow()) marker.showInfoWindow();

        if (clickListener != null) clickListener.onClick(item.report);
    }
}
