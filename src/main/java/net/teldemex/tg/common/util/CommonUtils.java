/*
 * Small UI and device helpers: toasts from text or from a string resource, a connectivity check,
 * and money formatting.
 */
package net.teldemex.tg.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.text.DecimalFormat;

public class CommonUtils {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that exists but is not
        // yet connected also counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 金额保留两位小数
     */
    public static String formatMoney(double money) {
        // Always two decimals: 5 becomes 5.00 and 0.5 becomes 0.50.
        return new DecimalFormat("0.00").format(money);
    }
}
