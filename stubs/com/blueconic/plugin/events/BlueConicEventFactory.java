// Stand-in for BlueConic's event factory (tracking service): queues events and hands them to its handlers.
package com.blueconic.plugin.events;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class BlueConicEventFactory {
    private static final BlueConicEventFactory INSTANCE = new BlueConicEventFactory();
    public final List<Object> events = new ArrayList<>();
    public final List<Consumer<Object>> handlers = new ArrayList<>();

    public static BlueConicEventFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void clearEvents() {
        events.clear();
    }

    public synchronized void handleAllEvents() {
        for (Object event : events) {
            for (Consumer<Object> handler : handlers) {
                handler.accept(event);
            }
        }
        events.clear();
    }
}
