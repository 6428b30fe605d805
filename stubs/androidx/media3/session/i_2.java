// Stand-in for a media3-session internal (obfuscated name i_2): the connection state a session sends to a controller.
package androidx.media3.session;

import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.IInterface;
import androidx.media3.common.FlagSet;
import com.google.common.collect.ImmutableList;
import java.util.Set;

public final class i_2 {
    public int a;
    public int b;
    public IInterface c;
    public Set<SessionCommand> d;
    public FlagSet e;
    public FlagSet f;
    public FlagSet g;
    public Bundle h;
    public Bundle i;
    public PlayerInfo j;
    public ImmutableList<CommandButton> k;
    public ImmutableList<CommandButton> l;
    public MediaSession.Token m;
    public ImmutableList<CommandButton> n;
}
