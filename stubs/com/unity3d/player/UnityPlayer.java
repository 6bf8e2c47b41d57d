/*
 * Stand-in for the Unity engine's player view: the members the activity calls, and nothing of the
 * engine. UnitySendMessage logs each message (tag "Unity") so that a run sees what reaches Unity.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
		setFocusable(true);
	}

	public static void UnitySendMessage(String objectName, String methodName, String message) {
		Log.i("Unity", objectName + "." + methodName + "(" + message + ")");
	}

	public Bundle getSettings() {
		return settings;
	}

	/**
	 * Always false here, so every input event counts as unhandled; Unity's player hands it to the
	 * engine.
	 */
	public boolean injectEvent(InputEvent event) {
		return false;
	}

	public void configurationChanged(Configuration config) {}

	public void windowFocusChanged(boolean hasFocus) {}

	public void pause() {}

	public void resume() {}

	public void quit() {}
}
