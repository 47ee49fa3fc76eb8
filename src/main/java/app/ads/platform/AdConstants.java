/*
 * Holds one shared, mutable static int that starts at 1001.
 */
package app.ads.platform;

public abstract class AdConstants {

    public static int defaultCode = 1001;
}
