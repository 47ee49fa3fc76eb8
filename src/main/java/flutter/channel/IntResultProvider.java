package flutter.channel;

/**
 * Holds the listener that receives an int answer.
 */
public interface IntResultProvider {
    interface Listener {
        void onSuccess(int response);
    }
}
