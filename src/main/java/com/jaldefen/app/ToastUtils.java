/*
 * Shows short toasts through the application Context, so callers need no Activity; showToast is an
 * alias of show.
 */
package com.jaldefen.app;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
