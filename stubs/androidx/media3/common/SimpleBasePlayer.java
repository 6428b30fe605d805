// Stand-in for media3's SimpleBasePlayer: a player base class.
package androidx.media3.common;

public abstract class SimpleBasePlayer implements Player {
}
