/*
 * Alert button handler that, whichever button is pressed, asks its LicenseCheckManager to open the
 * resource URI and finish the stored activity.
 */
package com.unity3d.plugin.downloader.licensing;

import android.content.DialogInterface;

class LicenseCheckMarketListener implements DialogInterface.OnClickListener
{
	final LicenseCheckManager manager;
	
	LicenseCheckMarketListener(final LicenseCheckManager elicenseManager)
	{
		manager = elicenseManager;
	}

    public void onClick (final DialogInterface dialog,final int which)
    {
    	manager.openMarketAndFinish();
    }
}
