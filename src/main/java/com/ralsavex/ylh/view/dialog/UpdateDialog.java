/*
 * Shows an update prompt built from the AppConfig that AppConfigManager holds when the dialog is
 * constructed. onCreate fills in the description and version name, and for update type 1 it
 * changes the title and the close button to a forced-update form. Confirm starts a
 * DownloadInstaller. For a forced update it shows a progress bar and finishes the activity at 100%
 * or when installation starts. Otherwise it starts the download, shows a toast and finishes the
 * activity at once. Close exits the process for a forced update, and otherwise dismisses the
 * dialog and finishes the activity.
 */
package com.ralsavex.ylh.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dylanc.activityresult.launcher.StartActivityLauncher;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.AppConfig;
import com.ralsavex.ylh.manager.AppConfigManager;
import com.ralsavex.ylh.tools.ToastUtils;
import com.talravio.downloadinstaller.DownloadInstaller;
import com.talravio.downloadinstaller.DownloadProgressCallBack;

public class UpdateDialog extends AlertDialog {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    final String TAG = this.getClass().getName();
    TextView mVersion;
    TextView mTitle;
    TextView mUnConfirm;
    TextView mBtnConfirm;
    TextView mContent;
    NumberProgressBar progressBar;
    Activity activity;
    Context mContext;
    StartActivityLauncher startActivityLauncher;

   private AppConfig appConfig ;

    public UpdateDialog(@NonNull Activity context, StartActivityLauncher startActivityLauncher) {
        super(context);
        this.activity = context;
        this.mContext = context.getApplicationContext();
        this.startActivityLauncher = startActivityLauncher;
        // Read once; later changes to the manager's config do not reach this dialog.
        this.appConfig = AppConfigManager.getInstance().getAppConfig();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.ylh_update_app_alert);
        // The back key and outside taps cannot close it, so only the two buttons end the prompt.
        setCancelable(false);
        mVersion = (TextView) findViewById(R.id.version);
        mUnConfirm = (TextView) findViewById(R.id.btn_close);
        mContent = (TextView) findViewById(R.id.content);
        mTitle = (TextView) findViewById(R.id.title);
        progressBar = (NumberProgressBar) findViewById(R.id.tips_progress);
        mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);

        mContent.setText(appConfig.getUpdateDesc());
        mVersion.setText(appConfig.getApp_version_name());



        // For any other type, the layout's default title and close label stay in place.
        if(appConfig.getUpdateType() == 1){ //强制更新
            mTitle.setText("强制更新");
            mUnConfirm.setText("退出应用");
        }


        mBtnConfirm.setOnClickListener((view) ->{
            // Greys the button as visual feedback that the tap was taken.
            mBtnConfirm.setBackgroundResource(R.drawable.ylh_shape_btn_grey_bg);
            if(appConfig.getUpdateType() == 1){ //强制更新
                progressBar.setVisibility(View.VISIBLE);
                // The progress bar is a view, so each progress value is posted to the UI thread
                // below before it is applied.
                DownloadInstaller downloadInstaller = new DownloadInstaller(activity, appConfig.getAppDlUrl(), startActivityLauncher ,true, new DownloadProgressCallBack() {
                    @Override
                    public void downloadProgress(int progress) {
                        activity.runOnUiThread(() -> progressBar.setProgress(progress));
                        // A value of exactly 100 is treated as download complete and ends the
                        // activity.
                        if(progress == 100){
                            activity.finish();
                        }
                    }

                    @Override
                    public void downloadException(Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "DownloadInstaller Exception = " + e.getMessage());
                    }

                    @Override
                    public void onInstallStart() {
                        activity.finish();
                    }
                });
                downloadInstaller.start();
            }else {

                // This constructor takes no progress callback, so no progress is shown and the
                // activity is finished right after the download starts.
                DownloadInstaller downloadInstaller = new DownloadInstaller(activity, appConfig.getAppDlUrl(), startActivityLauncher);
                downloadInstaller.start();
                ToastUtils.makeToaseShort(mContext,"后台下载升级中");
                activity.finish();
            }

        });
        mUnConfirm.setOnClickListener((view ->{
            if(appConfig.getUpdateType() == 1){ //强制更新
                dismiss();
                // Terminates the whole process rather than only this activity, so a forced update
                // cannot be skipped.
                System.exit(0); //退出应用
            }else {
                dismiss();
                activity.finish();
            }
        }));

    }
}
