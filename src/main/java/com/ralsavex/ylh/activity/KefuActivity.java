/*
 * Shows a fixed image and lets the user save it to storage, either from the save button or from a
 * long press. A long press first runs a ZXing QR decode over the image's pixels. If no code is
 * found it asks the user to confirm the save; if a code is found it offers saving or opening the
 * decoded text in WebViewActivity. Saving first checks that external storage is mounted and that
 * both storage permissions are held. If a permission is missing it requests the missing ones and
 * stops, and onRequestPermissionsResult repeats the save once every permission is granted. The
 * image is written as a JPEG to one fixed file, registered with the media store and announced to
 * the media scanner.
 */
package com.ralsavex.ylh.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.tools.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class KefuActivity extends BaseActivity implements View.OnClickListener {

    private Button saveButton;
    private ImageView infoIv;
    private TextView titleTv;
    private ImageView backIv;
    private ImageView settingIv;
    /**
     * Request code for the batch storage request made in saveImageToGallery;
     * onRequestPermissionsResult matches on it to resume the save.
     */
    private static final int REQUEST_CODE_ASK_MUTI_PERMISSIONS = 11011;
    /**
     * onRequestPermissionsResult handles this code with a denial message and, when the system will
     * no longer show a rationale, with the dialog that leads to app settings.
     */
    private static final int REQUEST_CODE_ASK_SINGLE_PERMISSION = 11012;
    /**
     * Every permission the save needs; those not yet granted are requested together in one call.
     */
    String[] mutiPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Rebuilt on each save attempt, so it holds only the permissions still missing at that moment.
     */
    ArrayList<String> needRequest = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_kefu_layout);
        initView();
        getInfo();
    }

    private void initView(){
        titleTv = findViewById(R.id.ylh_title_content);
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);
        saveButton=findViewById(R.id.ylh_kefu_save);
        infoIv=findViewById(R.id.ylh_kefu_iv);
        titleTv.setText(R.string.ylh_callmy);
        // INVISIBLE hides the right title icon but keeps its space, so the title layout does not
        // shift.
        settingIv.setVisibility(View.INVISIBLE);
        saveButton.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ylh_title_left_iv:
                finish();
                break;
            case R.id.ylh_kefu_save:
                // The image view's drawable must be a BitmapDrawable, otherwise this cast throws
                // ClassCastException.
                Bitmap bitmap=((BitmapDrawable)infoIv.getDrawable()).getBitmap();
                saveImageToGallery(bitmap);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getInfo(){
        infoIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Bitmap bitmap=((BitmapDrawable)infoIv.getDrawable()).getBitmap();
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                // Reads ARGB pixels row by row with a stride equal to the width, so a 300 by 200
                // image gives a 60,000-entry array in row order.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // The pixels become luminance values, HybridBinarizer turns them into black and
                // white, and QRCodeReader looks for a single QR code in the result.
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                Result result=null;
                // Any of the three decode failures leaves result null, which leads to the plain
                // save prompt rather than an error.
                try {
                    result = reader.decode(binaryBitmap);
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (ChecksumException e) {
                    e.printStackTrace();
                } catch (FormatException e) {
                    e.printStackTrace();
                }
                if(result == null){
                    showAlert(bitmap);
                }else {
                    showSelectAlert(bitmap,result.getText());
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * The confirmation cannot be dismissed from outside; only the positive button saves, and the
     * negative one just closes it.
     */
    private void showAlert(final Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("保存图片")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        saveImageToGallery(bitmap);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    private void showSelectAlert(final Bitmap bitmap, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择");
        // Item positions drive the switch below: index 0 saves the bitmap and index 1 passes the
        // decoded QR text unchanged as the "webviewUrl" extra.
        final String[] stringItems = {"保存图片","扫二维码"};
        builder.setItems(stringItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        saveImageToGallery(bitmap);
                        break;
                    case 1:
                        Intent intent=new Intent(KefuActivity.this,WebViewActivity.class);
                        intent.putExtra("webviewUrl",url);
                        startActivity(intent);
                        break;
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Saves the given bitmap after checking storage state and permissions; if a permission is
     * missing the call only starts the request and returns.
     */
    public void saveImageToGallery(Bitmap bmp) {
        String status= Environment.getExternalStorageState();
        // If storage is not mounted, a short toast is shown and nothing is written or requested.
        if(!status.equals(Environment.MEDIA_MOUNTED)){
            ToastUtils.makeToaseShort(getApplicationContext(),"sdcard未使用");
            return;
        }
        needRequest.clear();
        for (String permission:mutiPermissions){
            int permissionCheck = checkSelfPermission(permission);
            if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
                needRequest.add(permission);
                Log.e("TEST", "needCheck: "+permission );
            }
        }
        // The method returns right after requesting, and the retry from the permission callback
        // reads the bitmap from the image view again instead of reusing bmp.
        if(needRequest.size()>0){
            requestPermissions(needRequest.toArray(new String[needRequest.size()]),REQUEST_CODE_ASK_MUTI_PERMISSIONS);
            return;
        }
        // 首先保存图片
        File appDir = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A fixed name means each save overwrites the previous copy in this directory.
        String fileName = "ylh_kefu.jpg";
        File file = new File(appDir, fileName);
        // A failed create is only logged. The write below still tries to open the file, and a
        // FileNotFoundException there ends the save without any toast.
        if(!file.exists()){
            try {
                file.createNewFile();
                Log.e("TEST", "createNewFile");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the top JPEG setting, so the image is compressed with the least loss.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 其次把文件插入到系统图库
        try {
            // Copies the file into the system image collection. A failure here is only logged, and
            // the scan broadcast and success toast still follow.
            MediaStore.Images.Media.insertImage(getApplication().getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(file)));
        ToastUtils.makeToaseShort(getApplicationContext(),"已保存");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode){
            case REQUEST_CODE_ASK_MUTI_PERMISSIONS:
                // The save waits for this answer and runs once every permission is granted.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    saveImageToGallery(((BitmapDrawable)infoIv.getDrawable()).getBitmap());
                }
                break;
            case REQUEST_CODE_ASK_SINGLE_PERMISSION:
                // Only the first result is checked, so this path expects a request for a single
                // permission.
                if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    ToastUtils.makeToastLong(this, "没有授权继续操作");
                    // shouldShowRequestPermissionRationale returns false once the system will no
                    // longer show a rationale for the permission, and only then is the user
                    // pointed to settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                        showMissingPermissionDialog();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    /**
     * The dialog cannot be dismissed from outside, so the user must pick a button: the negative
     * one has no listener and just closes, and the positive one opens the settings page.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用权限不足。\n\n可点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。");

        builder.setNegativeButton("知道了",
                null);

        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        builder.setCancelable(false);

        builder.show();
    }

    /**
     *  启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens the settings screen on this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
