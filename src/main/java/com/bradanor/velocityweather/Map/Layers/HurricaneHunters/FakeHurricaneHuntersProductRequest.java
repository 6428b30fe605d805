/*
 * Stands in for the hurricane hunter request by parsing a bundled JSON file, and delivers the
 * result to the callback without any network call.
 */
package com.bradanor.velocityweather.Map.Layers.HurricaneHunters;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.BuildConfig;
import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterArray;
import com.bradanor.velocityweather.Core.Parsers.Tropical.HurricaneHunterParser;
import com.bradanor.velocityweather.Core.Parsers.Tropical.TropicalCycloneConeParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Utilities.FileHelper;
import com.bradanor.velocityweather.Utilities.JsonHelper;

/**
 * This should be used for testing only; it is rejected outside debug builds.
 */
public class FakeHurricaneHuntersProductRequest extends TextProductRequest<HurricaneHunterArray> {
	public FakeHurricaneHuntersProductRequest(int maxAge) {
		super("tropicalCyclone", null, new TropicalCycloneConeParser());

		// Constructing this request outside a debug build throws at once.
		if (!BuildConfig.DEBUG) {
			throw new RuntimeException("Please replace fake data");
		}
	}

	@Override
	public void executeAsync(@NonNull APICallback<HurricaneHunterArray> callback) {
		// Reads FakeHurricaneHunter.json, takes the array found under the key "data" and parses
		// it. The callback runs on the calling thread before executeAsync returns.
		APIList hurricaneHunters = new HurricaneHunterParser()
				.parse(JsonHelper.recursiveArrayForKey(FileHelper.getJSONDataFromFile("FakeHurricaneHunter.json"), "data"));

		// An empty result is reported as an error. The raw cast lets the parsed APIList reach the
		// typed callback.
		if (hurricaneHunters.size() > 0) {
			((APICallback) callback).onResponse(hurricaneHunters);
		} else {
			callback.onError(new Error("Hurricane hunters loading failed"));
		}
	}

	@Override
	public void cancel() {
		// Fake a cancel
	}
}
