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

import j.a0;
import j.c0;
import j.d0;
import j.l_2;
import j.m_2;
import j.u;
import j.v;
import j.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import m.n;

public class ApiManager {

    private static x httpClient;

    private static x payHttpClient;

    private static AccountService accountService;

    private static AccountService backupAccountService;

    private static ChannelService channelService;

    private static IpCheckService ipCheckService;

    private static VersionService updateService;

    private static VodService userVodService;

    private static PackageApi vodListService;

    private static RenewService renewService;

    private static RenewService paymentService;

    private static RenewService codeService;

    public ApiManager() {
    }

    public static i.a.e<VersionInfo> fetchVersionInfo() {
        return updateService.getVersionInfo()

                .a(new i.a.m.c<VersionInfo>() {
                    public void accept(VersionInfo VersionInfo) {
                    }
                })
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<Authentification> authenticate(UserInfo userInfo) {
        return accountService.activate(

                userInfo.activeCode, userInfo.mac, userInfo.serial, userInfo.model

        )
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<Channels> fetchChannels(final Long packId, UserInfo userInfo) {
        return accountService
                .getChannels(userInfo.activeCode, userInfo.mac,packId, userInfo.serial,
                userInfo.model)
                .a(new i.a.m.c<Channels>() {
                    public void accept(Channels channels) {
                        DatabaseManager.replaceChannels(channels.channels, packId);
                    }
                })
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<PackageFilmList> fetchVodFilms(String activeCode) {
        return vodListService.getPackageFilmList(activeCode,"vodFilm")
                .a(new i.a.m.c<PackageFilmList>() {
                    @Override
                    public void accept(PackageFilmList context) throws Exception {
                        DatabaseManager.replacePackageFilms(context.bouquets,0L);
                    }
                }).b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<RenewInfoQHD> queryRenewInfo(String account, String key) {
        return renewService.getRenewInfo(account,key,
                "YOUR_RENEW_KEY")
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<RenewResult> submitRenew(String activeCode, String account, String contact,
                                             String type, String price, String numberMonths,
                                             String boquette, String numberScreens,
                                             String paymentMethod, String payPalMail) {

        return paymentService.renew(activeCode, account,contact, type, price, numberMonths,
                boquette, numberScreens, paymentMethod, payPalMail)
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<OnLinePaypalResult> submitPaypalOrder(String contact, String phoneNumber, String email,
                                             String city, String state, String zipCode,
                                             String country, String address1, String address2,
                                             String renewCode, String paymentMethod, String payPalMail,
                                             String orderTotal) {
        return paymentService.createPaypalOrder(contact,phoneNumber,email,city,state, zipCode,
                country, address1, address2, renewCode,paymentMethod,payPalMail,orderTotal, "all products in your cart").b(i.a.q.a.a()).a(i.a.j.b.a.a());
    }

    public static i.a.e<OnLinePaypalResult> submitPaypalCart(String firstName, String lastName, String email, String avs,
                                                          String address, String city, String state, String zipCode,
                                                          String cardNumber, String cardExpiryMonth, String cardExpiryYear, String cardSecurityNumber,
                                                          String currency) {
        return paymentService.createStripeOrder(firstName, lastName, email, avs, address, city, state, zipCode
                , cardNumber, cardExpiryMonth, cardExpiryYear, cardSecurityNumber, currency, "all products in your cart").b(i.a.q.a.a()).a(i.a.j.b.a.a());
    }

    public static i.a.e<RenewResult> submitRenewExtended(String firstName, String lastName, String email,
                                                     String address1, String city, String state, String zipCode,
                                                     String cardNumber, String cardExpiryMonth, String cardExpiryYear, String cardSecurityNumber,
                                                     String currency, String payerId, String orderId, String phone,
                                                     String state_name, String iso2, String orderTotal) {

        return paymentService.createPaypalOrderExtended(
                firstName, lastName, email, address1, city, state, zipCode,
                cardNumber, cardExpiryMonth, cardExpiryYear, cardSecurityNumber,
                currency, payerId, orderId, phone,
                state_name, iso2, orderTotal
        )
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }


    public static i.a.e<RenewResult> submitRenewFull(
            String activeCode, String account, String contact, String type, String price,
            String numberMonths, String boquette, String numberScreens, String paymentMethod,
            String payPalMail, String firstName, String lastName, String address1,
            String address2, String city, String state, String zipCode, String phone,
            String stateName, String iso2, String creditCardNumber, String expyMonth,
            String expyYear
    ) {

        return paymentService.createPaypalOrderFull(
                activeCode, account, contact, type, price, numberMonths,
                boquette, numberScreens, paymentMethod, payPalMail, firstName,
                lastName, address1, address2, city, state, zipCode, phone,
                stateName, iso2, creditCardNumber, expyMonth, expyYear
        )
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a());

    }

    /* 根据域名配置更新retrofit*/
    public static void configureEndpoints(IPEntry ipEntry) {
        if (ipEntry == null && TextUtils.isEmpty
                (PrefUtil.getStringOrDefault("ipentry server type select", ""))) {
            Logger.logMessage("ipEntry为空","return");
            return;
        }
        if (ipEntry == null) {
            String s = PrefUtil.getStringOrDefault("ipentry server type select", "");
            if (!TextUtils.isEmpty(s)) {
                Type t = new h.c.c.x.a<IPEntry>() {
                }.b();
                h.c.c.e gson = new h.c.c.e();
                ipEntry = gson.a(s, t);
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
        vodChannelUrl = TextUtils.isEmpty(ipEntry.VodChannelUrl) ? PrefUtil.getString2("VodChannelUrl")
                : ipEntry.VodChannelUrl;
        livechannelUrl = TextUtils.isEmpty(ipEntry.LivechannelUrl) ? PrefUtil.getString2("LivechannelUrl")
                : ipEntry.LivechannelUrl;
        authUrl = TextUtils.isEmpty(ipEntry.AuthUrl) ? PrefUtil.getString2("AuthUrl")
                : ipEntry.AuthUrl;
        authUrl2 = TextUtils.isEmpty(ipEntry.AuthUrl2) ? PrefUtil.getString2("AuthUrl2")
                : ipEntry.AuthUrl2;
        downloadUrl = TextUtils.isEmpty(ipEntry.UpdateUrl) ? PrefUtil.getString2("UpdateUrl")
                : ipEntry.UpdateUrl;

        renewUrl = TextUtils.isEmpty(ipEntry.RenewUrl) ? PrefUtil.getString2("RenewUrl")
                : ipEntry.RenewUrl;
        payUrl = TextUtils.isEmpty(ipEntry.PayUrl) ? PrefUtil.getString2("PayUrl")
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
            n.b cb = new n.b();
            cb.a(httpClient);
            cb.a(m.r.a.a.a());
            cb.a(m.q.a.h_2.a());
            cb.a(livechannelUrl);
            channelService = cb.a().a(ChannelService.class);
        }

        if (!TextUtils.isEmpty(vodChannelUrl)) {
            n.b cb = new n.b();
            cb.a(httpClient);
            cb.a(m.r.a.a.a());
            cb.a(m.q.a.h_2.a());
            cb.a(vodChannelUrl);
            vodListService = cb.a().a(PackageApi.class);

            cb = new n.b();
            cb.a(httpClient);
            cb.a(m.r.a.a.a());
            cb.a(m.q.a.h_2.a());
            cb.a(vodChannelUrl);
            userVodService = cb.a().a(VodService.class);

        }

        if (!TextUtils.isEmpty(authUrl)) {
            n.b cb = new n.b();
            cb.a(httpClient);
            cb.a(m.r.a.a.a());
            cb.a(m.q.a.h_2.a());
            cb.a(authUrl);
            accountService = cb.a().a(AccountService.class);
        }

        if (!TextUtils.isEmpty(authUrl2)) {
            n.b cb = new n.b();
            cb.a(httpClient);
            cb.a(m.r.a.a.a());
            cb.a(m.q.a.h_2.a());
            cb.a(authUrl2);
            backupAccountService = cb.a().a(AccountService.class);
        }

        if (!TextUtils.isEmpty(downloadUrl)){
            n.b cb = new n.b();
            cb.a(httpClient);
            cb.a(m.r.a.a.a());
            cb.a(m.q.a.h_2.a());
            cb.a(downloadUrl);
            updateService = cb.a().a(VersionService.class);
        }

        // get renew url or pay api
        if (!TextUtils.isEmpty(renewUrl)) {
            n.b cb = new n.b();
            cb.a(httpClient);
            cb.a(m.r.a.a.a());
            cb.a(m.q.a.h_2.a());
            cb.a(renewUrl);
            renewService = cb.a().a(RenewService.class);
        }

        if (!TextUtils.isEmpty(payUrl)) {
            n.b cb = new n.b();
            cb.a(payHttpClient);
            cb.a(m.r.a.a.a());
            cb.a(m.q.a.h_2.a());
            cb.a(payUrl);
            codeService = cb.a().a(RenewService.class);
            cb = new n.b();
            cb.a(payHttpClient);
            cb.a(m.r.a.a.a());
            cb.a(m.q.a.h_2.a());
            cb.a(payUrl);
            RenewService payService = cb.a().a(RenewService.class);
            cb = new n.b();
            cb.a(payHttpClient);
            cb.a(m.r.a.a.a());
            cb.a(m.q.a.h_2.a());
            cb.a(payUrl);
            paymentService = cb.a().a(RenewService.class);
        }

        Type t = new h.c.c.x.a<IPEntry>() {
        }.b();
        PrefUtil.putString2("ipentry server type select",
                new h.c.c.e().a(ipEntry,t));
    }

    public static void downloadFile(String url, final String filePathname,final DownloadListener listener) {
        //clone并修改okhttp以支持下载进度回调
        x.b b = httpClient.s();
        //添加自定义的interceptor以处理下载进度
        b.b(new u() {
            @Override
            public c0 intercept(u.a chain) throws IOException {
                a0 request = chain.d();
                c0 originalResponse = chain.a(request);
                //利用自定义responseBody处理下载进度
                c0.a builder = originalResponse.h();
                builder.a(new ProgressResponseBody(originalResponse.a(), listener));
                return builder.a();
            }
        });
        final x client = b.a();

        a0.a b2 = new a0.a();
        b2.b(url);
        client.a(b2.a()).a(new j.f_2() {
            @Override
            public void a(j.e e, IOException e1) {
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
            public void a(j.e e, c0 c0) throws IOException {
                byte[] buf = new byte[2048];
                int len;
                InputStream is = c0.a().a();
                File file = new File(filePathname);
                FileOutputStream fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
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

    public static i.a.e<Authentification> authenticateBackup(UserInfo userInfo) {
        return backupAccountService
                .activate(userInfo.activeCode,
                        userInfo.mac, userInfo.serial, userInfo.model)
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<PackageList> fetchUserPackages(final Long defId, UserInfo userInfo) {
        return accountService
                .getPackages(userInfo.activeCode, userInfo.mac, defId, userInfo.serial, userInfo.model)
                .a(new i.a.m.c<PackageList>() {
                    public void accept(PackageList packageList) {
                        DatabaseManager.replacePackages(packageList.bouquets, defId == null?-1:defId);
                    }
                })
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<Channels> fetchLiveChannels(String code) {
        return channelService.fetchChannels(code,"liveChannel").a(new i.a.m.c<Channels>() {
            @Override
            public void accept(Channels channels) throws Exception {
                DatabaseManager.replaceChannels(channels.channels, 0);
            }
        }).b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static void reloadEndpoints() {
        configureEndpoints(null);
    }

    public static i.a.e<VodChannels> fetchUserVodChannels(final Long packId, UserInfo userInfo) {
        return userVodService.getVodChannels(userInfo.activeCode,userInfo.mac,packId,userInfo.serial,
                userInfo.model).a(new i.a.m.c<VodChannels>() {
            @Override
            public void accept(VodChannels vodChannels) {
                DatabaseManager.replaceVodChannels(vodChannels.channels,packId);
            }
        }).b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<PackageList> fetchLivePackages(String code) {
        return channelService.fetchPackages(code,"livePackage").a(new i.a.m.c<PackageList>() {
            @Override
            public void accept(PackageList packageList) throws Exception {
                DatabaseManager.replacePackages(packageList.bouquets, 0);
            }
        }).b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static void initHttpClients() {
        j.h0.a loggingInterceptor = new j.h0.a(new j.h0.a.b() {
            @Override
            public void a(String message) {
                try {
                    Logger.logError("http请求 log：" + message);
                } catch (RuntimeException e) {
                    Logger.logWarning("http请求 catch log：" + message);
                }
            }
        });
        loggingInterceptor.a(j.h0.a.a_2.NONE);
        x.b builder = new x.b();
        builder.a(30000L, TimeUnit.MILLISECONDS);
        builder.b(30000L, TimeUnit.MILLISECONDS);
        builder.a(new m_2() {

            private final HashMap<String, List<l_2>> cookieStore = new HashMap<>();

            @Override
            public List<l_2> a(j.t url) {
                List<l_2> cookies = this.cookieStore.get(url.g());
                return cookies != null ? cookies : new ArrayList<>();
            }

            @Override
            public void a(j.t url, List<l_2> list) {
                this.cookieStore.put(url.g(), list);
            }
        });
        builder.a(loggingInterceptor);
        httpClient = builder.a();
        x.b payapiClientBuilder = new x.b();
        payapiClientBuilder.a(30000L, TimeUnit.MILLISECONDS);
        payapiClientBuilder.b(30000L, TimeUnit.MILLISECONDS);
        payapiClientBuilder.a(new m_2() {

            private final HashMap<String, List<l_2>> cookieStore = new HashMap<>();

            @Override
            public List<l_2> a(j.t url) {
                List<l_2> cookies = this.cookieStore.get(url.g());
                return cookies != null ? cookies : new ArrayList<>();
            }

            @Override
            public void a(j.t url, List<l_2> list) {
                this.cookieStore.put(url.g(), list);
            }
        });
        payapiClientBuilder.a(loggingInterceptor);
        payHttpClient = payapiClientBuilder.a();

        String ipUrl3 = "http://authcheck.vendor-one.example";
        Logger.logWarning("ipUrl3 "+ipUrl3);
        n.b ipCheckBuilder = new n.b();
        ipCheckBuilder.a(httpClient);
        ipCheckBuilder.a(m.r.a.a.a());
        ipCheckBuilder.a(m.q.a.h_2.a());
        ipCheckBuilder.a(ipUrl3);
        ipCheckService = ipCheckBuilder.a().a(IpCheckService.class);

        String updateUrl = TextUtils.isEmpty(PrefUtil.getString2("UpdateUrl"))?
                "http://apkotaupdate.vendor-two.example/": PrefUtil.getString2("UpdateUrl");
        n.b updateBuilder = new n.b();
        updateBuilder.a(httpClient);
        updateBuilder.a(m.r.a.a.a());
        updateBuilder.a(m.q.a.h_2.a());
        updateBuilder.a(updateUrl);
        updateService = updateBuilder.a().a(VersionService.class);

    }

    public static i.a.e<PackageFilmList> fetchUserVodFilms(final Long packId, UserInfo userInfo) {
        return userVodService.getPackageFilms(userInfo.activeCode,userInfo.mac,packId,userInfo.serial,
                userInfo.model).a(new i.a.m.c<PackageFilmList>() {
            @Override
            public void accept(PackageFilmList context) {
                DatabaseManager.replacePackageFilms(context.bouquets,packId);
            }
        }).b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<PackageSeriesList> fetchVodSeries(String activeCode) {
        return vodListService.getPackageSeriesList(activeCode,"vodSeries")
                .a(new i.a.m.c<PackageSeriesList>() {
                    @Override
                    public void accept(PackageSeriesList context) throws Exception {
                        DatabaseManager.replacePackageSeries(context.bouquets,0L);
                    }
                }).b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static void setAuthCheckEndpoint() {
        n.b cb = new n.b();
        cb.a(httpClient);
        cb.a(m.r.a.a.a());
        cb.a(m.q.a.h_2.a());
        cb.a("http://authcheck.vendor-two.example/");
        ipCheckService = cb.a().a(IpCheckService.class);
    }

    public static i.a.e<PackageSeriesList> fetchUserVodSeries(final Long packId, UserInfo userInfo) {
        return userVodService.getPackageSeries(userInfo.activeCode,userInfo.mac,packId,userInfo.serial,
                userInfo.model).a(new i.a.m.c<PackageSeriesList>() {
            @Override
            public void accept(PackageSeriesList context) {
                DatabaseManager.replacePackageSeries(context.bouquets,packId);
            }
        }).b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<VodChannels> fetchVodChannels(String code) {
        return vodListService.getVodChannelList(code,"vodChannel").a(new i.a.m.c<VodChannels>() {
            @Override
            public void accept(VodChannels context) throws Exception {
                DatabaseManager.replaceVodChannels(context.channels,0);
            }
        }).b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static void setAuthApiEndpoint() {
        n.b cb = new n.b();
        cb.a(httpClient);
        cb.a(m.r.a.a.a());
        cb.a(m.q.a.h_2.a());
        cb.a("http://authapi.vendor-three.example/");
        ipCheckService = cb.a().a(IpCheckService.class);
    }

    public static i.a.e<IPEntry> lookupIpEntry(String codePass) {
        return ipCheckService.fetchIpEntry(codePass)
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<NewCodeEntry> fetchNewCode(String code) {
        return codeService.getNewCode(code).b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    public static i.a.e<RenewProductsNew> fetchRenewProducts(String s) {
        return codeService.getRenewProducts(s).b(i.a.q.a.a())
                .a(i.a.j.b.a.a());
    }

    static class ProgressResponseBody extends d0 {
        final DownloadListener listener;
        final d0 delegate;
        private k.e bufferedSource;

        public ProgressResponseBody(d0 responseBody, DownloadListener listener) {
            delegate = responseBody;
            this.listener = listener;
        }

        @Override
        public v d() {
            return delegate.d();
        }

        @Override
        public long c() {
            return delegate.c();
        }

        @Override
        public k.e e() {
            if (bufferedSource == null) {
                bufferedSource = k.l_2.a(wrapSource(delegate.e()));
            }
            return bufferedSource;
        }

        static Handler mainHandler=new Handler(Looper.getMainLooper());

        private k.s wrapSource(k.s delegate) {
            return new ProgressSource(this, delegate);
        }

    }
    public interface DownloadListener {
        void onProgress(long current, long total);

        void onError(Exception e);

        void onSuccess();
    }
}
