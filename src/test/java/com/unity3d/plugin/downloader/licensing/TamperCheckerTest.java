/*
 * Drives TamperChecker.checkBlockedApps with one comma-separated word list and checks its three
 * ways to end the game: a restricted word inside an installed package name, a probe file under
 * external storage, and a root command that starts. Each of these must make it return true, toast
 * the matching message and finish the activity. When none applies, it returns false and the
 * activity stays open.
 */
package com.unity3d.plugin.downloader.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.prilerex.bcrpgpaid.UnityPlayerNativeActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TamperCheckerTest {
	// goodbye message, root message, root command, four probe files, restricted words
	private static final String WORDS = "Good bye now,Rooted device,/no/such/probe,/p/one,/p/two,/p/three,/p/four,cheat.engine,speedhack";

	/**
	 * JUnit creates a new instance for each test, so every test gets its own started activity.
	 */
	private final Activity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();

	@Test
	public void restrictedPackageEndsGame() {
		// With only the test's own packages installed and no probe file present, nothing matches.
		assertFalse(new TamperChecker().checkBlockedApps(activity, WORDS));
		assertFalse(activity.isFinishing());

		PackageInfo tool = new PackageInfo();
		// The name contains the restricted word speedhack, so a match on part of the name is
		// enough.
		tool.packageName = "org.example.speedhack.free";
		shadowOf(activity.getPackageManager()).installPackage(tool);
		assertTrue(new TamperChecker().checkBlockedApps(activity, WORDS));
		assertEquals("Good bye now", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rootProbeFileEndsGame() throws Exception {
		// Probe paths are taken under external storage, so /p/three means that folder plus
		// /p/three.
		File probe = new File(Environment.getExternalStorageDirectory() + "/p/three");
		assertTrue(probe.getParentFile().mkdirs() && probe.createNewFile());
		assertTrue(new TamperChecker().checkBlockedApps(activity, WORDS));
		assertEquals("Rooted device", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rootCommandThatStartsEndsGame() {
		// Putting the shell command true, which starts and exits, in place of /no/such/probe
		// triggers the root message.
		assertTrue(new TamperChecker().checkBlockedApps(activity, WORDS.replace("/no/such/probe", "true")));
		assertEquals("Rooted device", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
