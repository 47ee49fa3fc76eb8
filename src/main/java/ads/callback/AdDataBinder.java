/*
 * Callback contract that receives an Ad2 data object to bind to.
 */
package ads.callback;

public interface AdDataBinder {
	void bindAdData(ads.reuse.Ad2 data);
}
