package bidding;

/**
 * The impression a bid is asked for: placement, format and size. A size of 0 takes the size of the
 * format on this device.
 */
public class AdPlacement {
    private final String placementId;
    private final boolean interstitial;
    private final int width;
    private final int height;
    private final int linearity;
    private final int sequence;

    public AdPlacement(String placementId, boolean interstitial, int width, int height, int linearity, int sequence) {
        this.placementId = placementId;
        this.interstitial = interstitial;
        this.width = width;
        this.height = height;
        this.linearity = linearity;
        this.sequence = sequence;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isInterstitial() {
        return interstitial;
    }

    /** The key the impression's size object goes under in the bid request. */
    public String getFormatKey() {
        return interstitial ? "video" : "banner";
    }

    public int resolveWidth(int[] formatSize) {
        return width > 0 ? width : formatSize[0];
    }

    public int resolveHeight(int[] formatSize) {
        return height > 0 ? height : formatSize[1];
    }

    public int getLinearity() {
        return linearity;
    }

    public int getSequence() {
        return sequence;
    }
}
