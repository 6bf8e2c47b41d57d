/*
 * Decides whether to close the activity from a caller-supplied word list read through ArgReader.
 * checkBlockedApps reads two messages, then checkRootAccess consumes five more entries: a command
 * to try running and four path suffixes joined to the external storage root. If the command
 * starts, or if any such path is an existing file, the root message is shown and the activity is
 * finished. Otherwise each remaining entry becomes a word, and an installed package name
 * containing any word triggers the goodbye message and finish.
 */
package com.unity3d.plugin.downloader.licensing;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TamperChecker {
	private String storageRoot = "" + Environment.getExternalStorageDirectory ();
	private String pathSuffix1;
	private String pathSuffix2;
	private String pathSuffix3;
	private String pathSuffix4;
	private String[] candidatePaths=null;

    /**
     * Returns true as soon as one non-null entry exists and is a regular file; directories, or an
     * empty argument list, give false.
     */
    private boolean anyFileExists(File... files) {
        for (File f : files) {
            if (f != null && f.exists() && f.isFile()) {
                return true;
            }
        }
        return false;
    }

    private File[] toFiles(String[] paths) {
        File[] templist = new File[paths.length];
 		for (int a=0;a<paths.length;a++)
 		{
 			File onefile = new File(paths[a]);
 			templist[a] = onefile;
 		}
        return templist;
    }

    /**
     * Depends on checkRootAccess having set the suffixes first. Each path is the storage root
     * followed directly by a suffix with no separator, and a null suffix becomes the text "null".
     */
    void buildCandidatePaths()
    {
    	candidatePaths = new String[4];

        candidatePaths[0] = "" + storageRoot + pathSuffix1;
        candidatePaths[1] = "" + storageRoot + pathSuffix2;
        candidatePaths[2] = "" + storageRoot + pathSuffix3;
        candidatePaths[3] = "" + storageRoot + pathSuffix4;
    }

    // Word list layout: goodbye message, root message, root probe entries, then restricted package words
    public boolean checkBlockedApps(Activity parentActivity,String wordList) {
    	        PackageManager packManage=parentActivity.getPackageManager();     
    	        List<ApplicationInfo> apps=packManage.getInstalledApplications(0);
    	        int appSize = apps.size(); 
				ArgReader args = new ArgReader();
				args.parse(wordList);
    	        List<String> vecRestrictedWords = new ArrayList<String>();
    			String strGoodByeMessage = args.next();
    			String strRootMessage = args.next();
    			// This call consumes the next five entries, so it must come before the word loop;
    			// moving it would change which entries are read as restricted words.
    			if (checkRootAccess(args)) {
    				Toast.makeText(parentActivity, strRootMessage, Toast.LENGTH_LONG).show();
    				parentActivity.finish();
    				return true;
    			}
    			String strRestrictedWord;
    			while ((strRestrictedWord = args.next()) != null) {
    				vecRestrictedWords.add(strRestrictedWord);
    			}
    			args.close();
    			
          		for(int a=0;a<appSize;a++) { 
    				ApplicationInfo ai=apps.get(a);
    				String strAppName=ai.packageName;
    				if(strAppName!=null) {
    					for(int b=0;b<vecRestrictedWords.size();b++) {
    						int index = strAppName.indexOf(vecRestrictedWords.get(b));
    						if(index!=-1) {
    	    					// A match without a goodbye message still returns true, but shows
    	    					// no toast and leaves the activity open.
    	    					if(strGoodByeMessage!=null) {
    	    					  Toast.makeText(parentActivity,strGoodByeMessage,Toast.LENGTH_LONG).show();
   	    					      parentActivity.finish();
    					
    	    					}
    	    					return true;	
    						}
    					}    						
    				}
    				
    			}
    			vecRestrictedWords.clear();
     			return false;
     }
     
    boolean checkRootAccess(ArgReader args)
    {
    	boolean deviceRooted = false;
    	try {
       		String strRootExecutable = args.next();
        	pathSuffix1 = args.next();
        	pathSuffix2 = args.next();
        	pathSuffix3 = args.next();
        	pathSuffix4 = args.next();
        	// build the possible paths under external storage that are checked below
        	buildCandidatePaths();
        	try
        	{
        		// Only whether exec starts the command matters: any exception counts as not
        		// rooted, and the process output and exit code are never read.
        		Runtime.getRuntime().exec(strRootExecutable);
        		deviceRooted = true;
        	}
        	catch (Exception e)
        	{
        		deviceRooted = false;
        	}	

        	if (deviceRooted == false) {
        		deviceRooted = anyFileExists(toFiles(candidatePaths));
        	}
    	}
    	catch (Exception ex)
    	{
    		deviceRooted = false;
    	}
    	
    	return deviceRooted;
    }
}
