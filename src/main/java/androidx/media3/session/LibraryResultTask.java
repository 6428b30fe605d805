/*
 * Runnable that, when run, passes its stored future to the owner class's static M, casts what
 * comes back to LibraryResult and, if that is non-null, hands it with the stored controller to the
 * owner's H. Both type values lead to the same hand-off; type 0 first reads the owner's class,
 * which throws NullPointerException when owner is null.
 */
package androidx.media3.session;

import com.google.common.util.concurrent.ListenableFuture;

/** Hands the result of a finished future to the owner for the given controller, if there is one. */
public final class LibraryResultTask implements Runnable {
    public final int type;
    public final c3_2 owner;
    public final ListenableFuture future;
    public final MediaSession.ControllerInfo controllerInfo;

    public LibraryResultTask(
            c3_2 owner,
            ListenableFuture future,
            MediaSession.ControllerInfo controllerInfo,
            int type) {
        this.type = type;
        this.owner = owner;
        this.future = future;
        this.controllerInfo = controllerInfo;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                c3_2 owner = this.owner;
                owner.getClass();
                // A null from M ends the task without calling H, so H only ever receives a
                // non-null LibraryResult.
                LibraryResult libraryResult = (LibraryResult) c3_2.M(this.future);
                if (libraryResult != null) {
                    owner.H(controllerInfo, libraryResult);
                    break;
                }
                break;
            case 1:
            // Every type other than 0 takes this branch.
            default:
                LibraryResult result = (LibraryResult) c3_2.M(this.future);
                if (result != null) {
                    this.owner.H(controllerInfo, result);
                }
                break;
        }
    }
}
