/*
 * Tests the update offer that appears when the backend's app_version is above the installed one.
 * Before each test the backend's version is raised, and after each test it and updateType are put
 * back. offered sets the update type and install ability, grants every permission in PERMISSIONS
 * and starts the main screen. updateDialog then finds the offer, and assertInstallerStarted checks
 * the install intent and the downloaded file. Normal and forced updates are confirmed or declined,
 * and missing permissions lead to a request and then a settings offer.
 */
package com.ralsavex.ylh.rewards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.ralsavex.ylh.MainActivity;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.view.dialog.UpdateDialog;
import com.talravio.downloadinstaller.DownloadInstaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class UpdateTest extends RewardsTest {

    /**
     * Order matters: the permission request must list exactly these four, in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET};

    @Before
    public void newerVersion() throws ReflectiveOperationException {
        // FileProvider keeps the roots it read once per JVM; each test here has new directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // 200210 is one above 200209, the value treated as equal to the installed version, so an
        // update is offered.
        backend.config.put("app_version", "200210");
    }

    @After
    public void restore() {
        backend.config.put("app_version", "200209");
        backend.config.put("updateType", 0);
    }

    private static UpdateDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs already dismissed, so only one still showing
            // counts; null means no offer is on screen.
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return (UpdateDialog) dialog;
            }
        }
        return null;
    }

    private MainActivity offered(int updateType, boolean canInstall) {
        backend.config.put("updateType", updateType);
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(canInstall);
        // Granting all four permissions before start means no permission request stands between
        // start and the offer.
        shadowOf((Application) context).grantPermissions(PERMISSIONS);
        return startMain();
    }

    /** The installer intent started for the downloaded file, checked against the stand-in's file. */
    private void assertInstallerStarted(ShadowActivity shadow) throws IOException {
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ralsavex.ylh.fileprovider", install.getData().getAuthority());
        assertEquals("ylh-update.apk", install.getData().getLastPathSegment());
        // The downloaded bytes must match the served file exactly; that path is read relative to
        // the test's working directory.
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/files/ylh-update.apk"));
        File apk = new File(DownloadInstaller.getDownloadDir(context), "ylh-update.apk");
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void confirmDownloadsInBackgroundAndStartsInstaller() throws IOException {
        MainActivity activity = offered(0, false);
        UpdateDialog dialog = updateDialog();
        assertEquals(backend.config.get("app_version_name"), ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        assertEquals(backend.config.get("updateDesc"), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // For a normal update the confirm tap toasts and finishes the activity at once, while the
        // download continues in the background.
        assertEquals("后台下载升级中", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        // peekNextStartedActivity leaves the intent queued, so assertInstallerStarted can still
        // take it with getNextStartedActivity.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertInstallerStarted(shadow);
    }

    @Test
    public void forcedUpdateShowsProgressAndStartsInstaller() throws IOException {
        MainActivity activity = offered(1, false);
        UpdateDialog dialog = updateDialog();
        // updateType 1 marks a forced update, which changes the title and the close button's text.
        assertEquals("强制更新", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("退出应用", ((TextView) dialog.findViewById(R.id.btn_close)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        NumberProgressBar progress = dialog.findViewById(R.id.tips_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        // By the time the installer starts, the progress bar must read 100.
        assertEquals(100, progress.getProgress());
        assertInstallerStarted(shadow);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineFinishes() {
        MainActivity activity = offered(0, true);
        updateDialog().findViewById(R.id.btn_close).performClick();
        // Declining a normal update dismisses the offer and finishes the activity.
        assertNull(updateDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningAForcedUpdateQuits() {
        MainActivity forced = offered(1, true);
        // Declining a forced update tries to end the process instead; triesToExit catches the
        // System.exit call, and the activity is not finishing.
        assertTrue(MainScreenTest.triesToExit(() -> updateDialog().findViewById(R.id.btn_close).performClick()));
        assertFalse(forced.isFinishing());
    }

    @Test
    public void withoutPermissionsRequestsThemThenOffersSettings() {
        // No permissions are granted here, so starting main requests them with code 100 before any
        // offer appears.
        backend.config.put("updateType", 0);
        MainActivity activity = startMain();
        assertNull(updateDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        int[] denied = new int[PERMISSIONS.length];
        // Only the first result is denied; the rest stay 0, which is PERMISSION_GRANTED, and that
        // one denial is enough to bring up the settings dialog.
        denied[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(100, PERMISSIONS, denied);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings button opens this app's details page in system settings.
        assertEquals("package:com.ralsavex.ylh", intent.getDataString());

        // Answering again with every permission granted brings up the offer.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[PERMISSIONS.length]);
        assertTrue(updateDialog().isShowing());
    }

    @Test
    public void equalVersionOffersNothing() {
        backend.config.put("app_version", "200209");
        MainActivity activity = offered(0, true);
        assertNull(updateDialog());
        // With equal versions, neither the offer nor a permission request appears.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
