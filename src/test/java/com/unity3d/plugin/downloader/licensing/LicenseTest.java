package com.unity3d.plugin.downloader.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.vending.licensing.LicensingServiceStandIn;
import com.prilerex.bcrpgpaid.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The licence check against the stand-in licence server, which always refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private UnityPlayerNativeActivity activity;

	@Before
	public void setUp() {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "LicensingService"), new LicensingServiceStandIn());
		activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	}

	private AlertDialog refusalDialog() {
		// Idles the main looper so that callbacks posted by the check have run before the dialog
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(2131034201), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(2131034203), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		return dialog;
	}

	@Test
	public void refusalShowsDialogWhoseButtonOpensMarket() {
		activity.CKL("key");
		// Pressing the dialog's button must open this package's market page and finish the
		// activity.
		refusalDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.prilerex.bcrpgpaid", market.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachManagerIsRefused() {
		// Each manager's checkLicense must return true and lead to the same refusal dialog.
		// Showing the dialog alone must leave the activity running.
		assertTrue(LicenseCheckManager.getInstance().checkLicense("key", activity));
		refusalDialog();
		assertTrue(LicenseDialogManager.getInstance().checkLicense("key", activity));
		refusalDialog();
		assertTrue(LicenseGuardManager.getInstance().checkLicense("key", activity));
		refusalDialog();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void blockedPackageFinishesAtOnce() {
		PackageInfo blocked = new PackageInfo();
		// A package whose name contains that resource string after a prefix is installed. CKL must
		// then finish the activity at once, with no idling, and every manager must return false.
		blocked.packageName = "org.example." + activity.getString(2131034204);
		shadowOf(app.getPackageManager()).installPackage(blocked);
		activity.CKL("key");
		assertTrue(activity.isFinishing());
		assertFalse(LicenseCheckManager.getInstance().checkLicense("key", activity));
		assertFalse(LicenseDialogManager.getInstance().checkLicense("key", activity));
		assertFalse(LicenseGuardManager.getInstance().checkLicense("key", activity));
	}
}
