package com.prilerex.bcrpgpaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.licensing.LicensingServiceStandIn;

import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric, the host's part only: the stand-in Play services are handed
 * to bindService as a device would, then the calls a Unity script makes at start. Prints what
 * reaches UnityPlayer. Not part of the test run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BillingServiceStandIn billing = new BillingServiceStandIn(app);
		billing.addProduct("gem_pack", "inapp", "$0.99", "Gem pack");
		billing.addProduct("gold_pack", "inapp", "$1.99", "Gold pack");
		// Robolectric hands this binder to any bindService call whose intent matches this action
		// and package.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), billing);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "LicensingService"), new LicensingServiceStandIn());

		UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		// Passes the Base64 X.509 encoding of a new 1024-bit RSA public key; the matching private
		// key is never used afterwards.
		activity.IP(Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
		activity.CKL("licence key");
		activity.QI();
		// The JSON names the same two SKUs that were added as products above.
		activity.SD("{\"cnt\":2,\"sku0\":\"gem_pack\",\"sku1\":\"gold_pack\"}");
		// Waits at most 200 rounds of a 10 ms sleep plus a looper idle, about two seconds, for the
		// first Unity message. Sleeping gives background threads time to work, and idling runs
		// whatever they posted to the main thread.
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("Unity").isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("to Unity: " + item.msg);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null means no alert dialog was shown during the run.
		System.out.println("licence check: " + (dialog == null ? "no dialog" : shadowOf(dialog).getMessage()));
		System.out.println("game finishing: " + activity.isFinishing());
	}
}
