package com.zenrotor.sdkcore.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度框: one progress dialog at a time; showing a new one closes the previous one.
 */
public class DialogUtil {
    private static ProgressDialog dialog;

    /**
     * @param context an Activity
     */
    public static void showDialog(Context context, String message) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its activity is already gone, and its window with it
            }
        }
        dialog = null;
    }
}
