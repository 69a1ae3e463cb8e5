/*
 * Stand-in for the shrunk name of androidx.core's ContextCompat: hands on to the real
 * checkSelfPermission.
 */
package androidx.core.content;

import android.content.Context;

public class a_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
