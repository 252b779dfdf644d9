package com.galtevel.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galtevel.player.network.ApiManager;
import com.galtevel.player.util.DatabaseManager;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.PrefUtil;
import com.galtevel.player.model.Channels;
import com.galtevel.player.model.Package;
import com.galtevel.player.model.PackageFilm;
import com.galtevel.player.model.PackageFilmList;
import com.galtevel.player.model.PackageList;
import com.galtevel.player.model.PackageSeries;
import com.galtevel.player.model.PackageSeriesList;
import com.galtevel.player.model.VodChannels;

import i.a.e;
import i.a.m.d;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Loads packages and channels in a fixed chain of steps, then opens MainActivity. The order is
 * user packages, stored live packages, VOD films, stored film packages, series packages, then the
 * remaining stored series. Each step starts the next one from its run() callback.
 */
public class RequestAllChannelActivity extends BaseActivity {

    private i.a.m.c<Throwable> errorHandler = new i.a.m.c<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            openMainActivity();
            Logger.logError("error:" + throwable);
        }
    };
    private i.a.m.c<Throwable> ex = new i.a.m.c<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            Logger.logException(throwable, "");
        }
    };
    private i.a.k.b subscription;
    /**
     * Leaving out super.onBackPressed() means Back does not close this screen while loading runs.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_all_chan);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.c();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored active code nothing is requested and this screen stays open.
        if (!TextUtils.isEmpty(PrefUtil.getString2("active_code"))) {
            loadPackages(-1L);
        }
    }

    /**
     * packId is unboxed for the -1 check, so a null argument throws NullPointerException. Pass -1
     * to fetch without a pack id.
     */
    public void loadPackages(Long packId) {
        if (packId == -1) {
            packId = null;
        }
        Long packId1 = packId;
        // Each step overwrites subscription, so onDestroy only reaches the step that is currently
        // running.
        subscription = ApiManager.fetchUserPackages(packId1, DatabaseManager.getUserInfo())
                .b(new d<PackageList, e<Package>>() {
                    @Override
                    public e<Package> apply(PackageList data) throws Exception {
                        return e.a(data.bouquets);
                    }
                })
                .a(new i.a.m.e<Package>() {
                    @Override
                    public boolean a(Package aPackage) throws Exception {
                        // Type "2" entries are fetched again by id to get their child packages.
                        // Type "1" entries, kept below, are the ones whose channels are fetched. A
                        // null type throws here.
                        return aPackage.type.equals("2");
                    }
                })
                .b(new d<Package, e<PackageList>>() {
                    @Override
                    public e<PackageList> apply(Package aPackage) throws Exception {
                        return ApiManager.fetchUserPackages(aPackage.id, DatabaseManager.getUserInfo());
                    }
                })
                .b(new d<PackageList, e<Package>>() {
                    @Override
                    public e<Package> apply(PackageList data) throws Exception {
                        return e.a(data.bouquets);
                    }
                })
                .a(new i.a.m.e<Package>() {
                    @Override
                    public boolean a(Package aPackage) throws Exception {
                        return aPackage.type.equals("1");
                    }
                })
                .b(new d<Package, e<Channels>>() {
                    @Override
                    public e<Channels> apply(Package aPackage) throws Exception {
                        return ApiManager.fetchChannels(aPackage.id, DatabaseManager.getUserInfo());
                    }
                })
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a())
                .a(new i.a.m.a() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get channel doFinally " + Thread.currentThread().getName());
                        loadLiveChannels();
                    }
                })
                .a(new i.a.m.c<Channels>() {
                    @Override
                    public void accept(Channels channels) throws Exception {
                    }
                }, ex);

    }

    private void loadLiveChannels() {
        // Reads stored packages with arguments "-1" and "1" instead of using the results of the
        // chain above.
        subscription = e.a(DatabaseManager.getPackages("-1", "1"))
                .b(new d<Package, e<Channels>>() {
                    @Override
                    public e<Channels> apply(Package pkg) throws Exception {
                        return ApiManager.fetchChannels(pkg.id, DatabaseManager.getUserInfo());
                    }
                })
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a())
                .a(new i.a.m.a() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get channel over");
                        // 102 is the same id loadFilmChannels passes as "102", so change both
                        // together.
                        loadVodChannels(102);
                    }
                })
                .a(new i.a.m.c<Channels>() {
                    @Override
                    public void accept(Channels channels) throws Exception {
                    }
                }, ex);
    }


    private void loadVodChannels(long packId) {
        subscription = ApiManager.fetchUserVodFilms(packId, DatabaseManager.getUserInfo())
                .b(new d<PackageFilmList, e<PackageFilm>>() {
                    @Override
                    public e<PackageFilm> apply(PackageFilmList packageFilmList) throws Exception {
                        return e.a(packageFilmList.bouquets);
                    }
                })
                .a(new i.a.m.e<PackageFilm>() {
                    @Override
                    public boolean a(PackageFilm film) throws Exception {
                        // This is the same two-level walk as loadPackages: type "2" film entries
                        // are expanded by id, and type "1" entries get their channels fetched.
                        return film.type.equals("2");
                    }
                })
                .b(new d<PackageFilm, e<PackageFilmList>>() {
                    @Override
                    public e<PackageFilmList> apply(PackageFilm film) throws Exception {
                        return ApiManager.fetchUserVodFilms(film.id, DatabaseManager.getUserInfo());
                    }
                })
                .b(new d<PackageFilmList, e<PackageFilm>>() {
                    @Override
                    public e<PackageFilm> apply(PackageFilmList data) throws Exception {
                        return e.a(data.bouquets);
                    }
                })
                .a(new i.a.m.e<PackageFilm>() {
                    @Override
                    public boolean a(PackageFilm packageFilm) throws Exception {
                        return packageFilm.type.equals("1");
                    }
                })
                .b(new d<PackageFilm, e<VodChannels>>() {
                    @Override
                    public e<VodChannels> apply(PackageFilm filmList) throws Exception {
                        return ApiManager.fetchUserVodChannels(filmList.id, DatabaseManager.getUserInfo());
                    }
                })
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a())
                .a(new i.a.m.a() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get vod 2 channel doFinally " + Thread.currentThread().getName());
                        loadFilmChannels();
                    }
                })
                .a(new i.a.m.c<VodChannels>() {
                    @Override
                    public void accept(VodChannels vodChannels) throws Exception {
                    }
                }, ex);
    }

    /**
     * seriesList holds the type "1" series whose channels loadSeriesPackages already requested.
     * Stored type "1" series are compared to it by name.
     */
    private void loadSeriesChannels(List<PackageSeries> seriesList) {
        subscription = e.a(DatabaseManager.getPackageSeriesByType("1"))
                .a(new i.a.m.e<PackageSeries>() {
                    @Override
                    public boolean a(PackageSeries packageSeries) throws Exception {
                        // skip series whose channels were already fetched
                        for (PackageSeries packageSeries1 : seriesList) {
                            // Matching is by name, not id, so two series sharing a name count as
                            // one that is already done.
                            if (packageSeries1.getName().equals(packageSeries.getName())) {
                                return false;
                            }
                        }
                        return true;
                    }
                })
                .b(new d<PackageSeries, e<VodChannels>>() {
                    @Override
                    public e<VodChannels> apply(PackageSeries vodChannels) throws Exception {
                        return ApiManager.fetchUserVodChannels(vodChannels.getId(), DatabaseManager.getUserInfo());
                    }
                })
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a())
                .a(new i.a.m.a() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get all channel data over");
                        // The update date is written only on this path, after every earlier step
                        // has chained through to here.
                        saveUpdateDate();
                        openMainActivity();
                    }
                })
                .a(new i.a.m.c<VodChannels>() {
                    @Override
                    public void accept(VodChannels vodChannels) throws Exception {
                    }
                }, ex);
    }

    private void loadFilmChannels() {
        // "102" matches the id loadVodChannels was called with.
        subscription = e.a(DatabaseManager.getPackageFilms("102", "1"))
                .b(new d<PackageFilm, e<VodChannels>>() {
                    @Override
                    public e<VodChannels> apply(PackageFilm filmList) throws Exception {
                        return ApiManager.fetchUserVodChannels(filmList.id, DatabaseManager.getUserInfo());
                    }
                })
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a())
                .a(new i.a.m.a() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get film channel over");
                        // 101 is passed to fetchUserVodSeries as the starting pack id.
                        loadSeriesPackages(101);
                    }
                })
                .a(new i.a.m.c<VodChannels>() {
                    @Override
                    public void accept(VodChannels vodChannels) throws Exception {
                    }
                }, ex);
    }

    private void loadSeriesPackages(long packId) {
        // This list is filled from inside the type "1" predicate below and handed to
        // loadSeriesChannels, which skips these entries by name.
        final List<PackageSeries> seriesList = new ArrayList<>();
        subscription = ApiManager.fetchUserVodSeries(packId, DatabaseManager.getUserInfo())
                .a(new d<PackageSeriesList, e<PackageSeries>>() {
                    @Override
                    public e<PackageSeries> apply(PackageSeriesList data) throws Exception {
                        return e.a(data.bouquets);
                    }
                })
                .a(new i.a.m.e<PackageSeries>() {
                    @Override
                    public boolean a(PackageSeries packageSeries) throws Exception {
                        return packageSeries.type.equals("2");
                    }
                })
                .b(new d<PackageSeries, e<PackageSeriesList>>() {
                    @Override
                    public e<PackageSeriesList> apply(PackageSeries packageSeries) throws Exception {
                        return ApiManager.fetchUserVodSeries(packageSeries.id, DatabaseManager.getUserInfo());
                    }
                })
                .b(new d<PackageSeriesList, e<PackageSeries>>() {
                    @Override
                    public e<PackageSeries> apply(PackageSeriesList data) throws Exception {
                        return e.a(data.bouquets);
                    }
                })
                .a(new i.a.m.e<PackageSeries>() {
                    @Override
                    public boolean a(PackageSeries packageSeries) throws Exception {
                        // Series go one level deeper than live and film: two rounds of type "2"
                        // expansion come before the type "1" entries.
                        return packageSeries.type.equals("2");
                    }
                })
                .b(new d<PackageSeries, e<PackageSeriesList>>() {
                    @Override
                    public e<PackageSeriesList> apply(PackageSeries packageSeries) throws Exception {
                        Logger.logError(" current packSeries name: " + packageSeries.name + " id:" + packageSeries.id);
                        return ApiManager.fetchUserVodSeries(packageSeries.id, DatabaseManager.getUserInfo());
                    }
                })
                .b(new d<PackageSeriesList, e<PackageSeries>>() {
                    @Override
                    public e<PackageSeries> apply(PackageSeriesList data) throws Exception {
                        return e.a(data.bouquets);
                    }
                })
                .a(new i.a.m.e<PackageSeries>() {
                    @Override
                    public boolean a(PackageSeries packageSeries) throws Exception {
                        Logger.logError(" current packSeries next name: " + packageSeries.name + " id:" + packageSeries.id);
                        if (packageSeries.type.equals("1")) {
                            // A series is recorded as it passes the predicate, before its channels
                            // are fetched.
                            seriesList.add(packageSeries);
                            return true;
                        }
                        return false;
                    }
                })
                .b(new d<PackageSeries, e<VodChannels>>() {
                    @Override
                    public e<VodChannels> apply(PackageSeries seriesList) throws Exception {
                        return ApiManager.fetchUserVodChannels(seriesList.id, DatabaseManager.getUserInfo());
                    }
                })
                .b(i.a.q.a.a())
                .a(i.a.j.b.a.a())
                .a(new i.a.m.a() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get vod 2 channel doFinally " + Thread.currentThread().getName());
                        // seriesList is handed on only from this callback, after the chain above.
                        loadSeriesChannels(seriesList);
                    }
                })
                .a(new i.a.m.c<VodChannels>() {
                    @Override
                    public void accept(VodChannels vodChannels) throws Exception {
                    }
                }, ex);
    }

    private void saveUpdateDate() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Stored as year-month-day in the default locale, under the same key and pattern that
        // RequestNewChannelActivity writes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        PrefUtil.putString2("update all channel data", format.format(calendar.getTime()));
    }

    private void openMainActivity() {
        // Finishing removes this screen, so Back from MainActivity does not return to it.
        startActivity(new Intent(RequestAllChannelActivity.this, MainActivity.class));
        RequestAllChannelActivity.this.finish();
    }
}
