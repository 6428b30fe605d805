/*
 * Forwards view clicks to the fragment picked by kind: 0 goes to the layer selection dialog, 1 to
 * the tablet map fragment and 2 to the Mapbox fragment's layers method. Any other value, negative
 * included, goes to SimpleMapFragment. The fragment must be the class that matches kind, or the
 * cast throws.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentClickListener implements View.OnClickListener
{
 public final int kind;
 public final Fragment fragment;

 public FragmentClickListener(int kind, Fragment fragment)
 {
  this.kind = kind;
  this.fragment = fragment;
 }

 @Override
 public final void onClick(View v)
 {
  switch(this.kind)
  {
   case 0: MapLayerSelectionDialog.handleViewClick((MapLayerSelectionDialog)this.fragment, v); break;
   case 1: BSMapFragment_Tablet.handleViewClick((BSMapFragment_Tablet)this.fragment, v); break;
   case 2: ((BSMapboxFragment)this.fragment).openMapLayersActivity(v); break;
   default: SimpleMapFragment.handleViewClick((SimpleMapFragment)this.fragment, v); break;
  }
 }
}
