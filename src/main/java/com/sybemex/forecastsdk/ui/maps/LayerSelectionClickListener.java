package com.sybemex.forecastsdk.ui.maps;

import android.view.View;

/**
 * kind 0 runs the products option handler, 1 the layers one, and any other value, negative
 * included, the map type one.
 */
public final class LayerSelectionClickListener implements View.OnClickListener
{
 public final int kind;
 public final MapLayerSelectionV2 layerSelection;

 public LayerSelectionClickListener(MapLayerSelectionV2 layerSelection, int kind)
 {
  this.kind = kind;
  this.layerSelection = layerSelection;
 }

 @Override
 public final void onClick(View v)
 {
  switch(this.kind)
  {
   case 0: MapLayerSelectionV2.onProductsOptionClick(this.layerSelection, v); break;
   case 1: MapLayerSelectionV2.onLayersOptionClick(this.layerSelection, v); break;
   default: MapLayerSelectionV2.onMapTypeOptionClick(this.layerSelection, v); break;
  }
 }
}
