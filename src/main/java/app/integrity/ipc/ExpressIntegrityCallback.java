/*
 * Binder callback interface with four events, each carrying one Bundle: request error, token
 * failure, token received and warm-up finished.
 */
package app.integrity.ipc;

import android.os.Bundle;
import android.os.IInterface;

public interface ExpressIntegrityCallback extends IInterface {

	void onRequestError(Bundle data);

	void onTokenFailed(Bundle data);

	void onTokenReceived(Bundle data);

	void onWarmUpFinished(Bundle data);
}
