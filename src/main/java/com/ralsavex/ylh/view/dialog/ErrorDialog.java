/*
 * Shows a message in an AlertDialog whose single "退出" button finishes an activity. The constructor
 * supplies the message and the activity. onSaveInstanceState stores the message under "message".
 * When the framework rebuilds the fragment through the no-arg constructor, onCreateDialog reads
 * the message back and uses the current host as the activity to finish. Touches outside the dialog
 * do not cancel it.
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

public class ErrorDialog extends DialogFragment{
    private String message;
    /**
     * Not saved in state; it is reassigned from getActivity when the dialog is rebuilt.
     */
    private Activity activity;

    /**
     * Used when the framework recreates the dialog; onCreateDialog then takes the message from the
     * saved state and finishes the host.
     */
    public ErrorDialog() {
    }

    public ErrorDialog(Activity activity , String message){
        this.message = message;
        this.activity = activity;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The dialog already exists here because DialogFragment creates it before onCreateView.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null bundle means the dialog is being recreated, so the constructor's fields are
        // empty and must be refilled.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message");
            activity = getActivity();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setNegativeButton("退出", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
            // Finishes the activity given to the constructor (the host, once recreated).
            activity.finish();
           }
       });

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must use the same key as the read in onCreateDialog.
        outState.putString("message", message);
    }
}
