/*
 * Base for builderless requests: empty URL list and null cache strategy.
 */
package ads.preload;

public abstract class EmptyPreloadRequest extends PreloadRequest {
    protected EmptyPreloadRequest() {
        super(null);
    }
}
