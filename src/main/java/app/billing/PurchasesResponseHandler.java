/*
 * A PurchasesResponseListener that holds a wa_2 object and a Kotlin one-argument function, both
 * set once in the constructor and never reassigned.
 */
package app.billing;

import com.android.billingclient.api.PurchasesResponseListener;
import com.inmobi.media.wa_2;

import kotlin.jvm.functions.Function1;

public final class PurchasesResponseHandler implements PurchasesResponseListener {
  public final wa_2 callbackHolder;
  public final Function1 onResult;

  public PurchasesResponseHandler(wa_2 callbackHolder, Function1 onResult) {
    this.callbackHolder = callbackHolder;
    this.onResult = onResult;
  }
}
