// Stand-in for media3-session's SessionToken: identifies a session; a holds the component and platform token it was made from.
package androidx.media3.session;

import android.content.ComponentName;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.IInterface;

public final class SessionToken {
    public final int uid;
    public final String packageName;
    public final Impl a;

    /**
     * Drops the versions, binder and extras, which media3's token keeps and reports through its
     * getters.
     */
    public SessionToken(int uid, int libraryVersion, int interfaceVersion, String packageName, IInterface binder,
            Bundle extras, MediaSession.Token token) {
        this.uid = uid;
        this.packageName = packageName;
        this.a = new Impl(null, token);
    }

    public SessionToken(int uid, String packageName, ComponentName componentName) {
        this.uid = uid;
        this.packageName = packageName;
        this.a = new Impl(componentName, null);
    }

    public static final class Impl {
        public final ComponentName componentName;
        public final MediaSession.Token token;

        public Impl(ComponentName componentName, MediaSession.Token token) {
            this.componentName = componentName;
            this.token = token;
        }

        public ComponentName e() {
            return componentName;
        }

        public MediaSession.Token g() {
            return token;
        }
    }
}
