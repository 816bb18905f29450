/*
 * Process start-up: initialises the global image loader with default settings and, if no session
 * token is stored, fetches one on a background thread and saves it.
 */
package net.teldemex.tg;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.teldemex.tg.common.api.DataSourceProvider;
import net.teldemex.tg.common.util.SessionInfo;

public class ShopApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        if (SessionInfo.getInstance(this).getToken() == null) {
            // 没有token时向服务器申请
            new Thread() {
                @Override
                public void run() {
                    String token = DataSourceProvider.getInstance(ShopApplication.this).requestToken();
                    if (token != null) {
                        SessionInfo.getInstance(ShopApplication.this).setToken(token);
                    }
                }
            }.start();
        }
    }
}
