/*
 * Lets the user pick a saved place from a list backed by a database cursor, enter a new place, or
 * fall back to the device location, with a place described by the PlacesChooserResult parcelable.
 * onCreate wires the layout, edge-to-edge insets, the button and list listeners, and a
 * PlacesCursorAdapter whose delete buttons report to a PlaceDeleteHandler. The activity owns the
 * cursor held in its cursor field: each replacement closes the previous one, and onDestroy closes
 * the last. The result is preset to canceled, so leaving without a choice reports RESULT_CANCELED.
 */
package com.bradanor.mobilemet.activities.places;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase;
import com.sybemex.forecastsdk.ui.locations.addLocation.PlaceSelectListener;

public class PlacesChooserActivity extends AppCompatActivity {

	/**
	 * The cursor the adapter currently shows; getCachedPlaceName reads it and onDestroy closes it,
	 * so it has to be kept pointing at the latest cursor given to the adapter.
	 */
	public Cursor cursor = null;
	public int    selectedPosition;

	public static final int defaultResultCode = RESULT_CANCELED;

	/**
	 * registerForActivityResult runs during field initialization, before the activity starts,
	 * which the framework requires; results are passed to an ActivityResultHandler.
	 */
	public final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultHandler(this, 9)
	);


	/**
	 * Parcelable value describing a chosen place; an empty placeID marks the device location
	 * rather than a stored place.
	 */
	public static class PlacesChooserResult implements Parcelable {
		public String placeID;
		public String name;
		public double lat;
		public double lon;
		public String country;
		public boolean isDefault;

		/**
		 * Empty strings and zero coordinates; isDeviceLocation returns true for this state because
		 * placeID is empty.
		 */
		public PlacesChooserResult() {
			this.placeID = "";
			this.name = "";
			this.lon = 0;
			this.lat = 0;
			this.country = "";
			this.isDefault = false;
		}

		public static PlacesChooserResult useDeviceLocation() {
			return new PlacesChooserResult();
		}

		/**
		 * isDefault keeps its field default of false here.
		 */
		public PlacesChooserResult(String placeID, String name, double lat, double lon, String country) {
			this.placeID = placeID;
			this.name    = name;
			this.lat     = lat;
			this.lon     = lon;
			this.country = country;
		}

		public boolean isDeviceLocation() {
			return placeID.isEmpty();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(placeID);
			out.writeString(name);
			out.writeDouble(lat);
			out.writeDouble(lon);
			out.writeString(country);
			out.writeInt(isDefault ? 1 : 0);
		}

		public static final Parcelable.Creator<PlacesChooserResult> CREATOR =
				new PlacesChooserResultCreator();
	}

	public PlacesCursorAdapter adapter;

	public MyPrefsDatabase myPrefsDatabase;
	public SybeMexApplication application;

    /**
     * Returns the string in column 1 of row i, or an empty string when i is out of range; with 3
     * rows, both i = 3 and i = -1 give "". Moving the shared cursor also changes its position for
     * any other reader.
     */
    public String getCachedPlaceName(int i) {
        if (i >= 0 && i < cursor.getCount()) {
            cursor.moveToPosition(i);
            return cursor.getString(1);
        }

        return "";
    }

	@Override
	public void onCreate(Bundle savedState) {

		// Edge-to-edge is enabled before super.onCreate, so the window draws behind the system
		// bars, which is why the inset listeners below add padding.
		EdgeToEdge.enable(this);
		application = (SybeMexApplication) getApplication();
		super.onCreate(savedState);

		// Preset the canceled result so that backing out or pressing up without choosing reports
		// RESULT_CANCELED.
		setResult(defaultResultCode);
		myPrefsDatabase = application.getPrefsDatabase();

		setContentView(R.layout.setlocation);

		View mainView = findViewById(R.id.main);
		ViewGroupCompat.installCompatInsetsDispatch(mainView);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// setAppearanceLightStatusBars takes the inverse of night mode, giving dark status bar
		// icons by day and light icons at night.
		boolean isNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		WindowInsetsControllerCompat windowsInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
		windowsInsetsController.setAppearanceLightStatusBars(!isNightMode);

		// Each listener turns system-bar and tappable-element insets into padding on one side only
		// (top for the toolbar, bottom for the buttons area and the list) and returns CONSUMED, so
		// the insets stop at that view.
		ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, windowInsets) -> {
			Insets tappableInsets = windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.tappableElement() | WindowInsetsCompat.Type.systemBars());
			v.setPadding(0, tappableInsets.top, 0, 0);
			return WindowInsetsCompat.CONSUMED;
		});

		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.buttonsArea), (v, windowInsets) ->{
			Insets tappableInsets= windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.tappableElement() | WindowInsetsCompat.Type.systemBars());
			v.setPadding(0,0,0, tappableInsets.bottom);
			return WindowInsetsCompat.CONSUMED;
		});

		// inset
		ListView cachedLocationsList = (ListView) findViewById(R.id.cachedLocationsList);
		ViewCompat.setOnApplyWindowInsetsListener(cachedLocationsList, (v, windowInsets) -> {
			Insets tappableInsets = windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.tappableElement() | WindowInsetsCompat.Type.systemBars());
			v.setPadding(0,0,0,tappableInsets.bottom);
			return WindowInsetsCompat.CONSUMED;
		});




		setTitle("Select location");


		Button btnNewLocation = (Button) findViewById(R.id.enterNewLocation);
		btnNewLocation.setOnClickListener(new ButtonClickListener(this, 0));

		Button btnUseCurrentLocation = (Button) findViewById(R.id.useCurrent);
		btnUseCurrentLocation.setOnClickListener(new ButtonClickListener(this, 1));

		cachedLocationsList.setOnItemClickListener(new ItemClickListener());

		PlaceDeleteHandler deleteListener = new PlaceDeleteHandler(this);

		String[] uiBindFrom             = {"name"};
		int[]    uiBindTo               = {R.id.city_entry};
		int      cachedPlaceListLayout  = R.layout.places_entry;

		// The previous cursor is closed before the field is replaced; on a fresh activity the
		// field is still null and nothing is closed.
		Cursor cursor = myPrefsDatabase.getPlaces();
		if (this.cursor != null) {
			this.cursor.close();
		}

		this.cursor = cursor;
		adapter = new PlacesCursorAdapter(this, cachedPlaceListLayout, cursor, uiBindFrom, uiBindTo, deleteListener);

		cachedLocationsList.setAdapter(adapter);
		cachedLocationsList.setItemsCanFocus(false);
		cachedLocationsList.setOnItemClickListener(new PlaceSelectListener(this, 3));

		CursorAdapter listAdapter = adapter;
		// A second query supplies the cursor the adapter finally shows; changeCursor swaps it in,
		// and the field is updated to match so that onDestroy closes the cursor actually in use.
		Cursor placesCursor = myPrefsDatabase.getPlaces();
		if (this.cursor != null) {
			this.cursor.close();
		}
		this.cursor = placesCursor;
		listAdapter.changeCursor(placesCursor);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.cursor != null) {
			this.cursor.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Every item is reported as handled by returning true; only the home (up) button finishes
		// the activity.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		Util.logPageView(this.getApplicationContext(), this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Util.logEvent(this.getApplicationContext(), "location manager entered");
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
