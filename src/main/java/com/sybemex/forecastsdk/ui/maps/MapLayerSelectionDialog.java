/*
 * Builds a vertical column with one button per entry of R.array.google_map_products, labelled with
 * the matching entry of the names array. A tap splits the button's tag into a product code and
 * configuration, selects that product on the opening fragment's controller, and closes the dialog.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sybemex.forecastsdk.R;

/** Lists the products of the Google map (R.array.google_map_products); a tap shows that product. */
public class MapLayerSelectionDialog extends DialogFragment {
    /**
     * It must be set before the dialog is shown, because handleViewClick reads its mapController.
     */
    public AdvancedMapFragment mapFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        String[] products = getResources().getStringArray(R.array.google_map_products);
        String[] names = getResources().getStringArray(R.array.google_map_product_names);
        // The two arrays are paired by index, so the names array needs at least as many entries as
        // the products array.
        for (int i = 0; i < products.length; i++) {
            Button button = new Button(requireContext());
            button.setText(names[i]);
            button.setTag(products[i]);
            button.setOnClickListener(new FragmentClickListener(0, this));
            list.addView(button);
        }
        return list;
    }

    /** A product's tag is "code" or "code+config". */
    public static void handleViewClick(MapLayerSelectionDialog dialog, View v) {
        // The "+" is escaped because split takes a regular expression.
        // "north-american-radar+Mask1-Mercator" gives both parts; a tag without "+" falls back to
        // "Standard-Mercator".
        String[] product = ((String) v.getTag()).split("\\+");
        dialog.mapFragment.mapController.selectProduct(product[0], product.length > 1 ? product[1] : "Standard-Mercator");
        dialog.dismiss();
    }
}
