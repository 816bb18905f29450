/*
 * Process-wide in-memory store of the last loaded object for each key; nothing is written to disk,
 * so the contents last only as long as the process.
 */
package net.teldemex.tg.common.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据缓存：保存最后一次加载的数据，无网络时显示
 */
public class DataCache {
    /** 收藏列表 */
    public static final String COLLECTION = "DataCache.collection";
    private static DataCache instance;
    private final Map<String, Object> objects = new HashMap<String, Object>();

    /**
     * The context argument is not used; every caller gets the same instance.
     */
    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    public synchronized Object getObject(String key) {
        return objects.get(key);
    }

    public synchronized void putObject(String key, Object value) {
        objects.put(key, value);
    }
}
