/*
 * Declares a final PurchasesUpdatedListener class whose body declares no members.
 */
package app.billing;

import com.android.billingclient.api.PurchasesUpdatedListener;

public final class PurchaseUpdateListener implements PurchasesUpdatedListener {
}
