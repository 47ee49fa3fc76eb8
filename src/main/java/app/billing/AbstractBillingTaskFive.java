/*
 * Declares an empty abstract class with no members or behavior.
 */
package app.billing;

public abstract class AbstractBillingTaskFive {
}
