// Stand-in for media3's FlagSet: a set of event or command flags.
package androidx.media3.common;

import java.util.BitSet;

public final class FlagSet {
    public final BitSet flags = new BitSet();

    public FlagSet(int... flags) {
        for (int flag : flags) {
            this.flags.set(flag);
        }
    }

    public boolean contains(int flag) {
        return flags.get(flag);
    }

    /** The flags that this set and the other one both hold. */
    public FlagSet intersect(FlagSet other) {
        FlagSet both = new FlagSet();
        both.flags.or(flags);
        both.flags.and(other.flags);
        return both;
    }
}
