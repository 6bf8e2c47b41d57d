/*
 * Alert button handler that, whichever button is pressed, asks its LicenseGuardManager to open the
 * resource URI and finish the stored activity.
 */
package com.unity3d.plugin.downloader.licensing;

import android.content.DialogInterface;

class LicenseGuardMarketListener implements DialogInterface.OnClickListener
{
	final LicenseGuardManager manager;
	
	LicenseGuardMarketListener(final LicenseGuardManager elicenseManager)
	{
		manager = elicenseManager;
	}

    public void onClick (final DialogInterface dialog,final int which)
    {
    	manager.openMarketAndFinish();
    }
}
