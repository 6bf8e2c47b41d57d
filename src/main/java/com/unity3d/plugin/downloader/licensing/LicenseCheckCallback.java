/*
 * Listener given to the license validator by LicenseCheckManager: an error or a progress callback
 * makes the manager show its error dialog, and state changes are ignored.
 */
package com.unity3d.plugin.downloader.licensing;

class LicenseCheckCallback implements com.unity3d.plugin.downloader.status.DownloadStatusListener
{
	final LicenseCheckManager manager;

	LicenseCheckCallback(final LicenseCheckManager elicensemanager) {
		manager = elicensemanager;
	}

	@Override
	public void onStateChanged(int newState) {}

	@Override
	public void onError(int errorCode) {
		manager.showErrorDialog();
	}

	@Override
	public void onProgress(int i) {
		manager.showErrorDialog();
	}
}
