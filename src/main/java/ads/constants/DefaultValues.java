/*
 * Holds one shared boxed zero of type Long for use as a default value.
 */
package ads.constants;

public abstract class DefaultValues {
    public static final Long ZERO_LONG = 0L;
}
