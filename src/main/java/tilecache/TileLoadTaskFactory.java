package tilecache;

/** Makes the tile loaders that a TileDisplayCache pools (the one in use: com.bumptech.glide.c_2). */
public interface TileLoadTaskFactory {
}
