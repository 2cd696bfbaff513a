/*
 * Wraps values in the JSON type and reads typed fields by key; getList returns the raw node, while
 * getObj wraps the nested object again.
 */
package com.dorlavan.kelun.core.extension

import eu.amirs.JSON

fun Any?.toJSONBean(): JSON {
    return JSON(this)
}

fun JSON.getString(key: String): String = this.key(key).stringValue()

fun JSON.getInt(key: String): Int = this.key(key).intValue()

fun JSON.getFloat(key: String): Double = this.key(key).doubleValue()

fun JSON.getBoolean(key: String): Boolean = this.key(key).booleanValue()

fun JSON.getObj(key: String): JSON = this.key(key).jsonObject.toJSONBean()

fun JSON.getList(key: String): JSON = this.key(key)

fun JSON.hasKey(key: String): Boolean {
    return !this.key(key).isNull
}
