/*
 * Stores a place on top of an android Location: a uuid from BaseLocationModel, latitude and
 * longitude, names, and a country and state that reverse geocoding fills in. toJson and the
 * JsonObject constructor round-trip every field. Changing the point or the name, and each
 * geocoding answer, posts one notification to the main looper, where listeners run over a copy of
 * the list. The time zone follows from the longitude alone.
 */
package com.sybemex.forecastsdk.models;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sybemex.forecastsdk.models.Legacy.BSLocationModel_v1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A named location: its coordinate, names, country, state and time zone. Listeners hear on the main
 * thread when the location, its name or its time zone change.
 */
public class BSCoreLocationModel extends BaseLocationModel {
    private String shortName;
    private String completeName;
    private String realID;
    private String country;
    private String state;
    /**
     * Kept in registration order; addListener skips duplicates, and notifications iterate over a
     * copy, so a listener may remove itself during its call.
     */
    private final List<BSCoreLocationModelListener> listeners = new ArrayList<>();

    /** Reads a location that toJson wrote. */
    public BSCoreLocationModel(JsonObject data, JsonDeserializationContext deserializationContext) {
        // Missing or JSON-null string fields become null, but latitude and longitude must be
        // present, or get() returns null and this throws a NullPointerException.
        super(string(data, "uuid"));
        setLatitude(data.get("latitude").getAsDouble());
        setLongitude(data.get("longitude").getAsDouble());
        shortName = string(data, "shortName");
        completeName = string(data, "completeName");
        realID = string(data, "realID");
        country = string(data, "country");
        state = string(data, "state");
    }

    /** A location without an id gets a new uuid. */
    public BSCoreLocationModel(LatLng coordinate, String shortName, String completeName, String id, String realID) {
        // A null coordinate leaves the Location's default latitude and longitude of 0, which
        // hasValidCoordinates treats as unset.
        super(id != null ? id : UUID.randomUUID().toString());
        if (coordinate != null) {
            setLatitude(coordinate.latitude);
            setLongitude(coordinate.longitude);
        }
        this.shortName = shortName;
        this.completeName = completeName;
        this.realID = realID;
    }

    public BSCoreLocationModel(BSLocationModel_v1 oldModel) {
        // The old name becomes the complete name with no short name, so getNickName falls back to
        // it; a null old uuid is replaced by a random one.
        this(new LatLng(oldModel.latitude, oldModel.longitude), null, oldModel.name, oldModel.uuid, null);
    }

    private static String string(JsonObject data, String name) {
        JsonElement value = data.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public JsonObject toJson() {
        JsonObject data = new JsonObject();
        data.addProperty("uuid", getUuid());
        data.addProperty("latitude", getLatitude());
        data.addProperty("longitude", getLongitude());
        data.addProperty("shortName", shortName);
        data.addProperty("completeName", completeName);
        data.addProperty("realID", realID);
        data.addProperty("country", country);
        data.addProperty("state", state);
        return data;
    }

    public void addListener(BSCoreLocationModelListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(BSCoreLocationModelListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(int change) {
        // Posting defers every call to the main thread even when the caller is already on it, so
        // listeners never run inside the setter that caused them.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BSCoreLocationModelListener listener : new ArrayList<>(listeners)) {
                if (change == 0) listener.locationChanged();
                else if (change == 1) listener.locationNameChanged();
                else listener.didUpdateTimezone();
            }
        });
    }

    /** Looks up the country and state of the place at the coordinate; listeners then hear of its time zone. */
    public void forceRefreshData(@NonNull Context context) {
        // Returns without any notification when the point is (0,0) or out of range.
        if (!hasValidCoordinates()) return;
        Geocoder.reverseGeocodeCoordinate(getCoordinate(), new UIThreadAPICallback<Placemark>() {
            @Override
            public void onResponse(Placemark placemark) {
                country = placemark.country;
                state = placemark.state;
                notifyListeners(2);
            }

            @Override
            public void onError(Error error) {
                // Listeners hear of the time zone after a failure too; country and state keep
                // their old values.
                notifyListeners(2);
            }
        });
    }

    @Override
    public void set(Location location) {
        super.set(location);
        notifyListeners(0);
    }

    public void setCoordinate(LatLng coordinate) {
        setLatitude(coordinate.latitude);
        setLongitude(coordinate.longitude);
        notifyListeners(0);
    }

    /** Takes the name and the point of a location as the alerts service describes it (label, GeoJSON location_value). */
    public void updateWithData(JSONObject data) {
        String label = data.optString("label", null);
        // A label of "mobile", or one equal to the current nickname, leaves the name alone and
        // sends no name notification.
        if (label != null && !label.equals("mobile") && !label.equals(getNickName())) {
            completeName = label;
            notifyListeners(1);
        }
        try {
            // location_value is itself a JSON string that holds GeoJSON, whose coordinates put
            // longitude first; e.g. [-97.7, 30.3] sets latitude 30.3 and longitude -97.7.
            JSONArray coordinates = new JSONObject(data.getString("location_value")).getJSONArray("coordinates");
            setLatitude(coordinates.getDouble(1));
            setLongitude(coordinates.getDouble(0));
            notifyListeners(0);
        } catch (JSONException e) {
            // no point in this description
        }
    }

    public LatLng getCoordinate() {
        return new LatLng(getLatitude(), getLongitude());
    }

    public boolean hasValidCoordinates() {
        // Only exactly (0,0) counts as unset; e.g. (0, 12) is valid and (91, 0) is not.
        return (getLatitude() != 0 || getLongitude() != 0) && Math.abs(getLatitude()) <= 90 && Math.abs(getLongitude()) <= 180;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    /** The location's time zone: the zone of whole hours that its longitude lies in. */
    public TimeZone getTimezone() {
        // Rounds longitude/15 to whole hours: e.g. -97.7 gives -6.51, which rounds to -7, so the
        // zone is "GMT-7"; 0 gives "GMT+0". Daylight saving and borders are not considered.
        return TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", Math.round(getLongitude() / 15)));
    }

    /** The short name, or the complete one when there is no short name. */
    public String getNickName() {
        // An empty or null short name counts as absent; when both names are null the result is
        // null.
        return TextUtils.isEmpty(shortName) ? completeName : shortName;
    }

    public String getActualName() {
        return completeName;
    }
}
