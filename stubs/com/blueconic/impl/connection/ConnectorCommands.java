// Stand-in for BlueConic's command builders (tracking service).
package com.blueconic.impl.connection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConnectorCommands {
    public static RequestCommand getProfileCommand() {
        return new RequestCommand("getProfile", new HashMap<>());
    }

    public static RequestCommand getGetPropertiesCommand(String hash, List<String> propertyNames) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("hash", hash);
        parameters.put("properties", propertyNames);
        return new RequestCommand("getProperties", parameters);
    }

    public static RequestCommand getInteractionsCommand(String type, Map<String, Object> parameters) {
        Map<String, Object> all = new HashMap<>(parameters);
        all.put("type", type);
        return new RequestCommand("getInteractions", all);
    }
}
