/*
 * Select clause built from a clause object, a registration function and an optional cancellation
 * constructor.
 */
package selects.timeout

class SelectClauseImpl : SelectClause {
    override val clauseObject: Any
    override val regFunction: (Any, SelectInstance<*>, Any?) -> Unit
    override val onCancellationConstructor: ((Any?, Any?, Any?) -> Any?)?
    override val processResFunc: (Any?, Any?, Any?) -> Any?

    constructor(
        clauseObject: Any,
        regFunc: (Any, SelectInstance<*>, Any?) -> Unit,
        onCancellationConstructor: ((Any?, Any?, Any?) -> Any?)? = null
    ) {
        this.clauseObject = clauseObject
        this.regFunction = regFunc
        this.onCancellationConstructor = onCancellationConstructor
        // Callers cannot supply a result processor; it is always VastTask's default.
        this.processResFunc = VastTask.defaultProcessResult()
    }
}
