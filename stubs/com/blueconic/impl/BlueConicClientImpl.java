// Stand-in for BlueConic's client implementation (tracking service): its queued events, profile properties and connection, as the app's merged tasks reach them.
package com.blueconic.impl;

import android.app.Activity;
import com.blueconic.impl.connection.Connector;
import com.blueconic.impl.connection.RequestCommand;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlueConicClientImpl {
    public final Logger b_2 = new Logger();
    public final Properties m = new Properties();
    public final Connector i = new Connector();
    public final List<RequestCommand> queuedEvents = new ArrayList<>();
    public String profileId;
    public String hostName;
    /** False once the server said that its API is no longer supported. */
    public boolean s = true;
    public boolean pageViewSent;

    /** Takes the queued event commands. */
    public synchronized List<RequestCommand> k() {
        List<RequestCommand> taken = new ArrayList<>(queuedEvents);
        queuedEvents.clear();
        return taken;
    }

    public String j() {
        return hostName;
    }

    /** Applies a profile response; true when it gave a new profile id. */
    public boolean h(Map<String, Object> response) {
        Object id = response == null ? null : response.get("id");
        if (id == null || id.equals(profileId)) {
            return false;
        }
        profileId = id.toString();
        return true;
    }

    /** Applies a properties response. */
    public synchronized void i(Map<String, Object> response) {
        if (response != null) {
            for (Map.Entry<String, Object> entry : response.entrySet()) {
                m.properties.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /** Hands the interactions of a response to the retriever; none arrive here. */
    public void c(Map<String, Object> response, Activity activity, InteractionRetriever retriever) {
    }

    public void f(boolean sent) {
        pageViewSent = sent;
    }

    /** Sends the profile's changes; true when the client may send. */
    public boolean l() {
        return s;
    }

    public static void d(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    public static final class Properties {
        public String hash;
        public final Map<String, String> properties = new HashMap<>();
    }

    public interface InteractionRetriever {
        void onInteractionRetrieveError();
    }

    public interface BlueConicCallBack {
        void onSuccess();

        void onError();
    }
}
