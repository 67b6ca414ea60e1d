/*
 * Wraps ContextCompat.checkSelfPermission. checkSelfPermission only delegates to checkPermission,
 * so both give the same result for the same context and permission.
 */
package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission checks for the screens: each returns PackageManager.PERMISSION_GRANTED or
 * PackageManager.PERMISSION_DENIED.
 */
public class PermissionUtil {

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission);
    }
}
