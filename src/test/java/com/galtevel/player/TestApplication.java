package com.galtevel.player;

import com.galtevel.player.app.AppContextHolder;
import com.galtevel.player.model.DaoMaster;
import com.galtevel.player.network.ApiManager;
import com.galtevel.player.util.DatabaseManager;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.lang.reflect.Field;

/**
 * The application for tests: what MApplication.onCreate does before its signature check, which a
 * test build can't pass.
 */
public class TestApplication extends MApplication {
    @Override
    public void onCreate() {
        forgetLastTestsDatabase();
        AppContextHolder.setAppContext(this);
        ApiManager.initHttpClients();
        ApiManager.reloadEndpoints();
        userAgent = Util.getUserAgent(this, getResources().getString(R.string.app_name));
    }

    /**
     * Each test has a new application and databases: what the last test cached must go, and a
     * click the last test left pending must not block this test's clicks.
     */
    private static void forgetLastTestsDatabase() {
        try {
            Field cache = MApplication.class.getDeclaredField("cache");
            cache.setAccessible(true);
            if (cache.get(null) != null) {
                ((SimpleCache) cache.get(null)).release();
            }
            for (String name : new String[]{"cache", "cacheDir", "databaseProvider"}) {
                Field field = MApplication.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field master = DatabaseManager.class.getDeclaredField("daoMaster");
            master.setAccessible(true);
            if (master.get(null) != null) {
                ((DaoMaster) master.get(null)).getDatabase().close();
            }
            Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            for (String name : new String[]{"daoMaster", "daoSession", "userInfo"}) {
                Field field = DatabaseManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
