// Stand-in for BlueConic's server connection (tracking service, which cannot be had here): every command is answered with an empty response, and kept in sent.
package com.blueconic.impl.connection;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Map;

public final class Connector {
    public final List<RequestCommand> sent = new CopyOnWriteArrayList<>();

    public Responses execute(List<RequestCommand> commands, String hostName, String screenName) {
        sent.addAll(commands);
        Responses responses = new Responses();
        for (RequestCommand command : commands) {
            responses.byId.put(command.id, new HashMap<String, Object>());
        }
        return responses;
    }

    public static final class Responses {
        public final Map<String, Map<String, Object>> byId = new HashMap<>();

        public Map<String, Object> getById(String id) {
            return byId.get(id);
        }
    }
}
