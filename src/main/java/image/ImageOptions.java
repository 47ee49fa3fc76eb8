package image;

/**
 * How ImageLoader shows one image: as a GIF, blurred, with a border.
 */
public class ImageOptions {

    boolean gif;
    boolean blur;
    int borderWidth;
    int borderColor;

    /** The plain look: no blur, no border. */
    public ImageOptions withDefaults() {
        gif = false;
        blur = false;
        borderWidth = 0;
        return this;
    }

    public ImageOptions asGif() {
        gif = true;
        return this;
    }

    public ImageOptions blur() {
        blur = true;
        return this;
    }

    public ImageOptions setBorder(int width, int color) {
        borderWidth = width;
        borderColor = color;
        return this;
    }
}
