package lightning;

/** The Mapbox animation's pending lightning requests. */
public class RequestHolder extends PendingRequests {
}
