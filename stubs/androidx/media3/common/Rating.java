// Stand-in for media3's Rating: a user rating of a media item.
package androidx.media3.common;

public final class Rating {
    public final float value;

    public Rating(float value) {
        this.value = value;
    }
}
