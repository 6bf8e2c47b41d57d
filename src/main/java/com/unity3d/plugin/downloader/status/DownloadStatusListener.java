/*
 * Callback contract through which an implementer receives integer state codes, error codes and
 * progress values.
 */
package com.unity3d.plugin.downloader.status;

public interface DownloadStatusListener {

    /**
     * Interface fields are implicitly public static final constants, numbered 1 to 6.
     */
    int statePending   = 1;
    int stateRunning   = 2;
    int statePaused    = 3;
    int stateCompleted = 4;
    int stateFailed    = 5;
    int stateCancelled = 6;


    void onStateChanged(int status);

    void onError(int errorCd);

    void onProgress(int percentProgress);
}
