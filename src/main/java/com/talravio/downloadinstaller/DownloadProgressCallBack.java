/*
 * Receives a download's progress, any exception it raises, and install start.
 */
package com.talravio.downloadinstaller;

public interface DownloadProgressCallBack {
    void downloadProgress(int progress);

    void downloadException(Exception e);

    void onInstallStart();
}
