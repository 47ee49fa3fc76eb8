/*
 * Declares one accessor that returns a boxed amount, which may be null.
 */
package ads.callback2;

public interface AmountSource {

  Double getAmount();
}
