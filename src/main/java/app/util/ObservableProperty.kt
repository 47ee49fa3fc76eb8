/*
 * Holds one delegated property value and routes each write through two hooks. setValue first asks
 * beforeChange, which allows every change by default. It then stores the new value and calls
 * afterChange with both the old and the new value.
 */
package app.util

import kotlin.reflect.KProperty

abstract class ObservableProperty(private var value: Any?) : ReadOnlyDelegate {

    override fun getValue(thisRef: Any?, property: KProperty<*>) = value

    open fun setValue(thisRef: Any?, property: KProperty<*>, newValue: Any?) {
        val oldValue = this.value
        // If beforeChange returns false, the old value stays in place and afterChange is not
        // called.
        if (!beforeChange(property, oldValue, newValue)) {
            return
        }
        this.value = newValue
        afterChange(property, oldValue, newValue)
    }

    abstract fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?)

    open fun beforeChange(property: KProperty<*>, oldValue: Any?, newValue: Any?): Boolean = true

    override fun toString(): String {
        return "ObservableProperty(value=$value)"
    }

}
