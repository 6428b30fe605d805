/*
 * Delivers one stored MediaMetadata, either as a ListenerSet event to a Player.Listener or as a
 * Consumer to a v5_2 target. For events, the type given at construction picks the callback: 0
 * means playlist metadata, any other value means media metadata. accept ignores type and always
 * sets playlist metadata.
 */
package androidx.media3.session;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

/**
 * Passes metadata to a listener: type 0 reports playlist metadata, any other type reports media
 * metadata.
 */
public final class MetadataEvent implements ListenerSet.Event, Consumer {
  public final int type;

  public final MediaMetadata metadata;

  public MetadataEvent(MediaMetadata metadata, int type) {
    this.type = type;
    this.metadata = metadata;
  }

  @Override
  public void invoke(Object runnable) {
    switch (type) {
      case 0:
        ((Player.Listener) runnable).onPlaylistMetadataChanged(metadata);
        break;
      case 1:
      default:
        ((Player.Listener) runnable).onMediaMetadataChanged(metadata);
        break;
    }
  }

  @Override
  public void accept(Object runnable) {
    ((v5_2) runnable).setPlaylistMetadata(metadata);
  }
}
