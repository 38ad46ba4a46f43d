/*
 * A lazily created single instance reports whether the device's active network is connected. The
 * context passed to getInstance is not kept, so isOnline takes its own.
 */
package droid.animator.animatorvideomaker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AnimatorAppStatus {

    private static AnimatorAppStatus instance;

    public static AnimatorAppStatus getInstance(Context context) {
        if (instance == null) {
            instance = new AnimatorAppStatus();
        }
        return instance;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline.
        return info != null && info.isConnected();
    }
}
