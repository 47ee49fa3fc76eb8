/*
 * Chooses a Lazy by thread-safety mode: SYNCHRONIZED and PUBLICATION use this package's classes,
 * and NONE uses the standard library lazy.
 */
package app.coroutines

object LazyFactory {
	fun <T> create(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> = when (mode) {
		LazyThreadSafetyMode.SYNCHRONIZED  -> SynchronizedLazy(initializer)
		LazyThreadSafetyMode.PUBLICATION   -> PublicationLazy(initializer)
		LazyThreadSafetyMode.NONE -> kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)
	}

	fun <T> createSynchronized(initializer: () -> T): Lazy<T> {
		return SynchronizedLazy(initializer);
	}
}
