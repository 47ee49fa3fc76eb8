/*
 * Keeps a map in a volatile field that readers query without locking, while the public updater
 * lets other code replace the whole map atomically.
 */
package app.util.state

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class AtomicStateMap {
    @Volatile
    private var current: Any = emptyMap<Any, Any>()

    /**
     * Assumes current always holds a Map; a missing key gives null.
     */
    fun getValue(key: Any): Any? =
        (current as Map<*, *>)[key]

    companion object {
        /**
         * The string must match the field's name and type, or newUpdater throws when the companion
         * initializes.
         */
        @JvmField
        val CURRENT_UPDATER: AtomicReferenceFieldUpdater<AtomicStateMap, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                AtomicStateMap::class.java,
                Any::class.java,
                "current"
            )
    }
}
