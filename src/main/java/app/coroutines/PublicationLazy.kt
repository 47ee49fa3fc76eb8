/*
 * A Lazy whose initializer may run on several threads at once, but only the first compareAndSet of
 * b makes its value the stored one. Threads that lose the race drop their own result and return
 * the winner's value. The initializer is cleared after a successful set, so seeing null here means
 * another thread has already set b.
 */
package app.coroutines

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal class PublicationLazy<T>(private @Volatile var initializer: (() -> T)?) : Lazy<T>, Serializable {
	private @Volatile var b: Any? = UninitializedValue
	private val lock: Any = UninitializedValue
	companion object {
		/**
		 * The updater finds the field by the name "b" through reflection, so renaming b breaks it
		 * at runtime.
		 */
		private val VALUE_UPDATER =
			AtomicReferenceFieldUpdater.newUpdater(PublicationLazy::class.java, Any::class.java, "b")
	}

	override val value: T
		get() {
			val _v1 = this.b
			if (_v1 !== UninitializedValue) {
				@Suppress("UNCHECKED_CAST")
				return _v1 as T
			} else {
				val _initializerValue = this.initializer
				// if we see null in initializer here, it means that the value is already set by another thread
				if (_initializerValue !== null) {
					val newValue = _initializerValue()
					// Succeeds for exactly one thread while b still holds UninitializedValue.
					if (VALUE_UPDATER.compareAndSet(this, UninitializedValue, newValue)) {
						this.initializer = null
						return newValue
					}
				}
				// Reached when another thread won the race, so b already holds its value.
				@Suppress("UNCHECKED_CAST")
				val __v2 = this.b as T
				return __v2
			}
		}

	override fun isInitialized(): Boolean {
		return this.b !== UninitializedValue
	}

	override fun toString(): String {
		if (this.isInitialized()) {
			return value.toString()
		} else {
			return "Lazy value not initialized yet."
		}
	}

	/**
	 * Serialization writes an already-initialized lazyOf, which forces the value first.
	 */
	private fun writeReplace(): Any = lazyOf(value)

}
