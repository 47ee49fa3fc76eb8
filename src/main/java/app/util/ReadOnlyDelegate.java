/*
 * Subtype adding no methods to PropertyDelegate's single getter.
 */
package app.util;

public interface ReadOnlyDelegate extends PropertyDelegate {
}
