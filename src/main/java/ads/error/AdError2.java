package ads.error;

/**
 * An ad or platform error: a code and a message, and the ad it came from when there is one.
 */
public class AdError2 {
    /** The platform has no app id to start with. */
    public static final AdError2 NO_APP_ID = create("no app id");

    public final Object source;
    public final int errorCode;
    public final String errorMessage;

    public AdError2(Object source, int errorCode, String errorMessage) {
        this.source = source;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static AdError2 create(String message) {
        return new AdError2(null, -1, message);
    }

    public static AdError2 create(Object source, String message) {
        return new AdError2(source, -1, message);
    }

    public static AdError2 create(Object source, int errorCode, String message) {
        return new AdError2(source, errorCode, message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError2{code=" + errorCode + ", message='" + errorMessage + "'}";
    }
}
