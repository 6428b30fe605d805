/*
 * Routes editor actions from an input field to one of two add-location activities. Kind 0 casts
 * the held activity to BSAddLocationMapActivity and calls its static handler; any other kind goes
 * to BSAddLocationMapboxActivity. The handler's result is returned as the consumed flag.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.view.KeyEvent;
import android.widget.TextView;

import com.sybemex.forecastsdk.core.BaseActivity;

public final class ActivityEditorActionListener implements TextView.OnEditorActionListener
{
 public final int kind;
 public final BaseActivity activity;

 public ActivityEditorActionListener(BaseActivity activity, int kind)
 {
  this.kind = kind;
  this.activity = activity;
 }

 @Override
 public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
 {
  switch(this.kind)
  {
   case 0: return BSAddLocationMapActivity.onInputEditorAction((BSAddLocationMapActivity)this.activity, v, actionId, event);
   default: return BSAddLocationMapboxActivity.onInputEditorAction((BSAddLocationMapboxActivity)this.activity, v, actionId, event);
  }
 }
}
