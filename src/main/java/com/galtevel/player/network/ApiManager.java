/*
 * Static gateway for all of the app's HTTP calls. initHttpClients builds the two OkHttp clients
 * and the fixed check and update services; configureEndpoints then builds the other Retrofit
 * services from server-supplied base URLs, falling back to saved preferences. Retrofit rejects a
 * null client, so initHttpClients must run first, and each fetch needs the service it uses to be
 * set already. Fetches return Observables subscribed on the io scheduler and observed on the main
 * thread. Several of them write the parsed result into the database inside doOnNext, which runs on
 * the io thread before subscribers see the item.
 */
package com.galtevel.player.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galtevel.player.DB.OnLinePaypalResult;
import com.galtevel.player.DB.RenewInfoQHD;
import com.galtevel.player.DB.RenewProductsNew;
import com.galtevel.player.DB.RenewResult;
import com.galtevel.player.model.Authentification;
import com.galtevel.player.model.Channels;
import com.galtevel.player.model.IPEntry;
import com.galtevel.player.model.NewCodeEntry;
import com.galtevel.player.model.PackageFilmList;
import com.galtevel.player.model.PackageList;
import com.galtevel.player.model.PackageSeriesList;
import com.galtevel.player.model.UserInfo;
import com.galtevel.player.model.VersionInfo;
import com.galtevel.player.model.VodChannels;
import com.galtevel.player.util.DatabaseManager;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.PrefUtil;
import com.google.android.exoplayer2.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ApiManager {

    /**
     * Main client, used by every service except those built on the pay URL; downloadFile also
     * derives its per-call client from this one.
     */
    private static OkHttpClient httpClient;

    /**
     * Kept apart from httpClient with its own cookie jar, so cookies from the pay host never mix
     * with the other services'.
     */
    private static OkHttpClient payHttpClient;

    /**
     * Built on the AuthUrl endpoint and used for activation and for both the package and channel
     * queries that carry device identifiers.
     */
    private static AccountService accountService;

    /**
     * Same interface on the AuthUrl2 endpoint; in this class it is read only by
     * authenticateBackup.
     */
    private static AccountService backupAccountService;

    private static ChannelService channelService;

    /**
     * Set by initHttpClients and replaced by setAuthCheckEndpoint or setAuthApiEndpoint; whichever
     * call ran last decides where lookupIpEntry goes.
     */
    private static IpCheckService ipCheckService;

    /**
     * Set at init from the saved update URL or a default, and rebuilt by configureEndpoints
     * whenever an update URL is known.
     */
    private static VersionService updateService;

    private static VodService userVodService;

    private static PackageApi vodListService;

    private static RenewService renewService;

    /**
     * Built on the pay URL with payHttpClient; all the order-submitting methods go through it.
     */
    private static RenewService paymentService;

    /**
     * Also built on the pay URL; it serves the sync-code and product queries, so it stays null
     * until a pay URL has been configured.
     */
    private static RenewService codeService;

    public ApiManager() {
    }

    /**
     * updateService is always set by initHttpClients, so this is the one fetch that works before
     * configureEndpoints has run.
     */
    public static Observable<VersionInfo> fetchVersionInfo() {
        return updateService.fetchVersion()

                .doOnNext(new Consumer<VersionInfo>() {
                    public void accept(VersionInfo VersionInfo) {
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Authentification> authenticate(UserInfo userInfo) {
        // Sends the activation code, MAC, serial and model to the primary auth endpoint;
        // authenticateBackup sends the same values to AuthUrl2.
        return accountService.activate(

                userInfo.activeCode, userInfo.mac, userInfo.serial, userInfo.model

        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Channels> fetchChannels(final Long packId, UserInfo userInfo) {
        return accountService
                .getChannels(userInfo.activeCode, userInfo.mac,packId, userInfo.serial,
                userInfo.model)
                .doOnNext(new Consumer<Channels>() {
                    public void accept(Channels channels) {
                        // Channels are stored under the requested pack id; fetchLiveChannels uses
                        // 0 as its key.
                        DatabaseManager.replaceChannels(channels.channels, packId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<PackageFilmList> fetchVodFilms(String activeCode) {
        return vodListService.getPackageFilmList(activeCode,"vodFilm")
                .doOnNext(new Consumer<PackageFilmList>() {
                    @Override
                    public void accept(PackageFilmList context) throws Exception {
                        // Films from the public VOD list are stored under pack 0, while
                        // fetchUserVodFilms stores under its own pack id.
                        DatabaseManager.replacePackageFilms(context.bouquets,0L);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<RenewInfoQHD> queryRenewInfo(String account, String key) {
        // Goes to renewService, which is set only when a renew URL was known. The third argument
        // is a fixed value sent with every request.
        return renewService.fetchRenewInfo(account,key,
                "YOUR_RENEW_KEY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<RenewResult> submitRenew(String activeCode, String account, String contact,
                                             String type, String price, String numberMonths,
                                             String boquette, String numberScreens,
                                             String paymentMethod, String payPalMail) {

        // Arguments are passed in their declared order. Every parameter is a String, so swapping
        // two of them still compiles and sends the wrong field.
        return paymentService.createPaypalOrder(activeCode, account,contact, type, price, numberMonths,
                boquette, numberScreens, paymentMethod, payPalMail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<OnLinePaypalResult> submitPaypalOrder(String contact, String phoneNumber, String email,
                                             String city, String state, String zipCode,
                                             String country, String address1, String address2,
                                             String renewCode, String paymentMethod, String payPalMail,
                                             String orderTotal) {
        // Appends a fixed description string as the last argument of the online PayPal order.
        return paymentService.createOnlinePaypalOrder(contact,phoneNumber,email,city,state, zipCode,
                country, address1, address2, renewCode,paymentMethod,payPalMail,orderTotal, "all products in your cart").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<OnLinePaypalResult> submitPaypalCart(String firstName, String lastName, String email, String avs,
                                                          String address, String city, String state, String zipCode,
                                                          String cardNumber, String cardExpiryMonth, String cardExpiryYear, String cardSecurityNumber,
                                                          String currency) {
        // Same pattern for the card order: the caller's fields in order, followed by the fixed
        // description string.
        return paymentService.createStripeOrder(firstName, lastName, email, avs, address, city, state, zipCode
                , cardNumber, cardExpiryMonth, cardExpiryYear, cardSecurityNumber, currency, "all products in your cart").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<RenewResult> submitRenewExtended(String firstName, String lastName, String email,
                                                     String address1, String city, String state, String zipCode,
                                                     String cardNumber, String cardExpiryMonth, String cardExpiryYear, String cardSecurityNumber,
                                                     String currency, String payerId, String orderId, String phone,
                                                     String state_name, String iso2, String orderTotal) {

        // Plain pass-through to createOrder on the pay service; the eighteen Strings must keep
        // RenewService's order.
        return paymentService.createOrder(
                firstName, lastName, email, address1, city, state, zipCode,
                cardNumber, cardExpiryMonth, cardExpiryYear, cardSecurityNumber,
                currency, payerId, orderId, phone,
                state_name, iso2, orderTotal
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable<RenewResult> submitRenewFull(
            String activeCode, String account, String contact, String type, String price,
            String numberMonths, String boquette, String numberScreens, String paymentMethod,
            String payPalMail, String firstName, String lastName, String address1,
            String address2, String city, String state, String zipCode, String phone,
            String stateName, String iso2, String creditCardNumber, String expyMonth,
            String expyYear
    ) {

        // Plain pass-through of twenty-three Strings to createEccPayOrder, observed on the main
        // thread like the others.
        return paymentService.createEccPayOrder(
                activeCode, account, contact, type, price, numberMonths,
                boquette, numberScreens, paymentMethod, payPalMail, firstName,
                lastName, address1, address2, city, state, zipCode, phone,
                stateName, iso2, creditCardNumber, expyMonth, expyYear
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /* 根据域名配置更新retrofit*/
    public static void configureEndpoints(IPEntry ipEntry) {
        // If no entry is given and none has been saved, nothing changes and every service keeps
        // its current value, including null.
        if (ipEntry == null && TextUtils.isEmpty
                (PrefUtil.getStringOrDefault("ipentry server type select", ""))) {
            Logger.logMessage("ipEntry为空","return");
            return;
        }
        // A null argument restores the last entry this method saved as JSON under the same
        // preference key; reloadEndpoints relies on this.
        if (ipEntry == null) {
            String s = PrefUtil.getStringOrDefault("ipentry server type select", "");
            if (!TextUtils.isEmpty(s)) {
                Type t = new TypeToken<IPEntry>() {
                }.getType();
                Gson gson = new Gson();
                ipEntry = gson.fromJson(s, t);
            }
        }
        Log.d("通过接口获取域名", ipEntry.toString());

        String vodChannelUrl ;
        String livechannelUrl ;
        String authUrl ;
        String authUrl2 ;
        String downloadUrl;
        String renewUrl ;
        String payUrl ;
        //先读服务器获取的域名
        vodChannelUrl = TextUtils.isEmpty(ipEntry.VodChannelUrl) ? PrefUtil.getString("VodChannelUrl")
                : ipEntry.VodChannelUrl;
        // Each URL takes the entry's field when it is non-empty and otherwise the preference named
        // after that field. For example, an empty AuthUrl with a saved AuthUrl preference uses the
        // preference; if both are empty, accountService is left as it was.
        livechannelUrl = TextUtils.isEmpty(ipEntry.LivechannelUrl) ? PrefUtil.getString("LivechannelUrl")
                : ipEntry.LivechannelUrl;
        authUrl = TextUtils.isEmpty(ipEntry.AuthUrl) ? PrefUtil.getString("AuthUrl")
                : ipEntry.AuthUrl;
        authUrl2 = TextUtils.isEmpty(ipEntry.AuthUrl2) ? PrefUtil.getString("AuthUrl2")
                : ipEntry.AuthUrl2;
        // The download address comes from the entry's UpdateUrl field and rebuilds updateService
        // further down.
        downloadUrl = TextUtils.isEmpty(ipEntry.UpdateUrl) ? PrefUtil.getString("UpdateUrl")
                : ipEntry.UpdateUrl;

        renewUrl = TextUtils.isEmpty(ipEntry.RenewUrl) ? PrefUtil.getString("RenewUrl")
                : ipEntry.RenewUrl;
        payUrl = TextUtils.isEmpty(ipEntry.PayUrl) ? PrefUtil.getString("PayUrl")
                : ipEntry.PayUrl;


        Logger.logWarning("RenewUrl:" +renewUrl);
        Logger.logWarning("PayUrl: "+payUrl);
        Logger.logWarning("AuthUrl: "+authUrl);
        Logger.logWarning("AuthUrl2: "+authUrl2);
        Logger.logWarning("LivechannelUrl: "+livechannelUrl);
        Logger.logWarning("vodChannelUrl: "+vodChannelUrl);
        Logger.logWarning("updateAd: "+downloadUrl);

        // get base address
        if (!TextUtils.isEmpty(livechannelUrl)) {
            // Each block builds a fresh Retrofit with the shared client, the RxJava2 adapter and
            // Gson. An empty URL skips the block and keeps the old service. Retrofit throws when a
            // base URL that has a path does not end in a slash.
            Retrofit.Builder cb = new Retrofit.Builder();
            cb.client(httpClient);
            cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            cb.addConverterFactory(GsonConverterFactory.create());
            cb.baseUrl(livechannelUrl);
            channelService = cb.build().create(ChannelService.class);
        }

        if (!TextUtils.isEmpty(vodChannelUrl)) {
            // The package list and the per-user VOD service share the VOD base URL, each through
            // its own Retrofit instance.
            Retrofit.Builder cb = new Retrofit.Builder();
            cb.client(httpClient);
            cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            cb.addConverterFactory(GsonConverterFactory.create());
            cb.baseUrl(vodChannelUrl);
            vodListService = cb.build().create(PackageApi.class);

            cb = new Retrofit.Builder();
            cb.client(httpClient);
            cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            cb.addConverterFactory(GsonConverterFactory.create());
            cb.baseUrl(vodChannelUrl);
            userVodService = cb.build().create(VodService.class);

        }

        if (!TextUtils.isEmpty(authUrl)) {
            Retrofit.Builder cb = new Retrofit.Builder();
            cb.client(httpClient);
            cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            cb.addConverterFactory(GsonConverterFactory.create());
            cb.baseUrl(authUrl);
            accountService = cb.build().create(AccountService.class);
        }

        if (!TextUtils.isEmpty(authUrl2)) {
            Retrofit.Builder cb = new Retrofit.Builder();
            cb.client(httpClient);
            cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            cb.addConverterFactory(GsonConverterFactory.create());
            cb.baseUrl(authUrl2);
            backupAccountService = cb.build().create(AccountService.class);
        }

        if (!TextUtils.isEmpty(downloadUrl)){
            Retrofit.Builder cb = new Retrofit.Builder();
            cb.client(httpClient);
            cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            cb.addConverterFactory(GsonConverterFactory.create());
            cb.baseUrl(downloadUrl);
            // Replaces the update service built by initHttpClients, so later version checks go to
            // the server-supplied address.
            updateService = cb.build().create(VersionService.class);
        }

        // get renew url or pay api
        if (!TextUtils.isEmpty(renewUrl)) {
            Retrofit.Builder cb = new Retrofit.Builder();
            cb.client(httpClient);
            cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            cb.addConverterFactory(GsonConverterFactory.create());
            cb.baseUrl(renewUrl);
            renewService = cb.build().create(RenewService.class);
        }

        if (!TextUtils.isEmpty(payUrl)) {
            Retrofit.Builder cb = new Retrofit.Builder();
            // The pay-URL services use payHttpClient, not httpClient, so they keep their own
            // cookies.
            cb.client(payHttpClient);
            cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            cb.addConverterFactory(GsonConverterFactory.create());
            cb.baseUrl(payUrl);
            codeService = cb.build().create(RenewService.class);
            cb = new Retrofit.Builder();
            cb.client(payHttpClient);
            cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            cb.addConverterFactory(GsonConverterFactory.create());
            cb.baseUrl(payUrl);
            RenewService payService = cb.build().create(RenewService.class);
            cb = new Retrofit.Builder();
            cb.client(payHttpClient);
            cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            cb.addConverterFactory(GsonConverterFactory.create());
            cb.baseUrl(payUrl);
            paymentService = cb.build().create(RenewService.class);
        }

        // The entry is saved only after the services are rebuilt. It holds the entry's own fields,
        // not the preference fallbacks chosen above, so a later reload repeats the same fallback
        // lookups.
        Type t = new TypeToken<IPEntry>() {
        }.getType();
        PrefUtil.putString("ipentry server type select",
                new Gson().toJson(ipEntry,t));
    }

    /**
     * Streams a URL into a file. The derived client adds a network interceptor that wraps each
     * response body in ProgressResponseBody, so progress is counted as onResponse reads the bytes.
     */
    public static void downloadFile(String url, final String filePathname,final DownloadListener listener) {
        //clone并修改okhttp以支持下载进度回调
        OkHttpClient.Builder b = httpClient.newBuilder();
        //添加自定义的interceptor以处理下载进度
        b.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Response originalResponse = chain.proceed(request);
                //利用自定义responseBody处理下载进度
                Response.Builder builder = originalResponse.newBuilder();
                // The listener may be null; ProgressSource checks for that before posting
                // progress.
                builder.body(new ProgressResponseBody(originalResponse.body(), listener));
                return builder.build();
            }
        });
        final OkHttpClient client = b.build();

        Request.Builder b2 = new Request.Builder();
        b2.url(url);
        // enqueue delivers its callbacks on an OkHttp worker thread, so every listener call is
        // posted through a main-looper Handler.
        client.newCall(b2.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e1);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call e, Response c0) throws IOException {
                // A non-2xx reply such as 404 closes the response and goes through onFailure as
                // IOException("HTTP 404"), so the listener sees a single error path.
                if (!c0.isSuccessful()) {
                    c0.close();
                    onFailure(e, new IOException("HTTP " + c0.code()));
                    return;
                }
                // Copies 2048 bytes at a time. FileOutputStream creates the file or truncates an
                // existing one before the first write.
                byte[] buf = new byte[2048];
                int len;
                File file = new File(filePathname);
                // try-with-resources closes both streams even when reading fails, and closing the
                // body stream releases the response.
                try (InputStream is = c0.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(file)) {
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (IOException e2) {
                    onFailure(e, e2);
                    return;
                }
                // Success is posted only after the data is flushed and both streams are closed.
                if (listener != null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                }
            }
        });
    }

    public static Observable<Authentification> authenticateBackup(UserInfo userInfo) {
        return backupAccountService
                .activate(userInfo.activeCode,
                        userInfo.mac, userInfo.serial, userInfo.model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null defId sends no pack_id and stores the packages under -1; for example, null is stored
     * under -1 and 5 under 5.
     */
    public static Observable<PackageList> fetchUserPackages(final Long defId, UserInfo userInfo) {
        return accountService
                .getPackages(userInfo.activeCode, userInfo.mac, defId, userInfo.serial, userInfo.model)
                .doOnNext(new Consumer<PackageList>() {
                    public void accept(PackageList packageList) {
                        DatabaseManager.replacePackages(packageList.bouquets, defId == null?-1:defId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Channels> fetchLiveChannels(String code) {
        // Uses the live-channel endpoint with list "liveChannel" and stores the result under pack
        // 0.
        return channelService.fetchChannels(code,"liveChannel").doOnNext(new Consumer<Channels>() {
            @Override
            public void accept(Channels channels) throws Exception {
                DatabaseManager.replaceChannels(channels.channels, 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rebuilds the services from the saved entry; does nothing when no entry has been saved.
     */
    public static void reloadEndpoints() {
        configureEndpoints(null);
    }

    public static Observable<VodChannels> fetchUserVodChannels(final Long packId, UserInfo userInfo) {
        // Per-user VOD channels on the VOD base URL, stored under the requested pack id.
        return userVodService.fetchChannels(userInfo.activeCode,userInfo.mac,packId,userInfo.serial,
                userInfo.model).doOnNext(new Consumer<VodChannels>() {
            @Override
            public void accept(VodChannels vodChannels) {
                DatabaseManager.replaceVodChannels(vodChannels.channels,packId);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<PackageList> fetchLivePackages(String code) {
        // Same endpoint as fetchLiveChannels, but with list "livePackage" and parsed as packages
        // stored under 0.
        return channelService.fetchPackages(code,"livePackage").doOnNext(new Consumer<PackageList>() {
            @Override
            public void accept(PackageList packageList) throws Exception {
                DatabaseManager.replacePackages(packageList.bouquets, 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void initHttpClients() {
        // The logger sends each line to the error log and falls back to a warning if that throws.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                try {
                    Logger.logError("http请求 log：" + message);
                } catch (RuntimeException e) {
                    Logger.logWarning("http请求 catch log：" + message);
                }
            }
        });
        // With level NONE the interceptor passes requests through without logging anything.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Both clients use 30-second connect and read timeouts.
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        // In-memory cookie jar keyed by host. Each response replaces that host's whole list
        // instead of merging, an unknown host gets an empty list, and nothing survives a restart.
        builder.cookieJar(new CookieJar() {

            private final ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = this.cookieStore.get(url.host());
                return cookies != null ? cookies : new ArrayList<>();
            }

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                this.cookieStore.put(url.host(), list);
            }
        });
        builder.addInterceptor(loggingInterceptor);
        httpClient = builder.build();
        // Same settings as httpClient but with a separate jar instance, so the two clients never
        // share cookies.
        OkHttpClient.Builder payapiClientBuilder = new OkHttpClient.Builder();
        payapiClientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        payapiClientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        payapiClientBuilder.cookieJar(new CookieJar() {

            private final ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = this.cookieStore.get(url.host());
                return cookies != null ? cookies : new ArrayList<>();
            }

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                this.cookieStore.put(url.host(), list);
            }
        });
        // The single logging interceptor instance is shared by both clients.
        payapiClientBuilder.addInterceptor(loggingInterceptor);
        payHttpClient = payapiClientBuilder.build();

        // Fixed base URL for the check service at startup; setAuthCheckEndpoint and
        // setAuthApiEndpoint can replace it later.
        String ipUrl3 = "http://authcheck.vendor-one.example";
        Logger.logWarning("ipUrl3 "+ipUrl3);
        Retrofit.Builder ipCheckBuilder = new Retrofit.Builder();
        ipCheckBuilder.client(httpClient);
        ipCheckBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        ipCheckBuilder.addConverterFactory(GsonConverterFactory.create());
        ipCheckBuilder.baseUrl(ipUrl3);
        ipCheckService = ipCheckBuilder.build().create(IpCheckService.class);

        // Uses the saved update URL when there is one and a built-in default otherwise, so version
        // checks work before configureEndpoints.
        String updateUrl = TextUtils.isEmpty(PrefUtil.getString("UpdateUrl"))?
                "http://apkotaupdate.vendor-two.example/": PrefUtil.getString("UpdateUrl");
        Retrofit.Builder updateBuilder = new Retrofit.Builder();
        updateBuilder.client(httpClient);
        updateBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        updateBuilder.addConverterFactory(GsonConverterFactory.create());
        updateBuilder.baseUrl(updateUrl);
        updateService = updateBuilder.build().create(VersionService.class);

    }

    public static Observable<PackageFilmList> fetchUserVodFilms(final Long packId, UserInfo userInfo) {
        // Films are stored under the requested pack id, unlike fetchVodFilms, which always uses 0.
        return userVodService.fetchFilmList(userInfo.activeCode,userInfo.mac,packId,userInfo.serial,
                userInfo.model).doOnNext(new Consumer<PackageFilmList>() {
            @Override
            public void accept(PackageFilmList context) {
                DatabaseManager.replacePackageFilms(context.bouquets,packId);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<PackageSeriesList> fetchVodSeries(String activeCode) {
        // Series from the public VOD list are stored under pack 0.
        return vodListService.getPackageSeriesList(activeCode,"vodSeries")
                .doOnNext(new Consumer<PackageSeriesList>() {
                    @Override
                    public void accept(PackageSeriesList context) throws Exception {
                        DatabaseManager.replacePackageSeries(context.bouquets,0L);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Points lookupIpEntry at a second fixed check host, with the same client and converters as at
     * init.
     */
    public static void setAuthCheckEndpoint() {
        Retrofit.Builder cb = new Retrofit.Builder();
        cb.client(httpClient);
        cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        cb.addConverterFactory(GsonConverterFactory.create());
        cb.baseUrl("http://authcheck.vendor-two.example/");
        ipCheckService = cb.build().create(IpCheckService.class);
    }

    public static Observable<PackageSeriesList> fetchUserVodSeries(final Long packId, UserInfo userInfo) {
        return userVodService.fetchSeriesList(userInfo.activeCode,userInfo.mac,packId,userInfo.serial,
                userInfo.model).doOnNext(new Consumer<PackageSeriesList>() {
            @Override
            public void accept(PackageSeriesList context) {
                // Series are stored under the requested pack id.
                DatabaseManager.replacePackageSeries(context.bouquets,packId);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<VodChannels> fetchVodChannels(String code) {
        // Public VOD channels are stored under pack 0, the same key fetchUserVodChannels uses when
        // its pack id is 0.
        return vodListService.getVodChannels(code,"vodChannel").doOnNext(new Consumer<VodChannels>() {
            @Override
            public void accept(VodChannels context) throws Exception {
                DatabaseManager.replaceVodChannels(context.channels,0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Points lookupIpEntry at a third fixed host; whichever setter ran last wins.
     */
    public static void setAuthApiEndpoint() {
        Retrofit.Builder cb = new Retrofit.Builder();
        cb.client(httpClient);
        cb.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        cb.addConverterFactory(GsonConverterFactory.create());
        cb.baseUrl("http://authapi.vendor-three.example/");
        ipCheckService = cb.build().create(IpCheckService.class);
    }

    public static Observable<IPEntry> lookupIpEntry(String codePass) {
        // Sends the code to whichever check host is current and parses the reply as an IPEntry,
        // the type configureEndpoints accepts.
        return ipCheckService.fetchIpEntry(codePass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<NewCodeEntry> fetchNewCode(String code) {
        // Uses codeService, which stays null until a pay URL has been configured.
        return codeService.fetchSyncCode(code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<RenewProductsNew> fetchRenewProducts(String s) {
        return codeService.fetchProducts(s).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Response body that reports the type and length of the wrapped body but hands out a counting
     * source, so progress can be measured during the read.
     */
    static class ProgressResponseBody extends ResponseBody {
        final DownloadListener listener;
        final ResponseBody delegate;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, DownloadListener listener) {
            delegate = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is created once and cached, so repeated source() calls share one
            // byte count.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(delegate.source()));
            }
            return bufferedSource;
        }

        /**
         * A single main-thread handler shared by every ProgressSource instance for posting
         * progress.
         */
        static Handler mainHandler=new Handler(Looper.getMainLooper());

        private Source wrapSource(Source delegate) {
            return new ProgressSource(this, delegate);
        }

    }
    /**
     * Every callback arrives on the main thread. In onProgress, total is the body's content
     * length, which OkHttp reports as -1 when the length is unknown.
     */
    public interface DownloadListener {
        void onProgress(long current, long total);

        void onError(Exception e);

        void onSuccess();
    }
}
