// Stand-in for emoji2's editable factory (a renamed library internal): makes editables that keep
// the platform's layout change watcher working with emoji spans.
package text;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

public final class EditableFactoryHolder extends Editable.Factory {
    public static final Object instanceLock = new Object();
    public static volatile EditableFactoryHolder instance;
    /**
     * Null unless assigned; emoji2 loads the layout's change watcher class itself.
     */
    public static Class<?> watcherClass;

    @Override
    public Editable newEditable(CharSequence source) {
        return watcherClass != null ? SpannableBuilder.create(watcherClass, source) : super.newEditable(source);
    }
}
