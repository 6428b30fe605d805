package app.requests;

/** What a running request of a StormVectorInfoLoader reports into. */
public interface RequestHandle {
}
