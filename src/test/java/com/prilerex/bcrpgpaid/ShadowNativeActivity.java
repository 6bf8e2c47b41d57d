/*
 * Robolectric shadow that takes over NativeActivity.onCreate so that an activity built on
 * NativeActivity can be created in a JVM test.
 */
package com.prilerex.bcrpgpaid;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part: NativeActivity.onCreate loads the engine's native library through dalvik's
 * class loader, which Robolectric has not; here it only runs Activity.onCreate.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject
	private NativeActivity real;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		// Activity's own onCreate runs directly on the real object and NativeActivity's body is
		// skipped; Activity.onCreate must still run, because the framework expects every onCreate
		// chain to reach it.
		Shadow.directlyOn(real, Activity.class, "onCreate", ClassParameter.from(Bundle.class, savedInstanceState));
	}
}
