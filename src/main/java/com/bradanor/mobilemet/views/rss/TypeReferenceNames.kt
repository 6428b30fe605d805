package com.bradanor.mobilemet.views.rss

import kotlin.jvm.internal.TypeReference

/**
 * The text of a type reference, as Kotlin's TypeReference renders it for a type argument; its
 * own asString(Boolean) is private, so the merged lambda in LambdaDispatcher calls this one.
 */
internal fun TypeReference.asString(convertPrimitiveToWrapper: Boolean): String =
    TypeReference::class.java.getDeclaredMethod("asString", Boolean::class.javaPrimitiveType)
        .apply { isAccessible = true }
        .invoke(this, convertPrimitiveToWrapper) as String
