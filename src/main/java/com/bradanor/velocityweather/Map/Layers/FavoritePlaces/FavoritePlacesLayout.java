/*
 * A LinearLayout that inflates a favorite places list and a search field, and shows each placemark
 * by its full name. setFavoritePlacemarks keeps the given list and builds the adapter from a
 * parallel list of names. Index i in the adapter and in placemarks therefore refer to the same
 * place, and the click, long-click and remove listeners rely on that pairing. Changes are reported
 * outward through the optional FavoritePlacesLayoutListener.
 */
package com.bradanor.velocityweather.Map.Layers.FavoritePlaces;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;


import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.R;

import java.util.ArrayList;
import java.util.List;

import listeners.FavoritePlaceLongClickListener;
import listeners.SearchTextWatcher;

public class FavoritePlacesLayout extends LinearLayout {
	public interface FavoritePlacesLayoutListener {
		void onRemoveFavoritePlace(Placemark placemark);

		void onAddFavoritePlace(Placemark placemark);

		void onSelectFavoritePlace(Placemark placemark);
	}

	/**
	 * Each constructor sets this before calling initViews, because initViews reads it to get the
	 * inflater.
	 */
	public final Context context;
	public FavoritePlacesLayoutListener listener;

	public EditText searchField;
	public ListView listView;

	/**
	 * Null until the first setFavoritePlacemarks call, and rebuilt on every call after that.
	 */
	public ArrayAdapter adapter;

	public boolean isLoading;
	public TextProductRequest productRequest;

	//*********************************************************************************************
	//
	// Class lifecycle
	//
	//*********************************************************************************************
	public FavoritePlacesLayout(Context context) {
		super(context);

		this.context = context;
		initViews();
	}

	public FavoritePlacesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initViews();
	}

	public FavoritePlacesLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		initViews();
	}

	public FavoritePlacesLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);

		this.context = context;
		initViews();
	}

	/**
	 * Holds the caller's list itself rather than a copy, so removals made here also change the
	 * list that was passed in.
	 */
	public List placemarks = new ArrayList();
	public ArrayList<String> placemarkNames = new ArrayList<>();

	//*********************************************************************************************
	//
	// Helpers
	//
	//*********************************************************************************************
	public static ArrayList<String> toFullNames(List<Placemark> placemark) {
		// Names come out in the same order and count as the placemarks, which keeps adapter
		// positions aligned with placemarks.
		ArrayList<String> full = new ArrayList<>(placemark.size());
		for (int i = 0; i < placemark.size(); i++)
			full.add(placemark.get(i).fullName);
		return full;
	}

	public final void initViews() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the inflated views are added to this layout, so the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.wm_favorite_places, this, true);

		listView = (ListView) findViewById(R.id.wm_favoritePlaces_ListView);
		// A cache color hint of 0 turns off the list's solid-color scroll cache, so the list draws
		// correctly over a non-solid background.
		listView.setCacheColorHint(0);
		listView.setSelector(R.drawable.wm_favorite_places_selector);
		listView.setOnItemClickListener(new FavoritePlaceClickListener(this));
		listView.setOnItemLongClickListener(new FavoritePlaceLongClickListener(this));

		searchField = (EditText) findViewById(R.id.wm_favoritePlaces_EditText);
		searchField.setOnFocusChangeListener(new SearchFocusListener(this, 1));
		searchField.addTextChangedListener(new SearchTextWatcher(this));
	}

	//*********************************************************************************************
	//
	// Public
	//
	//*********************************************************************************************
	public void setFavoritePlacesListener(FavoritePlacesLayoutListener listener) {
		this.listener = listener;
	}

	public void setFavoritePlacemarks(List<Placemark> placemarks) {
		this.placemarks = placemarks;
		adapter = new ArrayAdapter<>(this.context, R.layout.wm_favorite_place_list_item, toFullNames(this.placemarks));
		listView.setAdapter(adapter);
		// An empty list moves focus to the search field.
		if (this.placemarks.isEmpty())
			searchField.requestFocus();
	}
}
