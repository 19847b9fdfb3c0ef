package androidx.core.app;

import android.app.Activity;

/**
 * Stand-in for androidx's ActivityCompat, which no registry here serves: the one member that the
 * app calls, handed on to the framework's own Activity.requestPermissions.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
