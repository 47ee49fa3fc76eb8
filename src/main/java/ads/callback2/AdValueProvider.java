package ads.callback2;

/**
 * An indicator for get ad price
 */
public interface AdValueProvider {

  /**
   * Price value used by the implementing ad types.
   */
  double getPrice();
}
