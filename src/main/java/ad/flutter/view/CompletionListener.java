/*
 * Single callback signalling that some work has finished, with no arguments or result.
 */
package ad.flutter.view;

public interface CompletionListener {
    public void onCompleted();
}
