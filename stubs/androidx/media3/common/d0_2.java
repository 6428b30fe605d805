// Stand-in for a media3 internal (obfuscated name d0_2): an executor that runs on a state handler's background thread.
package androidx.media3.common;

import androidx.media3.common.util.BackgroundThreadStateHandler;
import java.util.concurrent.Executor;

public final class d0_2 implements Executor {
    public final BackgroundThreadStateHandler<?> handler;
    public final int kind;

    public d0_2(BackgroundThreadStateHandler<?> handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        handler.a.post(command);
    }
}
