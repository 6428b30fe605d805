/*
 * Routes focus changes of an input view to a static handler on one of two add-location activities,
 * chosen by kind: 0 for the map activity, any other value for the Mapbox one. An activity of the
 * wrong class fails with ClassCastException.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.view.View;

import com.sybemex.forecastsdk.core.BaseActivity;

public final class ActivityFocusChangeListener implements View.OnFocusChangeListener
{
 public final int kind;
 public final BaseActivity activity;

 public ActivityFocusChangeListener(BaseActivity activity, int kind)
 {
  this.kind = kind;
  this.activity = activity;
 }

 @Override
 public final void onFocusChange(View v, boolean hasFocus)
 {
  switch(this.kind)
  {
   case 0: BSAddLocationMapActivity.onInputFocusChange((BSAddLocationMapActivity)this.activity, v, hasFocus); break;
   default: BSAddLocationMapboxActivity.onInputFocusChange((BSAddLocationMapboxActivity)this.activity, v, hasFocus); break;
  }
 }
}
