/*
 * Sets up app-wide state at startup and supplies the media player with its data sources. onCreate
 * stores the context, prepares the HTTP clients and endpoints, and builds a user agent. It then
 * ends the process if the package signature does not equal a fixed value. createDataSourceFactory
 * puts an HTTP source behind a disk cache. The cache, its folder and its database provider are
 * static, created on first use under the class lock, and shared by every factory. onCreate must
 * set userAgent before any HTTP factory is made, or that factory gets null.
 */
package com.galtevel.player;

import android.app.Application;
import android.content.Context;

import com.galtevel.player.app.AppContextHolder;
import com.galtevel.player.network.ApiManager;
import com.galtevel.player.util.SignatureReader;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class MApplication extends Application {
    /**
     * These statics are filled on first use and then reused for the rest of the process. The first
     * getCache call fills all three, because it depends on the other two.
     */
    private static DatabaseProvider databaseProvider;
    private static File cacheDir;
    private static Cache cache;
    protected String userAgent;

    /**
     * Synchronized so that two threads racing here cannot each create a provider.
     */
    private static synchronized DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(context);
        }
        return databaseProvider;
    }

    /**
     * Reads are served from the cache and fall back to upstreamFactory. FileDataSourceFactory
     * reads the cached files. Because the write sink factory is null, data fetched from upstream
     * is not written into the cache. FLAG_IGNORE_CACHE_ON_ERROR sends reads straight to upstream
     * after a cache read error. The final null means no event listener.
     */
    private static CacheDataSourceFactory createCacheDataSourceFactory(
        DefaultDataSourceFactory upstreamFactory, Cache cache) {
        CacheDataSourceFactory cacheDataSourceFactory =
            new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSourceFactory(),
                /* cacheWriteDataSinkFactory= */ null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                null);
        return cacheDataSourceFactory;
    }

    /**
     * SimpleCache allows only one instance per folder, so the single static instance has to be
     * reused. NoOpCacheEvictor never removes entries, so content stays until something deletes it
     * explicitly.
     */
    private static synchronized Cache getCache(Context context) {
        if (cache == null) {
            // The cache lives in a "downloads" folder inside whatever directory getDownloadDir
            // settled on.
            File cacheDirectory = new File(getDownloadDir(context), "downloads");
            cache =
                new SimpleCache(
                    cacheDirectory, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return cache;
    }

    /**
     * Prefers app-specific external storage. getExternalFilesDir returns null when shared storage
     * is unavailable, so the internal files directory is the fallback. The first result is kept,
     * so later calls use the same folder even if external storage appears later.
     */
    private static synchronized File getDownloadDir(Context context) {
        if (cacheDir == null) {
            cacheDir = context.getExternalFilesDir(null);
            if (cacheDir == null) {
                cacheDir = context.getFilesDir();
            }
        }
        return cacheDir;
    }

    /**
     * Exact, case-sensitive string comparison of SignatureReader's result against the fixed
     * expected value.
     */
    private boolean verifySignature() {
        String sign = SignatureReader.getSignature(this);
        return sign.equals("3082039130820279a00302010202041e6bd59b300d06092a864886f70d01010b05003079310b300906035504061302434e31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e310f300d060355040a1306486f69736f6e3121301f060355040b1318526573656172636820616e6420446576656c6f706d656e74310f300d06035504031306486f69736f6e301e170d3135303531333032303335335a170d3430303530363032303335335a3079310b300906035504061302434e31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e310f300d060355040a1306486f69736f6e3121301f060355040b1318526573656172636820616e6420446576656c6f706d656e74310f300d06035504031306486f69736f6e30820122300d06092a864886f70d01010105000382010f003082010a0282010100b512b32ac4de0e1ea4567f3bccf763aa235effb5e5bea057d4517ac30dc6b77de100c66d39f556e51a4896402d7ecaa8ea6a6e0e2a0a644dd9761fe4bb730f01d15256c440f1d306458decad70bfb0c47d2edb34f6ca86114e9c0886ec34b70db85a306f3b35187a2f831a2d29fac17ebbb63023d62541b43e0176b37f4c2a4314295d10216839ce4da0e0fad9160fd645b55c0602e263559a4ad6848eaf2a06602fd742f7e48a2b25b7ca307f839b62e16fddd06d139ef0da256dff4bf84a564363a01d2e06c42a345969d5f4ffcbf3e268cce676b7dffbf5d9bdc3ba5aab9fbf726f9b8acbc214ccd03f810882b9a7dbf47fdc58db5d8f4584c64ed41fba610203010001a321301f301d0603551d0e04160414929e8a6147b442367a5c43527719f49f58eec65a300d06092a864886f70d01010b0500038201010020d3b7cf17858978d3c37600bd22d4ed890b2421a7e56c7f65cae6c58088fa259b39c1b2477513260d06be91b7b3e0ea3e1fd1bb34e8cbc378e84454478e51341e3fddab334f290b0c2c1fdd864a794fd73dadaa0abfce285805078a02d9df7601c98e0dc20e363abe5f824e683b5ccfa66db689ae2d2a4ca76d618227aea4d0d23666ded3afab748e3d88efe7c6a806771ba3ef430335aa249785f96c197c97531fa532c124ffecb063cf239943cbfdba990f32515cc12cdc9dc3312d9855bc500c0a8b4d140d2b500968f480d7c7d730b0a78f97a72d593d5acb5aa95a59a587231fb969f992cc77d9696a248417b3c65077dc166a3fb7b6fc7133c70423a4");
    }

    /**
     * Each call builds a new factory chain, but every chain uses the same shared cache.
     * DefaultDataSourceFactory sends network URIs to the HTTP factory and handles local URIs
     * itself.
     */
    public DataSource.Factory createDataSourceFactory() {
        return createCacheDataSourceFactory(
            new DefaultDataSourceFactory(this, createHttpDataSourceFactory()), getCache(this));
    }

    public HttpDataSource.Factory createHttpDataSourceFactory() {
        // userAgent is read when this is called, so calling it before onCreate has run gives a
        // null agent.
        return new DefaultHttpDataSourceFactory(this.userAgent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context holder is set first so that it is available to the setup calls that follow.
        AppContextHolder.setAppContext(this);
        ApiManager.initHttpClients();
        ApiManager.reloadEndpoints();
        // Util.getUserAgent builds the agent from the app name plus version, Android release and
        // ExoPlayer library details.
        userAgent = Util.getUserAgent(this, getResources().getString(R.string.app_name));

        // Quit when the APK is not signed with the expected certificate
        if (!verifySignature()) {
            // Ends the whole process with status 0 from inside onCreate. The network setup above
            // has already run by this point.
            System.exit(0);
        }
    }
}
