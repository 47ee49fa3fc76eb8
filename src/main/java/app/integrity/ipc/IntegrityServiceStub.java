/*
 * Base for a local service object; asInterface turns an IBinder into an IntegrityService. A null
 * binder gives null, a local object that implements the interface is returned directly, and any
 * other binder is wrapped in an IntegrityServiceProxy.
 */
package app.integrity.ipc;

import android.os.IBinder;
import android.os.IInterface;

public abstract class IntegrityServiceStub extends BinderStub implements IntegrityService {

	public static IntegrityService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder.queryLocalInterface("com.google.android.play.core.integrity.protocol.IIntegrityService");
		if (iface instanceof IntegrityService) {
			return (IntegrityService) iface;
		}
		return new IntegrityServiceProxy(binder);
	}

	protected IntegrityServiceStub() {
		super(null);
	}
}
