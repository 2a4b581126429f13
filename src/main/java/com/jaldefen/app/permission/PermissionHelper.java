/*
 * Builder that collects an Activity, a request code and permissions, then asks the system for
 * those not yet granted; requestCode and permissions must be set before request. Results come back
 * through the static onRequestPermissionsResult, which the Activity has to call from its own
 * callback. Either path ends by reflectively calling the Activity's no-argument method annotated
 * PermissionGranted or PermissionDenied with the matching code.
 */
package com.jaldefen.app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请,结果分发到以请求码标注的方法.
 */
public class PermissionHelper {

    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionHelper permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Asks for the permissions not yet granted; when all are granted, calls the granted method at
     * once.
     */
    public void request() {
        List<String> missing = deniedOf(activity, permissions);
        if (missing.isEmpty()) {
            invoke(activity, PermissionGranted.class, requestCode);
        } else {
            // requestPermissions exists only from API 23, and it is only reached there because
            // below 23 deniedOf returns an empty list.
            activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions) {
        // Grant is re-checked from the Activity's current state rather than from a result array,
        // so every listed permission must now be granted.
        if (deniedOf(activity, permissions).isEmpty()) {
            invoke(activity, PermissionGranted.class, requestCode);
        } else {
            invoke(activity, PermissionDenied.class, requestCode);
        }
    }

    private static List<String> deniedOf(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < 23) {
            return denied; // granted at install
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // Only methods declared on the Activity's own class are searched, not inherited ones. The
        // first match with the same code runs and ends the loop; no match means nothing is called.
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            int code = annotation instanceof PermissionGranted ? ((PermissionGranted) annotation).value()
                    : annotation instanceof PermissionDenied ? ((PermissionDenied) annotation).value() : -1;
            if (annotation != null && code == requestCode) {
                try {
                    method.setAccessible(true);
                    // Called with no arguments, so the annotated methods must take none.
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }
}
