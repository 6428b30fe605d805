package com.bumptech.glide;

import tilecache.TileLoadTaskFactory;

/** App code under a shrinker's name: the tile loader factory of TileDisplayCache's pool. */
public final class c_2 implements TileLoadTaskFactory {
}
