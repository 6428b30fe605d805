/*
 * Wraps one tropical hurricane hunter request, built once from maxAge, that loads flights for a
 * LoadHurricaneHuntersCallback through HurricaneHunterCallbackAdapter and can be cancelled.
 */
package com.bradanor.velocityweather.Map.Layers.HurricaneHunters;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

public class HurricaneHuntersLoader implements HurricaneHuntersContract.Loader {

	public final TextProductRequest request;

	public HurricaneHuntersLoader(int maxAge) {
		request = VelocityWeatherAPI.tropical().getUSHurricaneHunters(maxAge);
	}

	@Override
	public void cancel() {
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public void getHurricaneHunters(@NonNull final HurricaneHuntersContract.LoadHurricaneHuntersCallback callback) {
		HurricaneHunterCallbackAdapter callbackHandler = new HurricaneHunterCallbackAdapter(callback);
		// Each call reuses the same request object instead of building a new one.
		request.executeAsync(callbackHandler);
	}
}
