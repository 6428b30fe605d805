/*
 * Immutable tile address whose ordering, equality and hash all use the same three fields, so it
 * works as a sorted or hashed key.
 */
package app.tilecache;

/** A tile: its zoom level and its column and row (rows counted from the south). */
public final class TileKey implements Comparable<TileKey> {
    public final int level;
    public final int x;
    public final int y;

    public TileKey(int level, int x, int y) {
        this.level = level;
        this.x = x;
        this.y = y;
    }

    /** Coarser levels first, then by row and column. */
    @Override
    public int compareTo(TileKey other) {
        // Integer.compare gives the right sign even for large or negative values, where a
        // subtraction could overflow.
        if (level != other.level) return Integer.compare(level, other.level);
        if (y != other.y) return Integer.compare(y, other.y);
        return Integer.compare(x, other.x);
    }

    @Override
    public boolean equals(Object other) {
        // Equality follows compareTo, so it always agrees with the ordering; null is unequal.
        return other instanceof TileKey && compareTo((TileKey) other) == 0;
    }

    @Override
    public int hashCode() {
        return (level * 31 + x) * 31 + y;
    }
}
