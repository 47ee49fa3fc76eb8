package ads.callback2;

import ads.controller.AdController;

/**
 * Ad loading callbacks
 */
public interface AdValueListener {

  /**
   * The ad was loaded successfully.
   */
  void onLoaded(AdController controller);

  /**
   * The ad failed to load.
   */
  void onFailed(AdController controller, String error);
}
