package imageloader;

/**
 * The ad SDK's image loader: holds the engine the SDK was started with.
 */
public final class ImageLoader {
    public static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoaderEngine engine;

    private ImageLoader() {
    }

    public void setEngine(ImageLoaderEngine engine) {
        this.engine = engine;
    }

    public ImageLoaderEngine getEngine() {
        return engine;
    }
}
