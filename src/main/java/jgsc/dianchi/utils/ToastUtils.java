/*
 * Shows a long toast with the application instance as context, so it needs no activity at hand.
 */
package jgsc.dianchi.utils;

import android.widget.Toast;

import jgsc.dianchi.app.JlApplication;

public class ToastUtils {

    public static void showLongToast(String message) {
        Toast.makeText(JlApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }
}
