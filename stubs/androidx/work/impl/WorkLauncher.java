// Stand-in for WorkManager's WorkLauncher: starts and stops works; here it keeps the tokens it was asked to stop, with the reason.
package androidx.work.impl;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkLauncher {
    public final Map<StartStopToken, Integer> stopped = new LinkedHashMap<>();

    /**
     * This only records the token and reason, whereas the library's launcher stops the running
     * work.
     */
    public void stopWork(StartStopToken token, int reason) {
        stopped.put(token, reason);
    }
}
