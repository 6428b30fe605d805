// Stand-in for media3's Cue: one subtitle cue.
package androidx.media3.common.text;

public final class Cue {
}
