/*
 * Stand-in for Google Play's licence server: it always refuses (response 1, not licensed), and
 * signs nothing.
 */
package com.android.vending.licensing;

import android.os.RemoteException;

public class LicensingServiceStandIn extends ILicensingService.Stub {
	public static final int NOT_LICENSED = 0x1;

	@Override
	public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException {
		listener.verifyLicense(NOT_LICENSED, null, null);
	}
}
