// Stand-in for media3's Player: the player interface, its listener and its events.
package androidx.media3.common;

public interface Player {
    interface Listener {
        default void onEvents(Player player, Events events) {
        }

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        default void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        }
    }

    final class Events {
        public final FlagSet flags;

        public Events(FlagSet flags) {
            this.flags = flags;
        }
    }
}
