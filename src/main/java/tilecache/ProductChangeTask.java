package tilecache;

import android.os.AsyncTask;

import app.tilecache.TileDatabase;

/**
 * Run when a TileManager switches product: the tiles of every other product leave the tile
 * database, so it holds the shown product's tiles only.
 */
public final class ProductChangeTask extends AsyncTask<Void, Void, Integer> {
    public Integer result;
    public int productHash;
    public TileDatabase database;

    @Override
    protected Integer doInBackground(Void... params) {
        result = database.database.getWritableDatabase().delete("tiles", "product <> ?", new String[]{Integer.toString(productHash)});
        return result;
    }
}
