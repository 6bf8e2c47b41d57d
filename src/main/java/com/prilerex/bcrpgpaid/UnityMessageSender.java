/*
 * Forwards a call to a named method on a named Unity game object through
 * UnityPlayer.UnitySendMessage, dropping any exception so a failed send never reaches the caller.
 */
package com.prilerex.bcrpgpaid;

import com.unity3d.player.UnityPlayer;

class UnityMessageSender implements UnityMessenger {
	final UnityPlayerNativeActivity activity;
	UnityMessageSender(final UnityPlayerNativeActivity activityObject) {
		activity = activityObject;
	}

    public void sendMessage(String objectName, String methodName, String params) {
        try {
            UnityPlayer.UnitySendMessage(objectName, methodName, params);
        } catch (Exception e) {}
    }
}
