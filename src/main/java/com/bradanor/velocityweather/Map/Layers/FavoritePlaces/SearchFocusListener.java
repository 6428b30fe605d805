/*
 * Hides the soft keyboard when the places search field loses focus, using the input method service
 * from the layout's context.
 */
package com.bradanor.velocityweather.Map.Layers.FavoritePlaces;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Kind 1 hides the keyboard when the places search field loses focus. */
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final FavoritePlacesLayout layout;
    public final int kind;

    public SearchFocusListener(FavoritePlacesLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only focus loss is handled; gaining focus leaves the keyboard to the system. The view's
        // window token ties the hide request to that window, and flag 0 asks for no special hide
        // behaviour.
        if (!hasFocus) {
            ((InputMethodManager) layout.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
