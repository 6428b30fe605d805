// Stand-in for a media3-session internal (obfuscated name x1_2): the controller implementation and the state a connection sets on it.
package androidx.media3.session;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import androidx.media3.common.FlagSet;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class x1_2 {
    public final Context d;
    public final SessionToken e;
    public final MediaController controller;
    public final IBinder.DeathRecipient g;
    /** Commands sent and not answered yet. */
    public final List<Object> k = new ArrayList<>();
    public SessionToken l;
    public PlayerInfo o;
    public Set<SessionCommand> p;
    public ImmutableList<CommandButton> q;
    public ImmutableList<CommandButton> r;
    public ImmutableList<CommandButton> s;
    public ImmutableList<CommandButton> t;
    public ImmutableMap<String, CommandButton> u;
    public FlagSet v;
    public FlagSet w;
    public FlagSet x;
    public FlagSet y;
    public IInterface D;
    public android.media.session.MediaController E;
    public Bundle J;

    public x1_2(Context context, SessionToken token, MediaController controller) {
        this.d = context;
        this.e = token;
        this.controller = controller;
        this.g = controller::release;
    }

    public MediaController C() {
        return controller;
    }

    public boolean isConnected() {
        return D != null && !controller.released;
    }

    /** The player commands that both the session and the player allow. */
    public static FlagSet v(FlagSet fromSession, FlagSet fromPlayer) {
        return fromSession.intersect(fromPlayer);
    }

    /** The media button preferences to use: the session's own, or else its custom layout. */
    public static ImmutableList<CommandButton> R(ImmutableList<CommandButton> preferences, ImmutableList<CommandButton> layout,
            FlagSet sessionCommands, FlagSet playerCommands, Bundle extras) {
        return preferences.isEmpty() ? layout : preferences;
    }

    /** The custom layout to show: the preferred buttons that carry a session command. */
    public static ImmutableList<CommandButton> Q(ImmutableList<CommandButton> preferences, ImmutableList<CommandButton> layout,
            Bundle extras, FlagSet sessionCommands, FlagSet playerCommands) {
        ImmutableList.Builder<CommandButton> shown = ImmutableList.builder();
        for (CommandButton button : preferences) {
            if (button.sessionCommand != null) {
                shown.add(button);
            }
        }
        return shown.build();
    }
}
