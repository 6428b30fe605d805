/*
 * Finds or creates the default saved place, whose name and point come from string resources, and
 * makes it the selected location; because the lookup goes by nickname, repeated calls reuse one
 * place.
 */
package com.sybemex.forecastsdk.ui.locations.addLocation;

import android.content.Context;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.GPSManager;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BaseLocationModel;

/** The app's default place (R.string.defaultLoc*), which stands in for the device location when that can't be had. */
public class DefaultLocation {
    /**
     * Adds the default place to the saved places unless it is there, and selects it. type is
     * GPSManager.DEVICE_LOCATION_OFF_GPS_SERVICE_PERMISSION_GRANTED or GPS_SERVICE_PERMISSION_DENIED;
     * a denial is remembered, so that GPSManager doesn't add the place again.
     */
    public void addDefaultLocation(int type) {
        Context context = ApplicationContextManager.getInstance().getAppContext();
        String name = context.getString(R.string.defaultLocNickname);
        BSFavLocManager places = BSFavLocManager.getInstance();
        BaseLocationModel place = places.getLocationForName(name);
        if (place == null) {
            // Latitude and longitude are string resources that must parse as doubles, or
            // parseDouble throws a NumberFormatException; the nickname becomes the complete name,
            // with no short name.
            BSFavoriteLocationModel defaultPlace = new BSFavoriteLocationModel(Double.parseDouble(context.getString(R.string.defaultLocLat)),
                    Double.parseDouble(context.getString(R.string.defaultLocLon)), null, name);
            places.addLocation(defaultPlace);
            place = defaultPlace;
        }
        // Selected by uuid, which for a new place is the random one its constructor made.
        BSActiveLocationManager.getInstance().setSelectedLocation(place.getUuid());
        if (type == GPSManager.GPS_SERVICE_PERMISSION_DENIED) {
            // apply writes the flag in the background, under the key gpsServicesPermissionAccess
            // in the file DefaultPlaceConfiguration; other types leave it unchanged.
            context.getSharedPreferences("DefaultPlaceConfiguration", Context.MODE_PRIVATE).edit().putBoolean("gpsServicesPermissionAccess", true).apply();
        }
    }
}
