package selects.timeout

import scheduling.DelayHelper

/**
 * Select clause that is selected once [timeMillis] have elapsed.
 */
class OnTimeout(private val timeMillis: Long) {
    /**
     * register is cast to the generic registration signature the clause expects.
     */
    fun asClause(): SelectClause {
        return SelectClauseImpl(
            clauseObject = this,
            regFunc = OnTimeout::register as (Any, SelectInstance<*>, Any?) -> Unit
        )
    }

    @Suppress("UNUSED_PARAMETER")
    fun register(select: SelectInstance<*>, ignoredParam: Any?) {
        // Should this timeout be selected?
        if (timeMillis <= 0) {
            // A zero or negative timeout is selected during registration, and no delay is
            // scheduled.
            select.selectInRegistrationPhase(Unit)
            return
        }
        // Register delay
        val action = Runnable { select.trySelect(this, Unit) } // cb on selected
        // This assumes the select is a SelectImplementation, and it fails otherwise.
        val context = (select as SelectImplementation<*>).context
        // The delay is scheduled through the select's own context.
        val disposableHandle = DelayHelper.delayOf(context).invokeOnTimeout(timeMillis, action, context)
        select.disposeOnCompletion(disposableHandle) // do not bother removing it
    }
}
