package androidx.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for androidx's ContextCompat, which no registry here serves: the one member that the
 * app calls, handed on to the framework's own Context.checkPermission.
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
