/*
 * Robolectric tests of the game activity's host-side behaviour. Each test starts a fresh activity
 * and drives one entry point. Results are read from what Robolectric records in place of a device:
 * broadcasts, started activities, the latest alert dialog, log lines, WebView loads and WebView
 * history. Robolectric gives each test a fresh application, so the tests do not depend on the
 * order they run in.
 */
package com.prilerex.bcrpgpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	/**
	 * The application records the broadcasts, the bound and unbound services and the package data
	 * that the assertions read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the activity returned is
	 * fully on screen.
	 */
	private UnityPlayerNativeActivity start() {
		return Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	}

	@Test
	public void startShowsPlayerAndAddsShortcutOnce() {
		UnityPlayerNativeActivity activity = start();
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("BattleRPG", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		// A second start in the same application must not broadcast again, so the count stays at
		// 1.
		start();
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void homePageStaysInWebViewAndClosesOnConfirm() {
		UnityPlayerNativeActivity activity = start();
		activity.ShowHomePage("https://example.com/");
		// The looper is idled first so that anything ShowHomePage posted to the main thread has
		// run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CWebViewActivity.class.getName(), intent.getComponent().getClassName());

		// The web activity is built from that same intent, so it sees whatever extras ShowHomePage
		// put into it.
		CWebViewActivity web = Robolectric.buildActivity(CWebViewActivity.class, intent).setup().get();
		WebView view = web.findViewById(R.id.webview);
		assertEquals("https://example.com/", shadowOf(view).getLastLoadedUrl());
		// A link within the site must be handled by the WebView client (true) and loaded in the
		// same view, and no other activity may be started.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/news"));
		assertEquals("https://example.com/news", shadowOf(view).getLastLoadedUrl());
		assertNull(shadowOf(web).getNextStartedActivity());

		// Two history entries give the view a page to go back to, so Back must be consumed and
		// call goBack once instead of closing the screen.
		shadowOf(view).pushEntryToHistory("https://example.com/");
		shadowOf(view).pushEntryToHistory("https://example.com/news");
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(view).getGoBackInvocations());

		web.findViewById(R.id.confirm_button).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void marketLinkOpensAndFinishes() {
		UnityPlayerNativeActivity activity = start();
		activity.OM("market://details?id=com.prilerex.bcrpgpaid");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.prilerex.bcrpgpaid", intent.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateInstallsApkFound() throws Exception {
		UnityPlayerNativeActivity activity = start();
		// The test places the APK by name in the app's own external files folder.
		File apk = new File(activity.getExternalFilesDir(null), "update.apk");
		assertTrue(apk.createNewFile());
		activity.UpdatePkg("update.apk");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(apk.getPath(), intent.getData().getPath());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateWithoutInstallerShowsDialogAndStays() throws Exception {
		UnityPlayerNativeActivity activity = start();
		assertTrue(new File(activity.getExternalFilesDir(null), "update.apk").createNewFile());
		// With checkActivities(true), startActivity throws ActivityNotFoundException when no
		// activity resolves the intent, as on a device with no installer. The activity must then
		// show "update failed." and stay open.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.UpdatePkg("update.apk");
		assertEquals("update failed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void updateWithoutApkShowsDialogWhoseOkCloses() {
		UnityPlayerNativeActivity activity = start();
		activity.UpdatePkg("missing.apk");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("update failed.", shadowOf(dialog).getMessage().toString());
		assertTrue(!activity.isFinishing());
		// Only pressing OK on the dialog, after the looper has run the click, may finish the
		// activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signatureInfoIsCrcOfOwnSignatures() {
		// Signature.hashCode is Arrays.hashCode of its bytes, so {1,2,3,4} gives 955331, and the
		// CRC runs over the six ASCII bytes "955331".
		Signature signature = new Signature(new byte[] { 1, 2, 3, 4 });
		// This sets the signatures the package manager reports for this package; it has to happen
		// before the activity starts.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { signature };
		CRC32 crc = new CRC32();
		crc.update(String.valueOf(signature.hashCode()).getBytes());
		assertEquals(crc.getValue(), start().GetInfo());
		// A zero CRC is ruled out so that the comparison cannot pass against a zero result.
		assertNotEquals(0, crc.getValue());
	}

	@Test
	public void installReferrerReachesBothAdReceivers() {
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "utm_source=test");
		app.sendBroadcast(referrer);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("referrer utm_source=test", ShadowLog.getLogsForTag("Tapjoy").get(0).msg);
		assertEquals("referrer utm_source=test", ShadowLog.getLogsForTag("IGAW").get(0).msg);
	}

	@Test
	public void apkReaderReadsInstalledApk() throws Exception {
		String path = app.getPackageCodePath();
		ApkReader reader = new ApkReader();
		assertEquals(new File(path).length(), reader.getApkSize(app));
		// The byte at offset 1 must match the APK file's byte there. An offset of
		// Integer.MAX_VALUE lies past the end of the test APK and must report not loaded.
		ReadResult result = reader.readApkByte(app, 1);
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			file.seek(1);
			assertEquals(file.readByte(), result.getValue());
		}
		assertTrue(result.isLoaded());
		assertTrue(!reader.readApkByte(app, Integer.MAX_VALUE).isLoaded());
	}

	@Test
	public void destroyStopsLicenceCheckAndDisposesBilling() {
		// The controller is kept so that the test can drive onDestroy later.
		ActivityController<UnityPlayerNativeActivity> controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		UnityPlayerNativeActivity activity = controller.get();
		activity.IP("key");
		com.unity3d.plugin.downloader.licensing.LicenseCheckManager.getInstance().checkLicense("key", activity);
		// After IP and a check through LicenseCheckManager, destroying the activity must leave
		// billingManager null and two service connections unbound in the application.
		controller.destroy();
		assertNull(activity.billingManager);
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
	}
}
