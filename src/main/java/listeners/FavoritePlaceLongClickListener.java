/*
 * Opens a confirmation dialog on a long press. Removal is left to
 * RemoveFavoritePlaceClickListener, which gets this listener and the pressed position.
 */
package listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.bradanor.velocityweather.Map.Layers.FavoritePlaces.FavoritePlacesLayout;
import com.bradanor.velocityweather.Map.Layers.FavoritePlaces.RemoveFavoritePlaceClickListener;

/** A long press on a listed place asks whether to remove it. */
public final class FavoritePlaceLongClickListener implements AdapterView.OnItemLongClickListener {
    public final FavoritePlacesLayout layout;

    public FavoritePlaceLongClickListener(FavoritePlacesLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The message uses the adapter item's string form, and the dialog uses the layout's
        // context. A null negative listener just dismisses the dialog.
        new AlertDialog.Builder(layout.context)
                .setMessage("Remove " + layout.adapter.getItem(position) + "?")
                .setPositiveButton("Remove", new RemoveFavoritePlaceClickListener(this, position))
                .setNegativeButton("Cancel", null)
                .show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
