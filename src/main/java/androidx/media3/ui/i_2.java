package androidx.media3.ui;

import android.view.View;

import com.bradanor.mobilemet.activities.places.PlacesCursorAdapter;

/**
 * The app's own click listener for the delete button of a places row (not a media3 class, despite
 * its package). Type 1 is that button: it hands the row's position to the adapter's delete
 * listener.
 */
public final class i_2 implements View.OnClickListener {
    public final int position;
    public final int type;
    public final PlacesCursorAdapter adapter;

    public i_2(int position, int type, PlacesCursorAdapter adapter) {
        this.position = position;
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.deleteListener.onDeletePlace(position);
    }
}
