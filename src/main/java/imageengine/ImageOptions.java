package imageengine;

/**
 * How an image is loaded: flags (2 = animated, 4 = circle border, 8 = rounded corners) and their
 * sizes.
 */
public class ImageOptions {
    public int flags;
    public int borderWidth;
    public int borderColor;
    public int cornerRadius;
    public int cornerMargin;

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerMargin() {
        return cornerMargin;
    }
}
