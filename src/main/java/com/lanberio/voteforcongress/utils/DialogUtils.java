package com.lanberio.voteforcongress.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Holds one shared ProgressDialog for the whole app, so only one can be shown at a time.
 */
public class DialogUtils {

    public static ProgressDialog progressDialog;

    // However the held dialog goes away (back, dismiss, or a dismiss after its activity is gone),
    // the reference is cleared, so a later show call shows a new one.
    private static final DialogInterface.OnDismissListener clearOnDismiss = dialog -> {
        if (progressDialog == dialog) {
            progressDialog = null;
        }
    };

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
                    progressDialog.setOnDismissListener(clearOnDismiss);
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
                    progressDialog.setOnDismissListener(clearOnDismiss);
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
            // Clears the reference at once when the held dialog is showing; the dismiss listener
            // clears it in every other case.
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
