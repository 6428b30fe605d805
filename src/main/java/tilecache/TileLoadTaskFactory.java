package tilecache;

/** Makes the tile loaders that a TileDisplayCache pools (the one in use: com.bumptech.glide.NoOpHandler). */
public interface TileLoadTaskFactory {
}
