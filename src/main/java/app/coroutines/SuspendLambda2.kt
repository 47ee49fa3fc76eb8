/*
 * Abstract receiver type whose invoke2 suspends with one value.
 */
package app.coroutines

abstract class SuspendLambda2 { abstract suspend fun invoke2(value: Any?) : Any? }
