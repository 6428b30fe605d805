// Stand-in for an emoji2 internal (obfuscated name g_2): the loader of the default emoji font config, with its context (a).
package androidx.emoji2.text;

import android.content.Context;

public final class g_2 {
    public final Context a;

    public g_2(Context a) {
        this.a = a;
    }

    /** The config's metadata loader, which EmojiCompat.Config keeps to its package. */
    public static EmojiCompat.MetadataRepoLoader metadataRepoLoader(EmojiCompat.Config config) {
        return config.getMetadataRepoLoader();
    }
}
