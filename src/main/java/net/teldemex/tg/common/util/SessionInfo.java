/*
 * Singleton over a private SharedPreferences file named session; it stores the server token and
 * reads the current city.
 */
package net.teldemex.tg.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 会话信息：服务器发的token和当前城市，保存在SharedPreferences
 */
public class SessionInfo {
    private static SessionInfo instance;
    private SharedPreferences prefs;

    private SessionInfo(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionInfo getInstance(Context context) {
        if (instance == null) {
            instance = new SessionInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getToken() {
        return prefs.getString("token", null);
    }

    public void setToken(String token) {
        // commit writes synchronously, so the token is saved by the time this returns;
        // ShopApplication calls it off the main thread.
        prefs.edit().putString("token", token).commit();
    }

    public String getCity() {
        return prefs.getString("city", "");
    }
}
