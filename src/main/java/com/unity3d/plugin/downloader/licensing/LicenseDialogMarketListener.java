/*
 * Alert button handler that, whichever button is pressed, asks its LicenseDialogManager to open
 * the resource URI and finish the stored activity.
 */
package com.unity3d.plugin.downloader.licensing;

import android.content.DialogInterface;

class LicenseDialogMarketListener implements DialogInterface.OnClickListener
{
	final LicenseDialogManager manager;
	
	LicenseDialogMarketListener(final LicenseDialogManager elicenseManager)
	{
		manager = elicenseManager;
	}

    public void onClick (final DialogInterface dialog,final int which)
    {
    	manager.openMarketAndFinish();
    }
}
