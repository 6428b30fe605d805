/*
 * Runs one radius query of a shared METARRequest and writes the result back into that request: the
 * first station with a temperature, a first-seen fallback, or the error. Whoever started the task
 * waits on the semaphore, and every outcome releases it once, so one permit comes back per
 * finished task.
 */
package com.bradanor.velocityweather.Core.Requests;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

import java.util.concurrent.Semaphore;

/** One step of a METARRequest: the METARs within radius km; releases the semaphore when answered. */
public class MetarRadiusTask implements Runnable {
    private final METARRequest request;
    private final float radius;
    private final Semaphore semaphore;

    public MetarRadiusTask(METARRequest request, float radius, Semaphore semaphore) {
        this.request = request;
        this.radius = radius;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        request.withinRadius(radius).executeAsync(new APICallback<APIList<Condition>>() {
            @Override
            public void onResponse(APIList<Condition> conditions) {
                // Scans in list order. A later task with a match overwrites foundCondition, and an
                // empty list leaves it as it was.
                for (Condition condition : conditions) {
                    if (condition.temperature != null) {
                        request.foundCondition = condition;
                        break;
                    }
                }
                // Only the first non-empty answer sets the fallback, even when that condition has
                // no temperature.
                if (request.fallbackCondition == null && !conditions.isEmpty()) request.fallbackCondition = conditions.get(0);
                semaphore.release();
            }

            @Override
            public void onError(Error error) {
                request.lastError = error;
                semaphore.release();
            }
        });
    }
}
