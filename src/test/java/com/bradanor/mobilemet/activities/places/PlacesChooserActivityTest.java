package com.bradanor.mobilemet.activities.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.sybemex.forecastsdk.ForecastSdk;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.ui.maps.BSAddLocationActivity;
import com.sybemex.forecastsdk.ui.maps.BSAddLocationMapActivity;
import com.sybemex.forecastsdk.ui.maps.BSAddLocationMapboxActivity;
import com.sybemex.forecastsdk.ui.maps.LocationConditionsDialog;
import com.sybemex.forecastsdk.ui.maps.MapboxTabTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** The place chooser lists, deletes and returns the saved places, the device location or a new place found on the add-location map. */
@RunWith(RobolectricTestRunner.class)
public class PlacesChooserActivityTest {
    /**
     * Cast to SybeMexApplication so save can reach getPrefsDatabase; field initialisation fails
     * with ClassCastException if the test application is of another class.
     */
    private final SybeMexApplication app = (SybeMexApplication) RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // Started through the map tab tests' helper so these tests get the same server and
        // application setup, and stopped after every test.
        server = MapboxTabTest.startServer(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Writes the same name to both stores, passing it as both string arguments of the model; the
     * tests expect list order to follow the order of these calls, so Topeka saved second sits at
     * position 1.
     */
    private void save(String name, double lat, double lon) {
        BSFavLocManager.getInstance().addLocation(new BSFavoriteLocationModel(lat, lon, name, name));
        app.getPrefsDatabase().addPlace(name);
    }

    /**
     * Common end check for every path: the chooser must have set RESULT_OK and called finish. The
     * place comes back as the parcelable under selectedLocation, which is null if the extra is
     * absent.
     */
    private static PlacesChooserActivity.PlacesChooserResult result(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
        return shadow.getResultIntent().getParcelableExtra("selectedLocation");
    }

    @Test
    public void listsAndReturnsASavedPlace() {
        // Two places, so that clicking position 1 proves the click maps to the second entry rather
        // than to the only one.
        save("Miami", 25.7617, -80.1918);
        save("Topeka", 39.0473, -95.6890);
        PlacesChooserActivity chooser = Robolectric.buildActivity(PlacesChooserActivity.class).setup().get();
        ListView list = chooser.findViewById(R.id.cachedLocationsList);
        assertEquals(2, list.getAdapter().getCount());
        // Robolectric creates no row views until asked, so without populateItems getChildAt(1)
        // would return null.
        shadowOf(list).populateItems();
        assertEquals("Topeka", ((TextView) list.getChildAt(1).findViewById(R.id.city_entry)).getText().toString());

        shadowOf(list).performItemClick(1);
        PlacesChooserActivity.PlacesChooserResult place = result(chooser);
        assertEquals("Topeka", place.name);
        assertEquals(39.0473, place.lat, 1e-9);
        // The placeID must equal the stored model's UUID, which ties the result to the saved model
        // and not only to the row's text.
        assertEquals(BSFavLocManager.getInstance().getLocationForName("Topeka").getUuid(), place.placeID);
    }

    @Test
    public void deletesASavedPlace() {
        save("Miami", 25.7617, -80.1918);
        save("Topeka", 39.0473, -95.6890);
        PlacesChooserActivity chooser = Robolectric.buildActivity(PlacesChooserActivity.class).setup().get();
        ListView list = chooser.findViewById(R.id.cachedLocationsList);
        shadowOf(list).populateItems();
        // Row 0 is Miami; its delete button must remove it from the adapter and from the prefs
        // database, where column 1 of the cursor holds the name.
        list.getChildAt(0).findViewById(R.id.delete_button).performClick();

        assertEquals(1, list.getAdapter().getCount());
        // try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor places = app.getPrefsDatabase().getPlaces()) {
            assertTrue(places.moveToFirst());
            assertEquals("Topeka", places.getString(1));
            assertEquals(1, places.getCount());
        }
    }

    @Test
    public void returnsTheDeviceLocation() {
        PlacesChooserActivity chooser = Robolectric.buildActivity(PlacesChooserActivity.class).setup().get();
        // The useCurrent button returns a result that names no saved place and is flagged by
        // isDeviceLocation.
        chooser.findViewById(R.id.useCurrent).performClick();
        assertTrue(result(chooser).isDeviceLocation());
    }

    /** "Enter new location" opens the given map screen and types a place search in it. */
    private <T extends BSAddLocationActivity> T searchNewPlace(PlacesChooserActivity chooser, Class<T> screen) {
        chooser.findViewById(R.id.enterNewLocation).performClick();
        // peek leaves the started intent queued, so savesAndReturns can later consume it with
        // getNextStartedActivityForResult and pair it with the map screen's result.
        Intent intent = shadowOf(chooser).peekNextStartedActivityForResult().intent;
        // The screen chosen depends on the device configuration: the default configuration expects
        // the Mapbox screen, and sw600dp expects the Google map one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the chooser's own intent so the map screen sees exactly the extras the
        // chooser sent.
        T add = Robolectric.buildActivity(screen, intent).setup().get();
        EditText field = add.findViewById(R.id.searchText);
        field.setText("topeka");
        // The search is fired through the IME search action, the way a keyboard's search key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return add;
    }

    /** The offered place is saved once by the conditions dialog and comes back through the chooser. */
    private void savesAndReturns(PlacesChooserActivity chooser, BSAddLocationActivity add) throws Exception {
        // The conditions dialog appears only after the pin tap has been handled, so the test waits
        // for its fragment tag before reading it.
        ForecastSdk.await(() -> add.getSupportFragmentManager().findFragmentByTag("conditions") != null);
        LocationConditionsDialog offer = (LocationConditionsDialog) add.getSupportFragmentManager().findFragmentByTag("conditions");
        // The caption is the found place's full name, and the same name must end up on the saved
        // place and in the chooser's result.
        assertEquals("Topeka, KS", offer.requireArguments().getString("caption"));
        ListView entries = offer.requireView().findViewById(R.id.alertsList);
        // getView with a null convertView builds the first row fresh; clicking it must save the
        // place and finish the map screen.
        entries.getAdapter().getView(0, null, entries).performClick();
        ForecastSdk.await(add::isFinishing);
        // Delivers the map screen's result code and intent to the chooser as its activity result,
        // consuming the start that searchNewPlace only peeked at.
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        PlacesChooserActivity.PlacesChooserResult place = result(chooser);
        assertEquals("Topeka, KS", place.name);
        assertEquals(-95.6890, place.lon, 1e-9);
        assertEquals("US", place.country);
        // Exactly one stored location shows the place was saved once, not again when the result
        // passed through the chooser.
        assertEquals(1, BSFavLocManager.getInstance().getLocations().size());
        assertEquals(BSFavLocManager.getInstance().getLocationForName("Topeka, KS").getUuid(), place.placeID);
        try (Cursor places = app.getPrefsDatabase().getPlaces()) {
            assertTrue(places.moveToFirst());
            assertEquals("Topeka, KS", places.getString(1));
        }
    }

    @Test
    public void findsANewPlaceOnThePhonesMapboxMapSavesAndReturnsIt() throws Exception {
        PlacesChooserActivity chooser = Robolectric.buildActivity(PlacesChooserActivity.class).setup().get();
        BSAddLocationMapboxActivity add = searchNewPlace(chooser, BSAddLocationMapboxActivity.class);
        // Waits until the search has dropped exactly one pin; the camera check below only bounds
        // the longitude, showing the map moved west of -95, towards Topeka.
        ForecastSdk.await(() -> add.pins.size() == 1);
        assertTrue(add.weatherMap.getCameraPosition().target.getLongitude() < -95);

        Symbol pin = add.pins.keySet().iterator().next();
        // Projects the pin's coordinates to screen pixels so that the touch events land on it.
        PointF at = add.weatherMap.getProjection().toScreenLocation(pin.getLatLng());
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the Mapbox view.
        add.weatherMap.getMapView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        add.weatherMap.getMapView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        savesAndReturns(chooser, add);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void findsANewPlaceOnTheTabletsGoogleMapSavesAndReturnsIt() throws Exception {
        PlacesChooserActivity chooser = Robolectric.buildActivity(PlacesChooserActivity.class).setup().get();
        BSAddLocationMapActivity add = searchNewPlace(chooser, BSAddLocationMapActivity.class);
        ForecastSdk.await(() -> add.markers.size() == 1);
        // The Google map camera is expected exactly on the found longitude, within 1e-9, unlike
        // the looser Mapbox check.
        assertEquals(-95.6890, add.map.getCameraPosition().target.longitude, 1e-9);

        Point at = add.map.getProjection().toScreenLocation(add.markers.get(0).getPosition());
        // The Google map screen is tapped with a single ACTION_UP at the marker's pixel position.
        add.findViewById(R.id.googleMapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
        savesAndReturns(chooser, add);
    }
}
