/*
 * Implements a single Function1 whose behaviour is fixed by switchId at construction and applied
 * on every invoke. Each branch casts boundValue and the argument p1 to the types that branch
 * needs, so a mismatched pairing fails with ClassCastException only when invoked. The branches
 * toggle a loader, test membership, render collections, maps and type projections as text, and
 * pass both values on to library helpers. Any id outside 0 to 19, including negatives, lands in
 * the final forwarding branch.
 */
package com.bradanor.mobilemet.views.rss

import android.content.Context
import android.location.Location

import androidx.loader.app.LoaderManager

import com.braze.BrazeUser
import com.braze.enums.Gender
import com.braze.location.GooglePlayLocationUtils
import com.braze.managers.BrazeGeofenceManager
import com.braze.managers.IBrazeGeofenceLocationUpdateListener
import com.braze.managers.k_2
import com.braze.models.IBrazeLocation
import com.braze.storage.h0_2
import com.braze.ui.UserJavascriptInterfaceBase
import com.braze.ui.actions.brazeactions.steps.RemoveFromCustomAttributeArrayStep
import com.braze.ui.actions.brazeactions.steps.StepData
import com.braze.ui.banners.BannerView

import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.collections.IndexedValue
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlin.sequences.Sequence

// Function1 shared by several bound lambdas: switchId picks the body, boundValue is the captured value.
class LambdaDispatcher(val boundValue: Any?, val switchId: Int) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // The result is whatever the chosen branch yields; branches that only cause a side effect
        // return Unit or echo p1.
        return when (switchId) {
            0 -> {
                val view = boundValue as TabletCategoriesView
                // p1 must be a Boolean: true starts loader 0 with the view as its callbacks, false
                // destroys that same loader id.
                if (p1 as Boolean) {
                    LoaderManager.getInstance(view).initLoader(0, null, view)
                } else {
                    LoaderManager.getInstance(view).destroyLoader(0)
                }
                Unit
            }
            // The argument is ignored; the bound Function0 runs and its result is returned.
            1 -> (boundValue as Function0<*>).invoke()
            2 -> (boundValue as Class<*>).isInstance(p1)
            3 -> {
                val sequence = boundValue as Sequence<*>
                // Non-null elements pass through unchanged; a null fails with a message that
                // embeds the bound sequence's toString.
                p1 ?: throw IllegalArgumentException("null element found in $sequence.")
            }
            4 -> {
                // The indexed value is split so the bound two-argument function receives index
                // then value; a non-Boolean result throws ClassCastException.
                val value = p1 as IndexedValue<*>
                (boundValue as Function2<Any?, Any?, Any?>).invoke(value.index, value.value) as Boolean
            }
            // Runs the bound function for its side effect and returns the original argument, not
            // the function's result.
            5 -> { (boundValue as Function1<Any?, Any?>).invoke(p1); p1 }
            6 -> (boundValue as Array<*>).contains(p1)
            7 -> (boundValue as Collection<Any?>).contains(p1)
            8 -> (boundValue as List<Any?>).contains(p1)
            // p1 is a group index; the result is null for a group that did not take part in the
            // match.
            9 -> (boundValue as MatchGroupCollection).get(p1 as Int)
            10 -> h0_2.a(boundValue as h0_2, p1 as String)
            11 -> {
                val projection = p1 as KTypeProjection
                // A null variance marks a star projection, rendered as "*"; otherwise, for
                // example, IN with a String type renders as "in" followed by the type name.
                if (projection.variance == null) {
                    "*"
                } else {
                    val reference = projection.type as? TypeReference
                    val typeName = reference?.asString(true) ?: projection.type.toString()
                    when (projection.variance) {
                        KVariance.INVARIANT -> typeName
                        KVariance.IN -> "in $typeName"
                        KVariance.OUT -> "out $typeName"
                        null -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            // Comparing by identity prints a placeholder for a collection that contains itself, so
            // rendering it cannot recurse forever.
            12 -> if (p1 === boundValue as AbstractCollection<*>) "(this Collection)" else p1.toString()
            13 -> {
                val map = boundValue as AbstractMap<*, *>
                val entry = p1 as Map.Entry<*, *>
                val builder = StringBuilder()
                val key = entry.key
                // Key and value are each checked against the map itself for the same reason,
                // producing text such as "(this Map)=1".
                val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
            // From here on each branch hands boundValue and p1, in that order, to a static helper
            // and returns its result.
            14 -> UserJavascriptInterfaceBase.C(boundValue as Gender, p1 as BrazeUser)
            15 -> RemoveFromCustomAttributeArrayStep.a(boundValue as StepData, p1 as BrazeUser)
            16 -> GooglePlayLocationUtils.F(boundValue as Context, p1 as List<Any>)
            17 -> GooglePlayLocationUtils.r(boundValue as IBrazeGeofenceLocationUpdateListener, p1 as Location)
            18 -> BannerView.c(boundValue as BannerView, p1 as Double)
            19 -> BrazeGeofenceManager.h(boundValue as BrazeGeofenceManager, p1 as IBrazeLocation)
            else -> k_2.a(boundValue as k_2, p1 as IBrazeLocation)
        }
    }
}
