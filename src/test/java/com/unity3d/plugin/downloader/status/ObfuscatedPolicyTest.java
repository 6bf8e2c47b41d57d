package com.unity3d.plugin.downloader.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObfuscatedPolicyTest {
	private static final byte[] SALT = { 1, 2, 3 };
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void storedResponseIsObfuscatedAndReadOnlyOnSameDevice() {
		new ObfuscatedPolicy(app, new DeviceObfuscator(SALT, app.getPackageName(), "device1")).processServerResponse(ObfuscatedPolicy.NOT_LICENSED);
		String stored = app.getSharedPreferences("com.unity3d.plugin.downloader.status.ObfuscatedPolicy", 0).getString("lastResponse", null);
		// The stored string may neither equal the plain response number nor contain the key name.
		assertFalse(stored.equals(String.valueOf(ObfuscatedPolicy.NOT_LICENSED)) || stored.contains("lastResponse"));
		assertEquals(ObfuscatedPolicy.NOT_LICENSED, new ObfuscatedPolicy(app, new DeviceObfuscator(SALT, app.getPackageName(), "device1")).getLastResponse());
		// Same salt and package but device2: the stored value cannot be read, and RETRY is
		// expected.
		assertEquals(ObfuscatedPolicy.RETRY, new ObfuscatedPolicy(app, new DeviceObfuscator(SALT, app.getPackageName(), "device2")).getLastResponse());
	}

	@Test
	public void licensedAnswerThatDoesNotVerifyIsRefused() {
		ILicensingService.Stub service = new ILicensingService.Stub() {
			@Override
			public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws android.os.RemoteException {
				// Answers LICENSED with signed data in the 0|nonce|package|1|user|0 layout and a
				// signature the validator must reject.
				listener.verifyLicense(ObfuscatedPolicy.LICENSED, "0|" + nonce + "|" + packageName + "|1|user|0", "bm90IGEgc2lnbmF0dXJl");
			}
		};
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "LicensingService"), service);
		final List<Integer> errors = new ArrayList<Integer>();
		ObfuscatedPolicy policy = new ObfuscatedPolicy(app, new DeviceObfuscator(SALT, app.getPackageName(), "device1"));
		new LicenseValidator(app, policy, "MIIB").check(new DownloadStatusListener() {
			// Non-error callbacks add -1 or -2, so a status or progress call would show up in the
			// list in place of an error.
			public void onStateChanged(int status) { errors.add(-1); }
			public void onError(int errorCd) { errors.add(errorCd); }
			public void onProgress(int percentProgress) { errors.add(-2); }
		});
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one call, onError with RETRY, is expected, and access stays denied.
		assertEquals(Arrays.asList(ObfuscatedPolicy.RETRY), errors);
		assertFalse(policy.allowAccess());
	}
}
