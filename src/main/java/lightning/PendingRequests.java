/*
 * Holds the animation's in-flight requests for cancelling.
 */
package lightning;

import java.util.List;

/** The lightning requests of an animation still in flight, kept so that stopping can cancel them. */
public class PendingRequests {
    public List pending;
}
