/*
 * Declares a read accessor taking the owning object and a Kotlin KProperty.
 */
package app.util;

import kotlin.reflect.KProperty;

public interface PropertyDelegate {
    Object getValue(Object ref, KProperty property);
}
