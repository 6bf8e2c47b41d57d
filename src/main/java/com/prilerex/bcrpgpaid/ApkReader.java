/*
 * Reads the app's own installed package file, either its length or one byte at a given offset, and
 * opens the file anew on each call. Failures are swallowed, so callers detect them only by a size
 * of -1 or an unloaded ReadResult.
 */
package com.prilerex.bcrpgpaid;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

public class ApkReader {
	
	int getApkSize(Context context) {
		int nRet = -1;
		
		try {
			File file = new File(context.getApplicationContext().getPackageCodePath());
			nRet = (int) file.length();			
		} catch (Exception e) {
			
		}
		return nRet;
	}
	
	ReadResult readApkByte(Context context, int index) {
		ReadResult result = new ReadResult(this);
		try (RandomAccessFile accessFile = new RandomAccessFile(context.getApplicationContext().getPackageCodePath(), "r")) {
			// A negative index makes seek throw, so the result stays unloaded with value 0.
			accessFile.seek(index);
			result.setValue(accessFile.readByte());
			result.markLoaded();
			
		} catch( Exception ex ){
			
		}
		return result;
	}	
}
