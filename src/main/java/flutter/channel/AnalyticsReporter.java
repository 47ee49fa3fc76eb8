package flutter.channel;

/**
 * Holds the listener that receives a boolean answer.
 */
public interface AnalyticsReporter {
    interface BoolListener {
        void onSuccess(boolean response);
    }
}
