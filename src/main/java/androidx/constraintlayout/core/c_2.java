package androidx.constraintlayout.core;

/**
 * App code under a shrinker's name: the product a TileDisplayCache loads, a the hash of its name
 * (the key of its tiles in the tile database) and b the name. Loads are told apart by identity.
 */
public final class c_2 {
    public int a;
    public Object b;
}
