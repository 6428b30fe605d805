/*
 * Handles the result of a product-instances request. An error is logged together with the request
 * and reported to the callback as unavailable data, and an empty response is reported the same
 * way. A non-empty response goes to a DataTaskRunnable on a new thread, together with the loader,
 * the target array, the start and end times and the callback. The constructor only stores its
 * arguments, and all of them are final, so one instance serves one request.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Utilities.Log;

import java.time.ZonedDateTime;

public final class ProductInstancesCallback implements APICallback<ProductInstanceArray> {
	@NonNull public final CustomTileProductInstancesLoader loader;
	@NonNull public final ProductInstanceArray array;
	@NonNull public final ZonedDateTime startTime;
	@NonNull public final ZonedDateTime endTime;
	@NonNull public final WMSProductInstancesDataSource.InstancesCallback callback;
	@NonNull public final ProductInstancesRequest request;

	public ProductInstancesCallback(
			@NonNull CustomTileProductInstancesLoader loader,
			@NonNull ProductInstanceArray array,
            @NonNull ZonedDateTime startTime,
            @NonNull ZonedDateTime endTime,
			@NonNull WMSProductInstancesDataSource.InstancesCallback callback,
			@NonNull ProductInstancesRequest request) {

		this.loader = loader;
		this.array = array;
		this.startTime = startTime;
		this.endTime = endTime;
		this.callback = callback;
		this.request = request;
	}

	/**
	 * Every error path ends in onDataNotAvailable, so the caller still hears back when no
	 * instances arrive.
	 */
	@Override
	public void onError(@NonNull Error error) {
		Log.e(error.toString());
        android.util.Log.e("!!! ", "ProductInstancesRequest exec error2 " + error.getMessage());
        android.util.Log.e("!!! ", " " + request.toString());
		callback.onDataNotAvailable();
	}

	@Override
	public void onResponse(@NonNull ProductInstanceArray response) {
		Log.v(response.toString());
		// No instances: nothing to order or extend, so the layer shows none.
		if (response.isEmpty()) {
			callback.onDataNotAvailable();
			return;
		}

		// A new thread is started for each non-empty response, so onResponse returns at once while
		// the work runs on that thread.
		new Thread(new DataTaskRunnable(loader, response, array, startTime, endTime, callback, 0)).start();
	}
}
