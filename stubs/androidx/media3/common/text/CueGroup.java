// Stand-in for media3's CueGroup: the subtitle cues shown at once.
package androidx.media3.common.text;

public final class CueGroup {
}
