/*
 * Listener told of the new Ad2 data object whenever it changes.
 */
package ads.callback;

public interface AdDataListener {
	void onAdDataChanged(ads.reuse.Ad2 data);
}
