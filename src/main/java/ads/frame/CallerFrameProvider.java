/*
 * Declares a single method that returns another provider of the same type.
 */
package ads.frame;

public interface CallerFrameProvider {
    CallerFrameProvider getCallerFrame();
}
