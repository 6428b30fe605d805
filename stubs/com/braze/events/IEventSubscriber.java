// Stand-in for Braze's IEventSubscriber (engagement SDK, not served here): only the members the app calls.
package com.braze.events;

public interface IEventSubscriber<T> {
    void trigger(T event);
}
