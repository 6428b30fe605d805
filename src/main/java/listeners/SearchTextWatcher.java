/*
 * Forwards each text change of the search field to the list adapter's Filter; the other two
 * TextWatcher callbacks do nothing.
 */
package listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.bradanor.velocityweather.Map.Layers.FavoritePlaces.FavoritePlacesLayout;

/** Typing in the search field narrows the list to the places whose names hold the text. */
public final class SearchTextWatcher implements TextWatcher {
    public final FavoritePlacesLayout layout;

    public SearchTextWatcher(FavoritePlacesLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing before the adapter is set is ignored, and that text is not filtered once the
        // adapter arrives.
        if (layout.adapter != null) {
            // Filter.filter works off the main thread and publishes later, so the list updates
            // shortly after each keystroke.
            layout.adapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
