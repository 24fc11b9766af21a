package com.lanberio.voteforcongress.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds one shared ProgressDialog for the whole app, so only one can be shown at a time.
 */
public class DialogUtils {

    public static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, Boolean  cancelAble) {

        try {
            if(context!=null) {
                // If a dialog is already held, the call does nothing, and the first caller's
                // message and cancelable setting stay in effect.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(cancelAble);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showProgressDialogWithMessage(Context context, String message,Boolean  cancelAble) {
        try {
            if(context!=null) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(cancelAble);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void dismissProgressDialog(Context context) {
        try {
            // This is the only place the reference is cleared, and only when the held dialog is
            // showing.
            if (context != null && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
}
