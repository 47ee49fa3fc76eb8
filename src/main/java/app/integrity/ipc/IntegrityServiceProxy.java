/*
 * Client-side proxy: each call writes the Bundle and the callback's binder into a fresh parcel and
 * transacts it over the wrapped IBinder, using code 3 for warm-up and 2 for a token request; no
 * reply is read.
 */
package app.integrity.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class IntegrityServiceProxy extends BinderProxy implements IntegrityService {

	public IntegrityServiceProxy(IBinder binder) {
		super(binder, "com.google.android.play.core.integrity.protocol.IIntegrityService");
	}

	@Override
	public final void warmUp(Bundle data, WarmUpCallback callback) throws RemoteException {
		Parcel _data = obtainParcel();
		ParcelUtils.writeParcelable(_data, data);
		// The callback must itself be an IBinder, or this cast throws.
		_data.writeStrongBinder((IBinder) callback);
		transact(3, _data);
	}

	@Override
	public final void requestToken(Bundle data, IntegrityTokenCallback callback) throws RemoteException {
		Parcel _data = obtainParcel();
		ParcelUtils.writeParcelable(_data, data);
		_data.writeStrongBinder((IBinder) callback);
		transact(2, _data);
	}
}
