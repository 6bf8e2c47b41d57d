/*
 * Stand-in for Google Play's licensing service interface: only the member the licence validator
 * calls. A service is reached in this process only: asInterface gives the local object that a
 * Stub attached.
 */
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicensingService extends IInterface {
	void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

	/**
	 * Unlike an AIDL-generated Stub, this one does not override onTransact, so no transaction
	 * reaches checkLicense.
	 */
	abstract class Stub extends Binder implements ILicensingService {
		static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ILicensingService asInterface(IBinder binder) {
			return binder == null ? null : (ILicensingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
