/*
 * Converts values to and from JSON text through one Gson instance built on first use; each reader
 * returns null instead of throwing on bad input.
 */
package com.dorlavan.kelun.core.extension

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import kotlin.io.readText

val localGson: Gson by lazy { GsonBuilder().create() }

fun <T> T.toJson(): String {
    return localGson.toJson(this)
}

/**
 * T::class.java drops generic arguments, so types like List<Foo> need the Type overload below.
 */
inline fun <reified T> String.toObj(): T? =
    kotlin.runCatching { localGson.fromJson(this, T::class.java) }.getOrNull()


fun <T> String.toObj(typeOfT: Type): T? =
    kotlin.runCatching { localGson.fromJson<T>(this, typeOfT) }.getOrNull()

fun <T> Context.readJsonFromAsset(
    fileName: String,
    typeOfT: Type
): T? {
    return kotlin.runCatching {
        this.assets.open(fileName).reader().use { it.readText() }.toObj<T>(typeOfT)
    }.getOrNull()
}
