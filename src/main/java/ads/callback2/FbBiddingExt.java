package ads.callback2;

/**
 * Adds open, ready and close handling to an ad that reports a price.
 */
public interface FbBiddingExt extends AdValueProvider {

  /**
   * Display advertising
   */
  void open();

  /**
   * Check if ads have been loaded
   *
   * @return true: Ads are loaded Otherwise false
   */
  boolean isReady();

  /**
   * Release advertising data
   */
  void close();
}
