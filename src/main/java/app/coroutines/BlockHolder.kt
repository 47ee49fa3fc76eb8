/*
 * Holds a suspend block that takes a SuspendLambda2 receiver and one value.
 */
package app.coroutines

class BlockHolder(val block: suspend SuspendLambda2.(Any?) -> Any?)
