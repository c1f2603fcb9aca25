package com.ralsavex.ylh.utils;

import android.content.Context;

import com.talravio.downloadinstaller.DownloadInstaller;

import java.io.File;

/**
 * Housekeeping of the update downloads that DownloadInstaller leaves behind.
 */
public class AppUpdater {

    private final Context context;
    public AppUpdater(Context context, String downloadUrl) {
        this.context = context;
    }

    /**
     * Deletes every downloaded APK; true when none is left.
     */
    public boolean clearDownApks() {
        File[] apks = DownloadInstaller.getDownloadDir(context).listFiles((dir, name) -> name.endsWith(".apk"));
        boolean cleared = true;
        for (File apk : apks == null ? new File[0] : apks) {
            cleared &= apk.delete();
        }
        return cleared;
    }
}
