/*
 * Shows an AlertDialog with a title, a message and two buttons that call DialogCallback's
 * onConfirm and onCancel. One constructor uses the labels "确定" and "取消", and the other takes the
 * labels from the caller. Nothing is written to saved state. After the framework recreates the
 * fragment through the no-arg constructor the callback is null, and onCreateDialog then dismisses
 * the dialog.
 */
package com.ralsavex.ylh.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsavex.ylh.callback.DialogCallback;

public class YlhAlterDialog extends DialogFragment {


    private String title;
    private String message;
    /**
     * Stored by both constructors but not read by the methods shown.
     */
    private Activity activity;
    private DialogCallback callback;
    private String positiveButtonStr;
    /**
     * Both labels are always set by the argument constructors and are null after recreation.
     */
    private String negativeButtonStr;
    /**
     * Used when the framework recreates the dialog. The caller's callback is gone then, so the
     * dialog closes itself.
     */
    public YlhAlterDialog() {
    }

    public YlhAlterDialog(Activity activity , String title , String message,DialogCallback callback){
        this.message = message;
        this.activity = activity;
        this.title = title;
        this.callback = callback;
        this.positiveButtonStr = "确定";
        this.negativeButtonStr = "取消";
    }
    public YlhAlterDialog(Activity activity , String title , String message,String positiveButtonStr , String negativeButtonStr , DialogCallback callback){
        this.message = message;
        this.activity = activity;
        this.title = title;
        this.callback = callback;
        this.positiveButtonStr = positiveButtonStr;
        this.negativeButtonStr = negativeButtonStr;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Touches outside do not cancel the dialog, so the user must pick one of the two buttons.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The callback is null only after the no-arg constructor, and the state-loss variant lets
        // the dismissal go through even after state has been saved.
        if (callback == null) {
            dismissAllowingStateLoss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        // AlertDialog buttons also close the dialog by default, so each callback runs just before
        // it goes away.
        builder.setMessage(message).setPositiveButton(positiveButtonStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        }).setNegativeButton(negativeButtonStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel( );
            }
        });
        return builder.create();
    }
}
