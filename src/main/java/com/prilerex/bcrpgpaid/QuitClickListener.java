/*
 * Dialog button handler that finishes the activity's m_This reference, whichever button was
 * pressed, and does nothing when that reference is null.
 */
package com.prilerex.bcrpgpaid;

import android.content.DialogInterface;

class QuitClickListener implements DialogInterface.OnClickListener {
	final UnityPlayerNativeActivity activity;
	QuitClickListener(final UnityPlayerNativeActivity activityObject) {
		activity = activityObject;
	}

    public void onClick(final DialogInterface dialog, final int which) {
    	if (activity.m_This!=null) {
    		activity.m_This.finish();
    	}
    }
}
