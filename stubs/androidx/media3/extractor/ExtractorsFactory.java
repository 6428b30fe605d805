// Stand-in for media3-extractor's ExtractorsFactory.
package androidx.media3.extractor;

public interface ExtractorsFactory {
}
