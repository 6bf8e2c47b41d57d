/*
 * Fingerprints the app's signing certificates: it joins the decimal hashCode of each signature
 * into one string, then returns and logs the CRC32 of that string's bytes. It returns 0 when there
 * is no PackageManager, when there are no signatures or when any exception occurs.
 */
package com.prilerex.bcrpgpaid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.zip.CRC32;

public class SignatureChecker {
	
	public long getSignatureCrc(Context context)
	{
		long crc32 = 0;
        PackageManager pm = context.getPackageManager();
        if (pm != null)
        {
            try{
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if(pi.signatures != null)
                {
                    String signature = "";
                    for(int index = 0 ;index < pi.signatures.length ; index++)
                    {
                        // Hash codes 12 and -5 give the string "12-5"; the order follows the
                        // signatures array.
                        signature += pi.signatures[index].hashCode(); 
                    }
                    
                    CRC32 c = new CRC32();
                    // getBytes uses the platform default charset.
                    c.update(signature.getBytes());
                    crc32 = c.getValue();
                    Log.d("CVerifyMng", "application crc is " + String.valueOf(crc32));                
                }
            }
            catch(Exception e) {
            	crc32 = 0;
                Log.d("CVerifyMng", e.toString());
            }
        }
        return crc32;
	}
}
