// Stand-in for BlueConic's request command (tracking service): one command of a request, with a unique id.
package com.blueconic.impl.connection;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestCommand {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    public final String id = String.valueOf(NEXT_ID.incrementAndGet());
    public final String name;
    public final Map<String, Object> parameters;

    public RequestCommand(String name, Map<String, Object> parameters) {
        this.name = name;
        this.parameters = parameters;
    }
}
