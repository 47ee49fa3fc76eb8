/*
 * Client interface of three Binder calls, each sending a Bundle together with a callback: warm-up,
 * token request and token request retry, all able to throw RemoteException.
 */
package app.integrity.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ExpressIntegrityService extends IInterface {

	void warmUp(Bundle data, WarmUpCallback callback) throws RemoteException;

	void requestToken(Bundle data, ExpressIntegrityCallback callback) throws RemoteException;

	void requestTokenRetry(Bundle data, ExpressIntegrityCallback callback) throws RemoteException;
}
