package app.encoding;

import com.bumptech.glide.load.Encoder;

/** Internal data class to hold an {@link Encoder} and the class it handles. */
public final class EncoderPair<Z> {
    /**
     * Both fields are stored as given, and neither is checked for null.
     */
    public final Class<Z> dataClass;
    public final Encoder<Z> encoder;

    public EncoderPair(Class<Z> dataClass, Encoder<Z> encoder) {
        this.dataClass = dataClass;
        this.encoder = encoder;
    }
}
