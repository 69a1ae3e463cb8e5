/*
 * Stand-in for Play services' LocationServices (the Play services app is on no host here):
 * a(context) gives the location client.
 */
package p3;

import android.content.Context;

public class e_2 {
    public static b_2 a(Context context) {
        return new b_2(context);
    }
}
