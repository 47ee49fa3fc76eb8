/*
 * Receiving side of the callback: each incoming transaction code maps to one method, and that
 * method's single Bundle argument is read from the parcel first. Codes 2, 3, 4 and 5 go to warm-up
 * finished, token failed, token received and request error; any other code returns false.
 */
package app.integrity.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ExpressIntegrityCallbackStub extends BinderStub implements ExpressIntegrityCallback {

	public ExpressIntegrityCallbackStub() {
		super("com.google.android.play.core.integrity.protocol.IExpressIntegrityServiceCallback");
	}

	@Override
	public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case 5 : {
				Bundle _arg0 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
				// checkEnd runs before the handler, so an error it raises keeps the callback from
				// being called.
				ParcelUtils.checkEnd(data);
				onRequestError(_arg0);
				break;
			}
			case 3 : {
				Bundle _arg0 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
				ParcelUtils.checkEnd(data);
				onTokenFailed(_arg0);
				break;
			}
			case 4 : {
				Bundle _arg0 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
				ParcelUtils.checkEnd(data);
				onTokenReceived(_arg0);
				break;
			}
			case 2 : {
				Bundle _arg0 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
				ParcelUtils.checkEnd(data);
				onWarmUpFinished(_arg0);
				break;
			}
			default: {
				return false;
			}
		}
		return true;
	}

}
