package com.bradanor.mobilemet.views.rss

import kotlin.jvm.internal.TypeReference

/**
 * The text of a type reference, as Kotlin's TypeReference renders it for a type argument; its
 * own asString(Boolean) is private, and the merged lambda in LambdaDispatcher calls it as a.
 */
internal fun TypeReference.a(convertPrimitiveToWrapper: Boolean): String =
    TypeReference::class.java.getDeclaredMethod("asString", Boolean::class.javaPrimitiveType)
        .apply { isAccessible = true }
        .invoke(this, convertPrimitiveToWrapper) as String
