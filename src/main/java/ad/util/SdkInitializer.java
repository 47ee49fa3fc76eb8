/*
 * Static init entry point for the SDK, held in an abstract class.
 */
package ad.util;

public abstract class SdkInitializer {

    // Does nothing.
    public static void init() {
    }
}
