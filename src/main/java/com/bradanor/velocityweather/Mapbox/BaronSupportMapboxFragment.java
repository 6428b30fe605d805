package com.bradanor.velocityweather.Mapbox;

import androidx.fragment.app.Fragment;

/** Base of the SDK's map fragments: a support Fragment whose subclass builds and drives the MapView. */
public class BaronSupportMapboxFragment extends Fragment {
}
