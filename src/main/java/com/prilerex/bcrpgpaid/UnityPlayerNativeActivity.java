/*
 * Hosts the UnityPlayer inside a NativeActivity, forwarding input, focus, configuration and
 * lifecycle events to it. Billing, licensing, store and update requests arrive through public
 * methods with short names. Methods that touch billing wrap their arguments in small Runnable
 * tasks and post them with runOnUiThread, so BillingManager and its listeners run on the UI
 * thread. billingManager stays null until it is assigned; while it is null, TRC and TRP do nothing
 * and onActivityResult falls through to the default.
 */
package com.prilerex.bcrpgpaid;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class UnityPlayerNativeActivity extends NativeActivity
{
	/**
	 * Created in onCreate; every override that uses it assumes onCreate has run.
	 */
	protected UnityPlayer mUnityPlayer;
	
	String m_strWarning = "Battle Chaser";
	
	BillingManager billingManager = null;
	
	/**
	 * Set at the start of onCreate; UpdatePkg uses it as the dialog context.
	 */
	UnityPlayerNativeActivity m_This = null;	
	
	/**
	 * OK handler of the update-failed dialog in UpdatePkg.
	 */
	DialogInterface.OnClickListener mCloseProgram = new QuitClickListener(this);
	
	String m_strURL = null;
	
	UnityMessenger mMsgSnd = new UnityMessageSender(this);
	
	String m_strSI = null;
	
	/**
	 * Broadcasts the launcher install-shortcut request for this activity with the app name and
	 * icon and asks for no duplicate, then records isShortcut in the BattleRPG preferences. commit
	 * writes synchronously, so the flag is stored before this returns.
	 */
	private void addShortcut(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(context, UnityPlayerNativeActivity.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        
        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        
        sendBroadcast(shortcutIntent);
        
        SharedPreferences.Editor edit = getSharedPreferences("BattleRPG", Context.MODE_PRIVATE).edit();
        edit.putBoolean("isShortcut", true);
       
        edit.commit();
	}
	
	/**
	 * Adds the shortcut at most once per preferences store: once isShortcut is recorded, later
	 * launches skip it. Exceptions are printed and ignored.
	 */
	void AddShortCut() {
		
        try { 
        	if (getSharedPreferences("BattleRPG", Context.MODE_PRIVATE).getBoolean("isShortcut", false) == false) {
        		addShortcut(this);
        	}    	
        } catch (Exception e) {
            e.printStackTrace();
        }		
	}	
	
	public void CBP(String strGCMID) {
	}
	
	// 세 가지 라이센스 체커 중 하나를 무작위로 골라 검사하고, 실패하면 종료한다.
	public void CKL(String strStartNum) {
		// The ranges are [0, 0.33), [0.33, 0.66) and [0.66, 1), so 0.5 selects
		// LicenseDialogManager and 0.7 selects LicenseGuardManager.
		double dblRand = Math.random();
		
		if (dblRand < 0.33) {
			if (!com.unity3d.plugin.downloader.licensing.LicenseCheckManager.getInstance().checkLicense(strStartNum, this)) {
				finish();
			}
		} else if (dblRand < 0.66) {
			if (!com.unity3d.plugin.downloader.licensing.LicenseDialogManager.getInstance().checkLicense(strStartNum, this)) {
				finish();
			}
		} else if (!com.unity3d.plugin.downloader.licensing.LicenseGuardManager.getInstance().checkLicense(strStartNum, this)) {
			finish();
		}
	}
	
	public String GetGCMID() {
		return "";
	}
	
	/**
	 * Returns the signing-certificate CRC from SignatureChecker, or 0 when it cannot be read.
	 */
	public long GetInfo() {
		return new SignatureChecker().getSignatureCrc(this);
	}
	
	/**
	 * A null sigInfo throws at toString and is swallowed, so no task is posted; otherwise
	 * DeferredLicenseStart runs on the UI thread with the string.
	 */
	public void IP(String sigInfo) {
		try { 
			String strSigInfo = sigInfo.toString();
			runOnUiThread(new DeferredLicenseStart(this, this, strSigInfo));
		} catch (Exception e) {
        }	
	}
	
	/**
	 * Opens the URL with ACTION_VIEW and then finishes; if startActivity throws, for example
	 * because no app can handle the URL, the activity stays open.
	 */
	public void OM(String strMarketURL) {
		try {
			Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
		    marketLaunch.setData(Uri.parse(strMarketURL));
		    startActivity(marketLaunch);
		    finish();			
		} catch (Exception e) {
		}		
	}
	
	/**
	 * Posts SetupTask so the inventory query starts on the UI thread.
	 */
	public void QI() {
		try {
			runOnUiThread(new SetupTask(this));
		} catch (Exception e) {
		}		
	}
	
	/**
	 * Posts SkuListTask so setSkuList parses the list on the UI thread.
	 */
	public void SD(String strSkuList) {
		try {
			runOnUiThread(new SkuListTask(this, strSkuList));
		} catch (Exception e) {
		}
	}
	
	public void SendMail(String strGCMID) {
	}
	
	/**
	 * The URL is stored in the field first because LaunchWebViewRunnable receives only the
	 * activity and runs later on the UI thread.
	 */
	public void ShowHomePage(String m_strURL) {
		this.m_strURL = m_strURL;
		runOnUiThread(new LaunchWebViewRunnable(this));
	}
	
	public void ShowLeaderBoard(String strTemp) {
	}
	
	/**
	 * Does nothing when billingManager is null, or when strSKU is null and the swallowed toString
	 * throw stops the post.
	 */
	public void TRC(String strSKU) {
		try { 
			if (billingManager != null) {
				String strSKUItem = strSKU.toString();
				runOnUiThread(new ConsumeTask(this, strSKUItem));
			}
		} catch (Exception e) {
        }
	}
	
	/**
	 * Returns false only when billingManager is null; otherwise it returns true, even when a null
	 * argument makes toString throw and no task is posted. The real outcome arrives later as PC
	 * messages.
	 */
	public boolean TRP(String strSKU, String strPayload) {
		try { 
			if (billingManager == null) {
				return false;
			}
			String strSKUItem = strSKU.toString();
			String strPay = strPayload.toString();
			runOnUiThread(new PurchaseTask(this, strSKUItem, strPay));		
		} catch (Exception e) {
		}
		return true;
	}
	
	/**
	 * Looks for the package first under the app's external files directory and then in its private
	 * files directory. The first existing file whose install intent starts finishes this activity;
	 * if neither works, an update-failed dialog appears whose OK runs mCloseProgram.
	 */
	public void UpdatePkg(String strPkgName) {
		
		String strTmpDir = getExternalFilesDir(null) + "/" + strPkgName;
		File apkFile = new File(strTmpDir);
		
		if (apkFile.exists() && apkInstall(apkFile)) {
			finish();
		} else {
			File streamFile = getFileStreamPath(strPkgName);
			if (streamFile.exists() && apkInstall(streamFile)) {
				finish();
			} else {
				new AlertDialog.Builder(m_This)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Update")
				.setMessage("update failed.")
				.setPositiveButton("Ok", mCloseProgram)
				.show();				
			}	
		}
	}
	
	/**
	 * Returns true once the package installer intent starts, not when the install completes.
	 */
	public boolean apkInstall(File apkFile) {
		 Uri uri = Uri.fromFile(apkFile);
		 
		 try {
			Intent install = new Intent(Intent.ACTION_VIEW); 
			install.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(install);
			return true;
		 } catch (Exception e) {
			return false;
		 }		 
	}
	
	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events go straight to Unity; others take the normal dispatch, which
		// reaches onKeyDown and onKeyUp below.
		return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BillingManager sees the result first; the default handling runs only when there is no
		// manager or it does not claim the request code.
		if (billingManager == null || !billingManager.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		m_This = this;
		
		// requestWindowFeature must be called before any content is added, so it comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Stops NativeActivity from taking the window surface, so the UnityPlayer view set below
		// can draw into it.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);
		// hide_status_bar defaults to true, so full screen applies unless the player settings turn
		// it off.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(mUnityPlayer);
		
		mUnityPlayer.requestFocus();
		
		AddShortCut();
	}
	
	@Override
	protected void onDestroy()
	{
		// Teardown order: stop the license checker, dispose billing and drop the manager so later
		// calls see null, then quit Unity before the base class is destroyed.
		com.unity3d.plugin.downloader.licensing.LicenseCheckManager.getInstance().stopChecker();
        
        if (billingManager != null) {
        	billingManager.dispose();
        	billingManager = null;
        }
		
		mUnityPlayer.quit();
		super.onDestroy();		
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// On pause the base class runs before Unity pauses; onResume reverses this, resuming the
		// base class first.
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
}
