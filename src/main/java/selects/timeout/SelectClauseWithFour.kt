/*
 * Select clause whose four members, result processor included, all come from the caller.
 */
package selects.timeout

class SelectClauseWithFour(
    override val clauseObject: Any,
    override val regFunction: (Any, SelectInstance<*>, Any?) -> Unit,
    override val processResFunc: (Any?, Any?, Any?) -> Any?,
    override val onCancellationConstructor: ((Any?, Any?, Any?) -> Any?)? = null
) : SelectClauseFour {
}
