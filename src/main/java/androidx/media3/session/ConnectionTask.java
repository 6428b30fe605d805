package androidx.media3.session;

import androidx.media3.session.legacy.MediaBrowserCompat;

/**
 * Type 0 creates and connects a {@link MediaBrowserCompat}; any other type calls {@code B()} on
 * the owner when its session is not ready yet.
 */
public final class ConnectionTask implements Runnable {
  public final int type;

  public final g2_2 owner;

  public ConnectionTask(g2_2 owner, int type) {
    this.type = type;
    this.owner = owner;
  }

  @Override
  public final void run() {
    switch (type) {
      case 0:
        // The browser is stored on the owner before connect() is called, so owner.k is already set
        // once connecting starts.
        owner.k =
            new MediaBrowserCompat(
                owner.a,
                owner.c.a.e(),
                new c2(owner),
                owner.b.c.r());
        owner.k.connect();
        break;
      case 1:
      // Every type except 0 takes this path.
      default:
        boolean flag = !this.owner.j.isSessionReady();

        // If the session is already ready, nothing happens.
        if (flag) {
          this.owner.B();
        }
        break;
    }
  }
}
