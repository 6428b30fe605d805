/*
 * Layer picker for the Mapbox screens. It reads the product bundles and the current choices from
 * its arguments, then shows three option buttons, a list and a Done button. showOption switches
 * the list between the primary products (single choice) and the layers (multiple choice). Before
 * each switch, and again in apply, keepChoice copies the checked rows into selectedOverlay and
 * selectedSevere, so choices made in one view survive a switch to another. apply hands both
 * choices to the parent AdvancedMapboxFragment. Option 2 opens MapTypeSelectionFragment as a child
 * dialog, which changes the map type or layer opacity straight on the grandparent fragment's
 * controller.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bradanor.velocityweather.Mapbox.WeatherMapbox;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's layer picker, opened by AdvancedMapboxFragment.showMapLayersActivity with the bundle of
 * MapboxProductController.buildBundleForMapLayersActivity. Three options: the primary product (one
 * of them), the layers over it (any of them, those that cannot be switched stay as they are) and
 * the map type. "Done" applies the products to the map of the fragment that opened it.
 */
public class MapLayerSelectionV2 extends DialogFragment {
    /**
     * The option now shown: 0 products, 1 layers, 2 map type. keepChoice reads the list according
     * to it.
     */
    public int option;
    /**
     * Holds a product id, not a row position.
     */
    public int selectedOverlay;
    /**
     * Holds layer ids; it can be null when the arguments carry no array, which contains allows
     * for.
     */
    public int[] selectedSevere;
    /**
     * Each bundle has a "name" for its row and an "id" that the selection keeps.
     */
    public Bundle[] overlays;
    public Bundle[] severe;
    public ListView list;

    public static MapLayerSelectionV2 newInstance(Bundle products, int option) {
        MapLayerSelectionV2 selection = new MapLayerSelectionV2();
        // The option is written into the caller's bundle, which then becomes the arguments.
        products.putInt("option", option);
        selection.setArguments(products);
        return selection;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        overlays = bundles(args.getParcelableArray("overlays"));
        severe = bundles(args.getParcelableArray("severe"));
        selectedOverlay = args.getInt("selectedOverlay");
        selectedSevere = args.getIntArray("selectedSevereArray");
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout options = new LinearLayout(requireContext());
        // The button index is the option number that showOption takes.
        String[] names = {"Products", "Layers", "Map"};
        for (int i = 0; i < names.length; i++) {
            Button button = new Button(requireContext());
            button.setText(names[i]);
            button.setOnClickListener(new LayerSelectionClickListener(this, i));
            options.addView(button);
        }
        root.addView(options);
        list = new ListView(requireContext());
        // Height 0 with weight 1 lets the list take the remaining space, which keeps Done at the
        // bottom.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(requireContext());
        done.setText("Done");
        done.setOnClickListener(v -> apply());
        root.addView(done);
        // On this first call the list has no adapter yet, so keepChoice reads nothing.
        showOption(args.getInt("option"));
        return root;
    }

    private static Bundle[] bundles(Parcelable[] options) {
        // A missing array becomes an empty one, so the loops in showOption and keepChoice simply
        // do no work.
        Bundle[] bundles = new Bundle[options == null ? 0 : options.length];
        for (int i = 0; i < bundles.length; i++) bundles[i] = (Bundle) options[i];
        return bundles;
    }

    /** Lists the products (0) or the layers (1); 2 opens the map types. */
    public void showOption(int option) {
        // This runs while option still names the old view, so its checks are saved before the list
        // changes.
        keepChoice();
        this.option = option;
        // The list keeps its old rows, but option 2 makes keepChoice skip it from now on.
        if (option == 2) {
            new MapTypeSelectionFragment().show(getChildFragmentManager(), "mapType");
            return;
        }
        Bundle[] items = option == 0 ? overlays : severe;
        List<String> names = new ArrayList<>();
        for (Bundle item : items) names.add(item.getString("name"));
        list.setChoiceMode(option == 0 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(requireContext(),
                option == 0 ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice, names));
        // A product row is checked when its id equals selectedOverlay; for example, ids 3, 7, 9
        // with selection 7 check row 1 only. A layer row is checked when its id is in
        // selectedSevere.
        for (int i = 0; i < items.length; i++) list.setItemChecked(i, option == 0 ? items[i].getInt("id") == selectedOverlay : contains(selectedSevere, items[i].getInt("id")));
    }

    /** Reads the checked rows of the list shown into the selection. */
    private void keepChoice() {
        if (list == null || list.getAdapter() == null || option == 2) return;
        if (option == 0) {
            // When nothing is checked the previous product stays selected.
            int checked = list.getCheckedItemPosition();
            if (checked != ListView.INVALID_POSITION) selectedOverlay = overlays[checked].getInt("id");
            return;
        }
        List<Integer> ids = new ArrayList<>();
        // The layer selection is rebuilt from scratch, so rows that have been unchecked drop out.
        for (int i = 0; i < severe.length; i++) if (list.isItemChecked(i)) ids.add(severe[i].getInt("id"));
        selectedSevere = new int[ids.size()];
        for (int i = 0; i < selectedSevere.length; i++) selectedSevere[i] = ids.get(i);
    }

    private static boolean contains(int[] ids, int id) {
        if (ids != null) for (int each : ids) if (each == id) return true;
        return false;
    }

    public void apply() {
        // Picks up changes in the list on screen even when the view was never switched.
        keepChoice();
        ((AdvancedMapboxFragment) requireParentFragment()).onMapLayersSelected(selectedOverlay, selectedSevere);
        dismiss();
    }

    public static void onProductsOptionClick(MapLayerSelectionV2 selection, View view) {
        selection.showOption(0);
    }

    public static void onLayersOptionClick(MapLayerSelectionV2 selection, View view) {
        selection.showOption(1);
    }

    public static void onMapTypeOptionClick(MapLayerSelectionV2 selection, View view) {
        selection.showOption(2);
    }

    /**
     * The map types: auto (light by day, dark by night), light, dark and satellite; then the
     * weather layers at full, three-quarter and half opacity.
     */
    public static class MapTypeSelectionFragment extends DialogFragment {
        /**
         * Indices 0 to 3 name the map types and 4 to 6 the opacity levels.
         */
        private static final String[] NAMES = {"Auto", "Light", "Dark", "Satellite", "Layers 100%", "Layers 75%", "Layers 50%"};

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(requireContext());
            root.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < NAMES.length; i++) {
                Button button = new Button(requireContext());
                button.setText(NAMES[i]);
                button.setOnClickListener(new MapTypeSelectionClickListener(this, i));
                root.addView(button);
            }
            return root;
        }

        private MapboxController controller() {
            // This dialog is a child of the picker, and the picker is a child of the map fragment,
            // hence two parent steps.
            return ((AdvancedMapboxFragment) requireParentFragment().requireParentFragment()).mapController;
        }

        private void setMapType(int mapType) {
            controller().setMapType(mapType);
            dismiss();
        }

        private void setOpacity(float opacity) {
            // Opacity is changed only while the map is available; the dialog closes either way.
            if (controller().isMapAvailable()) controller().getMap().setLayersOpacity(opacity);
            dismiss();
        }

        public static void onAutoMapTypeClick(MapTypeSelectionFragment fragment, View view) {
            fragment.setMapType(WeatherMapbox.MAP_TYPE_AUTO);
        }

        public static void onLightMapTypeClick(MapTypeSelectionFragment fragment, View view) {
            fragment.setMapType(WeatherMapbox.MAP_TYPE_LIGHT);
        }

        public static void onDarkMapTypeClick(MapTypeSelectionFragment fragment, View view) {
            fragment.setMapType(WeatherMapbox.MAP_TYPE_DARK);
        }

        public static void onSatelliteMapTypeClick(MapTypeSelectionFragment fragment, View view) {
            fragment.setMapType(WeatherMapbox.MAP_TYPE_SATELLITE);
        }

        public static void onFullOpacityClick(MapTypeSelectionFragment fragment, View view) {
            fragment.setOpacity(1f);
        }

        public static void onThreeQuarterOpacityClick(MapTypeSelectionFragment fragment, View view) {
            fragment.setOpacity(0.75f);
        }

        public static void onHalfOpacityClick(MapTypeSelectionFragment fragment, View view) {
            fragment.setOpacity(0.5f);
        }
    }
}
