/*
 * Builds a grid of tiles for the tiles tab. It finds its own tab in SybeMexConfig's tab list by
 * the PAGE index argument that MobileMetActivity.showTab sets, then shows that tab's tiles. Ads
 * tiles are inflated from home_ad_tile and handed to Util.setupAd; every other tile is a text
 * label. A tap asks the hosting MobileMetActivity to show the first tab whose type has the tile's
 * type name.
 */
package com.bradanor.mobilemet.modules.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;

import java.util.List;

import app.callbacks.CallbackAdapter;
import app.config.TypeSwitchMaps;

/**
 * The tiles home (STD_TILES tab): a tile for each entry of the tab's "tiles". A tile opens the
 * home's tab of its type; an ads tile holds an ad.
 */
public class TiledHomeFragment extends Fragment {
    public TiledHomeFragment() {
        super(R.layout.tiled_home);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        List<TabController.Tab> tabs = SybeMexConfig.getInstance(requireContext()).tabs;
        // requireArguments throws if the fragment has no arguments. A bundle that lacks PAGE reads
        // as 0, which is the first tab.
        List<HomeTile> tiles = tabs.get(requireArguments().getInt(SybeMexConfig.PAGE)).tiles;
        GridView grid = view.findViewById(R.id.tiles);
        grid.setAdapter(new ArrayAdapter<HomeTile>(requireContext(), R.layout.home_tile, tiles) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                HomeTile tile = getItem(position);
                // Indexed by the tile type's ordinal, so HomeTile.Type and TypeSwitchMaps must
                // change together.
                switch (TypeSwitchMaps.HOME_TILE_TYPE_CASES[tile.type.ordinal()]) {
                    case 4: // STD_ADS
                        // convertView is never reused, so an ad view and a label view never swap
                        // roles on scroll, at the cost of one inflation per call.
                        View ad = LayoutInflater.from(getContext()).inflate(R.layout.home_ad_tile, parent, false);
                        Util.setupAd(TiledHomeFragment.this, ad, position);
                        return ad;
                    default:
                        TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.home_tile, parent, false);
                        label.setText(tile.title);
                        return label;
                }
            }
        });
        grid.setOnItemClickListener((parent, item, position, id) -> {
            HomeTile tile = tiles.get(position);
            // Returns on the first match. A tile type with no tab, such as STD_ADS, does nothing.
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).type.name().equals(tile.type.name())) {
                    ((MobileMetActivity) requireActivity()).showTab(i);
                    return;
                }
            }
        });
        ViewCompat.setOnApplyWindowInsetsListener(view, new CallbackAdapter(this, 22));
    }
}
