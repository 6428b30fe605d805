// Stand-in for Google datatransport's ClientHealthMetricsStore (internal).
package com.google.android.datatransport.runtime.scheduling.persistence;

public interface ClientHealthMetricsStore {
    Object loadClientMetrics();
}
