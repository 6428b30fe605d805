// Stand-in for emoji2's text watcher for EditText (a renamed library internal): runs EmojiCompat
// over the text that the user typed or pasted.
package text;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

public final class TextWatcherAdapter implements TextWatcher {
    public final EditText editText;
    /** When false, nothing is done until the app has configured EmojiCompat. */
    public final boolean expectInitialized;

    public TextWatcherAdapter(EditText editText, boolean expectInitialized) {
        this.editText = editText;
        this.expectInitialized = expectInitialized;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.isInEditMode() || before > count || !(s instanceof Spannable)) {
            return;
        }
        if (!expectInitialized && !EmojiCompat.isConfigured()) {
            return;
        }
        EmojiCompat compat = EmojiCompat.get();
        // Only a finished load processes text; emoji2 registers an init callback while still
        // loading and processes later.
        if (compat.getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            compat.process(s, start, start + count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
