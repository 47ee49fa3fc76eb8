/*
 * A read-only List over an array of enum constants. Lookups use each constant's ordinal as its
 * index and compare by identity. Java serialization writes a proxy in place of this list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.enums

import java.io.Serializable
import kotlin.collections.AbstractList
import kotlin.enums.EnumEntriesSerializationProxy

@Suppress("SERIALIZER_TYPE_INCOMPATIBLE")
class EnumEntriesList<E : Enum<E>>(val entries: Array<out E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): E {
        checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun contains(element: @UnsafeVariance E): Boolean {
        // check by identity
        return entries.getOrNull(element.ordinal) === element
    }

    override fun indexOf(element: @UnsafeVariance E): Int {
        // check by identity
        val ordinal = element.ordinal
        // For example, a constant with ordinal 2 is found only if entries[2] is that same
        // instance; otherwise the result is -1.
        return if (entries.getOrNull(ordinal) !== element) -1 else ordinal
    }

    override fun lastIndexOf(element: @UnsafeVariance E): Int {
        return indexOf(element)
    }

    private fun writeReplace(): Any = EnumEntriesSerializationProxy(entries)
}
