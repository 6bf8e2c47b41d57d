/*
 * Runs a license check for an activity through one process-wide instance. checkLicense stores the
 * key and activity, then scans installed package names for a word read from a string resource.
 * Only when no name matches does it build a validator with a device-bound policy and start it with
 * a callback. A failure reported to that callback shows an alert whose button opens a URI from
 * resources and finishes the activity. The dialog and URI code read the stored activity, so
 * checkLicense must run first; stopChecker releases the validator.
 */
package com.unity3d.plugin.downloader.licensing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

public class LicenseCheckManager
{
	static LicenseCheckManager instance = null;
	Activity activity = null;
    private com.unity3d.plugin.downloader.status.LicenseValidator licenseChecker;
    private String publicKey = null;
    private com.unity3d.plugin.downloader.status.DownloadStatusListener policyListener;
    private static final byte[] obfuscationSalt = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 };
    
    DialogInterface.OnClickListener dialogClickListener = new LicenseCheckMarketListener(this);
    
    
    
    /**
     * Later calls return the same instance, so the stored activity and validator carry over
     * between checks.
     */
    public static LicenseCheckManager getInstance() {
    	if(instance==null)
    		instance = new LicenseCheckManager();
    	return instance;
    }

    final void showErrorDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder (activity);
        dialog.setIcon (android.R.drawable.ic_dialog_alert);
        dialog.setTitle ("Error");
        dialog.setMessage (activity.getString(2131034201));
        dialog.setPositiveButton (activity.getString(2131034203),dialogClickListener);
        dialog.show();
    }
    
    final void openMarketAndFinish()
    {
        try
        {
    		// Any exception while parsing, starting the viewer or finishing is swallowed, so a
    		// failed launch leaves the activity open.
    		Intent browserIntent = new Intent (Intent.ACTION_VIEW,Uri.parse(activity.getString(2131034202)));
    		activity.startActivity (browserIntent);
    		activity.finish();
        }
        catch (Exception ex)
        {}
    }

	public boolean checkLicense(String key,Activity parentActivity) {
	    			
	    publicKey = key;
	    
	    activity = parentActivity;

		boolean success = false;

		// A matching package makes the method return false at once, without starting a validator.
		if(isAppAllowed())
		{
		    policyListener = new LicenseCheckCallback(this);
		    
			if (activity != null) {
				String deviceId = Settings.Secure.getString (activity.getContentResolver (),Settings.Secure.ANDROID_ID);

				licenseChecker = new com.unity3d.plugin.downloader.status.LicenseValidator(activity,new com.unity3d.plugin.downloader.status.ObfuscatedPolicy(activity,
						new com.unity3d.plugin.downloader.status.DeviceObfuscator(obfuscationSalt,activity.getPackageName(),deviceId)),publicKey);

				licenseChecker.check(policyListener);
				
				// true means the check was started, not that it passed; the outcome arrives later
				// through the callback.
				success = true;
			}
		}
		
		return success;
	}

	public void stopChecker() {
		if (null != licenseChecker) {
			licenseChecker.release();
			licenseChecker = null;
		}

	}
	
	
	boolean isAppAllowed() {
	    List<ApplicationInfo> apps = activity.getPackageManager ().getInstalledApplications (0);
		int appSize = apps.size ();
		if(appSize>0) {
			for(int a=0;a<appSize;a++) {
				ApplicationInfo ai = apps.get (a);
				String strAppName = ai.packageName;
				if (strAppName != null) {
					int index = strAppName.indexOf(activity.getString(2131034204));
					if (index != -1) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
