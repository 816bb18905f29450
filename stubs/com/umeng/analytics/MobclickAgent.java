package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent, which is not served: the app's calls land here and nothing is sent.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
