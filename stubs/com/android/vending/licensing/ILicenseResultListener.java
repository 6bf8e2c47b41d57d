/*
 * Stand-in for the answer interface of Google Play's licensing service: the licence server's
 * response code, and the signed data and signature that carry it.
 */
package com.android.vending.licensing;

import android.os.RemoteException;

/**
 * This is a plain interface; the AIDL listener extends IInterface and has a Stub.
 */
public interface ILicenseResultListener {
	void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;
}
