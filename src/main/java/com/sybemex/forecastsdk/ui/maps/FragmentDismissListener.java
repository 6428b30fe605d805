/*
 * Relays the conditions dialog's will-dismiss notice to a static handler on AdvancedMapFragment
 * when kind is 0, or on AdvancedMapboxFragment for any other kind, casting the stored fragment to
 * match.
 */
package com.sybemex.forecastsdk.ui.maps;

import androidx.fragment.app.Fragment;

public final class FragmentDismissListener implements LocationConditionsDialog.LocationsConditionsDialogStateListener
{
 public final int kind;
 public final Fragment fragment;

 public FragmentDismissListener(int kind, Fragment fragment)
 {
  this.kind = kind;
  this.fragment = fragment;
 }

 @Override
 public final void dialogWillDismiss()
 {
  switch(this.kind)
  {
   case 0: AdvancedMapFragment.onConditionsDialogWillDismiss((AdvancedMapFragment)this.fragment); break;
   default: AdvancedMapboxFragment.onConditionsDialogWillDismiss((AdvancedMapboxFragment)this.fragment); break;
  }
 }
}
