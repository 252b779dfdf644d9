/*
 * Walks the user's package trees on the server with the stored active code, issuing channel
 * requests stage by stage, then opens MainActivity. Six stages run strictly one after another:
 * user packages, stored live packages, the film tree under 102, stored films, the series tree
 * under 101, and the remaining stored series. Each stage's doFinally starts the next one, so a
 * stage begins only after its predecessor has completed or failed. Emitted results are ignored
 * here; only the end of each chain matters. The stages share subscription, which is replaced as
 * each one starts, and loadFailed, which only the last stage reads to decide whether today's date
 * is saved.
 */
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


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class RequestAllChannelActivity extends BaseActivity {

    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            openMainActivity();
            Logger.logError("error:" + throwable);
        }
    };
    /**
     * Shared error callback of every stage. It marks the run as failed but does not stop the
     * sequence, because each stage's doFinally still starts the next stage.
     */
    private Consumer<Throwable> ex = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            loadFailed = true;
            Logger.logException(throwable, "");
        }
    };
    /**
     * Set by ex and never cleared, so one failure in any stage prevents saveUpdateDate at the end
     * of the run.
     */
    private boolean loadFailed;
    /**
     * Holds the chain started most recently, because each stage overwrites it when it starts the
     * next one; onDestroy therefore reaches only the stage running at that moment. Once this is
     * set, onResume starts no further run.
     */
    private Disposable subscription;
    /**
     * Empty override: the Back key does nothing on this screen, so the screen can be left only
     * through openMainActivity.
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
        // Only the chain stored last is disposed; every earlier stage had already ended before its
        // chain was replaced.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored active code nothing is requested and this screen stays open. A resume
        // while the chain runs starts no second chain.
        if (!TextUtils.isEmpty(PrefUtil.getString("active_code")) && subscription == null) {
            // loadPackages turns -1L into a null id before the first request.
            loadPackages(-1L);
        }
    }

    /**
     * First stage: descends two levels of the user's package tree and requests channels for every
     * type "1" package found under a type "2" package. For example, two type "2" groups whose
     * lists hold three and four type "1" packages give seven fetchChannels calls, which run
     * concurrently because flatMap merges them. An error in any request ends the whole stage and
     * cancels the requests still outstanding.
     */
    public void loadPackages(Long packId) {
        // Comparing the Long with an int literal unboxes it, so a null argument would throw here
        // rather than be treated as no id.
        if (packId == -1) {
            packId = null;
        }
        subscription = ApiManager.fetchUserPackages(packId, DatabaseManager.getUserInfo())
                .flatMap(new Function<PackageList, Observable<Package>>() {
                    @Override
                    public Observable<Package> apply(PackageList data) throws Exception {
                        return Observable.fromIterable(data.bouquets);
                    }
                })
                .filter(new Predicate<Package>() {
                    @Override
                    public boolean test(Package aPackage) throws Exception {
                        // Only type "2" entries are opened further. A null type would throw, and
                        // the stage would end through ex.
                        return aPackage.type.equals("2");
                    }
                })
                .flatMap(new Function<Package, Observable<PackageList>>() {
                    @Override
                    public Observable<PackageList> apply(Package aPackage) throws Exception {
                        // The children of each group are requested with that group's own id.
                        return ApiManager.fetchUserPackages(aPackage.id, DatabaseManager.getUserInfo());
                    }
                })
                .flatMap(new Function<PackageList, Observable<Package>>() {
                    @Override
                    public Observable<Package> apply(PackageList data) throws Exception {
                        return Observable.fromIterable(data.bouquets);
                    }
                })
                .filter(new Predicate<Package>() {
                    @Override
                    public boolean test(Package aPackage) throws Exception {
                        // At the second level only type "1" entries are kept, and each one gets
                        // exactly one channel request below.
                        return aPackage.type.equals("1");
                    }
                })
                .flatMap(new Function<Package, Observable<Channels>>() {
                    @Override
                    public Observable<Channels> apply(Package aPackage) throws Exception {
                        return ApiManager.fetchChannels(aPackage.id, DatabaseManager.getUserInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // For completion or error this runs on the main thread, because it sits
                        // after observeOn. The logged thread name shows that thread.
                        Logger.logError("get channel doFinally " + Thread.currentThread().getName());
                        // The next stage starts whatever the outcome, so one failed request does
                        // not stop the rest of the sequence.
                        loadLiveChannels();
                    }
                })
                .subscribe(new Consumer<Channels>() {
                    // Emitted channel lists are not used here; the stage only needs to run to its
                    // end.
                    @Override
                    public void accept(Channels channels) throws Exception {
                    }
                }, ex);

    }

    /**
     * Second stage: requests channels for every package that DatabaseManager.getPackages returns
     * for "-1" and "1". The list is read once, when this method runs after the first stage has
     * ended. An empty list completes at once and moves straight on to loadVodChannels.
     */
    private void loadLiveChannels() {
        subscription = Observable.fromIterable(DatabaseManager.getPackages("-1", "1"))
                .flatMap(new Function<Package, Observable<Channels>>() {
                    @Override
                    public Observable<Channels> apply(Package pkg) throws Exception {
                        return ApiManager.fetchChannels(pkg.id, DatabaseManager.getUserInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get channel over");
                        // 102 becomes the top-level id for fetchUserVodFilms. loadFilmChannels
                        // later reads stored films with the same value written as the string
                        // "102".
                        loadVodChannels(102);
                    }
                })
                .subscribe(new Consumer<Channels>() {
                    @Override
                    public void accept(Channels channels) throws Exception {
                    }
                }, ex);
    }


    /**
     * Third stage: the same two-level descent as loadPackages, but over film packages. Type "2"
     * entries under packId are opened, and each type "1" entry inside them gets a
     * fetchUserVodChannels request.
     */
    private void loadVodChannels(long packId) {
        subscription = ApiManager.fetchUserVodFilms(packId, DatabaseManager.getUserInfo())
                .flatMap(new Function<PackageFilmList, Observable<PackageFilm>>() {
                    @Override
                    public Observable<PackageFilm> apply(PackageFilmList packageFilmList) throws Exception {
                        return Observable.fromIterable(packageFilmList.bouquets);
                    }
                })
                .filter(new Predicate<PackageFilm>() {
                    @Override
                    public boolean test(PackageFilm film) throws Exception {
                        return film.type.equals("2");
                    }
                })
                .flatMap(new Function<PackageFilm, Observable<PackageFilmList>>() {
                    @Override
                    public Observable<PackageFilmList> apply(PackageFilm film) throws Exception {
                        return ApiManager.fetchUserVodFilms(film.id, DatabaseManager.getUserInfo());
                    }
                })
                .flatMap(new Function<PackageFilmList, Observable<PackageFilm>>() {
                    @Override
                    public Observable<PackageFilm> apply(PackageFilmList data) throws Exception {
                        return Observable.fromIterable(data.bouquets);
                    }
                })
                .filter(new Predicate<PackageFilm>() {
                    @Override
                    public boolean test(PackageFilm packageFilm) throws Exception {
                        return packageFilm.type.equals("1");
                    }
                })
                .flatMap(new Function<PackageFilm, Observable<VodChannels>>() {
                    @Override
                    public Observable<VodChannels> apply(PackageFilm filmList) throws Exception {
                        return ApiManager.fetchUserVodChannels(filmList.id, DatabaseManager.getUserInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get vod 2 channel doFinally " + Thread.currentThread().getName());
                        loadFilmChannels();
                    }
                })
                .subscribe(new Consumer<VodChannels>() {
                    @Override
                    public void accept(VodChannels vodChannels) throws Exception {
                    }
                }, ex);
    }

    /**
     * Last stage: requests VOD channels for each stored type "1" series that loadSeriesPackages
     * did not already handle, matched by name. For example, if seriesList holds "A" and "B" and
     * the database returns "A" and "C", only "C" is requested. The filter compares every stored
     * series with every collected one.
     */
    private void loadSeriesChannels(List<PackageSeries> seriesList) {
        subscription = Observable.fromIterable(DatabaseManager.getPackageSeriesByType("1"))
                .filter(new Predicate<PackageSeries>() {
                    @Override
                    public boolean test(PackageSeries packageSeries) throws Exception {
                        // skip series whose channels were already fetched
                        for (PackageSeries packageSeries1 : seriesList) {
                            // Names must match exactly, so a stored series whose name matches a
                            // collected one is skipped even if its id differs. A null name on an
                            // entry of seriesList throws and fails this stage.
                            if (packageSeries1.getName().equals(packageSeries.getName())) {
                                return false;
                            }
                        }
                        return true;
                    }
                })
                .flatMap(new Function<PackageSeries, Observable<VodChannels>>() {
                    @Override
                    public Observable<VodChannels> apply(PackageSeries vodChannels) throws Exception {
                        return ApiManager.fetchUserVodChannels(vodChannels.getId(), DatabaseManager.getUserInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get all channel data over");
                        // The update date is written only on this path, after every earlier step
                        // has chained through to here, and only when none of them failed.
                        if (!loadFailed) {
                            saveUpdateDate();
                        }
                        // MainActivity opens whether or not the date was saved.
                        openMainActivity();
                    }
                })
                .subscribe(new Consumer<VodChannels>() {
                    @Override
                    public void accept(VodChannels vodChannels) throws Exception {
                    }
                }, ex);
    }

    /**
     * Fourth stage: requests VOD channels for each film package that
     * DatabaseManager.getPackageFilms returns for "102" and "1". That list is read when this
     * method runs, after the film descent has ended.
     */
    private void loadFilmChannels() {
        subscription = Observable.fromIterable(DatabaseManager.getPackageFilms("102", "1"))
                .flatMap(new Function<PackageFilm, Observable<VodChannels>>() {
                    @Override
                    public Observable<VodChannels> apply(PackageFilm filmList) throws Exception {
                        return ApiManager.fetchUserVodChannels(filmList.id, DatabaseManager.getUserInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get film channel over");
                        // 101 becomes the top-level id for the series descent in
                        // fetchUserVodSeries.
                        loadSeriesPackages(101);
                    }
                })
                .subscribe(new Consumer<VodChannels>() {
                    @Override
                    public void accept(VodChannels vodChannels) throws Exception {
                    }
                }, ex);
    }

    /**
     * Fifth stage: descends three list levels from packId. Type "2" entries of the first two lists
     * are opened, and the type "1" entries of the third are collected into seriesList while their
     * channels are requested. The collected list is then handed to loadSeriesChannels, so those
     * series are not requested twice.
     */
    private void loadSeriesPackages(long packId) {
        // Filled only by the filter below and read in doFinally after the stage has ended, so
        // loadSeriesChannels sees every series collected before completion or failure.
        final List<PackageSeries> seriesList = new ArrayList<>();
        subscription = ApiManager.fetchUserVodSeries(packId, DatabaseManager.getUserInfo())
                .flatMap(new Function<PackageSeriesList, Observable<PackageSeries>>() {
                    @Override
                    public Observable<PackageSeries> apply(PackageSeriesList data) throws Exception {
                        return Observable.fromIterable(data.bouquets);
                    }
                })
                .filter(new Predicate<PackageSeries>() {
                    @Override
                    public boolean test(PackageSeries packageSeries) throws Exception {
                        return packageSeries.type.equals("2");
                    }
                })
                .flatMap(new Function<PackageSeries, Observable<PackageSeriesList>>() {
                    @Override
                    public Observable<PackageSeriesList> apply(PackageSeries packageSeries) throws Exception {
                        return ApiManager.fetchUserVodSeries(packageSeries.id, DatabaseManager.getUserInfo());
                    }
                })
                .flatMap(new Function<PackageSeriesList, Observable<PackageSeries>>() {
                    @Override
                    public Observable<PackageSeries> apply(PackageSeriesList data) throws Exception {
                        return Observable.fromIterable(data.bouquets);
                    }
                })
                .filter(new Predicate<PackageSeries>() {
                    @Override
                    public boolean test(PackageSeries packageSeries) throws Exception {
                        return packageSeries.type.equals("2");
                    }
                })
                .flatMap(new Function<PackageSeries, Observable<PackageSeriesList>>() {
                    @Override
                    public Observable<PackageSeriesList> apply(PackageSeries packageSeries) throws Exception {
                        Logger.logError(" current packSeries name: " + packageSeries.name + " id:" + packageSeries.id);
                        return ApiManager.fetchUserVodSeries(packageSeries.id, DatabaseManager.getUserInfo());
                    }
                })
                .flatMap(new Function<PackageSeriesList, Observable<PackageSeries>>() {
                    @Override
                    public Observable<PackageSeries> apply(PackageSeriesList data) throws Exception {
                        return Observable.fromIterable(data.bouquets);
                    }
                })
                .filter(new Predicate<PackageSeries>() {
                    @Override
                    public boolean test(PackageSeries packageSeries) throws Exception {
                        Logger.logError(" current packSeries next name: " + packageSeries.name + " id:" + packageSeries.id);
                        if (packageSeries.type.equals("1")) {
                            // A series is recorded here, before its channel request, so it counts
                            // as handled even if that request then fails.
                            seriesList.add(packageSeries);
                            return true;
                        }
                        return false;
                    }
                })
                .flatMap(new Function<PackageSeries, Observable<VodChannels>>() {
                    @Override
                    public Observable<VodChannels> apply(PackageSeries seriesList) throws Exception {
                        return ApiManager.fetchUserVodChannels(seriesList.id, DatabaseManager.getUserInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get vod 2 channel doFinally " + Thread.currentThread().getName());
                        loadSeriesChannels(seriesList);
                    }
                })
                .subscribe(new Consumer<VodChannels>() {
                    @Override
                    public void accept(VodChannels vodChannels) throws Exception {
                    }
                }, ex);
    }

    /**
     * Stores today's date as yyyy-MM-dd under the key "update all channel data", using the
     * device's default time zone and locale.
     */
    private void saveUpdateDate() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        PrefUtil.putString("update all channel data", format.format(calendar.getTime()));
    }

    /**
     * Finishing after startActivity removes this screen, so Back from MainActivity does not return
     * here.
     */
    private void openMainActivity() {
        startActivity(new Intent(RequestAllChannelActivity.this, MainActivity.class));
        RequestAllChannelActivity.this.finish();
    }
}
