package app.dispatch

import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.g_2

/**
 * EmojiCompat.Config keeps its metadata loader to its own package; EventRunnable's emoji font
 * loading (case 5) reaches it through emoji2's g_2.
 */
internal fun EmojiCompat.Config.getMetadataRepoLoader(): EmojiCompat.MetadataRepoLoader =
    g_2.metadataRepoLoader(this)
