/*
 * Wraps one Gson instance that is created lazily on first use and shared by all calls; the
 * from-JSON methods return Any?, leaving the cast to the caller.
 */
package app.log2

import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtil {
    private fun createGson(): Gson {
        return Gson()
    }

    private val gsonLazy = lazy(::createGson)

    private val gson: Gson
        get() = gsonLazy.value

    fun fromJson2(json: String?, classOfT: Class<*>): Any? {
        return gson.fromJson(json, classOfT)
    }
    fun fromJsonType(json: String?, typeOfT: Type): Any? {
        return gson.fromJson(json, typeOfT)
    }

    fun toJson2(obj: Any?): String {
        return gson.toJson(obj)
    }
}
