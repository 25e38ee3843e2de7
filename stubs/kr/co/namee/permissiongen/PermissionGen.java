/*
 * Builds a permission request and, on the result, calls each public method of the target marked
 * for that request code: success only if every result is granted, an empty result counting as
 * refused.
 */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Replacement for the PermissionGen library (not served). with(activity).addRequestCode(n)
 * .permissions(...).request() asks Android for the permissions; onRequestPermissionsResult(target, ...)
 * calls the target's method marked @PermissionSuccess or @PermissionFail for that request code.
 */
public class PermissionGen {
    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        for (Method method : target.getClass().getMethods()) {
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            PermissionFail fail = method.getAnnotation(PermissionFail.class);
            if ((granted && success != null && success.requestCode() == requestCode)
                    || (!granted && fail != null && fail.requestCode() == requestCode)) {
                try {
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
