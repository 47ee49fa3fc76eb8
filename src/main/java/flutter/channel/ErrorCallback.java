/*
 * Callback that receives an error value paired with a message string.
 */
package flutter.channel;

public interface ErrorCallback {
    void onError(String error, String errorMessage);
}
