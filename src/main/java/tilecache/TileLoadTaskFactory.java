package tilecache;

/** Makes the tile loaders that a TileDisplayCache pools (the one in use: app.tilecache.NoOpHandler). */
public interface TileLoadTaskFactory {
}
