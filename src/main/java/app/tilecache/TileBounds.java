/*
 * Immutable inclusive tile rectangle at one level, whose equality and hash both use all five
 * fields, so equal rectangles match as map keys.
 */
package app.tilecache;

/** The tiles of one level that cover the visible region, min to max inclusive (minX may be negative across the antimeridian). */
public final class TileBounds {
    public final int minX;
    public final int minY;
    public final int maxX;
    public final int maxY;
    public final int level;

    public TileBounds(int minX, int minY, int maxX, int maxY, int level) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.level = level;
    }

    @Override
    public boolean equals(Object other) {
        // Null and objects of other types are unequal.
        if (!(other instanceof TileBounds)) return false;
        TileBounds bounds = (TileBounds) other;
        return minX == bounds.minX && minY == bounds.minY && maxX == bounds.maxX && maxY == bounds.maxY && level == bounds.level;
    }

    @Override
    public int hashCode() {
        // Polynomial hash over the fields in declaration order, with int overflow simply wrapping,
        // e.g. 0, 0, 1, 1 at level 2 gives ((1*31)+1)*31+2 = 994.
        return (((minX * 31 + minY) * 31 + maxX) * 31 + maxY) * 31 + level;
    }
}
