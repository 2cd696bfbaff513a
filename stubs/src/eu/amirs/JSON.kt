// Stand-in for eu.amirs JSON (a wrapper over org.json), with only the members this app calls (stubs/).
package eu.amirs

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Wraps one JSON value: a JSONObject, a JSONArray, a plain value, or null when a key or index is
 * missing. JSON text, maps, lists and other JSON-like objects (their toString) are parsed.
 */
class JSON(any: Any?) {

    private var data: Any? = wrap(any)

    fun key(key: String): JSON = child((data as? JSONObject)?.opt(key))

    fun index(index: Int): JSON = child((data as? JSONArray)?.opt(index))

    /** Wraps a value taken out of this one as it is: a string value is not parsed again. */
    private fun child(value: Any?): JSON = JSON(null).also { it.data = value }

    fun count(): Int = when (val d = data) {
        is JSONArray -> d.length()
        is JSONObject -> d.length()
        else -> 0
    }

    fun stringValue(): String = if (isNull) "" else data.toString()

    fun intValue(): Int = when (val d = data) {
        is Number -> d.toInt()
        is String -> d.trim().toIntOrNull() ?: d.trim().toDoubleOrNull()?.toInt() ?: 0
        else -> 0
    }

    fun doubleValue(): Double = when (val d = data) {
        is Number -> d.toDouble()
        is String -> d.trim().toDoubleOrNull() ?: 0.0
        else -> 0.0
    }

    fun booleanValue(): Boolean = when (val d = data) {
        is Boolean -> d
        is String -> d.trim().equals("true", true)
        is Number -> d.toDouble() != 0.0
        else -> false
    }

    /** The object held, or an empty one when this holds no object. */
    val jsonObject: JSONObject
        get() = data as? JSONObject ?: JSONObject()

    val isNull: Boolean
        get() = data == null || data == JSONObject.NULL

    fun value(): Any? = data

    /** Adds the key, or replaces its value; a JSON holding nothing becomes an object first. */
    fun addEditWithKey(key: String, value: Any?): JSON {
        if (isNull) data = JSONObject()
        (data as? JSONObject)?.put(key, unwrap(value))
        return this
    }

    override fun toString(): String = if (data == null) "null" else data.toString()

    companion object {
        @JvmStatic
        fun create(map: Map<*, *>): JSON = JSON(map)

        private fun unwrap(value: Any?): Any? = when (value) {
            null -> JSONObject.NULL
            is JSON -> value.data ?: JSONObject.NULL
            is Map<*, *>, is Collection<*>, is Array<*> -> wrap(value)
            else -> value
        }

        private fun wrap(any: Any?): Any? = when (any) {
            null, is JSONObject, is JSONArray, is Number, is Boolean -> any
            is JSON -> any.data
            is String -> any.trim().let { t ->
                if (t.startsWith("{") || t.startsWith("[")) parse(t) ?: any else any
            }
            is Map<*, *> -> JSONObject().also { o ->
                any.forEach { (k, v) -> o.put(k.toString(), unwrap(v)) }
            }
            is Collection<*> -> JSONArray().also { a -> any.forEach { a.put(unwrap(it)) } }
            is Array<*> -> wrap(any.toList())
            else -> if (any == JSONObject.NULL) any else parse(any.toString()) ?: any.toString()
        }

        /** Parses JSON text (an object from another JSON library gives it by toString); null when it is not JSON. */
        private fun parse(text: String): Any? = try {
            JSONTokener(text).nextValue()
        } catch (e: Exception) {
            null
        }
    }
}
