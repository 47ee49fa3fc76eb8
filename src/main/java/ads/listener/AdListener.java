package ads.listener;

/**
 * Listener a holder (AdHolder.setCallback) reports its ads' lifecycle to.
 */
public interface AdListener {
}
