/*
 * Mutable holder of one load; loaders compare it by reference and drop work of a replaced load.
 */
package app.tilecache;

/**
 * The product a TileDisplayCache loads, productHash the hash of its name
 * (the key of its tiles in the tile database) and product the name. Loads are told apart by identity.
 */
public final class TileProductLoad {
    public int productHash;
    public Object product;
}
