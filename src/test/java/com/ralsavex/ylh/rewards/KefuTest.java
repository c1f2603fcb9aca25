/*
 * Tests saving the Kefu screen's picture to the app's external DCIM folder and reading a QR code
 * from it. saved names the file every successful save must produce. mounted marks external storage
 * as mounted before each test, and the removed-storage test overrides that. The save button is
 * tried after a permission grant and with storage removed. A long press on a plain picture offers
 * a save dialog, while a long press on a QR picture offers to open its URL in WebViewActivity.
 */
package com.ralsavex.ylh.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.KefuActivity;
import com.ralsavex.ylh.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Real pictures: saving decodes the written file again (MediaStore.insertImage). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KefuTest extends RewardsTest {

    private File saved() {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "ylh_kefu.jpg");
    }

    @Before
    public void mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void saveWritesThePictureToTheDcimFolder() {
        KefuActivity activity = fromMineTab(R.id.ylh_setting_fragment_kefu_ll, KefuActivity.class);
        ShadowToast.reset();
        activity.findViewById(R.id.ylh_kefu_save).performClick();
        // The save waits for the storage permissions the user is asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // No toast yet shows that nothing was saved before the permission answer arrived.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[2] holds zeros, which equal PackageManager.PERMISSION_GRANTED, so each result
        // reads as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().length() > 0);
    }

    @Test
    public void withoutStorageNothingIsSaved() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Built directly, without a login, since only the storage check matters here.
        KefuActivity activity = start(Robolectric.buildActivity(KefuActivity.class));
        activity.findViewById(R.id.ylh_kefu_save).performClick();
        assertEquals("sdcard未使用", ShadowToast.getTextOfLatestToast());
        assertFalse(saved().exists());
    }

    @Test
    public void longPressOnAPictureWithoutQrOffersToSaveIt() {
        // Permissions are granted before the screen starts so the save already has them when the
        // dialog's button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        KefuActivity activity = start(Robolectric.buildActivity(KefuActivity.class));
        activity.findViewById(R.id.ylh_kefu_iv).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存图片", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets pending main-thread work finish before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().length() > 0);
    }

    @Test
    public void longPressOnAQrCodeOpensItsUrl() throws Exception {
        String url = "http://203.0.113.10:8001/kefu";
        BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // The matrix is copied row by row: pixel i sits at column i % 200 and row i / 200, so
            // i = 401 is column 1, row 2; set modules become black.
            pixels[i] = matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
        }
        KefuActivity activity = start(Robolectric.buildActivity(KefuActivity.class));
        ImageView picture = activity.findViewById(R.id.ylh_kefu_iv);
        picture.setImageBitmap(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
        picture.performLongClick();
        // The QR dialog is an item list, not the message dialog shown for a plain picture; item 1
        // is the one that opens the decoded URL.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity web = start(Robolectric.buildActivity(WebViewActivity.class, intent));
        // The WebView is taken as the first child of the content view, and its last loaded URL
        // must be the one that was encoded.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
