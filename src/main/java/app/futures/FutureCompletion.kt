/*
 * Bridges a Deferred's completion into a future completer: cancellation becomes setCancelled, any
 * other failure setException, and normal completion set.
 */
package app.futures

import androidx.concurrent.futures.CallbackToFutureAdapter

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.Deferred

public class FutureCompletion(
    public val completer: CallbackToFutureAdapter.Completer<Any?>,
    public val deferred: Deferred<*>,
) : Lambda<Unit>(1), Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        if (cause != null) {
            when (cause) {
                is CancellationException -> completer.setCancelled()
                else -> completer.setException(cause)
            }
        } else {
            // A null cause means normal completion, so getCompleted has a value to return.
            completer.set(deferred.getCompleted())
        }
    }
}
