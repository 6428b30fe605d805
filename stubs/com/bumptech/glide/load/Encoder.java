// Stand-in for Glide's Encoder (image loading library, not served as a package here): the type
// that app.encoding.EncoderPair holds; nothing in the app encodes through it.
package com.bumptech.glide.load;

public interface Encoder<T> {
}
