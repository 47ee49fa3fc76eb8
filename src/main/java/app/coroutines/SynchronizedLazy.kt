/*
 * A Lazy that runs its initializer under a lock, with double-checked reads. A volatile read serves
 * values that are already set without locking. On a miss, a second check inside synchronized
 * ensures only one thread initializes. If the initializer throws, cachedValue stays unset and the
 * initializer is kept, so the next call tries again.
 */
package app.coroutines

import java.io.Serializable

internal class SynchronizedLazy<T>(private var initializer: (() -> T)?, lock: Any? = null) : Lazy<T>, Serializable {
	@Volatile
	private var cachedValue: Any? = UninitializedValue
	/**
	 * Defaults to this instance when no external lock is given.
	 */
	private val lock: Any = lock ?: this

	override val value: T
		get() {
			val _v1 = this.cachedValue
			if (_v1 !== UninitializedValue) {
				@Suppress("UNCHECKED_CAST")
				return _v1 as T
			} else {
				synchronized(lock) {
					val _v2 = this.cachedValue
					// Re-checked under the lock because another thread may have set the value
					// between the first read and taking the lock.
					if (_v2 !== UninitializedValue) {
						@Suppress("UNCHECKED_CAST")
						return _v2 as T
					} else {
						val typedValue = this.initializer!!()
						this.cachedValue = typedValue
						// Dropped after the value is stored so the initializer can be garbage
						// collected.
						this.initializer = null
						return typedValue
					}
				}
			}
		}

	override fun isInitialized(): Boolean {
		return this.cachedValue !== UninitializedValue
	}

	override fun toString(): String {
		if (this.isInitialized()) {
			return value.toString()
		} else {
			return "Lazy value not initialized yet."
		}
	}

	private fun writeReplace(): Any = lazyOf(value)
}
